/*
 * Checks the record plugin through its static bridge under Robolectric, covering recording to a
 * file path, stopping, reading a length, playing back, and mute and microphone listening. Each
 * test starts the host and takes the plugin instance from the registry. It then reads the private
 * recorder and player fields by reflection and inspects them through Robolectric shadows. The host
 * is stopped after each test.
 */
package com.jalnoren.plugin.record;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.plugin.RecordPluginBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginRecordTest {

    private final Host host = new Host();
    private PluginRecord plugin;

    @Before
    public void setUp() throws Exception {
        host.start();
        // The registry lookup uses the full class name and returns the instance the bridge calls
        // into, so its fields show what the bridge calls did.
        plugin = (PluginRecord) PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.record.PluginRecord");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void recordsToThePathPlaysItBackAndReadsItsLength() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.3gp").getPath();
        assertTrue(RecordPluginBridge.canRecord());
        RecordPluginBridge.startRecord(path, 0.5f, 1f, 2f);
        // Keeping the recorder in a local lets the assertion after stopRecord check that the same
        // instance moved from recording to released.
        MediaRecorder recorder = ReflectionHelpers.getField(plugin, "recorder");
        assertEquals(path, shadowOf(recorder).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        RecordPluginBridge.stopRecord();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        // Giving the file a 2300 ms length makes the duration query answer 2300. The comparison
        // allows zero tolerance, so the value must match exactly.
        Host.media(path, 2300);
        assertEquals(2300f, RecordPluginBridge.getEasyRecordSoundDuration(path), 0f);
        RecordPluginBridge.playRecord(path);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(plugin, "player")).isPlaying());
        RecordPluginBridge.stopPlayRecord();
        // After playback stops, the plugin no longer holds a player, so the field reads null
        // rather than a stopped player.
        assertNull(ReflectionHelpers.getField(plugin, "player"));
    }

    @Test
    public void listensToTheMicrophoneWithoutKeepingIt() {
        RecordPluginBridge.startMuteListen();
        assertTrue(RecordPluginBridge.isMuteListen());
        // While mute listening, the average power reads exactly 0.
        assertEquals(0f, RecordPluginBridge.getRecordAveragePower(), 0f);
        RecordPluginBridge.stopMuteListen();
        assertFalse(RecordPluginBridge.isMuteListen());
        // Once mute listening has stopped, starting the mic-volume listener leaves the plugin's
        // recorder in the recording state.
        RecordPluginBridge.startMicVolumeListen();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf((MediaRecorder) ReflectionHelpers.getField(plugin, "recorder")).getState());
    }
}
