package com.app.info;

import android.os.HandlerThread;

/**
 * The library's threads and shared state.
 */
final class Holders {
    /** Set after a failed submit; a newly recorded event clears it. */
    static volatile boolean blocked = false;
    private static TaskHandler taskHandler;
    private static FlushHandler flushHandler;

    static synchronized TaskHandler taskHandler() {
        if (taskHandler == null) {
            HandlerThread thread = new HandlerThread("TD_event");
            thread.start();
            taskHandler = new TaskHandler(thread.getLooper());
            flushHandler = new FlushHandler(thread.getLooper());
        }
        return taskHandler;
    }

    static synchronized FlushHandler flushHandler() {
        taskHandler();
        return flushHandler;
    }
}
