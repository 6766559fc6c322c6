/*
 * Starts MobclickAgent with the App's appKey and the UMENG_CHANNEL meta-data. App.onCreate must
 * have run first, or getInstance gives null.
 */
package com.jalnoren.analytics;

import com.jalnoren.app.App;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计初始化：AppKey 与渠道取自 manifest 的 meta-data
 */
public class AnalyticsSetup {

    public static void init() {
        App app = App.getInstance();
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(app,
                app.appKey, app.metaData.getString("UMENG_CHANNEL")));
    }
}
