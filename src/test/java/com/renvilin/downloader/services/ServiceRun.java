package com.renvilin.downloader.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs DownloadService the way the platform would: Robolectric only records the intents the app
 * starts it with, so these are handed to one service instance; a restart ends its managers as the
 * end of the process would.
 */
public final class ServiceRun {
    private final Application app;
    private ServiceController<DownloadService> controller;
    private int startId;

    public ServiceRun(Application app) {
        this.app = app;
        controller = Robolectric.buildService(DownloadService.class).create();
    }

    /** Hands every command sent so far to the service, then runs the main looper. */
    public void deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            controller.get().onStartCommand(intent, 0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers commands and runs the main looper until the condition holds (20 s at most). */
    public void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            deliver();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Assert.fail("timed out waiting for " + what);
    }

    /** The manager of the app's own tasks. */
    public DownloadManager manager() {
        return controller.get().getDownloadManager(app.getPackageName());
    }

    /** Ends the managers' threads and forgets them, as the end of the process would. */
    @SuppressWarnings("unchecked")
    public void stop() throws Exception {
        Field field = DownloadService.class.getDeclaredField("downloadManagers");
        field.setAccessible(true);
        HashMap<String, DownloadManager> managers = (HashMap<String, DownloadManager>) field.get(null);
        if (managers != null) {
            for (DownloadManager manager : managers.values()) {
                manager.running = false;
                if (manager.executor != null) manager.executor.shutdownNow();
            }
        }
        field.set(null, null);
        controller.destroy();
    }

    /** A new process: the old managers end and a new service instance takes the commands. */
    public void restart() throws Exception {
        stop();
        controller = Robolectric.buildService(DownloadService.class).create();
    }
}
