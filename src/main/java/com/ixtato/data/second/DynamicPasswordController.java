/*
 * Requests a dynamic login password for a mobile number from cgi/login/sendDynamicPasswordV2,
 * filling the inherited params map before the request is issued.
 */
package com.ixtato.data.second;

import android.content.Context;
import android.text.TextUtils;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class DynamicPasswordController extends BaseDataController {

	public DynamicPasswordController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getdata(String mobile,String code,int viewpiccaptch,String device_identifier) {
		params.put("mobile", mobile);
		// TextUtils.isEmpty is true for null or an empty string, so in those cases the code key is
		// left out entirely rather than sent blank, while mobile and the other fields are always
		// added.
		if (!TextUtils.isEmpty(code)) {
			params.put("code",code);
		}
		params.put("viewpiccaptch", viewpiccaptch);
		params.put("device_identifier", device_identifier);
		getDataJson("cgi/login/sendDynamicPasswordV2", params, 2,
				1);
	}

}
