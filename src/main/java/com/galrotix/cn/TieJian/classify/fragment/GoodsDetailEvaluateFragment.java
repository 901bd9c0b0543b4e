/*
 * Shows a product's reviews in four tabs (all, good, medium, bad), each backed by its own child
 * fragment, with a count above each tab. The host GoodsDetailActivity supplies the product, whose
 * id and member id feed one POST request made when the page becomes visible. The reply is parsed
 * into four count fields, which are then written into the count TextViews. Tapping a count checks
 * the matching RadioButton; onCheckedChanged then swaps the child fragment through fragmentManager
 * and moves the red highlight through setTextSelect, so both kinds of tap end in the same tab
 * switch.
 */
package com.galrotix.cn.TieJian.classify.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情评价
 */
public class GoodsDetailEvaluateFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Child fragment manager that holds the tab fragments, so they live inside this fragment
     * rather than in the activity.
     */
    private FragmentManager fm;
    private RadioGroup evaluateNav;
    private Goods goods;
    private TextView evaluate_all_num;
    private TextView evaluate_nice_num;
    private TextView evaluate_medium_num;
    private TextView evaluate_bad_num;
    /**
     * Tab fragment currently visible; fragmentManager hides it before showing the next one.
     */
    private Fragment showFragment;
    @Override
    protected int getLayout() {
        return R.layout.fragment_goodsdetail_evaluate;
    }
    @Override
    protected void initViews() {
        fm = getChildFragmentManager();
        evaluateNav = ((RadioGroup)root.findViewById(R.id.evaluate_nav));
        //第一个RadioButton自动点击
        View childAt = evaluateNav.getChildAt(0);
        // This only checks the first button; the first tab's fragment and highlight are set
        // directly in the next lines.
        childAt.performClick();
        //默认加载所有评价fragmentAll
        fragmentManager(R.id.evaluate_layout, EvaluateAllFragment.class);
        //拿到个数TVs
        evaluate_all_num = (TextView) root.findViewById(R.id.evaluate_all_num);
        evaluate_nice_num = (TextView) root.findViewById(R.id.evaluate_nice_num);
        evaluate_medium_num = (TextView) root.findViewById(R.id.evaluate_medium_num);
        evaluate_bad_num = (TextView) root.findViewById(R.id.evaluate_bad_num);
        setTextSelect(R.id.evaluate_all_num);
        // The host must be a GoodsDetailActivity, or this cast throws ClassCastException.
        goods = ((GoodsDetailActivity) getActivity()).getGoods();

        // With no goods, memberId and goodsId keep their default 0, and the request sends those
        // zeros.
        if (goods != null) {
            memberId = goods.getMemberId();
            goodsId = goods.getId();
        }
    }
    @Override
    protected void initEvents() {
        evaluateNav.setOnCheckedChangeListener(this);
        evaluate_all_num.setOnClickListener(this);
        evaluate_bad_num.setOnClickListener(this);
        evaluate_medium_num.setOnClickListener(this);
        evaluate_nice_num.setOnClickListener(this);
    }
    @Override
    protected void initDatas() {
    }

    /**
     * Filled by parseEvaluateAllInfo and parseDisRate; they start at 0 and keep their last values
     * when a reply cannot be parsed.
     */
    private int allCount;
    private int niceEvaNum;
    private int mediumEvaNum;
    private int badEvaNum;
    private int memberId;
    private int goodsId;

    /**
     * This is set as soon as a request starts; a failed request clears it, so the counts are asked
     * again the next time the page shows.
     */
    private boolean isDid = false;//是否已请求过评价数据

    private void requestData() {
        // Set before sending, so another visibility change while this request is pending does not
        // start a second one.
        isDid = true;
        DialogUtils.showProgressDialog(getActivity(), "");
        RequestParams body = new RequestParams();
        String url = "http://mall-open.shop.example/router/rest/product/getEvaluationListByPid";
        body.addBodyParameter("channelId","45");
        body.addBodyParameter("id",String.valueOf(goodsId));
        body.addBodyParameter("memberId",String.valueOf(memberId));
        body.addBodyParameter("type", "1");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, body,new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DialogUtils.closeProgressDialog();
                String json = responseInfo.result.toString();
                LogU.d("GDEF商品评价All下载成功", responseInfo.result.toString());
                parseEvaluateAllInfo(json);
                // Runs whatever parsing did, so a reply with a non-zero state still redraws the
                // previous counts (all 0 on the first load).
                showEvaluationNum();
            }
            @Override
            public void onFailure(HttpException e, String s) {
                DialogUtils.closeProgressDialog();
                isDid = false;
                LogU.d("GDEF商品评价All下载失败", s);
            }
        });
    }
    //显示评价数目
    private void showEvaluationNum() {
        evaluate_all_num.setText(String.valueOf(allCount));
        evaluate_nice_num.setText(String.valueOf(niceEvaNum));
        evaluate_medium_num.setText(String.valueOf(mediumEvaNum));
        evaluate_bad_num.setText(String.valueOf(badEvaNum));
    }
    //解析评价all
    private void parseEvaluateAllInfo(String json) {
        try {
            JSONObject evaluateAll = new JSONObject(json);
            if(evaluateAll != null) {
                // Only state 0 is accepted; a missing or different state leaves every count
                // untouched. The expected shape is {state:0, data:{count:N,
                // disRate:{data:[...]}}}.
                if (evaluateAll.has("state") && 0 == evaluateAll.getInt("state")) {
                    if (evaluateAll.has("data")) {
                        JSONObject dataobj = evaluateAll.getJSONObject("data");
                        LogU.d("dataallCount", dataobj.toString());
                        // allCount is stored before disRate is read, so if disRate is missing or
                        // short, the total updates while the per-rating counts may keep old
                        // values.
                        allCount = dataobj.getInt("count");
                        LogU.d("dataallCount=====", ""+allCount);
                        JSONObject disratejson = dataobj.getJSONObject("disRate");
                        LogU.d("dataallCountdisratejson", disratejson.toString());
                        parseDisRate(disratejson);
                    }
                }
            }
        }catch (JSONException e){
            if (e!=null){
                LogU.d("parseEvaluateAllInfo解析有误",e.toString());
                e.printStackTrace();
            }
        }
    }
    //解析 good medium bad Number
    private void parseDisRate(JSONObject disRatejsonobj) throws JSONException {
        // Needs at least three entries, in the order good, medium, bad, each with an integer
        // "totle". With only two entries, niceEvaNum and mediumEvaNum are set, then
        // getJSONObject(2) throws, and badEvaNum keeps its old value.
        JSONArray disRatelist = disRatejsonobj.getJSONArray("data");
        //0:好评 1：中评  2：差评
        JSONObject jsonObject = disRatelist.getJSONObject(0);
        niceEvaNum = jsonObject.getInt("totle");
        LogU.d("niceEvaNum", ""+niceEvaNum);
        jsonObject= disRatelist.getJSONObject(1);
        mediumEvaNum = jsonObject.getInt("totle");
        jsonObject= disRatelist.getJSONObject(2);
        badEvaNum = jsonObject.getInt("totle");
    }
    private void getDatafromActivity() {
        goods = ((GoodsDetailActivity) getActivity()).getGoods();
    }
    //判断初始化片段
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case loads the child fragment for that tab and highlights its count; any other id
        // changes nothing.
        switch (checkedId) {
            case R.id.evaluate_all_rb:
                fragmentManager(R.id.evaluate_layout, EvaluateAllFragment.class);
                setTextSelect(R.id.evaluate_all_num);
                break;
            case R.id.evaluate_nice_rb:
                fragmentManager(R.id.evaluate_layout, EvaluateNiceFragment.class);
                setTextSelect(R.id.evaluate_nice_num);
                break;
            case R.id.evaluate_medium_rb:
                fragmentManager(R.id.evaluate_layout, EvaluateMediumFragment.class);
                setTextSelect(R.id.evaluate_medium_num);
                break;
            case R.id.evaluate_bad_rb:
                fragmentManager(R.id.evaluate_layout, EvaluateBadFragment.class);
                setTextSelect(R.id.evaluate_bad_num);
                break;
        }
    }

    /**
     * 片段管理类
     */
    public <T extends BaseFragment> void fragmentManager(int resid, Class<T> tClass) {
        // All changes go into one transaction: hide the current tab, then show or add the
        // requested one. For example, with All shown, picking Nice hides All and adds a new Nice
        // fragment; picking All again hides Nice and finds All by its tag, so it is shown again
        // instead of recreated.
        FragmentTransaction ft = fm.beginTransaction();
        // The class name is the tag, so a tab added once is found here again on later switches and
        // keeps its state.
        Fragment fragmentByTag = fm.findFragmentByTag(tClass.getName());
        if(showFragment != null) {
            ft.hide(showFragment);
        }
        if(fragmentByTag != null) {
            ft.show(fragmentByTag);
            showFragment = fragmentByTag;
        } else {
            BaseFragment f = BaseFragment.newInstance(tClass);
            ft.add(resid, f, tClass.getName());
            showFragment = f;
        }
        ft.commit();
    }
    //首次可见时请求评价数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Requests only when the page becomes visible and no request has been started or
        // succeeded; after a failure, isDid is false again, so the next visibility retries.
        if (isVisibleToUser && !isDid) {
            requestData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        //设置监听 RadioGroup 同步
        switch (v.getId()){
            case R.id.evaluate_all_num:
                evaluateNav.check(R.id.evaluate_all_rb);
                break;
            case R.id.evaluate_nice_num:
                evaluateNav.check(R.id.evaluate_nice_rb);
                break;
            case R.id.evaluate_medium_num:
                evaluateNav.check(R.id.evaluate_medium_rb);
                break;
            case R.id.evaluate_bad_num:
                evaluateNav.check(R.id.evaluate_bad_rb);
                break;
        }
    }

    /**
     * Resets all four counts to the normal color, then turns the one matching rId red; an id not
     * listed leaves all four in the normal color.
     */
    private void setTextSelect(int rId){
        //恢复非选中状态
        evaluate_nice_num.setTextColor(getResources().getColor(R.color.editable_text_color));
        evaluate_medium_num.setTextColor(getResources().getColor(R.color.editable_text_color));
        evaluate_bad_num.setTextColor(getResources().getColor(R.color.editable_text_color));
        evaluate_all_num.setTextColor(getResources().getColor(R.color.editable_text_color));
        //设置选中所要的textview
        if(R.id.evaluate_all_num == rId) {
            evaluate_all_num.setTextColor(getResources().getColor(R.color.colorPrimaryred));
        }else if(R.id.evaluate_bad_num == rId){
            evaluate_bad_num.setTextColor(getResources().getColor(R.color.colorPrimaryred));
        }else if(R.id.evaluate_medium_num == rId){
            evaluate_medium_num.setTextColor(getResources().getColor(R.color.colorPrimaryred));
        }else if(R.id.evaluate_nice_num == rId){
            evaluate_nice_num.setTextColor(getResources().getColor(R.color.colorPrimaryred));
        }
    }
}
