/*
 * Logs in by putting username, password, type, platform id and registration id into the inherited
 * params map and requesting cgi/login/login.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class LoginController2 extends BaseDataController {
	
	public LoginController2(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	/**
	 * Values are sent as given; none are checked for null or empty before the request.
	 */
	public void getData(String username, String password, int type,
			int platform_id,String registration_id) {
		params.put("username", username);
		params.put("password", password);
		params.put("type", type);
		params.put("platform_id", platform_id);
		params.put("registration_id", registration_id);
		getDataJson("cgi/login/login", params, 2,
				1);
	}
}
