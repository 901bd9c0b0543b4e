/*
 * Customizes the ShareSDK third-party authorization page by hiding the ShareSDK logo once the base
 * page is created.
 */
package com.galrotix.cn.TieJian.classify.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * 重写第三方登录页面适配器
 *
 * @see AuthorizeAdapter 第三方登录页面适配器
 */
public class MyShareAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        super.onCreate();
        hideShareSDKLogo();
    }
}
