package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): holds the engine's
 * activity and prints each message the Java side sends to the engine.
 */
public class UnityPlayer {

    public static Activity currentActivity;
    /** Every message sent, as "gameObject, method, message". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + ", " + method + ", " + message);
        System.out.println("[engine] UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
