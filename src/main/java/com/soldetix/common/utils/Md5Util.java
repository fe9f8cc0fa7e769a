/*
 * Hashes a string with MD5 and returns 32 lowercase hex characters.
 */
package com.soldetix.common.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String content) {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The bytes use the platform's default charset.
            byte[] bytes = digest.digest(content.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                // toHexString drops leading zeros, so byte 0x0a gives "a" and is padded to "0a";
                // the & 0xff turns byte -1 into 255, giving "ff" instead of a sign-extended value.
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sb.append(temp);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
