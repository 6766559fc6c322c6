package com.umeng.analytics.game;

import android.content.Context;

/**
 * Stand-in for Umeng's game analytics (an analytics service, not rebuilt): notes the start.
 */
public class UMGameAgent {

    public static void initUnity(Context context) {
        System.out.println("[umeng] game agent started");
    }
}
