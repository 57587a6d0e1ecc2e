/*
 * Encrypts and decrypts strings with AES, carrying ciphertext as Base64 text. The key is the
 * SHA-256 hex digest of a fixed string cut to its first 16 characters, so every call derives the
 * same 128-bit key. encrypt and decrypt are static and don't use the singleton that getInstance
 * builds.
 */
package com.lansaria.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lansaria.app.BuildConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    private static final String TAG = "EncryptUtil";
    private String key;
    BuildConfig s;

    private EncryptUtil(Context context) {
        getDeviceSerialNumber(context);
        Log.e(TAG,  TAG + "___key = " + key);
    }
    private static EncryptUtil instance;

    /**
     * Double-checked creation under the class lock: the first caller's Context builds the
     * instance, and Context arguments on later calls are ignored.
     */
    public static EncryptUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (EncryptUtil.class) {
                if (instance == null) {
                    instance = new EncryptUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads Build.SERIAL by reflection; if it is empty or the lookup throws, falls back to
     * Settings.Secure.ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    private String getDeviceSerialNumber(Context context) {
        try {
            String serial = (String) Build.class.getField("SERIAL").get(null);
            if (TextUtils.isEmpty(serial)) {
                return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
            return serial;
        } catch (Exception ignored) {
            return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * Returns the lowercase hex SHA-256 of the text's default-charset bytes, 64 characters long,
     * or null for null or empty text or when SHA-256 is unavailable.
     */
    private  static String SHA(String strText) {
        String strResult = null;
        // 是否是有效字符串
        if (strText != null && strText.length() > 0) {
            try { // SHA 加密开始
                  // 创建加密对象 并傳入加密类型
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                // 传入要加密的字符串
                messageDigest.update(strText.getBytes());
                // 得到 byte 類型结果
                byte byteBuffer[] = messageDigest.digest();
                // 將 byte 轉換爲 string
                StringBuilder strHexString = new StringBuilder();
                // 遍歷 byte buffer
                for (byte aByteBuffer : byteBuffer) {
                    // Masking with 0xff maps negative bytes to 0-255, and the padding keeps two
                    // digits per byte: -1 gives ff, 10 gives a and then 0a.
                    String hex = Integer.toHexString(0xff & aByteBuffer);
                    if (hex.length() == 1) {
                        strHexString.append('0');
                    }
                    strHexString.append(hex);
                }
                // 得到返回结果
                strResult = strHexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }

    public static String encrypt(String plainString) {
        // Null or empty input gives an empty string, while any failure below gives null.
        if (TextUtils.isEmpty(plainString)) {
            return "";
        }

        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES");
            // The first 16 hex characters are ASCII, so getBytes yields 16 bytes, an AES-128 key.
            // Plain "AES" leaves mode and padding to the provider default, so decrypt must use the
            // same transformation string.
            SecretKeySpec secretKey = new SecretKeySpec(SHA("AES_KEY_PLACEHOLDER").substring(0, 16).getBytes(), "AES");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey);
            byte[] bytes = cipher.doFinal(plainString.getBytes());
            // NO_WRAP keeps the result on one line and matches the flag decrypt decodes with.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String cipherString) {
        // Unlike encrypt, failures here return an empty string instead of null, so callers can't
        // tell a failed decrypt from empty input.
        if (TextUtils.isEmpty(cipherString)) {
            return "";
        }

        try {
            byte[] encryptedBytes = Base64.decode(cipherString, Base64.NO_WRAP);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES");
            SecretKeySpec secretKey = new SecretKeySpec(SHA("AES_KEY_PLACEHOLDER").substring(0, 16).getBytes(), "AES");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            // Builds the string with the default charset, the same one encrypt used for getBytes.
            return new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
