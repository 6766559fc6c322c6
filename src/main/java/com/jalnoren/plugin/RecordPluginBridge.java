/*
 * Forwards recording and playback requests to a record plugin found by class name, using the
 * callPlugin and callPluginArgs helpers inherited from PluginBridge. Each public method resolves
 * the plugin again through getRecordPlugin. Each one also catches and logs any Exception, so
 * callers get a default instead of an error: false for the boolean queries, 0 for average power
 * and -1 for the duration.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.Logger;

/**
 * 描述：录音
 */
public class RecordPluginBridge extends PluginBridge {

    public static void playRecord(String recordPath) {
        try {
            callPluginArgs(getRecordPlugin(), "playRecord", recordPath);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void startRecord(String recordPath, float volumePercent, float maxRecordVolume, float exchangeVolumeTime) {
        try {
            callPluginArgs(getRecordPlugin(), "startRecord",
                    recordPath, volumePercent, maxRecordVolume, exchangeVolumeTime);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static boolean canRecord() {
        boolean result = false;
        try {
            result = (boolean) callPlugin(getRecordPlugin(), "canRecord");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static float getEasyRecordSoundDuration(String recordPath) {
        long result = -1;
        try {
            // The result is unboxed as a Long and widened to float. A null or non-Long result
            // throws inside the try and leaves -1, while a returned 1500 comes back as 1500.0.
            result = (long) callPluginArgs(getRecordPlugin(), "getEasyRecordSoundDuration", recordPath);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static void startMicVolumeListen() {
        try {
            // The plugin method invoked is onlyMicVolumeListen, which does not match this
            // wrapper's own name.
            callPluginArgs(getRecordPlugin(), "onlyMicVolumeListen");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void stopPlayRecord() {
        try {
            callPluginArgs(getRecordPlugin(), "stopPlayRecord");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void stopMuteListen() {
        try {
            callPluginArgs(getRecordPlugin(), "stopMuteListen");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void stopRecord() {
        try {
            callPluginArgs(getRecordPlugin(), "stopRecord");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static float getRecordAveragePower() {
        float result = 0f;
        try {
            // The cast needs a Float result. Anything else, null included, throws, is caught and
            // leaves 0.
            result = (float) callPluginArgs(getRecordPlugin(), "recordAveragePower");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    public static void startMuteListen() {
        try {
            callPluginArgs(getRecordPlugin(), "startMuteListen");
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static boolean isMuteListen() {
        boolean result = false;
        try {
            result = (boolean) callPluginArgs(getRecordPlugin(), "isMuteListen");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    private static ActivityLifecycleHandler getRecordPlugin() {
        ActivityLifecycleHandler recordPlugin = getPlugin("com.jalnoren.plugin.record.PluginRecord");
        // PluginRecordNew is tried only when PluginRecord is not registered. If neither is
        // registered, null is passed on to the call helpers.
        recordPlugin = recordPlugin == null ? getPlugin("com.jalnoren.plugin.record.PluginRecordNew") : recordPlugin;
        return recordPlugin;
    }
}
