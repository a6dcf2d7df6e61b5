/*
 * Asks for one page of the order list: getData puts page into the inherited params map and passes
 * it to getDataJson with the cgi/order/list path.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class OrderListController extends BaseDataController {

	public OrderListController(Context context, OnDataGetListener dataGetListener) {
		super(context, dataGetListener);
	}

	public void getData(int page) {
		params.put("page", page);
		getDataJson("cgi/order/list", params, 2, 2);
	}
}
