/*
 * Tests YSDK sign-in state, Midas payment through GameJNI.doPay and doPayByOrder, order failure
 * handling and storage of QQ profile replies. reset() logs out and clears the static YSDKApi
 * fields and user-store fields that tests read. It then fills params with the item fields payment
 * reads: total_fee, subject and ItemTag. Payment tests serve order JSON locally and call pay() to
 * pass the click guard. They then poll the game-core log, toasts and alerts with the Callable
 * builders at the end.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.tencent.tmgp.pridarel.nbmaj.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.util.c;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.b;
import com.tencent.ysdk.module.user.impl.qq.request.a;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class YsdkTest extends GameTestBase {
	/**
	 * A successful midas order with id O1; the doPayByOrder case reuses it with the id swapped.
	 */
	private static final String ORDER = "{\"state\":0,\"msg\":\"\",\"data\":{\"order_id\":\"O1\",\"callback_url\":\"cb\",\"type\":\"midas\"}}";
	/**
	 * Shared profile fields; city is added per test so one case can leave it out.
	 */
	private static final String PROFILE = "\"nickname\":\"Nick\",\"gender\":\"男\",\"figureurl\":\"http://f/1\",\"country\":\"中国\",\"province\":\"浙江\"";
	private final HashMap<String, String> params = new HashMap<String, String>();

	@Before
	public void reset() {
		YSDKApi.logout();
		YSDKApi.setPaid(false);
		YSDKApi.lastPayItem = null;
		// Static store the profile tests read, cleared so earlier entries cannot leak in.
		com.tencent.ysdk.module.user.impl.qq.db.b.users.clear();
		com.tencent.ysdk.module.user.impl.qq.db.b.last = null;
		// total_fee 6 becomes PayItem price 6, and the ext string carries 60, ten times the fee.
		params.put("total_fee", "6");
		params.put("subject", "Gems");
		params.put("ItemTag", "T1");
	}

	@Test
	public void signInState() {
		PridaRel activity = launch();
		// With nobody signed in, the record has non-zero ret and flag and the platform stays None.
		activity.letUserLogin();
		UserLoginRet rec = new UserLoginRet();
		YSDKApi.getLoginRecord(rec);
		assertTrue(rec.ret != 0 && rec.flag != 0);
		assertEquals(ePlatform.None, activity.getPlatform());
		YSDKApi.login(ePlatform.QQ);
		activity.letUserLogin();
		assertEquals(ePlatform.QQ, activity.getPlatform());
		activity.letUserLogout();
		assertEquals(ePlatform.None, activity.getPlatform());
		// sendResult reaches the game core as loginGame(r) only after idle().
		activity.sendResult("r");
		assertFalse(gamecore().contains("loginGame"));
		idle();
		assertTrue(gamecore(), gamecore().contains("gamecore: loginGame(r)"));
	}

	@Test
	public void aFailedRecordIsLoggedOut() {
		PridaRel activity = launch();
		YSDKApi.login(ePlatform.WX);
		// A non-zero loginRet makes the record fail, so the platform falls back to None despite
		// the WX login.
		YSDKApi.loginRet = 1;
		activity.letUserLogin();
		assertEquals(ePlatform.None, activity.getPlatform());
	}

	@Test
	public void midasPayment() throws Exception {
		launch();
		String url = serve(ORDER);
		pay(url);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("处理中...", ((TextView) loading.findViewById(R.id.prob_txv_msg)).getText().toString());
		// Unpaid, the result is false for O1 with a cancel toast; the order was fetched by GET
		// from the served URL.
		waitFor(gamecoreHas("nativeOnPayResult(false, O1)"));
		assertTrue(requests.toString().startsWith("GET /"));
		PayItem item = YSDKApi.lastPayItem;
		assertEquals("T1", item.id);
		assertEquals("Gems", item.name);
		assertEquals("Gems", item.desc);
		assertEquals(6, item.price);
		assertEquals(1, item.num);
		// Order id and total_fee times 10 joined by a bar: fee 6 gives O1|60.
		assertEquals("O1|60", YSDKApi.lastYsdkExt);
		assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
		assertFalse(loading.isShowing());

		YSDKApi.setPaid(true);
		pay(url);
		waitFor(gamecoreHas("nativeOnPayResult(true, O1)"));
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast().trim());

		// doPayByOrder takes the order JSON directly; its ext is checked as lastMidasExt, not
		// lastYsdkExt.
		GameJNI.doPayByOrder(ORDER.replace("O1", "O2"), 6, params);
		waitFor(gamecoreHas("nativeOnPayResult(true, O2)"));
		assertEquals("O2|60", YSDKApi.lastMidasExt);
	}

	@Test
	public void orderFailuresAndDoubleClick() throws Exception {
		launch();
		String url = serve("{\"state\":100,\"msg\":\"维护中\"}");
		pay(url);
		// This direct call skips the guard reset, so it is refused with the repeated-click toast
		// and count() stays 1.
		GameJNI.doPay(url, 6, params);
		idle();
		assertEquals("提示：连续点击了多次", ShadowToast.getTextOfLatestToast());
		// State 100 is shown as an alert with the pay-notice title and the order's msg.
		waitFor(alertIs("支付通知", "维护中"));
		assertEquals(1, count());
		assertNull(YSDKApi.lastPayItem);

		GameJNI.doPayByOrder("{\"state\":100,\"msg\":\"停服\"}", 6, params);
		waitFor(alertIs("支付通知", "停服"));

		server.stop(0);
		pay(url);
		waitFor(toastIs("网络超时，请重试！"));
		// Cleared so the next wait cannot match the identical earlier timeout toast.
		ShadowToast.reset();
		requests.setLength(0);
		// One pay against an empty body yields 4 GETs before the timeout toast, as requests was
		// emptied just before.
		pay(serve(""));
		waitFor(toastIs("网络超时，请重试！"));
		assertEquals(4, count());

		server.stop(0);
		// Other non-zero states, here 5, give a toast with code and msg and no pay item.
		pay(serve("{\"state\":5,\"msg\":\"bad\"}"));
		waitFor(toastIs("生成订单失败 ：Code=5,Msg= bad"));
		assertNull(YSDKApi.lastPayItem);
	}

	@Test
	public void qqProfileIsStored() throws Exception {
		// A ret 0 reply with city and every PROFILE field is expected under its open id, figureurl
		// landing in pictureMiddle.
		new a("OPENID").a(new c("{\"ret\":0,\"city\":\"杭州\"," + PROFILE + "}"));
		b user = com.tencent.ysdk.module.user.impl.qq.db.b.users.get("OPENID");
		assertEquals("Nick", user.nickName);
		assertEquals("男", user.gender);
		assertEquals("http://f/1", user.pictureMiddle);
		assertEquals("中国", user.country);
		assertEquals("杭州", user.city);
		assertEquals("浙江", user.province);
	}

	@Test
	public void qqProfileIsNotStoredOnErrorOrMissingField() throws Exception {
		// ret 1, or ret 0 without city, must leave the store empty.
		new a("A").a(new c("{\"ret\":1,\"city\":\"杭州\"," + PROFILE + "}"));
		new a("B").a(new c("{\"ret\":0," + PROFILE + "}"));
		assertTrue(com.tencent.ysdk.module.user.impl.qq.db.b.users.isEmpty());
	}

	/** Pays through GameJNI.doPay as the game core does, past the 2-second double-click guard. */
	private void pay(String url) throws Exception {
		// Resetting lastPayClickTime to 0 by reflection lets each pay() pass the guard.
		Field last = GameJNI.class.getDeclaredField("lastPayClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
		GameJNI.doPay(url, 6, params);
	}

	private int count() {
		// split with limit -1 keeps trailing empty pieces, so n GETs give n+1 pieces: "GET /\nGET
		// /\n" splits into 3, counting 2.
		return requests.toString().split("GET ", -1).length - 1;
	}

	private Callable<Boolean> gamecoreHas(final String line) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return gamecore().contains("gamecore: " + line);
			}
		};
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static Callable<Boolean> alertIs(final String title, final String msg) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Null when no alert has been shown yet; the alert must also still be showing.
				android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && title.equals(shadowOf(d).getTitle().toString())
						&& msg.equals(shadowOf(d).getMessage().toString());
			}
		};
	}
}
