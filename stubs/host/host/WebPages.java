package host;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the WebView renderer (not rebuilt: Robolectric's WebView draws nothing): in a
 * screenshot each shown WebView is a white page, where its layout params place it, with the
 * address it loaded.
 */
public class WebPages {

    public static void paint(View view, Canvas canvas) {
        if (view instanceof WebView && view.isShown()) {
            // Robolectric's WebView is not laid out either: place it where its layout params say.
            View parent = (View) view.getParent();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int[] at = new int[2];
            parent.getLocationInWindow(at);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                at[0] += ((ViewGroup.MarginLayoutParams) params).leftMargin;
                at[1] += ((ViewGroup.MarginLayoutParams) params).topMargin;
            }
            int width = params.width > 0 ? params.width : parent.getWidth();
            int height = params.height > 0 ? params.height : parent.getHeight();
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawRect(at[0], at[1], at[0] + width, at[1] + height, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(14);
            String url = String.valueOf(shadowOf((WebView) view).getLastLoadedUrl());
            int perLine = Math.max(1, paint.breakText(url, true, width - 16, null));
            for (int i = 0; i * perLine < url.length(); i++) {
                canvas.drawText(url, i * perLine, Math.min(url.length(), (i + 1) * perLine), at[0] + 8, at[1] + 22 + 18 * i, paint);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paint(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }
}
