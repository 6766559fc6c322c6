/*
 * Keeps every long-running sound in a static map from integer id to TrackedMediaPlayer, shared
 * through a lazily created singleton. init must run first: it creates the map and stores the
 * Activity used to open asset files. playSound picks a free id, loads the file according to
 * StoragePathUtils.getPathType, prepares synchronously and starts playback. The returned id is the
 * handle for pausing, resuming, stopping, volume and state queries. Each player's paused flag
 * records an individual pause, so pauseAll and resumeAll leave those sounds alone;
 * getSoundDuration measures files with a separate shared MediaPlayer.
 */
package com.jalnoren.util;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 声音播放管理器
 */
public class SoundManager {

    // MediaPlayer容器：HashMap，key:放入编号，value:播放器对象TrackedMediaPlayer
    public static HashMap<Integer, TrackedMediaPlayer> players;

    // 上下文对象,用来在Assets读取音频资源文件
    private static Activity activity;
    private SoundManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created once, lazily, under the JVM's class-initialization lock.
     */
    private static class SoundManagerHolder{
        private static final SoundManager instance = new SoundManager();
    }

    public static synchronized SoundManager getInstance() {
        return SoundManagerHolder.instance;
    }

    /**
     * 初始化
     */
    public void init(Activity activity) {
        // The map and activity are static, so init affects every caller; calling it again replaces
        // the map with an empty one.
        this.players = new HashMap();
        this.activity = activity;
    }

    /**
     * 播放长声音
     */
    public int playSound(String path, boolean looping) {
        // The id starts at the map size and moves past any id still held, so a new sound never
        // takes the id of one that is still playing.
        int playerId = 0;
        TrackedMediaPlayer player = null;
        try {
            if (players != null) {
                // With ids 0 and 2 held (1 already stopped), the size is 2, id 2 is taken, and the
                // new sound gets 3.
                playerId = players.size();
                while (players.containsKey(playerId)) {
                    playerId++;
                }
            }

            player = new TrackedMediaPlayer();
            // 给播放器对象设置编号
            player.setPlayerId(playerId);
            player.setSourcePath(path);
            player.setOnPreparedListener(new EmptyPreparedListener());
            player.setOnCompletionListener(new MediaCompletionListener(playerId));
            // The player enters the map before its source is set, so if loading or starting fails
            // it stays registered and its id is still returned.
            players.put(playerId, player);

            switch (StoragePathUtils.getPathType(path)) {
                case StoragePathUtils.PATH_TYPE_APK_SDCARD: // 解压到SDCARD
                    player.setDataSource(path);
                    break;
                case StoragePathUtils.PATH_TYPE_APK_DATA: // 解压到server/files
                    player.setDataSource(path);
                    break;
                case StoragePathUtils.PATH_TYPE_APK_ASSET: // 直接使用Asset方式
                    // Every "assets/" occurrence is removed because openFd expects a name relative
                    // to the assets root: "assets/bgm/a.mp3" becomes "bgm/a.mp3".
                    path = org.apache.commons.lang3.StringUtils.replace(path, "assets/", "");
                    AssetFileDescriptor afd = activity.getAssets().openFd(path); // 创建AssetFileDescriptor
                    try {
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } finally {
                        // The descriptor is closed whether or not setDataSource succeeds.
                        StreamUtils.closeQuietly(afd);
                    }
                    break;
            }

            // prepare blocks until the file is ready, so start can follow immediately; looping is
            // applied before playback begins.
            player.prepare();
            player.setLooping(looping);
            player.start();
        } catch (Exception e) {
            System.out.println("===================");
            System.out.println("长声音播放异常！");
            System.out.println("===================");
            e.printStackTrace();
        }
        return player.getPlayerId();
    }

    /**
     * 暂停播放长声音
     */
    public void pauseSound(int key) {
        // Unknown ids and an empty or uninitialized map are ignored here and in the other per-id
        // methods.
        if (players != null && players.size() > 0) {
            TrackedMediaPlayer player = players.get(key);
            if (player != null) {
                player.pause();
                // Marking the player paused keeps resumeAll from restarting it; only startSound or
                // startAllNonLooping clear the mark.
                player.setPaused(true);
            }
        }
    }

    /**
     * 开始播放长音
     */
    public void startSound(int key) {
        if (players != null && players.size() > 0) {
            TrackedMediaPlayer player = players.get(key);
            if (player != null) {
                player.start();
                player.setPaused(false);
            }
        }
    }

    /**
     * 停止播放长音
     */
    public void stopSound(int key) {
        if (players != null && players.size() > 0) {
            TrackedMediaPlayer player_temp = players.get(key);
            if (player_temp != null) {
                // A released player cannot be restarted, so it is removed and its id becomes free
                // for the next playSound.
                player_temp.stop();
                player_temp.release();
                players.remove(key);
                System.out.println("--bb-- stopSound key:" + key + ", hashmap.size:" + players.size());
            }
        }
    }

