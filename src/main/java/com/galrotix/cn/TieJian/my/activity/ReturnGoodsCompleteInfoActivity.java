/*
 * Shows the details of one return or exchange application passed in through the launching Intent,
 * and loads its log timeline from two chained POST requests. onCreate inflates the layout, then
 * initView looks up the views, initEvent attaches this activity as click listener, and initData
 * fills the views from the Intent's bean. initData also starts the chain: requestToGetReturnId
 * fetches the application record, JsonBySearchRejectById takes the return order id from it, and
 * requestChangeGoodsLog fetches the logs. jsonByChangeGoodsLogs then turns them into rows in the
 * shared list and attaches an adapter. The fold row shows or hides that timeline.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.adapter.ReturnLineLogisticsAdapter;
import com.galrotix.cn.TieJian.my.customview.ReturnLineCustomNodeListView;
import com.galrotix.cn.TieJian.my.entity.ChangeGoodsLogs;
import com.galrotix.cn.TieJian.my.entity.ReturnLogisticsLine;
import com.galrotix.cn.TieJian.my.entity.ReturnOrChangeGoods;
import com.galrotix.cn.TieJian.my.entity.SearchRejectById;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * All network work is asynchronous, so the status text and product details appear at once and the
 * log list is filled later from the second response callback.
 */
public class ReturnGoodsCompleteInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private RelativeLayout ivLeft;
    private ImageView ivRight;
    private TextView tvCode;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvProperty;
    private TextView tvSubmitNum;
    private TextView tvServerType;
    private TextView tvProblemMsg;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvLinkName;
    private TextView tvLinkPhone;
    private ReturnLineCustomNodeListView listView;
    private TextView tvState;
    private RelativeLayout rlWuLiuFold;
    /**
     * Fold state of the log timeline: 0 means the next tap shows it, 1 means the next tap hides
     * it.
     */
    private int flexibleFlag = 0;
    private ImageView ivLookWuLiu;
    /**
     * Timeline rows shared by initData, which creates the list, and jsonByChangeGoodsLogs, which
     * appends to it and hands it to the adapter.
     */
    private List<ReturnLogisticsLine> list;
    /**
     * Label chosen in initData from returnStatus, status and invoiceType; it stays null when no
     * branch matches.
     */
    private String returnStatusName;
    private LinearLayout llShopMsg;
    private TextView tvShopName;
    private TextView tvShopPhone;
    private TextView tvShopAddress;
    /**
     * Raw codes copied from the Intent bean; together they pick the label shown in tvState.
     */
    private int status;
    private int returnStatus;
    private String invoiceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods_complete_info);
        //初始化
        initView();
        //绑定事件
        initEvent();

        // Must run after initView, because it writes into the views that initView looks up.
        initData();


    }

    /**
     * 初始化view
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_common_centre);
        tvTitle.setText("退换货详情");

        ivLeft = (RelativeLayout) findViewById(R.id.rl_common_left);
        ivRight = (ImageView) findViewById(R.id.iv_common_right);
        ivHead = (ImageView) findViewById(R.id.iv_adapter_list_pic);
        // The right icon is hidden by default in the shared title bar and is shown here so that
        // onClick can open the pop-up menu.
        ivRight.setVisibility(View.VISIBLE);
        ivLookWuLiu = (ImageView) findViewById(R.id.iv_wu_liu_huan);

        tvCode = (TextView) findViewById(R.id.tv_code);
        tvState = (TextView) findViewById(R.id.tv_change_goods_state);
        tvTime = (TextView) findViewById(R.id.tv_apply_change_time);
        tvName = (TextView) findViewById(R.id.tv_ready_to_pay_name);
        tvProperty = (TextView) findViewById(R.id.tv_ready_to_pay_property);
        tvServerType = (TextView) findViewById(R.id.tv_serve_type);
        tvSubmitNum = (TextView) findViewById(R.id.tv_submit_num);
        tvProblemMsg = (TextView) findViewById(R.id.tv_problem_msg);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvLinkName = (TextView) findViewById(R.id.tv_link_name);
        tvLinkPhone = (TextView) findViewById(R.id.tv_linkName_number);
        rlWuLiuFold = (RelativeLayout) findViewById(R.id.rl_wu_liu_fold);
        llShopMsg = (LinearLayout) findViewById(R.id.ll_shop_msg);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopPhone = (TextView) findViewById(R.id.tv_shop_phone);
        tvShopAddress = (TextView) findViewById(R.id.tv_shop_address);

        // Custom list for the log timeline; it stays empty until the log response has been parsed.
        listView = (ReturnLineCustomNodeListView) findViewById(R.id.listview);


    }

    /**
     * 绑定事件
     */
    private void initEvent() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        rlWuLiuFold.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Requires the launcher to put a ReturnOrChangeGoods.DataBean under "dataBean"; without it
        // every getter below fails on a null bean.
        ReturnOrChangeGoods.DataBean dataBean = (ReturnOrChangeGoods.DataBean) intent.getSerializableExtra("dataBean");

        //设置申请编号
        String mNumber = dataBean.getRejectedCode();

        tvCode.setText(mNumber);

        status = dataBean.getStatus();
        returnStatus = dataBean.getReturnStatus();
        invoiceType = dataBean.getInvoiceType();
        // returnStatus is checked first and status only refines it. With returnStatus 0, status 0
        // to 3 pick pending, approved, cancelled or rejected. With returnStatus 1, invoiceType "1"
        // reads as exchanging and anything else as refunding.
        if (returnStatus == 0) {
            if (status == 0) {
                returnStatusName = "待审核";
            } else if (1 == status) {
                returnStatusName = "审核已通过";
                // The merchant block with receiver, phone and return address is made visible only
                // in the approved case, where the customer has to ship the goods back.
                llShopMsg.setVisibility(View.VISIBLE);
                tvShopName.setText("商家收货人：" + dataBean.getReceiveService());
                tvShopPhone.setText("商家联系方式：" + dataBean.getServicePhone());
                tvShopAddress.setText("商家联系地址：" + dataBean.getBacktrackAddress());

            } else if (2 == status) {
                returnStatusName = "已取消";
            } else if (3 == status) {
                returnStatusName = "审核未通过";
            }

        } else if (1 == returnStatus) {
            if ("1".equals(invoiceType)) {
                returnStatusName = "换货中";
            } else {
                returnStatusName = "退款中";
            }

        } else if (2 == returnStatus && 3 != status) {
            // With returnStatus 2 and status 3, this branch is skipped and the next one labels the
            // record as rejected. Any other pair, such as returnStatus 0 with status 4, leaves
            // returnStatusName null.
            returnStatusName = "已完成";
        } else if (3 == status) {
            returnStatusName = "审核未通过";
        }
        LogU.d("ReturnOrChangeGoodsAdapter", "returnStatusName:" + returnStatusName);
        tvState.setText(returnStatusName);
        String time = dataBean.getPostTime();
        tvTime.setText(time);
        String name = dataBean.getPname();
        tvName.setText(name);
        String property = dataBean.getProperty();
        tvProperty.setText(property);
        String goodsType = dataBean.getInvoiceType();

        // String concatenation turns the numeric ids into request parameters, so the null check
        // below always passes and the log chain always starts.
        String rejectId = "" + dataBean.getId();
        String mid = "" + dataBean.getMid();
        if (rejectId != null && mid != null) {
            //根据rejectId请求退换货订单日志的接口
            requestToGetReturnId(rejectId, mid, goodsType);
        }
        //取得商品创建的时间
        String productTime = dataBean.getProductTime().substring(0, 10).replace("-", "");

        //设置商品的图片
        String productId = dataBean.getPid();
        String skuId = "" + dataBean.getSkuId();
        // Image path is built from the date segment, product id and SKU id and ends in a fixed
        // 200x200 thumbnail name. Picasso shows the loading drawable until it arrives and the
        // error drawable if it fails.
        String picUrl = "http://img.mall.example/45/pimg/" + productTime + "/" + productId + "/" + skuId + "/s1_200_200.jpg";
        Picasso.with(this).load(picUrl).placeholder(R.drawable.loading)
                .error(R.drawable.loaderror).into(ivHead);


        //获取服务类型
        if ("1".equals(dataBean.getInvoiceType())) {
            tvServerType.setText("服务类型：换货");

        } else if ("2".equals(dataBean.getInvoiceType())) {

            tvServerType.setText("服务类型：退货");

        }
        //设置提交数量
        tvSubmitNum.setText("提交数量：" + dataBean.getRefuseNumber());
        //设置问题描述
        tvProblemMsg.setText("问题描述：" + dataBean.getDescription());
        //设置收货地址
        tvAddress.setText("收货地址：" + dataBean.getDAddress());
        //设置联系人姓名
        tvLinkName.setText("联系人姓名：" + dataBean.getDName());
        //设置联系人号码
        tvLinkPhone.setText("联系人号码：" + dataBean.getDMobile());


        // Created after the request has been sent; the response callback that appends to it
        // arrives later on the main thread.
        list = new ArrayList<>();


    }

    /**
     * 根据退换货申请id查询退货单id
     *
     * @param rejectId 退换货申请id
     * @param mid      会员id
     * @param goodType 退货或者是换货
     */
    private void requestToGetReturnId(final String rejectId, final String mid, final String goodType) {

        // First request of the chain. It sends the member id and application id so that the
        // returned record carries the return order id that the log request needs.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", mid);
        requestParams.addBodyParameter("rejectId", rejectId);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://open.mall.example/router/rest/reject/searchRejectById", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // Only logs a failure, so when either request fails the timeline stays empty and
                // nothing is shown to the user.
                String resultMsg = responseInfo.result.toString();
                LogU.d("ReturnGoodsCompleteInfoActivity", "请求退换货数据成功" + resultMsg);
                //解析json
                JsonBySearchRejectById(resultMsg, rejectId, goodType);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                LogU.d("ReturnGoodsCompleteInfoActivity", "请求退换货数据失败" + msg);

            }

        });

    }

    /**
     * 解析json取得退货单id，再请求退换货日志
     *
     * @param resultMsg 返回的数据
     * @param rejectId  退换货申请id
     * @param goodType  退货或者是换货
     */
    private void JsonBySearchRejectById(String resultMsg, String rejectId, String goodType) {
        // Parses the application record and moves on only when its state is "0" and it has a data
        // part.
        if (resultMsg != null) {
            //使用Gson解析json
            Gson gson = new Gson();
            SearchRejectById searchRejectById = gson.fromJson(resultMsg, SearchRejectById.class);
            //解析data；
            if ("0".equals(searchRejectById.getState())) {
                if (searchRejectById.getData() != null) {
                    //还没有退货单时（如待审核）只查申请日志
                    SearchRejectById.DataBean.ReturnInfoBean returnInfo = searchRejectById.getData().getReturnInfo();
                    // An application that has no return order yet has no returnInfo. The returnId
                    // is then sent empty and only the application's own logs can come back.
                    String id = returnInfo == null ? "" : "" + returnInfo.getId();
                    if (id != null) {
                        requestChangeGoodsLog(rejectId, id, goodType);
                    }
                }
            }
        }
    }

    /**
     * 请求退换货日志
     *
     * @param rejectId 退换货申请id
     * @param id       退货单id
     * @param goodType 退货或者是换货
     */
    private void requestChangeGoodsLog(String rejectId, String id, String goodType) {

        LogU.d("ReturnGoodsCompleteInfoActivity", "rejectId:" + rejectId + "returnId:" + id);
        // The caller always passes non-null ids, so only a null goodType can stop the request
        // here.
        if (rejectId != null && id != null && goodType != null) {
            //请求联网
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
            requestParams.addBodyParameter("channelId", "45");
            requestParams.addBodyParameter("rejectId", rejectId);
            // The server takes both ids and the return or exchange type, and answers with separate
            // return logs and application logs.
            requestParams.addBodyParameter("returnId", id);
            //退货为2，换货为1
            requestParams.addBodyParameter("invoiceType", goodType);
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://open.mall.example/router/rest/reject/getLogs", requestParams, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    String resultMsg = responseInfo.result.toString();
                    LogU.d("ReturnGoodsCompleteInfoActivity", "请求退换货日志数据成功" + resultMsg);
                    //解析json
                    jsonByChangeGoodsLogs(resultMsg);
                }


                @Override
                public void onFailure(HttpException error, String msg) {
                    LogU.d("ReturnGoodsCompleteInfoActivity", "请求退换货日志数据失败" + msg);

                }
            });
        }
    }

    /**
     * 解析退换货日志并显示到列表
     *
     * @param resultMsg 所用数据
     */
    private void jsonByChangeGoodsLogs(String resultMsg) {
        // Return-order logs are appended first and application logs after them, so the timeline
        // keeps that order rather than one merged by time.
        if (resultMsg != null) {
            Gson gson = new Gson();
            ChangeGoodsLogs changeGoodsLogs = gson.fromJson(resultMsg, ChangeGoodsLogs.class);
            //解析data
            if ("0".equals(changeGoodsLogs.getState())) {
                if (changeGoodsLogs.getData() != null) {
                    //解析returns
                    ChangeGoodsLogs.DataBean.ReturnsBean returns = changeGoodsLogs.getData().getReturns();
                    // A missing returns or rejects part counts as zero entries, so one list can be
                    // empty while the other is still shown.
                    List<ChangeGoodsLogs.DataBean.ReturnsBean.ReturnLogListBean> returnLogList = returns == null ? null : returns.getReturnLogList();
                    int size1 = returnLogList == null ? 0 : returnLogList.size();
                    for (int i = 0; i < size1; i++) {
                        LogU.d("ReturnGoodsCompleteInfoActivity", "数组下标" + size1);
                        //创建对象
                        ReturnLogisticsLine returnLine = new ReturnLogisticsLine();
                        returnLine.setRemark(returnLogList.get(i).getRemark());
                        returnLine.setCreateTime(returnLogList.get(i).getCreateTime());
                        returnLine.setId(returnLogList.get(i).getId());
                        returnLine.setOperatesMessage(returnLogList.get(i).getOperatesMessage());
                        list.add(returnLine);
                    }

                    //解析rejects

                    ChangeGoodsLogs.DataBean.RejectsBean rejects = changeGoodsLogs.getData().getRejects();
                    List<ChangeGoodsLogs.DataBean.RejectsBean.RejectLogListBean> rejectLogList = rejects == null ? null : rejects.getRejectLogList();

                    int size = rejectLogList == null ? 0 : rejectLogList.size();
                    for (int i = 0; i < size; i++) {
                        //创建对象
                        ReturnLogisticsLine returnLine = new ReturnLogisticsLine();
                        returnLine.setRemark(rejectLogList.get(i).getRemark());
                        returnLine.setCreateTime(rejectLogList.get(i).getCreateTime());
                        returnLine.setId(rejectLogList.get(i).getId());
                        returnLine.setOperatesMessage(rejectLogList.get(i).getOperatesMessage());
                        list.add(returnLine);
                    }

                    //设置适配器
                    ReturnLineLogisticsAdapter logisticsAdapter = new ReturnLineLogisticsAdapter(list, ReturnGoodsCompleteInfoActivity.this);
                    listView.setAdapter(logisticsAdapter);
                }

            }
        }


    }


    @Override
    public void onClick(View v) {
        // Dispatches the three listeners set in initEvent: back finishes, the right icon opens the
        // shared pop-up menu, and the fold row toggles the timeline.
        int id = v.getId();
        switch (id) {
            case R.id.rl_common_left:
                finish();
                break;
            case R.id.iv_common_right:
                showPopMenu(this, R.id.iv_common_right);
                break;
            case R.id.rl_wu_liu_fold:
                flexibleMsg();
                break;
            default:
                break;

        }
    }

    /**
     * 展开或折叠物流条目
     */
    private void flexibleMsg() {
        // Switches between VISIBLE and GONE and swaps the arrow icon; flexibleFlag keeps track of
        // which state comes next.
        if (flexibleFlag == 0) {
            //展开时让条目全部显示
            listView.setVisibility(View.VISIBLE);
            ivLookWuLiu.setImageResource(R.drawable.arrowdown_btn);
            flexibleFlag = 1;
        } else if (ReturnGoodsCompleteInfoActivity.this.flexibleFlag == 1) {
            listView.setVisibility(View.GONE);
            ivLookWuLiu.setImageResource(R.drawable.arrow_btn);
            flexibleFlag = 0;
        }
    }

    /**
     * Sums the measured heights of every group view, and of every child view built in collapsed
     * form, in an ExpandableListView. It adds one divider between each pair of groups, doubles the
     * total and writes it back as the view's layout height.
     */
    private void setListViewHeightBasedOnChildren(ExpandableListView listView) {

        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                View listgroupItem = listAdapter.getGroupView(i, true, null, listView);
                // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
                // height.
                listgroupItem.measure(0, 0);
                totalHeight += listgroupItem.getMeasuredHeight();
                System.out.println("height : group" + i + "次" + totalHeight);
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listchildItem = listAdapter.getChildView(i, j, false, null, listView);
                    listchildItem.measure(0, 0); // 计算子项View 的宽高
                    totalHeight += listchildItem.getMeasuredHeight(); // 统计所有子项的总高度
                    System.out.println("height :group:" + i + " child:" + j + "次" + totalHeight);
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // For 3 groups with divider 2 and rows totalling 300, the height becomes (2*2 + 300) *
            // 2 = 608.
            params.height = (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1) + totalHeight) * 2;
            listView.setLayoutParams(params);

        }
    }
}
