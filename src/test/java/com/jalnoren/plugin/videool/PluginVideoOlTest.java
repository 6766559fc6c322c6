/*
 * Tests the video list screen opened by PluginVideoListBridge.playVideoList2. It lists the given
 * items, plays the first, and switches on a pick. It stops a stream when the network drops unless
 * a traffic preference allows it, and fails an unreachable stream. On mobile data it holds a
 * stream back until Wi-Fi and a refresh. A local sample and one stream URL get 3000 ms lengths. A
 * create listener gathers each player's shadow, so players.get(0) is the screen's first player.
 * Host.net switches the reported network between none, mobile and wifi.
 */
package com.jalnoren.plugin.videool;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import com.jalnoren.plugin.PluginVideoListBridge;
import com.jalnoren.plugin.videool.activity.VideoOlActivity;
import com.jalnoren.util.PrefsUtils;
import com.ralbetec.jalnoren.paintingIII.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginVideoOlTest {

    private static final String STREAM = "http://video.example/b.mp4";
    private final Host host = new Host();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host.start();
        Host.media("video/sample.mp4", 3000);
        Host.media(STREAM, 3000);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Only the comma-separated item list varies between tests. The other arguments stay fixed.
     */
    private VideoOlActivity open(String items) {
        PluginVideoListBridge.playVideoList2("", "Songs", items, "A,B,C", "");
        host.pump();
        return (VideoOlActivity) host.top();
    }

    @Test
    public void listShowsItsItemsAndPlaysTheOnePicked() {
        // Three items, one of them a path with no registered media, still make three rows, and the
        // first item plays at once.
        VideoOlActivity screen = open("video/sample.mp4," + STREAM + ",/sdcard/none.mp4");
        assertEquals(3, ((ListView) screen.findViewById(R.id.rv_video_list_rv)).getAdapter().getCount());
        assertTrue(players.get(0).isReallyPlaying());
        // Picking the second ll_bg row (index 1) gives the first player the stream as its new
        // source and keeps it playing.
        assertTrue(host.click("ll_bg", 1));
        host.pump();
        assertEquals(DataSource.toDataSource(STREAM), players.get(0).getDataSource());
        assertTrue(players.get(0).isReallyPlaying());
    }

    @Test
    public void wifiDropStopsAStreamUnlessTrafficIsAllowed() {
        VideoOlActivity screen = open(STREAM);
        // With the network gone, the stream stops and the failure panel shows.
        Host.net("none");
        host.pump();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_video_failed).getVisibility());
        assertFalse(players.get(0).isReallyPlaying());

        // After CAN_USE_TRAFFIC is set to 1 and the screen is refreshed, a second network drop
        // leaves the stream playing.
        PrefsUtils.putStringPref("CAN_USE_TRAFFIC", "1");
        host.click("btn_video_refresh");
        host.pump();
        Host.net("none");
        host.pump();
        assertTrue(players.get(0).isReallyPlaying());
    }

    @Test
    public void anUnreachableStreamFailsAfterOneRebuild() {
        String gone = "http://video.example/gone.mp4";
        // It never gets prepared: each prepare ends in an unknown error, as with a host out of reach.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gone), new ShadowMediaPlayer.MediaInfo(3000, -1));
        VideoOlActivity screen = open(gone);
        // Both IO errors go to the first player. The first leads to one rebuild, and the second
        // leaves the failure panel visible.
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        host.pump();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_video_failed).getVisibility());
    }

    @Test
    public void streamWaitsForWifiOnMobileData() {
        // Mobile data is set before opening, so no player ever gets the stream as its source and
        // the failure panel shows at once.
        Host.net("mobile");
        VideoOlActivity screen = open(STREAM);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_video_failed).getVisibility());
        assertFalse(players.stream().anyMatch(player -> DataSource.toDataSource(STREAM).equals(player.getDataSource())));
        Host.net("wifi");
        host.click("btn_video_refresh");
        host.pump();
        // After switching to Wi-Fi and refreshing, some player must both hold the stream source
        // and be playing.
        assertTrue(players.stream().anyMatch(player -> DataSource.toDataSource(STREAM).equals(player.getDataSource()) && player.isReallyPlaying()));
    }
}
