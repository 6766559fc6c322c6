/*
 * Starts the activity through Host and checks what its startup leaves behind. The App singleton
 * must hold the activity, channel, version, engine flag, screen metrics and handler. Each name in
 * EngineActivity.PLUGINS must be registered in PluginRegistry exactly when its class can be
 * loaded. The second test shows that a pause reaches a plugin registered after start. Each test
 * starts the host itself, and tearDown stops it.
 */
package com.ralbetec.jalnoren;


import com.jalnoren.app.App;
import com.jalnoren.lifecycle.TestPlugin;
import com.jalnoren.manager.PluginRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EngineActivityTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startFillsAppAndRegistersEveryPluginInTheBuild() throws Exception {
        EngineActivity activity = host.start();
        App app = App.getInstance();
        assertSame(activity, app.mainActivity);
        assertEquals("A004", app.channel);
        assertEquals("9.12.00.00", app.versionName);
        assertTrue(app.isUnity);
        assertTrue(app.screenWidth > 0 && app.scale > 0);
        assertNotNull(App.handler);
        // A name whose class fails to load must be absent from the registry, and a loadable one
        // present, so the check holds for builds that leave some plugins out.
        for (String name : EngineActivity.PLUGINS) {
            boolean inBuild;
            try {
                Class.forName(name);
                inBuild = true;
            } catch (ClassNotFoundException e) {
                inBuild = false;
            }
            assertEquals(name, inBuild, PluginRegistry.getInstance().isRegistered(name));
        }
    }

    @Test
    public void pauseReachesRegisteredPlugins() throws Exception {
        host.start();
        final int[] paused = {0};
        PluginRegistry.getInstance().register("probe", new TestPlugin() {
            protected void onPause() {
                paused[0]++;
            }
        });
        // Pausing the first entry of the host's stack must call the probe's onPause exactly once,
        // even though the probe was registered after start.
        host.stack.get(0).pause();
        assertEquals(1, paused[0]);
    }
}
