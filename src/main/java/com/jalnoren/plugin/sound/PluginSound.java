/*
 * Exposes the SoundManager singleton to the game. Each play, pause, resume, stop and volume call
 * passes a sound id straight through to the manager. The lifecycle ties sounds to the game
 * activity: init on create, pause and resume with the activity, and releaseAll on destroy. The id
 * that playSound returns is what the per-sound methods take.
 */
package com.jalnoren.plugin.sound;

import android.content.Intent;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.Logger;
import com.jalnoren.util.SoundManager;

/**
 * 功能：长声音播放插件（SoundManager 之上）
 */
public class PluginSound extends ActivityLifecycleHandler {

    @Override
    public void onCreate() {
        // The activity is handed to the manager here; every method below works on the same
        // singleton.
        SoundManager.getInstance().init(activity);
    }

    /**
     * The game's activity going to the background pauses its sounds; coming back resumes those
     * not paused on their own.
     */
    @Override
    protected void onPause() {
        SoundManager.getInstance().pauseAll();
    }

    @Override
    protected void onResume() {
        SoundManager.getInstance().resumeAll();
    }

    @Override
    public void onDestory() {
        SoundManager.getInstance().releaseAll();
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

    public Integer playSound(String path, Boolean loop) {
        return SoundManager.getInstance().playSound(path, loop);
    }

    public void pauseSound(Integer id) {
        SoundManager.getInstance().pauseSound(id);
    }

    public void resumeSound(Integer id) {
        // Resuming one sound maps to the manager's startSound with the same id.
        SoundManager.getInstance().startSound(id);
    }

    public void stopSound(Integer id) {
        SoundManager.getInstance().stopSound(id);
    }

    public void pauseAllSound() {
        SoundManager.getInstance().pauseAll();
    }

    public void resumeAllSound() {
        SoundManager.getInstance().resumeAll();
    }

    public void stopAllSound() {
        SoundManager.getInstance().stopAll();
    }

    public void changeAudioVolume(Integer id, Float volume) {
        SoundManager.getInstance().setVolume(id, volume);
    }

    /**
     * 声音时长（毫秒），读取失败时为 0
     */
    public Float getSoundDuration(String path) {
        try {
            // Catching here keeps a bad path from throwing into the engine's call.
            return SoundManager.getInstance().getSoundDuration(path);
        } catch (Exception e) {
            Logger.logException(e);
            return 0f;
        }
    }

    public Boolean londSoundIsPlaying(Integer id) {
        return SoundManager.getInstance().isPlaying(id);
    }
}
