/*
 * Launches PridaRel and checks what it tells the platform and the game core at start and on system
 * events: the GL view, the home-screen shortcut, battery and signal callbacks, device identity,
 * operator names, external storage, the browser and screen orientation. Game-core calls are
 * checked in the printed "gamecore:" text collected by GameTestBase. Shortcut requests are checked
 * among the application's broadcasts.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.pridarel.game.ysdk.YSDKNative;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends GameTestBase {
	private static final String SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	@Test
	public void launchShowsTheGlSurfaceView() {
		PridaRel activity = launch();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The first content child is the Cocos2dx GL view. The activity also registers itself as
		// the instance and in YSDKNative.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(activity, PridaRel.getInstance());
		assertSame(activity, ReflectionHelpers.getStaticField(YSDKNative.class, "sActivity"));
		// Launch broadcasts one install-shortcut request, naming the app, its drawable/icon and an
		// intent back to PridaRel.
		Intent shortcut = shortcuts().get(0);
		assertEquals("PridaRel", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertTrue(icon.resourceName, icon.resourceName.endsWith("drawable/icon"));
		Intent start = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(PridaRel.class.getName(), start.getComponent().getClassName());
		Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(activity);
		// onCreateLayout places the given view first in a vertical LinearLayout.
		LinearLayout layout = activity.onCreateLayout(view);
		assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
		assertSame(view, layout.getChildAt(0));
	}

	@Test
	public void shortcutIsAskedAgainOnlyForANewVersion() {
		PridaRel activity = launch();
		launch();
		// A second launch with the same version sends no new request. Raising versionCode to 2
		// makes the next launch ask again.
		assertEquals(1, shortcuts().size());
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		launch();
		assertEquals(2, shortcuts().size());
	}

	@Test
	public void batteryReachesTheGameCore() {
		// setup takes the activity through resume, so it reacts to battery broadcasts.
		ActivityController<PridaRel> controller = Robolectric.buildActivity(PridaRel.class).setup();
		PridaRel activity = controller.get();
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		idle();
		assertTrue(gamecore(), gamecore().contains("gamecore: batteryCallBack(57"));
		controller.pause();
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 58));
		idle();
		// After pause, level 58 is not passed on, so battery reports stop while the activity is
		// paused.
		assertFalse(gamecore(), gamecore().contains("batteryCallBack(58"));
	}

	@Test
	public void signalStrengthGivesTheDbmBucket() {
		PridaRel activity = launch();
		ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
		tm.setSignalStrength(signal(-93, -50));
		// A GSM RSSI of -93 dBm gives bucket 2.
		assertTrue(gamecore(), gamecore().trim().endsWith("DBMCallBack(2)"));
		tm.setSignalStrength(signal(Integer.MAX_VALUE, -50)); // unknown GSM strength, ASU 99
		assertTrue(gamecore(), gamecore().trim().endsWith("DBMCallBack(0)"));
		// With operator 46003 the bucket follows the CDMA dBm instead, with GSM held at -93: -89
		// gives 4, -90 gives 3, -92 gives 2, -95 gives 1 and -98 gives 0.
		tm.setSimOperator("46003");
		int[][] buckets = {{-89, 4}, {-90, 3}, {-92, 2}, {-95, 1}, {-98, 0}};
		for (int[] bucket : buckets) {
			tm.setSignalStrength(signal(-93, bucket[0]));
			assertTrue(gamecore(), gamecore().trim().endsWith("DBMCallBack(" + bucket[1] + ")"));
		}
	}

	private static SignalStrength signal(int gsmRssi, int cdmaDbm) {
		// Only the CDMA dBm and the GSM RSSI vary. The other fields are fixed or left at their
		// defaults.
		return new SignalStrength(new CellSignalStrengthCdma(cdmaDbm, -1, -120, -1, -1),
				new CellSignalStrengthGsm(gsmRssi, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(),
				new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr());
	}

	@Test
	public void deviceFacts() throws Exception {
		PridaRel activity = launch();
		ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
		tm.setDeviceId("D1");
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "S2");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "A3");
		// The device code joins the device id, serial and ANDROID_ID in that order.
		assertEquals("D1S2A3", PridaRel.GetDeviceCode());
		assertEquals("D1", GameJNI.GetDeviceId());
		tm.setDeviceId(null);
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "unknown");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:00:00:01");
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		// With no device id, serial "unknown" and this ANDROID_ID, the code falls back to the
		// Wi-Fi MAC address.
		assertEquals("02:00:00:00:00:01", PridaRel.GetDeviceCode());
		ShadowBuild.setModel("M9");
		assertEquals("M9", PridaRel.GetDeviceUserName());
		// 46000, 46002 and 46007 share one name. 46011, which is not listed, gives the
		// unknown-operator text.
		String[][] operators = {{"46000", "中国移动"}, {"46002", "中国移动"}, {"46007", "中国移动"},
				{"46001", "中国联通"}, {"46003", "中国电信"}, {"46011", "未知运营商"}};
		for (String[] operator : operators) {
			tm.setSimOperator(operator[0]);
			assertEquals(operator[0], operator[1], activity.getOpraterName(activity));
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File snap = new File(Environment.getExternalStorageDirectory().getCanonicalPath(), "jxGameSnap");
		// The path is jxGameSnap under external storage, with a trailing slash. The delete
		// succeeding shows this call created the folder, and getExternalDirectory makes it again.
		assertEquals(snap.getPath() + "/", PridaRel.getExternalSdCardPath());
		assertTrue(snap.delete());
		assertEquals(snap.getPath() + "/", GameJNI.getExternalDirectory());
		assertTrue(snap.isDirectory());
		assertTrue(PridaRel.checkSDcard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, checkSDcard returns false and posts a toast, which is seen only
		// after the looper idles.
		assertFalse(PridaRel.checkSDcard());
		idle();
		assertEquals("请插入手机存储卡再使用本功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browserAndOrientation() {
		PridaRel activity = launch();
		PridaRel.OpenBrowser("http://127.0.0.1/page");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/page", view.getDataString());
		GameJNI.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// Landscape sets the fullscreen flag. Portrait clears it and sets translucent status
		// instead.
		assertTrue((flags(activity) & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		GameJNI.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, flags(activity)
				& (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
	}

	private static int flags(PridaRel activity) {
		return activity.getWindow().getAttributes().flags;
	}

	private List<Intent> shortcuts() {
		List<Intent> sent = new ArrayList<Intent>();
		// Collects every install-shortcut broadcast the application sent during this test, across
		// all of its launches.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (SHORTCUT.equals(intent.getAction())) {
				sent.add(intent);
			}
		}
		return sent;
	}
}
