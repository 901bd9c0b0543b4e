/*
 * Shows the review screen for one order line passed in the launching Intent, and posts a product
 * review and then a shop review to the mall service. onCreate binds views, wires the listeners,
 * then reads the order line, loads its picture, fetches the review tag list and asks whether the
 * shop was already reviewed. Tag clicks update each Tag's selected state and post a message to a
 * Handler that rebuilds the list of selected tag ids. Star bars write into the four score fields.
 * The submit button starts a chain of three requests: shop id lookup, product review, shop review.
 * Each later request starts only after the one before it succeeds.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.GoodsEvaluate;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.my.entity.ShopMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.RatingBar;
import com.galrotix.cn.TieJian.other.customview.TagListView;
import com.galrotix.cn.TieJian.other.customview.TagView;
import com.galrotix.cn.TieJian.other.entity.Tag;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：待评价页面
 */

@ContentView(R.layout.activity_ready_to_evaluate)
public class ReadyToEvaluateActivity extends BaseActivity implements View.OnClickListener{

    private TagListView mTagListView;
    private RatingBar ratingBarDescribe;
    private RatingBar ratingBarAttitude;
    private RatingBar ratingBarSpeed;
    private RatingBar ratingGrade;
    private TextView tvTitle;
    private RelativeLayout ivLeft;
    private ImageView ivRirht;
    private ImageView ivPic;
    /**
     * Tag categories of the first product in the review-info response; kept after setUpData turns
     * them into Tag objects.
     */
    private List<GoodsEvaluate.DataBean.ProductListBean.ClassflagListBean> classflagList;

    /**
     * Tags shown in mTagListView. The click listener flips their selected state, and the Handler
     * reads that state to rebuild list.
     */
    private final List<Tag> mTags = new ArrayList<>();
    /**
     * Selection state taken from the last clicked tag. When the same tag is clicked again, this
     * field, not the tag's own state, decides whether it is selected or cleared.
     */
    private boolean flag = false;
    /**
     * Title of the last clicked tag; starts empty, so the first click on any tag takes the
     * "different tag" branch.
     */
    private String ssIndex = "";

    private CheckBox cbIsAnonymity;
    private EditText etEvaluateMsg;
    private TextView tvProblemNumber;
    private Button btnEvaluate;
    /**
     * Order line from the launching Intent under the key "dataBean". Every request reads its ids
     * from here.
     */
    private ReadyToPayItem.DataBean.OrderLineInfoListBean dataBean;

    /**
     * Ids (getTitleId) of the currently selected tags, rebuilt in full on every tag click; each
     * one is sent as a separate disItem value.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Created in initData. Tag clicks send it what == 1, and the list is rebuilt there on the main
     * thread.
     */
    private Handler handler;
    private LinearLayout llShopEvaluate;
    /**
     * Order line id from getId1; sent as oid to ask whether the shop was already reviewed.
     */
    private String id1;
    /**
     * The four scores start at 5 to match the setStar(5f) calls in initEvent, so a bar the user
     * never touches still submits 5.
     */
    private int describeScore=5;
    private int speedScore=5;
    private int attitudeScore=5;
    private int gradeScore=5;

