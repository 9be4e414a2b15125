package com.unionpay.uppay;

import android.app.Activity;

/** Stand-in for UnionPay's pay activity (a billing service, not to be had here): it pays nothing. */
public class PayActivity extends Activity {
}
