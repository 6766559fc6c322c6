/*
 * MediaPlayer subclass that carries bookkeeping for player code: an id, the source path, whether
 * to loop once playback starts, and whether it was paused on its own. These are plain fields with
 * setters and getters, and none of them changes the MediaPlayer's own state.
 */
package com.jalnoren.util;

import android.media.MediaPlayer;

class TrackedMediaPlayer extends MediaPlayer {
    private int playerId;

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int pPlayerId) {
        playerId = pPlayerId;
    }

    private String sourcePath; // 资源路径

    public void setSourcePath(String sourcePath_) {
        this.sourcePath = sourcePath_;
    }

    /**
     * 播放的时候是否循环
     */
    private boolean looping;

    public void setLoopWhenPlay(boolean looping) {
        this.looping = looping;
    }

    public boolean isLoopWhenPlay() {
        return this.looping;
    }

    /**
     * 是否被单独暂停（pauseAll/resumeAll 不处理这些播放器）
     */
    private boolean paused;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }
}
