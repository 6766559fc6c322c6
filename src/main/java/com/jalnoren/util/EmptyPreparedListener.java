/*
 * Prepared callback that does nothing when a MediaPlayer finishes preparing.
 */
package com.jalnoren.util;

import android.media.MediaPlayer;

/**
 * 音频资源加载完成监听
 */
class EmptyPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
    }

}
