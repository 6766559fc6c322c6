/*
 * Full-screen ad panel. The constructor inflates a layout into this RelativeLayout, then positions
 * the frame, close button, frame-ad image, content container and bottom image using integer
 * arithmetic on App's screen size, in either a portrait or a landscape arrangement. Callers reach
 * the content image, button, container and bottom image through getters to fill them, and can swap
 * the frame, frame-ad and bottom drawables. Tapping close calls the listener's onDone and then
 * hides the panel.
 */
package com.jalnoren.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.callback.Callback;
import com.jalnoren.resources.ResourceIds;
import com.jalnoren.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class NativeAdView extends RelativeLayout {
    public static float frameRatio = 0.85f;
    public static int designHeight = 960;
    public static int designWidth = 640;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float offsetX = 0.0f;
    public static float offsetY = 0.0f;
    public static float offsetScale = 0.0f;
    /**
     * These view fields are looked up inside whichever layout method runs during construction, so
     * they are set once the constructor returns, provided the inflated layout holds those ids.
     */
    private ImageView contentImage;
    private ImageView frameAdImage;
    private Context context;
    private Button contentButton;
    /**
     * Null until setOnAdListener is called. The close handler calls it without a check, so a
     * listener must be set before close can be tapped.
     */
    private Callback listener;
    private int adType;
    private RelativeLayout frameView;
    private Button closeButton;
    private ImageView bottomAd;
    private RelativeLayout contentContainer;

    public NativeAdView(Context context) {
        super(context);
        init(context, null, -1);
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to it. Any state
     * other than portrait, including when neither App flag is set, takes the horizontal layout.
     * Being clickable, the panel takes touches that land on it instead of passing them to views
     * beneath.
     */
    private void init(Context context, Object attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceIds.Layout.bb_bbad_native_view, this);
        if (App.getInstance().isPortrait) {
            layoutVertical();
        } else {
            layoutHorizontal();
        }
        setClickable(true);
    }

    private void layoutHorizontal() {
        // App's screen size must be set before construction; if it is zero, every size and margin
        // below is zero.
        int displayWidth = App.getInstance().screenWidth;
        int displayHeight = App.getInstance().screenHeight;
        this.frameView = findViewById(ResourceIds.Id.bb_bbad_native_frame);
        this.frameView.setBackgroundResource(ResourceIds.Mipmap.native_ad_frame);
        // Multiplying before dividing keeps 9/10 from truncating to zero. At 1280x720: frame 648
        // tall, 972 wide, with 36 above and below (36+648+36=720), centered horizontally.
        int frameHeight = (displayHeight * 9) / 10;
        int frameWidth = (frameHeight * 3) / 2;
        int frameMargin = displayHeight / 20;
        LayoutParams layoutParams = new LayoutParams(frameWidth, frameHeight);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.setMargins(0, frameMargin, 0, frameMargin);
        this.frameView.setLayoutParams(layoutParams);
        this.closeButton = findViewById(ResourceIds.Id.bb_bbad_native_close_btn);
        // At 1280x720: size 92, top 80, right margin (1280-972)/2=154. Aligned to the parent's
        // right, it sits on the frame's right edge.
        int closeSize = frameHeight / 7;
        int closeTop = displayHeight / 9;
        int closeRight = (displayWidth - frameWidth) / 2;
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, closeTop, closeRight, 0);
        this.closeButton.setLayoutParams(closeParams);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeAdView.this.listener.onDone();
                NativeAdView.this.hide();
            }
        });
        this.frameAdImage = findViewById(ResourceIds.Id.bb_bbad_native_frame_ad);
        // At 1280x720, the 648-tall frame gives an image 216 tall and 125 wide (216*134/231,
        // truncated), placed 21 down and 14 in from the panel's left edge.
        int frameAdHeight = frameHeight / 3;
        int frameAdWidth = (frameAdHeight * 134) / 231;
        int frameAdTop = frameAdHeight / 10;
        int frameAdLeft = frameAdHeight / 15;
        LayoutParams frameAdParams = new LayoutParams(frameAdWidth, frameAdHeight);
        frameAdParams.addRule(ALIGN_PARENT_LEFT);
        frameAdParams.setMargins(frameAdLeft, frameAdTop, 0, 0);
        this.frameAdImage.setLayoutParams(frameAdParams);
        this.contentContainer = findViewById(ResourceIds.Id.bb_bbad_native_content);
        // At 1280x720 the container is 492 tall, 840 wide and 162 down. Its left edge is
        // (1280-840)/2 minus 840/110, which is 220-7=213, so it sits 7 pixels left of centre.
        int contentHeight = (frameHeight * 158) / 208;
        int contentWidth = (contentHeight * 94) / 55;
        int contentTop = (displayHeight * 90) / 400;
        int contentLeft = ((displayWidth - contentWidth) / 2) - (contentWidth / 110);
        LayoutParams contentParams = new LayoutParams(contentWidth, contentHeight);
        contentParams.addRule(ALIGN_PARENT_LEFT);
        contentParams.setMargins(contentLeft, contentTop, 0, 0);
        this.contentContainer.setLayoutParams(contentParams);
        this.bottomAd = findViewById(ResourceIds.Id.bb_bbad_native_bottomad);
        // channel must be non-null here, unlike the BaseActivity checks, which put the literal
        // first.
        if (App.getInstance().channel.equals("A005")) {
            this.bottomAd.setBackgroundResource(ResourceIds.Mipmap.nativead_babybusworld);
        } else {
            this.bottomAd.setBackgroundResource(ResourceIds.Mipmap.nativead_worldland);
        }
        // This check runs after the channel choice, so under that package name it replaces
        // whichever image was chosen.
        if ("com.ralbetec.jalnoren.care".equals(App.getInstance().getPackageName())) {
            this.bottomAd.setBackgroundResource(ResourceIds.Mipmap.native_amusement);
        }
        this.contentImage = findViewById(ResourceIds.Id.bb_bbad_native_content_image);
        this.contentButton = findViewById(ResourceIds.Id.bb_bbad_native_content_button);
    }

    /**
     * The portrait layout sizes everything from the frame height. At 720x1280 the frame is 1152
     * tall and 768 wide, with 64 above and below.
     */
    private void layoutVertical() {
        int displayWidth = App.getInstance().screenWidth;
        int displayHeight = App.getInstance().screenHeight;
        this.frameView = findViewById(ResourceIds.Id.bb_bbad_native_frame);
        int frameHeight = (displayHeight * 9) / 10;
        int frameWidth = (frameHeight * 2) / 3;
        int frameMargin = displayHeight / 20;
        LayoutParams layoutParams = new LayoutParams(frameWidth, frameHeight);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.setMargins(0, frameMargin, 0, frameMargin);
        this.frameView.setLayoutParams(layoutParams);
        this.frameView.setBackgroundResource(ResourceIds.Mipmap.native_ad_frame_vertical);
        this.closeButton = findViewById(ResourceIds.Id.bb_bbad_native_close_btn);
        // With a 1152-tall frame the button is 128 square and 115 down. Unlike the landscape case,
        // its right margin adds App's horizontalMargin instead of being derived from the frame
        // width.
        int closeSize = frameHeight / 9;
        int closeTop = frameHeight / 10;
        int closeRight = (frameHeight / 80) + App.getInstance().horizontalMargin;
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, closeTop, closeRight, 0);
        this.closeButton.setLayoutParams(closeParams);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeAdView.this.listener.onDone();
                NativeAdView.this.hide();
            }
        });
        this.frameAdImage = findViewById(ResourceIds.Id.bb_bbad_native_frame_ad);
        // Both dimensions come from the frame height, not from each other: at 1152 the image is
        // 288 tall and 164 wide, 23 down and 14 in.
        int frameAdHeight = frameHeight / 4;
        int frameAdWidth = frameHeight / 7;
        int frameAdTop = frameHeight / 50;
        int frameAdLeft = frameHeight / 80;
        LayoutParams frameAdParams = new LayoutParams(frameAdWidth, frameAdHeight);
        frameAdParams.addRule(ALIGN_PARENT_LEFT);
        frameAdParams.setMargins(frameAdLeft, frameAdTop, 0, 0);
        this.frameAdImage.setLayoutParams(frameAdParams);
        this.contentContainer = findViewById(ResourceIds.Id.bb_bbad_native_content);
        // At 1152 the container is 960 tall, 576 wide (960*42/70) and 192 down, and sits 50 plus
        // horizontalMargin in from the left.
        int contentHeight = (frameHeight * 5) / 6;
        int contentWidth = (contentHeight * 42) / 70;
        int contentTop = frameHeight / 6;
        int contentLeft = (frameHeight / 23) + App.getInstance().horizontalMargin;
        LayoutParams contentParams = new LayoutParams(contentWidth, contentHeight);
        contentParams.addRule(ALIGN_PARENT_LEFT);
        contentParams.setMargins(contentLeft, contentTop, 0, 0);
        this.contentContainer.setLayoutParams(contentParams);
        this.bottomAd = findViewById(ResourceIds.Id.bb_bbad_native_bottomad);
        if (App.getInstance().channel.equals("A005")) {
            this.bottomAd.setBackgroundResource(ResourceIds.Mipmap.nativead_babybusworld_v);
        } else {
            this.bottomAd.setBackgroundResource(ResourceIds.Mipmap.nativead_worldland_v);
        }
        // As in landscape, this package name takes priority over the channel choice.
        if ("com.ralbetec.jalnoren.care".equals(App.getInstance().getPackageName())) {
            this.bottomAd.setBackgroundResource(ResourceIds.Mipmap.native_amusement_v);
        }
        this.contentImage = findViewById(ResourceIds.Id.bb_bbad_native_content_image);
        this.contentButton = findViewById(ResourceIds.Id.bb_bbad_native_content_button);
    }

    /**
     * GONE is set only from VISIBLE, so an INVISIBLE view stays invisible.
     */
    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
        }
    }

    public ImageView getBottomAd() {
        return this.bottomAd;
    }

    public Button getContentButton() {
        return this.contentButton;
    }

    public RelativeLayout getContentContainer() {
        return this.contentContainer;
    }

    public ImageView getContentImage() {
        return this.contentImage;
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * This sets the background, while the asset overload sets the image. An ImageView draws its
     * image over its background, so both can show at once.
     */
    public void setBottomAd(int resId) {
        this.bottomAd.setBackgroundResource(resId);
    }

    /**
     * The path is relative to the app's assets. On IOException the current image is kept, and a
     * decode that yields null clears it. closeQuietly runs in finally whether or not opening
     * succeeded.
     */
    public void setBottomAd(String assetPath) {
        AssetManager assets = App.getInstance().getAssets();
        InputStream stream = null;
        try {
            stream = assets.open(assetPath);
            this.bottomAd.setImageDrawable(Drawable.createFromStream(stream, null));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    /**
     * Replaces the frame background chosen during layout; the frame's size and position stay as
     * computed.
     */
    public void setFrame(int resId) {
        this.frameView.setBackgroundResource(resId);
    }

    public void setFrameAd(int resId) {
        this.frameAdImage.setBackgroundResource(resId);
    }

    /**
     * The stored callback is only called from the close button's click handler.
     */
    public void setOnAdListener(Callback callback) {
        this.listener = callback;
    }
}
