// Stand-in for Baidu's map SDK (not served; a renderer): map point to screen pixel, a linear mapping around
// the map centre (the view's middle) at 256 * 2^zoom pixels per 360 degrees.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapStatus mStatus;
	private final int mWidth, mHeight;

	Projection(MapStatus status, int width, int height) {
		mStatus = status;
		mWidth = width;
		mHeight = height;
	}

	public Point toScreenLocation(LatLng p) {
		double perDegree = 256 * Math.pow(2, mStatus.zoom) / 360;
		return new Point((int) Math.round(mWidth / 2.0 + (p.longitude - mStatus.target.longitude) * perDegree),
				(int) Math.round(mHeight / 2.0 - (p.latitude - mStatus.target.latitude) * perDegree));
	}
}
