/*
 * Covers jobs the activity does for the game core: voice recording to WAV, app updates through
 * DownloadManager or a plain HTTP fallback, package install, a fire-and-forget GET, the loading
 * dialog, toasts and the home timeout. Install ends with System.exit, so stopExit puts in a
 * security manager that counts exits and throws, and allowExit removes it after each test. Work
 * that finishes on the main looper is driven with idle, idleFor or waitFor.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pridarel.game.pay.PayManager;
import com.tencent.tmgp.pridarel.nbmaj.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GameJobsTest extends GameTestBase {
	/**
	 * The packaged resources of this app, used as a valid package to install.
	 */
	private static final File APK = new File("target/aapt/resources.ap_");
	private volatile int exits;

	@Before
	public void reset() {
		// -1 keeps a payment toast from a previous test out of hideLoading. Mounted storage lets
		// the HTTP fallback download.
		PayManager.setFlag(-1);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** installApk ends with System.exit: count it and throw instead. */
	private void stopExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exits++;
				// Throwing stops the exiting code without ending the test JVM. Callers that run an
				// install on the test thread catch it.
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
	}

	@After
	public void allowExit() {
		System.setSecurityManager(null);
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void voiceWritesAWavFile() throws Exception {
		File wav = new File(launch().getCacheDir(), "v.wav");
		GameJNI.startRecord(wav.getPath());
		idle();
		Thread.sleep(100);
		GameJNI.stopRecord();
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// 100 ms of 8000 Hz 16-bit mono audio is 8000 × 2 × 0.1 = 1600 bytes, after the 44-byte
		// header.
		assertTrue(b.capacity() >= 44 + 1600);
		assertEquals("RIFF", new String(b.array(), 0, 4, "US-ASCII"));
		// The RIFF size leaves out its first 8 bytes. Offsets 22, 24, 34 and 40 hold the channels,
		// sample rate, bits per sample and data size.
		assertEquals(b.capacity() - 8, b.getInt(4));
		assertEquals(1, b.getShort(22));
		assertEquals(8000, b.getInt(24));
		assertEquals(16, b.getShort(34));
		assertEquals(b.capacity() - 44, b.getInt(40));

		// A source that yields no audio; a recording with no data leaves no file behind.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				return 0;
			}
		});
		File none = new File(wav.getParent(), "none.wav");
		GameJNI.startRecord(none.getPath());
		idle();
		Thread.sleep(100);
		GameJNI.stopRecord();
		ShadowAudioRecord.clearSource();
		assertFalse(none.exists());
	}

	@Test
	public void updateDownloadsThenInstallsAndExits() throws Exception {
		stopExit();
		PridaRel activity = launch();
		PridaRel.DownloadApp(7, "http://127.0.0.1/dm.apk", "dm.apk");
		idle();
		DownloadManager.Request req = downloads(activity).getRequest(0);
		assertEquals("http://127.0.0.1/dm.apk", shadowOf(req).getUri().toString());
		File apk = new File(shadowOf(req).getDestination().getPath());
		Files.copy(APK.toPath(), apk.toPath());
		// Download id 0 is the first request's id, and this completion broadcast triggers the
		// install.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		idle();
		assertInstalled(activity, apk);
	}

	@Test
	public void updateFallsBackToHttp() throws Exception {
		stopExit();
		PridaRel activity = launch();
		File apk = new File(UpdateHelper.downloadDir, "http.apk");
		// With the Downloads folder impossible to make, the DownloadManager request fails, so
		// DownloadApp fetches over HTTP into UpdateHelper.downloadDir.
		breakDownloads(activity);
		String url = serve("application/vnd.android.package-archive", Files.readAllBytes(APK.toPath()));
		PridaRel.DownloadApp(8, url + "http.apk", "http.apk");
		waitFor(() -> exits > 0);
		long n = APK.length();
		// The last progress report carries id 8, with the downloaded and total bytes both equal to
		// the package size.
		assertTrue(gamecore(), gamecore().contains("gamecore: UpdateDownSchedule(8, " + n + ", " + n + ")"));
		assertInstalled(activity, apk);
		// a package already downloaded is installed without fetching it again
		server.stop(0);
		// This install runs on the calling thread, so the exit's SecurityException reaches here
		// and is caught.
		try {
			PridaRel.DownloadApp(8, url + "http.apk", "http.apk");
		} catch (SecurityException e) {
		}
		assertInstalled(activity, apk);
	}

	@Test
	public void updateFailuresShowToasts() throws Exception {
		stopExit();
		PridaRel activity = launch();
		PridaRel.DownloadApp(8, "http://127.0.0.1/x.apk", "x.apk");
		idle();
		DownloadManager.Request req = downloads(activity).getRequest(0);
		req.setTitle("x.apk"); // DownloadManager's own default, missing in Robolectric
		shadowOf(req).setStatus(DownloadManager.STATUS_FAILED);
		// DownloadManager tells its observers on a binder thread, which has no looper
		Thread binder = new Thread(() -> activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null));
		binder.start();
		// Joining makes sure the change was sent before the looper is idled.
		binder.join();
		idle();
		assertEquals("下载失败!", ShadowToast.getTextOfLatestToast());
		// The failed request is removed from DownloadManager.
		assertEquals(0, downloads(activity).getRequestCount());
		try {
			// The exit comes about 2 s after the failure toast. The exception it throws on the
			// main looper is caught here.
			idleFor(2000);
		} catch (SecurityException e) {
		}
		assertEquals(1, exits);

		// the HTTP fallback: a failed download
		breakDownloads(activity);
		// A base URL whose server is stopped at once, so the fallback's connection fails.
		String gone = serve("x", new byte[0]);
		server.stop(0);
		PridaRel.DownloadApp(8, gone + "y.apk", "y.apk");
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("下载失败："));
		// storage not mounted: the fallback refuses to download
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PridaRel.DownloadApp(8, gone + "y.apk", "y.apk");
		idle();
		assertEquals("请插入SD卡后更新程序！", ShadowToast.getTextOfLatestToast());
	}

	/** A Downloads folder that can't be made: DownloadManager's request fails. */
	private static void breakDownloads(PridaRel activity) throws Exception {
		File pub = new File(activity.getCacheDir(), "pub");
		pub.mkdirs();
		new File(pub, Environment.DIRECTORY_DOWNLOADS).createNewFile();
		ShadowEnvironment.setExternalStoragePublicDirectory(pub.toPath());
	}

	private static ShadowDownloadManager downloads(PridaRel activity) {
		return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	@Test
	public void installerTakesOnlyAValidPackage() throws Exception {
		stopExit();
		PridaRel activity = launch();
		File junk = new File(activity.getCacheDir(), "junk.apk");
		// Four bytes are not a readable package, so nothing starts and no exit happens.
		Files.write(junk.toPath(), new byte[] {'P', 'K', 3, 4});
		GameJNI.doInstallApk(junk.getPath());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, exits);
		try {
			GameJNI.doInstallApk(APK.getPath());
		} catch (SecurityException e) {
		}
		assertInstalled(activity, APK);
		// another app's package is refused
		GameJNI.doInstallApk("target/aapt/other.ap_");
		// A package from another app is likewise refused without starting anything or exiting.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, exits);
	}

	private void assertInstalled(PridaRel activity, File apk) {
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install is a VIEW of the file Uri with the package MIME type. Exactly one exit
		// follows each install, and the count is then reset for the next check.
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(1, exits);
		exits = 0;
	}

	@Test
	public void reopenRequestSendsAGet() throws Exception {
		String url = serve("{}");
		GameJNI.doReopenRequest(url + "reopen?id=3");
		waitFor(() -> requests.length() > 0);
		// The server logs the method and URI first, so the GET and its query are checked by
		// prefix.
		assertTrue(requests.toString(), requests.toString().startsWith("GET /reopen?id=3 "));
	}

	@Test
	public void loadingShowsTextAndPaymentToastOnce() {
		launch();
		GameJNI.showLoading("加载中");
		idle();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		assertEquals("加载中", ((TextView) first.findViewById(R.id.prob_txv_msg)).getText().toString());
		GameJNI.showLoading("");
		idle();
		Dialog bare = ShadowDialog.getLatestDialog();
		// A second showLoading dismisses the first dialog. Empty text hides the message view and
		// drops the background.
		assertFalse(first.isShowing());
		assertEquals(View.GONE, bare.findViewById(R.id.prob_txv_msg).getVisibility());
		assertNull(bare.findViewById(R.id.prob_ll_bg).getBackground());
		// Flag 1 makes the next hideLoading show the payment toast.
		PayManager.setFlag(1);
		GameJNI.hideLoading();
		idle();
		assertFalse(bare.isShowing());
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		GameJNI.hideLoading();
		GameJNI.showToast("好");
		idle();
		// The second hideLoading adds no toast, so the two toasts are the payment one and "好",
		// shown short.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("好", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void homeTimeoutReachesTheGameCoreUnlessCancelled() {
		launch();
		PridaRel.homeStart();
		// The timeout reaches the core 60 s after homeStart, not at 59 s.
		idleFor(59000);
		assertFalse(gamecore().contains("homeTimeOutConnect"));
		idleFor(1000);
		assertTrue(gamecore(), gamecore().contains("gamecore: homeTimeOutConnect()"));
		PridaRel.homeStart();
		PridaRel.homeTimeCancle();
		idleFor(61000);
		// Cancelling right after homeStart stops a second call, so the core saw it only once.
		assertEquals(1, gamecore().split("homeTimeOutConnect").length - 1);
	}
}
