/*
 * Sends one GET with optional headers and returns the body as text. Call setURL first, because it
 * also clears earlier headers, then AddHeader, then executeGet, which blocks and so runs off the
 * UI thread, as billingDialog does.
 */
package com.gl.mul.billing;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于请求支付URL或用户统计URL的http请求类
 */
public class HttpRequest {
	private String url;
	private Map<String, String> headers = new HashMap<String, String>();

	/**
	 * 设置请求URL，之后加入的请求头随该请求发送
	 */
	public void setURL(String url) {
		this.url = url;
		headers = new HashMap<String, String>();
	}

	public void AddHeader(Map<String, String> header) {
		headers.putAll(header);
	}

	/**
	 * @return 服务器返回内容，失败时返回""
	 */
	public String executeGet() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			for (Map.Entry<String, String> h : headers.entrySet()) {
				// Entries with null values are left out rather than sent.
				if (h.getValue() != null) conn.setRequestProperty(h.getKey(), h.getValue());
			}
			// getInputStream throws for an error status such as 404 or 500, so those also end as
			// "".
			return new String(conn.getInputStream().readAllBytes(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
