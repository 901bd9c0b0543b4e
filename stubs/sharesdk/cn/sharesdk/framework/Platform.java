/* Stand-in for ShareSDK (stubs/sharesdk): the sign-in and share service is not available here; a plain replacement of the members the app calls.
 * Authorizing completes with the user that the system properties sharesdk.user.id and sharesdk.user.nickname name
 * (optional: sharesdk.user.avatar), and fails via onError when they are unset. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;
    private boolean valid;
    /** authorize() and showUser() answer once, asynchronously like the real SDK; calls made while an answer is pending join it. */
    private boolean pending;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return valid;
    }

    public void removeAccount() {
        valid = false;
    }

    /**
     * Unlike the real ShareSDK, no authorization page or client app opens here, and success is
     * reported with ACTION_USER_INFOR rather than ACTION_AUTHORIZING.
     */
    public void authorize() {
        answer();
    }

    /**
     * The account argument is ignored in this stub, whereas the real ShareSDK fetches that
     * account's profile.
     */
    public void showUser(String account) {
        answer();
    }

    private synchronized void answer() {
        if (pending) {
            return;
        }
        pending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private void deliver() {
        synchronized (this) {
            pending = false;
        }
        String id = System.getProperty("sharesdk.user.id");
        String nickname = System.getProperty("sharesdk.user.nickname");
        PlatformActionListener l = listener;
        if (id == null || id.isEmpty() || nickname == null || nickname.isEmpty()) {
            valid = false;
            if (l != null) {
                l.onError(this, ACTION_AUTHORIZING, new IllegalStateException(name + ": authorization failed (no user)"));
            }
            return;
        }
        valid = true;
        String avatar = System.getProperty("sharesdk.user.avatar", "http://sns.example/avatar/" + id + ".jpg");
        HashMap<String, Object> res = new HashMap<String, Object>();
        if ("Wechat".equals(name)) {
            res.put("unionid", id);
            res.put("openid", id);
            res.put("nickname", nickname);
            res.put("headimgurl", avatar);
        } else if ("QQ".equals(name)) {
            res.put("nickname", nickname);
            res.put("figureurl_qq_1", avatar);
        } else {
            res.put("id", id);
            res.put("name", nickname);
            res.put("avatar_hd", avatar);
        }
        if (l != null) {
            l.onComplete(this, ACTION_USER_INFOR, res);
        }
    }
}
