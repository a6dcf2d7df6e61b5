/*
 * Sends a city id to cgi/ordering/home_bonne through the inherited params map and getDataJson.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class HomeBonneController extends BaseDataController {

	public HomeBonneController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int city_id) {
		params.put("city_id", city_id);
		getDataJson("cgi/ordering/home_bonne", params, 2,2);
	}
}
