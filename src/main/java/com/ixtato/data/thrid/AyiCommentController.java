/*
 * Loads one page of comments for the given id from cgi/ayi/commentInfo; id and page are put into
 * the inherited params map before the request.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class AyiCommentController extends BaseDataController {

	public AyiCommentController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}

	public void getData(int id,int page) {
		params.put("id", id);
		params.put("page", page);
		getDataJson("cgi/ayi/commentInfo", params, 2,
				2);
	}
}
