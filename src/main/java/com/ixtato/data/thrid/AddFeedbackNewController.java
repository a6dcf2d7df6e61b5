/*
 * Uploads feedback with attached files to cgi/user/addFeedbackNew as a form request via ajaxFrom,
 * building its own string map instead of using the inherited params.
 */
package com.ixtato.data.thrid;

import android.content.Context;
import android.text.TextUtils;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.utils.HttpsUtils3;
import com.ixtato.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AddFeedbackNewController extends BaseDataController {

	public AddFeedbackNewController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getDataFeedback(String content,ArrayList<String> stamp,HashMap<String,File> ajaxParams,String contactTel) {
		// Text fields go into this fresh map, while the File map from the caller is passed
		// alongside unchanged.
		HashMap<String,String> mAjaxParams = new HashMap<String,String>();
		mAjaxParams.put("content", content);
		// API_CALL_SOURCE is always set to the string 3, and version to the name returned by
		// Tools.getVerName for mContext.
		mAjaxParams.put(HttpsUtils3.API_CALL_SOURCE,"3");
		mAjaxParams.put("version",Tools.getVerName(mContext));

		// contactTel is included only when it is neither null nor empty.
		if (!TextUtils.isEmpty(contactTel)) {
			mAjaxParams.put("contactTel", contactTel);

		}
		ajaxFrom("cgi/user/addFeedbackNew", mAjaxParams,ajaxParams);
	}
}
