/*
 * Checks that the pause scene stops a playing sound until the scene is tapped. It also checks that
 * showing it twice still leaves one mask, which a single tap removes.
 */
package com.jalnoren.plugin.sencePause;

import com.jalnoren.plugin.PauseScenePluginBridge;
import com.jalnoren.plugin.SoundPluginBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginSencePauseTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pauseScenePausesSoundsUntilTapped() throws Exception {
        host.start();
        Host.media("click.wav", 300);
        // playSound returns an id, which is used below to query that one sound's playing state.
        int id = SoundPluginBridge.playSound("click.wav", true);
        // Shown twice: one mask, and one tap takes it away.
        PauseScenePluginBridge.showPauseScene();
        PauseScenePluginBridge.showPauseScene();
        host.pump();
        assertFalse(SoundPluginBridge.isSoundPlaying(id));
        assertTrue(host.click("pause_scene"));
        assertTrue(SoundPluginBridge.isSoundPlaying(id));
        // After the first tap there is no pause_scene view left, so a second click reports false.
        assertFalse(host.click("pause_scene"));
    }
}
