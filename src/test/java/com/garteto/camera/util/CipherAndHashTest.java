/*
 * Pins the digest and cipher helpers to fixed outputs. The MD5 of "abc" must equal a known value,
 * and a file holding those bytes must hash the same. Triple DES must be deterministic under one
 * key and reverse with that same key.
 */
package com.garteto.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.garteto.camera.constants.KeyBytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Passwords are encrypted (Triple DES) and then hashed (MD5) the same way every time; stored
 * keys decrypt with the device-code key; files hash by content.
 */
@RunWith(RobolectricTestRunner.class)
public class CipherAndHashTest {

    @Test
    public void digestsAreMd5InLowerCaseHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileHasher.hash("abc"));
        File file = File.createTempFile("media", ".jpg");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertEquals(FileHasher.hash("abc"), FileHasher.hash(file));
    }

    @Test
    public void passwordsEncryptTheSameWayAndKeysRoundTrip() throws Exception {
        String once = TripleDesCipher.encrypt("secret123", KeyBytes.key);
        assertEquals(once, TripleDesCipher.encrypt("secret123", KeyBytes.key));
        // A one-character change in the input must change the ciphertext.
        assertNotEquals(once, TripleDesCipher.encrypt("secret124", KeyBytes.key));
        assertEquals("secret123", TripleDesCipher.decrypt(once, KeyBytes.key));

        // A key built from a device-code string must be 24 bytes, the Triple DES key length,
        // before it can encrypt and decrypt a stored value.
        byte[] deviceKey = TripleDesCipher.toKeyBytes("6f1c2a9e-0b7d-4c3e-9a51-2d8e7f60b413");
        assertEquals(24, deviceKey.length);
        String stored = TripleDesCipher.encrypt("access-key-id", deviceKey);
        assertEquals("access-key-id", TripleDesCipher.decrypt(stored, deviceKey));
    }
}
