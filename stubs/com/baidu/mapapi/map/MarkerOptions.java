// Stand-in for Baidu's map SDK (not served; a renderer): a marker overlay (position and icon).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng mPosition;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) { mPosition = position; return this; }
	public MarkerOptions icon(BitmapDescriptor icon) { mIcon = icon; return this; }
}
