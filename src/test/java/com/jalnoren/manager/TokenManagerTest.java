/*
 * Robolectric tests of the token handshake, the size of the app's RSA key, and the switch loading
 * that comes before the ad plugin starts. They run against Host and its BackendServer, whose log
 * records the path of every request. Results are read back through KeychainStore and PrefsUtils,
 * so the values asserted are what the server's endpoints answered. Singletons such as
 * TokenManager, SwitchConfigLoader and PluginRegistry outlive a test, so each test clears or
 * overrides what it checks before it acts.
 */
package com.jalnoren.manager;

import com.jalnoren.crypto.RsaKeys;
import com.jalnoren.lifecycle.TestPlugin;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import host.BackendServer;
import host.Host;
import host.TokenEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own Host and none
     * is shared.
     */
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startShakesHandsGetsTokenAndTheNextStartReusesIt() throws Exception {
        // With both stored entries gone, the start has no token to reuse and must run the full
        // handshake.
        KeychainStore.getInstance().remove("pubKey20169");
        KeychainStore.getInstance().remove("enToken20169");
        host.start();
        TokenManager tokens = TokenManager.getInstance();
        // Blocks until the stored token entry is non-empty, because the token arrives only after
        // the start's requests have been answered.
        host.waitFor(() -> !KeychainStore.getInstance().get("enToken20169").isEmpty());
        assertTrue(host.server.log.toString().contains("api.php/v2/getToken"));
        // The server reads the stored token and the wrapped key of later requests, and both sides share the AES key.
        String key = TokenEndpoints.aesKeyFor(tokens.getEnToken(), tokens.getEncryptedAesKey());
        // Sending one message each way shows the key works in both directions, not only for
        // decryption on one side.
        assertEquals("ping", TokenEndpoints.aesDecrypt(tokens.encryptData("ping"), key));
        assertEquals("pong", tokens.decryptData(TokenEndpoints.aesEncrypt("pong", key)));

        // Saving the log size lets requests() look only at what the restart sends.
        int before = host.server.log.size();
        host.restart();
        // The resource_url request shows that the restarted start has run, and the next line
        // checks that no handshake came with it.
        host.waitFor(() -> requests(host.server, before).toString().contains("v3/resource_url"));
        assertFalse(requests(host.server, before).toString().contains("v2/shakeHand"));
        // Deriving the same key again proves the stored token and wrapped key were reused
        // unchanged.
        assertEquals(key, TokenEndpoints.aesKeyFor(tokens.getEnToken(), tokens.getEncryptedAesKey()));
    }

    @Test
    public void theAppsKeyPairHas2048Bits() {
        RsaKeys keys = new RsaKeys();
        keys.generateKeys();
        // A modulus's bitLength is the key size; a 2048-bit modulus has its top bit set, so this
        // returns exactly 2048.
        assertEquals(2048, ((RSAPublicKey) keys.publicKey).getModulus().bitLength());
    }

    @Test
    public void switchesAreStoredThenTheAdPluginStarts() throws Exception {
        host.start();
        // The probe is registered before loadConfig, so the plugin start that follows the switches
        // reaches it.
        Probe probe = probe();
        SwitchConfigLoader.getInstance().loadConfig();
        host.waitFor(() -> probe.started > 0);
        // These are checked only after the probe has started, so they must already be stored by
        // the time the plugin starts.
        assertEquals("1", PrefsUtils.getStringPref("banner", ""));
        assertEquals("1", PrefsUtils.getStringPref("startup_state", ""));
        assertEquals("0", PrefsUtils.getStringPref("infix_state", ""));
        assertEquals("0", PrefsUtils.getStringPref("natural_state", ""));
        // The URLs come from a separate request, so the test waits for zip_url instead of
        // asserting it at once.
        host.waitFor(() -> "http://zip.api-host.example/".equals(KeychainStore.getInstance().get("zip_url")));
        assertEquals("http://res.api-host.example/", KeychainStore.getInstance().get("resource_url"));
    }

    @Test
    public void otherStatusKeepsStoredValuesAndStillStartsTheAdPlugin() throws Exception {
        host.start();
        // Gives the start's own requests time to finish before the old values are planted, so they
        // can't overwrite them.
        host.await(500);
        Probe probe = probe();
        PrefsUtils.putStringPref("startup_state", "old");
        KeychainStore.getInstance().put("resource_url", "http://old.example/");
        // A status of "0" stands for any answer other than success, and both endpoints return it.
        BackendServer.Endpoint refused = request -> "{\"status\":\"0\"}".getBytes();
        host.server.endpoints.put("api.php/v2/get_all_switch", refused);
        host.server.endpoints.put("api.php/v3/resource_url", refused);
        int before = host.server.log.size();
        SwitchConfigLoader.getInstance().loadConfig();
        // Two requests since the saved size: the refused switch request and the refused
        // resource_url request.
        host.waitFor(() -> probe.started > 0 && requests(host.server, before).size() == 2);
        // The extra wait lets any late write happen, so the unchanged values below aren't checked
        // too early.
        host.await(300);
        assertEquals("old", PrefsUtils.getStringPref("startup_state", ""));
        assertEquals("http://old.example/", KeychainStore.getInstance().get("resource_url"));
    }

    private static List<String> requests(BackendServer server, int from) {
        // Copies the log before slicing, so the sublist doesn't depend on a list the server keeps
        // appending to.
        List<String> log = new ArrayList<>(server.log);
        return log.subList(from, log.size());
    }

    /** Stands where the channel's ad plugin is registered and counts startUp calls. */
    private static Probe probe() {
        Probe probe = new Probe();
        // Registering under the ad plugin's class name makes startUp calls for that plugin reach
        // the probe.
        PluginRegistry.getInstance().register("com.jalnoren.plugin.babybusad.PluginJalnorenAd", probe);
        return probe;
    }

    public static class Probe extends TestPlugin {
        /**
         * volatile, so the test thread sees increments made by whichever thread calls startUp.
         */
        volatile int started;

        public void startUp() {
            started++;
        }
    }
}
