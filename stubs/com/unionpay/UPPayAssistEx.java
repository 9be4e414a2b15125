package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for UnionPay's pay assistant (a billing service, not to be had here): starts the given
 * pay activity with the order and the mode as the extras "orderInfo" and "mode".
 */
public class UPPayAssistEx {
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }
}
