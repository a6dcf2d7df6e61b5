/*
 * Adds category_id and page to the inherited params map and requests cgi/order/getCategoryList, so
 * each call fetches one page of one category.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 获取订单重点列表
 */
public class GetCategoryListController extends BaseDataController {

	public GetCategoryListController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int category_id,int page) {
		params.put("category_id", category_id);
		params.put("page", page);
		getDataJson("cgi/order/getCategoryList", params, 2,
				2);
	}
}
