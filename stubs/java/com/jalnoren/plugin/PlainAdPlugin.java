package com.jalnoren.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.util.AdTag;

/**
 * Stand-in base for the ad-network plugins (Admob, GDT, AdView, Baidu, Lenovo, Mango, 360,
 * Vungle, Google and the other A00x networks: ad networks, not rebuilt). Each shows a plain
 * placeholder labelled with its network where its ad would be: banners side by side in one strip
 * placed at the gravity of the engine's latest call, native ads in the middle of the screen (a tap closes
 * them); removeAd takes its placeholders away.
 */
public abstract class PlainAdPlugin extends ActivityLifecycleHandler {

    private static LinearLayout strip;
    private final String network;
    private final int color;
    private TextView banner;
    private TextView nativeAd;

    protected PlainAdPlugin(String network, int color) {
        this.network = network;
        this.color = color;
    }

    private TextView label(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(12, 8, 12, 8);
        return view;
    }

    public void addAd(final Integer gravity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (strip == null || strip.getContext() != activity || strip.getParent() == null) {
                    strip = new LinearLayout(activity);
                    activity.addContentView(strip, AdTag.contentParams(gravity));
                } else {
                    strip.setLayoutParams(AdTag.contentParams(gravity));
                }
                if (banner == null) {
                    banner = label(network);
                    strip.addView(banner);
                }
            }
        });
    }

    public void removeAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                banner = remove(banner);
                nativeAd = remove(nativeAd);
            }
        });
    }

    private static TextView remove(TextView view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return null;
    }

    protected void showPlaceholder(final String kind) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeAd = remove(nativeAd);
                nativeAd = label(network + " " + kind);
                nativeAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nativeAd = remove(nativeAd);
                    }
                });
                activity.addContentView(nativeAd, AdTag.contentParams(Gravity.CENTER));
            }
        });
    }

    public void showNativeAd() {
        showPlaceholder("native ad");
    }

    public void showNativeAdImage() {
        showPlaceholder("native image ad");
    }

    public void showNativeAdVideo() {
        showPlaceholder("native video ad");
    }

    public void showCustomNativeAdImage(String a, String b, String c, String d) {
        showPlaceholder("native ad " + a);
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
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
}
