/*
 * Runnable that, when run, passes its stored key to its owner's process method.
 */
package com.app.info;

class DispatchTask implements Runnable {
    final String key;
    final TaskDispatcher owner;

    DispatchTask(TaskDispatcher owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        owner.process(key);
    }
}
