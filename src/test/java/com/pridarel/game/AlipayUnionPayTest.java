/*
 * Drives a payment through PayManager.requestOrder against a local server that answers with ORDER,
 * then checks what each payment channel was handed. For Alipay the test reads the order string
 * PayTask recorded and verifies its signature with the public half of a freshly made RSA key pair.
 * For UnionPay it checks the activity started and its extras. The three gamecore.const properties
 * supply the partner, seller and private key, so they are set before launch and cleared after each
 * test.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.pridarel.game.pay.Alipay;
import com.pridarel.game.pay.PayManager;
import com.pridarel.game.pay.UnionPay;
import com.unionpay.uppay.PayActivity;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AlipayUnionPayTest extends GameTestBase {
	/**
	 * order_id ends up as out_trade_no or as the UnionPay orderInfo, and callback_url ends up as
	 * notify_url.
	 */
	private static final String ORDER = "{\"state\":0,\"msg\":\"\",\"data\":{\"order_id\":\"O1\",\"callback_url\":\"N\",\"type\":\"alipay\"}}";

	@Before
	public void reset() {
		PayTask.lastPayInfo = null;
		PayTask.setResultStatus("6001");
	}

	@After
	public void clearConstants() {
		PayTask.setResultStatus("6001");
		// Clears the three constants the Alipay test sets, so later tests don't read them.
		for (int i = 0; i < 3; i++) {
			System.clearProperty("gamecore.const." + i + ".0");
		}
	}

	@Test
	public void alipaySignsTheOrderAndToastsTheAnswer() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		System.setProperty("gamecore.const.0.0", "P1");
		System.setProperty("gamecore.const.1.0", "S1");
		System.setProperty("gamecore.const.2.0", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
		launch();
		String url = serve(ORDER);
		HashMap<String, String> params = new HashMap<String, String>();
		// 600 reaches the order as total_fee "6.0", so the amount is divided by 100.
		params.put("total_fee", "600");
		params.put("subject", "金币");
		params.put("body", "B");
		// Each result status is paired with the toast expected for it, and one order is requested
		// per status.
		String[][] answers = {{"6001", "支付失败"}, {"9000", "支付成功"}, {"8000", "支付结果确认中"}};
		for (final String[] answer : answers) {
			PayTask.setResultStatus(answer[0]);
			new PayManager().requestOrder(url, params, new Alipay());
			waitFor(() -> answer[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		String info = PayTask.lastPayInfo;
		String order = "partner=\"P1\"&seller_id=\"S1\"&out_trade_no=\"O1\"&subject=\"金币\"&body=\"B\""
				+ "&total_fee=\"6.0\"&notify_url=\"N\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"";
		String tail = "\"&sign_type=\"RSA\"";
		assertTrue(info, info.startsWith(order + "&sign=\"") && info.endsWith(tail));
		// Skips the order text plus the 7 characters of &sign=" and drops the tail. The signature
		// is URL-encoded in the string, so it is decoded before Base64.
		String sign = URLDecoder.decode(info.substring(order.length() + 7, info.length() - tail.length()), "UTF-8");
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(keys.getPublic());
		check.update(order.getBytes("UTF-8"));
		assertTrue(sign, check.verify(Base64.getDecoder().decode(sign)));
	}

	@Test
	public void unionPayStartsItsPayActivity() throws Exception {
		final PridaRel activity = launch();
		new PayManager().requestOrder(serve(ORDER), new HashMap<String, String>(), new UnionPay());
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("O1", started.getStringExtra("orderInfo"));
		assertEquals("00", started.getStringExtra("mode"));
	}
}
