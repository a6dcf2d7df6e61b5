/*
 * Fetches a page of coupons from cgi/coupon/getList through two overloads that each fill the
 * inherited params map and then call getDataJson: one filters only by status, the other narrows
 * the list to a specific city, work type, hours and sku.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.MyApplication;
import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class GetCouponListController extends BaseDataController {
	public GetCouponListController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int offset,int count, int status) {
		params.put("offset", offset);
		params.put("count", count);
		params.put("status", status);
		// The city comes from the static MyApplication.city_id, so this overload depends on that
		// field being set beforehand.
		params.put("city_id", MyApplication.city_id);
		getDataJson("cgi/coupon/getList", params, 2,2);
		
	}
	
	public void getData(int offset, int count, int city_id, int worktype_id, int hour, int status ,String sku_id) {//获取可用优惠券
		params.put("offset", offset);
		params.put("count", count);
		params.put("city_id", city_id);
		params.put("worktype_id", worktype_id);
		params.put("hour", hour);
		// platform_id is the fixed constant 3 here rather than an argument.
		params.put("platform_id", 3);
		params.put("sku_id", sku_id);
		params.put("status", status);
		getDataJson("cgi/coupon/getList", params, 2,2);
		
	}
}
