/*
 * Sends a server-issued order to the Tencent YSDK buyGoods call and reports the outcome both to
 * the user and to native game code. onPayOrderIdResult saves the order, then callLauncherPay
 * builds the item and an "orderId|amount" extra string. The SDK later calls OnPayNotify on this
 * object. OnPayNotify reads the saved order to report the result, so a payment must be started
 * before any notify arrives.
 */
package com.pridarel.game.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.tmgp.pridarel.nbmaj.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.pridarel.game.GameJNI;
import com.pridarel.game.PridaRel;
import com.pridarel.game.util.ToastUtil;

import java.io.ByteArrayOutputStream;

public class MidasPay implements PayManager.IPayAPI , PayListener{

    private static final String TAG = "WXPay";
    public static final String MIDAS_APPKEY = "YOUR_MIDAS_APPKEY";

    /**
     * Set on each payment launch and read by OnPayNotify. A second launch before the first notify
     * replaces it.
     */
    private PayBean mbean = null;


    @Override
    public void onPayOrderIdResult(PayBean pay_bean) {
        mbean = pay_bean;
        callLauncherPay(pay_bean);
    }

    public void callLauncherPay(PayBean pay_bean){
        // Loads the item icon and encodes it as PNG bytes at quality 100, because buyGoods takes
        // raw image data.
        Bitmap bmp= BitmapFactory.decodeResource(PridaRel.getInstance().getResources(), R.drawable.dou);
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData=baos.toByteArray();

        PayItem item = new PayItem();
        // The ext amount is total_fee times 10, so total_fee "100" gives 1000 and ysdkExt
        // "orderId|1000".
        int total_fee = Integer.parseInt( pay_bean.getPayParams().get("total_fee") )*10;
        String ysdkExt = String.format("%s|%d", pay_bean.getOrderId(), total_fee);
        item.id = pay_bean.getPayParams().get("ItemTag");//道具ID
        item.name = pay_bean.getPayParams().get("subject");//道具名称
        item.desc = pay_bean.getPayParams().get("subject");//道具描述

        // The unit price is the raw total_fee value, with no scaling.
        item.price = Integer.parseInt( pay_bean.getPayParams().get("total_fee") );//道具单价
        item.num = 1;//购买数量

        YSDKApi.buyGoods("1",//用户账户类型(1.手Q 2.微信 0.游客)
                item,//道具信息
                MIDAS_APPKEY,//游戏应用密钥（必填）
                appResData,//图标数据（没有请留空）
                ysdkExt,//扩展参数(订单号|金额)
                ysdkExt,//回调参数(订单号|金额)，YSDK会在支付状态通知中原样返回
                this);//支付状态回调
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.e("PayNotify", "111111" +ret.msg);

        // ret 0 means the call went through, so payState gives the outcome. Other values are read
        // from flag instead.
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0://支付成功
                    ToastUtil.showToast(PridaRel.getContext(), " 购买成功！");
                    break;
                case 2://支付异常
                    ToastUtil.showToast(PridaRel.getContext(), "支付异常");
                    break;
                case 1://用户取消
                    ToastUtil.showToast(PridaRel.getContext(), "用户取消支付");
                    break;
                case -1://支付结果未知
                    ToastUtil.showToast(PridaRel.getContext(), "用户支付结果未知，建议重新登陆查询余额");
                    break;
            }
        } else {
            switch (ret.flag) {
                case -2://登录态失效
                    ToastUtil.showToast(PridaRel.getContext(), "登陆态过期，请重新登陆");
                    // An expired login also logs the user out.
                    PridaRel.getInstance().letUserLogout();
                    break;
                case 4001://用户取消
                    ToastUtil.showToast(PridaRel.getContext(), "用户取消支付");
                    break;
                case 4002://参数错误
                    ToastUtil.showToast(PridaRel.getContext(), "支付失败，参数错误");
                    break;
                default:
                    ToastUtil.showToast(PridaRel.getContext(), "支付异常");
                    break;
            }
        }
        // Reported as success only when ret is 0 and payState is 0. Every other path, cancel
        // included, sends false.
        boolean result =  (ret.ret == 0) && (ret.payState == 0);
        Log.e("PayNotify", "11111" +mbean.getOrderId());
        // Reports to native code with channel code 6 and the order id saved at launch.
        GameJNI.onPayResult(6, result, mbean.getOrderId());
    }
}
