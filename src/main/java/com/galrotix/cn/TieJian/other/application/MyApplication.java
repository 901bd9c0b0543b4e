/*
 * Sets up process-wide state when the app starts. It opens the database and initialises
 * SharedUtil, then restores the login flag and cached account fields from shared preferences into
 * public static fields. It then builds the shared BitmapUtils, HttpUtils and ImageLoader instances
 * that other classes read through those statics, as HeadView does with httpUtils. SharedUtil.init
 * must come before any SharedUtil.getString call, so onCreate runs it before the login lookup and
 * getShareInfo. The static account fields act as a global session: getShareInfo fills them,
 * clearData empties them, and onTerminate closes the database opened in onCreate.
 */
package com.galrotix.cn.TieJian.other.application;

import android.app.Application;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.utils.DbHelperManager;
import com.galrotix.cn.TieJian.other.utils.ImageLoader;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;

public class MyApplication extends Application {

    /**
     * Built in initBitmapUtils; it stays null until onCreate has reached that step.
     */
    public static BitmapUtils bitmapUtils;
    /**
     * Assigned true on every start in onCreate, whatever it was before.
     */
    public static boolean isDebug;

    /**
     * Built in configUtils; anything sending through it, such as HeadView.loadDatas, needs
     * onCreate to have finished first.
     */
    public static HttpUtils httpUtils;
    //判断用户是否已经登录
    public static int flagLogin;
    //声明图片加载工具类
    public static ImageLoader mImageLoader;
    //声明几个常用字段
    public static String mMid = null;           //用户id
    public static String mName = null;          //用户昵称
    public static String mAccountId = null;     //accountId
    public static String mAccount = null;       //用户名
    public static String mPassword = null;      //密码
    public static String mChannelId = null;     //渠道ID
    public static String mMType = null;         //mType
    public static String mTempMobile = null;    //临时用户手机号
    /**
     * Starts as "0", but clearData sets it to null, so after a clear readers see null rather than
     * "0".
     */
    public static String vipBalance="0";            //vip余额
    public static String coins=null;               //金币数量
    public static String integral=null;            //积分数量
    public static String capital=null;             //拓展卷数量
    public static String orderId = null;        //当前订单id
    @Override
    public void onCreate() {
        super.onCreate();

        //初始化数据库
        DbHelperManager.getInstance(getApplicationContext()).open();

        //需要开关开发模式,直接在此改变状态
        isDebug=true;

        //初始化SharedPreferences工具
        SharedUtil.init(getApplicationContext());

        //初始化是否登录标志位
        String login = SharedUtil.getString("login");
        // Comparing from the literal means a null value simply yields false, and only the exact
        // string "login" counts as logged in.
        if ("login".equals(login)){
            flagLogin=1;
        }else{
            flagLogin=0;
        }
        LogU.d("MyApplication",""+flagLogin);
        // getShareInfo assigns flagLogin again, so the value set above lasts only until this call.
        // The final flag is 1 only if the seven account keys are also present.
        getShareInfo();

        initBitmapUtils();

        configUtils();

        mImageLoader=ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }


    private void initBitmapUtils() {
        //缓存内存大小
        int cacheSize =(int) (Runtime.getRuntime().maxMemory()/8);
        //设置磁盘缓存地址
        bitmapUtils = new BitmapUtils(getApplicationContext(), Environment.getExternalStorageDirectory().getPath(),cacheSize);
        //工具类配置：线程池
        bitmapUtils.configThreadPoolSize(4);
        //加载失败后显示的图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_show_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_show_image);
        //连接超时时间
        bitmapUtils.configDefaultConnectTimeout(30*1000);
        bitmapUtils.configDefaultBitmapMaxSize(300,300);
    }

    /**
     * HTTP client shared through the static field: 4 request threads, 3 retries, UTF-8 response
     * text and a 30000 ms timeout.
     */
    private void configUtils(){
        httpUtils=new HttpUtils();
        //请求线程池
        httpUtils.configRequestThreadPoolSize(4);
        //重连次数
        httpUtils.configRequestRetryCount(3);
        //请求编码
        httpUtils.configResponseTextCharset("utf-8");
        //连接超时时间
        httpUtils.configTimeout(30*1000);
    }

    @Override
    public void onTerminate() {
        // Closes the database instance that onCreate opened, before the framework's own teardown.
        DbHelperManager.getInstance(this).close();
        super.onTerminate();
    }

    /**
     * Copies the saved session into the statics only when mid, nick_name, accountId, account,
     * password, channelId and mType are all non-null and login equals "login". Otherwise it sets
     * flagLogin to 0 and leaves the statics as they were. tempMobile is not part of the check, so
     * it can be copied as null.
     */
    private void getShareInfo() {
        String s_mid = SharedUtil.getString("mid");
        LogU.d("getShareInfo",s_mid);
        String nick_name = SharedUtil.getString("nick_name");
        String s_accountId = SharedUtil.getString("accountId");
        String s_account = SharedUtil.getString("account");
        String s_password = SharedUtil.getString("password");
        String s_channelId = SharedUtil.getString("channelId");
        String s_mType = SharedUtil.getString("mType");
        String s_login = SharedUtil.getString("login");
        String tempMobile = SharedUtil.getString("tempMobile");
        // Example: all seven keys are stored but login holds any other value, so flagLogin becomes
        // 0 and none of the fields are copied.
        if(s_mid==null||nick_name==null||s_accountId==null||
                s_account==null||s_password==null||
                s_channelId==null||s_mType==null||!"login".equals(s_login)) {
            flagLogin = 0;
        }else{
            flagLogin=1;
            mMid = s_mid;
            mName = nick_name;
            mAccount = s_account;
            mAccountId = s_accountId;
            mPassword = s_password;
            mChannelId = s_channelId;
            mMType = s_mType;
            mTempMobile=tempMobile;
        }
    }
    /**
     * Nulls the in-memory session fields only. It changes neither flagLogin nor the stored
     * preferences, so callers must reset those separately.
     */
    public static void clearData(){
            mMid = null;
            mName = null;
            mAccount = null;
            mAccountId = null;
            mPassword = null;
            mChannelId = null;
            mMType = null;

            vipBalance = null;
            coins = null;
            integral = null;
            capital = null;

            mTempMobile = null;
            orderId = null;
    }
}
