/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters, or the input itself if
 * hashing throws.
 */
package com.pingan.xProject.appUpgrade;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(final String data) {
        String result = data;
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] bytes = md.digest(data.getBytes("UTF-8"));
            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                final int byteRst = 0xff & bytes[i];
                // Pads bytes below 0x10, e.g. 0x0a becomes 0a rather than a, keeping two
                // characters per byte.
                if (byteRst < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(byteRst));
            }
            result = hexString.toString();
        } catch (final Exception e) {
        }
        return result;
    }

}
