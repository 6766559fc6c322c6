/*
 * Robolectric tests that the billing and licence bridges grant nothing. Each purchase call sends
 * its callback to the engine with 0 and shows a notice, and confirming the licence dialog finishes
 * the main activity. UnityPlayer.messages is static and collects the messages sent to the engine,
 * so tearDown clears it to keep one test's messages out of the next.
 */
package com.jalnoren.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.util.PrefsUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillingBridgesTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
        UnityPlayer.messages.clear();
    }

    private static String dialogText() {
        // Reads the message of the most recent dialog only, so the assertions see the last one
        // shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void everyPurchaseIsAnsweredUnpaid() throws Exception {
        host.start();
        PluginVendingBridge.showVendingView();
        VendingBridge.checkPurchase();
        VendingBridge.usePurchase();
        PluginTVAliBridge.tvAliPay2("vip", 1);
        // Pumping runs the queued UI work, so the callbacks and the dialog are in place before the
        // assertions.
        host.pump();
        // The messages come in the same order as the calls, and each one is answered with 0.
        assertEquals("[VENDING_CALLBACK 0, CHECK_PURCHASE_CALLBACK 0, USE_PURCHASE_CALLBACK 0, TVALI_PAY_CALLBACK 0]", UnityPlayer.messages.toString());
        assertEquals("Purchases are not available. Nothing was bought.", dialogText());
        assertFalse(PluginVendingBridge.hasAlreadyPurchased());
    }

    @Test
    public void alreadyPurchasedReadsOnlyTheStoredFlag() throws Exception {
        host.start();
        assertFalse(PluginVendingBridge.hasAlreadyPurchased());
        // Writes the flag straight into the app's preferences file, using commit so the write has
        // completed before the next read.
        App.getInstance().getSharedPreferences(PrefsUtils.prefsName, Context.MODE_PRIVATE).edit().putBoolean("ALREADY_PURCHASE", true).commit();
        assertTrue(PluginVendingBridge.hasAlreadyPurchased());
    }

    @Test
    public void drmCheckRefusesAndOkClosesTheGame() throws Exception {
        host.start();
        PluginHuaweiDrmBridge.checkDrm();
        host.pump();
        assertEquals("The licence check failed. The game will close.", dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        assertTrue(App.getInstance().mainActivity.isFinishing());
    }
}
