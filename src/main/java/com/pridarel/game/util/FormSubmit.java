package com.pridarel.game.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data POST sent on its own thread. Listeners are called on that thread, once per
 * submit, with success for a 2xx answer and the body text ("" if none, the error text on failure).
 */
public class FormSubmit {
	private static final String LINE_END = "\r\n";

	private String _url;
	private String _cookie;
	// 文本参数 {name, value}, 按添加顺序发送
	private List<String[]> _params = new ArrayList<String[]>();
	private List<FormFile> _files = new ArrayList<FormFile>();
	private List<IFormSubmitResultListener> _listeners = new ArrayList<IFormSubmitResultListener>();

	/**
	 * The context is not needed for the request itself.
	 */
	public FormSubmit(Context cx, String url) {
		_url = url;
	}

	public void AddParams(String name, String value) {
		_params.add(new String[] { name, value });
	}

	public void AddFile(FormFile file) {
		_files.add(file);
	}

	public void setCookie(String cookie) {
		_cookie = cookie;
	}

	public void addSubmitListener(IFormSubmitResultListener listener) {
		_listeners.add(listener);
	}

	/**
	 * Starts the upload on a new thread and returns at once; add params, files, cookie and
	 * listeners before calling it.
	 */
	public void submit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				String body;
				HttpURLConnection conn = null;
				try {
					// A fresh random boundary for each submit makes it unlikely to occur inside a
					// value or in file bytes.
					String boundary = "----FormBoundary"
							+ UUID.randomUUID().toString().replace("-", "");
					conn = (HttpURLConnection) new URL(_url).openConnection();
					// 10 s to connect, then up to 30 s between reads of the answer.
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(30 * 1000);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + boundary);
					if (!TextUtils.isEmpty(_cookie)) {
						conn.setRequestProperty("Cookie", _cookie);
					}

					OutputStream out = conn.getOutputStream();
					// 文本参数
					for (String[] p : _params) {
						// The name is written between quotes as given, so it must hold no double
						// quote or line break.
						String part = "--" + boundary + LINE_END
								+ "Content-Disposition: form-data; name=\"" + p[0] + "\""
								+ LINE_END + LINE_END + p[1] + LINE_END;
						out.write(part.getBytes("UTF-8"));
					}
					// 文件
					for (FormFile f : _files) {
						String head = "--" + boundary + LINE_END
								+ "Content-Disposition: form-data; name=\"" + f.getFormName()
								+ "\"; filename=\"" + f.getFileName() + "\"" + LINE_END
								+ "Content-Type: " + f.getContentType() + LINE_END + LINE_END;
						out.write(head.getBytes("UTF-8"));
						out.write(f.getData());
						out.write(LINE_END.getBytes("UTF-8"));
					}
					// The boundary followed by "--" marks the end of the multipart body.
					out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
					out.flush();
					out.close();

					int code = conn.getResponseCode();
					success = code >= 200 && code < 300;
					// For a non-2xx code getInputStream throws, so the error stream is read
					// instead. That stream may be null, and readText turns null into "".
					InputStream in = success ? conn.getInputStream() : conn.getErrorStream();
					try {
						body = NativeHttpUtil.readText(in);
					} finally {
						if (in != null) {
							in.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Every failure, such as a bad URL, a timeout or a refused connection, reaches
					// the listeners as failure, with the exception text as the body.
					success = false;
					body = e.toString();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}

				// outside the try, so a throwing listener is not reported again as a failure
				FormSubmitResultArgs args = new FormSubmitResultArgs(success, body);
				// This runs on the upload thread, so listeners that touch views must post to the
				// main thread themselves.
				for (IFormSubmitResultListener l : _listeners) {
					l.getdata(args);
				}
			}
		}).start();
	}
}
