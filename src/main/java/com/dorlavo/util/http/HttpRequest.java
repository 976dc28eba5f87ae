/*
 * Sends one form-encoded POST over HttpURLConnection and returns the whole reply body decoded as
 * UTF-8, turning every exception into an empty string.
 */
package com.dorlavo.util.http;

import com.dorlavo.util.tran.Trans;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

	/**
	 * Ten seconds in milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Posts the form body to url and returns the reply as text; "" when there is no reply or on
	 * any error.
	 */
	public static String sendPost(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			try {
				// A null body is sent as zero bytes, so the request still goes out.
				os.write((params == null ? "" : params).getBytes("UTF-8"));
				os.flush();
			} finally {
				os.close();
			}
			// Reading the reply completes the request; an error status makes this throw, and the
			// catch then returns "".
			InputStream is = conn.getInputStream();
			try {
				return new String(Trans.input2byte(is), "UTF-8");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
