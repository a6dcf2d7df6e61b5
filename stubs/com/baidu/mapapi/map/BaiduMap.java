// Stand-in for Baidu's map SDK (not served; a renderer): keeps the map status and the overlays, and tells
// its listener when setMapStatus changes the status (start, change, finish, at once).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);
		void onMapStatusChange(MapStatus status);
		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mView;
	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
	private MapStatus mStatus = new MapStatus(new LatLng(Double.parseDouble(System.getProperty("location.lat", "31.2304")),
			Double.parseDouble(System.getProperty("location.lng", "121.4737"))), 12);
	private OnMapStatusChangeListener mListener;
	private int mMapType = MAP_TYPE_NORMAL;

	BaiduMap(MapView view) {
		mView = view;
	}

	public void setMapType(int type) { mMapType = type; }

	public MapStatus getMapStatus() { return mStatus; }

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus old = mStatus;
		if (mListener != null) mListener.onMapStatusChangeStart(old);
		mStatus = update.apply(old);
		if (mListener != null) {
			mListener.onMapStatusChange(mStatus);
			mListener.onMapStatusChangeFinish(mStatus);
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) { mListener = listener; }

	/**
	 * Overlays are only kept in a list here; the SDK's addOverlay draws them on the map and
	 * returns an Overlay, which this stub does not.
	 */
	public void addOverlay(OverlayOptions options) { mOverlays.add(options); }

	public void clear() { mOverlays.clear(); }

	public Projection getProjection() { return new Projection(mStatus, mView.getWidth(), mView.getHeight()); }
}
