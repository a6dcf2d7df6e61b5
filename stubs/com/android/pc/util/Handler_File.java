// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class Handler_File {

	/** 外部缓存目录下的name文件夹 (没有外部存储时用内部缓存目录), 不存在则创建 */
	public static File getExternalCacheDir(Context context, String name) {
		File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
		File dir = new File(base != null ? base : context.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}
}
