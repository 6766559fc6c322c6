/*
 * A VideoView that reports the end of playback through a single callback interface, so callers
 * need not handle MediaPlayer listeners.
 */
package com.jalnoren.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * 视频播放视图：播放完成时通知回调
 */
public class BbVideoView extends VideoView {

    public interface PlayerViewCallback {
        void onPlaybackCompleted();
    }

    public BbVideoView(Context context) {
        super(context);
    }

    /**
     * This replaces any completion listener set earlier, and the callback must be non-null because
     * it is called without a check.
     */
    public void setPlayerViewCallback(final PlayerViewCallback callback) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onPlaybackCompleted();
            }
        });
    }
}
