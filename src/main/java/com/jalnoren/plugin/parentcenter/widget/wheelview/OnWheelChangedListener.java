package com.jalnoren.plugin.parentcenter.widget.wheelview;

/** 滚轮当前项变化的监听 */
public interface OnWheelChangedListener {
    /** Called after the wheel's current item changed from oldValue to newValue. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
