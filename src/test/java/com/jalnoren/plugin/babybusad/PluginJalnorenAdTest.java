package com.jalnoren.plugin.babybusad;

import android.os.Environment;

import com.jalnoren.manager.AdPluginLoader;
import com.jalnoren.plugin.JalnorenAdBridge;
import com.jalnoren.plugin.babybusad.adloader.AdLoader;
import com.jalnoren.plugin.babybusad.adloader.ShutdownAd;
import com.jalnoren.plugin.babybusad.manager.AdManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginJalnorenAdTest {

    private static final int[] TYPES = {1, 2, 4, 9, 10, 11, 12};
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /** Starts the program as a new process would (no loaders yet) and waits for every slot. */
    private void start() throws Exception {
        // Robolectric keeps static singletons from test to test; a new process has no loaders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (Field field : AdManager.class.getDeclaredFields()) {
            if (AdLoader.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                field.set(AdManager.getInstance(), null);
            }
        }
        host.start();
        for (int i = 0; i < 200 && !loaded(); i++) {
            host.await(100);
        }
    }

    private boolean loaded() {
        for (int type : TYPES) {
            if (JalnorenAdBridge.getADData2(type).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private JSONObject data(int type) throws Exception {
        return new JSONObject(JalnorenAdBridge.getADData2(type));
    }

    @Test
    public void startLoadsEverySlotFromTheServerAndServesItsJson() throws Exception {
        start();
        assertTrue(loaded());
        // 101 is this app (installed) and 103 is for another province: 102 is served.
        assertEquals("102", data(1).getString("adID"));
        assertTrue(new File(data(1).getString("appImagePath")).isFile());
        assertEquals("3", data(2).getString("mediaage"));
        // The infix switch is "0", so type 3 is never loaded.
        assertEquals("", JalnorenAdBridge.getADData2(3));
        JSONObject corner = data(4);
        assertEquals("401", corner.getString("id"));
        assertEquals(corner.getString("folderPath") + "/icon.png", corner.getString("image"));
        assertTrue(new File(corner.getString("image")).isFile());
        assertTrue(new File(corner.getString("folderPath"), "video.mp4").isFile());
        // Type 9 is the unlock ad with its question bank, 10 the rest ad, 11 the welcome ad.
        JSONObject unlock = data(9);
        assertEquals("q1", unlock.getJSONArray("qbank").getJSONObject(0).getString("qNameImage"));
        assertTrue(new File(unlock.getString("folderPath"), "q1.png").isFile());
        assertTrue(new File(data(10).getString("folderPath"), "audio.wav").isFile());
        assertEquals("welcome_painting", data(11).getString("adKey"));
        assertEquals("1765000000", data(12).getString("lastupdate"));
        assertEquals("", JalnorenAdBridge.getADData2(5));
    }

    @Test
    public void secondShowMarkPutsTheAppOnTheBlacklistForLaterLoads() throws Exception {
        start();
        String shown = data(2).getString("appKey");
        String sign = "selfad_2_" + shown;
        JalnorenAdBridge.writeShowTime(sign, "1765000000");
        assertEquals("1", JalnorenAdBridge.getShowTime(sign));
        assertEquals(shown, data(2).getString("appKey"));
        JalnorenAdBridge.writeShowTime(sign, "1765000000");
        assertNotEquals(shown, data(2).getString("appKey"));
        // The next load leaves the app out of the slot's stored list.
        ShutdownAd next = new ShutdownAd();
        String before = next.getSavedString("selfad_2_3");
        next.startLoad();
        for (int i = 0; i < 50 && next.getSavedString("selfad_2_3").equals(before); i++) {
            host.await(100);
        }
        assertTrue(next.getSavedString("selfad_2_3").contains("appKey"));
        assertFalse(next.getSavedString("selfad_2_3").contains(shown));
    }

    @Test
    public void cachedListsAreServedWhenTheServerIsDown() throws Exception {
        start();
        String[] before = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            before[i] = JalnorenAdBridge.getADData2(TYPES[i]);
        }
        host.server.stop();
        start();
        AdPluginLoader.getInstance().startAdPlugin();
        host.await(1000);
        for (int i = 0; i < TYPES.length; i++) {
            assertEquals(before[i], JalnorenAdBridge.getADData2(TYPES[i]));
        }
    }

    @Test
    public void outdatedFolderIsDeletedWithItsFiles() throws Exception {
        File folder = Files.createTempDirectory("ad").toFile();
        assertTrue(new File(folder, "icon.png").createNewFile());
        new ShutdownAd() {
            {
                deleteFolder(folder.getPath());
            }
        };
        assertFalse(folder.exists());
    }
}
