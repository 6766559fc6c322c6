/*
 * Tests the online video plugin through PluginOnlineVideoBridge: resolving a movie name to a
 * stream through the play-URL API, playing a local file, the pause, seek, resume, stop and release
 * controls, and the false answers when the plugin returns null. setUp makes HD playable with
 * Host.media and collects the shadow of each MediaPlayer in the order they are created, so tests
 * can inspect the first one. player() finds the player view as the last child of the top
 * activity's content view.
 */
package com.jalnoren.plugin.onlinevideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.video.player.sdk.core.response.PlayUrlResponse;
import com.jalnoren.lifecycle.TestPlugin;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.plugin.PluginOnlineVideoBridge;
import com.jalnoren.plugin.videool.activity.OlVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginOnLineVideoTest {

    private static final String HD = "http://video-cdn.video-host.example/panda_hd.mp4";
    private final Host host = new Host();
    /**
     * Filled by the create listener set in setUp; players.get(0) is the first MediaPlayer a test
     * makes.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host.start();
        Host.media(HD, 5000);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The line the server log holds for a play-URL request, matched whole by awaitPlayUrl and by
     * the tests.
     */
    private static final String PLAY_URL = "GET video-api.video-host.example/v1/playurl";

    /** Waits for the play-URL request to be answered and the answer played or given up. */
    private void awaitPlayUrl() throws Exception {
        // Up to 200 waits of 20, about four seconds, then 100 more so the answer has time to be
        // played or dropped.
        for (int i = 0; i < 200 && !host.server.log.contains(PLAY_URL); i++) {
            host.await(20);
        }
        host.await(100);
    }

    private OlVideoView player() {
        ViewGroup content = host.top().findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // Null when the last child is anything else, as after release2.
        return last instanceof OlVideoView ? (OlVideoView) last : null;
    }

    @Test
    public void onlineMovieResolvesItsStreamAndPlaysOverTheGame() throws Exception {
        // The test expects the second value as the top margin and the third as the width: 20 and
        // 320.
        PluginOnlineVideoBridge.setSize2(10, 20, 320, 180);
        PluginOnlineVideoBridge.prepare();
        PluginOnlineVideoBridge.playOnlineVideo2("panda", 1, true, true);
        awaitPlayUrl();
        assertTrue(host.server.log.contains(PLAY_URL));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player().getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(20, params.topMargin);
        // The first player created was given the HD stream returned for panda.
        assertEquals(DataSource.toDataSource(HD), players.get(0).getDataSource());
        assertTrue(PluginOnlineVideoBridge.isPlaying2());
        // A watched stream stops when Wi-Fi drops.
        Host.net("mobile");
        host.pump();
        assertFalse(PluginOnlineVideoBridge.isPlaying2());
    }

    @Test
    public void unknownMoviePlaysNothing() throws Exception {
        PluginOnlineVideoBridge.playOnlineVideo2("nothing", 0, false, false);
        awaitPlayUrl();
        // No stream came back, so no MediaPlayer was ever made.
        assertTrue(players.isEmpty());
        assertFalse(PluginOnlineVideoBridge.isPlaying2());
    }

    @Test
    public void failedCodeParsesToNoUrls() {
        // The data holds an mp4 entry, yet this code leaves the URL list empty, and the status
        // prints the code and the message.
        PlayUrlResponse response = PlayUrlResponse.parse("{\"code\":\"A00001\",\"msg\":\"no such movie\",\"data\":{\"mp4\":{\"0\":\"x\"}}}");
        assertTrue(response.getUrls().isEmpty());
        assertEquals("code:A00001 msg:no such movie", response.getStatus().toString());
    }

    @Test
    public void movieFilePlaysAndIsControlled() throws Exception {
        File movie = File.createTempFile("movie", ".mp4");
        // A temp file made playable the same way as HD; existsMovie2 is true only for the path
        // that exists.
        Host.media(movie.getPath(), 5000);
        assertTrue(PluginOnlineVideoBridge.existsMovie2(movie.getPath()));
        assertFalse(PluginOnlineVideoBridge.existsMovie2(movie.getPath() + ".none"));
        PluginOnlineVideoBridge.playMovie3(movie.getPath());
        host.pump();
        ShadowMediaPlayer shadow = players.get(0);
        assertTrue(PluginOnlineVideoBridge.isPlaying2());
        PluginOnlineVideoBridge.pauseMovie2();
        PluginOnlineVideoBridge.playTo2(1500);
        host.pump();
        // pauseMovie2 followed by playTo2 leaves the player stopped at 1500 until resumeMovie2.
        assertFalse(shadow.isReallyPlaying());
        assertEquals(1500, shadow.getCurrentPositionRaw());
        PluginOnlineVideoBridge.resumeMovie2();
        assertTrue(shadow.isReallyPlaying());
        PluginOnlineVideoBridge.stopMovie2();
        assertFalse(PluginOnlineVideoBridge.isPlaying2());
        PluginOnlineVideoBridge.release2();
        // release2 removes the view, so player() finds none.
        assertNull(player());
    }

    @Test
    public void queriesAnswerFalseWhenThePluginAnswersNothing() {
        PluginRegistry.getInstance().register("com.jalnoren.plugin.onlinevideo.PluginOnLineVideo", new Silent());
        assertFalse(PluginOnlineVideoBridge.isPlaying2());
        assertFalse(PluginOnlineVideoBridge.existsMovie2("/any"));
    }

    /** A plugin that answers nothing. */
    public static class Silent extends TestPlugin {
        /**
         * A null from the plugin must come back from the bridge as false.
         */
        public Boolean isPlaying() {
            return null;
        }

        public Boolean existsMovie(String path) {
            return null;
        }
    }
}
