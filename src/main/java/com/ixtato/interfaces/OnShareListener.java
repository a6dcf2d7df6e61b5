package com.ixtato.interfaces;

/**
 * 分享结果回调（AppUtil.shareToQQ）
 */
public interface OnShareListener {
	void onShareSuccess();

	void onShareFail();
}
