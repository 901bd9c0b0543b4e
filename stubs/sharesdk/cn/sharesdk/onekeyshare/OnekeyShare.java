/* Stand-in for ShareSDK (stubs/sharesdk): the sign-in and share service is not available here; a plain replacement of the members the app calls. Sharing shows nothing. */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {

    /**
     * The setters only collect values into this map, whereas the real OnekeyShare passes them to
     * the share menu that show() opens.
     */
    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", Boolean.TRUE);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    /** The share menu: the stand-in shows nothing. */
    public void show(Context context) {
    }
}
