// Stand-in for the Tencent QQ open SDK (not served; share service): a plain stand-in. shareToQQ completes
// later, on the main thread, through the listener's onComplete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private Tencent() {}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}
}
