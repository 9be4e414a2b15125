/*
 * Starts a UnionPay payment for a server-issued order, using its order id as the transaction
 * number and the configured mode.
 */
package com.pridarel.game.pay;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.pridarel.game.PridaRel;
import com.pridarel.game.model.Constants;

/**
 * 银联支付
 */
public class UnionPay implements PayManager.IPayAPI {
    @Override
    public void onPayOrderIdResult(PayBean pay_bean) {
        // The two null arguments are passed unchanged to the SDK call.
        UPPayAssistEx.startPayByJAR(PridaRel.getInstance(), PayActivity.class, null, null, pay_bean.getOrderId(), Constants.UnionPay.MODE);
    }
}
