/*
 * Checks that a playlist opens in the browser when the YouTube app is absent, and in the app once
 * its package is installed.
 */
package com.jalnoren.plugin.youtube;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jalnoren.plugin.PluginYouTubeBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginYouTubeTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void listOpensInTheAppWhenInstalledElseInTheBrowser() throws Exception {
        host.start();
        assertFalse(PluginYouTubeBridge.isYouTubeInstalled());
        PluginYouTubeBridge.playYouTubeList("PL12");
        // Without the app, the intent carries the playlist URL built from the id, so PL12 gives
        // list=PL12. It has no target package.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.youtube.com/playlist?list=PL12", browser.getDataString());
        assertNull(browser.getPackage());

        // Installing a package under the app's name is enough to make isYouTubeInstalled true and
        // to make the next intent target that package.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        assertTrue(PluginYouTubeBridge.isYouTubeInstalled());
        PluginYouTubeBridge.playYouTubeList("PL12");
        assertEquals("com.google.android.youtube", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
    }
}
