/*
 * Requests order/getPackageOrderPayDetail for a single id.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class GetPayController extends BaseDataController {

	public GetPayController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}

	public void getData(int order_id) {
		// The order_id argument is sent under the key order_package_id.
		params.put("order_package_id", order_id);
		getDataJson("order/getPackageOrderPayDetail", params,
				2, 2);
	}
}
