/*
 * Robolectric tests that run the analytics client against Host, whose AnalyticsServer records what
 * arrives in its statis and events lists. Those lists are static and grow across tests, so each
 * test notes their size first and checks only what is added after. The last test compares
 * MessagePacker.stringSize with the bytes that writeString actually writes.
 */
package com.app.info;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.AnalyticsServer;
import host.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Host host = new Host();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Polls up to 100 times through host.await(50) until the list reaches size. It then asserts
     * the exact size, so an extra entry also fails, and waits once more so late work finishes
     * before teardown.
     */
    private void awaitSize(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            host.await(50);
        }
        assertEquals(size, list.size());
        host.await(300);
    }

    @Test
    public void initPostsTheDeviceStatistics() throws Exception {
        host.start();
        int before = AnalyticsServer.statis.size();
        Analytics.init(app, "key-t01", "chan");
        awaitSize(AnalyticsServer.statis, before + 1);
        // The app value is derived from the key passed to init: "key-t01" must arrive as "t01".
        assertEquals("t01", AnalyticsServer.statis.get(before).get("app"));
        // The flag is stored once the app has read the answer.
        for (int i = 0; i < 100 && PreferenceStore.get(app, PushConfig.FILE, "mpush_statis_only", null) == null; i++) {
            host.await(50);
        }
        assertEquals("true", PreferenceStore.get(app, PushConfig.FILE, "mpush_statis_only", null));
    }

    @Test
    public void trackedEventReachesTheHost() throws Exception {
        host.start();
        int before = AnalyticsServer.events.size();
        Analytics.init(app, "key-t02", "chan");
        Analytics.trackEvent(app, "draw", "pen", Collections.singletonMap("size", 2));
        awaitSize(AnalyticsServer.events, before + 1);
        List<?> event = (List<?>) AnalyticsServer.events.get(before);
        // A recorded event starts with the kind "event", followed by the name and label that were
        // passed to trackEvent.
        assertEquals(Arrays.asList("event", "draw", "pen"), event.subList(0, 3));
        // Numbers come back as doubles after the round trip, so the int 2 is compared as 2.0.
        assertEquals(Collections.singletonMap("size", 2.0), event.get(4));
    }

    @Test
    public void stringSizeCountsTheHeaderWritten() throws Exception {
        // The strings are 5, 24 and 40 characters long, so more than one length range is covered.
        for (String text : new String[]{"paint", "paint_start_with_a_brush", "a_session_id_of_forty_bytes_in_all_12345"}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new MessagePacker(out).writeString(text);
            // Passing text as the assertion message names the string that failed.
            assertEquals(text, out.size(), MessagePacker.stringSize(text));
        }
    }
}
