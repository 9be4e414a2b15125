/*
 * Static bridge between the native game code and Android. Native code calls these methods to
 * record audio, start WeChat login and sharing, show toasts and loading dialogs, change
 * orientation, install updates and start payments, and results go back through the native methods.
 * Work on views and dialogs is posted to the UI thread of the PridaRel activity, while calls into
 * native code are posted to its GL thread with runOnGLThread. stopRecord and showToast run on the
 * caller's thread, and doReopenRequest starts its own thread so its HTTP call blocks neither the
 * UI nor the GL thread.
 */
package com.pridarel.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.pridarel.game.model.Constants;
import com.pridarel.game.pay.MidasPay;
import com.pridarel.game.pay.PayBean;
import com.pridarel.game.pay.PayManager;
import com.pridarel.game.util.DialogUtil;
import com.pridarel.game.util.NativeHttpUtil;
import com.pridarel.game.util.ToastUtil;
import com.pridarel.game.util.WXShareUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameJNI {

    private static long  lastPayClickTime = 0L;

    //回调游戏支付结果
    public static void onPayResult(final int pay_type, final boolean status, final String order_id){
    	PridaRel.getInstance().runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				nativeOnPayResult(status, order_id);
			}
		});
		
	}

    /**
     * Recording starts on the UI thread while stopRecord runs on the calling thread; AudioHelper's
     * synchronized methods keep the two from overlapping.
     */
    public static void startRecord(final String filename){
        PridaRel.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioHelper.startRecord(filename);
            }
        });

    }

    public static void stopRecord(){
        AudioHelper.stopRecord();
    }

    /**
     * Reads the device id from the telephony service, a call that needs the phone-state permission
     * on Android.
     */
    public static String GetDeviceId(){
        TelephonyManager tm = (TelephonyManager) PridaRel.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    private static native void nativeOnPayResult(boolean status, String orderId);

    private static native void nativePullWXToken(String code);
    /**
     * Returns the jxGameSnap/ folder under external storage, creating it if absent: the canonical
     * path when storage is mounted, the absolute path otherwise. If getCanonicalPath throws, path
     * stays empty and that empty string is returned. mkdir creates only the last folder in the
     * path.
     */
    public static Object getExternalDirectory(){
		String path = "";
        if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				path = Environment.getExternalStorageDirectory()
						.getCanonicalPath() + File.separator +"jxGameSnap/";
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			path = Environment.getExternalStorageDirectory() .getAbsolutePath() + File.separator +"jxGameSnap/";
		}
        File file= new File(path);
        if(!file.exists()){
        	file.mkdir();
        }
        Log.e("path",path);
		return path;
    }
    /**
     * The WeChat authorization code is handed to native code on the GL thread.
     */
    public static void pullWXTokenByCode(final String code){
        PridaRel.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativePullWXToken(code);
            }
        });
    }

    public static void callWXLogin(){
        PridaRel.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a WXShareUtil with the open-platform app id at index 0 from Constants and
                // sends an authorization request from the UI thread.
                new WXShareUtil(PridaRel.getInstance(),Constants.getConstantsById(Constants.Id.WX_APP_ID_OPEN,0)).SendAuthReq();
            }
        });
    }

    public static void doInstallApk(String filePath){

        UpdateHelper.installApk(Cocos2dxActivity.getContext(), new File(filePath));
    }

    /**
     * Runs the GET on a new thread, keeping network work off the UI and GL threads; nothing is
     * done with the result of NativeHttpUtil.get.
     */
    public static void doReopenRequest(final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                NativeHttpUtil.get(url);
            }
        }).start();

    }

    public static void setScreenOrientation(final int orientation) {
        final Activity activity = PridaRel.getInstance();

        // The requested orientation is set on the calling thread; only the window flag changes are
        // posted to the UI thread.
        activity.setRequestedOrientation(orientation);

        activity.runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                // Portrait drops fullscreen and, on API 19 and up, makes the status bar
                // translucent; every other value turns fullscreen on.
                if(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {
                    activity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                } else {
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                }
            }
        });
    }
    public static void sendImageToWX(final String imagePath,final int scene){
        PridaRel.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WXShareUtil.getInstance(PridaRel.getInstance()).SendImgToWX(imagePath , scene);
            }
        });
    }
    public static void showToast(String str){
        ToastUtil.showToastS(PridaRel.getInstance(),str);
    }

    public static void showLoading(final String str){
         PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.showLoading(PridaRel.getContext(),str);
			}
		});
    }

    public static void hideLoading(){
         PridaRel.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtil.hideLoading();
				// When PayManager's flag is 1 the success toast shows and the flag is set to -1,
				// so a later hideLoading does not show it again.
				if(PayManager.getFlag() == 1){
					PayManager.setFlag(-1);
					ToastUtil.showToast(PridaRel.getContext(),"支付成功!");
				}
			}
		});
    }

    public static native String nativeGetConstants(int type,int index);

    /**
     * Parses the order JSON into a PayBean on the UI thread. State 0 with payType 6 hands the bean
     * to a new MidasPay, and state 100 shows the bean's message in an alert. Any other state or
     * pay type does nothing.
     */
    public static void doPayByOrder(final String json_str, final int payType, final HashMap<String, String> params){
        PridaRel.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayBean pay_bean = PayBean.create(json_str, params);
                if(pay_bean.getState()==0){
                    switch (payType){
                        case 6:{
                        	MidasPay midasPay = new MidasPay();
                        	midasPay.onPayOrderIdResult(pay_bean);
                        	break;
                        }
                    }
                }else if(pay_bean.getState()==100){
                	DialogUtil.showAlertDialog(PridaRel.getContext(), "支付通知", pay_bean.getMsg());
                }
            };
        });
    }

    public static void doPay(final String url,final int payType,final HashMap<String,String> params){
        Log.e("requrl", url);
        PridaRel.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Rejects a click within 2000 ms of the previous one and restarts the window, so
            	// steady clicking stays blocked. For example, with clicks at 0, 1500 and 3000 ms,
            	// the first proceeds and the other two are rejected, because each comes under 2000
            	// ms after the one before.
            	if((System.currentTimeMillis() - lastPayClickTime) < 2000){
            		lastPayClickTime = System.currentTimeMillis();
            		ToastUtil.showToast(PridaRel.getContext(), "提示：连续点击了多次");
            		
            	}else{
            		// remember this click so a quick repeat is caught above
            		lastPayClickTime = System.currentTimeMillis();
            		PayManager pm = new PayManager();
	                // Only payType 6 requests an order, through PayManager with a new MidasPay;
	                // any other type still counts as a click but starts nothing.
	                switch (payType){
	                    case 6:{
	                    	MidasPay midasPay = new MidasPay();
	                    	pm.requestOrder(url, params, midasPay);
	                    	break;
	                    }

	                }
            	}
            }
        });
    }

}
