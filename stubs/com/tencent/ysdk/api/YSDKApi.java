package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for YSDK's entry point: keeps a sign-in record and the last purchase request in static
 * fields (YSDK can't be had here). It starts signed out and answers purchases as unpaid until a
 * test calls login(...) or setPaid(true).
 */
public class YSDKApi {

    private static final String TAG = "YSDKApi";

    /** Sign-in record: signed out is ret 1, flag 1, platform 0. */
    public static int loginRet = 1;
    public static int loginFlag = 1;
    public static int loginPlatform = 0;

    /** Whether buyGoods answers paid; only a test sets it. */
    public static boolean paid = false;

    /** What the last buyGoods call was handed. */
    public static String lastZoneId;
    public static PayItem lastPayItem;
    public static String lastAppKey;
    public static byte[] lastAppResData;
    public static String lastMidasExt;
    public static String lastYsdkExt;
    public static PayListener lastPayListener;

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void getLoginRecord(UserLoginRet ret) {
        ret.ret = loginRet;
        ret.flag = loginFlag;
        ret.platform = loginPlatform;
    }

    /** Signs in on the given platform; only tests call this. */
    public static void login(ePlatform platform) {
        Log.i(TAG, "login " + platform);
        loginRet = 0;
        loginFlag = 0;
        loginPlatform = platform.val();
    }

    public static void logout() {
        Log.i(TAG, "logout");
        loginRet = 1;
        loginFlag = 1;
        loginPlatform = 0;
    }

    /** Makes later purchases answer paid (true) or cancelled (false); only tests call this. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void buyGoods(String zoneId, PayItem item, String appKey, byte[] appResData,
            String midasExt, String ysdkExt, final PayListener listener) {
        Log.i(TAG, "buyGoods zoneId=" + zoneId + " ysdkExt=" + ysdkExt);
        lastZoneId = zoneId;
        lastPayItem = item;
        lastAppKey = appKey;
        lastAppResData = appResData;
        lastMidasExt = midasExt;
        lastYsdkExt = ysdkExt;
        lastPayListener = listener;

        // Unlike YSDK, no payment screen opens and nothing is charged; the answer comes from paid
        // on the main looper.
        final PayRet result = new PayRet();
        result.ret = 0;
        result.flag = 0;
        result.payState = paid ? 0 : 1;
        result.msg = paid ? "paid" : "cancelled";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(result);
            }
        });
    }
}
