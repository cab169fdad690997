package com.lorvirex.bribenex;

import android.os.Looper;

import com.ixvatia.util.Cons;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: one backend stand-in for the whole run, the app's base URLs pointed at it, and waiting for replies. */
public final class TestBackend {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("lorvirex.host", server.baseUrl());
            System.setProperty("lorvirex.ap.host", "127.0.0.1");
            System.setProperty("lorvirex.lan.broadcast", "127.0.0.1");
        }
        Cons.init();
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private TestBackend() {
    }
}
