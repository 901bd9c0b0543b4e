/* Stand-in for ShareSDK (stubs/sharesdk): the sign-in and share service is not available here; a plain replacement of the members the app calls. */
package cn.sharesdk.framework.authorize;

/** The authorization page's adapter: no page is shown by the stand-in. */
public class AuthorizeAdapter {

    private boolean logoHidden;

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
        logoHidden = true;
    }
}
