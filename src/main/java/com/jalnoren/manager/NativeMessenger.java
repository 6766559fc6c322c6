/*
 * Routes a string message either to the Unity player, by reflectively calling
 * UnityPlayer.UnitySendMessage on the NativePluginEventHandler object, or to the native layer
 * through CallNative, chosen by App.isUnity. Failures on either path are printed or logged, never
 * thrown to the caller.
 */
package com.jalnoren.manager;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

/**
 * 职责：Unity ↔ Native 消息桥接
 * 依赖：App, ReflectUtils, Logger
 */
public class NativeMessenger {

    /**
     * 将信息传递给 Unity 或 Native
     */
    public static void postMessage(String information) {
        if (App.getInstance().isUnity) {
            // The Unity path always uses "callback" as the method name.
            sendUnityMessage(information, "callback");
        } else {
            postNotification(information);
        }
    }

    private static void sendUnityMessage(String javaInfo, String callbackName) {
        try {
            ReflectUtils.invokeStaticMethod(
                    "com.unity3d.player.UnityPlayer",
                    "UnitySendMessage",
                    new Object[]{"NativePluginEventHandler", javaInfo, callbackName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the Unity path key becomes the method name and callbackName is dropped; on the native
     * path all three go to CallNative, with callbackName passed as the value.
     */
    public static void postMessageWithKey(String javaInfo, String callbackName, String key) {
        if (App.getInstance().isUnity) {
            sendUnityMessage(javaInfo, key);
        } else {
            postNotificationWithKey(javaInfo, callbackName, key);
        }
    }

    private static void postNotification(String information) {
        try {
            CallNative.postNotification(information);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private static void postNotificationWithKey(String information, String value, String key) {
        try {
            CallNative.postNotificationWithKeyAndValue(information, value, key);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
