// Stand-in for Baidu's map SDK (not served; a renderer): a marker image, kept as its drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int mResId;

	BitmapDescriptor(int resId) { mResId = resId; }
}
