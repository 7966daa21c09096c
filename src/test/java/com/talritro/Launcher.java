/*
 * Runs the app the way a user would start it: SplashScreen first, then MainActivity once the
 * splash starts it. It prints what the main screen shows after its first sync. It uses the started
 * intent itself, so MainActivity gets whatever the splash passed on. The output is a printed
 * report, not assertions, apart from the casts and waits failing.
 */
package com.talritro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talritro.activity.MainActivity;
import com.talritro.activity.SplashScreen;
import com.talritro.model.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its host would (README: "Start the app"): SplashScreen, its time, then
 * MainActivity, and prints what the main screen lists once its sync is over.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher extends AppTestBase {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        System.out.println("SplashScreen shown");
        // Waits for the splash's own timer to start the next activity, rather than firing it by
        // touch.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Opened " + next.getComponent().getShortClassName());
        View progress = main.findViewById(com.talritro.R.id.pull_to_refresh_progress);
        // The hidden pull-to-refresh progress marks the end of the first sync, whether it
        // succeeded or failed.
        runUntil(() -> progress.getVisibility() == View.GONE);
        // The short pause plus draining the main looper lets callbacks posted after the progress
        // hid, such as an error dialog, run before the report is printed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A failed sync shows up as a dialog, so its message is printed before the list.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        ListView list = main.findViewById(com.talritro.R.id.list_feed);
        // Header views are subtracted so only feed rows are counted.
        System.out.println("Feeds listed: " + (list.getCount() - list.getHeaderViewsCount()));
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Feed feed = (Feed) list.getItemAtPosition(i);
            System.out.println("  " + feed.getPublishDate() + " | " + feed.getTitle() + " | " + feed.getSource());
        }
    }
}
