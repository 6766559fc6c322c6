/*
 * Checks that a praise request opens a particular installed store with the app package as an
 * extra. It also checks that the developer page opens a market search only once.
 */
package com.jalnoren.util;

import android.content.Intent;

import com.jalnoren.app.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketLauncherTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void huaweiChannelPraiseOpensTheHuaweiStore() throws Exception {
        host.start();
        // With this channel and the store package installed, the started intent targets that store
        // and carries the app package under APP_PACKAGENAME.
        App.getInstance().channel = "A023";
        Host.install("com.huawei.appmarket");
        MarketLauncher.giveMePraise("com.example.puzzle");
        Intent intent = started();
        assertEquals("com.huawei.appmarket", intent.getPackage());
        assertEquals("com.example.puzzle", intent.getStringExtra("APP_PACKAGENAME"));
    }

    @Test
    public void developerPageStartsOnce() throws Exception {
        host.start();
        MarketLauncher.openDeveloperPage("Maker", "", 5);
        // The developer name goes into the market search query as pub:Maker.
        assertEquals("market://search?q=pub:Maker", started().getDataString());
        // Exactly one activity was started, so the second read finds none.
        assertNull(started());
    }
}
