/*
 * Asks the server to bind a coupon: offset, count and the coupon number go into the inherited
 * params map, then cgi/coupon/bind is requested.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class BindingCouponController extends BaseDataController {

	public BindingCouponController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	} 
	public void getData(int offset,int count,String coupon_on) {
		params.put("offset", offset);
		params.put("count", count);
		// The argument coupon_on is sent under the key coupon_no.
		params.put("coupon_no", coupon_on);
		getDataJson("cgi/coupon/bind", params, 2,
				2);
	}
}
