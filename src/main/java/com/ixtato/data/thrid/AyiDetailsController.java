/*
 * Requests details for an id and work type from cgi/ayi/details.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

public class AyiDetailsController extends BaseDataController {

	public AyiDetailsController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}

	public void getData(int id,int worktpye) {
		params.put("id", id);
		// The argument worktpye is sent under the key worktype.
		params.put("worktype", worktpye);
		getDataJson("cgi/ayi/details", params, 2,2);
	}
}
