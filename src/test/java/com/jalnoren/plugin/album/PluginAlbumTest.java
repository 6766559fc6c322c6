/*
 * Robolectric tests of PluginAlbumBridge. Picking from the album sends the engine an
 * ALBUM_CALLBACK message ending in a path to an existing file. Saving an image copies the file
 * into the public Pictures folder and broadcasts a media scan for the copy. The host is started
 * before each test and stopped after it.
 */
package com.jalnoren.plugin.album;

import android.content.Intent;
import android.os.Environment;

import com.jalnoren.plugin.PluginAlbumBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginAlbumTest {

    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pickedImagePathReachesTheEngine() {
        PluginAlbumBridge.openAlbum2();
        host.pump();
        // Only the newest engine message is checked; after the prefix it carries the picked file's
        // path, which must exist.
        String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertTrue(message, message.startsWith("ALBUM_CALLBACK "));
        assertTrue(new File(message.substring("ALBUM_CALLBACK ".length())).exists());
    }

    @Test
    public void savedImageLandsInTheGallery() throws Exception {
        File drawing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "drawing.png");
        // Three known bytes let the test compare the copy byte for byte.
        Files.write(drawing.toPath(), new byte[]{1, 2, 3});
        PluginAlbumBridge.saveImageToAlbum2(drawing.getPath());
        // The copy keeps the source file's name under the public Pictures folder.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "drawing.png");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        // Index 1 is the second broadcast the application sent, which is the media scan; another
        // broadcast is recorded before it.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
    }
}
