/*
 * Shows web pages over the game in a full-height dialog that holds a GameWebView, a title and an
 * optional extra-link button. One instance is created on the first showWebViewDlg call and reused
 * for later pages. Page scripts report the title and extra link through the JS listener, which
 * updates the header on the UI thread. Back navigation goes through the web view's history first;
 * only when none is left does the dialog close, and nativeWebViewClosed tells the core. Dismissing
 * the dialog blanks the page and clears its history.
 */
package com.pridarel.game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tmgp.pridarel.nbmaj.R;
import com.pridarel.game.util.DimensUtil;

public class WebViewLayout extends LinearLayout {
	public native void nativeWebViewClosed();
	private GameWebView _gameWebView;
	
	private Button _btnBack, _btnExtContent;
	private TextView _txtTitle;
		
	private Context _context;
	private Dialog _dialog;

	/**
	 * Target of the extra button, set only when the page reports both content and a URL; it keeps
	 * its last value after the button is hidden.
	 */
	private String _extUrl;
	/**
	 * Shared instance created on the first showWebViewDlg call and never cleared, so the first
	 * context is the one kept.
	 */
	private static WebViewLayout _instance;

	public WebViewLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.webview, this, true);
		
		this._context = context;
		// In the layout editor only the inflation happens; the views and the dialog are wired only
		// at run time.
		if(!isInEditMode()) {
			_btnBack = (Button)findViewById(R.id.webview_btn_back);
			_btnBack.setOnClickListener(new BackButtonListener());
			_txtTitle = (TextView)findViewById(R.id.webview_title);
			_btnExtContent = (Button) findViewById(R.id.webview_btn_ext);
			_btnExtContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Loads the URL the page last reported and shows the loading title with the
					// button hidden until the next JS callback updates them.
					if(!TextUtils.isEmpty(_extUrl)) {
						_txtTitle.setText("加载中...");
						_btnExtContent.setVisibility(View.GONE);
						_gameWebView.loadUrl(_extUrl);
					}
				}
			});
			_btnExtContent.setVisibility(View.GONE);
			_gameWebView = (GameWebView)findViewById(R.id.gameWebView);
			ProgressBar progBar = (ProgressBar)findViewById(R.id.webview_progress);
			_gameWebView.setProgressBar(progBar);
			
			_gameWebView.setOnJsListener(new GameWebView.JSListener() {
				@Override
				public void onJsCallBack(final String hd_title,
						final String extContent, final String extUrl) {
					// Views may be touched only on the UI thread, so the updates are posted
					// through the activity.
					PridaRel.getInstance().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(TextUtils.isEmpty(hd_title)) {
								_txtTitle.setText("加载中...");
							} else {
								_txtTitle.setText(hd_title);
							}
							// The button shows only when both values are present, and extContent
							// is rendered as HTML.
							if(TextUtils.isEmpty(extContent) || TextUtils.isEmpty(extUrl)) {
								_btnExtContent.setVisibility(GONE);
							} else {
								_btnExtContent.setVisibility(VISIBLE);
								_btnExtContent.setText(Html.fromHtml(extContent));
								_extUrl = extUrl;
							}
						}
					});
					
				}
			});
			initDialog();
		}
	}
	
	private void initDialog() {
		_dialog = new Dialog(_context, R.style.mask_dialog);
		
		// Back key, once a press (on its release), first resets the title and hides the extra
		// button, then lets the web view step back; returning false when it cannot go back leaves
		// the dialog's default back handling to run, which cancels the dialog.
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					_txtTitle.setText("加载中...");
					_btnExtContent.setVisibility(View.GONE);
					ret = _gameWebView.doGoback();
				}
				return ret;
			}
		});
		
		// Closed by the back key: the game core is told, as by the back button.
		_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				nativeWebViewClosed();
			}
		});
		
		_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				_txtTitle.setText("加载中...");
				_btnExtContent.setVisibility(View.GONE);
				// Blanking the page and clearing history means the next page opened in the reused
				// dialog does not inherit the previous page's back stack.
				_gameWebView.loadUrl("about:blank");
				_gameWebView.removeAllViews();
				_gameWebView.clearHistory();
			}
		});
		
		_dialog.setContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		_dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 100);
		
		WindowManager.LayoutParams lp =  _dialog.getWindow().getAttributes();
		// Width comes from DimensUtil.widthPER2PX with a fraction of 1; height fills the parent.
		lp.width = (int) (DimensUtil.widthPER2PX(_context, 1));
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		_dialog.getWindow().setAttributes(lp);
	}
	
	private class BackButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Steps back when the web view can. Otherwise it hides the dialog with dismiss rather
			// than cancel, so onCancel does not fire and the core is told only once, here.
			if (!(_gameWebView.doGoback())) {
				if (_dialog != null) {
					hide();
					nativeWebViewClosed();
				}
			}
		}
	}
	
	/**
	 * Loads the page before showing the dialog, so it opens on the requested page; webViewRef goes
	 * to GameWebView with the load.
	 */
	public void loadUrl(String url, int webViewRef) {
		_gameWebView.loadUrl(url, webViewRef);
		_dialog.show();
	}

	public void hide() {
		if(_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}
	}
	
	/**
	 * Does nothing before the first showWebViewDlg call has created the instance.
	 */
	public static void dismiss() {
		if(_instance != null) {
			_instance.hide();
		}
	}

	/**
	 * mode is ignored here; webViewRef is the game core's web view, which the page's callbacks
	 * name. The context passed on a later call is unused, because the first instance is kept.
	 */
	public static void showWebViewDlg(PridaRel context,String url, int mode,int webViewRef) {
		if(_instance == null){
			_instance = new WebViewLayout(context);
		}
		
		_instance.loadUrl(url, webViewRef);
	}
}
