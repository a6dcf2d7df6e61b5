/*
 * Submits a general order to cgi/ordering/submit_order, taking every request field from a
 * GenerateOrderParams object.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.bean.GenerateOrderParams;
import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class SubmitOrderController extends BaseDataController {

	public SubmitOrderController(Context context, OnDataGetListener dataGetListener) {
		super(context, dataGetListener);
	}

	public void getData( GenerateOrderParams generateOrderParams) {
		// Replaces the inherited params map with the one built by toMap, so the request carries
		// exactly that map's entries and nothing from an earlier put.
		params = generateOrderParams.toMap();
		getDataJson("cgi/ordering/submit_order", params, 2, 2);
	}
}
