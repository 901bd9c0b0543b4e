/*
 * Opens ShareSDK's one-key share panel: it initializes the SDK with the context, fills an
 * OnekeyShare with title, image, links, text and comment, then shows it.
 */
package com.galrotix.cn.TieJian.classify.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 分享的工具类
 */
public class ShareUtils {
    public static void showOnekeyshare(Context context, String title, String imageUrl, String titleUrl, String text, String sdPatchImg, String wechatUrl, String commend, String qqZoneUrl) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);  //title标题
        oks.setImageUrl(imageUrl);//图片url
        oks.setTitleUrl(titleUrl);
        oks.setText(text);   //text是分享文本

        oks.setImagePath(sdPatchImg); //分享sdcard目录下的图片
        // The wechatUrl argument becomes the general share link.
        oks.setUrl(wechatUrl);
        oks.setComment(commend); //我对这条分享的评论
// 启动分享GUI
        oks.show(context);

    }
}
