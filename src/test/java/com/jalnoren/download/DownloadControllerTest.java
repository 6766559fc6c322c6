package com.jalnoren.download;

import com.jalnoren.app.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    private static final String APK = "http://res.api-host.example/apks/wonderland.apk";

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void fileOfAGivenTypeLandsInItsFolder() throws Exception {
        host.start();
        File apk = new File(AppConfig.apkDir, "typed.apk");
        apk.delete();
        DownloadController.getInstance().startDownload(APK, null, "typed", "apk");
        host.waitFor(apk::isFile);
    }

    @Test
    public void bareExtensionGetsItsDot() throws Exception {
        host.start();
        DownloadInfo info = DownloadController.getInstance().buildInfo(APK, "apk", "bare", AppConfig.defaultDir);
        assertEquals(AppConfig.defaultDir + "bare.apk", info.filePath + info.extension);
    }

    @Test
    public void extensionlessFileIsNamedAfterItsLastSegment() throws Exception {
        host.start();
        DownloadInfo dotted = DownloadController.getInstance().buildInfo("http://res.api-host.example/res/readme", ".txt", null, AppConfig.defaultDir);
        DownloadInfo plain = DownloadController.getInstance().buildInfo("http://localhost/res/readme", ".txt", null, AppConfig.defaultDir);
        assertEquals(AppConfig.defaultDir + "readme", dotted.filePath);
        assertEquals(AppConfig.defaultDir + "readme", plain.filePath);
    }

    @Test
    public void silentDownloadCanFetchTheSameFileAgain() throws Exception {
        host.start();
        File apk = new File(AppConfig.apkDir, "silent.apk");
        apk.delete();
        DownloadController.getInstance().startSilently(DownloadController.getInstance().buildInfo(APK, ".apk", "silent", null), null);
        host.waitFor(apk::isFile);
        apk.delete();
        DownloadController.getInstance().startSilently(DownloadController.getInstance().buildInfo(APK, ".apk", "silent", null), null);
        host.waitFor(apk::isFile);
    }
}
