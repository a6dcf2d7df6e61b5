// Stand-in for the TalkingData ad-tracking SDK (not served; analytics): a plain stand-in that records nothing.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
	public static void init(Context context, String appId, String channel) {}
	public static void onLogin(String account) {}
}
