/*
 * Requests cgi/activity/isGetCoupon with no added parameters, the sibling of the
 * cgi/activity/getCoupon path used by GetCouponController.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 是否获得优惠券
 */
public class IsGetCouponController extends BaseDataController {

	public IsGetCouponController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData() {
		getDataJson("cgi/activity/isGetCoupon", params, 2,
				2);
	}
}
