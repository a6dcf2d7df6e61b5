/*
 * Pays for an order via cgi/order/once_cleaning_pay_order, filling the inherited params map with
 * order number, payment type, coupon, balance flag, optional package id and order type.
 */
package com.ixtato.data.thrid;

import android.content.Context;
import android.text.TextUtils;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 一次性支付
 */
public class OnceCleanPayController extends BaseDataController {

	public OnceCleanPayController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(String order_no,int payment_type,String coupon_no,int is_balance_pay,String order_package_id,int order_type) {
		params.put("order_no", order_no);
		params.put("payment_type", payment_type);
		params.put("coupon_no", coupon_no);
		params.put("is_balance_pay", is_balance_pay);
		// order_package_id arrives as a string and is sent as an int only when non-empty; for
		// example "12" becomes 12, while a non-numeric value makes Integer.parseInt throw
		// NumberFormatException before any request is made.
		if (!TextUtils.isEmpty(order_package_id)) {//套餐id
			params.put("order_package_id", Integer.parseInt(order_package_id));
		}
		
		params.put("order_type", order_type);
		
		getDataJson("cgi/order/once_cleaning_pay_order", params, 2,
				2);
	}
}
