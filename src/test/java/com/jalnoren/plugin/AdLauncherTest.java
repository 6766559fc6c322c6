/*
 * Robolectric tests of banner display through AdLauncher and PluginBBAdA000Bridge, judged by the
 * texts visible on the engine activity and on the windows added over it. The "banner" preference
 * set in each test picks the result: "2" shows every network, "0" shows none, and "4" shows the
 * GDT banner, while mobile data shows nothing. tearDown removes the ad view from AdViewContainer
 * before stopping the host, so a banner doesn't carry over to the next test.
 */
package com.jalnoren.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.manager.AdViewContainer;
import com.jalnoren.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdLauncherTest {

    private final Host host = new Host();
    private Activity engine;

    @Before
    public void setUp() throws Exception {
        engine = host.start();
    }

    @After
    public void tearDown() {
        AdViewContainer.getInstance().removeAdView();
        host.stop();
    }

    /** The texts of the shown views on the engine's screen. */
    static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible view hides its whole subtree, because its children are never visited.
        if (view.getVisibility() == View.VISIBLE) {
            // A TextView counts only while it is attached to a parent, so a detached view that is
            // still referenced isn't reported.
            if (view instanceof TextView && view.getParent() != null) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The texts on the engine's screen and in the windows it added over it (a banner's own window). */
    private String screen() {
        // Pumping first runs pending work, such as adding or removing a banner, before the views
        // are read.
        host.pump();
        List<String> texts = shown(engine.getWindow().getDecorView());
        // A banner may sit in its own window instead of the decor view, so those windows are
        // walked too.
        for (View window : Host.windowsOver(engine)) {
            texts.addAll(shown(window));
        }
        // List.toString joins the texts as "[a, b]", which is why the tests look for a network
        // name followed by a comma.
        return texts.toString();
    }

    @Test
    public void showBannerOnWifiShowsEveryNetworkAndRemoveAllAdsTakesThemAway() {
        PrefsUtils.putStringPref("banner", "2");
        AdLauncher.showBanner(81);
        String shown = screen();
        assertTrue(shown, shown.contains("Baidu banner 1234576"));
        for (String network : new String[]{"AdView", "360", "Baidu", "Baidu Appx", "A001", "A002", "A003", "Lenovo", "GDT"}) {
            assertTrue(network + " in " + shown, shown.contains(network + ","));
        }
        AdLauncher.removeAllAds();
        // Empty TextViews give empty entries, and removing ", " turns a screen with only empty
        // texts into "[]"; for example, "[, ]" becomes "[]".
        assertEquals("[]", screen().replace(", ", ""));
    }

    @Test
    public void showBannerOnMobileDataShowsNothing() {
        Host.net("mobile");
        AdLauncher.showBanner(81);
        assertFalse(screen().contains("banner"));
    }

    @Test
    public void bannerSwitchZeroShowsNothing() {
        PrefsUtils.putStringPref("banner", "0");
        AdLauncher.showBanner(81);
        assertFalse(screen().contains("AdView"));
    }

    @Test
    public void addAd5ShowsTheBannerOfTheShowType() {
        PrefsUtils.putStringPref("banner", "4");
        AdLauncher.showBanner(81);
        assertTrue(screen().contains("GDT banner 1234567890123456798"));
        // Counting the windows first lets the test prove that removeAd5 takes one window away.
        int windows = Host.windowsOver(engine).size();
        PluginBBAdA000Bridge.removeAd5();
        assertFalse(screen().contains("GDT banner"));
        // The banner's window is taken away, not only hidden.
        assertEquals(windows - 1, Host.windowsOver(engine).size());
        // Show type 2 picks the Baidu banner for the next addAd5, as asserted below.
        AdViewContainer.getInstance().setShowType(2);
        PluginBBAdA000Bridge.addAd5(81);
        assertTrue(screen().contains("Baidu banner 1234576"));
    }

    @Test
    public void adControlsAnswerTheStoredSwitches() throws Exception {
        // As the backend stand-in's switches stored them at start.
        host.waitFor(() -> PluginAdaptationBridge.getJalnorenAdControl2().contains("\"infix_state\":\"0\""));
        // The third-party control answers with the stored banner switch, so changing the
        // preference changes its answer at once.
        assertEquals("1", PluginAdaptationBridge.getThirdAdControl2());
        PrefsUtils.putStringPref("banner", "4");
        assertEquals("4", PluginAdaptationBridge.getThirdAdControl2());
    }
}
