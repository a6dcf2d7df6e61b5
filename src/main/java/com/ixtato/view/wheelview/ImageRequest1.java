/*
 * Extends Volley's ImageRequest to attach an optional Cookie header to the image fetch. setCookie
 * must be called before the request is sent for the header to be included.
 */
package com.ixtato.view.wheelview;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片请求，带会话 Cookie 请求头（图形验证码）
 */
public class ImageRequest1 extends ImageRequest {
	private String mCookie;

	public ImageRequest1(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
		super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
	}

	public void setCookie(String cookie) {
		mCookie = cookie;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The parent's headers are copied into a new HashMap, and the cookie is added to that
		// copy.
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		if (mCookie != null) {
			headers.put("Cookie", mCookie);
		}
		return headers;
	}
}
