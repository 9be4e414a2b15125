package com.tencent.ysdk.libware.file;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for YSDK's logger: writes to android.util.Log (YSDK can't be had here). */
public class c {

    private static final String TAG = "YSDK";

    public static void c(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void a(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void b(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** Logs each key=value of the bundle. */
    public static void a(String tag, Bundle bundle) {
        if (bundle == null) {
            Log.i(tag, "bundle is null");
            return;
        }
        for (String key : bundle.keySet()) {
            Log.i(tag, key + "=" + bundle.get(key));
        }
    }

    /** Logs the intent and its extras. */
    public static void a(Intent intent) {
        if (intent == null) {
            Log.i(TAG, "intent is null");
            return;
        }
        Log.i(TAG, intent.toString());
        a(TAG, intent.getExtras());
    }
}
