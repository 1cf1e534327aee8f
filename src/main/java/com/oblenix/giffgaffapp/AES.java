/*
 * Encrypts a string with AES in GCM mode under a key made of another string's UTF-8 bytes, and
 * reverses it. encrypt draws a fresh IV, seals the text and returns the IV followed by the
 * ciphertext and its tag in one array. decrypt splits that array at IV_LENGTH and checks the tag.
 * Both methods get their Cipher from cipher(), so the key must encode to 16, 24 or 32 bytes or
 * init throws.
 */
package com.oblenix.giffgaffapp;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored login details with AES-128 in GCM mode, keyed by the bytes of the
 * 16-character key that MainActivity builds. The random IV is stored in front of the ciphertext.
 */
public class AES {

    private static final int IV_LENGTH = 12;

    static byte[] encrypt(String key, String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV on every call matters because GCM loses its secrecy when one IV is used
        // twice with the same key.
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The IV is copied into a longer array to leave room for the sealed bytes. For a 5-byte
        // text, sealed holds 5 bytes plus a 16-byte tag, 21 in all, so data is 33 bytes.
        byte[] data = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, data, IV_LENGTH, sealed.length);
        return data;
    }

    /** Throws for a wrong key, altered data, or data too short to hold an IV (a cleared value). */
    static String decrypt(String key, byte[] data) throws GeneralSecurityException {
        if (data.length < IV_LENGTH) throw new GeneralSecurityException("No encrypted value");
        byte[] text = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH))
                .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(text, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
