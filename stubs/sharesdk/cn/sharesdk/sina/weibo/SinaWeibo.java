/* Stand-in for ShareSDK (stubs/sharesdk): the sign-in and share service is not available here; a plain replacement of the members the app calls. */
package cn.sharesdk.sina.weibo;

/**
 * Unlike the real SinaWeibo, this class does not extend Platform and keeps only the name.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
