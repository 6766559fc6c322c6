/*
 * Exercises PluginSystem's static calls after Host.start: the device JSON, checks for installed
 * apps, launch and store intents, a toast and a quit dialog, reading, copying and unzipping
 * bundled assets, and the Huawei pay call. Started activities are read from Robolectric's
 * application shadow. Messages to the engine are read from the static UnityPlayer.messages, which
 * tearDown clears so one test's messages do not carry into the next.
 */
package com.ralbetec.jalnoren.plugins;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginSystemTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
        UnityPlayer.messages.clear();
    }

    /**
     * Robolectric removes each started intent from the queue as it is returned, so successive
     * calls match the starts in order.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void deviceJsonCarriesModelSystemAndEverything() throws Exception {
        host.start();
        // The JSON must carry Build.DEVICE under model, not Build.MODEL, and the plain
        // getDeviceInfo text under all.
        JSONObject json = new JSONObject(PluginSystem.getDeviceInfoJson());
        assertEquals(Build.DEVICE, json.getString("model"));
        assertEquals("android", json.getString("system"));
        assertEquals(Build.VERSION.RELEASE, json.getString("systemVersion"));
        assertEquals(PluginSystem.getDeviceInfo(), json.getString("all"));
        assertEquals("9.12.00.00", json.getString("version"));
    }

    @Test
    public void installedAppsLaunchAndMissingOnesGoToTheStore() throws Exception {
        host.start();
        Host.install("com.example.puzzle");
        assertTrue(PluginSystem.isAppInstalled("com.example.puzzle"));
        assertFalse(PluginSystem.isAppInstalled("com.example.missing"));
        // launchApp must start an activity of the installed package, and launchMarket must start a
        // market details URI naming the missing package.
        PluginSystem.launchApp("com.example.puzzle");
        assertEquals("com.example.puzzle", started().getComponent().getPackageName());
        PluginSystem.launchMarket("com.example.missing");
        assertEquals("market://details?id=com.example.missing", started().getDataString());
    }

    @Test
    public void toastAndQuitDialog() throws Exception {
        host.start();
        PluginSystem.makeText("Saved", 0);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // host.pump runs the pending work, so the dialog exists before its positive button is
        // clicked; pumping again lets the click finish the current activity.
        PluginSystem.showAlertDialog("Quit?");
        host.pump();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        assertTrue(UnityPlayer.currentActivity.isFinishing());
    }

    @Test
    public void assetsAreReadCopiedAndUnzipped() throws Exception {
        host.start();
        String page = new String(PluginSystem.readFormAssetsFile("demo/page.html"));
        assertTrue(page.contains("Local page"));
        File dir = Files.createTempDirectory("assets").toFile();
        // The copy folder does not exist in the fresh temp directory, so copyAssetsFile must
        // create the parent folders of its target.
        PluginSystem.copyAssetsFile("demo/page.html", dir + "/copy/page.html");
        assertEquals(page, new String(Files.readAllBytes(new File(dir, "copy/page.html").toPath())));
        // Expects pages/two.txt under the target, so the zip's entries must keep their folder
        // paths when unpacked.
        PluginSystem.unzipToFolder("demo/pages.zip", dir.getPath());
        assertEquals("second page\n", new String(Files.readAllBytes(new File(dir, "pages/two.txt").toPath())));
    }

    @Test
    public void huaweiPayIsAnsweredUnpaid() throws Exception {
        host.start();
        // The call must send the engine exactly one message, HUAWEI_PAY_CALLBACK with 0, and the
        // list's toString shows that single entry.
        PluginSystem.HuaweiPay("brushes", "Brushes", "6.00", "12.00", "All brushes", 7);
        assertEquals("[HUAWEI_PAY_CALLBACK 0]", UnityPlayer.messages.toString());
    }
}
