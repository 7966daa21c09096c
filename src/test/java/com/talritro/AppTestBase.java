/*
 * Closes the cached DatabaseHelper and, through reflection, nulls the static fields of the helper,
 * FeedService and Parse, then resets Parse's plugin registries, so the next test's application
 * onCreate can set them up again. runUntil is the polling helper that tests use to wait for
 * asynchronous work.
 */
package com.talritro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravemex.android.core.model.DatabaseHelper;
import com.parse.Parse;
import com.talritro.service.FeedService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;

/**
 * Each Robolectric test starts the application anew in the same class loader: this clears the
 * singletons that the last one left, as a new process would have them.
 */
public abstract class AppTestBase {

    @After
    public void resetProcess() throws Exception {
        // The cached helper is closed before its reference is dropped, so its database does not
        // stay open.
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
        }
        clear(DatabaseHelper.class, "instance");
        clear(DatabaseHelper.class, "bundle");
        clear(FeedService.class, "instance");
        clear(Parse.class, "eventuallyQueue");
        // ParsePlugins is reset through a static method; ParseCorePlugins needs its singleton
        // fetched first, since its reset is an instance method.
        invoke(Class.forName("com.parse.ParsePlugins"), null, "reset");
        Class<?> core = Class.forName("com.parse.ParseCorePlugins");
        invoke(core, invoke(core, null, "getInstance"), "reset");
    }

    private static Object invoke(Class<?> type, Object target, String name) throws Exception {
        Method method = type.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    /**
     * Static fields only, since null is passed as the target.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper, letting its clock pass, until the condition holds or 15 s are gone.
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline; each pass moves the looper's clock 100 ms, while the 20 ms sleep
        // gives background threads real time to run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
