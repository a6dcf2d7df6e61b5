/*
 * Requests cgi/order/getPayUrl with the order id as its only added field.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class GetPayUrlController extends BaseDataController {
	public GetPayUrlController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int order_id) {
		params.put("order_id", order_id);
		getDataJson("cgi/order/getPayUrl", params, 2,2);
	}
}
