package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the GDT ad SDK's banner (an ad network, not rebuilt): a plain view labelled with
 * the network and its position id; loading tells the listener the ad arrived.
 */
public class BannerView extends TextView {

    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        setText("GDT banner " + posId);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 120, 215));
    }

    public void loadAD() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADReceiv();
                }
            }
        });
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }
}
