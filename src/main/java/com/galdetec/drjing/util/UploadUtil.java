/*
 * Singleton uploader: uploadFile validates the file and starts a worker thread. On that thread,
 * upload writes the multipart body (text parts, then the file, then the closing boundary) and
 * reads the status and body. Every outcome, including a missing file or an IOException, reaches
 * the listener through done. The listener and requestTime are shared by all uploads.
 */
package com.galdetec.drjing.util;

import com.galdetec.drjing.http.helper.HttpConstant;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data POST over HttpURLConnection, on a worker thread. The text
 * parameters go first, then the file under fileKey; the listener gets the HTTP code and the body.
 */
public class UploadUtil {

	private static final String CHARSET = "UTF-8";
	/**
	 * Multipart headers and boundaries must be separated by CRLF, not a bare newline.
	 */
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/** 上传失败（文件不存在或网络错误）时的响应码 */
	public static final int UPLOAD_FAILED = -1;

	private static final UploadUtil instance = new UploadUtil();

	/**
	 * Shared by every caller of the singleton, so setting it replaces the previous caller's
	 * listener.
	 */
	private OnUploadProcessListener onUploadProcessListener;

	/** Seconds the last upload took, from opening the connection to reading the reply. */
	private static int requestTime;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		return instance;
	}

	public static int getRequestTime() {
		return requestTime;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * Uploads filePath to requestURL in the background.
	 *
	 * @param fileKey the form name of the file part
	 * @param params  text parts, sent in their map order
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// Captured when the upload starts, so a later setOnUploadProcessListener does not redirect
		// an upload already running.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(filePath);
				// isFile is false both for a missing path and for a directory, and both report
				// UPLOAD_FAILED.
				if (!file.isFile()) {
					done(listener, UPLOAD_FAILED, "文件不存在");
					return;
				}
				try {
					upload(file, fileKey, requestURL, params, listener);
				} catch (IOException e) {
					done(listener, UPLOAD_FAILED, "上传失败：" + e.getMessage());
				}
			}
		}).start();
	}

	private void upload(File file, String fileKey, String requestURL, Map<String, String> params,
			OnUploadProcessListener listener) throws IOException {
		long start = System.currentTimeMillis();
		// A random UUID makes it very unlikely that the boundary text appears inside the file
		// bytes or the parameter values.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
		try {
			conn.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
			conn.setReadTimeout(HttpConstant.RESPONSE_TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// For example, key "uid" with value "7" is written as "--<boundary>", then a
					// Content-Disposition line with name="uid", then a text/plain line, a blank
					// line and "7", each ended with CRLF.
					out.write((PREFIX + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=" + CHARSET + LINE_END
							+ LINE_END
							+ param.getValue() + LINE_END).getBytes(CHARSET));
				}
			}
			// Headers of the file part. The file's own name is sent as filename, and the bytes
			// follow directly without any encoding.
			out.write((PREFIX + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END
					+ LINE_END).getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The CRLF ends the file bytes, and "--<boundary>--" marks the end of the whole body.
			out.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
			out.flush();
			out.close();

			// Sends the request if it has not been sent yet and blocks until the status line
			// arrives.
			int code = conn.getResponseCode();
			// A code of 400 or above has its body on the error stream, which may be null. In that
			// case the reply is an empty string.
			InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String reply = body == null ? "" : read(body);
			// Whole seconds, truncated: 2900 ms gives 2. It is set only when a response was read,
			// so a failed upload leaves the previous value.
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			done(listener, code, reply);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads the stream to its end and decodes it as UTF-8, closing the stream even if reading
	 * fails.
	 */
	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return bytes.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	/**
	 * With no listener registered, the outcome is silently dropped.
	 */
	private static void done(OnUploadProcessListener listener, int responseCode, String message) {
		if (listener != null) {
			listener.onUploadDone(responseCode, message);
		}
	}

	/**
	 * Told once per upload, on the worker thread: the HTTP code (or UPLOAD_FAILED) and the reply
	 * body (or the error text).
	 */
	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);
	}
}
