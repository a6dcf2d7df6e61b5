/*
 * Asks for the comment page's base information for one order: getData puts order_id into the
 * inherited params map and passes it to getDataJson with the cgi/ayi/getCommentPageBaseInfo path.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class OrderCommentController extends BaseDataController {

	public OrderCommentController(Context context, OnDataGetListener dataGetListener) {
		super(context, dataGetListener);
	}

	public void getData(int order_id) {
		params.put("order_id", order_id);
		getDataJson("cgi/ayi/getCommentPageBaseInfo", params, 2, 2);
	}
}
