/*
 * Hosts the Cocos2d-x game as its Android activity and offers static methods that the native game
 * core calls. Most of these reach the activity through smContext, which onCreate sets. Native
 * methods carry results back into the core: battery level, a 0 to 4 signal bucket, download
 * progress, web view events and share replies. Web pages, link shares and APK downloads are posted
 * to the UI thread, while sendResult posts login results to the GL thread. Lifecycle calls are
 * forwarded to YSDKApi, and the battery receiver is registered in onResume and unregistered in
 * onPause.
 */
package com.pridarel.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.library.R;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.pridarel.game.util.AvatarUtil;
import com.pridarel.game.util.ImageUtil;
import com.pridarel.game.util.ShortcutUtil;
import com.pridarel.game.util.ToastUtil;
import com.pridarel.game.util.WXShareUtil;
import com.pridarel.game.ysdk.YSDKNative;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PridaRel extends Cocos2dxActivity{
	/**
	 * Set in onCreate and read by the static entry points that need a Context or the UI thread; it
	 * holds the most recently created activity.
	 */
	private static PridaRel smContext;
	/** The phone state listeners of getDbm and GetSignal, removed again in onDestroy. */
	private PhoneStateListener mDbmListener, mSignalListener;
	/**
	 * Share helper created in onCreate; the share entry points use it directly, so they depend on
	 * onCreate having run first.
	 */
	private static WXShareUtil apiUtil;
	/**
	 * Fires one minute after homeStart posts it and reports a home timeout to the core. run checks
	 * the static field rather than itself, so once homeTimeCancle nulls the field, a run that is
	 * already queued skips the callback.
	 */
	static Runnable homeRunnable=new Runnable() {
		
		@Override
		public void run() {
			if(homeRunnable!=null)
				PridaRel.homeTimeOutConnect();
		}
	};
	/**
	 * Request codes that tell onActivityResult whether a result came from the camera, the gallery
	 * picker or the crop step.
	 */
	public static final int REQ_CODER_CAMERA = 12, REQ_CODER_DCIM = 13,REQ_CODER_CROP = 14;
	public static native void DBMCallBack(int dbmtype);
	public static native void batteryCallBack(float value);
	public static native void UpdateDownSchedule(int nPointToUpdateScheduleMgr, int schedule, int total);
	public static native void homeTimeOutConnect();
	public static native boolean onNotifyOpenUrlStart(int requestId,String url);
	public static native boolean onNotifyOpenUrlError(int requestId,String error);
	public static native void onNotifyOpenUrlComplete(int requestId);
	public static native void OnWxShareReply(int type);
	private static final String TAG = PridaRel.class.getSimpleName();
	/**
	 * Returns true when external storage is mounted; otherwise it shows a toast asking for a
	 * storage card and returns false.
	 */
	public static final boolean checkSDcard(){
		boolean bExists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ;
		if(!bExists){
			ToastUtil.showToast(smContext, "请插入手机存储卡再使用本功能");
		}
		return bExists;
	}

	/**
	 * Opens the gallery picker; the chosen image's Uri comes back to onActivityResult under
	 * REQ_CODER_DCIM and goes on to the crop step.
	 */
	private static void chosePic() {
		Intent i = new Intent(Intent.ACTION_PICK,	MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		smContext.startActivityForResult(i, REQ_CODER_DCIM);
	}

	public static void CloseWebView() {
		smContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebViewLayout.dismiss();
			}
		});
	}


	public static void destroyWeb() {
		smContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				removeWebView();
			}
		});
	}
	/**
	 * Hands the download to UpdateHelper on the UI thread, passing nPointToLoginUIScene through
	 * unchanged.
	 */
	public static void DownloadApp(final int nPointToLoginUIScene,final String strUrl,final String apkFileName) {
		smContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UpdateHelper.startDownloadApk(getContext(), strUrl, apkFileName, nPointToLoginUIScene);
			}
		});
	}
	
	/**
	 * Joins, in this order, the telephony device id, the build serial and the secure Android ID.
	 * Each is skipped when it is empty, and the serial is also skipped when it is "unknown", the
	 * Android ID when it equals one fixed value. Only when all three give nothing does the Wi-Fi
	 * MAC address become the result; if that is empty too, the empty string is returned.
	 */
	public static String GetDeviceCode(){
		String strRet = "";
		TelephonyManager tm = (TelephonyManager) smContext.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		if(!TextUtils.isEmpty(id)) {
			strRet += id;
		}

		id = Build.SERIAL;
		if(!TextUtils.isEmpty(id) && !"unknown".equals(id)) {
			strRet += id;
		}

		id = Settings.Secure.getString(smContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(!TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)) {
			strRet += id;
		}

		if(TextUtils.isEmpty(strRet)) {
			WifiManager wifi = (WifiManager) smContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			id = info.getMacAddress();
			if(!TextUtils.isEmpty(id)) {
				strRet = id;
			}
		}
		return strRet;
	}
	
	public static String GetDeviceUserName(){
		return Build.MODEL;
	}
	
	/**
	 * Returns the path of a jxGameSnap/ folder on external storage and creates the folder if it is
	 * absent. Mounted storage uses the canonical path; if resolving that path throws, path stays
	 * empty and the empty string is returned. Unmounted storage uses the absolute path instead.
	 */
	public static Object getExternalSdCardPath() {
		String path = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			try {
				path = Environment.getExternalStorageDirectory().getCanonicalPath()
						+ File.separator + "jxGameSnap/";
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "jxGameSnap/";

		}
		File file = new File(path);
			if (!file.exists())
				file.mkdir();
			return path;
	}
	
	public static PridaRel getInstance()
	{
		return smContext;
	}

	public static void getPhoneState() {
		
	}
	
	/**
	 * Posts homeRunnable on the main looper with a 60,000 ms delay; each call queues one more run.
	 */
	public static void homeStart() {
		new Handler(Looper.getMainLooper()).postDelayed(homeRunnable, 60 * 1000);
	}
	
	/**
	 * Only clears the field; a run already queued stays queued but finds the field null and does
	 * nothing.
	 */
	public static void homeTimeCancle() {
		if(homeRunnable!=null){
			homeRunnable=null;
		}
	}
	/**
	 * Starts a VIEW intent for the parsed URL on the calling thread and lets the system choose the
	 * app that handles it.
	 */
	public static void OpenBrowser(final String strUrl) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(strUrl);
		intent.setData(content_url);
		smContext.startActivity(intent);
	}

	/**
	 * The native caller's nLeft is passed as the dialog's mode, which it ignores, and nPointWebView
	 * as its web view reference; nTop, nWidth and nHeight are unused.
	 */
	public static void openUrl(final int nPointWebView, final String strUrl,final int nLeft,final int nTop,final int nWidth,final int nHeight) {
		smContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebViewLayout.showWebViewDlg(smContext, strUrl, nLeft, nPointWebView);
			}
		});
	}
	
	private static void removeWebView(){
		WebViewLayout.dismiss();
	}

	/**
	 * Runs on the UI thread, where SendImgToWX can show its toasts; apiUtil is set in onCreate.
	 */
	public static void sendScreenShootToWX(final String path) {
		smContext.runOnUiThread(new Runnable() {
		@Override
			public void run() {
				apiUtil.SendImgToWX(path,1);
			}
		});
	}

	/**
	 * Runs on a new background thread with scene fixed at 0, unlike WXSendLinkContent, which runs
	 * on the UI thread with a scene the caller chooses.
	 */
	public static void sendToFriend(final String title, final String content,final String link) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				apiUtil.sendToFriend(title, content,link, 0);
			}
		}).start();
	}

	public static void WXSendLinkContent(final String title, final String content,final String link,final int scene) {
		smContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				apiUtil.SendToWX(title, content,link, scene);
			}
		});
	}

	public static void WXShareInGameFromDdzh(final String strImgPath) {
	}
	
	/**
	 * Registers a PhoneStateMonitor for signal strength and service state, so that each signal
	 * change ends in DBMCallBack; the listener is kept so onDestroy can remove it.
	 */
	public void getDbm() {
		TelephonyManager tel;
		tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mDbmListener = new PhoneStateMonitor();
		tel.listen(mDbmListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
				| PhoneStateListener.LISTEN_SERVICE_STATE);
	}

	/**
	 * Maps the SIM operator code by prefix to one of three operator labels, or to an unknown
	 * label. The context argument is unused, and the result is null only when the code is null.
	 * PhoneStateMonitor calls this on every signal update.
	 */
	public String getOpraterName(Context context) {
		String ProvidersName = null;
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSimOperator();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))

			{
				ProvidersName = "中国移动";
			} else if (imsi.startsWith("46001")) {
				ProvidersName = "中国联通";
			} else if (imsi.startsWith("46003")) {
				ProvidersName = "中国电信";
			} else {
				ProvidersName = "未知运营商";
			}
		}

		return ProvidersName; // 返回 运营商 或 未知运营商
	}

	/**
	 * The listener only calls the superclass and prints an empty line; onDestroy removes it
	 * together with mDbmListener.
	 */
	private void GetSignal() {
		TelephonyManager tel;
		tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mSignalListener = new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				System.out.println();
			}

		};
		tel.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
				| PhoneStateListener.LISTEN_SERVICE_STATE);
	}

	/**
	 * Returns the top edge, in pixels, of the window's visible display frame.
	 */
	public int getwidth(){
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	private void log(String message){
		Log.d(TAG, message);
	}
	
	static {
		// Runs when the class loads, so the gamecore library is loaded and the native methods are
		// bound before any of them is called.
		System.loadLibrary("gamecore");
	}
	
	/**
	 * Handles ACTION_BATTERY_CHANGED while it is registered, between onResume and onPause, and
	 * passes the raw level extra (0 if it is missing) to the core as a float. The scale extra is
	 * not read.
	 */
	static BroadcastReceiver mBatInfoReceiver=new BroadcastReceiver() {    
	    
        @Override    
        public void onReceive(Context arg0, Intent intent) {    
            int level = intent.getIntExtra("level", 0);
        	batteryCallBack(level);    
        }    
    };
    
	/**
	 * Reports a bucket from 0 to 4 to native code. It reads CDMA dBm when the operator label is
	 * China Telecom, otherwise it turns GSM ASU into dBm; ASU 99 (unknown) counts as no signal.
	 */
	public class PhoneStateMonitor extends PhoneStateListener{
		public PhoneStateMonitor(){
			
		}
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			int dbmLevel = 0;
			int strength = 0;
			if ("中国电信".equals(getOpraterName(smContext))) {
				dbmLevel = signalStrength.getCdmaDbm();
			} else {
				strength = signalStrength.getGsmSignalStrength();
				// Example: ASU 10 gives 2 * 10 - 113 = -93 dBm, and ASU 99 maps to -113.
				dbmLevel = (strength == 99) ? -113 : (2 * strength - 113);
			}

			// The thresholds are strict: -93 is above -95 but not above -92, so it becomes 2;
			// exactly -90 falls to 3, and -98 or lower gives 0.
			if (dbmLevel > -90) {
				dbmLevel = 4;
			} else if (dbmLevel > -92) {
				dbmLevel = 3;
			} else if (dbmLevel > -95) {
				dbmLevel = 2;
			} else if (dbmLevel > -98) {
				dbmLevel = 1;
			} else {
				dbmLevel = 0;
			}
			
			DBMCallBack(dbmLevel);
		
		}

	}
	
	/**
	 * Asks a crop activity for a 1:1 crop scaled to 120 x 120 and returned as a bitmap in the
	 * "data" extra, which onActivityResult reads under REQ_CODER_CROP.
	 */
	private void startCropActivity(Uri uri) {
		Log.e("startPhotoZoomActivity", uri.getPath());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, REQ_CODER_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The camera branch crops only a capture that was not cancelled. Exceptions are
			// swallowed, so the super and YSDK calls always run.
			if (requestCode == REQ_CODER_CROP && data != null && data.getExtras() != null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				// Uploads the cropped bitmap to the URL that GameWebView currently holds.
				AvatarUtil.uploadAvatar(photo, GameWebView.getuploadUrl());
			} else if (requestCode == REQ_CODER_CAMERA && resultCode == RESULT_OK) {
				// The file at AvatarUtil.getPhotoPath is cropped, not the result intent's data;
				// its rotation is reset to zero first.
				Uri uri = Uri.fromFile(new File(AvatarUtil.getPhotoPath(smContext)));
				ImageUtil.setPictureDegreeZero(uri.getPath());
				startCropActivity(uri);
			} else if (requestCode == REQ_CODER_DCIM && data != null) {	
				startCropActivity(data.getData());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a toast and finishes when the SIM operator name, the brand and the model all match
	 * emulator defaults. finish does not stop onCreate, so the rest of onCreate still runs
	 * afterwards.
	 */
	public void checkPhoneInfo() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String mtyb = Build.BRAND; //手机品牌
		String mtype = Build.MODEL; //手机型号
		String  serviceName = tm.getSimOperatorName();
		//模拟器检测
		if (("Android".equals(serviceName)) && mtyb.equals("generic") && mtype.equals("sdk")) {
			ToastUtil.showToast(this,"avd mode not support");
			finish();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.log("onCreate");
		checkPhoneInfo();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		YSDKApi.onCreate(this);
		// initial the YSDK_Native interface
		YSDKNative.setActivity(this);
		YSDKApi.handleIntent(getIntent());
		// Assigned before the share helper and the listeners are created; PhoneStateMonitor reads
		// smContext whenever a signal update arrives.
		smContext = this;
		// Runs on every onCreate and uses the app name from the YSDK library's resources and the
		// icon from the game's resources.
		ShortcutUtil.createShortcut(this, PridaRel.class, getString(R.string.app_name), com.tencent.tmgp.pridarel.nbmaj.R.drawable.icon);
		apiUtil = WXShareUtil.getInstance(this);
		GetSignal();
		getDbm();
		
	}

	/**
	 * Places the GL surface alone in a vertical LinearLayout.
	 */
	public LinearLayout onCreateLayout(Cocos2dxGLSurfaceView surfaceView)
	{
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(surfaceView);
		this.log("onCreateLayout");
		return layout;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView()
	{
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		this.log("onCreateView");
		return glSurfaceView;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		YSDKApi.onPause(this);
		this.log("onPause");
		// Pairs with the registration in onResume, so the receiver is registered only while the
		// activity is in the foreground.
		unregisterReceiver(mBatInfoReceiver); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		YSDKApi.onResume(this);
		this.log("onResume");
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));   
	}

	@Override
	protected void onStop() {
		super.onStop();
		YSDKApi.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YSDKApi.onDestroy(this);
		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Stops both phone state listeners that onCreate registered.
		tel.listen(mDbmListener, PhoneStateListener.LISTEN_NONE);
		tel.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YSDKApi.onRestart(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.log("onNewIntent");
		YSDKApi.handleIntent(intent);
	}
	
	
	/**
	 * Reads the stored YSDK login record on the UI thread; a nonzero ret logs the user out,
	 * otherwise refeshtimeStamp is called, and its body is empty.
	 */
	public void letUserLogin(){
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.e(TAG, "letUserLogin");
				UserLoginRet userloginret = new UserLoginRet();
				YSDKApi.getLoginRecord(userloginret);
				if(userloginret.ret != 0)
					letUserLogout(); 
				else {
					refeshtimeStamp();
				}
			}
		});
	}

	public void letUserLogout(){
		this.runOnUiThread(new Runnable() {
			public void run() {
				Log.e(TAG, "letUserLogout");
				YSDKApi.logout();
			}
		});
	}
	
	public void refeshtimeStamp() {
	}


	public void startWaiting(){
		this.runOnUiThread(new Runnable() {
			public void run() {
				Log.e(TAG, "startWaiting");
			}
		});
	}
	
	public void stopWaiting(){
		this.runOnUiThread(new Runnable() {
			public void run() {
				Log.e(TAG, "stopWaiting----");
			}
		});
	}
	
	/**
	 * Runs on the calling thread and returns the stored login's platform only when its flag is 0,
	 * otherwise None.
	 */
	public ePlatform getPlatform() {
		Log.e(TAG, "getPlatform");
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		if(ret.flag == 0) {
			return ePlatform.getEnum(ret.platform);
		} else {
			return ePlatform.None;
		}
	}
	/**
	 * Posts the result to the GL thread, where YSDKNative.loginGame receives it.
	 */
	public void sendResult(final String result) {
		Log.e(TAG, "sendResult----");
		this.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				YSDKNative.loginGame(result);
			}
		});
	}

}
