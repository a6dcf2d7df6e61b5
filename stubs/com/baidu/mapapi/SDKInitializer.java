// Stand-in for Baidu's map SDK (not served; a renderer): the SDK set-up, which the stand-in does not need.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {}
}
