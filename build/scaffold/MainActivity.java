package com.galrotix.cn.TieJian.other.activity;

/** TEMPORARY development scaffold (build/scaffold): lets BaseActivity compile until the real MainActivity does. Deleted then. */
public class MainActivity extends BaseActivity {
}
