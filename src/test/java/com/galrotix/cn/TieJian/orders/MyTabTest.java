/*
 * Checks the My tab of MainActivity for member 1 after orders are placed and their statuses set
 * through OrdersTestCase helpers. Badge counts are read from each TipNumberView's drawn text, and
 * the login name and the static vipBalance are compared. Each entry is then clicked to see which
 * activity it starts. The 设置 entry is instead reached with a real touch at its laid-out position,
 * and a second test floods the store with unpaid copies to check the badge cap.
 */
package com.galrotix.cn.TieJian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.activity.MyProjectActivity;
import com.galrotix.cn.TieJian.my.activity.MyWalletActivity;
import com.galrotix.cn.TieJian.my.activity.SettingActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.TipNumberView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

public class MyTabTest extends OrdersTestCase {

    private Activity openMyTab() {
        // The "hasLog" extra set to "my" makes MainActivity open on the My tab instead of home.
        Intent intent = new Intent().putExtra("hasLog", "my");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The number the badge draws. */
    private static String badge(TipNumberView view) {
        // Reads the text the badge draws from the private field notifiText by reflection.
        return ReflectionHelpers.getField(view, "notifiText");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void myTabShowsNameBalanceAndCountsAndOpensEachEntry() {
        loginAs(1);
        // Three orders: two stay unpaid and the third is moved to status 2, so pay shows 2, take
        // shows 1 and delivery has nothing waiting.
        placeOrder();
        placeOrder();
        setStatus(placeOrder(), "2", "2");

        Activity main = openMyTab();
        TipNumberView pay = (TipNumberView) main.findViewById(R.id.tip_view_pay);
        TipNumberView take = (TipNumberView) main.findViewById(R.id.tip_view_take);
        TipNumberView deliver = (TipNumberView) main.findViewById(R.id.tip_view_delive);
        waitFor(() -> pay.getVisibility() == View.VISIBLE);
        assertEquals("2", badge(pay));
        assertEquals("1", badge(take));
        // A zero count leaves the badge INVISIBLE rather than drawing 0.
        assertEquals(View.INVISIBLE, deliver.getVisibility());
        assertEquals("13800138000", ((TextView) main.findViewById(R.id.tv_login)).getText().toString());
        assertEquals("500.0", MyApplication.vipBalance);

        main.findViewById(R.id.ll_ready_to_deliver_goods).performClick();
        Intent orders = nextStarted(main);
        assertEquals(AllOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The ready-to-deliver entry opens AllOrderActivity at tab index 2.
        assertEquals(2, orders.getIntExtra("index", 0));
        main.findViewById(R.id.rl_my_wallet).performClick();
        assertEquals(MyWalletActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // 工程管理 opens the member's projects
        main.findViewById(R.id.ll_project).performClick();
        assertEquals(MyProjectActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // on a phone-sized screen 设置 is laid out within the screen and takes a tap at its place
        View setting = main.findViewById(R.id.ll_setting);
        // Instead of performClick, the tap goes to the decor view at the centre of ll_setting, so
        // it lands only if layout put the row inside the w360dp-h640dp window.
        View window = main.getWindow().getDecorView();
        int[] at = new int[2];
        setting.getLocationInWindow(at);
        float x = at[0] + setting.getWidth() / 2f;
        float y = at[1] + setting.getHeight() / 2f;
        // A zero height, or a centre below the window's bottom edge, would mean the row is off
        // screen and the touch would miss it.
        assertTrue(setting.getHeight() > 0 && y < window.getHeight());
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The looper is idled so that the click from the down and up pair is handled before the
        // started activity is read.
        idleFor(100);
        assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void badgesCapAt99AndHideWhenNothingWaits() {
        loginAs(1);
        String id = placeOrder();
        // Copies are added while the store's lock is held, each with a fresh id from nextId;
        // together with the original that makes 121 unpaid orders.
        synchronized (store()) {
            for (int i = 0; i < 120; i++) {
                JsonObject copy = order(id).deepCopy();
                copy.addProperty("id", String.valueOf(store().nextId("orders")));
                store().table("orders").add(copy);
            }
        }
        Activity main = openMyTab();
        TipNumberView pay = (TipNumberView) main.findViewById(R.id.tip_view_pay);
        waitFor(() -> pay.getVisibility() == View.VISIBLE);
        // Counts above 99 are drawn as 99+, so 121 shows as 99+.
        assertEquals("99+", badge(pay));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tip_view_take).getVisibility());
    }
}
