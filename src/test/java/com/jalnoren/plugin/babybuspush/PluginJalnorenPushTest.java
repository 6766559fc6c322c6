/*
 * Robolectric tests of JalnorenPushBridge.showJalnorenPushAd2. For a package that isn't installed,
 * it downloads the APK and starts the installer on it; for an installed package, it opens the
 * named activity. setUp clears ApkDownloader's static instance before starting the host, so a new
 * downloader is built for this test's application.
 */
package com.jalnoren.plugin.babybuspush;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jalnoren.download.ApkDownloader;
import com.jalnoren.plugin.JalnorenPushBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import host.HostDownloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginJalnorenPushTest {

    private static final String APP = "com.ralbetec.jalnoren.wonderland";
    private static final String URL = "http://res.api-host.example/apks/wonderland.apk";

    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // Its receivers belong to the application of the test that first made it.
        ReflectionHelpers.setStaticField(ApkDownloader.class, "instance", null);
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aMissingAppIsDownloadedAndInstalled() {
        JalnorenPushBridge.showJalnorenPushAd2(APP, URL, "5", APP + ".MainActivity");
        // Idling the main looper lets the download request be queued before it is finished.
        shadowOf(Looper.getMainLooper()).idle();
        // Completes the queued downloads, and idling the looper again then delivers the install
        // intent.
        HostDownloads.finishQueued(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer intent uses the APK MIME type and points at a file under apks/ named after
        // the package.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("apks/" + APP + ".apk"));
    }

    @Test
    public void anInstalledAppOpensAtTheActivity() throws Exception {
        // With the package installed, the same call opens the activity given as the last argument
        // instead of downloading.
        Host.install(APP);
        JalnorenPushBridge.showJalnorenPushAd2(APP, URL, "5", APP + ".MainActivity");
        // Read from the top activity's shadow, because that activity is the one that starts the
        // app here.
        Intent open = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(new ComponentName(APP, APP + ".MainActivity"), open.getComponent());
    }
}
