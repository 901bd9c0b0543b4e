/*
 * Shows one project-partner offer passed in by the launching screen and lets the user order a
 * quantity of its profit-sharing goods. initData reads the serialized project from the Intent,
 * fills the views and sets qty, the stock used as the upper bound for every quantity check. The
 * quantity lives both in the EditText and in num; the TextWatcher and the +/- handlers keep them
 * in step. Submitting runs a chain of calls: fetch the product by productId, validate the input,
 * build the order JSON, post it, then open OrderPaymentActivity with the returned order and close
 * this screen.
 */
package com.galrotix.cn.TieJian.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.classify.utils.ShareUtils;
import com.galrotix.cn.TieJian.homepage.entity.ProductInfo;
import com.galrotix.cn.TieJian.homepage.entity.ProjectParner;
import com.galrotix.cn.TieJian.my.activity.SelectLinkManActivity;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.InitWebView;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.ToUtil;
import com.galrotix.cn.TieJian.shoppingcart.entity.SuccOrder;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目合伙界面
 */
@ContentView(R.layout.activity_project_partner)
public class ProjrctPartnerActivity extends BaseActivity {

    /**
     * Tagged "-" in reduceOrAdd, yet doReOrAdd's "-" branch raises num by one, up to qty.
     */
    @ViewInject(R.id.tv_add)
    private TextView tvAdd;//减
    @ViewInject(R.id.et_num)
    private EditText etInputNum;//数量
    /**
     * Tagged "+" in reduceOrAdd; doReOrAdd's "+" branch lowers num by one, never below 1.
     */
    @ViewInject(R.id.tv_reduce)
    private TextView tvReduce;//加
    @ViewInject(R.id.progressbar_project_partner)
    private ProgressBar pgProcress;//进度条
    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;//开始时间
    @ViewInject(R.id.tv_remain_day)
    private TextView tvRemainDay;//剩余天数
    @ViewInject(R.id.tv_join_person)
    private TextView tvJoinPerson;//参与人数
    @ViewInject(R.id.iv_bg)
    private ImageView ivBg;//背景墙
    @ViewInject(R.id.tv_project_name)
    private TextView tvProjectName;//项目名称
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;//地址
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;//价格
    @ViewInject(R.id.tv_project_desc)
    private TextView tvProjectDesc;//项目描述
    @ViewInject(R.id.web_goodsdetail)
    private WebView webView;//H5的商品

    //分润品数量
    @ViewInject(R.id.tv_good_num)
    private TextView tvGoodNum;

    @ViewInject(R.id.tv_apply_num)
    private TextView tvApplyNum;

    //项目的百分比
    @ViewInject(R.id.tv_percent)
    private TextView tvPercent;

    /**
     * Hidden whenever project data arrives in the Intent.
     */
    @ViewInject(R.id.rl_zhi_huan_fold)
    private RelativeLayout rlZhiHuan;


    //库存
    @ViewInject(R.id.tv_inventory)
    private TextView tvInventory;

    //联系人
    @ViewInject(R.id.tv_link_name)
    private TextView tvLinkName;
    /**
     * At submit, the text "（联系人号码必填）" here, or "（联系人必填）" in tvLinkName, counts as no contact
     * chosen and blocks the order.
     */
    @ViewInject(R.id.tv_link_phone)
    private TextView tvLinkPhone;

    /**
     * Set only from the Intent data; stays 0 when none arrives, which makes every quantity above 0
     * fail the stock checks.
     */
    private long qty;//分润品库存数量
    /**
     * Last accepted quantity; the TextWatcher updates it only for values in 1..qty, so invalid
     * text leaves the previous value here.
     */
    private int num = 1;//数量
    /**
     * Matched in onActivityResult to recognise the contact picker's reply.
     */
    private static final int SELECT_LINKMAN = 1;//选择联系人 请求码
    /**
     * Built as server prefix plus scene path; used both for the header image and as the share
     * image.
     */
    private String bgUri;//项目背景墙
    /**
     * Project description, shown on screen and reused as the share text.
     */
    private String context;//项目描述
    private String productName;
    /**
     * Stays null until initData finds project data, which keeps the share button disabled.
     */
    private String id;//分享的商品的id


