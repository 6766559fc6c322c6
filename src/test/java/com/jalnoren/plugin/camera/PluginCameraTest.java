/*
 * Runs the camera plugin end to end through CameraBridge on Robolectric's camera shadow: it opens
 * camera 1, takes a photo, switches to camera 0 and closes, in that order, since each step needs
 * the one before. The bridge's position getter and the shadow's last opened id are checked
 * together, so the plugin's own record and the actual open call must agree.
 */
package com.jalnoren.plugin.camera;

import android.hardware.Camera;

import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.plugin.CameraBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginCameraTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void opensTakesPhotoSwitchesAndCloses() throws Exception {
        host.start();
        assertTrue(CameraBridge.hasCamera2() && CameraBridge.canSwitchCamera2());
        CameraBridge.openCamera2(1);
        host.pump();
        assertTrue(CameraBridge.isCameraOpen2());
        assertEquals(1, CameraBridge.getCamarePosition2());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Object plugin = PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.camera.PluginCamera");
        // The plugin's private camera field is read by reflection to confirm that the preview was
        // started after opening.
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(plugin, "camera")).isPreviewing());
        CameraBridge.photograph2();
        // The message is read right after photograph2 with no pump, so it must already be sent
        // when the call returns; the saved file's path follows the prefix.
        String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertTrue(message, message.startsWith("PHOTOGRAPH_CALLBACK "));
        assertTrue(new File(message.substring("PHOTOGRAPH_CALLBACK ".length())).exists());
        CameraBridge.switchCamera2(0);
        assertEquals(0, CameraBridge.getCamarePosition2());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        CameraBridge.closeCamera2();
        assertFalse(CameraBridge.isCameraOpen2());
    }
}
