/*
 * Checks how SplashScreen leads to MainActivity, using the shadow application's queue of started
 * activities. The splash either opens MainActivity after its timer or at once on a touch, and
 * opens it only once. Pressing back or destroying the splash cancels the pending start.
 */
package com.talritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talritro.activity.MainActivity;
import com.talritro.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /**
     * Shortcut to the shadow application, whose queue records every activity started during the
     * test.
     */
    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashOpensMainAfterItsTime() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Immediately after setup nothing has been started, so the splash waits for its timer.
        assertNull(app().peekNextStartedActivity());
        runUntil(() -> app().peekNextStartedActivity() != null);
        Intent next = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity from the splash's own intent checks that the intent is usable.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void touchOpensMainOnceAtOnce() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // A touch down alone opens MainActivity right away.
        splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(MainActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
        // Waiting three seconds lets the splash's timer run out, to show it does not start
        // MainActivity a second time.
        Thread.sleep(3000);
        assertNull(app().getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backClosesSplashAndOpensNothing() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Back finishes the splash without starting anything.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        // A second splash is destroyed right after setup, to show destruction also cancels its
        // timer.
        Robolectric.buildActivity(SplashScreen.class).setup().destroy();
        Thread.sleep(3000);
        // After three seconds neither splash has started MainActivity.
        assertNull(app().getNextStartedActivity());
    }
}
