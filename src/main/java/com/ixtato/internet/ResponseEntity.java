package com.ixtato.internet;

/**
 * FastHttp 的请求结果
 */
public class ResponseEntity {
	/** 请求成功（HTTP 200） */
	public static final int SUCCESS = 0;
	/** 请求失败（网络错误或 HTTP 状态码不是 200） */
	public static final int FAIL = 2;

	private int mStatus;
	private String mContent;

	public ResponseEntity(int status, String content) {
		mStatus = status;
		mContent = content;
	}

	public int getStatus() {
		return mStatus;
	}

	/** 返回的内容，失败时为空串 */
	public String getContentAsString() {
		return mContent;
	}
}
