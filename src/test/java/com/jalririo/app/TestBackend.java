package com.jalririo.app;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in and points the app at it through the app.host and app.ws properties. */
public final class TestBackend {

    public static Backend backend;

    public static Backend start() {
        if (backend != null) {
            backend.stop();
        }
        backend = Backend.start();
        System.setProperty("app.host", backend.url());
        System.setProperty("app.ws", backend.wsUrl());
        return backend;
    }

    /** Runs what is due (ButterKnife re-enables its clicks there), stops the backend and drops the app's process-wide singletons, so the next test's app starts clean. */
    public static void stop() {
        shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        reset(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        reset(com.jalririo.app.network.NetWork.class, "netWork");
        reset(com.jalririo.app.models.GloableModel.class, "instance");
    }

    private static void reset(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper (where Volley answers arrive) until done, failing after about 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(20);
        }
    }

    /** Idles the main looper for a while, for checks that something did not happen. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
