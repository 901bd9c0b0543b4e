/*
 * Hosts FindFragment in the fl_public container and finishes when the header's left area is
 * tapped. The fragment is placed through BaseActivity's fragmentManager helper only after
 * setContentView, since the container must exist first.
 */
package com.galrotix.cn.TieJian.find.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.find.fragment.FindFragment;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;

/**
 * 发现: 菜单"发现"打开的界面, 显示FindFragment
 */
public class PublicActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public);
        findViewById(R.id.rl_common_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragmentManager(R.id.fl_public, FindFragment.class);
    }
}
