/*
 * Drives PluginAppUpdate's static calls against the Host. getUpdateInfo gives its listener the URL
 * of a newer build, or an empty string once the published version equals the caller's. selfUpdate
 * shows a ProgressDialog, then a toast and an AlertDialog, and after recreation it must use the
 * new activity. Results come later than the call, so the tests poll with host.await(20), at most
 * 100 times, instead of asserting at once.
 */
package com.ralbetec.jalnoren.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.UpdateEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginAppUpdateTest {

    private static final String PKG = "com.ralbetec.jalnoren.paintingIII";

    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        // The plugin keeps its dialog in a static field: drop the one of an earlier test's activity.
        ReflectionHelpers.setStaticField(PluginAppUpdate.class, "progressDialog", null);
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void checkHandsTheListenerTheNewerVersionsUrlOrNothing() throws Exception {
        List<String> urls = new ArrayList<>();
        PluginAppUpdate.getUpdateInfo(PKG, 9120000, "id", "key", 1, urls::add);
        waitFor(urls, 1);
        assertEquals("http://res.api-host.example/apks/paintingIII-9.13.00.00.apk", urls.get(0));

        // Publishing the caller's own version code means nothing is newer, so the listener's
        // second entry must be an empty string rather than null or no call at all.
        UpdateEndpoints.publish(PKG, 9120000, "9.12.00.00", "http://res.api-host.example/apks/same.apk");
        PluginAppUpdate.getUpdateInfo(PKG, 9120000, "id", "key", 1, urls::add);
        waitFor(urls, 2);
        assertEquals("", urls.get(1));
    }

    @Test
    public void selfUpdateShowsProgressThenTheSdksDialogAndTheToast() throws Exception {
        PluginAppUpdate.selfUpdate(1, true);
        // Stops polling as soon as any toast has been shown, which the assertions below take as
        // the end of the update check.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            host.await(20);
        }
        // The first dialog shown must be the progress dialog, already dismissed by the time of the
        // toast, while the latest dialog must be an AlertDialog that is still showing.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        assertEquals("检查更新完成", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selfUpdateAfterTheActivityIsRecreatedShowsTheDialogOnTheNewActivity() throws Exception {
        // A first call runs against the original activity. After recreate, a second call with true
        // must show its progress dialog on the recreated activity. A dialog's context wraps the
        // activity it was built on, so the base context is compared.
        PluginAppUpdate.selfUpdate(1, false);
        host.pump();
        Activity recreated = host.stack.get(0).recreate().get();
        PluginAppUpdate.selfUpdate(1, true);
        host.pump();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals(recreated, ((ContextWrapper) progress.getContext()).getBaseContext());
    }

    /**
     * Asserts the exact count after at most 100 waits, so both a missing callback and an extra one
     * fail.
     */
    private void waitFor(List<String> urls, int count) throws InterruptedException {
        for (int i = 0; i < 100 && urls.size() < count; i++) {
            host.await(20);
        }
        assertEquals(count, urls.size());
    }
}
