/*
 * Puts order_id and a string flag into the inherited params map and requests
 * cgi/order/chageOnceStatus; the flag is passed as given, with no check.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 更改一次性订单状态
 */
public class ChangeOrderOnceStatus extends BaseDataController {

	public ChangeOrderOnceStatus(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int order_id,String flag) {
		params.put("order_id", order_id);
		params.put("flag", flag);
		getDataJson("cgi/order/chageOnceStatus", params, 2,2);
	}
}
