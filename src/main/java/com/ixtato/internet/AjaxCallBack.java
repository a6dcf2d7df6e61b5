package com.ixtato.internet;

/**
 * FastHttp 请求的回调，在主线程执行
 */
public interface AjaxCallBack {
	/** 请求结束（成功或失败）时回调 */
	void callBack(ResponseEntity entity);

	/** 返回true时不再回调结果 */
	boolean stop();
}
