/*
 * Process-wide singleton that scales views from a 1920-wide design to the real screen and tracks
 * whether reward data has changed. refreshLayout must run before any sizing call, because scale
 * starts at 0 and every size would come out 0. hasNewReward records the server's last-update time,
 * and saveUpdateTime later persists it, so the two are called in that order.
 */
package com.jalnoren.plugin.parentcenter.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnoren.plugin.JalnorenAdBridge;
import com.jalnoren.app.App;
import com.jalnoren.bean.WelfareBean;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ScreenLayout {
    /** 单例 */
    private static class SingletonHolder {
        /**
         * Instance is created once, when getInstance first loads this holder class.
         */
        private static final ScreenLayout instance = new ScreenLayout();
    }

    public static boolean rewardUpdated = false;
    /** 宽度缩放比例 */
    public static float scale;
    /** 顶部距离 */
    public static int topOffset;
    /** 底部距离 */
    public static int bottomPadding;
    /** 用户已在流量提示上确认，不在WiFi时也加载 */
    public static boolean mobileDataAllowed = false;
    /** 最后的更新时间 */
    private String lastUpdateTime;

    /** 单例对象 */
    public static ScreenLayout getInstance() {
        return SingletonHolder.instance;
    }

    public void refreshLayout() {
        // computePadding divides by scale, so computeScale has to run first.
        computeScale();
        computePadding();
    }

    /** 设置 LayoutParams */
    public void setSize(View view, float width, float height) {
        applyLayout(view, width, height, 0, 0, 0, 0);
    }

    /** 设置 LayoutParams (带边缩) */
    public void setSizeWithMargins(View view, float width, float height, float left, float top) {
        applyLayout(view, width, height, left, top, 0, 0);
    }

    /** 设置 LayoutParams (带边缩) */
    public void applyLayout(View view, float width, float height, float left, float top, float right, float bottom) {
        // Existing params must be RelativeLayout.LayoutParams or the cast throws. A view with no
        // params gets new ones.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(0, 0);
        }
        // Design units times scale, truncated: at screen width 1280, scale ≈ 0.667, so a 300-wide
        // view becomes 200 px.
        layoutParams.height = (int) (scale * height);
        layoutParams.width = (int) (scale * width);
        layoutParams.setMargins((int) (scale * left), (int) (scale * top), (int) (scale * right), (int) (scale * bottom));
        view.setLayoutParams(layoutParams);
    }

    /** 计算尺寸 */
    public void computeScale() {
        // Example: 1920x1080 gives scale 1 and topOffset 1080 - 149 = 931 design units.
        scale = App.getInstance().screenWidth * 1.0f / 1920;
        topOffset = (int) (App.getInstance().screenHeight / scale - 149);
    }

    public void computePadding() {
        bottomPadding = 0;
        // The int cast applies before the integer division by 4. A 1920x1200 screen gives (1200 -
        // 1080) / 4 = 30, and a 16:9 screen gives 0.
        bottomPadding = (int) (App.getInstance().screenHeight / scale - 1080) / 4;
    }

    /** 检测是否有新的奖励 */
    public boolean hasNewReward() {
        // Empty or unparsable data falls through to return true, so it counts as a new reward.
        String data = JalnorenAdBridge.getADData2(12);
        if (!TextUtils.isEmpty(data)) {
            WelfareBean bean = null;
            try {
                bean = new Gson().fromJson(data, WelfareBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (bean != null) {
                /**最后的保存时间*/
                lastUpdateTime = bean.getLastupdate();
                // A reward is new when the stored time differs from the fetched one, including
                // when the fetched lastupdate is null.
                return !(KeychainStore.getInstance().get("REWARD_UPDATE_TIME").equals(lastUpdateTime));
            }
        }
        return true;
    }

    /**记住最后的时间*/
    public void saveUpdateTime() {
        Logger.logError("lastUpdateTime = " + lastUpdateTime);
        // An empty time is not written, so the previously saved value stays.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            KeychainStore.getInstance().put("REWARD_UPDATE_TIME", lastUpdateTime);
        }
    }
}
