/*
 * Adds only city_id to the inherited params map and requests cgi/ordering/hourly_worker, the same
 * shape as the other per-service ordering controllers.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 钟点工服务订单接口
 */

public class HourlyWorkerController extends BaseDataController {

	public HourlyWorkerController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int city_id) {
		params.put("city_id",city_id);
		getDataJson("cgi/ordering/hourly_worker", params, 2,
				2);
	}
}
