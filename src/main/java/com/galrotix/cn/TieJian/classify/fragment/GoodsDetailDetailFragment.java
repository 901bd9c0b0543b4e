/*
 * Shows a product's HTML detail description in a WebView. initViews finds the WebView and applies
 * the InitWebView settings, then initDatas takes the Goods from the hosting GoodsDetailActivity
 * and loads its detailDesc with a viewport meta tag placed in front.
 */
package com.galrotix.cn.TieJian.classify.fragment;

import android.webkit.WebView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.InitWebView;
import com.galrotix.cn.TieJian.other.utils.LogU;

public class GoodsDetailDetailFragment extends BaseFragment {

    private WebView mWebiew;
    private Goods goods;
    private String htmlDetail;

    @Override
    protected int getLayout() {
        LogU.d("Fradetail");
        return R.layout.fragment_goodsdetail_detail;
    }

    @Override
    protected void initViews() {
        mWebiew = (WebView) root.findViewById(R.id.web_goodsdetail);
        initWebviewSettings(mWebiew);
    }

    private void initWebviewSettings(WebView mWebview) {
        InitWebView.initWeb(mWebview);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initDatas() {
        // The host must be a GoodsDetailActivity; with null goods the WebView is left empty.
        goods = ((GoodsDetailActivity) getActivity()).getGoods();
        if(goods!=null){
            // The viewport tag starts the page at 0.45 scale and lets the user zoom between 0.25
            // and 1.0.
            htmlDetail = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.45," +
                    "maximum-scale=1.0, minimum-scale=0.25, user-scalable=yes\" />"+goods.getDetailDesc();
            // A null base URL and history URL load the string as UTF-8 HTML directly, without
            // fetching a page.
            mWebiew.loadDataWithBaseURL(null, htmlDetail,"text/html", "UTF-8", null);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
