/*
 * Requests an order from a server URL on a background task and routes the parsed result. State 0
 * goes to the given payment listener. State 100 shows the server's message in a dialog. State -1
 * is retried, and anything else shows an error toast. A loading dialog is shown before each
 * attempt and hidden after it. Only one request's URL, params and listener are held at a time.
 */
package com.pridarel.game.pay;

import android.os.AsyncTask;

import com.pridarel.game.PridaRel;
import com.pridarel.game.util.DialogUtil;
import com.pridarel.game.util.NativeHttpUtil;
import com.pridarel.game.util.ToastUtil;

import java.util.HashMap;

public class PayManager
{
    public final static int PAY_RESULT_WAITING = 0x1;

    public final static int None = -1;


    private IPayAPI _listener = null;
    /**
     * Counts retries for the current request. It is reset in requestOrder and raised by each
     * retry.
     */
    private int _ARQCount;

    private String orderUrl;
    private HashMap<String, String> payParams;

    /**
     * Static and shared across instances; nothing else in this class reads it.
     */
    private static int flag = -1;

    public interface IPayAPI{
        public void onPayOrderIdResult( PayBean pay_bean);
    }

    public void requestOrder(String url, HashMap<String, String> params, IPayAPI listener ) {
        this.orderUrl = url;
        this._listener = listener;
        this.payParams = params;

        new OrderAsyncTask().execute();


        // Resetting after execute works because onPostExecute, which reads the count, runs later
        // on the main thread.
        _ARQCount = 0;
    }


    private class OrderAsyncTask extends AsyncTask<Void, Void, PayBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoading(PridaRel.getContext(), "处理中...");
        }

        @Override
        protected PayBean doInBackground(Void... params) {
            // Runs off the main thread. Any reply, empty or not, is handed to PayBean.create.
            String json_str = NativeHttpUtil.get(orderUrl);
            return  PayBean.create(json_str, payParams);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(PayBean result) {
            super.onPostExecute(result);

            if( result.getState() == 0) {

                if ( _listener != null )
                    _listener.onPayOrderIdResult( result);

            }else{

                if( result.getState() == 100 ){
                    DialogUtil.showAlertDialog(PridaRel.getContext(), "支付通知", result.getMsg());
                }else{
                    // 请求失败时最多重试3次
                    if (result.getState() == -1 && _ARQCount < 3) {
                        _ARQCount++;
                        new OrderAsyncTask().execute();
                    } else {
                        if( result.getState() == -1 )
                            ToastUtil.showToast(PridaRel.getContext(), "网络超时，请重试！");
                        else
                            ToastUtil.showToast(PridaRel.getContext(), "生成订单失败 ：Code=" + result.getState() + ",Msg= " + result.getMsg());
                    }
                }

            }

            DialogUtil.hideLoading();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    public static int getFlag() {
        return flag;
    }

    public static void setFlag(int flag) {
        PayManager.flag = flag;
    }
}
