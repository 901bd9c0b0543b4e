package com.galrotix.cn.TieJian.my.activity;

import com.galrotix.cn.TieJian.other.activity.BaseActivity;

/** TEMPORARY development scaffold (build/scaffold): lets DialogUtils compile until the real LoginActivity does. The issue-3 developer deletes it when bringing LoginActivity in. */
public class LoginActivity extends BaseActivity {
}
