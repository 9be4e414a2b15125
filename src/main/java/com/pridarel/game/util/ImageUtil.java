package com.pridarel.game.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/**
	 * PNG bytes of the bitmap (used for WeChat thumbnails); the bitmap is recycled afterwards when
	 * needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return toByteArray(bmp, Bitmap.CompressFormat.PNG, 100, needRecycle);
	}

	/**
	 * JPEG bytes of the bitmap at the given quality (0-100); the bitmap is recycled afterwards when
	 * needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, int quality, boolean needRecycle) {
		return toByteArray(bmp, Bitmap.CompressFormat.JPEG, quality, needRecycle);
	}

	private static byte[] toByteArray(Bitmap bmp, Bitmap.CompressFormat format, int quality,
			boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bitmap is compressed before it is recycled, because a recycled bitmap can no longer
		// be compressed. PNG ignores the quality value.
		bmp.compress(format, quality, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * Resets the photo's EXIF orientation to normal, so a rotated camera shot is not turned again
	 * by the crop. A missing or unwritable file is only printed.
	 */
	public static void setPictureDegreeZero(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION,
					String.valueOf(ExifInterface.ORIENTATION_NORMAL));
			exif.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The image read from the stream, which is closed, re-encoded as JPEG (quality 85), or null
	 * when it cannot be decoded.
	 */
	public static byte[] getImageCompressBytes(InputStream in) {
		// Decoding gives null when the stream is not a decodable image, and the stream is closed
		// in either case.
		Bitmap bmp = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bmp == null) {
			return null;
		}
		// The bitmap exists only inside this method, so it is recycled once it has been encoded.
		return bmpToByteArray(bmp, 85, true);
	}
}
