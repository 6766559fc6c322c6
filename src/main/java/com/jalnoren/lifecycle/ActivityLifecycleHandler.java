/*
 * Base class for code tied to one Activity's lifecycle. onExPause and onExResume pass a pause or
 * resume to the subclass only when the state actually changes. The screen, call, welcome and
 * permission hooks do nothing unless a subclass overrides them.
 */
package com.jalnoren.lifecycle;

import android.app.Activity;
import android.content.Intent;

public abstract class ActivityLifecycleHandler {
    public static final int STATUS_ON_PAUSE = 2;
    public static final int STATUS_ON_RESUME = 1;
    protected Activity activity;
    /**
     * Starts at 0, which matches neither constant, so the first pause or resume is always
     * forwarded.
     */
    private int state;

    public void onExPause() {
        // A repeated pause, such as two calls in a row, runs onPause only once until a resume
        // comes in between.
        if (this.state != STATUS_ON_PAUSE) {
            onPause();
            this.state = STATUS_ON_PAUSE;
        }
    }

    public void onExResume() {
        if (this.state != STATUS_ON_RESUME) {
            onResume();
            this.state = STATUS_ON_RESUME;
        }
    }

    public void onActionScreenOn() {
    }

    public void onActionScreenOff() {
    }

    public void onActionUserPresent() {
    }

    public void onCallStateOffHook() {
    }

    public void onCallStateIdle() {
    }

    public void onCallStateRinging() {
    }

    protected abstract void onResume();

    protected abstract void onPause();

    public void onWelcomeScene() {
    }

    public abstract void onCreate();

    public abstract void onDestory();

    public abstract void onStop();

    public abstract void onFinish();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * activity stays null until this is called, so subclasses reading it earlier get null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
