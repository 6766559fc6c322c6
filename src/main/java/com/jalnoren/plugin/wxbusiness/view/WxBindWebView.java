/*
 * Shows a server-hosted binding page in a WebView laid over the main activity. It swaps that page
 * for a network-error image when the device is offline or loading fails. It also uploads this
 * device's locally stored baby profile and timetable. A single lazily created full-screen
 * container holds either the web view or the error layout, and the fields webView, errorLayout and
 * loadingOverlay are null whenever that view does not exist. View changes are posted with
 * runOnUiThread, so null checks made outside those runnables see the state from before any pending
 * post has run.
 */
package com.jalnoren.plugin.wxbusiness.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.download.ApiCallback;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.ToastUtils;
import com.jalnoren.plugin.wxbusiness.WxResources;
import com.jalnoren.plugin.wxbusiness.api.ApiHolder;
import com.jalnoren.plugin.parentcenter.bean.BabyinfoBean;
import com.jalnoren.plugin.wxbusiness.manager.BabyInfoReporter;
import com.jalnoren.plugin.wxbusiness.manager.TimetableReporter;
import com.jalnoren.ui.AdWebView;

import retrofit2.Call;
import retrofit2.Response;

public class WxBindWebView {
    private WxBindWebView() {
    }

    /**
     * A full-screen layer added once to the activity content. Both the web view and the error
     * layout go into it using webLayoutParams, and it is never removed.
     */
    private RelativeLayout container;
    private RelativeLayout errorLayout;
    private ImageView errorImage;
    private RelativeLayout.LayoutParams webLayoutParams;
    private RelativeLayout.LayoutParams overlayParams;
    private RelativeLayout loadingOverlay;
    private AdWebView webView;

    /**
     * The last requested size, set by buildLayoutParams and read when sizing the loading spinner
     * and the error image.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * buildBindUrl appends path segments to the bind page URL; syncUrl is the POST target of
     * syncBabyinfo.
     */
    private String baseUrl = "http://wx.kidplay.example/index/Bind/index/";
    private String syncUrl = "http://wx.kidplay.example/index/ApiV2/syn_babyinfo_timetable";

    /**
     * The holder class creates the singleton lazily, exactly once, on the first getInstance call,
     * following JVM class-initialisation rules.
     */
    private static class InstanceHolder {
        private static final WxBindWebView instance = new WxBindWebView();
    }

    /**
     * Records the width and height, then places the view at (x, y). Unless App.useRawLayout is
     * set, the App margins are added: x = 10 with horizontalMargin = 40 gives leftMargin 50.
     */
    private RelativeLayout.LayoutParams buildLayoutParams(int x, int y, int width, int height) {
        if (App.getInstance().useRawLayout) {
            viewHeight = height;
            viewWidth = width;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            return layoutParams;
        } else {
            viewHeight = height;
            viewWidth = width;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            layoutParams.leftMargin = App.getInstance().horizontalMargin + x;
            layoutParams.topMargin = App.getInstance().verticalMargin + y;
            return layoutParams;
        }

    }

