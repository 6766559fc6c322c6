/*
 * Robolectric tests of the ad plugin's slot loading, serving, blacklisting and caching, and of the
 * video and web ad screens it opens. start() sets up storage and the baby-age keys, drops
 * AdManager's loaders as a new process would, starts the host, and waits until every type in TYPES
 * has JSON and the server's request log has gone quiet. Tests then read each slot's JSON through
 * JalnorenAdBridge.getADData2. tearDown restores the keychain values that start() replaced, so
 * this class's baby keys don't reach other tests.
 */
package com.jalnoren.plugin.babybusad;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.app.AppConfig;
import com.jalnoren.manager.AdPluginLoader;
import com.jalnoren.plugin.JalnorenAdBridge;
import com.jalnoren.plugin.babybusad.adloader.AdLoader;
import com.jalnoren.plugin.babybusad.adloader.ShutdownAd;
import com.jalnoren.plugin.babybusad.adloader.WelcomeAd;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.cache.AdCacheManager;
import com.jalnoren.plugin.babybusad.manager.AdManager;
import com.jalnoren.plugin.babybusad.widgets.BBAdVideoActivity;
import com.jalnoren.plugin.webview.activity.WebADActivity;
import com.jalnoren.util.KeychainStore;
import com.ralbetec.jalnoren.EngineActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginJalnorenAdTest {

    /**
     * The slot types expected to hold data after a start; types 3 and 5 are missing here and are
     * asserted empty on their own.
     */
    private static final int[] TYPES = {1, 2, 4, 9, 10, 11, 12};
    /**
     * JUnit makes a new instance per test, so each test has its own Host and its own kept array.
     */
    private final Host host = new Host();

    private static final String[] BABY = {"PCData_Birthday", "baby_updatetime"};
    /**
     * The values of BABY as they were before start(), left null until start() saves them.
     */
    private final String[] kept = new String[BABY.length];

    @After
    public void tearDown() {
        host.stop();
        // Stops at the first null, which also covers tests that never call start() and so saved
        // nothing to restore.
        for (int i = 0; i < BABY.length && kept[i] != null; i++) {
            KeychainStore.getInstance().put(BABY[i], kept[i]);
        }
    }

    /** Starts the program as a new process would (no loaders yet) and waits for every slot. */
    private void start() throws Exception {
        // Marks external storage as mounted, so ad files can be written under the SD card
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No birthday on the device, newer than the WeChat server's copy: the age stays APP_AGE's 3.
        for (int i = 0; i < BABY.length; i++) {
            // The old value is kept before it is overwritten, so tearDown can put it back.
            kept[i] = KeychainStore.getInstance().get(BABY[i]);
            KeychainStore.getInstance().put(BABY[i], i == 0 ? "" : "4102444800");
        }
        // AdManager is a singleton that outlives tests, so the age is set directly as well as
        // through the keys.
        AdManager.getInstance().userAge = "3";
        newProcess();
        host.start();
        // Up to 200 checks 100 ms apart, about 20 s; start() doesn't fail by itself when slots
        // stay empty, the callers' assertions do.
        for (int i = 0; i < 200 && !loaded(); i++) {
            host.await(100);
        }
        // Slots may be served from an earlier test's cache: wait until the start's loads are done too.
        awaitLoads();
    }

    /** Waits until the loads are done: a second passes with no request to the server. */
    private void awaitLoads() throws InterruptedException {
        // Starting at -1 forces at least one wait, and the loop ends once a whole second passes
        // with the log size unchanged; for example, log sizes 12, then 15, then 15 mean two waits.
        for (int size = -1; size != host.server.log.size(); ) {
            size = host.server.log.size();
            // Each round waits one second, so new requests in that time keep the loop going.
            host.await(1000);
        }
    }

    /** Robolectric keeps static singletons from test to test; a new process has no loaders. */
    public static void newProcess() throws Exception {
        // Nulls every AdManager field whose type is AdLoader or a subtype, so the next start
        // builds new loaders, while other fields such as userAge stay as they are.
        for (Field field : AdManager.class.getDeclaredFields()) {
            if (AdLoader.class.isAssignableFrom(field.getType())) {
                // Needed because the loader fields may be private.
                field.setAccessible(true);
                field.set(AdManager.getInstance(), null);
            }
        }
    }

    private boolean loaded() {
        for (int type : TYPES) {
            // A type counts as loaded as soon as its JSON string is non-empty; its content isn't
            // checked here.
            if (JalnorenAdBridge.getADData2(type).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the slot's JSON and throws if the slot is empty, so callers use it only for loaded
     * types.
     */
    private JSONObject data(int type) throws Exception {
        return new JSONObject(JalnorenAdBridge.getADData2(type));
    }

    @Test
    public void startLoadsEverySlotFromTheServerAndServesItsJson() throws Exception {
        start();
        assertTrue(loaded());
        // 101 is this app (installed) and 103 is for another province: 102 is served.
        assertEquals("102", data(1).getString("adID"));
        // The chosen ad's image has been downloaded to a real file.
        assertTrue(new File(data(1).getString("appImagePath")).isFile());
        assertEquals("3", data(2).getString("mediaage"));
        // The infix switch is "0", so type 3 is never loaded.
        assertEquals("", JalnorenAdBridge.getADData2(3));
        // Type 4 carries the ad whose video and web page the later tests open.
        JSONObject corner = data(4);
        assertEquals("401", corner.getString("id"));
        // The image path is the ad's folder path with icon.png added.
        assertEquals(corner.getString("folderPath") + "/icon.png", corner.getString("image"));
        assertTrue(new File(corner.getString("image")).isFile());
        assertTrue(new File(corner.getString("folderPath"), "video.mp4").isFile());
        // Type 9 is the unlock ad with its question bank, 10 the rest ad, 11 the welcome ad.
        JSONObject unlock = data(9);
        // The first question of the bank names its image "q1", and the next line finds q1.png in
        // the ad's folder.
        assertEquals("q1", unlock.getJSONArray("qbank").getJSONObject(0).getString("qNameImage"));
        assertTrue(new File(unlock.getString("folderPath"), "q1.png").isFile());
        assertTrue(new File(data(10).getString("folderPath"), "audio.wav").isFile());
        assertEquals("welcome_painting", data(11).getString("adKey"));
        assertEquals("1765000000", data(12).getString("lastupdate"));
        // Type 5 isn't among TYPES and serves an empty string.
        assertEquals("", JalnorenAdBridge.getADData2(5));
    }

    @Test
    public void secondStartInOneProcessServesEverySlotAgain() throws Exception {
        start();
        // Unlike start(), the restart keeps AdManager's loaders, so the same loaders make the
        // selection a second time.
        host.restart();
        awaitLoads();
        // The second selection takes the slots' ads again: no failure deletes their stored lists.
        for (String slot : new String[]{"startup/3", "shutdown/3"}) {
            // The slot's stored folder is the SD card directory plus JSON_FOLDER_PUB plus the slot
            // path.
            assertTrue(slot, new File(AppConfig.sdCardDir + PluginJalnorenAd.JSON_FOLDER_PUB + slot).isDirectory());
        }
        // The second selection still serves ad 102.
        assertEquals("102", data(1).getString("adID"));
    }

    @Test
    public void secondShowMarkPutsTheAppOnTheBlacklistForLaterLoads() throws Exception {
        start();
        String shown = data(2).getString("appKey");
        String sign = "selfad_2_" + shown;
        // The first show mark records one show and doesn't change what the slot serves.
        JalnorenAdBridge.writeShowTime(sign, "1765000000");
        assertEquals("1", JalnorenAdBridge.getShowTime(sign));
        assertEquals(shown, data(2).getString("appKey"));
        // The second mark puts the app on the blacklist, so the slot now serves a different app.
        JalnorenAdBridge.writeShowTime(sign, "1765000000");
        assertNotEquals(shown, data(2).getString("appKey"));
        // The next load leaves the app out of the slot's stored list.
        ShutdownAd next = new ShutdownAd();
        String key = "selfad_2_3";
        next.startLoad();
        // Polls up to 10 s until the stored list no longer holds the shown app.
        for (int i = 0; i < 100 && next.getSavedString(key).contains(shown); i++) {
            host.await(100);
        }
        // The list still holds some app, so the load rewrote it instead of emptying it.
        assertTrue(next.getSavedString(key).contains("appKey"));
        assertFalse(next.getSavedString(key).contains(shown));
    }

    @Test
    public void outdatedBlacklistEntryIsDroppedFromStorageByTheNextLoad() throws Exception {
        start();
        // Clears the slot's earlier blacklist, so the entry written below is the only one.
        AdCacheManager.getInstance().removeBlistValue("bl_2");
        String sign = "selfad_2_" + data(2).getString("appKey");
        // Shown in an older version of the ad (update time 1): the next load drops the entry.
        JalnorenAdBridge.writeShowTime(sign, "1");
        JalnorenAdBridge.writeShowTime(sign, "1");
        ShutdownAd next = new ShutdownAd();
        // Before the load, the stored blacklist holds the update time "1".
        assertTrue(next.getBlackListJson().contains("\"1\""));
        next.startLoad();
        // Polls up to 10 s until the load has removed the entry and the blacklist string is empty.
        for (int i = 0; i < 100 && !next.getBlackListJson().isEmpty(); i++) {
            host.await(100);
        }
        assertEquals("", next.getBlackListJson());
    }

    @Test
    public void welcomeAdWithoutAdsAfterALoadWithAdsClearsItsCache() throws Exception {
        start();
        // A loader made directly, outside AdManager, so loadDateBean can be fed beans built by
        // hand.
        WelcomeAd welcome = new WelcomeAd();
        ADDetailBean bean = new ADDetailBean();
        bean.setStartTime("1600000000");
        bean.setEndTime("4102444800");
        ADDateBean dates = new ADDateBean();
        dates.setAd(Collections.singletonList(bean));
        // A date bean with one ad detail leaves cached data behind.
        welcome.loadDateBean(dates);
        assertNotEquals("", welcome.getCachedData());
        // A bean with no ads clears the cache that the previous load filled.
        welcome.loadDateBean(new ADDateBean());
        assertEquals("", welcome.getCachedData());
    }

    @Test
    public void cachedListsAreServedWhenTheServerIsDown() throws Exception {
        start();
        // Records each slot's JSON while the server is up, for comparison after the failed start.
        String[] before = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            before[i] = JalnorenAdBridge.getADData2(TYPES[i]);
        }
        // Stops the server, so every request made by the following start fails.
        host.server.stop();
        // Clearing the events makes the error count below start from zero.
        MobclickAgent.events.clear();
        // Dropping the loaders makes startAdPlugin build new ones, as in a fresh process.
        newProcess();
        AdPluginLoader.getInstance().startAdPlugin();
        // Every slot's request and the welfare list's fail; each loader falls back to its cached JSON.
        for (int i = 0; i < 50 && MobclickAgent.events.toString().split("ad_request_error").length <= TYPES.length; i++) {
            host.await(100);
        }
        assertEquals(TYPES.length + 1, MobclickAgent.events.toString().split("ad_request_error").length);
        for (int i = 0; i < TYPES.length; i++) {
            // Each slot serves exactly the JSON it served before the server stopped.
            assertEquals(before[i], JalnorenAdBridge.getADData2(TYPES[i]));
        }
    }

    @Test
    public void videoAdPlaysTheCornerAdsVideoAndItsEndClosesTheScreen() throws Exception {
        start();
        // The engine shows the corner ad, then plays its video.
        JalnorenAdBridge.getADData2(4);
        // Opens the video screen for the ad that type 4 served just before.
        JalnorenAdBridge.addAdVideoView2();
        host.pump();
        Activity video = host.top();
        assertTrue(video instanceof BBAdVideoActivity);
        // The video screen gets the corner ad's video path and id as intent extras.
        assertEquals(data(4).getString("folderPath") + "/video.mp4", video.getIntent().getStringExtra("path"));
        assertEquals("401", video.getIntent().getStringExtra("id"));
        // Waits 6.5 s of scheduled time, by which the video screen has destroyed itself and the
        // engine is back on top.
        host.await(6500);
        assertTrue(video.isDestroyed());
        assertTrue(host.top() instanceof EngineActivity);
    }

    @Test
    public void countdownGoesOnAfterAPauseAndTheCloseButtonClosesTheVideo() throws Exception {
        start();
        // The engine shows the corner ad, then plays its video.
        JalnorenAdBridge.getADData2(4);
        JalnorenAdBridge.addAdVideoView2();
        host.await(1200);
        // Finds the countdown label as the first TextView whose text starts with that prefix.
        TextView countdown = find(host.top().getWindow().getDecorView(), TextView.class, "剩余时间");
        // Pauses and resumes the top activity of the host's stack, and the countdown must keep
        // running after that.
        host.stack.get(host.stack.size() - 1).pause();
        host.await(300);
        host.stack.get(host.stack.size() - 1).resume();
        // The text is captured right after resuming, and 2.2 s later it must have changed.
        String paused = countdown.getText().toString();
        host.await(2200);
        assertNotEquals(paused, countdown.getText().toString());
        // The first ImageView under the video screen is taken as its close button.
        find(host.top().getWindow().getDecorView(), ImageView.class, null).performClick();
        host.pump();
        assertTrue(host.top() instanceof EngineActivity);
    }

    @Test
    public void webAdOpensTheAdsPageAndRemoveWebViewClosesIt() throws Exception {
        start();
        JalnorenAdBridge.getADData2(4);
        // Opens the web screen for the ad that type 4 served just before.
        JalnorenAdBridge.addAdWebView2(4);
        host.pump();
        Activity web = host.top();
        assertTrue(web instanceof WebADActivity);
        // The page URL carries the corner ad's id, 401.
        assertEquals("http://promote.api-host.example/page/401.html", web.getIntent().getStringExtra("url"));
        // Removing the web view destroys the page screen and leaves the engine on top.
        JalnorenAdBridge.removeWebView2();
        host.pump();
        assertTrue(web.isDestroyed());
        assertTrue(host.top() instanceof EngineActivity);
    }

    /** The first view of the class (with text starting so, for a TextView) under the view. */
    private static <T extends View> T find(View view, Class<T> cls, String text) {
        // Checks the view itself before its children, so the first match found depth-first wins;
        // the text is checked only when given, and then the view is cast to TextView.
        if (cls.isInstance(view) && (text == null || ((TextView) view).getText().toString().startsWith(text))) {
            return cls.cast(view);
        }
        // The loop condition skips views that aren't ViewGroups, so a leaf that doesn't match
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void outdatedFolderIsDeletedWithItsFiles() throws Exception {
        // A temporary folder outside the ad storage, so deleting it touches no other test's files.
        File folder = Files.createTempDirectory("ad").toFile();
        assertTrue(new File(folder, "icon.png").createNewFile());
        // An empty subfolder goes too, and with it the folder.
        assertTrue(new File(folder, "img").mkdir());
        // deleteFolder is called from an anonymous subclass's instance initializer, that is, from
        // inside the subclass, without running a load.
        new ShutdownAd() {
            {
                deleteFolder(folder.getPath());
            }
        };
        // The whole folder is gone, file and subfolder included.
        assertFalse(folder.exists());
    }
}
