/*
 * Exercises the game's WeChat sign-in, share, callback and payment paths under Robolectric. Each
 * test drives the game through static entry points on GameJNI, PridaRel or PayManager. It then
 * runs posted work with idle() or polls with waitFor(). Finally it checks the request recorded in
 * WXAPIFactory.lastReq, the latest toast or the game-core log. WeChat counts as absent until
 * installWeChat() registers its package, so several tests first expect the install toast and no
 * request. WXAPIFactory's fields are static and shared by every test, which is why resetWeChat
 * clears them first.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pridarel.game.pay.PayManager;
import com.pridarel.game.pay.WXPay;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class WeChatTest extends GameTestBase {
	private static final String INSTALL = "请先安装微信客户端";
	/**
	 * Condition for waitFor: true once any request has been recorded; resetWeChat and message()
	 * set lastReq back to null so it can fire again.
	 */
	private final Callable<Boolean> sent = () -> WXAPIFactory.lastReq != null;

	@Before
	public void resetWeChat() {
		// Both fields are static, so a request or app id left by an earlier test would otherwise
		// satisfy sent or the registeredAppId assertion.
		WXAPIFactory.lastReq = null;
		WXAPIFactory.registeredAppId = null;
	}

	/**
	 * Registers a bare PackageInfo under WeChat's package name with Robolectric's package manager;
	 * before this, the game is expected to toast INSTALL and record no request.
	 */
	private static void installWeChat() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Encodes a blank w by h ARGB bitmap as lossless PNG bytes, used both as a served logo and as
	 * the screenshot file.
	 */
	private static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Checks the last request's scene and that its thumbnail decodes to 150 by 150 whatever the
	 * source size (300x200 logo, 400x300 picture). Then it clears lastReq so the next share, or a
	 * later assertNull, sees a fresh state.
	 */
	private static SendMessageToWX.Req message(int scene) {
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(scene, req.scene);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		assertEquals(150, thumb.getWidth());
		assertEquals(150, thumb.getHeight());
		WXAPIFactory.lastReq = null;
		return req;
	}

	/**
	 * Gives the text "null" when no toast has been shown, so the assertion compares strings either
	 * way.
	 */
	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginAsksWeChatForAuthorisation() {
		launch();
		// Without WeChat installed, login stops at the install toast and records no request.
		GameJNI.callWXLogin();
		idle();
		assertEquals(INSTALL, toast());
		assertNull(WXAPIFactory.lastReq);
		installWeChat();
		GameJNI.callWXLogin();
		idle();
		// Once installed, login sends an auth request with the user-info scope and the fixed state
		// none.
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.lastReq;
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("none", req.state);
		// The native token call is posted, not made inline: the log lacks it until idle() runs.
		GameJNI.pullWXTokenByCode("CODE");
		assertFalse(gamecore().contains("nativePullWXToken"));
		idle();
		assertTrue(gamecore(), gamecore().contains("gamecore: nativePullWXToken(CODE)"));
	}

	/**
	 * Builds the intent WeChat would deliver to YSDKWXEntryActivity; wxstub_kind names the message
	 * type, such as SendAuth.Resp or LaunchFromWX.Req, and other wxstub_ extras fill its fields.
	 */
	private static Intent callback(String kind) {
		return new Intent(RuntimeEnvironment.getApplication(), YSDKWXEntryActivity.class).putExtra("wxstub_kind", kind);
	}

	/**
	 * Set by started() so a test can check afterwards that the entry activity finished itself.
	 */
	private Activity entry;

	/**
	 * Creates the entry activity and checks that it relaunched PridaRel with exactly NEW_TASK and
	 * SINGLE_TOP, since assertEquals compares the whole flag set. Returns that forwarding intent.
	 */
	private Intent started(Intent intent) {
		entry = Robolectric.buildActivity(YSDKWXEntryActivity.class, intent).create().get();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(PridaRel.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
		return next;
	}

	@Test
	public void callbackPassesTheAuthResponseToTheGame() {
		Intent intent = callback("SendAuth.Resp").putExtra("wxstub_code", "C1")
				.putExtra("wxstub_transaction", "t1").putExtra("platformId", "wx");
		Intent next = started(intent);
		assertEquals("onResp", next.getStringExtra("wx_callback"));
		// The default read here is -1, so an expected 0 proves the wx_errCode extra is present.
		assertEquals(0, next.getIntExtra("wx_errCode", -1));
		assertEquals("C1", next.getStringExtra("wx_code"));
		assertEquals("t1", next.getStringExtra("wx_transaction"));
		assertEquals("wx", next.getStringExtra("platformId"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void callbackPassesRequestsFromWeChatToTheGame() {
		// A launch request is forwarded as onReq with the fixed media tag wgWXGameRecommend and
		// its messageExt.
		Intent next = started(callback("LaunchFromWX.Req").putExtra("wxstub_messageExt", "ext1"));
		assertEquals("onReq", next.getStringExtra("wx_callback"));
		assertEquals("wgWXGameRecommend", next.getStringExtra("wx_mediaTagName"));
		assertEquals("ext1", next.getStringExtra("messageExt"));
		// For ShowMessageFromWX the message ext comes from the _wxobject_message_ext extra, not a
		// wxstub_ field.
		next = started(callback("ShowMessageFromWX.Req").putExtra("_wxobject_message_ext", "saved"));
		assertEquals("onReq", next.getStringExtra("wx_callback"));
		assertEquals("saved", next.getStringExtra("messageExt"));
	}

	@Test
	public void shareLinkSendsTheLinkWithTheLogoAsThumbnail() throws Exception {
		// The served logo is 300 by 200, yet message() expects a 150 by 150 thumbnail.
		String logo = serve("image/png", png(300, 200));
		launch();
		installWeChat();
		PridaRel.WXSendLinkContent("Title", logo, "http://game.example/x", 0);
		idle();
		SendMessageToWX.Req req = message(0);
		assertEquals("Title", req.message.title);
		assertEquals("http://game.example/x", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// Scene argument 2 arrives as scene 1 in the request, while 0 stays 0.
		PridaRel.WXSendLinkContent("Title", logo, "http://game.example/x", 2);
		idle();
		message(1);
	}

	@Test
	public void shareLinkRefusesEmptyArguments() throws Exception {
		launch();
		installWeChat();
		// Each empty argument gets its own toast, checked in the order title, icon url, link url.
		PridaRel.WXSendLinkContent("", "http://127.0.0.1:1/logo", "http://game.example/x", 0);
		idle();
		assertEquals("title invalid：", toast());
		PridaRel.WXSendLinkContent("T", "", "http://game.example/x", 0);
		idle();
		assertEquals("icon url invalid：", toast());
		PridaRel.WXSendLinkContent("T", "http://127.0.0.1:1/logo", "", 0);
		idle();
		assertEquals("link url invalid：", toast());
		// With invalid image data disallowed, Robolectric's BitmapFactory returns null for the
		// served text, which the share reports as not an image, sending nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		PridaRel.WXSendLinkContent("T", serve("text/plain", new byte[] {'x'}), "http://game.example/x", 0);
		idle();
		assertEquals("error io !logo is not an image", toast());
		assertNull(WXAPIFactory.lastReq);
	}

	@Test
	public void sendToFriendSendsTheLinkWithTheAppIcon() throws Exception {
		launch();
		// WeChat is never installed here, yet a request is expected, so this path does not check
		// for the package the way the link share does.
		PridaRel.sendToFriend("Title", "Come", "http://game.example/f");
		waitFor(sent);
		SendMessageToWX.Req req = message(0);
		assertEquals("Come", req.message.description);
		assertEquals("http://game.example/f", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	@Test
	public void sharePictureSendsTheFile() throws Exception {
		PridaRel activity = launch();
		File file = new File(activity.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(png(400, 300));
		out.close();
		PridaRel.sendScreenShootToWX(file.getPath());
		idle();
		assertEquals(INSTALL, toast());
		installWeChat();
		PridaRel.sendScreenShootToWX(file.getPath());
		idle();
		// sendScreenShootToWX shares to scene 1 and sendImageToWX with 0 to scene 0; both pass the
		// file path, not image bytes.
		assertEquals(file.getPath(), ((WXImageObject) message(1).message.mediaObject).imagePath);
		GameJNI.sendImageToWX(file.getPath(), 0);
		idle();
		assertEquals(file.getPath(), ((WXImageObject) message(0).message.mediaObject).imagePath);
		// A missing file gets a toast naming its path, sends nothing and leaves the activity
		// running.
		String missing = file.getPath() + ".no";
		PridaRel.sendScreenShootToWX(missing);
		idle();
		assertEquals("图片不存在 path = " + missing, toast());
		assertNull(WXAPIFactory.lastReq);
		assertFalse(activity.isFinishing());
	}

	/**
	 * Serves an order whose data holds the common WeChat pay fields, with last appended, so tests
	 * can include or drop timestamp and sign.
	 */
	private String order(String last) throws Exception {
		return serve("{\"state\":0,\"msg\":\"ok\",\"data\":{\"order_id\":\"o1\",\"callback_url\":\"cb\",\"type\":\"wechar\","
				+ "\"appid\":\"wxA\",\"mch_id\":\"m1\",\"prepay_id\":\"p1\",\"nonce_str\":\"n1\",\"package\":\"Sign=WXPay\"" + last + "}}");
	}

	@Test
	public void wxPaySendsTheOrderToWeChat() throws Exception {
		launch();
		// WXPay registers the order's appid and fills PayReq from appid, mch_id, prepay_id,
		// nonce_str, package, timestamp and sign; the joined string checks all seven in that
		// order.
		new PayManager().requestOrder(order(",\"timestamp\":\"123\",\"sign\":\"s1\""), new HashMap<String, String>(), new WXPay());
		waitFor(sent);
		PayReq req = (PayReq) WXAPIFactory.lastReq;
		assertEquals("wxA", WXAPIFactory.registeredAppId);
		assertEquals("wxA|m1|p1|n1|Sign=WXPay|123|s1", req.appId + "|" + req.partnerId + "|" + req.prepayId + "|"
				+ req.nonceStr + "|" + req.packageValue + "|" + req.timeStamp + "|" + req.sign);
	}

	@Test
	public void wxPayOrderMissingAFieldFails() throws Exception {
		launch();
		// Without sign the order fails with a toast and no request is recorded.
		new PayManager().requestOrder(order(",\"timestamp\":\"123\""), new HashMap<String, String>(), new WXPay());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单失败！", toast());
		assertNull(WXAPIFactory.lastReq);
	}
}
