/*
 * Runs a parent-center screen: a left radio group of five tabs picks pages from PageFactory, which
 * are hidden and shown inside the content frame by fragment transactions. Header, title, back
 * button and red-dot sizes are scaled from design units by ScreenLayout.scale. On open it may show
 * an interstitial ("infix") ad over a dimmed mark layer. This happens only on Wi-Fi, with the
 * infix_state preference "1", with a cached ad that has an image path, and when the last show was
 * more than 86400 seconds ago. Every path then opens a default tab. The public showNoNetworkHint
 * and showMobileHint hide the content behind hint layouts, and the retry button allows mobile data
 * and refreshes the current page.
 */
package com.jalnoren.plugin.parentcenter.activity;

import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.plugin.JalnorenAdBridge;
import com.jalnoren.plugin.PluginWebViewBridge;
import com.jalnoren.manager.NativeMessenger;
import com.jalnoren.plugin.parentcenter.BaseFragment;
import com.jalnoren.plugin.parentcenter.ParentCenterIds.Anim;
import com.jalnoren.plugin.parentcenter.ParentCenterIds.Color;
import com.jalnoren.plugin.parentcenter.ParentCenterIds.Id;
import com.jalnoren.plugin.parentcenter.ParentCenterIds.Layout;
import com.jalnoren.plugin.parentcenter.bean.InfixBean;
import com.jalnoren.plugin.parentcenter.factory.PageFactory;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;
import com.jalnoren.plugin.parentcenter.widget.BBImageView;
import com.jalnoren.plugin.parentcenter.widget.BBRadioButton;
import com.jalnoren.ui.BaseActivity;
import com.jalnoren.util.AdTag;
import com.jalnoren.util.BitmapLoader;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.Logger;
import com.jalnoren.util.MarketLauncher;
import com.jalnoren.util.NetworkUtils;
import com.jalnoren.util.PrefsUtils;
import com.google.gson.Gson;

/**
 * Acts as the click listener for the ad layers, back button and retry button, and as the tab
 * group's checked-change listener.
 */
