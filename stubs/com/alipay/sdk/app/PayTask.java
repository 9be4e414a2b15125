package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask (a billing service, not to be had here). It answers not paid,
 * status 6001, unless a test's own call set another status; it keeps the order it was handed.
 */
public class PayTask {
    public static String lastPayInfo;
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String payInfo, boolean showLoading) {
        lastPayInfo = payInfo;
        // Returns at once; Alipay's real pay waits on its payment page.
        return "resultStatus={" + resultStatus + "};memo={stand-in};result={}";
    }
}
