package com.i2c.mobile.base.interfaces;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a ConfigCoroutineInterface: its background part on a worker thread, then its post-execute
 * part on the main thread once the background part has finished.
 */
public final class AsyncCoroutine {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AsyncCoroutine");
        thread.setDaemon(true);
        return thread;
    });

    private AsyncCoroutine() {
    }

    public static void executeAsyncCoroutine(final ConfigCoroutineInterface task) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            task.asyncDoInBackGround();
            mainHandler.post(task::asyncOnPostExecute);
        });
    }
}
