/* Stand-in for ShareSDK (stubs/sharesdk): the sign-in and share service is not available here; a plain replacement of the members the app calls. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
