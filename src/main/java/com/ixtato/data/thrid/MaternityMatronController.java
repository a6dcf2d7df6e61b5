/*
 * Adds only city_id to the inherited params map and requests cgi/ordering/maternity_matron,
 * following the same one-field pattern as the other ordering controllers.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 产妇月嫂服务订单接口
 */

public class MaternityMatronController extends BaseDataController {

	public MaternityMatronController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int city_id) {
		params.put("city_id",city_id);
		getDataJson("cgi/ordering/maternity_matron", params, 2,
				2);
	}
}
