/*
 * Screen for filing an after-sales return or exchange on one order line read from the intent extra
 * "dataBean". onCreate binds views, wires listeners and prefills product, quantity and contact
 * fields. The user adds photos, kept in the static shared list Bimp.tempSelectBitmap and capped at
 * three by the grid and picker, and picks service type, return method and evidence from three
 * collapsible lists tracked by sFlag, rgFlag and aFlag. Submitting uploads each photo in its own
 * request. jsonByData collects the returned temp paths into listPic; once their count equals size
 * it posts message 2, and the handler calls uploadGoodsMsg, which sends the request, then on
 * success broadcasts, clears the photos and finishes.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.AddressSelectActivity;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.my.customview.MultiImageSelector;
import com.galrotix.cn.TieJian.my.entity.ChangeImg;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.Bimp;
import com.galrotix.cn.TieJian.other.utils.ImageItem;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.ToUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p/>
 * 功能：退换货界面（即：退换货售后服务）
 *<p/>
 */

public class ReturnOrChangeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivRight, ivHead, ivServeState, ivReturnGoodState, ivApplyState;
    private RelativeLayout ivLeft, rlSubmit, rlSelectLinkMan, rlServeType, rlServerReturn, rlServervChange, rlReturnGoodWay,
            rlReturnMoney, rlApplyWay, rlApplyInvoice, rlApplyReport, rlReturnGoodShop, rlReturnGoodMy, rlReturnGoodSm;
    private LinearLayout llServeItem, llReturnGoodWayItem, llApplyItem, llAddress;
    private TextView tvTitle, tvName, tvProperty, tvReduce, tvAdd, tvProblemNumber, tvServeState, tvReturnGoodState, tvApplyState;
    private EditText etNumber, etProblem;
    /**
     * Order line passed in by the caller; it supplies the product display, the returnable quantity
     * and the starting contact and address values.
     */
    private ReadyToPayItem.DataBean.OrderLineInfoListBean dataBean;
    /**
     * skuQty is the quantity currently shown in etNumber, changed by the plus/minus buttons and by
     * typing. imageIndex is the grid position of the add cell last tapped, handed to the image
     * selector.
     */
    private int skuQty, imageIndex = 0;
    /**
     * Request fields for the submit call. They start from dataBean and are replaced by address or
     * link-man picks. Because each is built with + "", a null getter result becomes the text
     * "null" rather than null.
     */
    private String mid, orderId, id, provinceId, cityId, districe, address, name, mobile;
    /**
     * Upper bound on the quantity: it is set once at load and is not changed by the buttons or
     * typing, unlike skuQty.
     */
    private int skuNumber;
    private TextView tvLinkName, tvLinkPhone, tvAddress;
    private GridView noScrollgridview;//空间滚动的图片展示
    private GridAdapter adapter;
    private VipAddressMsg vipAddressMsg;
    /**
     * Paths returned by the picker. The list is cleared before each pick so the selector starts
     * with no preselected paths.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    private static final int REQUEST_IMAGE = 1;
    private static final int SELECT_LINKMAN = 3;
    private static final int ADDRESS_CODE = 4;
    private Handler handler;
    /**
     * Server temp paths of uploaded photos, filled by jsonByData and joined into the imageUrl
     * field by uploadGoodsMsg.
     */
    private List<String> listPic;
    /**
     * Number of photos at the moment of submit; jsonByData compares listPic against it to know
     * when every upload has answered.
     */
    private int size;
    /**
     * Request code matched in onRequestPermissionsResult to resume pickImage after the user grants
     * storage access.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 2;


    /**
     * Expanded state of the service, return-method and evidence lists: 0 means collapsed, 1 means
     * expanded. Each picker method toggles its flag, and each option handler resets it to 0.
     */
    private int sFlag = 0,rgFlag = 0,aFlag = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find views before initEvent attaches listeners, and
        // initData runs last because setBundlerData writes into the link-man and address views
        // found during initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_or_change);
        initView();
        initEvent();
        initData();
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_common_centre);
        ivLeft = (RelativeLayout) findViewById(R.id.rl_common_left);
        ivRight = (ImageView) findViewById(R.id.iv_common_right);

        // addFindViewId has to run before addViewInit, which sets listeners on the views it finds.
        addFindViewId();
        addViewInit();


        tvName = (TextView) findViewById(R.id.tv_intro);
        tvProperty = (TextView) findViewById(R.id.tv_goods_color);
        ivHead = (ImageView) findViewById(R.id.iv_adapter_list_pic);
        tvReduce = (TextView) findViewById(R.id.tv_reduce);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        etNumber = (EditText) findViewById(R.id.et_num);
        rlSubmit = (RelativeLayout) findViewById(R.id.rl_submit_change_goods);
        etProblem = (EditText) findViewById(R.id.et_feed_back);
        tvProblemNumber = (TextView) findViewById(R.id.tv_feed_back_num);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
    }


    private void initEvent() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        tvReduce.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        rlSubmit.setOnClickListener(this);
        etNumber.addTextChangedListener(new OnTextChangeListener());
        etProblem.addTextChangedListener(new problemTextChangeListener());

    }

    /**
     * Sets the title, prefills from the intent, creates the handler that triggers the final
     * submit, and builds the photo grid.
     */
    private void initData() {
        tvTitle.setText("退换货");
        ivRight.setVisibility(View.VISIBLE);
        // The add button carries the tag "-" and the reduce button "+"; goodsReduce keys on these
        // tags, so "-" raises the count and "+" lowers it.
        tvAdd.setTag("-");
        tvReduce.setTag("+");
        setBundlerData();

        listPic = new ArrayList<>();


        // Runs on the main thread; message 2 is posted by jsonByData once every photo upload has
        // returned a temp path, and starts the form submission.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        uploadGoodsMsg(listPic);
                        break;

                    default:
                        break;
                }
            }
        };

        // adapter must be assigned before update() is called, because GridAdapter.update notifies
        // through the outer adapter field.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        // Tapping the cell whose position equals the photo count is the add cell and opens the
        // picker; any other cell offers to remove that photo.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mSelectPath.clear();
                if (arg2 == Bimp.tempSelectBitmap.size()) {
                    imageIndex = arg2;
                    pickImage();

                } else {
                    dialog(arg2);
                }
            }
        });

    }

    /**
     * Copies the order line into fields and views. Without a "dataBean" extra the fields stay
     * null, skuQty stays 0, and the quantity box shows "0".
     */
    private void setBundlerData() {
        dataBean = (ReadyToPayItem.DataBean.OrderLineInfoListBean) getIntent().getSerializableExtra("dataBean");
        if (dataBean != null) {
            mid = dataBean.getMid() + "";
            orderId = dataBean.getOrderId() + "";
            tvName.setText(dataBean.getProductName());
            tvProperty.setText(dataBean.getProperty());
            // The first ten characters of the product time with hyphens removed form the date
            // folder of the thumbnail path, e.g. "yyyy-MM-dd hh:mm" becomes "yyyyMMdd".
            String substring = dataBean.getProductTime().substring(0, 10);
            String time = substring.replace("-", "");
            String productId = dataBean.getProductId();
            String skuId = dataBean.getSkuId();
            String url = "http://mall-img.shop.example/45/pimg/" + time + "/" + productId + "/" +
                    skuId + "/s1_200_200.jpg";
            Picasso.with(this).load(url).placeholder(R.drawable.loaderror).error(R.drawable.loaderror).into
                    (ivHead);
            if (!"0".equals(dataBean.getSkuQty())) {
                LogU.d("ReturnOrChangeActivity", "skuQty111数量为：" + dataBean.getSkuQty());
                // Returnable quantity is the ordered count minus rows already rejected, e.g. 5
                // ordered with 2 already returned gives 3. Both skuQty and the limit skuNumber
                // start from it.
                long skuQtyInt = dataBean.getSkuQty() - dataBean.getResultRejectRowCount();
                skuQty = (int) skuQtyInt;
                skuNumber = skuQty;
            }
            id = dataBean.getId() + "";
            provinceId = dataBean.getProvince() + "";
            cityId = dataBean.getCity() + "";
            districe = dataBean.getDistrice() + "";
            address = dataBean.getAddress() + "";
            name = dataBean.getReciveName() + "";
            mobile = dataBean.getMobile() + "";
            LogU.d("ReturnOrChangeActivity", name);
            tvLinkName.setText(name);
            tvLinkPhone.setText(mobile);
            tvAddress.setText(address);
        }


        // Restricts input to digits, which the text watcher then parses with Integer.parseInt.
        etNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        etNumber.setText(skuQty + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_common_left:
                /**
                 * 点击时清空 图片数据
                 */
                Bimp.tempSelectBitmap.clear();
                mSelectPath.clear();

                finish();
                break;
            case R.id.iv_common_right:
                showPopMenu(this, R.id.iv_common_right);
                break;
            case R.id.tv_reduce:
                goodsReduce(v);
                break;
            case R.id.tv_add:
                goodsReduce(v);
                break;
            case R.id.rl_select_linkman:
                startActivityForResult(new Intent(this, SelectLinkManActivity.class), SELECT_LINKMAN);
                break;
            case R.id.rl_submit_change_goods:
                // Starts the submit chain: validate, upload photos one by one, then send the form
                // once all uploads are in.
                uploadGoodsPhoto();

                break;
            case R.id.rl_serve:
                //售后服务类型
                doServe();
                break;
            case R.id.rl_serve_item_return:
                //服务：退货
                doServeReturn();
                break;
            case R.id.rl_serve_item_change:
                //服务：换货
                doServeChange();
                break;
            case R.id.rl_return_good_way:
                //退货方式
                doReturnGood();
                break;
            case R.id.rl_return_good_way_shop:
                //退货方式：快递至商家
                doReturnToShop();
                break;
            case R.id.rl_return_good_way_my:
                //退货方式：快递至自提点
                doRetrunToMy();
                break;
            case R.id.rl_return_good_way_shangmen:
                //退货方式：上门取件
                doReturnToSm();
                break;
            case R.id.rl_apply_evidence:
                //申请凭证
                doApplyEvidence();
                break;
            case R.id.rl_apply_evidence_invoice:
                //申请凭证:发票
                doApplyInvoice();
                break;
            case R.id.rl_apply_evidence_report:
                //申请凭证：检测报告
                doApplyReport();
                break;
            case R.id.ll_address:

                startActivityForResult(new Intent(this, AddressSelectActivity.class), ADDRESS_CODE);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode ==RESULT_OK) {
        // Returned photos are appended only while fewer than three are held; the picker was
        // limited to 3 minus the current count, so the total stays at three for a result within
        // that limit.
        if(Bimp.tempSelectBitmap.size()<3){
            mSelectPath = data.getStringArrayListExtra("select_result");


            for (int i = 0; i < mSelectPath.size(); i++) {
                ImageItem takePhoto = new ImageItem();
                takePhoto.setImagePath(mSelectPath.get(i));
                Bimp.tempSelectBitmap.add(takePhoto);

            }
            Log.d("ReturnOrChangeActivity", "" + Bimp.tempSelectBitmap.size());
            adapter.notifyDataSetChanged();


            }


        }

        if (requestCode == ADDRESS_CODE && resultCode == RESULT_OK) {

            // Replaces the contact, region ids and address used by the submit with the chosen
            // saved address.
            vipAddressMsg = (VipAddressMsg) data.getSerializableExtra("vipAddressMsg");
            updateAddress();

        }
        if (requestCode == SELECT_LINKMAN && resultCode == RESULT_OK) {
            String linkManName = data.getStringExtra("linkManName");
            String linkManPhone = data.getStringExtra("linkManPhone");
            if (linkManName != null && linkManPhone != null) {
                tvLinkName.setText(linkManName);
                tvLinkPhone.setText(linkManPhone);
                name = linkManName;
                mobile = linkManPhone;
            }

            // A second pair of extras is checked after the first; when both are present this pair
            // wins because it is applied last.
            String linkManNamePut = data.getStringExtra("linkManNamePut");
            String linkManPhonePut = data.getStringExtra("linkManPhonePut");
            if (linkManNamePut != null && linkManPhonePut != null) {
                tvLinkName.setText(linkManNamePut);
                tvLinkPhone.setText(linkManPhonePut);
                name = linkManNamePut;
                mobile = linkManPhonePut;
            }
        }
    }

    /**
     * Builds and posts the return/exchange form after all photos are uploaded. listData is the
     * collected temp path list, and the progress dialog opened here is closed by each outcome of
     * the request.
     */
    private void uploadGoodsMsg(List<String> listData) {
        DialogUtils.showProgressDialog(this, "正在上传商品信息...");
        String number = etNumber.getText().toString().trim();
        String reason = etProblem.getText().toString().trim();
        //判断商品数量
        if (!TextUtils.isEmpty(number)) {
            int data = Integer.valueOf(number);
            LogU.d("ReturnOrChangeActivity", "数量为：" + data);
            LogU.d("ReturnOrChangeActivity", "skuQty数量为：" + skuQty);
            // This toast alone does not stop the submit; the combined check below rejects a
            // quantity of zero, below zero or above skuNumber.
            if (data < 0 || data > skuNumber) {
                ToUtil.showToast(this, "退换货数量不在范围内");
            }
            // Every id and contact field must be non-null; otherwise the dialog is closed and an
            // incomplete-form toast is shown.
            if (mid != null && orderId != null && data > 0 && skuNumber >= data && id != null && provinceId != null && cityId != null &&
                    districe != null && address != null && name != null && mobile != null) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("appKey", "YOUR_APP_KEY");
                params.addBodyParameter("channelId", "45");
                params.addBodyParameter("mid", MyApplication.mMid);
                params.addBodyParameter("oid", orderId);
                params.addBodyParameter("refuseNumber", data + "");
                params.addBodyParameter("orderLineId", id);
                //服务:售后类型
                String serve = tvServeState.getText().toString();
                // Service type label maps to a code: "退货" gives 2, "换货" gives 1, and any other
                // text keeps the default 2.
                int returnTypeInt = 2;
                if ("退货".equals(serve)) {
                    returnTypeInt = 2;
                } else if ("换货".equals(serve)) {
                    returnTypeInt = 1;
                }
                //方式
                int wayInt = 3;
                String way = tvReturnGoodState.getText().toString();
                if ("快递至商家".equals(way)) {
                    wayInt = 3;
                } else if ("快递至自提点".equals(way)) {
                    wayInt = 2;
                } else if ("上门取件".equals(way)) {
                    wayInt = 1;
                }
                //凭证
                int evidenceInt = 1;
                String evidence = tvApplyState.getText().toString();
                if ("发票".equals(evidence)) {
                    evidenceInt = 1;
                } else if ("检测报告".equals(evidence)) {
                    evidenceInt = 2;
                }
                // The service-type code is sent under the invoiceType key.
                params.addBodyParameter("invoiceType", returnTypeInt + "");
                params.addBodyParameter("province", provinceId);
                params.addBodyParameter("city", cityId);
                params.addBodyParameter("districe", districe);
                params.addBodyParameter("dAddress", address);
                params.addBodyParameter("dName", name);
                params.addBodyParameter("dMobile", mobile);
                params.addBodyParameter("description", reason);
                params.addBodyParameter("proBackType", String.valueOf(wayInt));
                params.addBodyParameter("evidence", String.valueOf(evidenceInt));
                // uploadGoodsPhoto only reaches here with at least one photo, so the empty branch
                // applies only if the list is empty for another reason.
                if (listData.size() == 0) {
                    params.addBodyParameter("imageUrl", "");
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < listData.size(); i++) {
                        sb.append(listPic.get(i).toString());
                        sb.append("||");
                    }
                    // Each path is followed by "||", and the last two characters are cut off, e.g.
                    // paths a, b, c become "a||b||c".
                    String imgData = sb.toString().substring(0, sb.length() - 2);
                    LogU.d("ReturnOrChangeActivity", "sb：" + imgData);
                    params.addBodyParameter("imageUrl", imgData);
                }

                MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                        "https://mall-open.shop.example/router/rest/reject/addReject", params, new
                        RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                String data = responseInfo.result.toString();
                                LogU.d("ReturnOrChangeActivity", "请求退换成功" + data);
                                if (data != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        String state = jsonObject.getString("state");
                                        // A "state" of "0" in the JSON reply counts as success;
                                        // any other value shows a failure toast and keeps the
                                        // screen open for a retry.
                                        if ("0".equals(state)) {
                                            sendBroad();
                                            Toast.makeText(ReturnOrChangeActivity.this, "退换货申请成功！", Toast
                                                    .LENGTH_SHORT).show();
                                            DialogUtils.closeProgressDialog();
                                            // On success the shared photo list and picker paths
                                            // are cleared before finish so the next request starts
                                            // empty.
                                            if(Bimp.tempSelectBitmap!=null){
                                                Bimp.tempSelectBitmap.clear();
                                            }
                                            if(mSelectPath!=null){
                                                mSelectPath.clear();
                                            }
                                            finish();
                                        } else {
                                            Toast.makeText(ReturnOrChangeActivity.this, "退换货失败，请稍后重试！", Toast
                                                    .LENGTH_SHORT).show();
                                            DialogUtils.closeProgressDialog();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        DialogUtils.closeProgressDialog();
                                    }
                                } else {
                                    DialogUtils.closeProgressDialog();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                LogU.d("ReturnOrChangeActivity", "请求退换货失败" + s);
                                Toast.makeText(ReturnOrChangeActivity.this, "退换货失败，请稍后重试！", Toast.LENGTH_SHORT)
                                        .show();
                                DialogUtils.closeProgressDialog();
                            }
                        });
            } else {
                DialogUtils.closeProgressDialog();
                Toast.makeText(this, "退换货相关信息填写不完整", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Checks quantity, link man and reason in that order, showing the first missing one. When all
     * are present it uploads each selected photo; submitting with no photos only shows a toast.
     */
    private void uploadGoodsPhoto() {
        String problem = etProblem.getText().toString().trim();
        String linkMan = tvLinkName.getText().toString().trim();
        String trim = etNumber.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            ToUtil.showToast(this, "退换货数量为空~");
        } else if (TextUtils.isEmpty(linkMan)) {
            ToUtil.showToast(this, "联系人不能为空");
        } else if (TextUtils.isEmpty(problem)) {
            ToUtil.showToast(this, "您还没有填写退换货原因哦~");
        } else {
            //逐张上传选择的图片
            size = Bimp.tempSelectBitmap.size();
            LogU.d("ReturnOrChangeActivity", "嘿嘿嘿");
            LogU.d("ReturnOrChangeActivity", "选择图片数量：" + size);
            if (size > 0) {
                LogU.d("ReturnOrChangeActivity", "进来：" + size);
                DialogUtils.showProgressDialog(this, "正在上传图片...");
                // Paths from an earlier submit attempt are dropped so the count restarts at zero.
                listPic.clear();
                // All uploads are started at once; their replies arrive asynchronously, so listPic
                // fills in reply order, not selection order.
                for (int i = 0; i < size; i++) {
                    String code2B = Bimp.tempSelectBitmap.get(i).getImagePath();
                    upLoadGoodsImage(code2B);
                }
            } else {
                ToUtil.showToast(this, "您还没有上传图片哦~");
            }
        }
    }

    /**
     * Uploads one image file as multipart field "file" and hands the reply to jsonByData.
     */
    private void upLoadGoodsImage(String code2B) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(code2B));

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-open.shop.example/router/rest/upload/newUploadImg?channelId=45&appKey=YOUR_APP_KEY&type=reject",
                params, new
                RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String data = responseInfo.result.toString();
                        LogU.d("ReturnOrChangeActivity", "请求退换货图片数据成功" + data);
                        jsonByData(data);
                    }

                    // A failed upload adds nothing to listPic, so the count never reaches size and
                    // the form is not sent for this attempt.
                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogU.d("ReturnOrChangeActivity", "请求退换货图片数据失败" + s);
                        DialogUtils.closeProgressDialog();
                        Toast.makeText(ReturnOrChangeActivity.this, "退换货失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Parses one upload reply with Gson and appends its temp path to listPic. When the list length
     * reaches size it posts message 2 to start the form submit.
     */
    private void jsonByData(String json) {
        if (json != null) {
            ChangeImg changeImg = new Gson().fromJson(json, ChangeImg.class);
            if (changeImg != null) {
                ChangeImg.DataBean data = changeImg.getData();
                if (data != null) {
                    // The upload progress dialog is closed on each successful reply;
                    // uploadGoodsMsg opens its own dialog afterwards.
                    DialogUtils.closeProgressDialog();
                    String tempPath = data.getTempPath();
                    LogU.d("ReturnOrChangeActivity", "进来解析2" + tempPath);
                    listPic.add(tempPath);
                    LogU.d("ReturnOrChangeActivity", "listPci：size" + listPic.size());
                    // Equality rather than >= means message 2 is posted once, on the reply that
                    // completes the set, e.g. the third of three.
                    if (size == listPic.size()) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } else {
                    DialogUtils.closeProgressDialog();
                    Toast.makeText(ReturnOrChangeActivity.this, "退换货失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Steps skuQty by one according to the clicked view's tag and writes it back to etNumber.
     * Going below zero is undone with a toast, and an empty field resets the count to 0.
     */
    private void goodsReduce(View v) {
        String number = etNumber.getText().toString();
        if (number != null && !number.equals("")) {
            if (v.getTag().equals("-")) {
                skuQty++;
                if (skuQty < 0) {
                    skuQty--;
                    ToUtil.showToast(ReturnOrChangeActivity.this, "请输入一个大于0的数字");
                } else {
                    etNumber.setText(String.valueOf(skuQty));
                }
            } else if (v.getTag().equals("+")) {
                skuQty--;
                if (skuQty < 0) {
                    skuQty++;
                    ToUtil.showToast(ReturnOrChangeActivity.this, "请输入一个大于0的数字");
                } else {
                    etNumber.setText(String.valueOf(skuQty));
                }
            }
        } else {
            // With nothing typed the count restarts at 0 instead of stepping from a stale value.
            skuQty = 0;
            etNumber.setText("0");
        }

    }


    /**
     * Applies a chosen saved address: it shows the name, phone and combined address text and
     * overwrites the region ids, address, name and mobile sent by uploadGoodsMsg.
     */
    private void updateAddress() {
        StringBuffer address

                = new StringBuffer();
        //地址
        address.append(vipAddressMsg.getProvince_text() + "/");
        address.append(vipAddressMsg.getCity_text() + "/");
        // Text is joined as province/city/county, two spaces, then street and detail with no
        // separator, e.g. "P/C/D  StreetNo.1".
        address.append(vipAddressMsg.getCounty_text() + "  ");
        address.append(vipAddressMsg.getStreet_text());
        address.append(vipAddressMsg.getAddress());
        tvLinkName.setText(vipAddressMsg.getName());
        tvAddress.setText(address.toString());
        provinceId = vipAddressMsg.getProvince() + "";
        cityId = vipAddressMsg.getCity() + "";
        districe = vipAddressMsg.getCounty() + "";
        // The combined display text, not only the detail part, becomes the dAddress sent to the
        // server.
        this.address = address.toString();
        name = vipAddressMsg.getName() + "";
        mobile = vipAddressMsg.getMobile() + "";
        tvLinkPhone.setText(mobile);

    }

    /**
     * Finds the dropdown, address and link-man views; addViewInit relies on these fields being
     * set.
     */
    private void addFindViewId() {
        rlServeType = (RelativeLayout) findViewById(R.id.rl_serve);
        llServeItem = (LinearLayout) findViewById(R.id.ll_serve_item);
        rlServerReturn = (RelativeLayout) findViewById(R.id.rl_serve_item_return);
        rlServervChange = (RelativeLayout) findViewById(R.id.rl_serve_item_change);
        tvServeState = (TextView) findViewById(R.id.tv_serve_state);
        ivServeState = (ImageView) findViewById(R.id.iv_right_arrow);
        rlReturnGoodWay = (RelativeLayout) findViewById(R.id.rl_return_good_way);
        llReturnGoodWayItem = (LinearLayout) findViewById(R.id.ll_return_good_way);
        rlReturnGoodShop = (RelativeLayout) findViewById(R.id.rl_return_good_way_shop);
        rlReturnGoodMy = (RelativeLayout) findViewById(R.id.rl_return_good_way_my);
        rlReturnGoodSm = (RelativeLayout) findViewById(R.id.rl_return_good_way_shangmen);
        tvReturnGoodState = (TextView) findViewById(R.id.tv_return_good_way);
        ivReturnGoodState = (ImageView) findViewById(R.id.iv_right_arrow_way);
        rlReturnMoney = (RelativeLayout) findViewById(R.id.rl_return_money);
        rlApplyWay = (RelativeLayout) findViewById(R.id.rl_apply_evidence);
        llApplyItem = (LinearLayout) findViewById(R.id.ll_apply_evidence);
        rlApplyInvoice = (RelativeLayout) findViewById(R.id.rl_apply_evidence_invoice);
        rlApplyReport = (RelativeLayout) findViewById(R.id.rl_apply_evidence_report);
        tvApplyState = (TextView) findViewById(R.id.tv_apply_evidence_state);
        ivApplyState = (ImageView) findViewById(R.id.iv_right_arrow_good_apply_way);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        rlSelectLinkMan = (RelativeLayout) findViewById(R.id.rl_select_linkman);
        tvLinkName = (TextView) findViewById(R.id.tv_link_name);
        tvLinkPhone = (TextView) findViewById(R.id.tv_link_phone);
    }

    private void addViewInit() {
        rlServeType.setOnClickListener(this);
        rlServerReturn.setOnClickListener(this);
        rlServervChange.setOnClickListener(this);
        rlReturnGoodWay.setOnClickListener(this);
        rlReturnGoodShop.setOnClickListener(this);
        rlReturnGoodMy.setOnClickListener(this);
        rlReturnGoodSm.setOnClickListener(this);
        rlApplyWay.setOnClickListener(this);
        rlApplyReport.setOnClickListener(this);
        rlApplyInvoice.setOnClickListener(this);
        rlSelectLinkMan.setOnClickListener(this);
        llAddress.setOnClickListener(this);
    }

    /**
     * 售后服务类型
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void doServe() {
        // Toggles the service list open or closed and swaps the arrow icon to match the new state.
        if (sFlag == 0) {
            llServeItem.setVisibility(View.VISIBLE);
            ivServeState.setImageResource(R.drawable.arrowdown_btn);
            sFlag = 1;
        } else if (1 == sFlag) {
            llServeItem.setVisibility(View.GONE);
            ivServeState.setImageResource(R.drawable.arrow_btn);
            sFlag = 0;
        }
    }

    /**
     * Choosing a return hides the delivery address row and shows the refund row.
     */
    private void doServeReturn() {
        tvServeState.setText("退货");
        sFlag = 0;
        ivServeState.setImageResource(R.drawable.arrow_btn);
        llServeItem.setVisibility(View.GONE);
        llAddress.setVisibility(View.GONE);
        rlReturnMoney.setVisibility(View.VISIBLE);

    }

    /**
     * Choosing an exchange shows the delivery address row and hides the refund row.
     */
    private void doServeChange() {
        tvServeState.setText("换货");
        sFlag = 0;
        ivServeState.setImageResource(R.drawable.arrow_btn);
        llServeItem.setVisibility(View.GONE);
        llAddress.setVisibility(View.VISIBLE);
        rlReturnMoney.setVisibility(View.GONE);
    }


    /**
     * 售后方式
     */
    private void doReturnGood() {
        // Same open/close toggle as doServe, for the return-method list tracked by rgFlag.
        if (rgFlag == 0) {
            llReturnGoodWayItem.setVisibility(View.VISIBLE);
            ivReturnGoodState.setImageResource(R.drawable.arrowdown_btn);
            rgFlag = 1;
        } else if (1 == rgFlag) {
            llReturnGoodWayItem.setVisibility(View.GONE);
            ivReturnGoodState.setImageResource(R.drawable.arrow_btn);
            rgFlag = 0;
        }
    }

    /**
     * Each option handler sets the label that uploadGoodsMsg later maps to a code, then collapses
     * the list and resets its flag.
     */
    private void doRetrunToMy() {
        tvReturnGoodState.setText("快递至自提点");
        rgFlag = 0;
        ivReturnGoodState.setImageResource(R.drawable.arrow_btn);
        llReturnGoodWayItem.setVisibility(View.GONE);

    }

    private void doReturnToShop() {
        tvReturnGoodState.setText("快递至商家");
        rgFlag = 0;
        ivReturnGoodState.setImageResource(R.drawable.arrow_btn);
        llReturnGoodWayItem.setVisibility(View.GONE);
    }

    private void doReturnToSm() {
        tvReturnGoodState.setText("上门取件");
        rgFlag = 0;
        ivReturnGoodState.setImageResource(R.drawable.arrow_btn);
        llReturnGoodWayItem.setVisibility(View.GONE);
    }

    /**
     * Same open/close toggle, for the evidence list tracked by aFlag.
     */
    private void doApplyEvidence() {
        if (aFlag == 0) {
            llApplyItem.setVisibility(View.VISIBLE);
            ivApplyState.setImageResource(R.drawable.arrowdown_btn);
            aFlag = 1;
        } else if (1 == aFlag) {
            llApplyItem.setVisibility(View.GONE);
            ivApplyState.setImageResource(R.drawable.arrow_btn);
            aFlag = 0;
        }
    }


    /**
     * Sets the evidence label, which uploadGoodsMsg maps to code 2, and collapses the list.
     */
    private void doApplyReport() {
        tvApplyState.setText("检测报告");
        aFlag = 0;
        ivApplyState.setImageResource(R.drawable.arrow_btn);
        llApplyItem.setVisibility(View.GONE);

    }

    /**
     * Sets the evidence label, which uploadGoodsMsg maps to code 1, and collapses the list.
     */
    private void doApplyInvoice() {
        tvApplyState.setText("发票");
        aFlag = 0;
        ivApplyState.setImageResource(R.drawable.arrow_btn);
        llApplyItem.setVisibility(View.GONE);

    }


    /**
     * Grid adapter over the static photo list: one cell per photo plus a trailing add cell until
     * three photos are held.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        private boolean shape;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }


        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * Refreshes through the outer adapter field, so it works only after that field has been
         * assigned.
         */
        public void update() {
            adapter.notifyDataSetChanged();
        }

        /**
         * Cell count is photos plus the add cell, capped at three, e.g. 0 photos give 1 cell, 2
         * give 3, and 3 give 3 with no add cell.
         */
        public int getCount() {
            if (Bimp.tempSelectBitmap.size() == 3) {
                return 3;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell just past the last photo is the add cell and shows the add-picture icon.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 3) {
                    holder.image.setVisibility(View.GONE);
                }


            } else {
                // Other cells show the bitmap of the photo at the same index in the shared list.
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());

            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }


    /**
     * 拍照/添加图片
     */
    private void pickImage() {

        // Opens the multi-image selector. From Jelly Bean on it first checks storage read
        // permission, and if that is missing it requests it and stops; onRequestPermissionsResult
        // calls this method again once the user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int checkPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.mis_permission_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);

            } else {
                // Only the free slots may be chosen, e.g. with one photo held the selector allows
                // two more.
                int maxNum = 3 - Bimp.tempSelectBitmap.size();
                MultiImageSelector selector = MultiImageSelector.create(this);
                selector.setImageIndex(imageIndex);
                selector.showCamera(true);
                selector.count(maxNum);
                selector.multi();
                selector.origin(mSelectPath);
                selector.start(this, REQUEST_IMAGE);
            }
        } else {
            int maxNum = 3 - Bimp.tempSelectBitmap.size();
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.setImageIndex(imageIndex);
            selector.showCamera(true);
            selector.count(maxNum);
            selector.multi();
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    /**
     * 权限的动态申请
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale should be shown, a dialog explains it and its OK button
        // makes the request; otherwise the request is made directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ReturnOrChangeActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton("CANCEL", null)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant of the storage request resumes the picker; a denial does nothing further,
        // and other request codes go to the superclass.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the grid when the screen returns to the foreground, so it reflects the shared
        // photo list's current contents.
        adapter.update();
        super.onRestart();
    }


    /**
     * Back clears the shared photos and picker paths and finishes, like the title bar's back
     * button. The method returns true for every key code, so each key event is reported as
     * handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /**
             * 点击时清空 图片数据
             */
            if (Bimp.tempSelectBitmap != null) {
                Bimp.tempSelectBitmap.clear();

            }
            if (mSelectPath != null) {
                mSelectPath.clear();
            }
            finish();
        }
        return true;
    }

    /**
     * Confirms removal of the photo at the tapped grid position; only the positive button removes
     * it, and it then refreshes the grid.
     */
    protected void dialog(final int position) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Removal shifts later photos down one index, and the add cell reappears because
                // the count drops below three.
                Bimp.tempSelectBitmap.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    class OnTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Parses the typed quantity into skuQty and moves the cursor to the end. A value above
            // skuNumber only shows a toast; the submit check is what rejects it.
            String number = s.toString();
            if (number != null && !number.equals("")) {
                int num = Integer.parseInt(number);
                if (num > skuNumber) {
                    ToUtil.showToast(ReturnOrChangeActivity.this, "请输入一个小于" + skuNumber + "的数字");
                }
                if (num < 0) {
                    ToUtil.showToast(ReturnOrChangeActivity.this, "请输入一个大于0的数字");
                } else {
                    etNumber.setSelection(etNumber.getText().toString().length());
                    skuQty = num;
                }

            } else {
                // Clearing the field sets skuQty to 1 while the box stays empty, so a later plus
                // or minus click resets it to 0 through goodsReduce.
                skuQty = 1;
            }
        }
    }


    class problemTextChangeListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the text being edited so the counter and the length limit below can read its
            // length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //显示已输入字数，最大为140
            tvProblemNumber.setText(temp.length() + "/140");
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etProblem.getSelectionStart();
            editEnd = etProblem.getSelectionEnd();
            // Text past 140 is trimmed back from the cursor, e.g. 145 characters with the cursor
            // at 145 give excess 5; the range 140..145 is deleted and the cursor is set to 140.
            if (temp.length() > 140) {
                ToUtil.showToast(ReturnOrChangeActivity.this, "你输入的字数已经超过了限制！");
                int excess = temp.length() - 140;
                s.delete(editStart - excess, editEnd);
                int tempSelection = editStart - excess;
                etProblem.setText(s);
                etProblem.setSelection(tempSelection);
            }
        }
    }


    /**
     * Sends a broadcast with action "com.android.broadcast.RECEIVER_ACTION" and extra "update"
     * after a successful submit, before this screen finishes.
     */
    private void sendBroad() {
        Intent intent = new Intent();
        intent.putExtra("update", "update");
        intent.setAction("com.android.broadcast.RECEIVER_ACTION");
        sendBroadcast(intent);
    }

}
