/*
 * Posts a structured review to cgi/ayi/addReview: worktype, job and order ids, three integer
 * ratings and free text all go into the inherited params map before getDataJson.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 对阿姨评论
 * 
 */
public class AyiAddReviewController extends BaseDataController {

	public AyiAddReviewController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}

	public void getData(int worktype,int job_id, int order_id, int ayi_service_qos,
			int ayi_dress_code, int store_service_qos, String content) {
		// Each rating is sent as a separate integer key with no range check here, so the caller
		// must supply values the server accepts.
		params.put("worktype", worktype);
		params.put("job_id", job_id);
		params.put("order_id", order_id);
		params.put("ayi_service_qos", ayi_service_qos);
		params.put("ayi_dress_code", ayi_dress_code);
		params.put("store_service_qos", store_service_qos);
		params.put("content", content);
		getDataJson("cgi/ayi/addReview", params, 2,
				2);
	}
}
