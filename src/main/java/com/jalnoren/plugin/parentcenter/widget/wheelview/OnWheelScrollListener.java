/*
 * Lets callers act when a WheelView drag starts and ends.
 */
package com.jalnoren.plugin.parentcenter.widget.wheelview;

/** 滚轮拖动开始和结束的监听 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
