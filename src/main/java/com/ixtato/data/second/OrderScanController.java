/*
 * Sends employee and department ids to cgi/ayi/scan together with offset and count, which are
 * passed through unchanged as the paging window.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class OrderScanController extends BaseDataController {

	public OrderScanController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}

	public void getData(int employee_id, int department_id, int offset, int count) {
		params.put("employee_id", employee_id);
		params.put("department_id", department_id);
		
		params.put("offset", offset);
		params.put("count", count);
		getDataJson("cgi/ayi/scan", params, 2,2);
	}
}
