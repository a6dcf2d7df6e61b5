// Stand-in for the TalkingData analytics SDK (not served; analytics): a plain stand-in that records nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
	public static boolean LOG_ON = false;

	public static void init(Context context, String appId, String channel) {}
	public static void setReportUncaughtExceptions(boolean report) {}
}
