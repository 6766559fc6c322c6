/*
 * Declares a single no-argument, no-result completion callback.
 */
package com.jalnoren.callback;

/**
 * 回调接口
 */
public interface Callback {

    void onDone();
}