public class ParentCenterActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RelativeLayout headLayout;
    private FrameLayout contentFrame;
    private RadioGroup tabGroup;
    private RelativeLayout markLayout;
    private RelativeLayout infixLayout;
    private ImageView closeButton;
    private BBImageView infixImageView;
    private ImageView infixBgView;
    private RelativeLayout netHintLayout;
    private ImageView netCommitButton;
    private ImageView netHintImage;
    private RelativeLayout noNetLayout;
    private ImageView noNetImage;
    private RelativeLayout redHintLayout;
    private ImageView redHintImage;
    private ImageView backButton;
    private InfixBean infixBean;
    /**
     * True only when the launching intent's fromKind is "1"; exitPage then posts a callback
     * message before finishing.
     */
    private boolean fromAdFlow;
    /**
     * Index of the page now shown, or -1 before the first switchTab, so the first switch has
     * nothing to hide.
     */
    private int currentTab = -1;
    /**
     * "1" marks entry from the ad flow; "2" makes showDefaultTab open tab 3 instead of tab 0.
     */
    private String fromKind;
    /**
     * Set only when the ad is shown, as "position|label|adID" from buildAdStatInfo, then sent with
     * the show and click events.
     */
    private String adStatInfo;

    @Override
    protected View createContentView() {
        return View.inflate(this, Layout.act_parent_center, null);
    }

    @Override
    protected void onViewsReady() {
        reportActivityOpen();
        layoutViews();
        adjustRedHintIcon();
        // Whatever happens inside, loadInfixAd ends by opening a default tab, so the screen never
        // stays without a page.
        loadInfixAd();
    }

    @Override
    protected void onLayoutReady() {
        headLayout = (RelativeLayout) findView(Id.rl_head);
        contentFrame = (FrameLayout) findView(Id.fl_content);

        tabGroup = (RadioGroup) findView(Id.rg_left);
        markLayout = (RelativeLayout) findView(Id.rl_mark);
        infixLayout = (RelativeLayout) findView(Id.rl_infix);
        closeButton = (ImageView) findView(Id.iv_close);
        infixImageView = (BBImageView) findView(Id.iv_infix);
        infixBgView = (ImageView) findView(Id.iv_infix_bg);

        netHintLayout = (RelativeLayout) findView(Id.rl_net_hint);
        netCommitButton = (ImageView) findView(Id.iv_net_commit);
        netHintImage = (ImageView) findView(Id.iv_net_hint);
        noNetLayout = (RelativeLayout) findView(Id.rl_nonet);
        noNetImage = (ImageView) findView(Id.iv_nonet);
        redHintLayout = (RelativeLayout) findView(Id.rl_red_hint);
        redHintImage = (ImageView) findView(Id.iv_red_hint);
        fromKind = getIntent().getStringExtra("fromKind");
        if ("1".equals(fromKind)) {
            fromAdFlow = true;
        }
        // The red dot appears only when ScreenLayout reports a new reward; selecting the welfare
        // tab hides it again.
        showRedHint();
    }

    @Override
    protected void onAfterViews() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 重新联网刷新
     */
    private void onNetCommit() {
        // A static flag that pages read: WelfareFragment loads over mobile data once it is true,
        // so the refresh below gets past the mobile notice.
        ScreenLayout.mobileDataAllowed = true;
        contentFrame.setVisibility(View.VISIBLE);
        netHintLayout.setVisibility(View.GONE);
        // Relies on a tab having been opened already, since currentTab is still -1 before the
        // first switchTab.
        BaseFragment currentFragment = PageFactory.getPage(currentTab);
        currentFragment.refresh();
    }


    /**
     * 隐藏内容，显示无网络提示
     */
    public void showNoNetworkHint() {
        contentFrame.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (LayoutParams) noNetImage.getLayoutParams();
        // Integer division runs first: a 1920 px wide screen gives 1920/5*2 = 768, and the height
        // 768*527/550 = 735 keeps the image's 550:527 ratio.
        int width = App.getInstance().screenWidth / 5 * 2;
        int height = width * 527 / 550;
        params.width = width;
        params.height = height;
        noNetImage.setLayoutParams(params);
    }

    /**
     * 隐藏内容，显示网络提示
     */
    public void showMobileHint() {
        contentFrame.setVisibility(View.GONE);
        netHintLayout.setVisibility(View.VISIBLE);
        layoutNetHintImage();
        layoutNetCommit();
    }

    /**
     * 仅显示当前内容
     */
    private void showContentOnly() {
        // Runs after every tab change, so a hint layout raised for one page does not stay over the
        // next one.
        contentFrame.setVisibility(View.VISIBLE);
        netHintLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unrecognised id falls through to tab 0.
        int selectedTab = 0;
        if (checkedId == Id.rb_welfare) {
            selectedTab = 0;
            // Visiting the welfare tab clears the red dot and stores the update time through
            // ScreenLayout, so the dot is not raised for rewards already seen.
            hideRedHint();
            ScreenLayout.getInstance().saveUpdateTime();
        } else if (checkedId == Id.rb_weixin) {
            selectedTab = 1;
        } else if (checkedId == Id.rb_babyinfo) {
            selectedTab = 2;
        } else if (checkedId == Id.rb_restinfo) {
            selectedTab = 3;
        } else if (checkedId == Id.rb_about) {
            selectedTab = 4;
        }
        switchTab(selectedTab);
        showContentOnly();
    }

    @Override
    public void onClick(View view) {
        // Tapping the dimmed mark or the close button dismisses the ad; tapping the ad background
        // opens its link.
        if (view == markLayout) {
            hideInfixLayers();
        } else if (view == closeButton) {
            hideInfixLayers();
        } else if (view == infixBgView) {
            onInfixClicked();
        } else if (view == backButton) {
            exitPage();
        } else if (view == netCommitButton) {
            onNetCommit();
        }
    }

    /**
     * 关闭插屏蒙板层
     */
    private void hideInfixLayers() {
        markLayout.setVisibility(View.INVISIBLE);
        infixLayout.setVisibility(View.INVISIBLE);
        // switchTab ignores a tab that is already shown, so calling this again after loadInfixAd
        // opened a page changes nothing.
        showDefaultTab();
    }


    /**
     * 点击广告图片
     */
    private void onInfixClicked() {
        reportInfixDetail();
        // The open type is stored as a string; parseInt throws on a non-numeric value before the
        // link opens or the layers hide.
        int openType = Integer.parseInt(infixBean.getOpenType());
        PluginWebViewBridge.openLink(infixBean.getAppLink(), infixBean.getAppKey(), infixBean.getAppName(), adStatInfo, openType);
        hideInfixLayers();
    }

    /**
     * 统计插屏广告点击
     */
    private void reportInfixDetail() {
        AnalyticsTracker.getInstance().sendEvent("3bc152f714a549b1a41f817f8953fdaa", adStatInfo);
    }

    /**
     * 构建广告位信息
     */
    private String buildAdStatInfo() {
        // Slot 3 matches the slot passed to getADData2 in loadInfixBean.
        int position = 3;
        String appkey = infixBean.getAdID();
        // Media type "2" always gets the fixed label. Any other type gets the channel label when a
        // store is available, or the age label from mediaage, for example "3|<age label>|<adID>".
        if ("2".equals(infixBean.getMediatype())) {
            return position + "|" + "通龄" + "|" + appkey;
        }
        return MarketLauncher.isStoreAvailable() ? position + "|" + "跳转渠道" + "|" + appkey : position + "|" + AdTag.getMediaAgeLabel(infixBean.getMediaage()) + "|" + appkey;
    }

    private void adjustRedHintIcon() {
        LayoutParams params = (LayoutParams) redHintImage.getLayoutParams();
        // With scale 0.5 the icon is 11 px square. Its top margin is (int)(69.5 + 15) = 84, the 15
        // px being added unscaled, and its left margin is 91.
        params.width = params.height = (int) (23 * ScreenLayout.scale);
        params.topMargin = (int) (139 * ScreenLayout.scale + 15);
        params.leftMargin = (int) (183 * ScreenLayout.scale);
        redHintImage.setLayoutParams(params);
    }

    /**
     * 显示小红点
     */
    private void showRedHint() {
        if (ScreenLayout.getInstance().hasNewReward()) {
            redHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏小红点
     */
    private void hideRedHint() {
        // INVISIBLE keeps the layout's space, so surrounding views do not shift when the dot goes
        // away.
        if (redHintLayout.getVisibility() == View.VISIBLE) {
            redHintLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置网络提示图片的位置
     */
    private void layoutNetHintImage() {
        // Shared with layoutNetCommit so the image and retry button keep the same spacing. With
        // topOffset 1087 the image gets 200, and the button sits 600 units lower, at 800.
        int toTopOffset = (ScreenLayout.topOffset - 687) / 2;
        ScreenLayout.getInstance().setSizeWithMargins(netHintImage, 1034, 529, 0, toTopOffset);
    }

    /**
     * 设置无网络重试按钮的位置
     */
    private void layoutNetCommit() {
        int toTopOffset = (ScreenLayout.topOffset - 687) / 2;
        ScreenLayout.getInstance().setSizeWithMargins(netCommitButton, 234, 82, 0, toTopOffset + 600);
        // The retry button only gets its listener once the mobile hint has been shown.
        netCommitButton.setOnClickListener(this);
    }

    private void styleTitle() {
        TextView titleView = (TextView) findView(Id.tv_title);
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        // The margin and text size are design units times scale; the text size is given in raw
        // pixels, not sp.
        params.leftMargin = (int) (1024 * ScreenLayout.scale);
        titleView.setLayoutParams(params);
        titleView.setTextColor(DeviceUtils.getColor(Color.color_default));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenLayout.scale * 70);
    }

    private void adjustTitleIcon() {
        ImageView iconView = (ImageView) findView(Id.iv_title);
        int w = (int) (80 * ScreenLayout.scale);
        int h = (int) (80 * ScreenLayout.scale);
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.width = w;
        params.height = h;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconView.setLayoutParams(params);
    }

    /**
     * 插屏广告展示
     */
    private void loadInfixAd() {
        try {
            loadInfixBean();
            // Any one condition skips the ad. A cached ad whose image path is empty counts the
            // same as no ad.
            if (!NetworkUtils.isWifiConnected() || !isInfixStateEnabled() || infixBean == null ||
                    TextUtils.isEmpty(infixBean.getAppImagePath()) || isAdRecentlyShown()) {
                showDefaultTab();
                return;
            }
            // reportAdShown runs first because it records the show time and builds adStatInfo,
            // which the click handler later sends.
            reportAdShown();
            showMark();
            showInfixLayout();
            layoutInfixBg();
            showInfixImage();
            layoutCloseIcon();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logTest("error infix");
        } finally {
            // The finally block runs on every path, including after the early return and after an
            // exception. So the default tab also opens underneath a visible ad.
            showDefaultTab();
        }
    }

    /**
     * 设置插屏图片
     */
    private void showInfixImage() {
        ScreenLayout.getInstance().setSize(infixImageView, 1344, 630);
        // Decodes the cached image file at the path given by the ad bean.
        infixImageView.setImageBitmap(BitmapLoader.decodeSampledFile(infixBean.getAppImagePath()));
    }

    /**
     * 调整插屏背景位置
     */
    private void layoutInfixBg() {
        ScreenLayout.getInstance().setSize(infixBgView, 1384, 670);
        infixBgView.setOnClickListener(this);
    }

    /**
     * 设置插屏关闭按钮位置
     */
    private void layoutCloseIcon() {
        int l = (int) (1544 * ScreenLayout.scale);
        int t = (int) (169 * ScreenLayout.scale);
        int length = (int) (144 * ScreenLayout.scale);
        LayoutParams params = (LayoutParams) closeButton.getLayoutParams();
        params.width = length;
        params.height = length;
        // The top margin includes the status bar height, so the button lines up with layers drawn
        // below the status bar.
        params.setMargins(l, t + App.getInstance().statusBarHeight, 0, 0);
        closeButton.setOnClickListener(this);
    }

    private void showInfixLayout() {
        infixLayout.setVisibility(View.VISIBLE);
    }

    private void showMark() {
        // The dimming layer is clickable, so a tap anywhere outside the ad dismisses it.
        markLayout.setAlpha(0.6f);
        markLayout.setVisibility(View.VISIBLE);
        markLayout.setOnClickListener(this);
    }

    /**
     * 距离上一次展示是否不足一天
     */
    private boolean isAdRecentlyShown() {
        // Compares epoch seconds. The default "0" makes the difference huge, so an ad can show on
        // first use. Exactly 86400 seconds still counts as recent, and a non-numeric stored value
        // throws, which loadInfixAd catches.
        return System.currentTimeMillis() / 1000 - Long.parseLong(PrefsUtils.getStringPref("ad_time_record", "0")) <= 86400;
    }

    /**
     * 加载缓存对象
     */
    private void loadInfixBean() {
        // An empty result leaves infixBean unchanged, null on a fresh activity, so loadInfixAd
        // skips the ad.
        String data = JalnorenAdBridge.getADData2(3);
        if (!TextUtils.isEmpty(data)) {
            infixBean = new Gson().fromJson(data, InfixBean.class);
        }
    }

    private void reportAdShown() {
        reportAdSelf();
        // Stores the show time that isAdRecentlyShown compares against on later opens.
        recordAdTime();
        adStatInfo = buildAdStatInfo();
        reportInfixShown();
    }

    /**
     * 自有应用展示时记录展示时间
     */
    private void reportAdSelf() {
        if ("3".equals(infixBean.getMediatype())) {
            // Only media type "3" writes a show time, under the key "selfad_3_<appKey>", with the
            // ad's update time.
            JalnorenAdBridge.writeShowTime("selfad_3" + "_" + infixBean.getAppKey(), infixBean.getUpdateTime());
        }
    }

    /**
     * 记录最近一次插屏广告展示的时间
     */
    private void recordAdTime() {
        PrefsUtils.putStringPref("ad_time_record", System.currentTimeMillis() / 1000 + "");
    }

    /**
     * 是否开启插屏
     */
    private boolean isInfixStateEnabled() {
        // When the preference has never been written, AdTag supplies the default value.
        return "1".equals(PrefsUtils.getStringPref("infix_state", AdTag.getDefaultTag()));
    }

    private void showDefaultTab() {
        // Entry with fromKind "2", or no Wi-Fi, opens tab 3 and also checks its radio button; the
        // tab-0 branch leaves the button state alone.
        if ("2".equals(fromKind) || !NetworkUtils.isWifiConnected()) {
            switchTab(3);
            BBRadioButton tab = (BBRadioButton) findViewById(Id.rb_restinfo);
            tab.setChecked(true);
        } else {
            switchTab(0);
        }
    }

    /**
     * 切换pager方法
     *
     * @param page 页面索引
     */
    private void switchTab(int page) {
        // Re-selecting the shown page does nothing, so repeated calls are cheap.
        if (currentTab != page) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentTab != -1) {
                ft.hide(PageFactory.getPage(currentTab));
            }
            BaseFragment toPage = PageFactory.getPage(page);
            // A page is added into fl_content the first time it is used and only shown after that,
            // so its fragment state is kept while other tabs are shown.
            if (PageFactory.getPage(page).isAdded()) {
                ft.show(toPage);
            } else {
                ft.add(Id.fl_content, toPage).show(toPage);
            }
            ft.commit();
            // Updated only after commit is queued; later switches hide this page.
            currentTab = page;
        }
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        notifyCallbackIfNeeded();
        finish();
        // Applies the fade transition to the finishing activity.
        overridePendingTransition(Anim.fade_in, Anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached pages so the next opening of this screen builds fresh fragments instead
        // of reusing ones bound to this activity.
        PageFactory.clearPages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The static flag is true while paused and false while resumed.
        ScreenLayout.rewardUpdated = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenLayout.rewardUpdated = false;
    }

    /**
     * 广告跳转到父控中心时的回调
     */
    private void notifyCallbackIfNeeded() {
        if (fromAdFlow) {
            NativeMessenger.postMessage("PARENT_CENTER_CALLBACK");
        }
    }

    private void reportActivityOpen() {
        AnalyticsTracker.getInstance().sendEvent("c4cb9816a16d4d36b789b40591b32913");
    }

    /**
     * 调整content布局的总体显示位置
     */
    private void layoutViews() {
        layoutHeadView();
        layoutBackButton();
        adjustTitleIcon();
        styleTitle();
    }

    private void layoutHeadView() {
        LayoutParams params = (LayoutParams) headLayout.getLayoutParams();
        int height = (int) (139 * ScreenLayout.scale);
        params.height = height;
        params.width = LayoutParams.MATCH_PARENT;
        headLayout.setLayoutParams(params);
    }

    /**
     * 调整返回键的位置
     */
    private void layoutBackButton() {
        // backButton is assigned here rather than in onLayoutReady. onClick can only match it
        // after layoutViews has run.
        backButton = (ImageView) findView(Id.iv_back);
        int length = (int) (90 * ScreenLayout.scale);
        LayoutParams params = (LayoutParams) backButton.getLayoutParams();
        params.width = length;
        params.height = length;
        params.topMargin = (int) (25 * ScreenLayout.scale);
        params.leftMargin = (int) (35 * ScreenLayout.scale);
        backButton.setLayoutParams(params);
        backButton.setOnClickListener(this);
    }

    /**
     * 上报插屏广告统计
     */
    private void reportInfixShown() {
        // The stat string from buildAdStatInfo, such as "3|label|id", splits into three parts and
        // passes; a string with fewer than two parts is not reported.
        if (adStatInfo.trim().split("\\|").length >= 2) {
            AnalyticsTracker.getInstance().sendEvent("a3e447f94904450dbda5afc17f5e09c6", adStatInfo);
        }
    }

}
