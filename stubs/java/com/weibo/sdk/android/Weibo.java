package com.weibo.sdk.android;

/** Stand-in for the Weibo SDK (served by no registry here): the app's key and sign-in redirect. */
public class Weibo {
	private static Weibo instance;
	public String appKey, redirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) instance = new Weibo();
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}
}
