package com.ixtato.internet;

/**
 * FastHttp 单次请求的设置
 */
public class InternetConfig {
	/** 是否带上 FastHttp.cookies 作为 Cookie 请求头 */
	private boolean mCookies = false;

	public void setCookies(boolean cookies) {
		mCookies = cookies;
	}

	public boolean getCookies() {
		return mCookies;
	}
}
