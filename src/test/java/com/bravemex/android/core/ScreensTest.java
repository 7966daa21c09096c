/*
 * Drives PopUpScreen and WaitingScreen on a real Robolectric activity. A popup's initViews runs
 * inside its constructor, while assignValues waits for the main looper; the popup fills the screen
 * width, holds caller views in its content frame, and its close button empties that frame and
 * dismisses it. The waiting screen is a centred spinner that touches pass through.
 */
package com.bravemex.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravemex.android.core.activity.PopUpScreen;
import com.bravemex.android.core.activity.WaitingScreen;
import com.talritro.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    /**
     * Static, so the popup subclass can record its hook calls; cleared before use.
     */
    static final StringBuilder calls = new StringBuilder();

    /**
     * A caller's popup with a layout of its own.
     */
    static class Sample extends PopUpScreen {
        Sample(Context context, boolean canClose) {
            super(context, canClose, R.layout.pull_to_refresh_header);
        }

        @Override
        protected void initViews() {
            // true shows that the caller's layout is already set when initViews runs.
            calls.append("init:").append(findViewById(R.id.pull_to_refresh_text) != null).append(';');
        }

        @Override
        protected void assignValues() {
            calls.append("assign;");
        }
    }

    @Test
    public void popUpShowsCallerLayoutFullScreenAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        calls.setLength(0);
        Sample popUp = new Sample(activity, true);
        assertEquals("init:true;", calls.toString());
        // assignValues is posted, so only running the looper delivers it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("init:true;assign;", calls.toString());
        popUp.show();
        assertTrue(popUp.isShowing());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popUp.getWidth());
        ViewGroup content = (ViewGroup) popUp.findViewById(R.id.content);
        View close = popUp.findViewById(R.id.btnClose);
        assertEquals(View.VISIBLE, close.getVisibility());

        // A view is added beside the existing child, making two, while setting a layout resource
        // leaves a single child.
        popUp.setContentView(new TextView(activity));
        assertEquals(2, content.getChildCount());
        popUp.setContentView(R.layout.pop_up_screen);
        assertEquals(1, content.getChildCount());

        // Closing removes every child of the frame as well as dismissing.
        close.performClick();
        assertEquals(0, content.getChildCount());
        assertFalse(popUp.isShowing());

        // Without canClose the close button is hidden.
        assertEquals(View.GONE, new Sample(activity, false).findViewById(R.id.btnClose).getVisibility());
    }

    @Test
    public void waitingScreenShowsSpinnerAndLetsTouchesThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaitingScreen waiting = new WaitingScreen(activity);
        // Anchored to the activity's decor view.
        waiting.show(activity.getWindow().getDecorView());
        assertTrue(waiting.isShowing());
        // Neither touchable nor focusable, so touches reach the screen below.
        assertFalse(waiting.isTouchable() || waiting.isFocusable());
        assertTrue(waiting.getContentView() instanceof ProgressBar);
        // The window layout params sit on the root of the content view, where the gravity is set.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) waiting.getContentView().getRootView().getLayoutParams();
        assertEquals(Gravity.CENTER, window.gravity);
    }
}