    /**
     * Null without project data, in which case the submit button does nothing.
     */
    private String productId;//提交订单的商品id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        initView();
        initEvent();
        initData();
    }

    private void initView() {

        //初始化WebView
        InitWebView.initWeb(webView);

    }

    private void initEvent() {

    }

    //分享项目
    @OnClick(R.id.btn_share)
    private void share(View v){
        if (id != null){
            // The project id is appended to the share URL, which is also passed as the title and
            // site links.
            String url = "http://share.example//projectInfo/projectInfo.html?"+id;
            ShareUtils.showOnekeyshare(this,productName,bgUri,url,context,null,url,null,url);
        }else {
            ToUtil.showToast(this,"商品信息缺失，请稍后再分享~");
        }
    }


    private void initData() {
        Intent intent = getIntent();
        // Expects the serialized project under "projectPartner" and the server prefix under
        // "fullPath"; without the project every view keeps its layout default.
        ProjectParner.DataBean.DataBean1 dataBean1 = (ProjectParner.DataBean.DataBean1) intent.getSerializableExtra("projectPartner");
        String startUrl = intent.getStringExtra("fullPath");//服务器地址

        if (dataBean1 != null) {
            rlZhiHuan.setVisibility(View.GONE);
            productName = dataBean1.getName();//项目名称
            tvProjectName.setText(productName);
            //计算进度条
            qty = dataBean1.getQty(); //库存数量
            // Compared against qty to get the funding percentage.
            double applySumAmout = dataBean1.getApplySumAmout();//参与人数表面的钱

            // Requiring both values to be positive avoids a division by zero and negative
            // progress.
            if (0 < qty && 0 < applySumAmout) {
                // Example: applySumAmout 3 and qty 400 give 0.75, so the bar gets (int)0.75 = 0
                // and the label is computed below.
                double percent = 100 * applySumAmout / qty;//进度基准
                pgProcress.setProgress((int) percent);
                // "#.00" drops the leading zero for values under 1 (0.75 becomes ".75"), so the
                // else branch prefixes "0" to show "0.75%"; 12.5 becomes "12.50%".
                DecimalFormat df = new DecimalFormat("#.00");
                String perText = df.format(percent);//返回String型格式化
                if (1 <= percent) {
                    tvPercent.setText(perText + "%");
                } else {
                    tvPercent.setText("0" + perText + "%");
                }

            } else {
                tvPercent.setText("0%");
                pgProcress.setProgress(0);
            }

            //项目背景墙
            bgUri = startUrl + dataBean1.getScene1();
            Picasso.with(this).load(bgUri)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loaderror).into(ivBg);
            //项目开始时间
            tvStartTime.setText(dataBean1.getStartTime());
            //项目剩余天数
            tvRemainDay.setText(dataBean1.getDays());
            //参与人数
            String applyPersonNum = dataBean1.getApplyPersonNum();
            tvJoinPerson.setText(applyPersonNum);


            //库存
            tvInventory.setText("库存："+qty);

            //地址
            String address = dataBean1.getProvinceText() + dataBean1.getCityText() + dataBean1.getDistriceText();
            tvAddress.setText(address);
            //价格
            String price = dataBean1.getPrice();
            tvPrice.setText("￥"+price);
            //加减
            reduceOrAdd();

            //项目描述
            context = dataBean1.getContext();
            tvProjectDesc.setText("    "+context);

            //分润品数量
            tvGoodNum.setText(""+qty);
            //申请人数
            tvApplyNum.setText(applyPersonNum);

            //商品详情
            String htmlDetail = dataBean1.getProjectDesc();
            //重新加载WebView
            InitWebView.initWeb(webView);
            // A null base URL means the HTML is loaded as inline content, with no server prefix
            // applied to its relative links.
            webView.loadDataWithBaseURL(null,htmlDetail, "text/html", "UTF-8", null);

            //提交订单用
            productId = dataBean1.getProductId();

            //分享的商品的id
            id = dataBean1.getId();
        }
    }

    /**
     * 加减设置
     */
    private void reduceOrAdd() {
        //加
        tvReduce.setTag("+");
        //减
        tvAdd.setTag("-");

        // The two counters are told apart only by these view tags in doReOrAdd, so the tags and
        // the branch strings there must match. The field is digits-only, and starts at num (1).
        etInputNum.setInputType(EditorInfo.TYPE_CLASS_NUMBER);

        //上次显示的值
        etInputNum.setText(String.valueOf(num));

        //TextWatcher监听器
        etInputNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit. Valid text updates num; out-of-range text only shows a toast and
            // leaves num alone.
            @Override
            public void afterTextChanged(Editable s) {
                String sNum = s.toString();
                // Clearing the field resets num to 1 but leaves the field empty; submit later
                // rejects empty text.
                if (sNum == null || sNum.equals("")){
                    num = 1;
                    return;
                }else{
                    long n;
                    try {
                        n = Long.parseLong(sNum);
                    } catch (NumberFormatException e) {
                        // Only digits reach this point, so parsing fails only for values longer
                        // than a long can hold. Long.MAX_VALUE makes such input take the "over
                        // stock" branch.
                        n = Long.MAX_VALUE;//位数过多，按超出库存处理
                    }
                    //判断是否是合法数
                    if (n > qty){
                        ToUtil.showToast(ProjrctPartnerActivity.this,"请输入一个小于"+qty+"的数字");
                    }else if (n <= 0){
                        ToUtil.showToast(ProjrctPartnerActivity.this,"请输入一个大于0的数字");
                    }else {
                        // Keeps the cursor at the end after each accepted edit.
                        etInputNum.setSelection(etInputNum.getText().toString().length());//光标移到最后
                        num = (int) n;
                    }
                }

            }
        });
    }

    //num-
    @OnClick(R.id.tv_add)
    private void reduceNum(View v) {
        // Both clicks go to doReOrAdd, which picks the direction from the view's tag.
        doReOrAdd(v);
    }

    //num+
    @OnClick(R.id.tv_reduce)
    private void addNum(View v) {
        doReOrAdd(v);
    }

    //-/+统一处理
    private void doReOrAdd(View v) {
        // Works from num, not from the field text. The text is read only to check for emptiness,
        // in which case both are reset to 1.
        String sNum = etInputNum.getText().toString();
        if (sNum == null || sNum.equals("")){
            num = 1;
            etInputNum.setText("1");
            return;
        }else {

            //判断是加还是减,减（减库存）库存只能在0-qty之间
            if (v.getTag().equals("-")) {
                // This pre-increment handles the view tagged "-". The <= 0 test can only trip if
                // num wraps past Integer.MAX_VALUE, and then the increment is undone.
                if (++num <= 0) {
                    num--;
                    LogU.d("ProjrctPartnerActivity num的数量：", "" + num);
                    ToUtil.showToast(this, "请输入一个大于0的数字");
                } else if (num > qty) {
                    // Going above the stock clamps num to qty; for example, with qty 5 and num 5,
                    // a click makes num 6, then sets it back to 5 with a toast.
                    num = (int) qty;
                    ToUtil.showToast(this, "请输入一个小于" + qty + "的数字");
                } else {
                    etInputNum.setText(String.valueOf(num));
                }

            } else if (v.getTag().equals("+")) {
                // Pre-decrement for the view tagged "+". From 1 it reaches 0, so it is restored to
                // 1 and a toast is shown.
                if (--num <= 0) {
                    num++;
                    LogU.d("ProjrctPartnerActivity num的数量：", "" + num);
                    ToUtil.showToast(this, "请输入一个大于0的数字");
                } else {
                    etInputNum.setText(String.valueOf(num));
                }
            }
        }


    }


    //返回
    @OnClick(R.id.iv_back)
    private void goBack(View v){
        finish();
    }

    //选择联系人
    @OnClick(R.id.tv_select_contact)
    private void selectLinkman(View v){
        // The reply comes back through onActivityResult with request code SELECT_LINKMAN.
        Intent intent = new Intent(this,SelectLinkManActivity.class);
        startActivityForResult(intent,SELECT_LINKMAN);
    }

    //提交订单
    @OnClick(R.id.bt_goBook)
    private void goJoinProject(View v){
        // Starts the order chain by fetching the product's current details.
        if (productId != null){
            //调用接口
            queryProductById(productId);
        }
    }

    //传入商品id, 调用查询商品具体信息数据
    private void queryProductById(String productId) {

        //调用接口
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey","YOUR_APP_KEY");//固定参数
        params.addBodyParameter("channelId","45");
        params.addBodyParameter("id",productId);

        // The response is parsed by jsonByProduct. On failure the progress dialog is closed and a
        // toast is shown.
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-api.example/router/rest/product/getProduct", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The callback is typed Object, so the body is taken as its string form before
                // Gson parsing.
                String result = responseInfo.result.toString();
                LogU.d("ProjrctPartnerActivity","请求数据成功"+result);
                jsonByProduct(result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("ProjrctPartnerActivity","请求数据失败"+s);
                DialogUtils.closeProgressDialog();
                ToUtil.showToast(ProjrctPartnerActivity.this,"提交订单信息失败，请稍后再试");
            }

        });


    }

    //解析请求到服务器的数据（商品id的信息）
    private void jsonByProduct(String result) {
        // A null or unparsed result ends the chain silently, with no toast.
        if (result != null){
            Gson gson = new Gson();
            ProductInfo productInfo = gson.fromJson(result, ProductInfo.class);
            if (productInfo != null){
                // Needs state "0", at least one product and at least one SKU, because
                // setSubmitOderParameter reads data.get(0) and getSkuList().get(0) without further
                // checks.
                if ("0".equals(productInfo.getState()) && productInfo.getData() != null
                        && !productInfo.getData().isEmpty()
                        && !productInfo.getData().get(0).getSkuList().isEmpty()){
                    setSubmitOderParameter(productInfo);
                }else {
                    ToUtil.showToast(ProjrctPartnerActivity.this,"提交订单失败，请稍后再试");
                    DialogUtils.closeProgressDialog();
                }
            }
        }
    }

    //设置商品具体信息里面的数据
    private void setSubmitOderParameter(ProductInfo productInfo) {
        List<ProductInfo.DataBean> data = productInfo.getData();

        // The field text, not num, is the quantity sent, so it is validated again here.
        String sNum = etInputNum.getText().toString().trim();//上次显示的值
        String linkMan = tvLinkName.getText().toString().trim();
        String linkManPhone = tvLinkPhone.getText().toString().trim();

        // Checks run in order: the exact text "0", then empty, then too long or above stock, then
        // contact placeholders. Only the first failing check shows a toast.
        if ("0".equals(sNum)){
            ToUtil.showToast(this,"数量不能为0");

        }else if (TextUtils.isEmpty(sNum)){
            ToUtil.showToast(this,"数量输入不能为空");

        }else if (sNum.length() > 18 || Long.parseLong(sNum) > qty){
            // The length test comes first so Long.parseLong never sees more than 18 digits, which
            // always fit in a long.
            ToUtil.showToast(this,"请输入一个小于"+qty+"的数字");

        }else if("（联系人必填）".equals(linkMan) || "（联系人号码必填）".equals(linkManPhone)){
            ToUtil.showToast(this,"联系人姓名和号码不能为空");

        }else if ("0".equals(sNum) || TextUtils.isEmpty(sNum) || "（联系人必填）".equals(linkMan) || "（联系人号码必填）".equals(linkManPhone)){
            //请完善信息
        }else {
            // Safe to index 0, because jsonByProduct already required a non-empty list.
            ProductInfo.DataBean dataBean = data.get(0);
            if (productInfo != null) {


                // Each later failure path calls closeProgressDialog, and the success path closes
                // it before moving on.
                DialogUtils.showProgressDialog(this,"订单提交中");

                JSONObject jsonAllObject = new JSONObject();//json的总布局
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();//orderLineInfo这一层
                String price = dataBean.getPrice();//单价
                //总价格
                double tprice = Double.parseDouble(price);//单价
                // This local qty is the ordered quantity and shadows the stock field. With price
                // "12.5" and sNum "4", totalPrice is 50.0.
                double qty = Long.parseLong(sNum);//数量总额
                double totalPrice = tprice * qty;

                try {
                    // One order line built from the first SKU. Numeric fields are sent as strings
                    // through the "" + prefix.
                    jsonObject.put("skuId", "" + dataBean.getSkuList().get(0).getId());
                    jsonObject.put("productId", productId);
                    jsonObject.put("productCode", "" + dataBean.getProductCode());
                    jsonObject.put("brandId", "" + dataBean.getBrandId());
                    jsonObject.put("classId", "" + dataBean.getClassId());
                    jsonObject.put("productName", "" + dataBean.getName());
                    jsonObject.put("skuPrice", "" + price);
                    jsonObject.put("skuQty", "" + sNum);
                    jsonObject.put("property", dataBean.getSkuList().get(0).getProperty());
                    jsonObject.put("productTime", dataBean.getSkuList().get(0).getProductTime());
                    jsonObject.put("companyId", "" + dataBean.getSkuList().get(0).getMemberId());
                    jsonObject.put("skuAmout", "" + totalPrice);

                    // The order always carries exactly this one line.
                    jsonArray.put(jsonObject);

                    jsonAllObject.put("createBy", "-100");
                    jsonAllObject.put("id", "");
                    jsonAllObject.put("orderLineInfo", jsonArray);

                    jsonAllObject.put("payStatus", "0");
                    jsonAllObject.put("couponsIds", "");
                    jsonAllObject.put("usePoints", "");
                    jsonAllObject.put("handleStatus", "0");
                    jsonAllObject.put("orderType", "1");
                    jsonAllObject.put("isDel", "0");
                    jsonAllObject.put("sourceType", "2");
                    jsonAllObject.put("orderCode", "");
                    jsonAllObject.put("postTime", dataBean.getPostTime());
                    // productAmout and sumAmout get the same double, because shipping is fixed at
                    // "0".
                    jsonAllObject.put("productAmout", totalPrice);
                    jsonAllObject.put("shipping", "0");//快递费
                    jsonAllObject.put("payType", "10003");
                    jsonAllObject.put("payTypeName", "第三方支付平台");
                    jsonAllObject.put("payId", "10011");
                    jsonAllObject.put("payName", "支付宝");
                    jsonAllObject.put("sumAmout", totalPrice);
                    jsonAllObject.put("channelId", "45");
                    // Buyer identity comes from the application-wide login fields, and the
                    // receiver from the chosen contact.
                    jsonAllObject.put("account", MyApplication.mAccount);//登陆用户信息
                    jsonAllObject.put("accountId", MyApplication.mAccountId);
                    jsonAllObject.put("mid", MyApplication.mMid);
                    jsonAllObject.put("receiveName",linkMan);//联系人信息
                    jsonAllObject.put("receiveMobile", linkManPhone);//联系电话
                    jsonAllObject.put("deliveryTypeText", "");
                    jsonAllObject.put("provinceId", "");
                    jsonAllObject.put("cityId", "");
                    jsonAllObject.put("areaId", "");
                    jsonAllObject.put("receiveAddress", "");
                    jsonAllObject.put("remark", "");

                    //请求提交订单接口
                    goSubmitOrder(jsonAllObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    //提交订单
    private void goSubmitOrder(JSONObject jsonObject) {

        // The whole order object travels as one string in the "data" body parameter, next to the
        // same appKey and channelId used for the product query.
        if (jsonObject != null) {
            //调用提交订单接口
            RequestParams params = new RequestParams();
            //请求参数
            params.addBodyParameter("appKey","YOUR_APP_KEY");//固定参数
            params.addBodyParameter("channelId","45");
            params.addBodyParameter("data",jsonObject.toString());

            // A failure here only closes the dialog and shows no toast.
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-api.example/router/rest/order/addOrder", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {

                    String result = responseInfo.result.toString();
                    LogU.d("ProjrctPartnerActivity", "提交订单成功" + result);
                    jsonBySubmitOrder(result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogU.d("ProjrctPartnerActivity", "提交订单失败" + s);
                    DialogUtils.closeProgressDialog();
                }
            });
        }


    }

    //解析提交订单json数据
    private void jsonBySubmitOrder(String result) {
        // As with the product query, a null or unparsed response ends silently.
        if (result != null){
            Gson gson = new Gson();
            SuccOrder succOrder = gson.fromJson(result, SuccOrder.class);
            if (succOrder != null) {
                // A state other than "0", or a missing data block, shows a toast and closes the
                // dialog.
                if ("0".equals(succOrder.getState()) && succOrder.getData() != null) {
                    DialogUtils.closeProgressDialog();
                    //提交成功跳去支付
                    Intent intent = new Intent();

                    // Copies the order ids, codes and total into the Serializable object that the
                    // payment screen reads under "succeedOrder".
                    SucceedOrder succeedOrder = new SucceedOrder();
                    succeedOrder.setOids(succOrder.getData().getOids());//订单id
                    succeedOrder.setOCodes(succOrder.getData().getOCodes());//订单编号
                    succeedOrder.setTotalAmount(succOrder.getData().getTotalAmount());//商品总额

                    intent.setClass(this, OrderPaymentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("succeedOrder",succeedOrder);
                    intent.putExtras(bundle);

                    // finish() removes this screen, so going back from payment does not return to
                    // the order form.
                    startActivity(intent);
                    finish();
                }else {
                    ToUtil.showToast(this,"支付失败，请稍后重试！");
                    DialogUtils.closeProgressDialog();
                }
            }
        }
    }

    /**
     * Only handles the contact picker's OK result; any other result leaves the contact views
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_LINKMAN && resultCode == RESULT_OK){
            String contract = data.getStringExtra("linkManName");//联系人名字
            String contractnum = data.getStringExtra("linkManPhone");//联系人号码
            // The picker may return either key pair. If both pairs arrive, the "Put" pair below
            // overwrites this one.
            if (contract != null && contractnum != null){
                tvLinkName.setText(contract);
                tvLinkPhone.setText(contractnum);
            }

            String linkManName = data.getStringExtra("linkManNamePut");//联系人名字
            String linkManPhone = data.getStringExtra("linkManPhonePut");//联系人号码
            // Both name and phone must be present; a partial pair is ignored.
            if (linkManName != null && linkManPhone != null){
                tvLinkName.setText(linkManName);
                tvLinkPhone.setText(linkManPhone);
            }
        }

    }
}
