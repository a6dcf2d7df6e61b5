/*
 * Queries cgi/order/getPayStatus for one order id, which is added to the inherited params map
 * before the request.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class GetPayStatusController extends BaseDataController {

	public GetPayStatusController(Context context, OnDataGetListener liscenter) {
		super(context, liscenter);
	}

	public void getData(int order_id) {
		params.put("order_id", order_id);
		getDataJson("cgi/order/getPayStatus", params, 2,
				2);
	}
}
