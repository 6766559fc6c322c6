/*
 * Drives the native ad screen through PluginBBAdA000Bridge under Robolectric and checks what it
 * shows and what it reports. Each test calls a bridge method, pumps the host and then reads the
 * bottom ad view of GdtNativeAdActivity; bottomAd and close assert that this activity is on top
 * before touching it. Three sources are covered: the built-in fallback picture, a local ad
 * supplied by the caller, and an ad handed to the plugin through onADLoaded, which takes the place
 * of the local one.
 */
package com.jalnoren.plugin.bbada000.activity;

import android.view.View;
import android.widget.ImageView;

import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.plugin.PluginBBAdA000Bridge;
import com.jalnoren.plugin.bbada000.PluginBBAdA000;
import com.jalnoren.resources.ResourceIds;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GdtNativeAdActivityTest {

    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        host.start();
    }

    @After
    public void tearDown() {
        // The load flag is a static field, so it is reset here; otherwise a value left by one test
        // would carry into the next in the same sandbox.
        PluginBBAdA000.isNativeAdImageLoadSuccess = false;
        host.stop();
    }

    private ImageView bottomAd() {
        assertTrue(host.top() instanceof GdtNativeAdActivity);
        return host.top().findViewById(ResourceIds.Id.bb_bbad_native_bottomad);
    }

    /** Clicks close on the native ad screen and returns what the engine received. */
    private String close() {
        assertTrue(host.click("bb_bbad_native_close_btn"));
        host.pump();
        // The whole message list is returned as text, so an expected string of one message also
        // proves nothing else was sent to the engine.
        return UnityPlayer.messages.toString();
    }

    @Test
    public void nativeAdImageShowsTheAmusementAdAndItsCloseReachesTheEngine() {
        PluginBBAdA000Bridge.showNativeAdImage4();
        host.pump();
        // No drawable is set on the view; the fallback is drawn as its background instead, which
        // the next check reads back by its resource id.
        assertNull(bottomAd().getDrawable());
        // The fallback ad of this channel and package (A004, not the care app), landscape.
        assertEquals(ResourceIds.Mipmap.nativead_worldland, shadowOf(bottomAd().getBackground()).getCreatedFromResId());
        assertEquals("[OnCloseAdvideo close]", close());
        // Closing finishes the ad screen, leaving one activity in the host stack.
        assertEquals(1, host.stack.size());
    }

    @Test
    public void customNativeAdShowsItsLocalAd() {
        PluginBBAdA000Bridge.showCustomNativeAdImage4("com.example.localgame", "Local game", "http://apps.example/a.apk", "assets/nativead/local.png");
        host.pump();
        assertNotNull(bottomAd().getDrawable());
        // A tap on the ad counts one click.
        MobclickAgent.events.clear();
        assertTrue(host.click("bb_bbad_native_content_button"));
        assertEquals(1, Collections.frequency(MobclickAgent.events, "event " + PluginBBAdA000.Gdt.native_click + " com.example.localgame"));
        assertEquals("[OnCloseAdvideo close]", close());
    }

    @Test
    public void loadedGdtAdWinsAndCountsItsExposureAndClick() {
        final List<String> calls = new ArrayList<>();
        PluginBBAdA000 plugin = (PluginBBAdA000) PluginRegistry.getInstance().getPlugin("com.jalnoren.plugin.bbada000.PluginBBAdA000");
        // A hand-made ad with no image URL that records its exposure and click callbacks in the
        // order they come.
        plugin.onADLoaded(Collections.<NativeADDataRef>singletonList(new NativeADDataRef() {
            public String getImgUrl() {
                return null;
            }

            public void onExposured(View view) {
                calls.add("exposure");
            }

            public void onClicked(View view) {
                calls.add("click");
            }
        }));
        PluginBBAdA000Bridge.showCustomNativeAdImage4("com.example.localgame", "Local game", "http://apps.example/a.apk", "assets/nativead/local.png");
        host.pump();
        // The loaded ad replaced the local one passed above: getImgUrl returns null, so no
        // drawable is set, where the local ad in the previous test did set one.
        assertNull(bottomAd().getDrawable());
        host.click("bb_bbad_native_content_button");
        // Showing the ad reports one exposure, and the tap then reports one click after it.
        assertEquals("[exposure, click]", calls.toString());
    }
}
