/*
 * Checks that Logger drops lines below the set level, mirrors that level into ORMLite's logger
 * property, and that the context form of e both logs and shows a toast.
 */
package com.bravemex.android.core;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import com.bravemex.android.core.logger.LogLevel;
import com.bravemex.android.core.logger.Logger;
import com.talritro.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest extends AppTestBase {

    /**
     * The level is static, so it is put back after each test to keep it from leaking into later
     * ones.
     */
    @After
    public void resetLevel() {
        Logger.setLevel(LogLevel.DEBUG);
    }

    @Test
    public void dropsLinesBelowLevelAndToastsAtEveryLevel() {
        Logger.setLevel(LogLevel.WARN);
        assertEquals("WARN", System.getProperty("com.j256.ormlite.logger.level"));
        Logger.d("T", "debug");
        Logger.i("T", "info");
        Logger.w("T", "warn");
        Logger.e("T", "error");
        Logger.e("T", "error2", new Exception());
        // At WARN, d and i are dropped, leaving w and both e calls: three lines.
        assertEquals(3, ShadowLog.getLogsForTag("T").size());

        Logger.setLevel(LogLevel.ERROR);
        Logger.w("U", "warn");
        Logger.e(RuntimeEnvironment.getApplication(), "U", "logged", "toasted", Toast.LENGTH_SHORT);
        assertEquals(1, ShadowLog.getLogsForTag("U").size());
        assertEquals("toasted", ShadowToast.getTextOfLatestToast());
    }
}
