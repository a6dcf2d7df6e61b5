/*
 * Loads the payment methods for a platform id from orders/ordernew/getpaymentmethod; unlike most
 * controllers here, the path has no cgi/ prefix.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class GetPaymentMethodController extends BaseDataController {
	public GetPaymentMethodController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int platform_id) {
		params.put("platform_id", platform_id);
		getDataJson("orders/ordernew/getpaymentmethod", params, 2,2);
	}
}
