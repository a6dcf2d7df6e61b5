// Stand-in for Baidu's map search SDK (not served; working): the address of a point and the places near it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String city, district;
	}

	LatLng mLocation;
	String mAddress;
	AddressComponent mDetail;
	List<PoiInfo> mPoiList;

	public LatLng getLocation() { return mLocation; }
	public String getAddress() { return mAddress; }
	public AddressComponent getAddressDetail() { return mDetail; }
	public List<PoiInfo> getPoiList() { return mPoiList; }
}
