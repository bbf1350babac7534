/*
 * Wraps Android logging behind a single switch.
 */
package com.yu.yunews.util;

import android.util.Log;

public class LogUtil {

    /**
     * When false, both methods log nothing; since it is true, every call reaches Log.
     */
    private static final boolean ISOPEN = true;

    public static void logE(String TAG, String s) {
        if (ISOPEN) {
            Log.e(TAG, s);
        }
    }

    public static void logD(String TAG, String s) {
        if (ISOPEN) {
            Log.d(TAG, s);
        }
    }
}
