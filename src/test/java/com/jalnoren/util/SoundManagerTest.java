/*
 * Checks, through SoundPluginBridge's static calls, that sounds are addressed by the integer id
 * playSound returns. Play, pause, resume, volume, duration and stop-all must each act on the right
 * sound, and an id still held by a playing sound must not be handed to a new one. Before each
 * test, setUp starts a fresh Host and registers two media files with a number each; tearDown stops
 * the host.
 */
package com.jalnoren.util;

import com.jalnoren.plugin.SoundPluginBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.start();
        // The test below expects getSoundDuration to return this second argument for the file:
        // 1500 here gives 1500f.
        Host.media("click.wav", 300);
        Host.media("sound/bgm.wav", 1500);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void playsPausesResumesAndStopsSoundsById() {
        // The path is played with an assets/ prefix that setUp did not register, while click.wav
        // is played exactly as registered, so both forms must find their media.
        int loop = SoundPluginBridge.playSound("assets/sound/bgm.wav", true);
        int once = SoundPluginBridge.playSound("click.wav", false);
        assertTrue(SoundPluginBridge.isSoundPlaying(loop) && SoundPluginBridge.isSoundPlaying(once));
        // Reads SoundManager's static players map by the returned id, so the looping flag passed
        // to playSound must reach the player stored under that id.
        assertTrue(SoundManager.players.get(loop).isLooping());
        SoundPluginBridge.pauseSound(loop);
        assertFalse(SoundPluginBridge.isSoundPlaying(loop));
        SoundPluginBridge.resumeSound(loop);
        assertTrue(SoundPluginBridge.isSoundPlaying(loop));
        SoundPluginBridge.changeAudioVolume(loop, 0.3f);
        // The bridge takes a single level, so the test checks the left channel of the Robolectric
        // shadow, within 0.001.
        assertEquals(0.3f, shadowOf(SoundManager.players.get(loop)).getLeftVolume(), 0.001f);
        assertEquals(1500f, SoundPluginBridge.getSoundDuration("assets/sound/bgm.wav"), 0f);
        SoundPluginBridge.stopAllSound();
        assertFalse(SoundPluginBridge.isSoundPlaying(loop) || SoundPluginBridge.isSoundPlaying(once));
    }

    @Test
    public void newSoundTakesNoIdStillInUse() {
        // With, say, first = 1 and second = 2, stopping first frees 1, and third may reuse it but
        // must not get 2. Otherwise stopping second below would silence third as well, and the
        // last assertion would fail.
        int first = SoundPluginBridge.playSound("click.wav", false);
        int second = SoundPluginBridge.playSound("click.wav", false);
        SoundPluginBridge.stopSound(first);
        int third = SoundPluginBridge.playSound("click.wav", false);
        assertNotEquals(second, third);
        SoundPluginBridge.stopSound(second);
        assertFalse(SoundPluginBridge.isSoundPlaying(second));
        assertTrue(SoundPluginBridge.isSoundPlaying(third));
    }
}
