/*
 * Checks the notification toggle in SettingActivity against a running Parse Server, by reading the
 * installation's channels back over the REST API. openedToggle must run first: opening Settings
 * pushes the stored choice (on) to the server, and each test waits until the server shows the
 * "Feeds" channel. One test switches the channel off and on and lets a MainActivity sync reapply
 * the stored choice. The other breaks the Parse connection through reflection, to check that a
 * failed switch is rolled back.
 */
package com.talritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ToggleButton;

import com.parse.ParseInstallation;
import com.talritro.activity.MainActivity;
import com.talritro.activity.SettingActivity;
import com.talritro.util.AppSettingUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notification toggle against the real Parse Server (stubs/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

    /**
     * This installation's channels as the server holds them, read with the master key.
     */
    private static String serverChannels() {
        try {
            // The lookup is filtered on this device's installation id so only its own
            // _Installation row comes back.
            String where = "{\"installationId\":\"" + ParseInstallation.getCurrentInstallation().getInstallationId() + "\"}";
            HttpURLConnection connection = (HttpURLConnection) new URL(TalritroApplication.PARSE_URL
                    + "classes/_Installation?where=" + URLEncoder.encode(where, "UTF-8")).openConnection();
            // The master key headers let the test read _Installation rows, which the app's own
            // client requests cannot list.
            connection.setRequestProperty("X-Parse-Application-Id", "talritro-app");
            connection.setRequestProperty("X-Parse-Master-Key", "talritro-master-key");
            // The "\\A" delimiter makes the Scanner return the whole response body as one token.
            String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            // optJSONArray gives null when the row has no channels field, which String.valueOf
            // turns into "null". A subscribed row gives ["Feeds"] and an emptied one gives [].
            return String.valueOf(new JSONObject(body).getJSONArray("results").getJSONObject(0).optJSONArray("channels"));
        } catch (Exception e) {
            // Errors come back as text rather than being thrown, so the runUntil checks keep
            // polling instead of aborting on a transient failure.
            return e.toString();
        }
    }

    private static boolean progressShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a ProgressDialog that is still showing counts, so an older dismissed one or another
        // dialog type reads as no progress.
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /**
     * Opens Settings, which applies the stored choice (on) to the server.
     */
    private static ToggleButton openedToggle() throws InterruptedException {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton toggle = settings.findViewById(R.id.notificationToggleButton);
        // The stored choice starts as on, so the toggle must come up checked.
        assertTrue(toggle.isChecked());
        runUntil(() -> !progressShown() && serverChannels().equals("[\"Feeds\"]"));
        return toggle;
    }

    @Test
    public void toggleSwitchesFeedsChannelAndSyncReappliesChoice() throws Exception {
        ToggleButton toggle = openedToggle();
        toggle.performClick();
        // The progress dialog appears at once on click, before the server has answered.
        assertTrue(progressShown());
        // The stored setting changes only after the server call completes, so the wait covers both
        // the dialog closing and the flag turning false.
        runUntil(() -> !progressShown() && !AppSettingUtil.isNotification());
        assertEquals("[]", serverChannels());
        toggle.performClick();
        runUntil(() -> !progressShown() && AppSettingUtil.isNotification());
        assertEquals("[\"Feeds\"]", serverChannels());

        // Changing only the stored flag, then opening MainActivity, shows that the main screen's
        // sync pushes the stored choice to the server.
        AppSettingUtil.setNotification(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> serverChannels().equals("[]"));
    }

    @Test
    public void failedSwitchFlipsToggleBackAndKeepsChoice() throws Exception {
        ToggleButton toggle = openedToggle();
        Class<?> request = Class.forName("com.parse.ParseRequest");
        // ParseRequest's default retry delay is read first so it can be restored, then set to 1 ms
        // so the failing request gives up quickly.
        Method retryDelay = request.getDeclaredMethod("setDefaultInitialRetryDelay", long.class);
        retryDelay.setAccessible(true);
        Method getDelay = request.getDeclaredMethod("getDefaultInitialRetryDelay");
        getDelay.setAccessible(true);
        long delay = (Long) getDelay.invoke(null);
        // ParseRESTCommand.server is the static base URL Parse requests go to; replacing it makes
        // the next switch fail.
        Field server = Class.forName("com.parse.ParseRESTCommand").getDeclaredField("server");
        server.setAccessible(true);
        retryDelay.invoke(null, 1L);
        server.set(null, new URL("http://127.0.0.1:9/parse/"));
        try {
            toggle.performClick();
            // The toggle flips at once on click, before the outcome is known.
            assertFalse(toggle.isChecked());
            // Once the failure comes back, the toggle returns to checked and the progress dialog
            // closes.
            runUntil(() -> toggle.isChecked() && !progressShown());
            // The stored choice was never changed by the failed switch.
            assertTrue(AppSettingUtil.isNotification());
        } finally {
            retryDelay.invoke(null, delay);
        }
    }
}
