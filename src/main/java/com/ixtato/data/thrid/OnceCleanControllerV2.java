/*
 * Puts city_id and a worktype_id into the inherited params map and requests
 * cgi/ordering/once_cleaning_v2; unlike OnceCleanController it sends a work type instead of a
 * platform id.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 一次性保洁数据接口 版本2
 */

public class OnceCleanControllerV2 extends BaseDataController {

	public OnceCleanControllerV2(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	public void getData(int city_id,int workTypeId) {
		params.put("city_id",city_id);
		params.put("worktype_id", workTypeId);
		getDataJson("cgi/ordering/once_cleaning_v2", params, 2,
				2);
	}
}
