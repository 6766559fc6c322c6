/*
 * Robolectric tests that engine-side analytics calls, sharing and the WeChat callback screen reach
 * their targets. MobclickAgent.events records each analytics call as a string, "event id label" or
 * "eventValue id {value=label} number", and last() reads the newest one. Sharing is checked
 * through the chooser intent the application starts.
 */
package com.jalnoren.plugin;

import android.content.Intent;

import com.ralbetec.jalnoren.paintingIII.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareEventBridgeTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    private static String last() {
        List<String> events = MobclickAgent.events;
        // Throws if nothing was recorded, so each test triggers an event before calling this.
        return events.get(events.size() - 1);
    }

    @Test
    public void startInitialisesAnalyticsAndEngineEventsReachIt() throws Exception {
        // Checked before host.start(): the initialisation record is already present by this point.
        assertTrue(MobclickAgent.events.contains("start example-umeng-appkey A004"));
        host.start();
        ShareEventBridge.emitEvent("paint", "red");
        assertEquals("event paint red", last());
        ShareEventBridge.emitEventWithValue("draw", "brush", 12);
        assertEquals("eventValue draw {value=brush} 12", last());
    }

    @Test
    public void gameEventsGoThroughThePlugin() throws Exception {
        host.start();
        // Level 3 becomes an event with the id "level" and the label "3".
        JalnorenDataBridge.sendEvent4Level2(3);
        assertEquals("event level 3", last());
        // The third argument is a string, yet it appears in the record as the number 40.
        JalnorenDataBridge.sendEvent4Time2("play", "scene", "40");
        assertEquals("eventValue play {value=scene} 40", last());
    }

    @Test
    public void shareOpensTheShareSheetWithTextLinkAndImage() throws Exception {
        host.start();
        // The text and the link are joined by a newline into EXTRA_TEXT, and the image URL goes
        // into EXTRA_STREAM.
        ShareEventBridge.shareOne2(1, "Title", "Look", "http://share.example/p", "http://share.example/p.png");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look\nhttp://share.example/p", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://share.example/p.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void weChatCallbackFinishesBackToTheGame() {
        // The activity finishes itself during create, so building it only up to create is enough.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());
    }
}
