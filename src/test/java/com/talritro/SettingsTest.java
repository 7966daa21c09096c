/*
 * Drives SettingActivity as opened from the main screen's settings button, and checks what
 * MainActivity does with its result. openSettings must run first in each test: it stores the
 * MainActivity in the main field, waits for the first sync to fill the list, and builds Settings
 * from the intent the button started. The clear-cache tests confirm or decline the dialog, then
 * hand the result back through the shadow. They check whether the main list is re-read and
 * refilled.
 */
package com.talritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravemex.android.core.utils.PreferencesUtils;
import com.talritro.activity.MainActivity;
import com.talritro.activity.SettingActivity;
import com.talritro.service.FeedService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * Set by openSettings and kept so tests can hand results back to the same activity that
     * started Settings.
     */
    private MainActivity main;

    /**
     * Opens Settings from the main screen's settings button, once the first sync has listed.
     */
    private SettingActivity openSettings() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first sync has to finish before Settings opens so the feed table holds its three
        // rows.
        FeedSyncTest.syncedList(main);
        main.findViewById(R.id.headerSettingButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        // MainActivity starts Settings for a result with request code 100.
        assertEquals(100, started.requestCode);
        return Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
    }

    private static AlertDialog confirmClearCache(SettingActivity settings) {
        settings.findViewById(R.id.clearCacheLayout).performClick();
        // The click shows the confirmation dialog, which the caller answers with the positive or
        // negative button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to clear cache?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void showsInfoAndBackReturnsResult() throws Exception {
        SettingActivity settings = openSettings();
        assertEquals("Setting", ((TextView) settings.findViewById(R.id.headerTitleView)).getText().toString());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.appVersion)).getText().toString());
        assertEquals("012 345 678", ((TextView) settings.findViewById(R.id.contactTel)).getText().toString());
        assertEquals("contact@mail.example", ((TextView) settings.findViewById(R.id.contactEmail)).getText().toString());
        settings.findViewById(R.id.headerBackButton).performClick();
        assertTrue(settings.isFinishing());
        // Leaving by the header's back button without clearing the cache gives result 0.
        assertEquals(0, shadowOf(settings).getResultCode());

        // Settings opened without the main screen's intent also returns 0 on back.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(0, shadowOf(again).getResultCode());
    }

    @Test
    public void clearCacheResetsTablesAndMainReReadsItsList() throws Exception {
        SettingActivity settings = openSettings();
        confirmClearCache(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets the work posted by the dialog button finish before the
        // result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        settings.onBackPressed();
        // Confirming the clear makes back return CLEAR_CACHE_RESULT_CODE instead of 0.
        assertEquals(SettingActivity.CLEAR_CACHE_RESULT_CODE, shadowOf(settings).getResultCode());
        assertEquals(0, FeedService.getInstance(main).count());
        // The marker is removed along with the feeds, so the next sync asks for everything.
        assertNull(PreferencesUtils.getInstance().getString("feedModifyDate"));

        ListView list = main.findViewById(R.id.list_feed);
        // Delivering result code 100 for the settings request makes MainActivity re-read its list,
        // which is now empty apart from headers.
        shadowOf(main).receiveResult(new Intent(main, SettingActivity.class), 100, null);
        assertEquals(list.getHeaderViewsCount(), list.getCount());
        // Pulling the list's header out starts the next sync, which fetches everything again.
        long now = SystemClock.uptimeMillis();
        // Down at y 10, then a move to y 900 and up, pulls the list's header far enough to start a
        // refresh.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 900, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 900, 0));
        // With no marker stored, the refresh fetches and lists all three active feeds again.
        runUntil(() -> list.getCount() == list.getHeaderViewsCount() + 3);
    }

    @Test
    public void declinedClearCacheKeepsAllAndReturnsZero() throws Exception {
        SettingActivity settings = openSettings();
        // The negative button leaves the table and marker untouched.
        confirmClearCache(settings).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings.onBackPressed();
        assertEquals(0, shadowOf(settings).getResultCode());
        assertEquals(3, FeedService.getInstance(main).count());

        // Result 0 does not re-read the list, even when the database changed under it.
        FeedService.getInstance(main).deleteAll();
        ListView list = main.findViewById(R.id.list_feed);
        shadowOf(main).receiveResult(new Intent(main, SettingActivity.class), 0, null);
        // The list still shows the three rows read before the deletion, because result 0 does not
        // re-read it.
        assertEquals(list.getHeaderViewsCount() + 3, list.getCount());
        main.openOrCreateDatabase("talritro_1.sqlite", 0, null).execSQL("DROP TABLE feed");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onResponse(new org.json.JSONObject("{is_reload:true}"));
    }
}
