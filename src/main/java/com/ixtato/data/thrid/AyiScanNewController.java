/*
 * Sends employee and department ids to cgi/ayi/scanNew; unlike OrderScanController it passes no
 * offset or count, so no paging window is requested.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class AyiScanNewController extends BaseDataController {

	public AyiScanNewController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}

	public void getData(int employee_id, int department_id) {
		params.put("employee_id", employee_id);
		params.put("department_id", department_id);
		getDataJson("cgi/ayi/scanNew", params, 2,
				2);
	}

}
