/*
 * Sends a city id under key city_id and a free-text address under key addr to
 * cgi/position/checkAddr.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 验证是否是有效域
 */
public class CheckAddrController extends BaseDataController {

	public CheckAddrController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int cityId, String addr) {
		params.put("city_id", cityId);
		params.put("addr", addr);
		getDataJson("cgi/position/checkAddr", params, 2,2);
	}
}
