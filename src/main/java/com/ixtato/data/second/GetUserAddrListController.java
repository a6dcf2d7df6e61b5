/*
 * Loads addresses from cgi/user/getUserAddr, either with no added fields or with a city_id added
 * to the inherited params map.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class GetUserAddrListController extends BaseDataController {
	public GetUserAddrListController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	/**
	 * Adds no entries of its own before the request.
	 */
	public void getData() {
		getDataJson("cgi/user/getUserAddr", params, 2,
				1);
	}
	
	public void getData(int city_id) {
		params.put("city_id", city_id);
		getDataJson("cgi/user/getUserAddr", params, 2,
				1);
	}
}
