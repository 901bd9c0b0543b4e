/* Stand-in for ShareSDK (stubs/sharesdk): the sign-in and share service is not available here; a plain replacement of the members the app calls. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/** Hands out one Platform per name (so a sign-in made on LoginActivity is seen by SettingActivity's logout). */
public class ShareSDK {

    private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    /**
     * This stub does nothing here, whereas the real ShareSDK sets itself up for the given context.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
