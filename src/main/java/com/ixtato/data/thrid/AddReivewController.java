/*
 * Submits a review for a job and order to cgi/ayi/addReviewNew through two overloads that differ
 * only in whether review_attr_ids is sent.
 */
package com.ixtato.data.thrid;

import android.content.Context;

import com.ixtato.data.BaseDataController;
import com.ixtato.data.OnDataGetListener;

/**
 * 提交评价数据接口
 *
 */
public class AddReivewController extends BaseDataController {

	public AddReivewController(Context context, OnDataGetListener liscenter) {
		super(context,liscenter);
	}
	 /**
	  * Sends review_attr_ids as a single string alongside score and content.
	  */
	 public void getData(int job_id,int order_id,int score,String review_attr_ids,String content) {
		params.put("job_id", job_id);
		params.put("order_id", order_id);
		params.put("score", score);
		params.put("review_attr_ids", review_attr_ids);
		params.put("content", content);
	    getDataJson("cgi/ayi/addReviewNew",params, 2, 2);
	        }
	    /**
	     * Omits review_attr_ids; otherwise the fields and path match the overload above.
	     */
	    public void getData(int job_id,int order_id,int score,String content) {
			params.put("job_id", job_id);
			params.put("order_id", order_id);
			params.put("score", score);
			params.put("content", content);
		    getDataJson("cgi/ayi/addReviewNew",params, 2, 2);
	        }
}
