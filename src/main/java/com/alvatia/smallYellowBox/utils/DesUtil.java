/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding under a fixed key. It returns the
 * cipher bytes as Base64 text without line breaks.
 */
package com.alvatia.smallYellowBox.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加密（DES/ECB/PKCS5Padding），结果 Base64
 */
public final class DesUtil {
    private static final String KEY = "alvatia8"; // 8 字节密钥

    public static String desCrypto(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            byte[] result = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure surfaces as an unchecked RuntimeException. This includes a null data
            // argument, which throws inside the try.
            throw new RuntimeException(e);
        }
    }
}
