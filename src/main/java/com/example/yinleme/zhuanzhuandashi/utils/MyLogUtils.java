/*
 * Debug logging that writes only while the static isDebug flag is true; testLog logs under the tag
 * testLog.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import android.util.Log;

public class MyLogUtils {

    public static boolean isDebug = false;

    public static void d(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void testLog(String msg) {
        d("testLog", msg);
    }
}
