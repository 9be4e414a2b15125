package com.pridarel.game;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class StartTest extends GameTestBase {
	@Test
	public void launchShowsTheGlSurfaceView() {
		PridaRel activity = launch();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void batteryReachesTheGameCore() {
		PridaRel activity = launch();
		activity.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		idle();
		assertTrue(gamecore(), gamecore().contains("gamecore: batteryCallBack(57"));
	}
}
