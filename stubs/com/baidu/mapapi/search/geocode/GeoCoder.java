// Stand-in for Baidu's map search SDK (not served; working): geocode and reverse geocode over the place list
// (PlaceList, places.txt); results come later, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.PlaceList;
import com.baidu.mapapi.search.PlaceList.Place;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	/** A point farther than this from every place has no address. */
	private static final double MAX_ADDRESS_DISTANCE = 50000;
	/** Places within this distance of the point are listed by a reverse geocode, at most MAX_POIS of them. */
	private static final double POI_RADIUS = 5000;
	private static final int MAX_POIS = 10;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {}

	public static GeoCoder newInstance() { return new GeoCoder(); }

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) { mListener = listener; }

	/** The place of the city named exactly by the address text, else the first whose name or address contains it (or is contained in it). */
	public void geocode(GeoCodeOption option) {
		String q = option.mAddress == null ? "" : option.mAddress.trim();
		Place found = null;
		for (Place p : PlaceList.inCity(option.mCity)) {
			if (p.name.equals(q)) { found = p; break; }
			if (found == null && !q.isEmpty() && (p.name.contains(q) || p.fullAddress().contains(q) || q.contains(p.name) || q.contains(p.address))) found = p;
		}
		final GeoCodeResult r = new GeoCodeResult();
		if (found == null) r.error = GeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
		else r.mLocation = found.location;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) mListener.onGetGeoCodeResult(r);
			}
		});
	}

	/** The address of the nearest place, with the places around the point, nearest first. */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		List<Place> near = option.mLocation == null ? new ArrayList<Place>() : PlaceList.byDistance(option.mLocation);
		if (near.isEmpty() || DistanceUtil.getDistance(option.mLocation, near.get(0).location) > MAX_ADDRESS_DISTANCE) {
			r.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			Place p = near.get(0);
			r.mLocation = option.mLocation;
			r.mAddress = p.fullAddress();
			r.mDetail = new ReverseGeoCodeResult.AddressComponent();
			r.mDetail.city = p.city;
			r.mDetail.district = p.district;
			r.mPoiList = new ArrayList<PoiInfo>();
			for (Place q : near) {
				if (r.mPoiList.size() == MAX_POIS || DistanceUtil.getDistance(option.mLocation, q.location) > POI_RADIUS) break;
				r.mPoiList.add(q.toPoiInfo());
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) mListener.onGetReverseGeoCodeResult(r);
			}
		});
	}

	public void destroy() { mListener = null; }
}
