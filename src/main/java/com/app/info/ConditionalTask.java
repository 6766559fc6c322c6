/*
 * Wraps a Task so that running it performs the task only when the task reports it is ready.
 */
package com.app.info;

class ConditionalTask implements Runnable {
    final Task task;

    ConditionalTask(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.isReady()) {
            this.task.perform();
        }
    }
}
