/*
 * Shows the guide layout; tapping the start view opens MainActivity. finish() runs right after
 * startActivity, which removes the guide from the back stack so that Back from the main screen
 * does not return to it.
 */
package com.galrotix.cn.TieJian.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galrotix.cn.TieJian.R;

/**
 * 首次启动的引导页, 结束后进入主界面
 */
public class GuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.tv_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
