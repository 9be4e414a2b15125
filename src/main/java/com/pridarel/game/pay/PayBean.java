/*
 * Holds the parsed reply to an order request together with the client's own pay parameters. create
 * fills it from the server JSON, and PayManager then uses its state to decide between handing it
 * to a payment channel, retrying or showing an error.
 */
package com.pridarel.game.pay;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBean
{
    /**
     * Stays -1 when the reply is empty or fails to parse before "state" is read. PayManager treats
     * -1 as a retryable network failure.
     */
    private int state = -1;
    private String orderId;
    private String notifyUrl;
    private String msg;
    private HashMap<String, String> payParams;
    private String type;

    private Object extraData;

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, String> getPayParams() {
        return payParams;
    }

    public void setPayParams(HashMap<String, String> orderParams) {
        this.payParams = orderParams;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public static PayBean create(String json_str, HashMap<String, String> params){
        PayBean pb = new PayBean();

        try {

            // An empty or null reply returns early, without payParams set.
            if (TextUtils.isEmpty(json_str)) {
                return pb;
            }

            JSONObject jso = new JSONObject(json_str);

            pb.setState(jso.getInt("state"));
            pb.setMsg( jso.getString("msg"));

            // The order fields are read only when state is 0. For any other state only msg is
            // filled.
            if( pb.state == 0){
                JSONObject data = jso.getJSONObject("data");
                pb.setOrderId(data.getString("order_id"));
                pb.setNotifyUrl( data.getString("callback_url"));
                pb.setType(data.getString("type"));
                // Only orders of type "wechar" keep the whole data object, which is what WXPay
                // reads its request fields from.
                if("wechar".equals(pb.getType())){
                    pb.setExtraData(data);
                }
            }

        } catch (JSONException e)
        {
            String error = String.format("订单解析失败:%1$s", e.getMessage());
            Log.e("order", error);
        }


        // Reached on every path except the early return for an empty reply.
        pb.setPayParams(params);

        return pb;
    }


}
