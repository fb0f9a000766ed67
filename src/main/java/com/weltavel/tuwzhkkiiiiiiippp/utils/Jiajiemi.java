/*
 * Turns Base64 AES text back into a UTF-8 string; a wrong key or damaged ciphertext surfaces as
 * IllegalArgumentException.
 */
package com.weltavel.tuwzhkkiiiiiiippp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

//加解密工具：服务器返回的用户信息是AES（ECB，PKCS5填充）加密后的Base64文本，
//密钥是界面给出的字符串的UTF-8字节，补零或截断到16字节
public class Jiajiemi {

    public String decrypt(String cipherText, String key) {
        try {
            // Arrays.copyOf pads with zero bytes or cuts to exactly 16, so a 3-byte key gets 13
            // zero bytes added and a 20-byte key keeps only its first 16.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("用户信息无法解密", e);
        }
    }
}
