// Stand-in for Baidu's map SDK (not served): a geographic point in degrees (and in millionths of a degree).
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude, longitude, latitudeE6, longitudeE6;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.latitudeE6 = latitude * 1E6;
		this.longitudeE6 = longitude * 1E6;
	}
}
