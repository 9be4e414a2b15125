/*
 * Lets the user take or pick an avatar image and uploads it as a multipart form. openCamera asks
 * the camera app to write to getPhotoPath, and openDCIM opens the image picker; both start
 * activities for result with the PridaRel request codes. When the result comes back,
 * uploadAvatar(url, path, re_code, data) uses getFileUri to turn the request code into a file or
 * content URI. It then reads and compresses the image and passes the bytes to submitForm.
 * submitForm posts the bytes with the WebView cookies for the URL and toasts the server's msg.
 */
package com.pridarel.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.webkit.CookieManager;

import com.pridarel.game.PridaRel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUtil {

	private static final String IMAGE_FILE_LOCATION = "temp_avatar.png";// 拍照图片的保存文件名
	/**
	 * Used for toasts and cast to Activity in openCamera and openDCIM, so those two need an
	 * Activity context.
	 */
	private Context mContext;

	/**
	 * Path the camera writes to and the camera-result upload reads back; falls back to the storage root
	 * when there is no external cache dir.
	 */
	public static String getPhotoPath(Context cx) {
		File cacheDir = cx.getExternalCacheDir();
		if (cacheDir != null)
		{
			return new File(cacheDir, IMAGE_FILE_LOCATION).getPath();
		} 
		else
		{
			return Environment.getExternalStorageDirectory().getPath()
					+  File.separator + IMAGE_FILE_LOCATION;
		}
	}

	public AvatarUtil(Context cx) {
		this.mContext = cx;
	}

	// 检查sdcard是否能用
	public boolean checkSDcard() {
		boolean flag = true;
		String sdStatus = Environment.getExternalStorageState();
		// Any state other than mounted, including mounted read-only, counts as unusable.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			flag = false;
			ToastUtil.showToast(mContext, "请插入手机存储卡再使用本功能");
		}
		return flag;
	}

	// 返回SD卡剩余空间大小
	public long getSDFreeSize() {
		// 取得SD卡文件路径
		File path = Environment.getExternalStorageDirectory();
		// Free space is counted in whole megabytes, rounded down: 200 free blocks of 4096 bytes is
		// 819200 bytes, which gives 800 KB and returns 0.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡剩余大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	public void openCamera() {
		// Because getSDFreeSize rounds down, less than 1 MB free also counts as full.
		if (getSDFreeSize() <= 0) {
			ToastUtil.showToast(mContext, "默认存储空间已满！");
		} else {
			File file = new File(getPhotoPath(mContext));
			// The old photo is removed so the capture starts from an empty target path.
			if (file.exists()) {
				file.delete();
			}
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera app writes the full image to this file URI instead
			// of returning it in the result Intent; getFileUri rebuilds the same URI from the
			// path.
			Uri imageUri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			((Activity)mContext).startActivityForResult(openCameraIntent, PridaRel.REQ_CODER_CAMERA);
		}
	}

	public void openDCIM() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		((Activity)mContext).startActivityForResult(intent, PridaRel.REQ_CODER_DCIM);
	}

	/**
	 * Returns null for any other request code, or for the gallery with no result Intent; callers then skip
	 * the upload.
	 */
	public static Uri getFileUri(String fname, int re_code, Intent data) {
		Uri uri = null;
		switch (re_code) {
		case PridaRel.REQ_CODER_CAMERA:
			// For the camera the result Intent is ignored, and the photo is read from fname, which
			// should match getPhotoPath.
			uri = Uri.fromFile(new File(fname));
			break;
		case PridaRel.REQ_CODER_DCIM:
			if (data != null)
				uri = data.getData();
			break;
		}
		return uri;
	}

	/**
	 * Builds the upload name from the device model, with spaces turned to underscores and the text
	 * lower-cased, plus seconds since the epoch: model "Ab C" at 1700000000 s gives
	 * m_ab_c_1700000000.jpg.
	 */
	private static String genTimeStampFileName() {
		String model = Build.MODEL;
		model = model.replaceAll(" ", "_");
		model = model.toLowerCase(Locale.getDefault());
		long timeStamp = System.currentTimeMillis() / 1000;
		String name = String.format("m_%s_%s.jpg", model, timeStamp);

		return name;
	}

	/**
	 * 上传头像
	 */
	public static void uploadAvatar(Bitmap bmp, String url) {
		byte[] data = ImageUtil.bmpToByteArray(bmp, 85, true);
		submitForm(url, data);
	}

	public static void uploadAvatar(String url, String path, int re_code,
			Intent data) {
		Uri bmpUri = getFileUri(path, re_code, data);
		if (bmpUri != null) {
			// Read through the content resolver, which opens the gallery's content URI as well as
			// the camera's file URI.
			byte[] imgData = null;
			try {
				imgData = ImageUtil.getImageCompressBytes(PridaRel.getContext().getContentResolver()
						.openInputStream(bmpUri));
			} catch (FileNotFoundException e) {
				// On failure imgData stays null, so submitForm shows the empty-data toast instead
				// of posting.
				e.printStackTrace();
			}
			submitForm(url, imgData);
		}
	}

	private static void submitForm(String url, byte[] data) {
		// Null data only toasts, and nothing is sent.
		if (data == null) {
			ToastUtil.showToast(PridaRel.getContext(), "图片空数据！");
		} else {
			FormSubmit submit = new FormSubmit(PridaRel.getContext(), url);
			submit.AddParams("app", "1");
			submit.AddParams("type", "mobile");
			submit.AddParams("cut", "1");// 裁切头像
			// The image goes in form field upimg with a null content type, so FormFile keeps
			// application/octet-stream.
			submit.AddFile(new FormFile("upimg", genTimeStampFileName(), data,
					null));

			CookieManager cookieManager = CookieManager.getInstance();
			// Sends the cookies the app's WebView holds for this URL, so the server sees the same
			// session as the app's web pages.
			submit.setCookie(cookieManager.getCookie(url));
			submit.addSubmitListener(new FormSubmitResultListener() {
				@Override
				public void getdata(FormSubmitResultArgs e) {
					super.getdata(e);
					// On success the body must be JSON with a string msg field; any other body
					// leads to the json error toast.
					if (e.getSuccess()) {
						try {
							String msg = new JSONObject(e.getData())
									.getString("msg");
							ToastUtil.showToast(PridaRel.getContext(), msg);
						} catch (JSONException e1) {
							ToastUtil.showToast(PridaRel.getContext(), "上传失败！ json error");
							e1.printStackTrace();
						}
					} else {
						ToastUtil.showToast(PridaRel.getContext(), "上传失败！");
					}
				}
			});
			submit.submit();
		}
	}

}
