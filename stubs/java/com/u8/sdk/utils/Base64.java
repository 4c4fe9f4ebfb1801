package com.u8.sdk.utils;

/**
 * Stand-in for the U8SDK framework's Base64, which is not here: hands on to java.util.Base64.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
