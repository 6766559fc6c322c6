/*
 * Checks that BoxBridge saves a keychain value, reports it as present, writes it out to a given
 * file, and keeps it in the store's file on the SD card. An empty key is refused when saving, and
 * a missing key is neither found nor written out.
 */
package com.jalnoren.util;

import com.jalnoren.plugin.BoxBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KeychainStoreTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void savesLoadsAndKeepsValuesOnTheSdCard() throws Exception {
        host.start();
        File out = new File(FileUtils.getSdCardRoot(), "out/nickname.txt");
        assertTrue(BoxBridge.saveKeychainStream2("nickname", "Little Bear"));
        assertTrue(BoxBridge.containsKeyChain2("nickname"));
        // The stored value is written to the given path, and reading that file back as UTF-8 gives
        // the saved text.
        assertTrue(BoxBridge.loadKeychainStream2("nickname", out.getPath()));
        assertEquals("Little Bear", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
        // What a restart reads back: the store's own file on the SD card.
        String file = FileUtils.getSdCardRoot() + "com.ralbetec.jalnoren/b.b";
        assertEquals("Little Bear", KeychainStore.getInstance().readMapFile(file).get("nickname"));
        // An empty key is not saved, so the file stays readable with every value.
        assertFalse(BoxBridge.saveKeychainStream2("", "text"));
        assertEquals("Little Bear", KeychainStore.getInstance().readMapFile(file).get("nickname"));
        // A missing key is reported absent and its load returns false.
        assertFalse(BoxBridge.containsKeyChain2("missing"));
        assertFalse(BoxBridge.loadKeychainStream2("missing", out.getPath()));
    }
}