    /**
     * Order matters: views must be bound before initEvent attaches listeners. initData runs last
     * because it creates the Handler and starts the network requests that fill the tag list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mTagListView = (TagListView) findViewById(R.id.tagview);
        //描述相符
        ratingBarDescribe= (RatingBar) findViewById(R.id.ratingbar_describe);
        //服务态度
        ratingBarAttitude= (RatingBar) findViewById(R.id.ratingbar_attitude);
        //发货速度
        ratingBarSpeed= (RatingBar) findViewById(R.id.ratingbar_speed);
        //商品总体等级
        ratingGrade= (RatingBar) findViewById(R.id.ratingbar_grade);

        tvTitle= (TextView) findViewById(R.id.tv_common_centre);
        ivLeft= (RelativeLayout) findViewById(R.id.rl_common_left);
        ivRirht= (ImageView) findViewById(R.id.iv_common_right);
        ivPic= (ImageView) findViewById(R.id.iv_adapter_list_pic);

        cbIsAnonymity= (CheckBox) findViewById(R.id.cb_anonymity_evaluate);
        etEvaluateMsg= (EditText) findViewById(R.id.et_evaluate_msg);
        tvProblemNumber= (TextView) findViewById(R.id.tv_feed_back_num);
        btnEvaluate= (Button) findViewById(R.id.btn_submit_evaluate);
        llShopEvaluate= (LinearLayout) findViewById(R.id.ll_shop_evaluate);

        // Fixed title; the right-hand icon is made visible so its click can open the pop menu from
        // BaseActivity.
        tvTitle.setText("商品评价");
        ivRirht.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        ivLeft.setOnClickListener(this);
        ivRirht.setOnClickListener(this);
        // Each bar is made clickable and preset to five stars, the same value as the score fields'
        // defaults.
        ratingBarDescribe.setmClickable(true);
        ratingBarDescribe.setStar(5f);
        ratingBarAttitude.setmClickable(true);
        ratingBarAttitude.setStar(5f);
        ratingBarSpeed.setmClickable(true);
        ratingBarSpeed.setStar(5f);
        ratingGrade.setmClickable(true);
        ratingGrade.setStar(5f);
        btnEvaluate.setOnClickListener(this);
        // The overall grade score is sent as disScore with the product review; the other three
        // bars feed only the shop review.
        ratingGrade.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {


            @Override
            public void onRatingChange(int RatingCount) {
                gradeScore=RatingCount;

            }
        });

        ratingBarDescribe.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
              describeScore=RatingCount;
            }
        });

        ratingBarAttitude.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
               attitudeScore=RatingCount;
            }
        });

        ratingBarSpeed.setOnRatingChangeListener(new  RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int RatingCount) {
                 speedScore=RatingCount;
            }
        });


        // Registers the tag click handling before any tags exist; setUpData fills the view later,
        // when the network response arrives.
        labelListener();
         //******************限制最大输入范围
        etEvaluateMsg.addTextChangedListener(new TextWatcher() {
            // Text as passed to beforeTextChanged; its length is what afterTextChanged and
            // onTextChanged test against the 140 limit.
            private CharSequence temp;
            private int editStart ;
            private int editEnd ;
            // When the text is over 140 characters, the extra characters are cut from just before
            // the cursor. For example, with 145 characters and the cursor at 145, excess is 5,
            // characters 140 to 145 are deleted and the cursor goes to 140.
            public void afterTextChanged(Editable s) {
                editStart = etEvaluateMsg.getSelectionStart();
                editEnd = etEvaluateMsg.getSelectionEnd();
                if (temp.length() > 140) {
                    Toast.makeText(ReadyToEvaluateActivity.this,"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                    // Number of characters over the limit; the cut starts at editStart minus this
                    // value, so the cursor must be at least that far into the text.
                    int excess = temp.length() - 140;
                    s.delete(editStart-excess, editEnd);
                    int tempSelection = editStart-excess;
                    // The trimmed text is set back into the field and the cursor is placed where
                    // the deleted range began.
                    etEvaluateMsg.setText(s);
                    etEvaluateMsg.setSelection(tempSelection);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counter shown as "n/140", for example "37/140".
                tvProblemNumber.setText(temp.length() + "/140");
            }
        });
    }

    private void initData() {
        // dataBean must be present in the Intent: toString, getId1 and getProductTime are called
        // on it with no null check.
        dataBean = (ReadyToPayItem.DataBean.OrderLineInfoListBean) getIntent().getSerializableExtra("dataBean");
        LogU.d("ReadyToEvaluateActivity","传来的商品对象"+dataBean.toString());
        //获取订单ID
         id1 = dataBean.getId1();

        // productTime must have at least ten characters. The first ten, with '-' removed, form a
        // path segment: a value shaped like yyyy-MM-dd hh:mm becomes yyyyMMdd.
        String productTime = dataBean.getProductTime();
        String productTime1 = productTime.substring(0, 10);
        String replace = productTime1.replace("-", "");
        String productId = dataBean.getProductId();
        String skuId = dataBean.getSkuId();
        // Picture path built from the date segment, product id and sku id. Picasso shows the
        // default image while loading and if the load fails.
        String picUrl = "http://mall-img.store.example/45/pimg/" + replace + "/" + productId + "/" + skuId + "/s1_200_200.jpg";
        Picasso.with(this)
                .load(picUrl)
                .placeholder(R.drawable.default_show_image)
                .error(R.drawable.default_show_image)
                .into(ivPic);

        // Fetches the tag categories; the response calls JsonByGoodsInfo, which calls setUpData to
        // fill mTagListView.
        requestGoodsInfo();

         // Message 1 comes from every tag click. The selected ids are rebuilt from mTags, so the
         // list always matches the tags' current isSelecte state.
         handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        list.clear();
                        for (Tag tag : mTags) {
                            if (tag.isSelecte()) {
                                list.add(tag.getTitleId());
                            }
                        }
                        Log.d("onTagggg", list.size()+"");
                        Log.d("onTagggg", list+"");

                        break;
                }
            }
        };

        //判断该店铺是否已被评价
        isEvaluateShop(id1);


    }

    /**
     * 判断该店铺是否已被评价
     */
    private void isEvaluateShop(String oid) {
        // With no order line id, nothing is requested and the shop section keeps the visibility
        // set by the layout.
        if (oid != null) {
            RequestParams params=new RequestParams();
            params.addBodyParameter("appKey", "12345");
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("oid", oid);

            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://mall-open.store.example/router/rest/member/isShopDiscussed",
                    params, new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            String resultMsg = responseInfo.result.toString();
                            LogU.d("ReadyToEvaluateActivity", "获取店铺是否被评价成功" + resultMsg);


                            // The response must have an isDis field; a missing field or bad JSON
                            // throws JSONException, which is only printed, and the section is left
                            // as it was.
                            if (resultMsg != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(resultMsg);
                                    String isDis = jsonObject.getString("isDis");
                                    if ("1".equals(isDis)) {
                                        // isDis "1" hides the shop rating section. INVISIBLE keeps
                                        // its space in the layout. Any other value shows it.
                                        llShopEvaluate.setVisibility(View.INVISIBLE);
                                    } else {
                                        llShopEvaluate.setVisibility(View.VISIBLE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogU.d("ReadyToEvaluateActivity", "获取店铺是否被评价失败" + msg);
                        }
                    });
        }
    }


