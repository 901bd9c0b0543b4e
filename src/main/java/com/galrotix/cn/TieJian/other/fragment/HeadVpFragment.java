/*
 * Shows one advertising image. initDatas takes a HomeAdUse from the fragment arguments, loads its
 * image address into the view with Picasso and keeps its link. A click then opens the goods detail
 * page with that link as the product id.
 */
package com.galrotix.cn.TieJian.other.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.homepage.entity.HomeAdUse;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

public class HeadVpFragment extends BaseFragment {
    private ImageView ivHead;
    private String link1;

    @Override
    protected int getLayout() {
        return R.layout.fragment_headvp;
    }

    @Override
    protected void initViews() {
        ivHead = (ImageView) root.findViewById(R.id.civ_headvp);
    }

    @Override
    protected void initEvents() {
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing while link1 is null or empty, so a HomeAdUse whose link is ""
                // leaves the image inert.
                if (!"".equals(link1) && link1 != null) {
                    Intent intent = new Intent();
                    LogU.d("hhh",link1);
                    intent.setClass(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("productId",link1);
                    getActivity().startActivity(intent);

                }
            }
        });
    }

    @Override
    protected void initDatas() {
        Bundle bundle = getArguments();
        // The arguments must hold a HomeAdUse under the key datas. Neither the bundle nor the
        // object is checked before use.
        HomeAdUse homeAdUse= (HomeAdUse) bundle.getSerializable("datas");

        link1 = homeAdUse.getLink();

        LogU.d("initDtas11",link1);
        // The same drawable serves as the placeholder while loading and as the image shown when
        // loading fails.
        Picasso.with(getActivity())
                .load(
                       homeAdUse.getUrl()
                )
                .placeholder(R.drawable.default_show_image)
                .error(R.drawable.default_show_image)
                .into(ivHead);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogU.d("wocao","onDestroyView() 被调用");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogU.d("wocao","onDestroy() 被调用");
    }
}
