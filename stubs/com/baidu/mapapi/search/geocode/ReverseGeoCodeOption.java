// Stand-in for Baidu's map search SDK (not served; working): a reverse geocode request (a point).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng mLocation;

	public ReverseGeoCodeOption location(LatLng location) { mLocation = location; return this; }
}