    /**请求商品评价信息
     */
    private void requestGoodsInfo() {
        // Asks for the review tags by order id and member id. The response goes to
        // JsonByGoodsInfo; a failure is only logged, and the tag list stays empty.
        if (dataBean != null) {

            RequestParams params=new RequestParams();
            params.addBodyParameter("appKey", "12345");
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("id", String.valueOf(dataBean.getOrderId()));
            params.addBodyParameter("memberId", String.valueOf(MyApplication.mMid));
            params.addBodyParameter("flag", String.valueOf("1"));
     
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://mall-open.store.example/router/rest/product/getEvaluationListByOid",
                    params, new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            String resultMsg = responseInfo.result.toString();
                            LogU.d("ReadyToEvaluateActivity", "获取商品评价信息成功" + resultMsg);
                            JsonByGoodsInfo(resultMsg);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogU.d("ReadyToEvaluateActivity", "获取商品评价信息失败" + msg);
                        }
                    });
        }
    }

    /**
     * 解析商品评价返回的数据
     * @param resultMsg 解析数据
     */
    private void JsonByGoodsInfo(String resultMsg) {
        if (resultMsg != null) {
            Gson gson=new Gson();
            // Parsed with Gson into GoodsEvaluate. Tags are set up only when state is "0" and at
            // least one product is present.
            GoodsEvaluate goodsEvaluate = gson.fromJson(resultMsg, GoodsEvaluate.class);

            if (goodsEvaluate != null && "0".equals(goodsEvaluate.getState())) {
                if (goodsEvaluate.getData() != null && goodsEvaluate.getData().getProductList()!=null&& goodsEvaluate.getData().getProductList().size()!=0) {
                    // Only the first product's categories are used, even if the order returns
                    // several products.
                    classflagList = goodsEvaluate.getData().getProductList().get(0).getClassflagList();
                    setUpData(classflagList);

                }


            }
        }


    }

    private void labelListener() {
       //监听标签点击事件
        mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {

                // A tag other than the last clicked one: flag is reset from that tag's own
                // isSelecte state, then toggled.
                if (!ssIndex.equals(tag.getTitle())) {
                    flag = false;
                    if (tag.isSelecte()) {
                        Log.d("onTag", tag.isChecked() + "");
                        flag = true;
                    }
                    // Not selected: shown with the pressed background and gray text, and marked
                    // checked and selected. Selected: shown with the normal background and red
                    // text, and cleared.
                    if (!flag) {
                        tagView.setBackgroundResource(R.drawable.tag_pressed);
                        flag = true;
                        tag.setChecked(flag);
                        tag.setSelecte(flag);
                        tagView.setTextColor(getResources().getColor(R.color.gray_bg));
                        Log.d("onTagCheckedChanged11", tag.getTitle());
                        Log.d("onTagCheckedChanged11", tag.isChecked() + "");
                    } else if (flag) {
                        tagView.setBackgroundResource(R.drawable.tag_normal);
                        flag = false;
                        tag.setChecked(flag);
                        tag.setSelecte(flag);
                        tagView.setTextColor(getResources().getColor(R.color.red1));
                        Log.d("onTagCheckedChanged12", tag.getTitle());
                        Log.d("onTagCheckedChanged12", tag.isChecked() + "");
                    }
                    // Remembers this tag so a repeat click goes to the else branch, which toggles
                    // using flag alone.
                    ssIndex = tag.getTitle();
                    Log.d("onTagCheckedChanged13", ssIndex);
                } else {
                    // Same tag clicked again: flag still holds the state set by the previous
                    // click, so the tag flips back and forth on each click.
                    if (!flag) {
                        tagView.setBackgroundResource(R.drawable.tag_pressed);
                        flag = true;
                        tag.setChecked(flag);
                        tag.setSelecte(flag);
                        tagView.setTextColor(getResources().getColor(R.color.gray_bg));
                        Log.d("onTagCheckedChanged21", tag.getTitle());
                        Log.d("onTagCheckedChanged21", tag.isChecked() + "");
                    } else if (flag) {
                        tagView.setBackgroundResource(R.drawable.tag_normal);
                        flag = false;
                        tag.setChecked(flag);
                        tag.setSelecte(flag);
                        tagView.setTextColor(getResources().getColor(R.color.red1));
                        Log.d("onTagCheckedChanged22", tag.getTitle());
                        Log.d("onTagCheckedChanged22", tag.isChecked() + "");
                        // Set only in the clearing branch, to the same title it already held.
                        ssIndex = tag.getTitle();
                        Log.d("onTagCheckedChanged23", ssIndex);
                    }
                }

                // Rebuilding is posted to the Handler rather than done here; the list is refreshed
                // after this click handler returns.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);


            }

        });
    }

    private void setUpData(List<GoodsEvaluate.DataBean.ProductListBean.ClassflagListBean> classflagList) {
        // Each category becomes a Tag whose id is its position, whose title is the flag name and
        // whose title id is the category id. Tags are appended to mTags, so each call adds to what
        // is already there.
        for (int i = 0; i < classflagList.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            // Tags start checked; selection for submission is tracked separately through
            // setSelecte in the click listener.
            tag.setChecked(true);
            tag.setTitle(classflagList.get(i).getFlagName()+"");
            tag.setTitleId(classflagList.get(i).getId()+"");
            mTags.add(tag);
        }
        // Hands the whole accumulated list to the view.
        mTagListView.setTags(mTags);
    }


    @Override
    public void onClick(View v) {

        // The back area closes the screen, the right icon opens the shared pop menu, and submit
        // starts the request chain with the shop id lookup.
        int id=v.getId();
        switch (id) {
            case R.id.rl_common_left:
                this.finish();
                break;
            case R.id.iv_common_right:
                showPopMenu(ReadyToEvaluateActivity.this,R.id.iv_common_right);
                break;
            case R.id.btn_submit_evaluate:
                // Submission always starts with the shop id lookup, because both reviews need a
                // shop id.
                getShopId();
                break;
        }

    }

    /**
     * 提交评价
     */
    private void submitEvaluate(String shopId) {
        // Second step of the chain, called only with the shop id found by getShopId. The progress
        // dialog opened there stays up until this step or the shop review step closes it.
        if (dataBean != null && shopId != null) {
            // The anonymity box becomes 1 when checked and 0 otherwise; the shop review reads the
            // box again separately.
            int isAnonymity = 0;
                if (cbIsAnonymity.isChecked()) {
                    isAnonymity = 1;
                }
                LogU.d("ReadyToEvaluateActivity", "是否匿名：" + isAnonymity);

                RequestParams params=new RequestParams();
                params.addBodyParameter("appKey", "12345");
                params.addBodyParameter("channelId", "45");
                params.addBodyParameter("disAnon",String.valueOf(isAnonymity));
                // The untrimmed text is sent, though getShopId tested the trimmed text for
                // emptiness.
                params.addBodyParameter("disContent",etEvaluateMsg.getText().toString());
                params.addBodyParameter("disShopid",shopId);
                params.addBodyParameter("disProductid",dataBean.getProductId()+"");
                // Overall grade from ratingGrade, 1 to 5 as reported by the star bar, default 5.
                params.addBodyParameter("disScore",gradeScore+"");
                params.addBodyParameter("disOrderid",dataBean.getOrderId()+"");
                // One disItem parameter is added per selected tag id. Two selected tags with ids
                // "3" and "7" send disItem=3 and disItem=7. With none selected, no disItem is
                // sent.
                if (list.size() != 0) {
                    for (int j = 0; j <list.size(); j++) {
                        params.addBodyParameter("disItem", list.get(j)+"");
                    }
                }
                params.addBodyParameter("skuId",dataBean.getSkuId()+"");
                params.addBodyParameter("mid",dataBean.getMid()+"");

                MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                        "http://mall-open.store.example/router/rest/product/addProductDiscuss",
                        params, new RequestCallBack<Object>() {

                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                String resultMsg = responseInfo.result.toString();
                                LogU.d("ReadyToEvaluateActivity", "提交评价成功1：" + resultMsg);
                                if (resultMsg!=null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultMsg);
                                        String state = jsonObject.getString("state");
                                        if ("0".equals(state)) {

                                            // The product review succeeded, so the shop review is
                                            // posted next; its response closes the dialog and
                                            // finishes the screen.
                                            sumbitShopEvaluate(shopId);

                                        } else {
                                            // A non-"0" state ends the chain here with a retry
                                            // message.
                                            closeProgressDialog();
                                            Toast.makeText(ReadyToEvaluateActivity.this, "提交评价失败，请稍后重试", Toast.LENGTH_SHORT).show();

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }


                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                LogU.d("ReadyToEvaluateActivity", "提交评价失败：" + msg);
                                closeProgressDialog();
                            }
                        });

        }else{
            Toast.makeText(ReadyToEvaluateActivity.this, "输入信息不完整哦~", Toast.LENGTH_SHORT).show();

        }
    }


    private void getShopId() {

        // Blank or whitespace-only text stops submission with a prompt, before any request or
        // dialog.
        String feedBackMsg = etEvaluateMsg.getText().toString().trim();
        if(TextUtils.isEmpty(feedBackMsg)){
            Toast.makeText(ReadyToEvaluateActivity.this, "您还没有填评价信息哦~", Toast.LENGTH_SHORT).show();
        }else {
            //根据公司id查询店铺id
            String companyId = dataBean.getmCompanyId();
            // The shop is found from the order line's company id; with no company id, nothing
            // happens and no dialog is shown.
            if (companyId != null) {

                RequestParams params=new RequestParams();
                params.addBodyParameter("appKey", "12345");
                params.addBodyParameter("channelId", "45");
                params.addBodyParameter("mid", companyId);

                // The dialog opens before the first request. Every failure path in the chain
                // closes it, and so does the final success.
                showProgressDialog();

                MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                        "http://mall-open.store.example/router/rest/shop/getMemberShopFilter",
                        params, new RequestCallBack<Object>() {

                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                String resultMsg = responseInfo.result.toString();
                                LogU.d("ReadyToEvaluateActivity", "店铺id成功：" + resultMsg);
                                if (resultMsg != null) {
                                    Gson gson = new Gson();
                                    ShopMsg shopMsg = gson.fromJson(resultMsg, ShopMsg.class);
                                    // Needs state "0" and a non-empty data list; otherwise the
                                    // user sees the retry toast and the dialog closes.
                                    if (shopMsg != null && "0".equals(shopMsg.getState()) && shopMsg.getData().size() != 0) {
                                        // Only the first shop is used; its id is turned into a
                                        // string by concatenation and passed on to submitEvaluate.
                                        String shopId = "" + shopMsg.getData().get(0).getId();
                                        LogU.d("ReadyToEvaluateActivity", "店铺id成功++++：" + shopId);
                                        if (shopId != null) {
                                            submitEvaluate(shopId);
                                        }
                                    } else {
                                        Toast.makeText(ReadyToEvaluateActivity.this, "获取店铺id失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                                        closeProgressDialog();
                                    }
                                }else{
                                    Toast.makeText(ReadyToEvaluateActivity.this, "获取店铺id失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                                    closeProgressDialog();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                LogU.d("ReadyToEvaluateActivity", "店铺id失败：" + msg);
                                Toast.makeText(ReadyToEvaluateActivity.this, "获取店铺id失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                                closeProgressDialog();
                            }
                        });


            }
        }
    }


    /**
     * 提交店铺评价信息
     * @param shopId 店铺id
     */
    private void sumbitShopEvaluate(String shopId) {
        if (dataBean != null) {

            // Same anonymity rule as the product review: 1 if the box is checked, 0 otherwise.
            int isAnonymity=0;
            if (cbIsAnonymity.isChecked()) {
                isAnonymity = 1;
            }

            RequestParams params=new RequestParams();
            params.addBodyParameter("appKey", "12345");
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("disAnon",String.valueOf(isAnonymity));
            // The three shop scores are joined as key-score pairs with fixed keys 10, 11 and 12
            // for describe, speed and attitude. Scores of 4, 5 and 3 give "10-4,11-5,12-3".
            params.addBodyParameter("indexStr","10"+"-"+describeScore+","+"11"+"-"+speedScore+","+"12"+"-"+attitudeScore);
            params.addBodyParameter("disShopid",shopId);
            params.addBodyParameter("disOrderid",dataBean.getOrderId()+"");
            // Posts the shop review after the product review succeeds. The order line's mid is
            // passed as-is here, while the product review appended an empty string to it.
            params.addBodyParameter("mid",dataBean.getMid());

            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://mall-open.store.example/router/rest/product/addShopDiscuss",
                    params, new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            String resultMsg = responseInfo.result.toString();
                            LogU.d("ReadyToEvaluateActivity", "店铺评价提交成功：" + resultMsg);
                            if (resultMsg!=null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(resultMsg);
                                    String state = jsonObject.getString("state");
                                    // State "0" is the only success: the dialog closes, the
                                    // broadcast goes out, and the screen finishes. Any other state
                                    // shows a retry toast.
                                    if ("0".equals(state)) {
                                        Toast.makeText(ReadyToEvaluateActivity.this, "提交评价成功", Toast.LENGTH_SHORT).show();
                                        closeProgressDialog();
                                        // Sent before finish so that any registered receiver for
                                        // this action can refresh; the review is complete at this
                                        // point.
                                        sendBroad();
                                        ReadyToEvaluateActivity.this.finish();

                                    } else {
                                        Toast.makeText(ReadyToEvaluateActivity.this, "提交评价失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                        closeProgressDialog();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogU.d("ReadyToEvaluateActivity", "店铺评价提交失败：" + msg);
                            Toast.makeText(ReadyToEvaluateActivity.this, "店铺评价提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                            closeProgressDialog();
                        }
                    });


        }
    }

    // 发送广播
    private void sendBroad() {
        // Sends a broadcast with the action "com.android.broadcast.RECEIVER_ACTION" and an
        // "update" extra. Any receiver registered for that action gets it.
        Intent intent = new Intent();
        intent.putExtra("update", "update");
        intent.setAction("com.android.broadcast.RECEIVER_ACTION");
        sendBroadcast(intent);
    }



}
