/*
 * Sends a user's feedback text to cgi/user/addFeedback: getData puts it under the content key in
 * the inherited params map and calls getDataJson.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 意见反馈 
 * */
public class SuggestionFeedbackController extends BaseDataController {

	public SuggestionFeedbackController(Context context, OnDataGetListener dataGetListener) {
		super(context, dataGetListener);
	}

	public void getData(String content) {
		params.put("content", content);
		getDataJson("cgi/user/addFeedback", params, 2, 2);
	}
}
