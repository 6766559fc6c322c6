/*
 * Activity that lays an 8%-opaque black layer over its whole window after the base setup, and
 * plays fade animations when it finishes. Its createContentView returns null, so the base class
 * passes null to setContentView.
 */
package com.jalnoren.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.resources.ResourceIds;

public class FadeActivity extends BaseActivity {
    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override must directly follow finish to replace the default closing
        // animation.
        overridePendingTransition(ResourceIds.Anim.fade_in, ResourceIds.Anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Translucent black overlay
        View view = new View(this);
        view.setBackgroundColor(Color.BLACK);
        // 8% opacity, sized to match the parent.
        view.setAlpha(0.08f);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
