/*
 * When a non-looping player finishes, it is stopped, released and removed from
 * SoundManager.players under its id. Looping players keep playing and stay registered. Any
 * exception is only logged.
 */
package com.jalnoren.util;

import android.media.MediaPlayer;

/**
 * 音频播放完成处理
 */
class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    private int playerId;

    public MediaCompletionListener(int pPlayerId) {
        playerId = pPlayerId;
    }

    @Override
    public void onCompletion(MediaPlayer mRealPlayer) {
        try {
            if (!mRealPlayer.isLooping()) {
                mRealPlayer.stop();
                mRealPlayer.release();
                SoundManager.players.remove(Integer.valueOf(playerId));
            }
        } catch (Exception e) {
            Logger.logError("BBMediaPlayer onCompletion error");
        }
    }
}
