/*
 * Requests cgi/ayi/myCommentList with only a page number added to the inherited params map.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class CommentController extends BaseDataController {

	public CommentController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}

	public void getData(int page) {
		params.put("page", page);
		getDataJson("cgi/ayi/myCommentList", params, 2,2);
	}
}
