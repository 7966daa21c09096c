/*
 * Exercises the core utility classes under Robolectric: date patterns, named preference stores,
 * private files, bitmap encoding and resizing, email compose intents, and connectivity with wake
 * locks. Each test pins a contract a caller relies on, such as the defaults returned for missing
 * keys, null or empty results for missing files, and the recycling of a resized source bitmap.
 */
package com.bravemex.android.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.text.Spanned;

import com.bravemex.android.core.utils.DateUtils;
import com.bravemex.android.core.utils.EmailUtils;
import com.bravemex.android.core.utils.FileUtils;
import com.bravemex.android.core.utils.HttpConnectionUtils;
import com.bravemex.android.core.utils.ImageUtils;
import com.bravemex.android.core.utils.PreferencesUtils;
import com.talritro.AppTestBase;

import java.text.ParseException;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends AppTestBase {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The test passes only if the last call throws, so every assertion before it must hold first.
     */
    @Test(expected = ParseException.class)
    public void datesFollowTheirPatterns() throws Exception {
        Date date = DateUtils.getDateTime("2026-01-02 13:04:05");
        // The display pattern puts the day first with a 12-hour clock, so 13:04 shows as 01:04 PM.
        assertEquals("02-01-2026 01:04:05 PM", DateUtils.getDisplayDateTime(date));
        assertEquals("2026-01-02 13:04:05", DateUtils.getDateTime(date));
        assertEquals("2026-01-02", DateUtils.getDate(date));
        assertEquals("02-01-2026", DateUtils.getDisplayDate(DateUtils.getDate("2026-01-02")));
        // getDisplayDate also parses a display string, and getDate takes a custom pattern; both
        // give midnight of the same day.
        assertEquals(DateUtils.getDisplayDate("02-01-2026"), DateUtils.getDate("2026/01/02", "yyyy/MM/dd"));
        // A display-style string does not match the date-time pattern, so this throws
        // ParseException.
        DateUtils.getDateTime("02-01-2026");
    }

    @Test
    public void preferencesKeepValuesPerName() {
        PreferencesUtils preferences = PreferencesUtils.getInstance();
        // Values live in the store named by init; missing keys read as false, -1 and null.
        preferences.init("first", context);
        assertFalse(preferences.getBoolean("flag"));
        assertEquals(-1, preferences.getInt("int"));
        assertNull(preferences.getString("text"));
        preferences.putBoolean("flag", true);
        preferences.putString("text", "t");
        preferences.putLong("long", 5L);
        preferences.putInt("int", 6);
        preferences.putFloat("float", 1.5f);
        // The overloads with a default return the stored value when there is one.
        assertTrue(preferences.getBoolean("flag", false));
        assertEquals("t", preferences.getString("text", "d"));
        assertEquals(5L, preferences.getLong("long"));
        assertEquals(6, preferences.getInt("int"));
        assertEquals(1.5f, preferences.getFloat("float"), 0f);
        preferences.remove("text");
        // Removing a key that was never set does nothing.
        preferences.remove("never");
        assertEquals("d", preferences.getString("text", "d"));
        // The new name reads another store, where the long is absent and reads as -1.
        preferences.changePreferenceName("second");
        assertEquals(-1L, preferences.getLong("long"));
    }

    @Test
    public void filesAreWrittenReadAndDeleted() {
        FileUtils.write(context, "a.txt", "hello");
        assertEquals("hello", FileUtils.read(context, "a.txt"));
        FileUtils.write(context, "b.bin", new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, FileUtils.readByte(context, "b.bin"));
        // delete returns false once the file is gone; reading it then gives an empty string or
        // null bytes.
        assertTrue(FileUtils.delete(context, "a.txt"));
        assertFalse(FileUtils.delete(context, "a.txt"));
        assertEquals("", FileUtils.read(context, "a.txt"));
        assertNull(FileUtils.readByte(context, "a.txt"));
    }

    @Test
    public void imagesEncodeDecodeAndResize() {
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Encoding to bytes and decoding keeps the 200 px width.
        Bitmap decoded = ImageUtils.getImage(ImageUtils.getByte(image));
        assertEquals(200, decoded.getWidth());
        assertNull(ImageUtils.getByte((Bitmap) null));
        // Given 50, the 200 by 100 image comes out 100 by 50, keeping its 2:1 ratio, and the
        // source bitmap is recycled.
        Bitmap byWidth = ImageUtils.resizeFitWidth(decoded, 50);
        assertEquals(100, byWidth.getWidth());
        assertEquals(50, byWidth.getHeight());
        assertTrue(decoded.isRecycled());
        // Given 20, the 100 by 50 bitmap comes out 10 high.
        Bitmap byHeight = ImageUtils.resizeFitHeight(byWidth, 20);
        assertEquals(10, byHeight.getHeight());
        assertEquals(7, ImageUtils.resize(byHeight, 7, 3).getWidth());
    }

    @Test
    public void emailComposeGoesThroughChooserOrGmail() throws Exception {
        String[] to = {"a@mail.example"};
        // With no app that handles the send intent, openGmailCompose starts nothing.
        EmailUtils.openGmailCompose(context, true, to, "S", "<b>Body</b>");
        assertNull(shadowOf(context).getNextStartedActivity());
        // Registers a compose activity that answers ACTION_SEND for text types.
        ComponentName gmail = new ComponentName("com.example.gm", "com.example.gm.Compose");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(gmail);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(gmail,
                new IntentFilter(Intent.ACTION_SEND, "text/*"));
        // The chooser wraps a send intent whose type follows isHtml, and only the registered
        // activity answers it.
        for (boolean isHtml : new boolean[] {false, true}) {
            EmailUtils.openCompose(context, isHtml, to, "Subject", "<b>Body</b>");
            Intent chooser = shadowOf(context).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(isHtml ? "text/html" : "text/plain", send.getType());
            assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(1, context.getPackageManager().queryIntentActivities(send, 0).size());
        }
        // Now openGmailCompose starts the registered activity directly, and with isHtml true the
        // body is a Spanned.
        EmailUtils.openGmailCompose(context, true, to, "S", "<b>Body</b>");
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals("com.example.gm.Compose", started.getComponent().getClassName());
        assertTrue(started.getCharSequenceExtra(Intent.EXTRA_TEXT) instanceof Spanned);
    }

    @Test
    public void networkStateAndLocks() {
        // Robolectric starts with an active network; clearing the active network info makes
        // isAvailable false.
        assertTrue(HttpConnectionUtils.isAvailable(context));
        ConnectivityManager connectivity = HttpConnectionUtils.getConnectivityManager(context);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(HttpConnectionUtils.isAvailable(context));

        // After two starts, a single stop leaves the latest lock released.
        HttpConnectionUtils.keepOnStart(context);
        HttpConnectionUtils.keepOnStart(context);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        HttpConnectionUtils.keepOnStop(context);
        assertFalse(wakeLock.isHeld());
    }
}
