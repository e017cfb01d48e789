package com.weibo.sdk.android;

/** Stand-in for the Weibo SDK: a failed sign-in or request. */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
