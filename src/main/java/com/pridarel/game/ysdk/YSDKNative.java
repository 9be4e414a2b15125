package com.pridarel.game.ysdk;

import android.app.Activity;

/**
 * Bridge from the YSDK Java side to the game core (native).
 */
public class YSDKNative {
	// 当前游戏 Activity, set in PridaRel.onCreate
	private static Activity sActivity;

	public static void setActivity(Activity activity) {
		// The Activity is held in a static field, so it stays alive until another Activity
		// replaces it.
		sActivity = activity;
	}

	// 登录结果交给游戏核心; implemented in the native library PridaRel loads
	public static native void loginGame(String result);
}
