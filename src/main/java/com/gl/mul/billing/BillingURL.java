/*
 * Builds the HTTP addresses and header maps that the billing code sends to the billing server.
 * Static fields hold the server base and the game and device values shared by every purchase,
 * while the instance fields describe one item. payURL joins both into server + "pay/<type>?...";
 * the SZF variant adds card number and password, and getUnlockHeader extends a fresh
 * getOperatorsHeader map with the product. Set the static values before building a URL, because a
 * null field is concatenated as "null".
 */
package com.gl.mul.billing;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 计费URL：由计费服务器地址、游戏信息和道具信息生成各运营商的支付URL及请求头
 */
public class BillingURL {
	/**
	 * Used as a bare prefix, so it must end with "/": a base ending in "/billing/" gives paths
	 * such as "/billing/pay/cmcc" and "/billing/check".
	 */
	public static String server = "";  //计费服务器地址
	public static String ua, ggi, gliveID, channel, IGPCODE, Imei, unlock_product;

	public String itemID, itemName, itemPrice;  //道具ID、名称、价格

	private String payURL(String type) {
		// Only item and name are URL-encoded. Example: item "sword", name "宝剑", price "50" give
		// "...cmcc?ggi=16113&glive=1611&channel=59&igp=GHA1&item=sword&name=%E5%AE%9D%E5%89%91&price=50".
		return server + "pay/" + type + "?ggi=" + ggi + "&glive=" + gliveID + "&channel=" + channel
				+ "&igp=" + IGPCODE + "&item=" + encode(itemID) + "&name=" + encode(itemName) + "&price=" + itemPrice;
	}

	public String getcmccURL() {
		return payURL("cmcc");
	}

	public String getTelURL() {
		return payURL("telecom");
	}

	public String getUniURL() {
		return payURL("unicom");
	}

	/**
	 * 神州付URL，带充值卡卡号和密码
	 */
	public String getSZFURL(String card, String password) {
		return payURL("szf") + "&card=" + encode(card) + "&password=" + encode(password);
	}

	/**
	 * 解锁查询URL
	 */
	public static String getCheckUnlock() {
		return server + "check?ggi=" + ggi + "&product=" + encode(unlock_product) + "&imei=" + Imei;
	}

	public static Map<String, String> getUnlockHeader() {
		// getOperatorsHeader builds a new map on each call, so adding the product here never
		// changes other requests' headers.
		Map<String, String> header = getOperatorsHeader();
		header.put("product", unlock_product);
		return header;
	}

	public static Map<String, String> getOperatorsHeader() {
		Map<String, String> header = new HashMap<String, String>();
		// Any of these may be null; HttpRequest skips null values, so an unset field sends no
		// header.
		header.put("User-Agent", ua);
		header.put("imei", Imei);
		header.put("ggi", ggi);
		header.put("channel", channel);
		header.put("igpcode", IGPCODE);
		return header;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			// If encoding throws, for example on null input, the raw value goes into the URL.
			return s;
		}
	}
}
