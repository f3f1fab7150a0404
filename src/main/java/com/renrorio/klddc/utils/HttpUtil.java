/*
 * Sends a URL-encoded form POST and returns the response body as a UTF-8 string. The body is read
 * only on HTTP 200. Any other status, or an IOException, returns null, which callers show as a
 * network failure.
 */
package com.renrorio.klddc.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单POST请求
 */
public class HttpUtil {

	/**
	 * 返回响应内容，请求失败返回null
	 */
	public String doPost(String url, Map<String, String> pram) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : pram.entrySet()) {
				// The separator goes before every pair but the first; for example a=1 and b="x y"
				// give a=1&b=x+y, in the map's iteration order.
				body.append(body.length() == 0 ? "" : "&")
						.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
			// Any status other than 200, a redirect included, returns null before the input stream
			// is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Collects the whole body in 1 KB chunks before decoding, so a multi-byte character
			// split across two chunks still decodes correctly.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
