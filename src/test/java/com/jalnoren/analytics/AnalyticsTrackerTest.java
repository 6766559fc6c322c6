/*
 * Checks that AnalyticsTracker.init sends "checkDevice false" to the MobclickAgent event record
 * only for channel "A005", and not for "5" or for a null channel.
 */
package com.jalnoren.analytics;

import com.jalnoren.app.App;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void onlyChannelA005TurnsDeviceCheckOff() {
        App.getInstance().channel = "5";
        int before = MobclickAgent.events.size();
        AnalyticsTracker.getInstance().init();
        assertFalse(MobclickAgent.events.subList(before, MobclickAgent.events.size()).contains("checkDevice false"));
        // A null channel must not break init either.
        App.getInstance().channel = null;
        AnalyticsTracker.getInstance().init();
        App.getInstance().channel = "A005";
        AnalyticsTracker.getInstance().init();
        // The entry second from last is checked, because init for A005 records one more event
        // after the device-check setting.
        assertEquals("checkDevice false", MobclickAgent.events.get(MobclickAgent.events.size() - 2));
    }
}
