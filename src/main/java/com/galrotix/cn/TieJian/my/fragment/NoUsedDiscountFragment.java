/*
 * Lists the member's coupons, requested with isActivate 1, in a pull-to-refresh list filled ten
 * per page from the coupon endpoint. initDatas enables both pull directions, sends the request for
 * page 0 and attaches the adapter. A pull-down resets to page 0 and replaces the adapter's data; a
 * pull-up advances pageIndex and appends. Each response is parsed with Gson and reaches the
 * adapter only when state is "0" and the list is non-empty. The refresh indicator is stopped after
 * a non-null response and on failure.
 */
package com.galrotix.cn.TieJian.my.fragment;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.adapter.NoUsedDiscountAdapter;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

public class NoUsedDiscountFragment extends BaseFragment {
    private PullToRefreshListView lvIncomeInfo;
    /**
     * Sent as pageSize on every request, so each page holds at most ten coupons.
     */
    private int pageSize=10;
    /**
     * The last page requested. Starts at 0, is incremented before each pull-up and reset to 0 by
     * pull-down.
     */
    private int pageIndex=0;
    private int flag=1;//0的时候创建新的、1的时候添加
    /**
     * Sent unchanged as the isActivate filter on every request.
     */
    private int isActivate=1;
    private List<DiscountCoupon.DataBean> listData;
    private NoUsedDiscountAdapter noUsedDiscountAdapter;
    @Override
    protected int getLayout() {
        return R.layout.fragment_no_used_discount;
    }

    @Override
    protected void initViews() {
        lvIncomeInfo= (PullToRefreshListView) root.findViewById(R.id.lv_no_user_pull);

    }

    @Override
    protected void initEvents() {
        setLvListener();
    }

    @Override
    protected void initDatas() {
        //初始化listview
        initListView();
        listData = new ArrayList<>();
        //加载数据
        requestDiscountCoupon(0,0);
        noUsedDiscountAdapter = new NoUsedDiscountAdapter(getActivity(),1);
        lvIncomeInfo.setAdapter(noUsedDiscountAdapter);
    }

    //请求优惠券
    private void requestDiscountCoupon(int page,int tag){
        //请求参数
        RequestParams params = new RequestParams();
        // page is sent as pageIndex, and tag passes through to the parser: 0 replaces the
        // adapter's data, 1 appends to it.
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        params.addBodyParameter("pageSize", pageSize+"");
        params.addBodyParameter("pageIndex",page+"");
        params.addBodyParameter("isActivate",isActivate+"");

        String strurl="http://mall-open.sandbox.example/router/rest/coupons/getCouponsByMid";
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, strurl, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String s=responseInfo.result.toString();
                LogU.d(NoUsedDiscountFragment.class.getSimpleName(),"下载数据成功："+s);
                //解析json
                jsonByDiscountCoupon(s,tag);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d(NoUsedDiscountFragment.class.getSimpleName(),"下载数据失败："+msg);
                // Stops the pull indicator even though no data arrived, so the list can be pulled
                // again.
                lvIncomeInfo.onRefreshComplete();
            }
        });
    }

    private void jsonByDiscountCoupon(String datas,int tag){
        if(datas!=null){
            DiscountCoupon discountCoupon=null;
            try {
                // A JsonParseException is logged and leaves discountCoupon null, which the state
                // check below skips.
                discountCoupon=new Gson().fromJson(datas,DiscountCoupon.class);
            } catch (JsonParseException e) {
                LogU.d(NoUsedDiscountFragment.class.getSimpleName(),"解析数据失败："+e.getMessage());
            }
            if(discountCoupon!=null&&"0".equals(discountCoupon.getState())){
                //判断是否有数据
                if(discountCoupon.getData()==null||discountCoupon.getData().size()==0){
                   //没有数据
                }else{
                    List<DiscountCoupon.DataBean> data = discountCoupon.getData();
                    // tag 0 calls setDatas and tag 1 calls addDatas; the append branch also needs
                    // listData, set in initDatas. An empty page matches neither branch and leaves
                    // the adapter as it was.
                    if(data!=null&&tag==0){
                        //设置数据
                        noUsedDiscountAdapter.setDatas(data);
                    }else if(listData!=null&&tag==1){
                        //添加数据
                        noUsedDiscountAdapter.addDatas(data);
                    }

                }
            }
            lvIncomeInfo.onRefreshComplete();
        }
    }

    private void initListView() {
        // BOTH enables pull-down and pull-up, which the two listener methods handle.
        lvIncomeInfo.setMode(PullToRefreshBase.Mode.BOTH);

    }

    private void setLvListener() {
        lvIncomeInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down sets pageIndex back to 0 and requests page 0 with tag 0, so the
                // response replaces the list. For example, after pages 0, 1 and 2 were loaded,
                // pageIndex goes from 2 to 0.
                listData.clear();
                noUsedDiscountAdapter.notifyDataSetChanged();
                pageIndex=0;
                requestDiscountCoupon(0,0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments before requesting, so from page 0 the next pull-up asks for page 1
                // and appends it.
                pageIndex++;
                requestDiscountCoupon(pageIndex,1);
            }


        });
    }

}
