/*
 * Puts city_id and platform_id into the inherited params map and then requests
 * cgi/ordering/once_cleaning; the fields must be added before getDataJson reads params.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 一次性保洁数据接口
 */

public class OnceCleanController extends BaseDataController {

	public OnceCleanController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int city_id,int platform_id) {
		params.put("city_id",city_id);
		params.put("platform_id",platform_id);
		getDataJson("cgi/ordering/once_cleaning", params, 2,
				2);
	}
}
