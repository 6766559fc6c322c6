/*
 * Tests the web-bind plugin in three ways. A web view is placed over the game at given margins and
 * size and then removed. Each start sends the keychain to a server and takes the server's newer
 * copy. An unbound device clears bind_success. find walks the view tree for the first AdWebView,
 * and awaitKeychain runs the looper until a key holds a value. tearDown removes every keychain key
 * the tests or the server may write, so values do not carry into later tests.
 */
package com.jalnoren.plugin.wxbusiness;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.plugin.PluginWXBusinessBridge;
import com.jalnoren.ui.AdWebView;
import com.jalnoren.util.KeychainStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginWXBusinessTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
        for (String key : new String[]{"nickname", "baby_updatetime", "PCData_Sex", "PCData_Birthday", "restTime_new",
                "timetable_updatetime", "isOpen", "sleepTime", "wakeTime", "bind_success"}) {
            KeychainStore.getInstance().remove(key);
        }
    }

    /**
     * Depth-first search that returns the first AdWebView found, or null when the tree holds none.
     */
    private static AdWebView find(View view) {
        if (view instanceof AdWebView) {
            return (AdWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the looper until the keychain holds value under key, or two seconds pass. */
    private void awaitKeychain(String key, String value) throws Exception {
        // Waits up to 40 times for 50 ms each. The assert that follows then reports whatever value
        // was found.
        for (int i = 0; i < 40 && !value.equals(KeychainStore.getInstance().get(key)); i++) {
            host.await(50);
        }
        assertEquals(value, KeychainStore.getInstance().get(key));
    }

    @Test
    public void bindPageIsPlacedOnTheGameAndRemoved() throws Exception {
        // host.start() returns the started activity, whose decor view is searched for the web
        // view.
        View decor = host.start().getWindow().getDecorView();
        PluginWXBusinessBridge.showWXWebView2(10, 20, 300, 200);
        host.pump();
        AdWebView web = find(decor);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) web.getLayoutParams();
        // The left margin is the app's horizontal margin plus the given x of 10. The width stays
        // as given, so 300 remains 300.
        assertEquals(App.getInstance().horizontalMargin + 10, params.leftMargin);
        assertEquals(300, params.width);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://wx.kidplay.example/index/Bind/index/type/"));
        PluginWXBusinessBridge.removeWebViewFromGame2();
        host.pump();
        assertNull(find(decor));
    }

    @Test
    public void eachStartSendsTheKeychainAndTakesTheServersNewerCopy() throws Exception {
        host.start();
        KeychainStore.getInstance().put("nickname", "Lea");
        KeychainStore.getInstance().put("baby_updatetime", "1800000000");
        KeychainStore.getInstance().put("restTime_new", "45");
        KeychainStore.getInstance().put("timetable_updatetime", "1800000000");
        host.restart();
        // Waits until the server log holds two syn_babyinfo requests, so the newer local copy has
        // been sent before it is overwritten.
        for (int i = 0; i < 40 && host.server.log.stream().filter(line -> line.contains("syn_babyinfo")).count() < 2; i++) {
            host.await(50);
        }
        // Older local values are written next. After the next restart, the server's newer times
        // and nickname replace them, while restTime_new keeps 45.
        KeychainStore.getInstance().put("nickname", "Old");
        KeychainStore.getInstance().put("baby_updatetime", "1700000000");
        KeychainStore.getInstance().put("timetable_updatetime", "0");
        host.restart();
        awaitKeychain("baby_updatetime", "1800000000");
        awaitKeychain("timetable_updatetime", "1800000000");
        assertEquals("Lea", KeychainStore.getInstance().get("nickname"));
        assertEquals("45", KeychainStore.getInstance().get("restTime_new"));
    }

    @Test
    public void unboundDeviceClearsBindSuccess() throws Exception {
        // Under this device id, starting the host leads bind_success to go from 1 to 0.
        App.dsn = "wx-unbound-device";
        KeychainStore.getInstance().put("bind_success", "1");
        host.start();
        awaitKeychain("bind_success", "0");
    }
}
