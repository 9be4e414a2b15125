/*
 * Sends the launcher's install-shortcut broadcast on the first launch. It sends it again whenever
 * the app's version code is higher than the one stored with the last shortcut. The launch count
 * and the last version are kept in the jx_game_info preferences.
 */
package com.pridarel.game.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;

public class ShortcutUtil {

	/**
	 * 创建应用桌面快捷方式
	 */
	public static void createShortcut(Context cx,Class<?> start,String short_name,int short_ico_resid) {
    	SharedPreferences sp=cx.getSharedPreferences("jx_game_info",
				Context.MODE_PRIVATE);
    	// start_count is read before it is incremented, so the first launch sees 0 and creates the
    	// shortcut.
    	int start_count=sp.getInt("start_count", 0);
    	int ver_code=sp.getInt("ver_code", 0);
    	SharedPreferences.Editor ed=sp.edit();
    	ed.putInt("start_count", (start_count + 1));
	    ed.commit();
    	int cur_ver=getVersion(cx);
    	// Example: a stored ver_code of 5 with a current version of 6 adds a shortcut on this
    	// launch and stores 6, so later launches skip it until the next upgrade. If getVersion
    	// fails it returns 0, which does not exceed a stored code of 0 or more.
    	if((start_count<1||cur_ver>ver_code))
    	{
    		ed.putInt("ver_code", cur_ver);
		    ed.commit();
        	Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");    	
        	Parcelable icon = Intent.ShortcutIconResource.fromContext(cx, short_ico_resid); 
            Intent start_it = new Intent(cx, start);    
            addIntent.putExtra("duplicate", false);// 不准创建重复的快捷方式
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, short_name);// 快捷方式的标题
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, start_it);         
            cx.sendBroadcast(addIntent);  
    	}
    }
	
	public static int getVersion(Context cx) {
		int verCode = 0;
		try {
			PackageManager manager = cx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(cx.getPackageName(), 0);
			verCode = info.versionCode;
		} catch (Exception e) {
			// Any failure leaves the result at 0.
			e.printStackTrace();
		}
		return verCode;
	}
}
