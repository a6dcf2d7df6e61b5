/*
 * Loads pay details for one order from cgi/order/getOnceCleaningPayDetail, sending the order id as
 * the only field.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class GetOncePayController extends BaseDataController {

	public GetOncePayController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int order_id) {
		params.put("order_id", order_id);
		getDataJson("cgi/order/getOnceCleaningPayDetail", params, 2, 2);
	}
}
