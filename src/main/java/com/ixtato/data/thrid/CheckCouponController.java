/*
 * Sends one coupon number to cgi/other/checkCoupon; it is the only field added to the inherited
 * params map, and null is not filtered out.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 验证优惠券
 */
public class CheckCouponController extends BaseDataController {

	public CheckCouponController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(String coupon_no) {
		params.put("coupon_no", coupon_no);
		getDataJson("cgi/other/checkCoupon", params, 2, 2);
	}
}
