/*
 * Robolectric tests of PluginWebViewBridge: opening a link either launches an installed package or
 * falls back to its market page, and the page screen loads either HTML source or a URL. When the
 * network is off, the URL screen adds a no-network layer whose first child opens Wi-Fi settings.
 * Started intents are read back one at a time from the application's shadow.
 */
package com.jalnoren.plugin;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnoren.plugin.webview.activity.WebADActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginWebViewBridgeTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    private static Intent started() {
        // Takes the next intent Robolectric recorded for the application, so each call consumes
        // one started activity, in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page screen's root layer: web view, buttons, ad label, then any no-network layer. */
    private static ViewGroup root(Activity activity) {
        // Goes from the content frame to its first child, then to that child's first child, which
        // is the layer whose children are listed above.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void linkOpensTheInstalledAppElseItsStorePage() throws Exception {
        host.start();
        Host.install("com.example.puzzle");
        // After Host.install the package is reported as present, and the other name was never
        // installed.
        assertTrue(PluginWebViewBridge.existsApk2("com.example.puzzle"));
        assertFalse(PluginWebViewBridge.existsApk2("com.example.missing"));
        // An installed package is launched directly by its own component.
        PluginWebViewBridge.openLink("http://apps.example/p.apk", "com.example.puzzle", "Puzzle", "12|x|1", 2);
        assertEquals("com.example.puzzle", started().getComponent().getPackageName());
        // A missing package falls back to the market URI built from its package name.
        PluginWebViewBridge.openLink("http://apps.example/m.apk", "com.example.missing", "Missing", "12|x|2", 2);
        assertEquals("market://details?id=com.example.missing", started().getDataString());
    }

    @Test
    public void pageScreenShowsSourceOrUrlAndTheNoNetworkLayer() throws Exception {
        host.start();
        // An empty URL with source given opens the screen in source mode, and the HTML is loaded
        // through loadDataWithBaseURL.
        PluginWebViewBridge.openAdWebView("", "<h1>Hi</h1>", "toys");
        host.pump();
        WebADActivity screen = (WebADActivity) host.top();
        assertFalse(screen.isUrlMode);
        WebView web = (WebView) root(screen).getChildAt(0);
        assertEquals("<h1>Hi</h1>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Going back closes this screen, so host.top() below finds the new one.
        host.back();
        host.pump();
        // With no network, the URL screen adds its no-network layer as the root's last child.
        Host.net("none");
        PluginWebViewBridge.openAdWebView("http://ads.example/p.html", "", "toys");
        host.pump();
        screen = (WebADActivity) host.top();
        assertEquals("http://ads.example/p.html", ((WebView) root(screen).getChildAt(0)).getUrl());
        // Awaiting zero time lets due posted work run, and the layer is checked only after that.
        host.await(0);
        ViewGroup layer = (ViewGroup) root(screen).getChildAt(root(screen).getChildCount() - 1);
        // The first child of the no-network layer opens the Wi-Fi settings.
        layer.getChildAt(0).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
    }
}
