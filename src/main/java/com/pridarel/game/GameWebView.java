/*
 * A WebView subclass that loads pages for the native game side and reports each navigation to
 * native code through PridaRel, using an int reference given to loadUrl(String,int). Page scripts
 * reach an "android" bridge object to set top-bar titles and a one-shot back URL, to pass URLs to
 * native code, or to open an avatar picker. Link clicks are checked on the Cocos2d-x GL thread,
 * and approved URLs are loaded back on the thread that handled the click through a Handler. Load
 * progress is shown on an optional ProgressBar and on the hosting Activity's window progress.
 */
package com.pridarel.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pridarel.game.model.Constants;
import com.pridarel.game.util.AvatarUtil;
import com.pridarel.game.util.DialogUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class GameWebView  extends WebView {

	/**
	 * Both clients are field initializers, so they already exist when the constructor calls init
	 * and attaches them.
	 */
	private WebViewClientBase mWebViewClientBase= new WebViewClientBase();

	
	private WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();
	private Context mContext;
	private ProgressBar progressBar;
	/**
	 * Static, so the URL from the latest uploadAvatar call is shared by every instance and can be
	 * read through getuploadUrl without holding a view.
	 */
	private static String uploadUrl;
	/**
	 * One-shot back target supplied by page script; doGoback loads it once and clears it.
	 */
	private String goBackUrl;
	/**
	 * Native reference passed to every PridaRel notification; it stays 0 until loadUrl(String,int)
	 * is first called.
	 */
	private int  mCPPPointerRef;
	private JSListener jsCallBack;
	public interface JSListener{
		void onJsCallBack(String head_title , String ext_title , String ext_url);
	}
	/**
	 * 用于JS与cocos++交互 ， 通知头部按钮事件
	 * @param listener
	 */
	public void setOnJsListener(JSListener listener){
				jsCallBack = listener;
	}
	
	/**
	 * 加载ProgressBar
	 * @param progressBar
	 */
	public void setProgressBar(ProgressBar progressBar){
		this.progressBar = progressBar;
	}
	
	/**
	 * Null-safe because a ProgressBar is optional and may never be set.
	 */
	private void setProgressVisibility(int visibility){
		if(null != progressBar){
			progressBar.setVisibility(visibility);
		}
	}
	public static String getuploadUrl(){
		return uploadUrl;
	}
	
	
	public  GameWebView(Context context ,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	    // In the layout editor, init is skipped, so no settings, bridge or clients are set up
	    // there.
	    if(!isInEditMode()){
			init(context);
			goBackUrl = null;
	    }
	}
	
	/**
	 * WebView的JS交互事件 
	 */
	public class JSObject{
		
		/**
		 * Expects string keys "back" and "title" and an object "menus" with "title" and "url". For
		 * example, {"back":"a","title":"t","menus":{"title":"m","url":"u"}} sets goBackUrl to "a"
		 * and calls the listener with ("t","m","u"). A missing key throws JSONException, which is
		 * only printed. goBackUrl is assigned first, so it can change even when the listener is
		 * never reached.
		 */
		public void callbackTopBar(String json_str){
			try {
				JSONObject jso = new JSONObject(json_str);
				goBackUrl  = jso.getString("back");  
				String hd_title = jso.getString("title");
				JSONObject jso_menu =  jso.getJSONObject("menus");
				String ext_title = jso_menu.getString("title");
				String ext_url = jso_menu.getString("url");
				if(null != jsCallBack){
					jsCallBack.onJsCallBack(hd_title , ext_title , ext_url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Passes the URL to native code and ignores the boolean result.
		 */
		public void callback(String url){
			PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url);
		}
		
		/**
		 * The URL is stored statically before the dialog opens, so code that handles the camera or
		 * gallery result can fetch it with getuploadUrl.
		 */
		public void uploadAvatar(String url){
			uploadUrl = url;
			openSelectAvatarDialog(url);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init(Context context){
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持JS
		webSettings.setSupportZoom(true);		
		webSettings.setBlockNetworkImage(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		// Skips the cache, so every load goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);	
		// Appends Constants.WEB_USER_AGENT to the stock agent instead of replacing it.
		webSettings.setUserAgentString(webSettings.getUserAgentString()+
				Constants.WEB_USER_AGENT);
		
		// Downloads are not handled in the view; the URL is handed to whichever app answers
		// ACTION_VIEW.
		this.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				mContext.startActivity(intent);
			}
		});
		
		// Exposes JSObject to page scripts as window.android.
		this.addJavascriptInterface(new JSObject(), "android");
		this.setWebViewClient(mWebViewClientBase);
		this.setWebChromeClient(mWebChromeClientBase);
		
		
		// WebView.onResume exists only from API 11, hence the version guard and the @TargetApi
		// annotation.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			this.onResume();
		}
	}
	
	
	public void loadUrl(String url , int CPPPointerRef){
		// Stored before loading, so the onPageStarted callback for this load already reports under
		// the new reference.
		mCPPPointerRef = CPPPointerRef;
		setProgressVisibility(View.VISIBLE);
		loadUrl(url);
	}
	
	/**
	 * Returns true when a script-supplied back URL was loaded, and false to let the caller handle
	 * back itself. Clearing the URL makes a second back press fall through.
	 */
	public boolean doGoback(){
		if(!TextUtils.isEmpty(goBackUrl)){
			loadUrl(goBackUrl);
			goBackUrl = null;
			return true;
		}else{
			return false;
		}
		
	}

	public String getUploadUrl(){
		return uploadUrl;
	}
	
	
	/**
	 * 上传头像功能 _ dialog
	 * @param uploadUrl
	 */
	protected void openSelectAvatarDialog(final String uploadUrl){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		
		// Item index 0 opens the camera and index 1 opens the gallery, matching the whichButton
		// checks below.
		CharSequence[] items = {"拍照" , "相册"};
		alert.setItems(items,new  DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				AvatarUtil au= new AvatarUtil(mContext);
				if(whichButton == 0){
					au.openCamera();
				}else if(whichButton == 1){
					au.openDCIM();
				}

			}
		});
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	
	}
	
			
	private class WebViewClientBase extends WebViewClient{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// about: pages start without showing the progress bar.
			if(!url.startsWith("about:")){
				setProgressVisibility(View.VISIBLE);
			}
			// Native code can veto any page start; a false result stops the load and hides the
			// progress bar.
			if(!PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url)){
				view.stopLoading();
				setProgressVisibility(View.GONE);
			}
		}

		@SuppressLint("HandlerLeak")
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			//加载数据异步处理
			final Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					view.loadUrl(url);
				};
			};
			// The native check runs on the GL thread, and true is always returned, so the WebView
			// never loads the URL itself. The URL loads only if native code approves and it is not
			// a share action URL; share URLs still reach native code but are never loaded.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
            {
                public void run()
                {
                	if(PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url)
                			&& !url.startsWith("pridarel://action?do=share&to=")){
                		handler.sendEmptyMessage(0);
                	}
                }
            });
            return true;	
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			setProgressVisibility(View.GONE);
			// onNotifyOpenUrlStart is called again as a filter, so completion is only reported for
			// URLs that native code accepts.
			if(PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, url)){
				PridaRel.onNotifyOpenUrlComplete(mCPPPointerRef);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			setProgressVisibility(View.GONE);
			// The same filter applies to errors: the description reaches native code only for
			// accepted URLs.
			if(PridaRel.onNotifyOpenUrlStart(mCPPPointerRef, failingUrl)){
				PridaRel.onNotifyOpenUrlError(mCPPPointerRef,description);
			}
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
		
		
		
	}
	
	
	
	/**
	 *    WenView 交互 WebChromeClient 
	 */
	private class WebChromeClientBase extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress is 0-100, the window's progress 0-10000
			((Activity)mContext).setProgress(newProgress * 100);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The result is confirmed at once, so the page script continues without waiting, and
			// the message then appears in the app's own dialog. Returning true suppresses the
			// WebView's default dialog.
			result.confirm();
			DialogUtil.showAlertDialog(mContext, "提示", message);
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url,
				boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
		
		
	}
}
