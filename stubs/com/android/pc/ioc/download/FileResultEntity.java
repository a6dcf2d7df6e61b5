// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.ioc.download;

/** 下载状态: 1 开始, 0 下载中 (progress 0-100), 2 失败或已停止, 3 完成 */
public class FileResultEntity {
	private final int mStatus;
	private final int mProgress;

	FileResultEntity(int status, int progress) {
		mStatus = status;
		mProgress = progress;
	}

	public int getStatus() {
		return mStatus;
	}

	public int getProgress() {
		return mProgress;
	}
}
