/*
 * Fetches the city list by sending the shared params map as JSON to cgi/position/getCitys.
 */
package com.ixtato.data;

import android.content.Context;

public class GetCitysController extends BaseDataController{

	public GetCitysController(Context mContext, OnDataGetListener listener) {
		super(mContext, listener);
	}
	
	public void getData() {
		getDataJson("cgi/position/getCitys", params, TYPE_JSON, TYPE_JSON);
	}

}
