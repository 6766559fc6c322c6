/*
 * Abstract base for full-screen activities. onCreate requests an orientation from App's flags,
 * hides the system bars, installs the view returned by the subclass's createContentView, registers
 * with App, and then runs three empty hooks in a fixed order. Each instance adds itself to App's
 * started-activity count on start, subtracts itself on stop, and unregisters on destroy. On the
 * A005 channel only, resume saves the device screen-off timeout to prefs and sets it to 300000 ms,
 * and pause writes the saved value back. The remaining helpers size RelativeLayout children either
 * from App's content size and margins or by App's scale factor.
 */
package com.jalnoren.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.util.PrefsUtils;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * On API 23 and up, writing system settings needs the write-settings grant, so without that
     * grant nothing happens; below 23 the write is attempted directly. If nothing was saved yet,
     * 300000 is written, which is the same value disableScreenTimeout sets.
     */
    private void restoreScreenTimeout() {
        if (!"A005".equals(App.getInstance().channel)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(this)) {
                int timeout = PrefsUtils.getIntPref("USER_TIMEOUT", 300000);
                Settings.System.putInt(getContentResolver(), "screen_off_timeout", timeout);
            }
        }else{
            int timeout = PrefsUtils.getIntPref("USER_TIMEOUT", 300000);
            Settings.System.putInt(getContentResolver(), "screen_off_timeout", timeout);
        }
    }

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Immersive sticky full-screen with hidden navigation and status bars
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    private void initContent() {
        hideSystemUi();
        setContentView(createContentView());
    }

    private void disableScreenTimeout() {
        if (!"A005".equals(App.getInstance().channel)) {
            return;
        }
        // If the current timeout setting is missing, getInt throws before either write, so both
        // the stored pref and the device setting stay as they were.
        try {
            // Save the user's timeout so it can be restored on pause
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this)) {
                    PrefsUtils.putIntPref("USER_TIMEOUT", Settings.System.getInt(getContentResolver(), "screen_off_timeout"));
                    Settings.System.putInt(getContentResolver(), "screen_off_timeout", 300000);
                }
            }else{
                PrefsUtils.putIntPref("USER_TIMEOUT", Settings.System.getInt(getContentResolver(), "screen_off_timeout"));
                Settings.System.putInt(getContentResolver(), "screen_off_timeout", 300000);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once inside onCreate, after the system bars are hidden. Its return value goes
     * straight to setContentView before any hook runs.
     */
    protected abstract View createContentView();

    /**
     * The return type is inferred from the caller's assignment, so no cast is written at the call
     * site; a mismatched type fails there with ClassCastException.
     */
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * The view's current params must be RelativeLayout.LayoutParams or null, otherwise the cast
     * throws. Existing params are reused, so any rules already on them survive.
     */
    protected void applyDefaultLayout(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(0, 0);
        }
        layoutParams.height = App.getInstance().contentHeight;
        layoutParams.width = App.getInstance().contentWidth;
        layoutParams.setMargins(App.getInstance().horizontalMargin, App.getInstance().verticalMargin, App.getInstance().horizontalMargin, App.getInstance().verticalMargin);
        view.setLayoutParams(layoutParams);
    }

    protected void layoutView(View view, float width, float height, float left, float top) {
        layoutViewScaled(view, width, height, left, top, 0.0f, 0.0f);
    }

    /**
     * Each design value is multiplied by App's scale and truncated. For example, at scale 1.5 a
     * width of 33 becomes 49 and a top of 10 becomes 15.
     */
    protected void layoutViewScaled(View view, float width, float height, float left, float top, float right, float bottom) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(0, 0);
        }
        float scale = App.getInstance().scale;
        layoutParams.height = (int) (height * scale);
        layoutParams.width = (int) (width * scale);
        layoutParams.setMargins((int) (left * scale), (int) (top * scale), (int) (right * scale), (int) (bottom * scale));
        view.setLayoutParams(layoutParams);
    }

    /**
     * The hooks run in onCreate in the order onLayoutReady, onViewsReady, onAfterViews, all after
     * the content view is set and the activity is registered.
     */
    protected void onViewsReady() {
    }

    protected void onLayoutReady() {
    }

    /**
     * The size matches applyDefaultLayout, but here the top margin is twice verticalMargin and the
     * bottom margin is zero.
     */
    protected void applyDoubleBottomMargin(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(0, 0);
        }
        layoutParams.height = App.getInstance().contentHeight;
        layoutParams.width = App.getInstance().contentWidth;
        layoutParams.setMargins(App.getInstance().horizontalMargin, App.getInstance().verticalMargin * 2, App.getInstance().horizontalMargin, 0);
        view.setLayoutParams(layoutParams);
    }

    protected void onAfterViews() {
    }

    /**
     * If neither flag is set, the orientation is left unchanged.
     */
    protected void applyOrientation() {
        if (App.getInstance().isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (App.getInstance().isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Orientation is requested before the content is set, and the content exists before any
        // hook runs, so hooks can look up views.
        super.onCreate(bundle);
        applyOrientation();
        initContent();
        App.getInstance().addActivity(this);
        onLayoutReady();
        onViewsReady();
        onAfterViews();
    }

    @Override
    protected void onDestroy() {
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The user's timeout is put back before the activity leaves the foreground. onResume
        // changes it again only after super.onResume.
        restoreScreenTimeout();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        disableScreenTimeout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The count is incremented here and decremented in onStop, so App's count tracks how many
        // instances of subclasses are between start and stop.
        App.getInstance().startedActivityCount++;
    }

    @Override
    protected void onStop() {
        App.getInstance().startedActivityCount--;
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Bars hidden in onCreate can reappear while focus is elsewhere, so they are hidden again
        // each time focus returns.
        if (hasFocus) {
            hideSystemUi();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
