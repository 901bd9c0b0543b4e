/*
 * Checks the launch flow. A first WelcomeActivity finishes after its delay and starts
 * GuideActivity, and the guide's start button opens MainActivity. A second WelcomeActivity in the
 * same test then goes straight to MainActivity, so finishing the guide is remembered across
 * activity instances.
 */
package com.galrotix.cn.TieJian.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.other.activity.GuideActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.other.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

    @Test
    public void firstLaunchShowsGuideThenMainAndLaterLaunchSkipsIt() {
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Advances the clock 1600 ms, past the welcome screen's delay, so its posted navigation
        // has run.
        idleFor(1600);
        assertTrue(first.get().isFinishing());
        // The welcome screen finishes itself and starts the guide.
        Intent guide = nextStarted(first.get());
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(com.galrotix.cn.TieJian.R.id.tv_guide_start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guideActivity).getComponent().getClassName());

        // The second launch relies on the state left by the guide run above.
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleFor(1600);
        assertEquals(MainActivity.class.getName(), nextStarted(second).getComponent().getClassName());
    }
}
