package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Baidu ad SDK's banner (an ad network, not rebuilt): a plain view labelled with
 * the network and its ad space id.
 */
public class AdView extends TextView {

    public AdView(Context context, String adPlaceId) {
        super(context);
        setText("Baidu banner " + adPlaceId);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(200, 30, 30));
    }

    public static void setAppSid(Context context, String appSid) {
    }
}
