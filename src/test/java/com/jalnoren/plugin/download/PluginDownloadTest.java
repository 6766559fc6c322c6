/*
 * Exercises the download plugin through PluginDownloadBridge against the host's backend server,
 * with files landing in a JUnit temporary folder that is removed after each test. Progress is
 * polled with host.waitFor on getDownloadProcess2, which the tests expect to read 100 once a
 * download has finished and -1 once it has failed. The cases are a zip fetched and unzipped, a
 * paused and resumed transfer, a missing file, an APK handed to the system download service and
 * then to the installer, and the server lookup of an app's URL.
 */
package com.jalnoren.plugin.download;

import android.content.Intent;
import android.os.Looper;

import com.jalnoren.download.ApkDownloader;
import com.jalnoren.plugin.PluginDownloadBridge;
import com.jalnoren.util.PrefsUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import host.BackendServer;
import host.Host;
import host.HostDownloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {

    private static final String RES = "http://res.api-host.example/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void zipIsDownloadedThenUnzippedWithItsNestedZip() throws Exception {
        host.start();
        String dir = folder.getRoot().getPath();
        PluginDownloadBridge.downloadFromServer2(RES + "res/pack.zip", dir, ".zip");
        host.waitFor(() -> PluginDownloadBridge.getDownloadProcess2() == 100);
        PluginDownloadBridge.unzipPlugin(dir);
        // unzip_Status stored as "1" marks a finished unzip.
        assertEquals("1", PrefsUtils.getStringPref("unzip_Status", ""));
        assertTrue(new File(dir, "resource/img/red.txt").isFile());
        // The nested zip's folder entries and files in subfolders.
        assertEquals("second\n", new String(Files.readAllBytes(new File(dir, "resource/level1/pics/small/two.txt").toPath())));
    }

    @Test
    public void pausedDownloadStopsAndResumesFromWhereItStood() throws Exception {
        host.start();
        // 160 KiB of bytes that change with position (i*7 cut to a byte: 0, 7, 14, ...), so a
        // resume from a wrong offset would break the final comparison.
        byte[] data = new byte[160 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        host.server.endpoints.put("/slow.bin", request -> {
            // The rate of 32*1024 keeps the 160 KiB transfer slow enough to be caught midway by
            // the pause, and the data goes through BackendServer.ranged because the resume has to
            // continue from where it stood.
            request.rate = 32 * 1024;
            return BackendServer.ranged(request, data);
        });
        String dir = folder.getRoot().getPath();
        PluginDownloadBridge.downloadFromServer2(RES + "res/slow.bin", dir, ".bin");
        host.waitFor(() -> PluginDownloadBridge.getDownloadProcess2() > 0);
        PluginDownloadBridge.pauseDownload2();
        host.await(300);
        // While unfinished, the bytes sit in a file named resource without the extension; the wait
        // of 300 lets the pause take hold before the length is taken, and after 500 more the file
        // must not have grown.
        long partial = new File(dir, "resource").length();
        host.await(500);
        assertEquals(partial, new File(dir, "resource").length());
        assertTrue(PluginDownloadBridge.getDownloadProcess2() < 100);

        PluginDownloadBridge.resumeDownload2();
        host.waitFor(() -> PluginDownloadBridge.getDownloadProcess2() == 100);
        // The finished file is resource plus the extension passed to downloadFromServer2, and it
        // must match the served data byte for byte.
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "resource.bin").toPath()));
    }

    @Test
    public void badUrlGivesMinusOne() throws Exception {
        host.start();
        PluginDownloadBridge.downloadFromServer2(RES + "res/missing.zip", folder.getRoot().getPath(), ".zip");
        host.waitFor(() -> PluginDownloadBridge.getDownloadProcess2() == -1);
    }

    @Test
    public void apkFromTheDownloadServiceOpensTheInstaller() throws Exception {
        // Its receivers belong to the application of the test that first made it.
        ReflectionHelpers.setStaticField(ApkDownloader.class, "instance", null);
        host.start();
        PluginDownloadBridge.downloadApk2("com.ralbetec.jalnoren.wonderland", RES + "apks/wonderland.apk", "Wonderland");
        shadowOf(Looper.getMainLooper()).idle();
        HostDownloads.finishQueued(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // The finished APK is opened with ACTION_VIEW and the package-archive type, and the file
        // is named after the package under apks/.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("apks/com.ralbetec.jalnoren.wonderland.apk"));

        PluginDownloadBridge.installWonderlandApk("stubs/host/data/files/apks/wonderland.apk");
        install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The given path is turned into a file URI as it stands.
        assertEquals("file://stubs/host/data/files/apks/wonderland.apk", install.getDataString());
    }

    @Test
    public void serverGivesTheUrlOfAnApp() throws Exception {
        host.start();
        assertEquals(RES + "apks/wonderland.apk", PluginDownloadBridge.getUrlFromServer2("com.ralbetec.jalnoren.wonderland", 1));
        // An unknown package gets an empty string, not null.
        assertEquals("", PluginDownloadBridge.getUrlFromServer2("com.example.unknown", 1));
    }
}
