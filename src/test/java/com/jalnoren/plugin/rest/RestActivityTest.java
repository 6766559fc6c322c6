/*
 * Drives the rest screen through RestPluginBridge in two cases. With no rest ad, it plays a rest
 * word and tells the engine when closed. With a loaded ad, it shows the ad folder's image and
 * plays its voice file. A Robolectric create listener collects the shadow of every MediaPlayer
 * made, in creation order, so the last entry is the one the screen just created. Each test
 * registers an AdPlugin under the in-house ad plugin's key to feed the screen its ad data. That
 * entry is removed in tearDown.
 */
package com.jalnoren.plugin.rest;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jalnoren.lifecycle.TestPlugin;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.plugin.RestPluginBridge;
import com.jalnoren.util.KeychainStore;
import com.ralbetec.jalnoren.EngineActivity;
import com.ralbetec.jalnoren.paintingIII.R;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RestActivityTest {

    /**
     * Registry key under which the tests register AdPlugin, so the rest screen gets its ad data
     * from the test.
     */
    private static final String AD_PLUGIN = "com.jalnoren.plugin.babybusad.PluginJalnorenAd";
    private final Host host = new Host();
    /**
     * Filled by the create listener set in setUp, one shadow per MediaPlayer created.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host.start();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // Drops the AdPlugin a test registered so it does not carry into the next test.
        PluginRegistry.getInstance().plugins.remove(AD_PLUGIN);
        host.stop();
    }

    @Test
    public void restScreenSaysRestWordsAndTellsTheEngineWhenClosed() throws Exception {
        // The rest word resource is addressed by the app's resource URI and given a 600 ms length
        // so its player can play. The 300 ms wait lets start-up work run before the ad plugin is
        // swapped.
        Host.media("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.restword_3, 600);
        host.await(300);
        // No rest ad loaded (the ad loaders of the start may still be busy): the rest word plays.
        PluginRegistry.getInstance().register(AD_PLUGIN, new AdPlugin(null));
        // Stores a rest time in the keychain before the screen is opened.
        KeychainStore.getInstance().put("restTime_new", "45");
        RestPluginBridge.showRest();
        host.pump();
        assertTrue(host.top() instanceof RestActivity);
        // The most recently created player is the one the rest screen made for its word.
        ShadowMediaPlayer word = players.get(players.size() - 1);
        assertEquals(R.raw.restword_3, word.getSourceResId());
        assertTrue(word.isReallyPlaying());
        assertTrue(host.click("iv_rest_back"));
        host.pump();
        assertTrue(host.top() instanceof EngineActivity);
        // Closing the rest screen must leave exactly this text as the last message sent to the
        // engine.
        assertEquals("REST_CALLBACK callback", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void loadedRestAdShowsItsImageAndPlaysItsSound() throws Exception {
        // Builds an ad folder holding a 7 by 5 PNG as bg.png and an empty voice.wav. The width of
        // 7 later identifies the decoded image on screen.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rest/ad1");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "bg.png"))) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File voice = new File(folder, "voice.wav");
        voice.createNewFile();
        // The empty voice file gets a 900 ms length so a player can be prepared and started on it.
        Host.media(voice.getPath(), 900);
        PluginRegistry.getInstance().register(AD_PLUGIN, new AdPlugin(folder.getPath()));
        RestPluginBridge.showRest();
        host.pump();
        ImageView bg = host.top().findViewById(R.id.iv_bg);
        assertEquals(7, ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth());
        ShadowMediaPlayer sound = players.get(players.size() - 1);
        // The sound's source is compared as a DataSource built from the voice file path.
        assertEquals(DataSource.toDataSource(voice.getPath()), sound.getDataSource());
        assertTrue(sound.isReallyPlaying());
    }

    /** The in-house ad plugin as the rest screen sees it: one loaded rest ad, or none. */
    public static class AdPlugin extends TestPlugin {
        /**
         * Folder path of the loaded ad, or null when no ad is loaded.
         */
        private final String folder;

        AdPlugin(String folder) {
            this.folder = folder;
        }

        /**
         * Returns data only for type 10 with a folder set. For example, folder /x gives
         * {"folderPath":"/x"}. Any other type, or a null folder, returns an empty string.
         */
        public String getADData(Integer type) {
            return type == 10 && folder != null ? "{\"folderPath\":\"" + folder + "\"}" : "";
        }
    }
}
