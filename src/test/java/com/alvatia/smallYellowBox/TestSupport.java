package com.alvatia.smallYellowBox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvatia.smallYellowBox.app.UserInfoCache;
import com.alvatia.smallYellowBox.stub.ApiServer;
import com.alvatia.smallYellowBox.utils.AppManager;
import com.alvatia.smallYellowBox.utils.extend.ViewConstant;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the API server on loopback, and waiting on the main looper. */
public final class TestSupport {
    private static ApiServer api;

    /** Starts the API stand-in once and points HttpMethod.ROOT_URL at it (before HttpMethod loads). */
    public static synchronized ApiServer api() {
        if (api == null) {
            try {
                // Port 0 lets the system pick a free port. The server then serves every test in
                // this JVM.
                api = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Set only on the first call, so all tests share one root URL.
            System.setProperty("smallYellowBox.rootUrl", api.rootUrl());
        }
        return api;
    }

    /**
     * App statics outlive a test (Robolectric makes a new App each time): the activity stack, the
     * cached user, FileProvider's cached roots and the shared click debounce. Call from @After.
     */
    public static void reset() {
        AppManager.getAppManager().appExit(null);
        try {
            java.lang.reflect.Field user = UserInfoCache.class.getDeclaredField("mUserInfoCache");
            user.setAccessible(true);
            // Nulling the singleton makes the next UserInfoCache.init rebuild from stored
            // preferences.
            user.set(null, null);
            // Cleared so file roots are resolved again against this test's App.
            java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Zeroing both means the first click of the next test is never taken as a repeat.
        ViewConstant.INSTANCE.setClickId(0);
        ViewConstant.INSTANCE.setClickTime(0);
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time, because replies come from real threads and not from the
        // looper's clock.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the OkHttp threads time to post their replies to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs anything the same reply posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
