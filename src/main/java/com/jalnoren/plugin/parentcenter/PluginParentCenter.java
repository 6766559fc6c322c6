/*
 * Gives the engine a parent center, made of a corner icon and a call that start
 * ParentCenterActivity with the engine's fromKind. It also answers a red-dot query from
 * ScreenLayout and hands a WeChat sync to the WeChat plugin through reflection. Its activity
 * lifecycle hooks do nothing.
 */
package com.jalnoren.plugin.parentcenter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.plugin.parentcenter.activity.ParentCenterActivity;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;
import com.jalnoren.util.Logger;
import com.jalnoren.util.ReflectUtils;

import org.json.JSONObject;

/**
 * 功能：家长中心插件
 */
public class PluginParentCenter extends ActivityLifecycleHandler {

    /** The entry image on the engine's screen, once added. */
    private ImageView entryImage;

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 添加家长中心入口：在游戏界面右上角放一个家长中心图标，点击打开家长中心
     */
    public void addParentCenterImage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first call adds an icon; later calls find entryImage set and return.
                if (entryImage != null) {
                    return;
                }
                // Refreshed first so scale fits the current screen; 144 design px at scale 0.5
                // gives a 72 px square.
                ScreenLayout.getInstance().refreshLayout();
                int size = (int) (144 * ScreenLayout.scale);
                entryImage = new ImageView(activity);
                entryImage.setId(R.id.iv_parent_center);
                entryImage.setImageResource(R.mipmap.iv_parent_center);
                entryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "{}" gives an empty fromKind, so the center opens with neither the
                        // closing callback nor the rest tab.
                        showParentCenter("{}");
                    }
                });
                // TOP | RIGHT gravity pins the icon to the content area's top-right corner, drawn
                // over the views added before it.
                activity.addContentView(entryImage, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
            }
        });
    }

    /**
     * 显示家长中心
     *
     * @param json the engine's {"fromKind": "1"|"2"}: "1" asks for PARENT_CENTER_CALLBACK on
     *             closing, "2" opens on the rest tab
     */
    public void showParentCenter(String json) {
        String fromKind = "";
        try {
            // optString gives "" for a missing key. Malformed or null JSON throws, is logged, and
            // the center still opens with fromKind "".
            fromKind = new JSONObject(json).optString("fromKind");
        } catch (Exception e) {
            Logger.logException(e);
        }
        ScreenLayout.getInstance().refreshLayout();
        Intent intent = new Intent(activity, ParentCenterActivity.class);
        intent.putExtra("fromKind", fromKind);
        activity.startActivity(intent);
    }

    /**
     * 家长中心是否显示红点：福利列表有新的更新
     */
    public Boolean showRedHint() {
        return ScreenLayout.getInstance().hasNewReward();
    }

    /**
     * 微信绑定信息同步：交给微信插件的 update4WX
     */
    public void update4WeiXin() {
        // The plugin is found by its class name; when it isn't registered the call does nothing.
        ActivityLifecycleHandler plugin = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.wxbusiness.PluginWXBusiness");
        try {
            if (plugin != null) {
                // Reflection failures, such as a missing update4WX method, are logged rather than
                // thrown.
                ReflectUtils.invokeMethod(plugin, "update4WX");
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
