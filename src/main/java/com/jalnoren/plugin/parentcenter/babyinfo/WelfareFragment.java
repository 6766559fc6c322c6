/*
 * Shows a welfare web page inside a WebView after checking connectivity. With no active network it
 * shows the no-network state. On mobile data, unless allowed earlier, it shows the mobile notice;
 * otherwise it loads the website base URL plus "benefits/index.shtml". loadData and refresh both
 * run the same check. A custom client keeps navigation in the view, hands non-http requests to the
 * system as VIEW intents, shows a spinning image while a page loads, and falls back to the
 * no-network state on load errors. A JavaScript object named "activity" lets the page open the
 * recommend app and send analytics events.
 */
package com.jalnoren.plugin.parentcenter.babyinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.plugin.PluginWebViewBridge;
import com.jalnoren.plugin.parentcenter.BaseFragment;
import com.jalnoren.plugin.parentcenter.ParentCenterIds.Id;
import com.jalnoren.plugin.parentcenter.ParentCenterIds.Layout;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.Logger;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.ServerUrls;

public class WelfareFragment extends BaseFragment {

    private WebView webView;
    private ImageView loadingView;

    private void refreshContent() {
        if (NetworkUtils.hasActiveNetwork()) {
            // mobileDataAllowed is set when the user taps retry on the activity's mobile-data
            // hint.
            if (ScreenLayout.mobileDataAllowed || NetworkUtils.isWifiConnected()) {
                loadWelfarePage();
            } else {
                showMobileNotice();
            }
        } else {
            showNoNetwork();
        }
    }

    private void openRecommendApp(String id, String eventValue) {
        sendUmengEvent("d322b3ed58fa43cd85d07d79d5bfa9b7", eventValue);
        // Opens the recommend app at the game with this id, started from the application context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("recommendapp://jalnoren/game/" + id));
        App.getInstance().context.startActivity(intent);
    }

    private void showLoadingView() {
        Logger.logError("addLoadView = " + loadingView.getVisibility());
        // The early return keeps the layout and animation from being restarted when onPageStarted
        // fires again during redirects.
        if (loadingView.getVisibility() == View.VISIBLE)
            return;
        loadingView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        float scale = ScreenLayout.scale;
        // 256 design units scaled; at scale 0.5 the image is 128 px square.
        int imgW = (int) (256 * scale);
        int imgH = (int) (256 * scale);
        params.width = imgW;
        params.height = imgH;
        loadingView.setLayoutParams(params);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animation = (AnimationDrawable) loadingView.getDrawable();
        animation.start();
    }

    private void sendUmengEvent(String key, String detail) {
        AnalyticsTracker.getInstance().sendEvent(key, detail);
    }

    @Override
    protected void findViews() {
        webView = (WebView) findView(Id.wv_welfare);
        loadingView = (ImageView) findView(Id.pb_load);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        refreshContent();
    }

    @Override
    protected int getLayoutId() {
        return Layout.fragment_welfare;
    }

    @Override
    public void refresh() {
        refreshContent();
    }

    public void loadWelfarePage() {
        String url = ServerUrls.getWebsiteUrl() + "benefits/index.shtml";
        // 步骤2：选择加载方式
        WebSettings webSettings = webView.getSettings();
        // 2.1 支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Combined with clearCache below, every load fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Page scripts reach the bridge as window.activity.<method>.
        webView.addJavascriptInterface(new WelfareJsBridge(), "activity"); // js作用域命名为activity

        // Loads an empty document and clears the cache before the real URL, so a previous page
        // does not show while the new one loads.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearCache(true);//清除缓存
        webView.destroyDrawingCache();// 销毁缓存
        // 2.4 去除滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // 1.2 加载网页
        webView.loadUrl(url);
        webView.setWebViewClient(new WelfareWebViewClient());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logTest("WelfareFragment onResume");
    }

    class WelfareWebViewClient extends WebViewClient {

