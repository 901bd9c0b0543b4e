/*
 * Checks MainActivity's bottom tabs. When logged out, the cart and "my" tabs start LoginActivity
 * instead of switching, and the previously checked tab stays checked. When logged in, both tabs
 * show their fragments, and a "shop" extra opens the cart first. A back press shows a toast the
 * first time and exits the process the second time. Fragments are found by a tag equal to their
 * class name.
 */
package com.galrotix.cn.TieJian.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.fragment.ClassifyFragment;
import com.galrotix.cn.TieJian.homepage.fragment.HomeFragment;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.my.fragment.MyFragment;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.shoppingcart.fragment.ShoppingCartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class MainTabsTest extends AppTestCase {

    /**
     * A tab counts as shown only when its fragment is added and not hidden, so a fragment that was
     * switched away from but kept in the manager does not match.
     */
    private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        return f != null && f.isAdded() && !f.isHidden();
    }

    @Test
    public void loggedOutCartAndMyGoThroughLoginAndTheTabStays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(main, HomeFragment.class));
        main.findViewById(R.id.rb_classify).performClick();
        waitFor(() -> shown(main, ClassifyFragment.class));

        main.findViewById(R.id.rb_shopping).performClick();
        // The cart tab starts LoginActivity instead of showing the cart.
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Only the cart tab sends jump "shopcar" to the login; the "my" tab below sends no jump.
        assertEquals("shopcar", login.getStringExtra("jump"));
        // The radio group stays on the classify tab rather than moving to the tab that needed a
        // login.
        assertEquals(R.id.rb_classify, main.rgHome.getCheckedRadioButtonId());

        // the same tab again, after backing out of the login
        main.findViewById(R.id.rb_my).performClick();
        login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(login.getStringExtra("jump"));
        // A second click on the same tab starts LoginActivity again, which shows the tab never
        // switched to "my".
        main.findViewById(R.id.rb_my).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void loggedInShowsCartAndMyAndTheCartExtraOpensTheCart() {
        loginAs(1);
        Intent intent = new Intent().putExtra("shop", "shop");
        // With member 1 logged in and the "shop" extra set, the activity opens on the cart
        // fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> shown(main, ShoppingCartFragment.class));
        main.findViewById(R.id.rb_my).performClick();
        waitFor(() -> shown(main, MyFragment.class));
        // Logged in, the "my" tab switches in place and starts no other activity.
        assertNull(nextStarted(main));
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit prompt toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出TieJian", ShadowToast.getTextOfLatestToast());
        SecurityManager old = System.getSecurityManager();
        // This manager allows every permission but throws on exit, so the second back press's
        // System.exit comes back as a SecurityException carrying the status instead of stopping
        // the JVM; allowing every permission also lets the old manager be put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException e) {
            // The process would exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier manager is restored even when the assertions fail, so later tests can
            // exit normally.
            System.setSecurityManager(old);
        }
        // The activity is finishing by the time it calls exit.
        assertTrue(main.isFinishing());
    }
}
