/*
 * Puts city_id into the inherited params map and requests cgi/ordering/care_elderly; the city is
 * the only field sent.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 养老服务订单接口
 */

public class CareElderlyController extends BaseDataController {

	public CareElderlyController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int city_id) {
		params.put("city_id",city_id);
		getDataJson("cgi/ordering/care_elderly", params, 2,
				2);
	}
}
