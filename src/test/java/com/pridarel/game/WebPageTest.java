/*
 * Tests the in-game web page dialog opened by PridaRel.openUrl. It covers load reports to the game
 * core, link handling, the JavaScript-built top bar, back handling and alerts. It also covers the
 * avatar upload through gallery or camera, crop and a multipart POST. Before each test the
 * WebViewLayout singleton is cleared by reflection so a fresh dialog is built; page id 7 is then
 * opened on A, and its dialog and WebView are kept in fields. Tests call the WebViewClient,
 * WebChromeClient and the android JavaScript interface directly, and read the last loaded URL from
 * Robolectric's WebView shadow.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pridarel.game.util.AvatarUtil;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tmgp.pridarel.nbmaj.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WebPageTest extends GameTestBase {
	/**
	 * Loopback port 1 addresses; Robolectric's WebView only records them as loaded.
	 */
	private static final String A = "http://127.0.0.1:1/a", B = "http://127.0.0.1:1/b";
	private PridaRel activity;
	private Dialog dialog;
	private WebView web;

	@Before
	public void newPage() throws Exception {
		// _instance is static; without nulling it, a previous test's dialog could be reused and
		// dialog, web and loaded() would point at stale objects.
		Field f = WebViewLayout.class.getDeclaredField("_instance");
		f.setAccessible(true);
		f.set(null, null);
		activity = launch();
		// Opens page id 7 on A with zero position and size; id 7 appears in every onNotifyOpenUrl
		// line the game core logs.
		PridaRel.openUrl(7, A, 0, 0, 0, 0);
		idle();
		dialog = ShadowDialog.getLatestDialog();
		web = (WebView) dialog.findViewById(R.id.gameWebView);
	}

	private String loaded() {
		return shadowOf(web).getLastLoadedUrl();
	}

	/**
	 * The bridge a page reaches as android, through which tests call callbackTopBar and
	 * uploadAvatar as page script would.
	 */
	private GameWebView.JSObject js() {
		return (GameWebView.JSObject) shadowOf(web).getJavascriptInterface("android");
	}

	private void seeToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns a 120 by 120 bitmap from the crop request, the size the crop intent asks for; this
	 * is what starts the upload.
	 */
	private void crop() {
		activity.onActivityResult(PridaRel.REQ_CODER_CROP, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void openUrlShowsThePageAndReportsItsLoad() {
		assertTrue(dialog.isShowing());
		// Zero width passed to openUrl yields a dialog as wide as the screen.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, dialog.getWindow().getAttributes().width);
		assertEquals(A, loaded());
		View progress = dialog.findViewById(R.id.webview_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, A, null);
		client.onPageFinished(web, A);
		assertEquals(View.GONE, progress.getVisibility());
		client.onReceivedError(web, -2, "net down", A);
		// The expected log is matched as one contiguous block, so the order of starts, complete
		// and error must match exactly, error text included.
		assertTrue(gamecore(), gamecore().contains("gamecore: onNotifyOpenUrlStart(7, " + A + ")\n"
				+ "gamecore: onNotifyOpenUrlStart(7, " + A + ")\ngamecore: onNotifyOpenUrlComplete(7)\n"
				+ "gamecore: onNotifyOpenUrlStart(7, " + A + ")\ngamecore: onNotifyOpenUrlError(7, net down)\n"));
		// destroyWeb dismisses the dialog once idle() runs.
		PridaRel.destroyWeb();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void linkClickAsksTheGameCoreThenLoadsButNotShareLinks() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning true keeps the WebView from loading B itself; the game core is told first and
		// B is loaded only after idle().
		assertTrue(client.shouldOverrideUrlLoading(web, B));
		assertEquals(A, loaded());
		idle();
		assertTrue(gamecore().contains("gamecore: onNotifyOpenUrlStart(7, " + B + ")"));
		assertEquals(B, loaded());
		String share = "pridarel://action?do=share&to=1";
		client.shouldOverrideUrlLoading(web, share);
		idle();
		assertTrue(gamecore().contains("gamecore: onNotifyOpenUrlStart(7, " + share + ")"));
		assertEquals(B, loaded());
	}

	@Test
	public void topBarBackButtonCloseAndAlert() {
		// Top bar JSON: back URL, title and one menu whose HTML title shows as plain text on the
		// ext button and whose url that button loads.
		js().callbackTopBar("{\"back\":\"" + B + "\",\"title\":\"Shop\",\"menus\":{\"title\":\"<b>Help</b>\",\"url\":\"http://127.0.0.1:1/c\"}}");
		idle();
		View ext = dialog.findViewById(R.id.webview_btn_ext), back = dialog.findViewById(R.id.webview_btn_back);
		assertEquals("Shop", ((TextView) dialog.findViewById(R.id.webview_title)).getText().toString());
		assertEquals(View.VISIBLE, ext.getVisibility());
		assertEquals("Help", ((TextView) ext).getText().toString());
		ext.performClick();
		assertEquals("http://127.0.0.1:1/c", loaded());
		// The first back tap loads the back URL and keeps the dialog; the second closes it and
		// only then logs nativeWebViewClosed.
		back.performClick();
		assertEquals(B, loaded());
		assertTrue(dialog.isShowing());
		assertFalse(gamecore().contains("nativeWebViewClosed"));
		back.performClick();
		assertFalse(dialog.isShowing());
		assertTrue(gamecore().contains("gamecore: nativeWebViewClosed()"));

		// Reopening shows the same dialog object held in the field, which CloseWebView then hides.
		PridaRel.openUrl(7, A, 0, 0, 0, 0);
		idle();
		assertTrue(dialog.isShowing());
		PridaRel.CloseWebView();
		idle();
		assertFalse(dialog.isShowing());

		// A JavaScript alert becomes a native alert dialog carrying its message; the JsResult
		// handler does nothing.
		shadowOf(web).getWebChromeClient().onJsAlert(web, A, "hello", new JsResult(r -> { }));
		assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void galleryAvatarIsCroppedAndPosted() throws Exception {
		// The endpoint answers with a msg field, which appears as the toast; the cookie set for
		// its URL must travel with the POST.
		String url = serve("{\"msg\":\"saved\"}");
		CookieManager.getInstance().setCookie(url, "k=v");
		js().uploadAvatar(url);
		// uploadAvatar first offers a two-item choice; item 1, the gallery, starts a picker for
		// request 13.
		ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[拍照, 相册]", Arrays.toString(choice.getItems()));
		choice.clickOnItem(1);
		assertEquals(13, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		Uri picked = Uri.parse("content://media/external/images/media/5");
		// The picked URI goes to a crop request, 14, asking for 120 by 120 output.
		activity.onActivityResult(PridaRel.REQ_CODER_DCIM, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(14, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
		assertEquals(120, crop.intent.getIntExtra("outputX", 0));
		assertEquals(120, crop.intent.getIntExtra("outputY", 0));
		crop();
		seeToast("saved");
		// requests holds what the endpoint received: multipart fields app=1, type=mobile, cut=1
		// and a .jpg part named upimg; JFIF marks JPEG data.
		String sent = requests.toString();
		assertTrue(sent, sent.startsWith("POST / cookie=k=v\n"));
		for (String p : new String[] { "app\"\r\n\r\n1\r\n", "type\"\r\n\r\nmobile\r\n", "cut\"\r\n\r\n1\r\n" }) {
			assertTrue(sent, sent.contains("Content-Disposition: form-data; name=\"" + p));
		}
		assertTrue(sent, sent.matches("(?s).*name=\"upimg\"; filename=\"[^\"]+\\.jpg\".*JFIF.*"));
		// the picked image itself, read from its content URI
		requests.setLength(0);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
		// Gallery request code with the picked URI, so the bytes come from the stream registered
		// for it.
		AvatarUtil.uploadAvatar(url, null, PridaRel.REQ_CODER_DCIM, new Intent().setData(picked));
		waitFor(() -> requests.toString().contains("JFIF"));
	}

	@Test
	public void backKeyStepsBackOnceThenClosesAndTellsTheGameCore() {
		// Empty menu title and url; only the back URL matters here.
		js().callbackTopBar("{\"back\":\"" + B + "\",\"title\":\"Shop\",\"menus\":{\"title\":\"\",\"url\":\"\"}}");
		idle();
		// The back key follows the same two steps as the back button: first the back URL, then
		// close and notify the game core.
		pressBack();
		assertEquals(B, loaded());
		assertTrue(dialog.isShowing());
		pressBack();
		assertFalse(dialog.isShowing());
		assertTrue(gamecore(), gamecore().contains("gamecore: nativeWebViewClosed()"));
	}

	/**
	 * Sends the down and up events of one back press, then runs posted work.
	 */
	private void pressBack() {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void failedOrNonJsonUploadShowsItsToast() throws Exception {
		// A local server on a free port answering 500 with a valid JSON body, so the status alone
		// must make the upload fail.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(500, 0);
			ex.getResponseBody().write("{\"msg\":\"saved\"}".getBytes());
			ex.close();
		});
		server.start();
		js().uploadAvatar("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		crop();
		seeToast("上传失败！");
		server.stop(0);
		// An HTML body instead gives the json error variant of the failure toast.
		js().uploadAvatar(serve("text/html", "<html>".getBytes()));
		crop();
		seeToast("上传失败！ json error");
	}

	@Test
	public void cameraNeedsFreeStorageAndItsPhotoIsStraightenedAndCropped() throws Exception {
		js().uploadAvatar(A);
		// Choosing the camera (item 0) here shows the storage-full toast and starts no activity,
		// so the test writes the photo itself.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		seeToast("默认存储空间已满！");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// Writes an 8 by 8 JPEG at the camera flow's path and tags it EXIF orientation 6, a
		// 90-degree rotation.
		File photo = new File(AvatarUtil.getPhotoPath(activity));
		photo.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		// The camera result carries no intent; handling it rewrites the file to orientation 1 and
		// passes its file URI to crop request 14.
		activity.onActivityResult(PridaRel.REQ_CODER_CAMERA, Activity.RESULT_OK, null);
		assertEquals(1, new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(14, crop.requestCode);
		assertEquals(Uri.fromFile(photo), crop.intent.getData());
	}
}
