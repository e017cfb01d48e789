package com.weibo.sdk.android;

/** Stand-in for the Weibo SDK: an access token, valid while held and not expired. */
public class Oauth2AccessToken {
	private final String token;
	private final long expiresAt;

	/** @param expiresIn seconds from now */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresAt;
	}
}
