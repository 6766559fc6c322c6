/*
 * Shows one web ad full screen, loaded from a url or from HTML source given in the Intent, with
 * back and close buttons and an ad label on top. onCreate reads the extras and picks an ad id
 * before calling super.onCreate. When the first page finishes loading, a show event is sent and a
 * one-second timer sends a stay event on its fifth tick. Closing the ad cancels the timer and sets
 * the static finished flag, so neither event goes out afterwards. A load error adds a no-network
 * screen whose button opens the wifi settings.
 */
package com.jalnoren.plugin.webview.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.plugin.webview.R;
import com.jalnoren.ui.BaseActivity;
import com.jalnoren.util.AppUtil;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网页广告
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebADActivity extends BaseActivity {

    /**
     * Static, so shared by all instances. initWebView resets both for each new ad.
     * finished blocks the show and stay reports once the ad is closed.
     */
    private static boolean timerStarted;
    private static boolean finished;
    private WebView webView;
    /**
     * Page address from the "url" extra, which may be null.
     */
    private String url;
    /**
     * True when the url is loaded and false for HTML source. With both extras present, sourceCode
     * wins in onCreate and in initWebView.
     */
    public boolean isUrlMode;
    /**
     * Raw HTML from the "sourceCode" extra, loaded without a base URL.
     */
    private String sourceCode;
    /**
     * Event id for analytics, chosen in onCreate by which extra is present. It stays null when
     * both extras are empty.
     */
    private String adId;
    /**
     * Read from the "vertiser" extra and passed as the last level of each analytics event.
     */
    private String vertiser;
    /**
     * Created by reportShowAndStartTimer, and cancelled on pause and on close.
     */
    private Timer countdownTimer;
    /**
     * Starts at 0, and only CountdownTask on the timer thread changes it.
     */
    private int elapsedSeconds;

    /**
     * True until the first onPageStarted shows the loader, so later navigations show no loader.
     */
    private boolean firstLoad;
    /**
     * Non-null only while the first page loads. Its presence is what lets onPageFinished report
     * the show event.
     */
    private RelativeLayout loadingLayout;
    /**
     * showNoNetwork creates a new layer on every load error, and nothing here removes it.
     */
    private RelativeLayout noNetworkLayout;
    private TextView adLabel;
    private RelativeLayout closeLayout;
    /**
     * Request code passed when the no-network button opens the wifi settings.
     */
    private static int REQUEST_WIFI = 2;
    /**
     * White full-size container. The web view, buttons, label and no-network screen are added to
     * it in that order, so later additions draw on top.
     */
    private RelativeLayout rootLayout;

    /**
     * rootLayout must exist before initWebView adds to it. After that, the adding order puts the
     * buttons and the label above the page.
     */
    @Override
    protected View createContentView() {

        //基础容器
        RelativeLayout baseContainer = new RelativeLayout(this);

        //根容器
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.WHITE);

        baseContainer.addView(rootLayout);

        //初始化网页广告部分
        initWebView();
        initButtons();
        addAdLabel();

        return baseContainer;
    }

    @Override
    protected void applyOrientation() {
        // Locks the ad to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 初始化网页广告
     */
    private void initWebView() {

        //初始化相关标志位
        timerStarted = false;
        finished = false;

        //初始化WebView
        webView = new WebView(this);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the ad page.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // Lets the page's viewport meta tag set the layout width.
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network even though the app cache is enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        // All navigation stays inside this WebView. The client also drives the loader, the error
        // screen and the show event.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {

                //加载成功,移除loading界面
                if (loadingLayout != null) {
                    // Only the finish that removes the loader reports the show and starts the
                    // timer. Later pages find loadingLayout null.
                    view.removeView(loadingLayout);
                    loadingLayout = null;
                    reportShowAndStartTimer();
                }

                super.onPageFinished(view, finishedUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loader appears only on the first start, and super is called only inside this
                // branch.
                if (loadingLayout == null && firstLoad) {
                    //首次开始加载时显示loading界面
                    loadingLayout = new RelativeLayout(App.getInstance().getCurrentActivity());
                    RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    ProgressBar progressBar = new ProgressBar(App.getInstance().mainActivity);
                    // A square of one sixth of the screen height, e.g. 1920 px tall gives 320 px.
                    RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(App.getInstance().screenHeight / 6, App.getInstance().screenHeight / 6);
                    progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    progressBar.setIndeterminateDrawable(App.getInstance().getResources().getDrawable(R.drawable.bb_progress_bus_anim));
                    loadingLayout.addView(progressBar, progressBarParams);
                    // The loader is added to the WebView itself, which is a ViewGroup, so it
                    // covers the page area.
                    view.addView(loadingLayout, loadingParams);
                    firstLoad = false;
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Removing the loader here without reporting means that a failed first load sends
                // no show event, even if a later page loads.
                if (loadingLayout != null) {
                    view.removeView(loadingLayout);
                    loadingLayout = null;
                }
                showNoNetwork();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
                // For the channel matching this code, the user sees the certificate problems and
                // chooses whether to go on. Every other channel cancels the request outright.
                if ("A005".equals(App.getInstance().channel)) {
                    String message = "There are problems with the security certificate for this site.";
                    message += "\n\n";

                    // Each flag present adds one line, so a certificate that is both expired and
                    // for another host lists two reasons.
                    if (error.hasError(SslError.SSL_UNTRUSTED)) {
                        message += " - " + "This certificate is not from a trusted authority.";
                        message += "\n";
                    }
                    if (error.hasError(SslError.SSL_IDMISMATCH)) {
                        message += " - " + "The name of the site does not match the name on the certificate.";
                        message += "\n";
                    }
                    if (error.hasError(SslError.SSL_EXPIRED)) {
                        message += " - " + "This certificate has expired.";
                        message += "\n";
                    }
                    if (error.hasError(SslError.SSL_NOTYETVALID)) {
                        message += " - " + "This certificate is not valid yet.";
                        message += "\n";
                    }

                    // The first listener proceeds with the load despite the listed problems, and
                    // the second cancels it.
                    AppUtil.showDialog(
                            webView.getContext(),
                            android.R.drawable.ic_dialog_info,
                            "Security warning",
                            message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    handler.proceed();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    handler.cancel();
                                }
                            }
                    );
                } else {
                    try {
                        handler.cancel();
                    } catch (Exception e) {
                        // If cancel throws, the ad closes with the same fade as closeAd, but
                        // without setting finished or cancelling the timer.
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlInside) {
                Logger.logError("url ==== " + urlInside);
                // The base method returns false, so the WebView itself loads each link after it is
                // logged.
                return super.shouldOverrideUrlLoading(view, urlInside);
            }
        });

        // The url loads first and the HTML source after it. With both set, the source load
        // replaces the url load and isUrlMode ends false.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            isUrlMode = true;
            Logger.logError("loadUrl === " + url);
        }
        if (!TextUtils.isEmpty(sourceCode)) {
            isUrlMode = false;
            webView.loadDataWithBaseURL(null, sourceCode, "text/html", "utf-8", null);
        }
        rootLayout.addView(webView);

    }

    /**
     * 向友盟发送广告展示事件,5S计时器
     */
    private void reportShowAndStartTimer() {
        // timerStarted is static, so once set it blocks a second show event and timer until the
        // next initWebView.
        if (!timerStarted) {
            //广告展示
            reportShow();
            //停留
            timerStarted = true;
            countdownTimer = new Timer();
            // The first tick runs after 1000 ms, then one every 1000 ms, so the fifth tick, which
            // sends the stay event, comes 5 s after the page finished.
            countdownTimer.schedule(new CountdownTask(), 1000, 1000);
        }
    }

    /**
     * 无网环境提示
     */
    private void showNoNetwork() {
        // Covers the whole root layout with a button that shows a no-network image. Because it is
        // added last, it draws above the buttons and label.
        noNetworkLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams noNetworkParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Button buttonNet = new Button(this);
        buttonNet.setBackgroundResource(R.mipmap.jalnoren_web_no_network);
        RelativeLayout.LayoutParams noNetworksParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        noNetworksParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        noNetworkLayout.addView(buttonNet, noNetworksParams);
        rootLayout.addView(noNetworkLayout, noNetworkParams);
        buttonNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, REQUEST_WIFI);
            }
        });
    }

    /**
     * 关闭广告
     */
    private void closeAd() {
        // The timer is cancelled and finished is set before finishing, so a tick already running
        // sends no stay event.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        finished = true;
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 向友盟发送广告停留事件
     */
    private void reportStay() {
        // Skips the event when the ad was closed between ticks.
        if (!finished) {
            AnalyticsTracker.getInstance().sendEventWithLevels(adId, "停留超过5秒", vertiser);
        }
    }

    /**
     * 每秒计时,5秒后发送停留事件
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Counts ticks, not elapsed time. See the schedule in reportShowAndStartTimer.
            elapsedSeconds++;
            if (elapsedSeconds >= 5) {
                Logger.logError("web发送umeng");
                reportStay();
                // The task stops itself after the stay event, so the event is sent once. The field
                // is left to the UI thread, which cancels the timer.
                cancel();
            }
        }
    }

    /**
     * 初始化网页广告返回按钮和关闭按钮
     */
    private void initButtons() {
        //关闭按钮和留白
        closeLayout = new RelativeLayout(this);
        // Full-size layer that holds the two corner buttons.
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        //按钮大小是屏幕尺寸除以10
        float blankWidth = App.getInstance().screenWidth / 10;

        //返回按钮
        final Button backButton = new Button(this);
        backButton.setBackgroundResource(R.mipmap.jalnoren_ad_back_btn);
        // Each button is a square of a tenth of the screen width, e.g. 1080 / 10 = 108 px.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((int) blankWidth, (int) blankWidth);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeLayout.addView(backButton, backParams);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 如果WebView能够返回,就返回网页,否则关闭广告
                 */
                if (webView.canGoBack()) {
                    // Back walks the web history first and closes the ad only when there is none.
                    webView.goBack();
                } else {
                    // Disabling the button before closing stops a second tap from calling closeAd
                    // again while the activity finishes.
                    v.setClickable(false);
                    closeAd();
                }
            }
        });
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The button shrinks to 80% on press and returns to full size on release.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        backButton.setScaleX(0.80f);
                        backButton.setScaleY(0.80f);
                        break;
                    case MotionEvent.ACTION_UP:
                        backButton.setScaleX(1.0f);
                        backButton.setScaleY(1.0f);
                        break;
                }

                //需要将这个返回false,不影响OnClick事件正常触发
                return false;
            }
        });

        //关闭按钮
        final Button closeButton = new Button(this);
        closeButton.setBackgroundResource(R.mipmap.jalnoren_ad_clo_btn);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) blankWidth, (int) blankWidth);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayout.addView(closeButton, closeParams);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the back button, this blocks a repeated close.
                v.setClickable(false);
                closeAd();
            }
        });
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closeButton.setScaleX(0.80f);
                        closeButton.setScaleY(0.80f);
                        break;
                    case MotionEvent.ACTION_UP:
                        closeButton.setScaleX(1.0f);
                        closeButton.setScaleY(1.0f);
                        break;
                }
                /**
                 * 需要将这个返回false,不影响OnClick事件正常触发
                 */
                return false;
            }
        });
        // Added after the web view, so both buttons sit above the page.
        rootLayout.addView(closeLayout, closeLayoutParams);
    }

    /**
     * 向友盟发送广告展示事件
     */
    private void reportShow() {
        if (!finished) {
            // Uses the id picked in onCreate, with vertiser as the extra level.
            AnalyticsTracker.getInstance().sendEventWithLevels(adId, "展示", vertiser);
        }
    }

    /**
     * 添加右下角的广告标签
     */
    private void addAdLabel() {
        //按照newUiSize下面修改视图宽度,标签大小和边距
        float newUiSize = App.getInstance().uiSize;
        adLabel = new TextView(this);
        // Sizes scale from a 720 reference: with uiSize 1080 the label is 75 x 51 px and sits 15
        // px from the bottom right.
        RelativeLayout.LayoutParams adLabelParams = new RelativeLayout.LayoutParams((int) (newUiSize * 50 / 720), (int) (newUiSize * 34 / 720));
        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adLabelParams.setMargins(0, 0, (int) (newUiSize * 10 / 720), (int) (newUiSize * 10 / 720));
        adLabel.setLayoutParams(adLabelParams);
        adLabel.setText("广告");
        adLabel.setBackgroundColor(DeviceUtils.getColor(R.color.text_bg));
        adLabel.setTextColor(Color.WHITE);
        // Raw pixels scale the text with the same factor as the box, e.g. 30 px for uiSize 1080,
        // regardless of the user's font setting.
        adLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, newUiSize * 20 / 720);
        adLabel.setGravity(Gravity.CENTER);
        rootLayout.addView(adLabel, adLabelParams);
    }

    /**
     * 先读取Intent参数,再调用super.onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any extra may be absent. If both url and sourceCode are empty, initWebView
        // loads nothing.
        url = getIntent().getStringExtra("url");
        sourceCode = getIntent().getStringExtra("sourceCode");
        vertiser = getIntent().getStringExtra("vertiser");
        firstLoad = true;
        // sourceCode takes priority for isUrlMode and adId, matching initWebView, where the source
        // load replaces the url load.
        if (!TextUtils.isEmpty(sourceCode)) {
            isUrlMode = false;
            adId = "7e1bc6f5b5be4b3497cb8bd42467bd8d";
        } else if (!TextUtils.isEmpty(url)) {
            isUrlMode = true;
            adId = "e2fac5d8b71b4732bc53aba92c065a11";
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Pauses the page's extra processing, such as animations, while the activity is hidden.
        if (webView != null) {
            webView.onPause();
        }
        // onResume does not restart the timer and timerStarted stays true, so leaving before the
        // fifth tick, e.g. a pause at tick 3, means no stay event.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is taken out of the view tree before destroy, as WebView requires.
            rootLayout.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
