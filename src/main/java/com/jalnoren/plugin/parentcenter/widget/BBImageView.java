/*
 * Draws bitmap drawables with rounded corners. onDraw copies the bitmap into a new ARGB_8888
 * bitmap masked by a rounded rectangle through SRC_IN, then draws it scaled to the view's bounds.
 * Other drawables use ImageView's own drawing. An exception while drawing is logged and that frame
 * is left undrawn.
 */
package com.jalnoren.plugin.parentcenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalnoren.util.Logger;

/** 带圆角的imageview */
public class BBImageView extends ImageView {

    public BBImageView(Context context) {
        super(context);
    }

    public BBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Shared by both methods: toRoundedBitmap leaves an SRC_IN xfermode on it, which is why onDraw
     * resets it before drawing.
     */
    private Paint paint = new Paint();

    private Bitmap toRoundedBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xFF424242;
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // The opaque rounded rectangle is the mask. SRC_IN then keeps bitmap pixels only where it
        // was drawn, leaving the corners transparent.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    // 在这里实现自定义的圆角 ImageView
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        try {
        if (drawable instanceof BitmapDrawable) {
            // The radius is in source-bitmap pixels before scaling, so a 200 px bitmap shown in a
            // 100 px view has corners of about 5 px. A new bitmap is made on every draw.
            Bitmap rounded = toRoundedBitmap(((BitmapDrawable) drawable).getBitmap(), 10);
            final Rect rect = new Rect(0, 0, rounded.getWidth(), rounded.getHeight());
            // The destination covers the full view, so the image is stretched to its width and
            // height without keeping aspect ratio.
            final Rect dst = new Rect(0, 0, getWidth(), getHeight());
            paint.reset();
            canvas.drawBitmap(rounded, rect, dst, paint);
        } else {
            super.onDraw(canvas);
        }
        } catch (Exception e) {
            Logger.logTest("资源异常");
        }
    }

}
