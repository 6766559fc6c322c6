/*
 * Shows one ad view in a floating container on the current activity. The caller first passes an
 * AdViewBuilder to setAdViewBuilder, which copies its two type codes, then picks one with
 * setShowType; showAdView builds the matching view and adds it on the UI thread. The container is
 * created once and made visible again on later shows until removeAdView detaches it. Builders that
 * also implement AdViewListener are told about load failure, hiding and removal.
 */
package com.jalnoren.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.DeviceUtils;

/**
 * 职责：广告悬浮视图容器管理
 * 依赖：App, DeviceUtils, PluginRegistry, AdTag
 */
public class AdViewContainer {

    /**
     * Type codes copied from the builder; showType is matched against them, and a showType of 3
     * also enables the listener callbacks.
     */
    private int adView01Type;
    private int adView02Type;
    private int showType;

    private RelativeLayout adContainer;
    private View adView;

    private AdViewBuilder adViewBuilder;

    private AdViewContainer() {
    }

    private static class InstanceHolder {
        private static final AdViewContainer instance = new AdViewContainer();
    }

    public static AdViewContainer getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * All field writes, including adView, happen inside the posted runnable, so they take place on
     * the UI thread.
     */
    private void addViewToContainer(final View view, final int gravity) {
        final Activity activity = App.getInstance().getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null view still overwrites adView, and removeAdView later tests this field.
                AdViewContainer.this.adView = view;
                if (AdViewContainer.this.adView != null) {
                    // When a container already exists, the new view is only stored and the
                    // existing container is made visible again.
                    if (AdViewContainer.this.adContainer == null) {
                        AdViewContainer.this.adContainer = new RelativeLayout(activity);
                        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        AdViewContainer.this.adContainer.setLayoutParams(rl_params);

                        // The ad slot is 320 by 50 dp, converted to pixels for the current screen.
                        int width = DeviceUtils.dpToPx(320);
                        int height = DeviceUtils.dpToPx(50);
                        RelativeLayout.LayoutParams loutParams = new RelativeLayout.LayoutParams(width, height);
                        AdViewContainer.this.adContainer.addView(AdViewContainer.this.adView, loutParams);

                        // With the camera plugin registered, the container goes into its own
                        // window through WindowManager; otherwise it is added on top of the
                        // activity's content.
                        if (PluginRegistry.getInstance().isRegistered("com.jalnoren.plugin.camera.PluginCamera")) {
                            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                            wm.addView(AdViewContainer.this.adContainer, AdTag.windowParams(gravity));
                        } else {
                            AdViewContainer.this.adContainer.bringToFront();
                            activity.addContentView(AdViewContainer.this.adContainer, AdTag.contentParams(gravity));
                        }
                    } else {
                        AdViewContainer.this.adContainer.setVisibility(View.VISIBLE);
                    }
                } else if (AdViewContainer.this.showType == 3
                        && AdViewContainer.this.adViewBuilder != null
                        && AdViewContainer.this.adViewBuilder instanceof AdViewListener) {
                    ((AdViewListener) AdViewContainer.this.adViewBuilder).onLoadFailed();
                }

            }
        });
    }

    /**
     * setAdViewBuilder must come first, since the builder is dereferenced here. adView01Type is
     * tested first, so if both codes are equal the first builder method wins; a showType matching
     * neither builds nothing.
     */
    public void showAdView(int gravity) {
        if (this.showType == this.adView01Type) {
            addViewToContainer(this.adViewBuilder.buildAdView01(), gravity);
        } else if (this.showType == this.adView02Type) {
            addViewToContainer(this.adViewBuilder.buildAdView02(), gravity);
        }
    }

    /**
     * The type codes are read once here; later changes in the builder are not seen.
     */
    public void setAdViewBuilder(AdViewBuilder adViewBuilder) {
        this.adViewBuilder = adViewBuilder;
        this.adView01Type = adViewBuilder.getAdView01Type();
        this.adView02Type = adViewBuilder.getAdView02Type();
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Only notifies a listener-capable builder; the container itself is not hidden here.
     */
    public void hideAd() {
        if (this.adViewBuilder != null && this.adViewBuilder instanceof AdViewListener) {
            ((AdViewListener) this.adViewBuilder).onAdHidden();
        }
    }

    /**
     * Runs on the caller's thread. The container is detached from its window or content view, and
     * clearing adContainer makes the next show build a new container, but adView keeps its last
     * value.
     */
    public void removeAdView() {
        // Without a stored view or a container, the only effect is the removal callback, and only
        // for showType 3.
        if (this.adView != null && this.adContainer != null) {
            this.adContainer.setVisibility(View.GONE);
            this.adContainer.removeAllViews();
            this.adContainer.destroyDrawingCache();
            // A content view is taken from its parent; a separate window, whose parent is the
            // window's root and not a ViewGroup, from the window manager it was added to.
            if (this.adContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.adContainer.getParent()).removeView(this.adContainer);
            } else if (this.adContainer.getParent() != null) {
                ((WindowManager) this.adContainer.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this.adContainer);
            }
            this.adContainer = null;
        } else if (this.showType == 3
                && this.adViewBuilder != null
                && this.adViewBuilder instanceof AdViewListener) {
            ((AdViewListener) this.adViewBuilder).onAdRemove();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * A builder that implements this richer interface also receives the failure, hidden and
     * removed events.
     */
    public interface AdViewListener extends AdViewBuilder {
        void onLoadFailed();

        void onAdHidden();

        void onAdRemove();
    }

    /**
     * Supplies two alternative ad views and the type code that selects each.
     */
    public interface AdViewBuilder {
        View buildAdView01();

        View buildAdView02();

        int getAdView01Type();

        int getAdView02Type();
    }
}
