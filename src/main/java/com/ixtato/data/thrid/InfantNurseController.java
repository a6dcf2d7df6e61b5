/*
 * Adds only city_id to the inherited params map and requests cgi/ordering/infant_nurse, following
 * the same one-field pattern as the other ordering controllers.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 母婴护理服务
 */

public class InfantNurseController extends BaseDataController {

	public InfantNurseController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int city_id) {
		params.put("city_id",city_id);
		getDataJson("cgi/ordering/infant_nurse", params, 2,
				2);
	}
}
