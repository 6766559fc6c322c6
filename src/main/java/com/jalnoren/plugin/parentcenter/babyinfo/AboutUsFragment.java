/*
 * Parent-centre page with three tabs: index 0 for feedback images, index 1 for the activity page
 * and index 2 for the rating hand-off. selectTab drives the whole page: it sets each tab's
 * selected state, icon, text colour and stacking order, then the content. The feedback tab shows a
 * static scroll view. The activity and rating tabs first pass a network check that may hide
 * everything and show a notice instead. Sizes are design units scaled through ScreenLayout.
 * onResume always returns to tab 0, and refresh reselects the current tab.
 */
package com.jalnoren.plugin.parentcenter.babyinfo;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.app.App;
import com.jalnoren.plugin.ClickHandler;
import com.jalnoren.plugin.PluginWebViewBridge;
import com.jalnoren.plugin.parentcenter.BaseFragment;
import com.jalnoren.plugin.parentcenter.ParentCenterIds.Color;
import com.jalnoren.plugin.parentcenter.ParentCenterIds.Mipmap;
import com.jalnoren.plugin.parentcenter.ParentCenterIds.Id;
import com.jalnoren.plugin.parentcenter.ParentCenterIds.Layout;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.Logger;
import com.jalnoren.util.NetworkUtils;

/**
 * 关于我们页面：问题反馈、给个评论、活动介绍三个tab
 */
public class AboutUsFragment extends BaseFragment implements View.OnClickListener {
    //tab选中序号
    private int currentTab = 0;
    //内容区域高度
    private int contentHeight;
    //问题反馈按钮
    private RelativeLayout ideaTab;
    //给个评论按钮
    private RelativeLayout judgeTab;
    //活动介绍按钮
    private RelativeLayout activityTab;

    /**
     * The tab row. It is hidden together with aboutContent when the network check fails and shown
     * again by showTabs.
     */
    private RelativeLayout aboutTab;

    /**
     * The content panel; its height comes from contentHeight.
     */
    private RelativeLayout aboutContent;
    //问题反馈图片
    private ImageView ideaIcon;
    //给个评论图片
    private ImageView judgeIcon;
    //活动介绍图片
    private ImageView activityIcon;

    //问题反馈文字
    private TextView ideaText;
    //给个评论文字
    private TextView judgeText;
    //活动介绍文字
    private TextView activityText;
    //问题反馈3个图片
    private ScrollView ideaScroll;

    private ImageView ideaImage1;

    private ImageView ideaImage2;

    private ImageView ideaImage3;
    //活动介绍部分
    private RelativeLayout activityLayout;

    private TextView activityTitle;

    private TextView activityLine1;

    private TextView activityLine2;

    private ImageView activityCommit;


    private void setActivityUnselected() {
        activityIcon.setImageResource(Mipmap.iv_activity);
        activityText.setTextColor(DeviceUtils.getColor(Color.color_default));
    }

    /**
     * bringToFront draws a tab over its siblings. Only the activity tab is raised here, while the
     * other two selection methods raise it first and then their own tab on top.
     */
    private void showActivitySelection() {
        activityTab.bringToFront();
        setIdeaUnselected();
        setJudgeUnselected();
        setActivityChecked();
    }

    //问题反馈文字
    private void layoutIdeaText() {
        ScreenLayout.getInstance().setSizeWithMargins(ideaText, 200, 48, 150, 30);
        sizeText(ideaText);
    }

    //活动页整体
    private void layoutActivityLayout() {
        ScreenLayout.getInstance().setSize(activityLayout, 820, 370);
    }

    //活动介绍tab
    private void layoutActivityTab() {
        ScreenLayout.getInstance().setSizeWithMargins(activityTab, 524, 109, 363, 40);
    }

    //活动提交
    private void layoutActivityCommit() {
        ScreenLayout.getInstance().setSizeWithMargins(activityCommit, 170, 57, 0, 310);
    }

    //活动图标
    private void layoutActivityIcon() {
        ScreenLayout.getInstance().setSizeWithMargins(activityIcon, 50, 50, 156, 30);
    }

    //活动介绍文字
    private void layoutActivityText() {
        ScreenLayout.getInstance().setSizeWithMargins(activityText, 200, 48, 219, 30);
        sizeText(activityText);
    }

    private void setIdeaChecked() {
        ideaIcon.setImageResource(Mipmap.iv_idea_check);
        ideaText.setTextColor(DeviceUtils.getColor(Color.about_idea_check));
    }

    /**
     * The width is always 1300 design units, and the height keeps the proportion of a 658-wide
     * source. At scale 1 with height 745: 745*1300/658 ≈ 1471.9, cast to 1471. The image's layout
     * params must be LinearLayout params or the cast throws. topMargin is 20 raw pixels and is not
     * scaled.
     */
    private void sizeImage(ImageView imageView,int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        float width = 1300 * ScreenLayout.scale;
        params.width = (int) width;
        params.height = (int) (height * width / 658f);
        params.topMargin = 20;
        imageView.setLayoutParams(params);
    }

