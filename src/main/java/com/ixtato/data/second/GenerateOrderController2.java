/*
 * Submits an order built from a FastOrderParams object to cgi/ordering/submit_order.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.bean.FastOrderParams;
import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class GenerateOrderController2 extends BaseDataController {
	public GenerateOrderController2(Context context, OnDataGetListener liscenter) {
			super(context,liscenter);
			}
		   
	public void getData(FastOrderParams fastOrderParams){
		// All entries from toMap go into the inherited params map in one call, so the request body
		// is whatever FastOrderParams produces.
		params.putAll(fastOrderParams.toMap());
		getDataJson("cgi/ordering/submit_order", params, 2,2);
	}
}
