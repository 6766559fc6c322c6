/*
 * Pauses every game sound and lays a full-screen text mask over the game activity; tapping the
 * mask removes it and resumes the sounds. The work is posted to the UI thread because it adds and
 * removes views. The mask's view id also marks that a pause is already showing.
 */
package com.jalnoren.plugin.sencePause;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.SoundManager;
import com.ralbetec.jalnoren.paintingIII.R;

/**
 * 功能：暂停场景，暂停游戏声音并显示遮罩，点击遮罩后恢复
 */
public class PluginSencePause extends ActivityLifecycleHandler {

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void showPauseScene() {
        // Callers may be on any thread; views are touched only inside run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While the mask is up, a second call adds none.
                if (activity.findViewById(com.jalnoren.res.R.id.pause_scene) != null) {
                    return;
                }
                SoundManager.getInstance().pauseAll();
                final TextView overlay = new TextView(activity);
                overlay.setId(com.jalnoren.res.R.id.pause_scene);
                overlay.setText(R.string.bb_resume);
                overlay.setTextColor(Color.WHITE);
                overlay.setTextSize(32);
                overlay.setGravity(Gravity.CENTER);
                // The alpha byte makes the dark fill translucent, so the game stays faintly
                // visible under the text.
                overlay.setBackgroundColor(0xAA000000);
                // The mask removes itself from whatever parent addContentView gave it, which also
                // clears the id check for the next call.
                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ViewGroup) overlay.getParent()).removeView(overlay);
                        SoundManager.getInstance().resumeAll();
                    }
                });
                // MATCH_PARENT both ways makes the mask cover the content and catch every tap.
                activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }
}
