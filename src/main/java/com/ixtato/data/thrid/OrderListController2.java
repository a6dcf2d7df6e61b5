/*
 * Asks for one page of the order list through the cgi/order/getListV2 path: getData puts page into
 * the inherited params map and passes it to getDataJson.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class OrderListController2 extends BaseDataController {

	public OrderListController2(Context context, OnDataGetListener dataGetListener) {
		super(context, dataGetListener);
	}

	public void getData(int page) {
		params.put("page", page);
		getDataJson("cgi/order/getListV2", params, 2, 2);
	}
}
