/*
 * Posts a sign-in for an order to cgi/ayi/sign through the inherited params map.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class OrderSignin extends BaseDataController {

	public OrderSignin(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}

	public void getData(int task_id, int employee_id) {
		// task_id is sent under key order_id and employee_id under key job_id, so the server sees
		// these key names, not the parameter names.
		params.put("order_id", task_id);
		params.put("job_id", employee_id);
		getDataJson("cgi/ayi/sign", params, 2,2);
	}
}
