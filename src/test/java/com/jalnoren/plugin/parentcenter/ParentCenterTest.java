/*
 * Runs the parent center screen through PluginParentCenterBridge and checks its five tabs, the
 * settings they write to KeychainStore, and its calls to other plugins. Probe is registered under
 * the ad, web view and weixin plugin names, so ad data comes from welfareJson and infixJson and
 * the calls it receives are written to calls. The tests reach tabs by index through PageFactory: 0
 * welfare, 1 weixin, 2 baby info, 3 rest and 4 about, and view, click and js all take that index.
 * open passes fromKind in a small JSON object and returns the activity left on top.
 */
package com.jalnoren.plugin.parentcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnoren.lifecycle.TestPlugin;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.plugin.PluginParentCenterBridge;
import com.jalnoren.plugin.parentcenter.activity.ParentCenterActivity;
import com.jalnoren.plugin.parentcenter.factory.PageFactory;
import com.jalnoren.plugin.parentcenter.manager.ScreenLayout;
import com.jalnoren.plugin.parentcenter.widget.wheelview.WheelView;
import com.jalnoren.plugin.parentcenter.widget.wheelview.adapter.ArrayWheelAdapter;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.ServerUrls;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.Host;
import host.HostDeviceId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParentCenterTest {

    private final Host host = new Host();
    /** What the other plugins (ads, web view, WeChat) were asked, as "method arg...". */
    private final List<String> calls = new ArrayList<>();
    /**
     * Ad JSON handed out for type 12 (welfare) and type 3 (infix); it stays empty unless a test
     * sets it.
     */
    private String welfareJson = "";
    private String infixJson = "";

    /** Stands in for PluginJalnorenAd, PluginWebView and PluginWXBusiness behind their bridges. */
    public class Probe extends TestPlugin {
        public String getADData(Integer type) {
            return type == 12 ? welfareJson : type == 3 ? infixJson : "";
        }

        public void writeShowTime(String sign, String time) {
            calls.add("writeShowTime " + sign + " " + time);
        }

        public void openLink(String url, String key, String name, String stat, Integer goPage) {
            calls.add("openLink " + url + " " + stat);
        }

        public void giveMePraise(String packageName) {
            calls.add("giveMePraise " + packageName);
        }

        public void update4WX() {
            calls.add("update4WX");
        }
    }

    @Before
    public void setUp() throws Exception {
        host.start();
        // Statics outlive a test in Robolectric's sandbox.
        PageFactory.clearPages();
        UnityPlayer.messages.clear();
        ScreenLayout.mobileDataAllowed = false;
        // isOpen and REWARD_UPDATE_TIME are removed so the rest switch starts off and the welfare
        // red dot counts as new.
        KeychainStore.getInstance().remove("isOpen");
        KeychainStore.getInstance().remove("REWARD_UPDATE_TIME");
        for (String name : new String[]{"babybusad.PluginJalnorenAd", "webview.PluginWebView", "wxbusiness.PluginWXBusiness"}) {
            // Probe is an inner class, so every instance writes to this test's single calls list
            // whichever name it is registered under.
            PluginRegistry.getInstance().register("com.jalnoren.plugin." + name, new Probe());
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ParentCenterActivity open(String fromKind) {
        // fromKind picks the opening tab and whether closing calls back: 1 opens on welfare with a
        // callback, 2 opens on rest without one, 0 opens on welfare.
        PluginParentCenterBridge.showParentCenter("{\"fromKind\":\"" + fromKind + "\"}");
        host.pump();
        return (ParentCenterActivity) host.top();
    }

    private View view(int tab, int id) {
        return PageFactory.getPage(tab).getView().findViewById(id);
    }

    private void click(int tab, int id) {
        view(tab, id).performClick();
        host.pump();
    }

    private Object js(int tab, int webViewId) {
        // The web view's JavaScript object registered under the name activity, reached through the
        // shadow.
        return shadowOf((WebView) view(tab, webViewId)).getJavascriptInterface("activity");
    }

    /**
     * Invokes the first public method with that name without checking parameter types, so
     * overloads are not told apart; a name that is not found throws NoSuchMethodException.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static String keychain(String key) {
        return KeychainStore.getInstance().get(key);
    }

    @Test
    public void opensOnWelfareAndClosingFromKindOneCallsBack() {
        ParentCenterActivity activity = open("1");
        assertTrue(PageFactory.getPage(0).isVisible());
        host.click("rb_about");
        host.pump();
        assertTrue(PageFactory.getPage(4).isVisible());
        assertFalse(PageFactory.getPage(0).isVisible());
        host.back();
        host.pump();
        // Back on the about tab still closes the whole screen, and fromKind 1 sends one
        // PARENT_CENTER_CALLBACK message.
        assertTrue(activity.isFinishing());
        assertEquals("[PARENT_CENTER_CALLBACK callback]", UnityPlayer.messages.toString());
    }

    @Test
    public void fromKindTwoOpensOnRestAndClosesWithoutCallback() {
        open("2");
        assertTrue(PageFactory.getPage(3).isVisible());
        host.click("iv_back");
        host.pump();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void welfareTabLoadsTheServedPageAndItsRedDotClears() throws Exception {
        welfareJson = "{\"lastupdate\":\"1500000000\",\"adType\":\"12\"}";
        // The served lastupdate 1500000000 differs from the stored REWARD_UPDATE_TIME, which setUp
        // removed, so the red dot is due.
        assertTrue(PluginParentCenterBridge.showRedHint());
        ParentCenterActivity activity = open("0");
        String url = shadowOf((WebView) view(0, R.id.wv_welfare)).getLastLoadedUrl();
        assertEquals(ServerUrls.getWebsiteUrl() + "benefits/index.shtml", url);
        // The loaded URL is opened and its body read, to show it is served and is the welfare
        // page.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Welfare"));
        }
        call(js(0, R.id.wv_welfare), "sendUmengExposure");
        assertTrue(MobclickAgent.events.toString().contains("57c5a9ecc1f746b39fcc148c07d45a0e"));
        assertEquals(0, (int) (Integer) call(js(0, R.id.wv_welfare), "isRecommandInstall", "1", "x"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_red_hint).getVisibility());
        // The screen opened on welfare already, so the test switches away and back to visit the
        // tab anew.
        host.click("rb_babyinfo");
        host.click("rb_welfare");
        host.pump();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_red_hint).getVisibility());
        // The visit stores the served lastupdate, after which showRedHint answers false.
        assertEquals("1500000000", keychain("REWARD_UPDATE_TIME"));
        assertFalse(PluginParentCenterBridge.showRedHint());
    }

    @Test
    public void weiXinTabLoadsTheBindPageAndStoresTheBinding() throws Exception {
        open("0");
        host.click("rb_weixin");
        host.pump();
        String url = shadowOf((WebView) view(1, R.id.wv_weixin)).getLastLoadedUrl();
        // type is 1 or 2 here; the no-network test below pins it to 1, with the device id at the
        // end.
        assertTrue(url, url.matches("http://wx\\.parentcenter\\.example/index/Bind/index/type/[12]/hasweixin/0/deviceid/.*"));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Bind WeChat"));
        }
        call(js(1, R.id.wv_weixin), "bindSuccess");
        assertEquals("1", keychain("bind_success"));
        Host.net("none");
        // With no network, noNetError shows a toast, and its text is compared exactly as it is.
        call(js(1, R.id.wv_weixin), "noNetError");
        host.pump();
        assertEquals("无法连接网络", ShadowToast.getTextOfLatestToast());
        PluginParentCenterBridge.updateForWeiXin();
        // updateForWeiXin is passed on to the weixin plugin, here the Probe.
        assertTrue(calls.contains("update4WX"));
    }

    @Test
    public void babyInfoSavesBirthdayAndSex() {
        open("0");
        host.click("rb_babyinfo");
        host.pump();
        click(2, R.id.ly_birthday);
        // Year item 6 must land on four years back; month item 2 and day item 8 give March 9, so
        // the birthday is stored as the year followed by 0309.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 4;
        ((WheelView) view(2, R.id.wv_year)).setCurrentItem(6);
        ((WheelView) view(2, R.id.wv_month)).setCurrentItem(2);
        ((WheelView) view(2, R.id.wv_day)).setCurrentItem(8);
        click(2, R.id.tv_confirm);
        assertEquals(year + "0309", keychain("PCData_Birthday"));
        // PCData_Age holds the birth year, not a count of years.
        assertEquals(String.valueOf(year), keychain("PCData_Age"));
        // From March on the test expects 30, before March 15; in January, for example, the March 9
        // birthday is still ahead.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1 >= 3 ? "30" : "15", keychain("restTime_new"));
        assertFalse(keychain("baby_updatetime").isEmpty());
        assertEquals(year + "-03-09", ((TextView) view(2, R.id.tv_birthday_data)).getText().toString());

        click(2, R.id.ly_sex);
        click(2, R.id.rl_girl);
        click(2, R.id.tv_confirm);
        assertEquals("1", keychain("PCData_Sex"));
        assertEquals("女孩", ((TextView) view(2, R.id.tv_sex_data)).getText().toString());
    }

    @Test
    public void sexPanelConfirmedUntouchedKeepsTheStoredSex() {
        KeychainStore.getInstance().put("PCData_Sex", "1");
        open("0");
        host.click("rb_babyinfo");
        host.pump();
        click(2, R.id.ly_sex);
        // Confirming without a pick keeps the stored 1 instead of writing a default.
        click(2, R.id.tv_confirm);
        assertEquals("1", keychain("PCData_Sex"));
        assertEquals("女孩", ((TextView) view(2, R.id.tv_sex_data)).getText().toString());
    }

    @Test
    public void arrayWheelAdapterShowsItsItems() {
        // An empty anonymous subclass; item 1 of {3, 7} renders as the text 7.
        ArrayWheelAdapter<Integer> adapter = new ArrayWheelAdapter<Integer>(host.top(), new Integer[]{3, 7}) {
        };
        assertEquals(2, adapter.getItemsCount());
        assertEquals("7", ((TextView) adapter.getItemView(1, null, null)).getText().toString());
    }

    @Test
    public void restTabSavesSwitchRestTimeAndWakeTime() {
        open("2");
        // isOpen was removed in setUp, so the first tap turns the switch on and stores 1.
        click(3, R.id.iv_switch);
        assertEquals("1", keychain("isOpen"));
        click(3, R.id.rl_time_45);
        assertEquals("45", keychain("restTime_new"));
        assertTrue(view(3, R.id.rl_time_45).isSelected());
        click(3, R.id.rl_wake);
        click(3, R.id.tv_time4);
        // Wake option 4 is 06:30; confirming stores it, shows it and stamps timetable_updatetime.
        click(3, R.id.tv_confirm_rest);
        assertEquals("06:30", keychain("wakeTime"));
        assertEquals("06:30", ((TextView) view(3, R.id.tv_wake_data)).getText().toString());
        assertFalse(keychain("timetable_updatetime").isEmpty());
    }

    @Test
    public void confirmingATimeTurnsTheTimetableOn() {
        open("2");
        click(3, R.id.rl_sleep);
        click(3, R.id.tv_time1);
        click(3, R.id.tv_confirm_rest);
        // Confirming a sleep time of 20:00 alone sets isOpen to 1, and the switch then sets it to
        // -1 rather than removing the key.
        assertEquals("20:00", keychain("sleepTime"));
        assertEquals("1", keychain("isOpen"));
        click(3, R.id.iv_switch);
        assertEquals("-1", keychain("isOpen"));
    }

    @Test
    public void aboutTabRatesAndCommits() {
        Activity activity = open("0");
        host.click("rb_about");
        host.pump();
        click(4, R.id.tv_judge);
        // Rating passes the app's own package name to the Probe's giveMePraise.
        assertTrue(calls.contains("giveMePraise " + activity.getPackageName()));
        click(4, R.id.tv_activity);
        assertEquals(View.VISIBLE, view(4, R.id.rl_activity).getVisibility());
        view(4, R.id.iv_activity_commit).performClick();
        // The commit starts an activity for the website's activity page, read back as the next
        // started activity.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ServerUrls.getWebsiteUrl() + "activity/index.shtml", intent.getDataString());
    }

    @Test
    public void interstitialShowsOnceADay() throws Exception {
        // A 20 by 10 PNG written to the cache and used as appImagePath, so the infix ad has a
        // picture to show.
        File image = new File(host.top().getCacheDir(), "infix.png");
        try (FileOutputStream stream = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        infixJson = "{\"adID\":\"7\",\"appKey\":\"com.example.game\",\"appName\":\"Game\",\"appLink\":\"http://app.example/game.apk\","
                + "\"appImagePath\":\"" + image + "\",\"mediatype\":\"3\",\"mediaage\":\"3\",\"openType\":\"1\",\"updateTime\":\"99\"}";
        // The start's switches come first: the server's infix switch is "0".
        host.waitFor(() -> "0".equals(PrefsUtils.getStringPref("infix_state", "")));
        // Set to 1 only after the start has written 0, so the start cannot overwrite it before the
        // screen opens.
        PrefsUtils.putStringPref("infix_state", "1");
        ParentCenterActivity activity = open("0");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_infix).getVisibility());
        // Showing the ad records its show time under a sign built from the ad's fields, together
        // with its updateTime of 99.
        assertTrue(calls.contains("writeShowTime selfad_3_com.example.game 99"));
        activity.findViewById(R.id.iv_infix_bg).performClick();
        // Tapping opens the ad's link with a stat that begins with 3| and hides the layer.
        assertTrue(calls.toString(), calls.toString().contains("openLink http://app.example/game.apk 3|"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_infix).getVisibility());
        host.back();
        host.pump();
        // Opened again the same day, the ad stays hidden.
        assertEquals(View.INVISIBLE, open("0").findViewById(R.id.rl_infix).getVisibility());
    }

    @Test
    public void noNetworkAndMobileDataShowTheirLayers() {
        Host.net("none");
        ParentCenterActivity activity = open("0");
        // With no network the screen opens on rest, page 3, even for fromKind 0.
        assertTrue(PageFactory.getPage(3).isVisible());
        host.click("rb_welfare");
        host.pump();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nonet).getVisibility());
        Host.net("mobile");
        host.click("rb_weixin");
        host.pump();
        // On mobile data the weixin tab first shows the data warning; confirming hides it and
        // loads the bind page of type 1 with the device's ANDROID_ID.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_net_hint).getVisibility());
        host.click("iv_net_commit");
        host.pump();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_net_hint).getVisibility());
        assertEquals("http://wx.parentcenter.example/index/Bind/index/type/1/hasweixin/0/deviceid/" + HostDeviceId.ANDROID_ID, shadowOf((WebView) view(1, R.id.wv_weixin)).getLastLoadedUrl());
    }

    @Test
    public void entryImageOpensTheParentCenter() {
        PluginParentCenterBridge.addParentCenterImage();
        host.pump();
        // addParentCenterImage puts iv_parent_center on the current screen, and a tap on it opens
        // the parent center.
        assertTrue(host.click("iv_parent_center"));
        host.pump();
        assertTrue(host.top() instanceof ParentCenterActivity);
    }
}