        /**
         * Load errors of the listed kinds are cancelled; any other SSL error lets the load
         * continue.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            /**
             * Notify the host application that an SSL error occurred while
             * loading a resource. The host application must call either
             * handler.cancel() or handler.proceed(). Note that the decision may
             * be retained for use in response to future SSL errors. The default
             * behavior is to cancel the load.
             */
            if (error.hasError(SslError.SSL_IDMISMATCH)
                    || error.hasError(SslError.SSL_DATE_INVALID)
                    || error.hasError(SslError.SSL_UNTRUSTED)
                    || error.hasError(SslError.SSL_EXPIRED)
                    || error.hasError(SslError.SSL_INVALID)
                    || error.hasError(SslError.SSL_NOTYETVALID)) {
                handler.cancel();
            } else {
                handler.proceed();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            // Http and https requests go to default handling. Any other scheme is also sent to the
            // system as a VIEW intent, and null is returned.
            if (url.startsWith("http") || url.startsWith("https")) {
                response = super.shouldInterceptRequest(view, url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    App.getInstance().context.startActivity(intent);
                } catch (Exception e) {
                }
            }
            return response;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
            view.loadUrl(url);
            // Returning true tells WebView the URL was handled here, since it is loaded in this
            // view.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //修改webview结束的时候
            Logger.logError("onPageFinished =====");
            // Hides the loading image without stopping its animation.
            if (loadingView.getVisibility() == View.VISIBLE)
                loadingView.setVisibility(View.INVISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //修改webview开始的时候
            Logger.logError("onPageStarted ===== ");
            showLoadingView();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logError("onReceivedError ===== ");
            // Any reported load error swaps the page for the no-network state.
            showNoNetwork();
        }

    }

    class WelfareJsBridge {

        @JavascriptInterface
        public void installRecommand(String id) {
            Logger.logError("installRecommand===");
            // Opens a fixed download link with open type 1. The stat string "12|福利|<id>" carries
            // the id passed from the page.
            PluginWebViewBridge.openLink("http://openbox.mobilem.360.cn/index/d/sid/3028526", "com.ralbetec.jalnoren.recommendapp", "示例应用合集", "12|福利|" + id, 1);
        }

        /**
         * return : 0:未安装 1：打开app 2：下载app
         */
        @JavascriptInterface
        public int isRecommandInstall(String id, String eventValue) {
            // Returns 0 when the app is missing and 2 when its version code is 300 or lower. For a
            // newer version (for example 301) it opens the app and returns 1.
            if (AppUtil.isAppInstalled("com.ralbetec.jalnoren.recommendapp")) {
                if (AppUtil.getVersionCode("com.ralbetec.jalnoren.recommendapp") > 300) {
                    openRecommendApp(id, eventValue);
                    return 1;
                } else {
                    return 2;
                }
            } else {
                return 0;
            }
        }

        @JavascriptInterface
        public void sendUmengDetailClick(String detail) {
            // Each remaining bridge method forwards the page's detail string under its own fixed
            // event key.
            sendUmengEvent("028fdbe8fe28411881b716050c423f9f", detail);
        }

        @JavascriptInterface
        public void sendUmengDetailsExposure(String detail) {
            sendUmengEvent("d83a57e956af4dfe92ac3c3517f059d2", detail);
        }

        @JavascriptInterface
        public void sendUmengDownloadBtnCount(String detail) {
            sendUmengEvent("dd48c49a1926495b803d14e068cef24d", detail);
        }

        @JavascriptInterface
        public void sendUmengExposure() {
            // Sends the exposure event with an empty detail.
            sendUmengEvent("57c5a9ecc1f746b39fcc148c07d45a0e", "");
        }

        @JavascriptInterface
        public void sendUmengJoinCount(String detail) {
            sendUmengEvent("25d6c5195a5a4ced9fbe81612f0e38e8", detail);
        }

    }

}
