/*
 * Shows a web page that binds this device and reports back through JavaScript. loadContent, run by
 * initData and refresh, shows the no-network view, a mobile-data notice or the page, depending on
 * the connection and ScreenLayout.mobileDataAllowed. loadWebPage builds the URL with buildBindUrl,
 * configures the WebView, registers JsBridge under the name "activity" and attaches
 * BindWebViewClient. The client shows the scaled loading animation when a page starts, hides it
 * when the page finishes and switches to the no-network view on a load error. The page signals
 * success by calling bindSuccess, which stores "bind_success" as "1".
 */
package com.jalnoren.plugin.parentcenter.babyinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.plugin.parentcenter.BaseFragment;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.ToastUtils;

//微信扫码界面fragment
public class WeiXinFragment extends BaseFragment {
    private WebView webView;
    private ImageView loadingView;

    @Override
    protected void findViews() {
        webView = (WebView) findView(R.id.wv_weixin);//显示WEB的WEB-VIEW
        loadingView = (ImageView) findView(R.id.pb_load);
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    protected void initData() {
        loadContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weixin;
    }


    /**
     * 绑定微信时调用js
     */
    class JsBridge {
        /**
         * Page scripts reach these methods as window.activity.bindSuccess() and
         * window.activity.noNetError(), through the name given in loadWebPage. The WebView calls
         * them on a background thread, not the UI thread.
         */
        @JavascriptInterface
        public void bindSuccess() {
            // Writes the flag and touches no view, so nothing on screen changes here.
            KeychainStore.getInstance().put("bind_success", "1");
        }

        /**
         * 无网的时候 弹出toast
         */
        @JavascriptInterface
        public void noNetError() {
            // Checks the connection again on the Java side, so the toast shows only when the
            // device has no active network.
            if (!NetworkUtils.hasActiveNetwork()) {
                ToastUtils.showShortToast("无法连接网络");
            }
        }
    }

    /**
     * 加载内容
     */
    private void loadContent() {
        if (!NetworkUtils.hasActiveNetwork()) {
            showNoNetwork();
        } else {
            // With a connection but no Wi-Fi, the page loads only if mobile data use is allowed.
            if (!ScreenLayout.mobileDataAllowed && !NetworkUtils.isWifiConnected()) {
                showMobileNotice();
            } else {
                loadWebPage();
            }
        }
    }


    /**
     * 刷新
     */
    @Override
    public void refresh() {
        loadContent();
    }


    /**
     * 构建url
     */
    public String buildBindUrl() {
        //平板为1，手机为2
        int pfValue = DeviceUtils.isTablet() ? 1 : 2;
        String deviceId = DeviceUtils.getDeviceIdentifier();

        // A tablet with the com.tencent.mm package installed and identifier "abc" gives
        // ".../type/1/hasweixin/1/deviceid/abc"; hasweixin is 0 when the package is missing.
        return "http://wx.parentcenter.example/index/Bind/index/type/" + pfValue + "/hasweixin/" + (!AppUtil.isAppInstalled("com.tencent.mm") ? 0 : 1) + "/deviceid/" + deviceId;
    }

    /**
     * 加载网页
     */
    public void loadWebPage() {

        String url = buildBindUrl();

        //web设置
        WebSettings settings = webView.getSettings();
        //支持js
        settings.setJavaScriptEnabled(true);
        //支持使用APP缓存
        settings.setAppCacheEnabled(true);
        //支持自适应
        settings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);    //支持内容重新布局
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //使用JavascriptInterface创建JavaScript交互桥梁
        webView.addJavascriptInterface(new JsBridge(), "activity");
        //先加载空白页
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        //清除缓存
        webView.clearCache(true);
        //释放绘图缓存
        webView.destroyDrawingCache();
        //隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //加载地址
        webView.loadUrl(url);
        //加载监听
        webView.setWebViewClient(new BindWebViewClient());
    }

    /**
     * 加载监听
     */
    class BindWebViewClient extends WebViewClient {

        /**
         * 在当前WebView中打开链接
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        /**
         * 证书有错误时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (error.hasError(SslError.SSL_DATE_INVALID) || error.hasError(SslError.SSL_EXPIRED) || error.hasError(SslError.SSL_IDMISMATCH) || error.hasError(SslError.SSL_INVALID) || error.hasError(SslError.SSL_NOTYETVALID) || error.hasError(SslError.SSL_UNTRUSTED)) {
                handler.cancel();
            } else {
                handler.proceed();
            }
        }

        /**
         * 开始加载显示加载loading
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.logError("onPageStarted ===== ");
            showLoading();
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 加载失败
         * 显示网络异常
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logError("onReceivedError ===== ");
            // Any load error replaces the page with the no-network view, whatever its cause.
            showNoNetwork();
        }

        /**
         * 加载完成 隐藏loading
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.logError("onPageFinished =====");

            //如果正在显示
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.INVISIBLE);
            }
            super.onPageFinished(view, url);
        }
    }


    /**
     * 显示加载loading
     */
    private void showLoading() {
        Logger.logError("addLoadView = " + loadingView.getVisibility());
        // Skips when already visible, so repeated onPageStarted calls, such as redirects, neither
        // redo the layout nor restart the animation. The view is sized 256 units square, which is
        // 256 px at scale 1.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
            float width = 256 * ScreenLayout.scale;
            float height = 256 * ScreenLayout.scale;
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            loadingView.setLayoutParams(layoutParams);
            ((AnimationDrawable) loadingView.getDrawable()).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logTest("WeiXinFragment onResume");
    }
}
