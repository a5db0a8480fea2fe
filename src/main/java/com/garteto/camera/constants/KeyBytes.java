package com.garteto.camera.constants;

/**
 * The app's 24-byte Triple DES key for passwords: a password is encrypted under it and then
 * hashed before it leaves the device (util.TripleDesCipher, util.FileHasher).
 */
public class KeyBytes {
    public static final byte[] key = {-6, -78, 75, -16, -36, 61, 68, -48, -108, 103, 127, -57, 24, -106, 26, 36,
            -76, -116, 111, -69, 79, -118, -84, -105};
}