    /**
     * Hides both content panes, logs an analytics event, then hands the app's package name to
     * PluginWebViewBridge.
     */
    private void showJudgePage() {
        Logger.logError("===showJudge===");
        AnalyticsTracker.getInstance().sendEvent("a475382a8f33bd68ac1b259c92cf7a75");
        ideaScroll.setVisibility(View.INVISIBLE);
        activityLayout.setVisibility(View.INVISIBLE);
        PluginWebViewBridge.giveMePraise2(App.getInstance().getPackageName());
    }

    private void layoutActivityLine2() {
        ScreenLayout.getInstance().setSizeWithMargins(activityLine2, 450, 56, 0, 190);
        // Text size is 40 design units times the scale, so a scale of 0.5 gives 20 px.
        activityLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * ScreenLayout.scale);
    }

    private void setJudgeChecked() {
        judgeIcon.setImageResource(Mipmap.iv_judge_check);
        judgeText.setTextColor(DeviceUtils.getColor(Color.about_judge_check));
    }

    private void layoutJudgeTab() {
        ScreenLayout.getInstance().setSizeWithMargins(judgeTab, 524, 109, 727, 40);
    }
    private void setActivityChecked() {
        activityIcon.setImageResource(Mipmap.iv_activity_check);
        activityText.setTextColor(DeviceUtils.getColor(Color.about_activity_check));

    }

    private void layoutJudgeIcon() {
        ScreenLayout.getInstance().setSizeWithMargins(judgeIcon, 50, 50, 156, 30);
    }

    private void sizeText(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * ScreenLayout.scale);

    }

    private void layoutActivityLine1() {
        ScreenLayout.getInstance().setSizeWithMargins(activityLine1, 813, 56, 0, 120);
        activityLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * ScreenLayout.scale);

    }

    /**
     * The index is not the on-screen order: 0 is feedback, 1 is activity and 2 is judge. Example:
     * selectTab(2) selects the judge tab, checks its icon and runs updateContent, which opens the
     * rating hand-off when WiFi is connected. Any other index clears all three selections, stores
     * the value and shows nothing new.
     */
    private void selectTab(int which) {
        // Restores both containers first in case an earlier network check hid them; updateContent
        // may hide them again.
        showTabs();
        ideaTab.setSelected(which == 0);
        judgeTab.setSelected(which == 2);
        activityTab.setSelected(which == 1);
        currentTab = which;
        switch (currentTab) {
            case 0:
                showIdeaSelection();
                showIdeaScroll();
                break;
            case 1:
                showActivitySelection();
                updateContent();
                break;
            case 2:
                showJudgeSelection();
                updateContent();
                break;
            default:
                break;
        }
    }

    /**
     * Three outcomes: offline hides the page and shows the no-network notice; mobile data without
     * permission hides it and shows the mobile notice; otherwise the current tab's content opens.
     */
    private void updateContent() {
        if (NetworkUtils.hasActiveNetwork()) {
            // With a network but no WiFi, the content is hidden unless ScreenLayout.mobileDataAllowed
            // is already true.
            if (!ScreenLayout.mobileDataAllowed && !NetworkUtils.isWifiConnected()) {
                aboutContent.setVisibility(View.INVISIBLE);
                aboutTab.setVisibility(View.INVISIBLE);
                showMobileNotice();
            } else {
                showTabs();
                // Tab 0 needs no action here, since selectTab already showed its scroll view.
                if (2 == currentTab) {
                    showJudgePage();
                } else if (1 == currentTab) {
                    showActivityPage();
                }
            }
        } else {
            aboutContent.setVisibility(View.INVISIBLE);
            aboutTab.setVisibility(View.INVISIBLE);
            showNoNetwork();
        }
    }

    private void layoutActivityTitle() {
        ScreenLayout.getInstance().setSize(activityTitle, 453, 77);
        activityTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50 * ScreenLayout.scale);
    }

    /**
     * Restores only when both containers are invisible; updateContent always hides them as a pair.
     */
    private void showTabs() {
        if (aboutContent.getVisibility() == View.INVISIBLE
                && aboutTab.getVisibility() == View.INVISIBLE) {
            aboutContent.setVisibility(View.VISIBLE);
            aboutTab.setVisibility(View.VISIBLE);
        }
    }

    private void setIdeaUnselected() {
        ideaIcon.setImageResource(Mipmap.iv_idea);
        ideaText.setTextColor(DeviceUtils.getColor(Color.color_default));
    }

    private void setJudgeUnselected() {
        judgeIcon.setImageResource(Mipmap.iv_judge);
        judgeText.setTextColor(DeviceUtils.getColor(Color.color_default));
    }

    private void sizeIdeaImage3() {
        sizeImage(ideaImage3,643);
    }

    private void sizeIdeaImage2() {
        sizeImage(ideaImage2,510);
    }

    private void layoutJudgeText() {
        ScreenLayout.getInstance().setSizeWithMargins(judgeText, 200, 48, 219, 30);
        sizeText(judgeText);
    }

    private void sizeIdeaImage1() {
        sizeImage(ideaImage1,745);
    }

    private void layoutAboutContent() {
        // The height comes from contentHeight, which findViews copies from ScreenLayout.topOffset,
        // so findViews must run first.
        ScreenLayout.getInstance().setSizeWithMargins(aboutContent, 1400, contentHeight, 60, 148);
    }

    private void showIdeaSelection() {
        // Raising activity and then idea puts idea on top, with activity drawn next.
        activityTab.bringToFront();
        ideaTab.bringToFront();
        setIdeaChecked();
        setJudgeUnselected();
        setActivityUnselected();
    }

    private void layoutIdeaTab() {
        ScreenLayout.getInstance().setSizeWithMargins(ideaTab, 468, 109, 60, 40);
    }

    /**
     * Hides the activity pane so that only the feedback images show.
     */
    private void showIdeaScroll() {
        ideaScroll.setVisibility(View.VISIBLE);
        activityLayout.setVisibility(View.INVISIBLE);
    }

    private void showJudgeSelection() {
        activityTab.bringToFront();
        judgeTab.bringToFront();
        setIdeaUnselected();
        setJudgeChecked();
        setActivityUnselected();
    }

    private void layoutIdeaIcon() {
        ScreenLayout.getInstance().setSizeWithMargins(ideaIcon, 50, 50, 87, 30);
    }

    /**
     * Shows only the activity pane; the feedback scroll is hidden.
     */
    private void showActivityPage() {
        Logger.logError("===showActivity===");
        ideaScroll.setVisibility(View.INVISIBLE);
        activityLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void findViews() {
        // Copied once here, so a later change to ScreenLayout.topOffset has no effect until
        // findViews runs again.
        contentHeight = ScreenLayout.topOffset;
        aboutTab = (RelativeLayout) findView(Id.rl_about);
        ideaTab = (RelativeLayout) findView(Id.tv_idea);
        judgeTab = (RelativeLayout) findView(Id.tv_judge);
        activityTab = (RelativeLayout) findView(Id.tv_activity);
        aboutContent = (RelativeLayout) findView(Id.rl_about_content);
        ideaIcon = (ImageView) findView(Id.iv_idea);
        judgeIcon = (ImageView) findView(Id.iv_judge);
        activityIcon = (ImageView) findView(Id.iv_activity);
        ideaText = (TextView) findView(Id.tv_text_idea);
        judgeText = (TextView) findView(Id.tv_text_judge);
        activityText = (TextView) findView(Id.tv_text_activity);
        ideaScroll = (ScrollView) findView(Id.sv_idea);
        ideaImage1 = (ImageView) findView(Id.iv_idea_1);
        ideaImage2 = (ImageView) findView(Id.iv_idea_2);
        ideaImage3 = (ImageView) findView(Id.iv_idea_3);
        activityLayout = (RelativeLayout) findView(Id.rl_activity);
        activityTitle = (TextView) findView(Id.tv_activity_title);
        activityLine1 = (TextView) findView(Id.tv_activity_line1);
        activityLine2 = (TextView) findView(Id.tv_activity_line2);
        activityCommit = (ImageView) findView(Id.iv_activity_commit);
    }

    @Override
    protected void bindListeners() {
        ideaTab.setOnClickListener(this);
        judgeTab.setOnClickListener(this);
        activityTab.setOnClickListener(this);
        // The commit image is the one click target that does not switch tabs; it goes to
        // ClickHandler.handleCommit.
        activityCommit.setOnClickListener(this);
    }

    @Override
    protected void layoutViews() {
        // layoutAboutContent in this sequence depends on contentHeight, which findViews sets.
        layoutIdeaTab();
        layoutIdeaIcon();
        layoutIdeaText();
        layoutActivityTab();
        layoutActivityIcon();
        layoutActivityText();
        layoutJudgeTab();
        layoutJudgeIcon();
        layoutJudgeText();
        layoutAboutContent();
        sizeIdeaImage1();
        sizeIdeaImage2();
        sizeIdeaImage3();
        layoutActivityLayout();
        layoutActivityTitle();
        layoutActivityLine1();
        layoutActivityLine2();
        layoutActivityCommit();
    }

    @Override
    protected int getLayoutId() {
        return Layout.fragment_about_us;
    }

    @Override
    public void refresh() {
        // Reselects the current tab, which also repeats the network check for the activity and
        // rating tabs.
        selectTab(currentTab);
    }

    @Override
    public void onClick(View v) {
        // Click mapping: idea → 0, judge → 2, activity → 1. The indices match the switch in
        // selectTab.
        if (v == ideaTab) {
            selectTab(0);
        } else if (v == judgeTab) {
            selectTab(2);
        } else if (v == activityTab) {
            selectTab(1);
        } else if (v == activityCommit) {
            ClickHandler.handleCommit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page always drops the previously selected tab and shows feedback.
        currentTab = 0;
        selectTab(currentTab);

    }
}
