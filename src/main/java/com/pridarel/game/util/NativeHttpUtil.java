package com.pridarel.game.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection requests; both calls block, so run them off the UI thread.
 */
public class NativeHttpUtil {
	private static final int TIMEOUT = 10 * 1000;

	// 下载进度: 已下载字节数, 总字节数 (-1 when the server sends no length)
	public interface DownloadListener {
		void onChanged(int cur_size, int size);
	}

	/**
	 * The body of a GET as UTF-8 text, or null when the request fails or the answer is not 2xx.
	 */
	public static String get(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getResponseCode sends the request. For a non-2xx answer the body is never read.
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			in = conn.getInputStream();
			return readText(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					// A failed close after the body has been read leaves the result unchanged.
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The whole stream as UTF-8 text, "" for no stream; the caller closes it.
	 */
	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			// All bytes are collected first and decoded once, so a multi-byte UTF-8 character
			// split across two reads stays whole.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * Streams the body of a GET into localPath (parent folders are created), reporting progress
	 * after each chunk. Throws on any failure; a non-2xx answer is an IOException with the code.
	 */
	public static void getFileFromServer(String url, String localPath,
			DownloadListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			// A length too large for an int also gives -1.
			int size = conn.getContentLength();

			File file = new File(localPath);
			File dir = file.getParentFile();
			// A bare file name has no parent folder, so nothing is created. If mkdirs fails, the
			// error shows when the FileOutputStream opens.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}

			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int cur = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				// When the server sent a length, cur equals size after the last chunk.
				cur += n;
				if (listener != null) {
					listener.onChanged(cur, size);
				}
			}
			// closed here so a failed final write is thrown, not swallowed below
			out.close();
			out = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			// conn is opened before the try, so it is never null here.
			conn.disconnect();
		}
	}
}
