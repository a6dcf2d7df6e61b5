// Stand-in for Baidu's map SDK (not served; a renderer): a plain view that keeps its BaiduMap (status and
// overlays); it draws no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() { return mMap; }
	public void onResume() {}
	public void onPause() {}
	public void onDestroy() { mMap.clear(); }
}
