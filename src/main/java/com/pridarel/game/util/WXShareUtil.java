/*
 * Wraps the WeChat SDK's IWXAPI to share content and to request login authorization. Each instance
 * creates and registers its own API object, using either a given app id or the WX_APP_ID_OPEN
 * constant through getInstance. Share messages get a 150×150 thumbnail and a webpage or image
 * media object before going to sendReq. Every method except sendToFriend first checks that WeChat
 * is installed and toasts if it is not.
 */
package com.pridarel.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tmgp.pridarel.nbmaj.R;
import com.pridarel.game.model.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WXShareUtil {
	/**
	 * Thumbnails are scaled to exactly this width and height, whatever the source aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	private Context context;
	private IWXAPI api;

	/**
	 * Returns a new instance on each call rather than a shared one, so each call registers the app
	 * again.
	 */
	public static WXShareUtil getInstance(Context cx) {
		return new WXShareUtil(cx);
	}

	public WXShareUtil(Context cx, String appId) {
		this.context = cx;
		this.api = WXAPIFactory.createWXAPI(cx, appId, false);
		this.api.registerApp(appId);
	}

	private WXShareUtil(Context cx) {
		this.context = cx;
		this.api = WXAPIFactory.createWXAPI(cx, Constants.getConstantsById(Constants.Id.WX_APP_ID_OPEN,1),
				false);
		this.api.registerApp(Constants.getConstantsById(Constants.Id.WX_APP_ID_OPEN,1));
	}

	/**
	 * Checks only that WeChat is installed, showing a toast if not.
	 */
	public boolean checkArgs() {
		boolean flag = false;
		if (!this.api.isWXAppInstalled()) {
			Toast.makeText(context, R.string.tips_wx_install,
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	public void sendToFriend(String title, String content, String link,
			int scene) {
		// The thumbnail comes from the app icon; title, content and link come from the arguments.
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon);
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
				THUMB_SIZE, true);// 缩小为缩略图
		bmp.recycle();
		msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);

		msg.description = content;
		msg.title = title;

		WXWebpageObject webp = new WXWebpageObject();
		webp.webpageUrl = link;
		// This replaces the image object, so the message sent carries the webpage link.
		msg.mediaObject = webp;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// scene is passed through unchanged, unlike in SendToWX, which maps it to 0 or 1.
		req.scene = scene;

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	public void SendImgToWX(String fileName, int scene) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, R.string.tips_wx_install,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// If WeChat is missing or the file does not exist, the method ends with a toast and
			// sends no request.
			File file = new File(fileName);
			if (!file.exists()) {
				Toast.makeText(context, "图片不存在 path = " + fileName,
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		try {
			WXImageObject imgObj = new WXImageObject();
			// The full image is referenced by its path; only the thumbnail is embedded as bytes.
			imgObj.setImagePath(fileName);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// 设置缩略图
			Bitmap bmp = BitmapFactory.decodeFile(fileName);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
			msg.description = "";
			msg.title = "";
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("appdata");
			req.message = msg;
			req.scene = scene;
			// 调用api接口发送数据到微信
			api.sendReq(req);
			Log.e("zj-----", "111111");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("zj-----", "22222");
			Toast.makeText(context, "图片无法读取 path = " + fileName,
					Toast.LENGTH_LONG).show();
		}

	}

	public void SendAuthReq() {
		if (!this.api.isWXAppInstalled()) {
			Toast.makeText(context, R.string.tips_wx_install,
					Toast.LENGTH_SHORT).show();
		} else {
			SendAuth.Req req = new SendAuth.Req();
			// snsapi_userinfo asks for the user's profile, and the state value is returned with
			// the authorization response.
			req.scope = "snsapi_userinfo";
			req.state = "none";
			this.api.sendReq(req);
		}
	}

	public void SendToWX(String title, String logoUrl, String linkUrl, int scene) {
		if (!this.api.isWXAppInstalled()) {
			Toast.makeText(context, R.string.tips_wx_install,
					Toast.LENGTH_SHORT).show();
		} else if (title == null || title.length() == 0) {
			Toast.makeText(context, String.format("title invalid：%s", title),
					Toast.LENGTH_LONG).show();
		} else if (logoUrl == null || logoUrl.length() == 0) {
			Toast.makeText(context, String.format("icon url invalid：%s",logoUrl),
							Toast.LENGTH_LONG).show();
		} else if (linkUrl == null || linkUrl.length() == 0) {
			Toast.makeText(context, String.format("link url invalid：%s",linkUrl),
							Toast.LENGTH_LONG).show();
		} else {
			WXMediaMessage wxmsg = new WXMediaMessage();
			wxmsg.description = title;
			wxmsg.title = title;

			try {
				// Fetches the logo over the network on the calling thread and blocks until it
				// loads; what is not an image is reported as an I/O error.
				InputStream logo = new URL(logoUrl).openStream();
				Bitmap bmp;
				try {
					bmp = BitmapFactory.decodeStream(logo);
				} finally {
					logo.close();
				}
				if (bmp == null) {
					throw new IOException("logo is not an image");
				}
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
						THUMB_SIZE, true);
				bmp.recycle();
				wxmsg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
				WXWebpageObject webp = new WXWebpageObject();
				webp.webpageUrl = linkUrl;
				wxmsg.mediaObject = webp;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction id is the bare millisecond time, without the type prefix
				// buildTransaction would add.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = wxmsg;
				// Any non-zero scene becomes 1, so 2 is sent as 1.
				if (scene == 0) {
					req.scene = 0;
				} else {
					req.scene = 1;
				}
				this.api.sendReq(req);
			} catch (MalformedURLException e) {
				Toast.makeText(context, "error url!" + e.getMessage(),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			} catch (IOException e) {
				Toast.makeText(context, "error io !" + e.getMessage(),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	private String buildTransaction(final String type) {
		// A null type gives just the timestamp; "img" at 1700000000123 ms gives img1700000000123.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}


}
