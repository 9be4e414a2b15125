/*
 * Sends a WeChat Pay request built from the order data the server returned. Every field is copied
 * from the JSON object that PayBean keeps for orders of type "wechar". A missing key stops the
 * request before it is sent and shows a failure toast instead.
 */
package com.pridarel.game.pay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pridarel.game.PridaRel;
import com.pridarel.game.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay implements PayManager.IPayAPI {
    private static final String TAG = "WXPay";

    @Override
    public void onPayOrderIdResult(PayBean pay_bean) {
           sendPayReq(pay_bean);
    }

    private void sendPayReq(PayBean pay_result){
        // Expects the JSON data object that PayBean.create stores as extra data.
        JSONObject result = (JSONObject)pay_result.getExtraData();
        try
        {
            // 将该app注册到微信
            String appid = result.getString("appid");
            IWXAPI msgApi = WXAPIFactory.createWXAPI(PridaRel.getContext(), appid);
            // Registers the app id from the order before sendReq, so the request goes out under
            // the app id the server signed for.
            msgApi.registerApp( appid );

            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = result.getString("mch_id");
            req.prepayId = result.getString("prepay_id");
            req.nonceStr = result.getString("nonce_str");
            req.packageValue = result.getString("package");
            req.timeStamp = result.getString("timestamp");
            // The signature comes from the server, so this client does no signing for WeChat Pay.
            req.sign = result.getString("sign");

            msgApi.sendReq(req);
        } catch (JSONException e)
        {
            // Covers any missing key, so no partial request is ever sent.
            ToastUtil.showToast(PridaRel.getContext(), "订单失败！");
            e.printStackTrace();
        }
    }
}
