/*
 * A bare activity that only inflates the activity_shimmer layout and adds no behaviour of its own.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galrotix.cn.TieJian.R;

public class ShimmerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shimmer);
    }
}
