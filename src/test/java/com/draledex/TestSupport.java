package com.draledex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draledex.stubserver.StubServer;

import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stand-in server of stubs/, and a wait for the app's background work
 * (AsyncTasks and HTTP run on real threads, their replies on the main looper).
 */
public final class TestSupport {

    private static StubServer server;

    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
