/*
 * Robolectric tests of DownloadController. They cover where startDownload, startSilently and start
 * put files, and how buildInfo forms a path and an extension from a URL, a name and a type. They
 * also cover how a download copes with a server that ignores Range or sends no length. Host
 * answers the shared APK address and any added endpoints, while the last test runs its own
 * HttpServer. Each download test waits through host.waitFor until the expected file appears.
 */
package com.jalnoren.download;

import com.jalnoren.app.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    /**
     * Requests to this address are answered by Host once it is started, so every test calls
     * host.start first.
     */
    private static final String APK = "http://res.api-host.example/apks/wonderland.apk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void fileOfAGivenTypeLandsInItsFolder() throws Exception {
        host.start();
        File apk = new File(AppConfig.apkDir, "typed.apk");
        // The file is deleted first, so a file found afterwards must come from this download and
        // not from an earlier run.
        apk.delete();
        DownloadController.getInstance().startDownload(APK, null, "typed", "apk");
        // Passes once apkDir/typed.apk exists, a path built from the name and type that were
        // given.
        host.waitFor(apk::isFile);
    }

    @Test
    public void bareExtensionGetsItsDot() throws Exception {
        host.start();
        DownloadInfo info = DownloadController.getInstance().buildInfo(APK, "apk", "bare", AppConfig.defaultDir);
        // An extension given without a dot is stored with one, so "apk" becomes ".apk" after the
        // name.
        assertEquals(AppConfig.defaultDir + "bare.apk", info.filePath + info.extension);
    }

    @Test
    public void extensionlessFileIsNamedAfterItsLastSegment() throws Exception {
        host.start();
        // readme has no extension, so the name comes from the last path segment, for a dotted host
        // and for localhost alike. filePath holds only that name, and the extension is kept apart.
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
        // With a null folder the .apk lands in apkDir, which is where the test waits for it.
        DownloadController.getInstance().startSilently(DownloadController.getInstance().buildInfo(APK, ".apk", "silent", null), null);
        host.waitFor(apk::isFile);
        apk.delete();
        // A second silent download of the same file, after deleting it, must fetch it again rather
        // than treat it as already done.
        DownloadController.getInstance().startSilently(DownloadController.getInstance().buildInfo(APK, ".apk", "silent", null), null);
        host.waitFor(apk::isFile);
    }

    @Test
    public void serverIgnoringTheRangeGivesTheFileOnce() throws Exception {
        host.start();
        byte[] data = "the whole file".getBytes();
        // This endpoint always sends the whole body, whatever Range header arrives.
        host.server.endpoints.put("/whole.bin", request -> data);
        // A partial file holding "the" sits at the path without its extension. The finished file
        // must contain the body exactly once, not "the" followed by the body.
        Files.write(new File(folder.getRoot(), "whole").toPath(), "the".getBytes());
        DownloadController.getInstance().start(DownloadController.getInstance().buildInfo("http://res.api-host.example/res/whole.bin", ".bin", "whole", folder.getRoot().getPath()));
        File file = new File(folder.getRoot(), "whole.bin");
        host.waitFor(file::isFile);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void fileSentWithoutALengthIsKept() throws Exception {
        host.start();
        byte[] data = "no length given".getBytes();
        // Port 0 takes a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0); // chunked, without Content-Length
            exchange.getResponseBody().write(data);
            exchange.close();
        });
        server.start();
        try {
            // Without a Content-Length there is no size to compare, yet the whole file must still
            // be kept.
            DownloadController.getInstance().start(DownloadController.getInstance().buildInfo("http://127.0.0.1:" + server.getAddress().getPort() + "/n.bin", ".bin", "n", folder.getRoot().getPath()));
            File file = new File(folder.getRoot(), "n.bin");
            host.waitFor(file::isFile);
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        } finally {
            // Stopped in finally, so a failed wait does not leave the port bound.
            server.stop(0);
        }
    }
}
