/*
 * Drives one app launch end to end under Robolectric with native graphics. It builds
 * WelcomeActivity from a launcher intent, moves the main looper's clock past the splash delay, and
 * opens whatever activity the splash started. If that is GuideActivity, it taps the guide button
 * once and opens the next screen. Each screen's visible texts are printed through
 * AppTestCase.texts, and the last one is laid out at 480×800 and drawn into a PNG.
 */
package com.galrotix.cn.TieJian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.galrotix.cn.TieJian.other.activity.GuideActivity;
import com.galrotix.cn.TieJian.other.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in Robolectric, its host here (not a test: surefire runs it only when named).
 * Launches WelcomeActivity as the launcher does, waits out the splash, opens the screen it starts
 * (on a first launch the guide, whose button then leads to the main screen), lets the mall stand-in
 * (system property mall.server) answer, prints each screen's texts and saves a PNG of the last one
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("mall.server = " + System.getProperty("mall.server"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        show("splash", welcome);
        // Advances virtual time by 1600 ms so the splash's delayed start runs. If nothing was
        // started by then, open receives null and fails on getComponent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Screens are built from the intents the previous screen started, not from a real activity
        // stack, so each hop needs an explicit open call.
        Activity screen = open(shadowOf(welcome).getNextStartedActivity());
        if (screen instanceof GuideActivity) {
            // a first launch: the guide's button leads on to the main screen, as a user taps it
            screen.findViewById(R.id.tv_guide_start).performClick();
            screen = open(shadowOf(screen).getNextStartedActivity());
        }
        // The decor view is measured and laid out by hand at a fixed size so the views have bounds
        // and the PNG always comes out at 480×800.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // Creates target/ relative to the working directory when it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static Activity open(Intent next) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        // 150 rounds of idle plus a 20 ms sleep give about 3 s of real time. Answers from network
        // threads are posted to the main looper during that time and run before the texts are
        // printed.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        show(type.getSimpleName(), screen);
        return screen;
    }

    private static void show(String name, Activity activity) {
        System.out.println("== " + name + " ==");
        for (String text : AppTestCase.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
