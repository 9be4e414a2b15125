package com.tencent.ysdk.libware.util;

/** Stand-in for YSDK's string helper (YSDK can't be had here). */
public class d {

    /** True for null or empty. */
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
