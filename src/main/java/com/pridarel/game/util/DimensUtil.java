package com.pridarel.game.util;

import android.content.Context;

public class DimensUtil {

	/**
	 * The given share of the screen width in pixels, e.g. 0.5f is half the width. Not rounded;
	 * callers cast.
	 */
	public static float widthPER2PX(Context cx, float per) {
		// A 1080 px wide screen with per 0.25f gives 270.0f.
		return cx.getResources().getDisplayMetrics().widthPixels * per;
	}
}
