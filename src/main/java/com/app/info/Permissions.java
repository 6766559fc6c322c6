package com.app.info;

import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Permissions {

    /** One background thread, so tasks run in the order given. */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static boolean isApiLevelAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    static void runTask(Runnable task) {
        executor.execute(task);
    }
}