    /**
     * Detaching, clearing and destroying happen on the UI thread. webView is set to null only when
     * that runnable runs, not when this method returns.
     */
    private void removeWebView() {
        if (webView != null) {
            App.getInstance().mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.removeView(webView);
                    webView.clearHistory();
                    webView.clearCache(true);
                    webView.destroy();
                    webView = null;
                }
            });
        }
    }

    public void showWebView(int x, int y, int width, int height) {
        // The layout must be computed first, because both loadWebView and showNetErrorView place
        // their view with webLayoutParams.
        webLayoutParams = buildLayoutParams(x, y, width, height);
        if (NetworkUtils.hasActiveNetwork()) {
            loadWebView();
        } else {
            showNetErrorView();
        }
    }

    /**
     * Does nothing while a web view exists, so a second show with new coordinates keeps the old
     * view and position until removeView has run.
     */
    public void loadWebView() {
        final String url = buildBindUrl();

        if (webView == null) {
            App.getInstance().mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The container is created once and shared with the error view, whichever of
                    // the two appears first.
                    if (container == null) {
                        container = new RelativeLayout(App.getInstance().mainActivity);
                        overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        App.getInstance().mainActivity.addContentView(container, overlayParams);
                    }

                    webView = new AdWebView(App.getInstance().mainActivity);

                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setAppCacheEnabled(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                    // Pages can call the JsBridge methods through a JavaScript object named
                    // activity.
                    webView.addJavascriptInterface(new JsBridge(), "activity");

                    // A blank document is loaded and the cache cleared before the real URL;
                    // together with LOAD_NO_CACHE above, this keeps cached content out of the bind
                    // page.
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.clearCache(true);
                    webView.destroyDrawingCache();
                    webView.setHorizontalScrollBarEnabled(false);//水平不显示
                    webView.setVerticalScrollBarEnabled(false); //垂直不显示
                    webView.loadUrl(url);
                    // The client is set in the same UI-thread pass as loadUrl. It drives the
                    // loading overlay and the switch to the error view.
                    webView.setWebViewClient(new BindWebViewClient());

                    container.addView(webView, webLayoutParams);
                }
            });

        }
    }

    /**
     * These methods run when the page's script calls them, on a WebView background thread rather
     * than the UI thread.
     */
    class JsBridge {
        @JavascriptInterface
        // 绑定成功
        public void bindSuccess() {
            // Marks the device as bound; syncBabyinfo later overwrites this with 0 when the server
            // reports device status 0.
            KeychainStore.getInstance().put("bind_success","1");
        }

        @JavascriptInterface
        // 无网络时提示
        public void noNetError() {
            // Shows the toast only when the device itself has no active network, not for other
            // page errors.
            if (!NetworkUtils.hasActiveNetwork()) {
                ToastUtils.showShortToast("无法连接网络");
            }
        }
    }

    /**
     * On a tablet with the com.tencent.mm package installed, this gives baseUrl +
     * type/1/hasweixin/1/deviceid/<id>. A phone gives type 2, and without that package hasweixin
     * is 0.
     */
    public String buildBindUrl() {

        int type = DeviceUtils.isTablet() ? 1 : 2;
        String deviceId = DeviceUtils.getDeviceIdentifier();
        int isWxInstalled = AppUtil.isAppInstalled("com.tencent.mm") ? 1 : 0;

        return baseUrl +
                "type/" + type +
                "/hasweixin/" + isWxInstalled +
                "/deviceid/" + deviceId;
    }

    /**
     * Tears down both possible views. Each step is skipped when its view does not exist, so this
     * can be called with nothing shown.
     */
    public void removeView() {
        removeWebView();
        removeNetErrorView();
    }

    public static WxBindWebView getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Manages the loading overlay: onPageStarted adds a spinner overlay inside the web view, and
     * onPageFinished or onReceivedError removes it.
     */
    class BindWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // 关闭遮挡层
            if (loadingOverlay != null) {
                view.removeView(loadingOverlay);
                loadingOverlay = null;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation, link clicks included, loads in this same web view; returning true
            // stops the system from handling the URL.
            view.loadUrl(url);
            return true;
        }

        /**
         * On a load error the web view is replaced by the error image. The webView check skips
         * this once the view has already been torn down.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 关闭遮挡层
            view.removeView(loadingOverlay);
            loadingOverlay = null;
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (webView != null) {
                showNetErrorView();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancels the load for any of these certificate problems and proceeds for any other
            // SSL error flag.
            if (error.hasError(SslError.SSL_DATE_INVALID)
                    ||error.hasError(SslError.SSL_EXPIRED)
                    ||error.hasError(SslError.SSL_IDMISMATCH)
                    ||error.hasError(SslError.SSL_INVALID)
                    ||error.hasError(SslError.SSL_NOTYETVALID)
                    ||error.hasError(SslError.SSL_UNTRUSTED)) {
                handler.cancel();
            } else {
                handler.proceed();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 显示loading
            if (loadingOverlay == null) {
                // Only one overlay exists at a time, so a page start that comes while it is shown
                // adds nothing.
                loadingOverlay = new RelativeLayout(App.getInstance().mainActivity);
                RelativeLayout.LayoutParams overlayLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ProgressBar progressBar = new ProgressBar(App.getInstance().mainActivity);
                // The spinner scales with the view against the design size: viewWidth 600 and
                // designWidth 1200 give 300 * 600 / 1200 = 150 px.
                float width = 300 * viewWidth / App.getInstance().designWidth;
                float height = 300 * viewHeight / App.getInstance().designHeight;
                RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams((int) width, (int) height);
                progressLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

                progressBar.setIndeterminateDrawable(App.getInstance().getResources().getDrawable(WxResources.DrawableIds.bb_progress_bus_anim));
                loadingOverlay.addView(progressBar, progressLayout);
                view.addView(loadingOverlay, overlayLayout);
                super.onPageStarted(view, url, favicon);
            }

        }
    }

    private void showNetErrorView() {
        // Destroys any web view first, then builds the error layout once, at the web view's
        // position and size from webLayoutParams.
        removeWebView();
        if (errorLayout == null) {
            App.getInstance().mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (container == null) {
                        container = new RelativeLayout(App.getInstance().mainActivity);
                        overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        App.getInstance().mainActivity.addContentView(container, overlayParams);
                    }
                    errorLayout = new RelativeLayout(App.getInstance().mainActivity);     //加载外层布局
                    container.addView(errorLayout, webLayoutParams);

                    // The image is half the view width, with its height scaled by 527/550:
                    // viewWidth 1100 gives 550 by 527.
                    int errorWidth = (viewWidth / 2);
                    int errorHeight = errorWidth * 527 / 550;
                    RelativeLayout.LayoutParams errorLayoutParams = new RelativeLayout.LayoutParams(errorWidth, errorHeight);
                    errorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    errorImage = new ImageView(App.getInstance().mainActivity);
                    errorImage.setImageResource(WxResources.MipmapIds.jalnoren_web_net_error);
                    errorLayout.addView(errorImage, errorLayoutParams);
                }
            });
        }
    }

    /**
     * Removal is posted to the UI thread. errorLayout is set to null there, which lets the next
     * showNetErrorView rebuild it.
     */
    private void removeNetErrorView() {
        if (errorLayout != null) {
            App.getInstance().mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.removeView(errorLayout);
                    errorLayout.removeView(errorImage);
                    errorLayout = null;
                    errorImage = null;

                }
            });
        }
    }

    /**
     * Posts the locally saved profile and timetable with their update times; the server's reply
     * decides what is written back locally.
     */
    public void syncBabyinfo() {
        final String deviceId = App.dsn;

        String babyUpdatetime = KeychainStore.getInstance().get("baby_updatetime");
        // An empty stored update time is sent as 0 rather than as an empty field.
        babyUpdatetime = "".equals(babyUpdatetime) ? "0" : babyUpdatetime;

        String timetableUpdatetime = KeychainStore.getInstance().get("timetable_updatetime");
        timetableUpdatetime = "".equals(timetableUpdatetime) ? "0" : timetableUpdatetime;

        // Values are read from KeychainStore at call time and sent as form fields, in the order
        // BabyinfoApi declares them.
        ApiHolder.getApi()
                .syncBabyinfo(syncUrl,
                        deviceId,
                        babyUpdatetime,
                        KeychainStore.getInstance().get("PCData_Sex"),
                        KeychainStore.getInstance().get("PCData_Birthday"),
                        KeychainStore.getInstance().get("nickname"),
                        timetableUpdatetime,
                        KeychainStore.getInstance().get("isOpen"),
                        KeychainStore.getInstance().get("sleepTime"),
                        KeychainStore.getInstance().get("wakeTime"),
                        KeychainStore.getInstance().get("restTime_new"))
                .enqueue(new ApiCallback<BabyinfoBean>() {
                    @Override
                    public void onSuccess(Call<BabyinfoBean> call, Response<BabyinfoBean> response) {
                        // Device status 0 clears the bind flag. Status 1 lets the baby data and
                        // the timetable be saved, each only when its own status is 2. Other values
                        // change nothing.
                        String deviceStatus = response.body().getDeviceStatus();
                        if ("0".equals(deviceStatus)) {
                            KeychainStore.getInstance().put("bind_success", "0");
                        } else if ("1".equals(deviceStatus)) {
                            String babyStatus = response.body().getBabyStatus();
                            if ("2".equals(babyStatus)) {
                                BabyinfoBean.BabyData babyData = response.body().getBabyData();

                                BabyInfoReporter.getInstance().saveBabyInfo(babyData);
                            }
                            String timetableStatus = response.body().getTimetableStatus();
                            if ("2".equals(timetableStatus)) {
                                BabyinfoBean.TimetableData timetableData = response.body().getTimetableData();
                                TimetableReporter.getInstance().saveTimetable(timetableData);
                            }
                        }
                    }

                    // Failures are ignored: nothing is retried and the local data stays as it was.
                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }
}
