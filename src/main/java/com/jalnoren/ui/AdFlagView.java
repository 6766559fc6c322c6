/*
 * A video view subclass that keeps a boolean extra flag, which stays true until setExtra changes
 * it.
 */
package com.jalnoren.ui;

import android.content.Context;

public class AdFlagView extends BbVideoView {
    private boolean extra = true;

    public AdFlagView(Context context) {
        super(context);
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }
}
