/*
 * Checks for an app update by putting the platform id and version string into the inherited params
 * map and requesting cgi/version/checkVersion; the listener given to the constructor is handed to
 * the base class.
 */
package com.ixtato.data.second;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class CheckVersionUpdateController extends BaseDataController {


	public CheckVersionUpdateController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	} 
	public void getData(int platform_id,String version_number) {
		params.put("platform_id", platform_id);
		params.put("version_number", version_number);
		getDataJson("cgi/version/checkVersion", params, 2,
				2);
	}
}