    /**
     * 暂停所有未被单独暂停的声音
     */
    public void pauseAll() {
        if (players != null && players.size() > 0) {
            Iterator<Map.Entry<Integer, TrackedMediaPlayer>> it = players.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, TrackedMediaPlayer> entry = it.next();
                TrackedMediaPlayer player_temp = entry.getValue();
                // The paused flag is left unset, so resumeAll will start these players again.
                if (player_temp != null && !player_temp.isPaused()) {
                    player_temp.pause();
                }
            }
        }
    }

    /**
     * 播放所有未被单独暂停的声音
     */
    public void resumeAll() {
        if (players != null && players.size() > 0) {
            Iterator<Map.Entry<Integer, TrackedMediaPlayer>> it = players.entrySet().iterator();
            System.out.println("--bb-- onResume playerHashMap.size:" + players.size());
            while (it.hasNext()) {
                Map.Entry<Integer, TrackedMediaPlayer> entry = it.next();
                TrackedMediaPlayer player_temp = entry.getValue();
                // Skips players paused individually through pauseSound or pauseAllLooping.
                if (player_temp != null && !player_temp.isPaused()) {
                    player_temp.start();
                }
            }
        }
    }

    /**
     * 停止当前正在播放的所有声音
     */
    public void stopAll() {
        if (players != null && players.size() > 0) {
            Iterator<Map.Entry<Integer, TrackedMediaPlayer>> it = players.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, TrackedMediaPlayer> entry = it.next();
                Integer key = entry.getKey();
                TrackedMediaPlayer player_temp = entry.getValue();
                if (player_temp != null) {
                    player_temp.stop();
                    player_temp.release();
                    // Removing through the iterator avoids a ConcurrentModificationException; the
                    // clear below also drops any entries whose value was null.
                    it.remove();
                }
            }
            players.clear();
        }
    }

    /**
     * 释放所有
     */
    public void releaseAll() {
        // Works like stopAll: each player is stopped, released and removed, leaving an empty map.
        if (players != null && players.size() > 0) {
            Iterator<Map.Entry<Integer, TrackedMediaPlayer>> it = players.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, TrackedMediaPlayer> entry = it.next();
                int key = entry.getKey();
                TrackedMediaPlayer player = players.get(key);
                if (player != null) {
                    player.stop();
                    player.release();
                    it.remove();
                }
            }
            players.clear();
        }
    }

    /**
     * 设置声音大小
     */
    public void setVolume(int key, float volume) {
        if (players != null && players.size() > 0) {
            TrackedMediaPlayer player_temp = players.get(key);
            if (player_temp != null) {
                // The same level goes to both channels; MediaPlayer takes a linear scale from 0.0
                // to 1.0.
                player_temp.setVolume(volume, volume);
            }
        }
    }

    /**
     * 判断声音是否正在播放
     */
    public boolean isPlaying(Integer key) {
        boolean isPlay = false;
        if (players != null && players.size() > 0) {
            TrackedMediaPlayer player_temp = players.get(key);
            if (player_temp != null) {
                isPlay = player_temp.isPlaying();
            }
        }
        return isPlay;
    }

    /**
     * 开始所有声音
     */
    public void startAllNonLooping() {
        // Starts every registered player, looping or not, and clears each paused flag so later
        // bulk pauses and resumes include them again.
        if (players != null && players.size() > 0) {
            for (Map.Entry<Integer, TrackedMediaPlayer> entry : players.entrySet()) {
                int key = entry.getKey();
                TrackedMediaPlayer player_temp = players.get(key);
                if (player_temp != null) {
                    player_temp.start();
                    player_temp.setPaused(false);
                }
            }
        }
    }

    /**
     * 暂停所有声音
     */
    public void pauseAllLooping() {
        // Pauses every registered player regardless of looping and marks each as paused, so
        // resumeAll will not restart them.
        if (players != null && players.size() > 0) {
            for (Map.Entry<Integer, TrackedMediaPlayer> entry : players.entrySet()) {
                int key = entry.getKey();
                TrackedMediaPlayer player_temp = players.get(key);
                if (player_temp != null) {
                    player_temp.pause();
                    player_temp.setPaused(true);
                }
            }
        }
    }

    /**
     * 提取出来一个用来解析音频的共用MediaPlayer，解析完成之后reset“处理”下一个task
     */
    private static class MediaPlayerHolder {
        /**
         * Created on first access by getSoundDuration, reused by every later call, and never added
         * to the players map.
         */
        private static MediaPlayer player = new MediaPlayer();
    }

    /**
     * 获取声音文件播放时长
     */
    public float getSoundDuration(String path) throws IOException {
        // All duration queries share this one player, so calls must not overlap; each call
        // replaces whatever the previous one loaded.
        MediaPlayer player = MediaPlayerHolder.player;
        // 设置播放器未初始化状态
        player.reset();
        switch (StoragePathUtils.getPathType(path)) {
            case StoragePathUtils.PATH_TYPE_APK_SDCARD: // 解压到SDCARD
                player.setDataSource(path);
                break;
            case StoragePathUtils.PATH_TYPE_APK_DATA:
                player.setDataSource(path);
                break;
            case StoragePathUtils.PATH_TYPE_APK_ASSET:
                // An "assets/" prefix is dropped before openFd, as in playSound.
                path = org.apache.commons.lang3.StringUtils.replace(path, "assets/", "");
                AssetFileDescriptor afd = activity.getAssets().openFd(path);
                try {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    StreamUtils.closeQuietly(afd);
                }
                break;
        }
        player.prepare();
        // getDuration reports milliseconds, so a 2.5-second clip returns 2500.0.
        return player.getDuration();
    }
}
