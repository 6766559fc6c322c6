package com.app.info;

/**
 * Work that ConditionalTask performs only when ready.
 */
interface Task {
    boolean isReady();

    void perform();
}
