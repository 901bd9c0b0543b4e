/* Stand-in for ShareSDK (stubs/sharesdk): the sign-in and share service is not available here; a plain replacement of the members the app calls. */
package cn.sharesdk.tencent.qq;

/**
 * Unlike the real QQ, this class does not extend Platform and keeps only the name.
 */
public class QQ {
    public static final String NAME = "QQ";
}
