/*
 * Requests cgi/user/getUserInfo and adds no parameters of its own to the inherited params map.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 *  获取用户信息
 */
public class GetUserInfo extends BaseDataController {

	public GetUserInfo(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}

	public void getData() {
		getDataJson("cgi/user/getUserInfo", params, 2,
				2);
	}
}
