/*
 * Sends an order amount, city, work type, hours and sku id to cgi/coupon/getCurrentTop through the
 * inherited params map.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class GetCurrentTopController extends BaseDataController {

	public GetCurrentTopController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(float order_amount,int city_id,int worktype_id,int hour,String sku_id) {//金额,城市id,类别id,小时数，skuid
		// order_amount is a float, so an amount such as 99.5 keeps its fraction, unlike the
		// integer fields that follow.
		params.put("order_amount", order_amount);
		params.put("city_id", city_id);
		params.put("worktype_id", worktype_id);
		params.put("hour", hour);
		params.put("sku_id", sku_id);
		getDataJson("cgi/coupon/getCurrentTop", params, 2,
				2);
	}
}
