/*
 * Hashes text with MD5 into lowercase hex, used for signing and for making storage keys.
 */
package com.brivania.core.utils;

import java.security.MessageDigest;

public class FYMD5Utils {

    /**
     * 32 lowercase hex characters of the UTF-8 bytes; null or "" is returned as given.
     */
    public static String md5(String inStr) {
        if (inStr == null || inStr.equals("")) {
            return inStr;
        }
        try {
            byte[] md5Bytes = MessageDigest.getInstance("MD5").digest(inStr.getBytes("UTF8"));
            StringBuilder hexValue = new StringBuilder();
            for (byte md5Byte : md5Bytes) {
                // Masking with 0xff turns the signed byte into 0 to 255, and values under 16 get a
                // leading zero, so byte 0x0a gives 0a and the result has 32 characters.
                int val = ((int) md5Byte) & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when hashing throws: the input comes back unchanged.
        return inStr;
    }
}
