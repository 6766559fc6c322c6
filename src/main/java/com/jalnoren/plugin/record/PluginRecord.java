/*
 * Wraps at most one MediaRecorder and one MediaPlayer for the engine. startRecord and playRecord
 * each stop their previous instance first, and onDestory stops both. Mute listening is an ordinary
 * recording to a cache file, kept only so recordAveragePower can read the microphone level.
 */
package com.jalnoren.plugin.record;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.Logger;

import java.io.File;

/**
 * 功能：录音插件，录音到指定路径、播放录音、读取时长和麦克风音量
 */
public class PluginRecord extends ActivityLifecycleHandler {

    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * True only while startMuteListen's recording runs. stopRecord clears it, and startRecord
     * calls stopRecord, so any new recording ends it too.
     */
    private boolean muteListen;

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
        stopRecord();
        stopPlayRecord();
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

    /**
     * Whether the device has a microphone (the permission is PluginSystem's question).
     */
    public Boolean canRecord() {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * Records the microphone to path. The volume settings are the engine's: it follows the level
     * through recordAveragePower.
     */
    public void startRecord(String path, Float volumePercent, Float maxRecordVolume, Float exchangeVolumeTime) {
        stopRecord();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs these calls in this order: source, format, encoder, output file,
            // then prepare and start. Any other order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger.logException(e);
            // A failed start leaves recorder null, so stopRecord skips it and recordAveragePower
            // returns 0.
            recorder = null;
        }
    }

    public void stopRecord() {
        muteListen = false;
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no audio was captured, for example right
                // after start. It is caught so that release still runs.
                recorder.stop();
            } catch (Exception e) {
                Logger.logException(e);
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 只监听麦克风音量，不保存录音
     */
    public void onlyMicVolumeListen() {
        // startRecord ignores the three volume values, so the zeros change nothing. Each call
        // overwrites the same cache file.
        startRecord(new File(activity.getCacheDir(), "mic_listen.3gp").getPath(), 0f, 0f, 0f);
    }

    public void startMuteListen() {
        onlyMicVolumeListen();
        // Set after the start, so a failed start leaves it false.
        muteListen = recorder != null;
    }

    public void stopMuteListen() {
        stopRecord();
    }

    public Boolean isMuteListen() {
        return muteListen;
    }

    /**
     * The microphone's loudest level since the last call, 0 to 1 (0 when not listening).
     */
    public Float recordAveragePower() {
        // getMaxAmplitude gives the peak since the last call, from 0 to 32767, and 0 on the first
        // call. For example, 16384 maps to about 0.5.
        return recorder == null ? 0f : recorder.getMaxAmplitude() / 32767f;
    }

    public void playRecord(String path) {
        stopPlayRecord();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.logException(e);
            player = null;
        }
    }

    public void stopPlayRecord() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * 录音时长（毫秒），读取失败时为 -1
     */
    public Long getEasyRecordSoundDuration(String path) {
        // A separate player, so any playback in progress is left alone. The finally block releases
        // it on both the return and the error path.
        MediaPlayer reader = new MediaPlayer();
        try {
            reader.setDataSource(path);
            reader.prepare();
            // For example, a 2.5 s file gives 2500.
            return (long) reader.getDuration();
        } catch (Exception e) {
            Logger.logException(e);
            return -1L;
        } finally {
            reader.release();
        }
    }
}
