package com.alvatia.smallYellowBox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvatia.smallYellowBox.stub.ApiServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the API server on loopback, and waiting on the main looper. */
public final class TestSupport {
    private static ApiServer api;

    /** Starts the API stand-in once and points HttpMethod.ROOT_URL at it (before HttpMethod loads). */
    public static synchronized ApiServer api() {
        if (api == null) {
            try {
                api = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("smallYellowBox.rootUrl", api.rootUrl());
        }
        return api;
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
