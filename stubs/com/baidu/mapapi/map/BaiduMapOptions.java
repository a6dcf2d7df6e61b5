// Stand-in for Baidu's map SDK (not served; a renderer): options of a MapView, accepted and not drawn.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	public BaiduMapOptions zoomControlsEnabled(boolean enabled) { return this; }
	public BaiduMapOptions scaleControlEnabled(boolean enabled) { return this; }
}
