package host;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the WebView renderer (not rebuilt: Robolectric's WebView draws nothing): in a
 * screenshot each shown WebView is a white page, where its layout params place it, with the
 * address it loaded (or the HTML it was given), under its children and the views after it.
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
            ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            String url = html != null && shadowOf((WebView) view).getLastLoadedUrl() == null ? html.data
                    : String.valueOf(shadowOf((WebView) view).getLastLoadedUrl());
            int perLine = Math.max(1, paint.breakText(url, true, width - 16, null));
            for (int i = 0; i * perLine < url.length(); i++) {
                canvas.drawText(url, i * perLine, Math.min(url.length(), (i + 1) * perLine), at[0] + 8, at[1] + 22 + 18 * i, paint);
            }
            // What shows over the page: the WebView's own children, then the views after it.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawAt(((ViewGroup) view).getChildAt(i), canvas, at[0], at[1]);
            }
            ViewGroup group = (ViewGroup) parent;
            for (int i = group.indexOfChild(view) + 1; i < group.getChildCount(); i++) {
                parent.getLocationInWindow(at);
                drawAt(group.getChildAt(i), canvas, at[0], at[1]);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paint(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }

    private static void drawAt(View child, Canvas canvas, int x, int y) {
        if (child.getVisibility() != View.VISIBLE) {
            return;
        }
        canvas.save();
        canvas.translate(x + child.getLeft(), y + child.getTop());
        child.draw(canvas);
        canvas.restore();
    }
}
