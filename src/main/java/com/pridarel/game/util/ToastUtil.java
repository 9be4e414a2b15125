package com.pridarel.game.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread; each one is posted to the main looper.
 */
public class ToastUtil {

	// 长提示 (LENGTH_LONG)
	public static void showToast(Context cx, String msg) {
		show(cx, msg, Toast.LENGTH_LONG);
	}

	// 短提示 (LENGTH_SHORT)
	public static void showToastS(Context cx, String msg) {
		show(cx, msg, Toast.LENGTH_SHORT);
	}

	private static void show(final Context cx, final String msg, final int duration) {
		// Toast needs a looper thread, so the call is posted to the main thread. The toast
		// therefore shows after this method returns, not during it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(cx, msg, duration).show();
			}
		});
	}
}
