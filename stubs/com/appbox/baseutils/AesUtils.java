// Replacement of the appbox baseutils library: AES (AES/ECB/PKCS5Padding, UTF-8 text, Base64
// output) for the business_data request field. The server stand-in decrypts with decrypt().
package com.appbox.baseutils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final SecretKeySpec KEY =
            new SecretKeySpec("appbox-aes-key16".getBytes(StandardCharsets.UTF_8), "AES");

    public static String encrypt(String plain) {
        byte[] out = run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String encrypted) {
        byte[] out = run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, KEY);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES failed", e);
        }
    }
}
