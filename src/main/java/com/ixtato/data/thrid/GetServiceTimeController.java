/*
 * Calls cgi/other/getServiceTime without adding anything to the inherited params map.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 获取阿姨上门工作时间
 * 
 */
public class GetServiceTimeController extends BaseDataController {

	public GetServiceTimeController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}

	public void getData() {
		getDataJson("cgi/other/getServiceTime", params, 2,
				2);
	}
}
