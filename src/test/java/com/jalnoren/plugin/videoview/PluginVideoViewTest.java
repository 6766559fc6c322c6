/*
 * Checks that the box movie opens MovieActivity, plays a 3000 ms file to its end, and returns to
 * EngineActivity with a single MOVIE_CALLBACK message. It also checks that a movie with no
 * playable file returns at once.
 */
package com.jalnoren.plugin.videoview;

import android.os.Looper;

import com.jalnoren.plugin.PluginVideoViewBridge;
import com.ralbetec.jalnoren.EngineActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginVideoViewTest {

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
    public void boxMoviePlaysAndReturnsToTheGameAtItsEnd() throws Exception {
        Host.media("video/sample.mp4", 3000);
        PluginVideoViewBridge.playBoxMovie2("video/sample.mp4");
        host.pump();
        assertTrue(host.top() instanceof MovieActivity);
        // Advances the main looper by the movie's full 3000 ms so its completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        host.pump();
        assertTrue(host.top() instanceof EngineActivity);
        assertEquals("[MOVIE_CALLBACK callback]", UnityPlayer.messages.toString());
    }

    @Test
    public void movieThatCannotPlayReturnsAtOnce() {
        // The path has no registered media, so playback cannot start. The engine activity comes
        // back on top after exactly one engine message.
        PluginVideoViewBridge.playMovie2("video/missing.mp4", "t", true, false, "", "", "", 1);
        host.pump();
        assertTrue(host.top() instanceof EngineActivity);
        assertEquals(1, UnityPlayer.messages.size());
    }
}
