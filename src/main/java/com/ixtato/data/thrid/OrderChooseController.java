/*
 * Asks the server for the order-choose data of one order: getData puts order_id into the inherited
 * params map and passes it to the inherited getDataJson with the cgi/order/choose path.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class OrderChooseController extends BaseDataController {

	public OrderChooseController(Context context, OnDataGetListener dataGetListener) {
		super(context, dataGetListener);
	}

	public void getData(int order_id) {
		params.put("order_id", order_id);
		getDataJson("cgi/order/choose", params, 2, 2);
	}
}
