package org.obdeno.pisces.user.permission.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS#5 padding, base64 text. The pages encrypt password fields in the browser
 * (assets/pisces.js) with the same key and IV.
 */
public class EncryptUtil {
    private static final String Key = "PiscesAesKey2024";
    private static final String Iv = "PiscesAesIv20240";

    public static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
