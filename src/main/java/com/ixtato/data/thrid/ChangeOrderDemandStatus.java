/*
 * Two overloads hit different paths: the four-argument one sends order_id, flag, id and store_id
 * to cgi/order/chageDemandStatus, while the one-argument form sends only order_id to
 * cgi/order/demand.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 更改订单需求状态
 */
public class ChangeOrderDemandStatus extends BaseDataController {

	public ChangeOrderDemandStatus(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int order_id,String flag,int id,int store_id) {
		params.put("order_id", order_id);
		params.put("flag", flag);
		params.put("id", id);
		params.put("store_id", store_id);
		getDataJson("cgi/order/chageDemandStatus", params, 2,2);
	}
	public void getData(int order_id) {
		params.put("order_id", order_id);
		getDataJson("cgi/order/demand", params, 2,2);
	}
}
