package com.app.info;

public final class StateFlags {
    /**
     * Starts at 1, so isActive() is true until state is changed.
     */
    static int state = 1;

    // States 1 and 2 count as active.
    static boolean isActive() {
        return ((state == 1) || (state == 2));
    }
}
