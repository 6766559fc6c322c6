/*
 * One tappable answer picture in the verify quiz. The constructor builds an image that fills the
 * view and a check mark pinned bottom-right, then show() puts the option in its unselected state.
 * Tapping a right option draws the selection frame and mark and then locks it. Every accepted tap
 * reports right or wrong to the callback. A decoded file bitmap is owned by this view and recycled
 * by it.
 */
package com.jalnoren.plugin.verify.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.plugin.verify.R;
import com.jalnoren.util.BitmapLoader;

/**
 * 答案选项：一张图片，选对时显示选中框和对勾，并回调是否选对
 */
public class AnswerOptionView extends RelativeLayout implements View.OnClickListener {

    private final ImageView image;
    private final ImageView yesMark;
    /** Package-visible so a test can tell the right options apart. */
    boolean isRight;
    /**
     * Lets taps be ignored without changing the locked state that setClickable(false) records.
     */
    private boolean clickEnabled = true;
    /**
     * Set only by loadImage; resource images leave it null, so recycleBitmap skips them.
     */
    private Bitmap bitmap;
    private OnAnswerSelectedListener selectCallback;

    public AnswerOptionView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margins are in pixels and leave a border where the selection background shows.
        imageParams.setMargins(12, 12, 12, 12);
        addView(image, imageParams);
        yesMark = new ImageView(context);
        yesMark.setImageResource(R.mipmap.iv_yes);
        LayoutParams yesParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        yesParams.addRule(ALIGN_PARENT_RIGHT);
        yesParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(yesMark, yesParams);
        setOnClickListener(this);
        show();
    }

    public void setIsRight(boolean isRight) {
        this.isRight = isRight;
    }

    public void setSelectCallback(OnAnswerSelectedListener selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setImageWithResource(int resId) {
        image.setImageResource(resId);
    }

    /**
     * Shows the image file at path; when it cannot be read the quiz cannot go on, and listener
     * hears of it.
     */
    public void loadImage(String path, VerifyActivity.OnFinishedListener listener) {
        // The previous file bitmap is recycled before the next is decoded, so an option holds at
        // most one.
        recycleBitmap();
        bitmap = BitmapLoader.decodeSampledFile(path);
        if (bitmap == null) {
            // On a failed decode no new image is set.
            listener.onFinished();
        } else {
            image.setImageBitmap(bitmap);
        }
    }

    /**
     * Shows the option unselected for a new round.
     */
    public void show() {
        setBackground(null);
        yesMark.setVisibility(GONE);
        setVisibility(VISIBLE);
        // Undoes the lock that a right answer's tap applied.
        setClickable(true);
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            // The image lets go of the bitmap before it is recycled, since drawing a recycled
            // bitmap fails.
            image.setImageBitmap(null);
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void clearImage() {
        image.setImageDrawable(null);
    }

    /**
     * A right option is marked and then takes no more clicks this round, so it counts once.
     */
    @Override
    public void onClick(View view) {
        // A right option that is already marked has isClickable false, so a repeat tap neither
        // marks it nor reports it.
        if (!clickEnabled || !isClickable()) {
            return;
        }
        // Wrong taps leave the option unmarked and clickable, so each wrong tap is reported again.
        if (isRight) {
            setBackgroundResource(R.mipmap.bg_answer_select);
            yesMark.setVisibility(VISIBLE);
            setClickable(false);
        }
        if (selectCallback != null) {
            selectCallback.onAnswerSelected(isRight);
        }
    }

    public interface OnAnswerSelectedListener {
        void onAnswerSelected(boolean isRight);
    }
}
