/*
 * Maps keys to Tasks. dispatch queues work on Permissions' single background thread, and process
 * looks a key up and runs its task through ConditionalTask.
 */
package com.app.info;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs registered tasks by key on the background thread, each only when ready.
 */
final class TaskDispatcher {
    private static final TaskDispatcher instance = new TaskDispatcher();
    private final Map<String, Task> tasks = new HashMap<>();

    static TaskDispatcher getInstance() {
        return instance;
    }

    synchronized void register(String key, Task task) {
        tasks.put(key, task);
    }

    void dispatch(String key) {
        Permissions.runTask(new DispatchTask(this, key));
    }

    void process(String key) {
        Task task;
        // Only the lookup holds the lock, so a slow task does not block register; an unknown key
        // does nothing.
        synchronized (this) {
            task = tasks.get(key);
        }
        if (task != null) {
            new ConditionalTask(task).run();
        }
    }
}
