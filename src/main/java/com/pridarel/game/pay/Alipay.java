/*
 * Turns a server-issued order into a signed Alipay payment request, runs the blocking SDK pay call
 * on a worker thread and shows a toast for the outcome. onPayOrderIdResult builds the order string
 * with getOrderInfo, signs it with a key fetched from native code, then starts a thread. That
 * thread posts the SDK result back to this object, which is also a Handler. handleMessage then
 * reads the result status. Handler messages are delivered on the looper of the thread that created
 * the instance.
 */
package com.pridarel.game.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pridarel.game.PridaRel;
import com.pridarel.game.model.Constants;
import com.pridarel.game.util.SignUtils;
import com.pridarel.game.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class Alipay extends Handler implements PayManager.IPayAPI
{
	
	public void getSDKVersion()
	{
	}

	@Override
	public void onPayOrderIdResult(PayBean pay_bean)
	{
		
		 // 订单
		 HashMap<String, String> params = pay_bean.getPayParams();
		 // The server sends total_fee in hundredths, so "1500" becomes 15.0 here. A missing or
		 // non-numeric value throws before any signing is done.
		 float price = Float.valueOf(params.get("total_fee")) / 100.0f;
         // The signature covers exactly this string, so getOrderInfo output must not be changed
         // after signing.
         String orderInfo = getOrderInfo(params.get("subject"), params.get("body"), String.valueOf(price), pay_bean.getOrderId(), pay_bean.getNotifyUrl());

         // 对订单做RSA 签名
         String sign = SignUtils.sign(orderInfo, Constants.getConstantsById(Constants.Id.ALIPAY_RSA_PRIVATE,0));
         // Only the signature is URL-encoded; the order fields stay as they are so the signed text
         // matches what is sent.
         try {
             // 仅需对sign 做URL编码
             sign = URLEncoder.encode(sign, "UTF-8");
         } catch (UnsupportedEncodingException e) {
             // If encoding fails, the raw signature is sent as it is.
             e.printStackTrace();
         }

         // 完整的符合支付宝参数规范的订单信息
         final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + "sign_type=\"RSA\"";

         // PayTask.pay blocks while the Alipay UI runs, which is why it is called off the caller's
         // thread.
         Runnable payRunnable = new Runnable() {

             @Override
             public void run() {
                 // 构造PayTask 对象
                 PayTask alipay = new PayTask(PridaRel.getInstance());
                 // 调用支付接口
                 Message msg = new Message();
                 String result = alipay.pay(payInfo, true);
                 // what = 1 marks a completed pay call; handleMessage treats what = 0 as a failure
                 // to launch.
                 msg.what = 1;
                 msg.obj = result;
                 // Queues the result on this Handler, so handleMessage runs on the Handler's
                 // looper thread, not on the worker thread.
                 sendMessage(msg);
             }
         };

         // 必须异步调用
         Thread payThread = new Thread(payRunnable);
         payThread.start();
	}

	/**
     * create the order info. 创建订单信息
     *
     */
    public  String getOrderInfo(String subject, String body, String price,String userOrderId,String notify_url) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + Constants.getConstantsById(Constants.Id.ALIPAY_PARTNER_ID,0) + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + Constants.getConstantsById(Constants.Id.ALIPAY_SELLER,0) + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + userOrderId + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and joined with &, for example
        // partner="…"&seller_id="…"&out_trade_no="…".
        return orderInfo;
    }

    @Override
	public void handleMessage(Message msg) {
			 if(msg.what == 0){
				 ToastUtil.showToast(PridaRel.getContext(), "启动支付宝失败！");
				 return;
			 }
			
			 
	         // msg.obj is the raw string returned by PayTask.pay; AliPayResult extracts the status
	         // code from it.
	         AliPayResult payResult = new AliPayResult((String) msg.obj);
		       
	         String resultStatus = payResult.getResultStatus();
	         
	         // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
	         if (TextUtils.equals(resultStatus, "9000")) {
	             ToastUtil.showToast(PridaRel.getContext(), "支付成功");
	         } else {
	             // 判断resultStatus 为非“9000”则代表可能支付失败
	             // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
	             if (TextUtils.equals(resultStatus, "8000")) {
	            	 ToastUtil.showToast(PridaRel.getContext(), "支付结果确认中");
	             } else {
	                 // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
	            	 ToastUtil.showToast(PridaRel.getContext(), "支付失败");
	             }
	         }
	}

}
