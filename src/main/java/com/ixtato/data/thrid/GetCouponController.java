/*
 * Requests cgi/activity/getCoupon without adding any entries, so only what the inherited params
 * map already holds is sent.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 获得代金券
 */
public class GetCouponController extends BaseDataController {

	public GetCouponController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData() {
		getDataJson("cgi/activity/getCoupon", params, 2,
				2);
	}
}
