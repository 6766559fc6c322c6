/*
 * Checks the notification plugin: a notice fetched from the server and shown, the seven-day gap
 * between fetches, and a local notification whose tap goes back to the engine. notifications()
 * reads the app's NotificationManager through its Robolectric shadow, and asked() looks in the
 * server log for the push request.
 */
package com.jalnoren.plugin.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalnoren.plugin.PluginNotificationBridge;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.NotificationHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginNotificationTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private boolean asked() {
        return host.server.log.stream().anyMatch(line -> line.endsWith("api.php/v2/get_push_welcome"));
    }

    @Test
    public void startFetchesAndTheNotificationOpensTheLink() throws Exception {
        // The last notify time is emptied, so the seven-day gap of the next test does not hold
        // this fetch back.
        KeychainStore.getInstance().put("notify_time", "");
        KeychainStore.getInstance().put("PCData_Birthday", "");
        host.start();
        // Polls up to 40 times, 50 each, for notification 100, calling createNotification again on
        // each pass because the fetched notice may not have arrived yet.
        for (int i = 0; i < 40 && notifications().getNotification(100) == null; i++) {
            host.await(50);
            PluginNotificationBridge.createNotification();
        }
        assertTrue(asked());
        Notification shown = notifications().getNotification(100);
        assertEquals("This week: draw animals", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New step-by-step animal drawings", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shown.contentIntent.send();
        // The tap starts a service carrying the link in its url extra; that service then opens an
        // activity with the same extra, which shows up after the pump.
        Intent click = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("http://www.site-host.example/weekly/animals.html", click.getStringExtra("url"));
        host.pump();
        assertEquals("http://www.site-host.example/weekly/animals.html", host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void noRequestWithinSevenDaysOfTheLastNotification() throws Exception {
        // Six days back is 6*24*3600*1000 = 518400000 ms, still inside the seven days, so no
        // request may be made.
        KeychainStore.getInstance().put("notify_time", String.valueOf(System.currentTimeMillis() - 6L * 24 * 3600 * 1000));
        host.start();
        host.await(300);
        assertFalse(asked());
    }

    @Test
    public void localNotificationTapReachesTheEngine() throws Exception {
        host.start();
        NotificationHelper.showNotification("Painting", "Come back", "{\"scene\":2}");
        // The local notification uses id 1, and its tap hands the payload followed by callback to
        // the engine.
        notifications().getNotification(1).contentIntent.send();
        host.pump();
        assertEquals("{\"scene\":2} callback", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
