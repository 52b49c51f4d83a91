/*
 * Hashes a string with MD5 and renders the 16 digest bytes as 32 lowercase hex characters; if MD5
 * is unavailable, the result is an empty string.
 */
package com.renvilin.common.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String message) {
        byte[] md5bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes());
            md5bytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught : " + e.getMessage());
        }
        return toHex(md5bytes);
    }

    private static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking with 255 turns signed bytes into 0..255, so -1 prints as ff, and
            // single-digit values get a leading zero, so 10 becomes 0a.
            if (Integer.toHexString(data[i] & 255).length() == 1) {
                hex.append("0").append(Integer.toHexString(data[i] & 255));
            } else {
                hex.append(Integer.toHexString(data[i] & 255));
            }
        }
        return hex.toString();
    }
}
