// Stand-in for Baidu's map search SDK (not served; working): a geocode request (city and address text).
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String mCity, mAddress;

	public GeoCodeOption city(String city) { mCity = city; return this; }
	public GeoCodeOption address(String address) { mAddress = address; return this; }
}
