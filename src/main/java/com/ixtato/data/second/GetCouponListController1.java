/*
 * Requests /cgi/package/package_list for one city id, sending only city_id through the inherited
 * params map.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class GetCouponListController1 extends BaseDataController {
	public GetCouponListController1(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int city_id) {
		params.put("city_id", city_id);
		getDataJson("/cgi/package/package_list", params, 2,2);
	}
}
