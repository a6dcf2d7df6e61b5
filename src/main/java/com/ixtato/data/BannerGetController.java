/*
 * Requests banners for a city by putting city_id into the inherited params map and sending it as
 * JSON to cgi/img/getBanner.
 */
package com.ixtato.data;

import android.content.Context;

public class BannerGetController extends BaseDataController {
	public BannerGetController(Context mContext, OnDataGetListener listener) {
		super(mContext, listener);
	}

	public void getData(int city_id) {
		params.put("city_id", city_id);
		getDataJson("cgi/img/getBanner", params, TYPE_JSON, TYPE_JSON);
	}

}
