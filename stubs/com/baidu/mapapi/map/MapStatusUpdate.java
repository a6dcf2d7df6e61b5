// Stand-in for Baidu's map SDK (not served; a renderer): a change of centre and/or zoom of the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final LatLng mTarget;
	private final Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	MapStatus apply(MapStatus s) {
		return new MapStatus(mTarget != null ? mTarget : s.target, mZoom != null ? mZoom : s.zoom);
	}
}
