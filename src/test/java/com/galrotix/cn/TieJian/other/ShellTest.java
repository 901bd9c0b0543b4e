/*
 * Checks behaviour shared across screens: the top-right pop menu of PublicActivity, and the
 * network notices GuideActivity gives from the connectivity state. Network states are set on
 * Robolectric's ConnectivityManager shadow before each activity is built, so onCreate and onResume
 * read them.
 */
package com.galrotix.cn.TieJian.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.find.ui.activities.PublicActivity;
import com.galrotix.cn.TieJian.other.activity.GuideActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class ShellTest extends AppTestCase {

    @Test
    public void topRightMenuOpensHomeDiscoverAndCart() {
        PublicActivity activity = Robolectric.buildActivity(PublicActivity.class).setup().get();
        // Items 1 and 3 open MainActivity and item 2 opens PublicActivity; only item 3 adds shop =
        // "shop", the extra that makes MainActivity open on the cart.
        String[] expected = {MainActivity.class.getName(), PublicActivity.class.getName(), MainActivity.class.getName()};
        int[] items = {R.id.ly_item1, R.id.ly_item2, R.id.ly_item3};
        for (int i = 0; i < items.length; i++) {
            // The menu is shown again before each item is clicked, and each click is checked
            // against the intent it starts.
            activity.showPopMenu(activity, R.id.tv_common_centre);
            activity.popupMenu.getContentView().findViewById(items[i]).performClick();
            Intent next = nextStarted(activity);
            assertEquals(expected[i], next.getComponent().getClassName());
            assertEquals(i == 2 ? "shop" : null, next.getStringExtra("shop"));
        }
    }

    @Test
    public void networkNoticesOnResume() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No Wi-Fi and a connected mobile network: resuming shows the mobile data warning toast.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(GuideActivity.class).setup();
        assertEquals("设备已切换到数据流量，请注意套餐资费！", ShadowToast.getTextOfLatestToast());

        // no network at all: the toast on resume, and the settings prompt from onCreate
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no network at all, both the resume toast and the settings dialog appear.
        GuideActivity offline = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("网络断开，请检查您的网络!", ShadowToast.getTextOfLatestToast());
        // DialogUtils keeps its open dialog in a static field, which the test reads directly.
        TextView title = DialogUtils.dialog.findViewById(R.id.tv_title);
        assertEquals("网络不可用，是否去设置？", title.getText().toString());
        DialogUtils.dialog.findViewById(R.id.tv_ok).performClick();
        // The dialog's OK button starts the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(offline).getAction());
        // That button also clears the static dialog field back to null.
        assertNull(DialogUtils.dialog);
    }
}
