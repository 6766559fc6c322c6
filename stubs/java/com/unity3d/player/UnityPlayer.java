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
    /** What the engine received, "method message" each, for the tests. */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[engine] UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
        messages.add(method + " " + message);
    }
}
