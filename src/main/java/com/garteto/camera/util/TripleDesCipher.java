/*
 * Turns text into Base64 ciphertext and back. encrypt and decrypt each build a fresh cipher
 * through cipher(), so calls share no state. toKeyBytes stretches or trims any text into a key
 * those two accept.
 */
package com.garteto.camera.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple DES (CBC, PKCS5 padding) over UTF-8 text, Base64 without line breaks on the cipher side.
 * The key is 24 bytes; its first 8 bytes are the IV.
 */
public class TripleDesCipher {

    static final int KEY_LENGTH = 24;

    public static String encrypt(String plain, byte[] key) throws InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidAlgorithmParameterException {
        // PKCS5 pads the UTF-8 bytes to the next multiple of 8, adding a full block when already
        // aligned: 5 bytes of text become 8 bytes of ciphertext, and 8 bytes become 16.
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encoded, byte[] key) throws InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidAlgorithmParameterException {
        // A key other than the one used to encrypt usually fails here with BadPaddingException
        // rather than returning wrong text.
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encoded, Base64.NO_WRAP));
        return new String(out, "UTF-8");
    }

    /**
     * A key from any text: its UTF-8 bytes, repeated or cut to 24 bytes.
     */
    public static byte[] toKeyBytes(String text) throws UnsupportedEncodingException {
        byte[] src = text.getBytes("UTF-8");
        byte[] key = new byte[KEY_LENGTH];
        // The src.length > 0 test skips the loop on empty text, where i % src.length would throw
        // ArithmeticException. Example: "abcdefghij" (10 bytes) fills the key with bytes 0–9, then
        // 0–9 again, then 0–3.
        for (int i = 0; i < KEY_LENGTH && src.length > 0; i++)
            key[i] = src[i % src.length];
        return key;
    }

    static Cipher cipher(int mode, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, InvalidAlgorithmParameterException {
        // DESedeKeySpec reads the first 24 bytes of key and throws InvalidKeyException when fewer
        // are given, so a key from toKeyBytes always fits.
        SecretKey secret = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // The IV is rebuilt from the key's first 8 bytes, so decrypt needs nothing but the key and
        // the Base64 text.
        byte[] iv = new byte[8];
        System.arraycopy(key, 0, iv, 0, iv.length);
        cipher.init(mode, secret, new IvParameterSpec(iv));
        return cipher;
    }
}
