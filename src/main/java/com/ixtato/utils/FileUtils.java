/*
 * Supplies a storage directory and shrinks images in two steps that can be chained.
 * compressImageFromFile decodes a file with a power-of-two sample size so that its longer side is
 * at most MAX_SIDE, which bounds memory. compressBmpToFile then re-encodes a Bitmap as JPEG at
 * falling quality until it fits a size limit, which bounds file size, and writes the bytes to the
 * given file.
 */
package com.ixtato.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件与图片保存
 */
public class FileUtils {
	/** 压缩时图片的最大边长 */
	private static final int MAX_SIDE = 1280;

	/** 应用保存文件的根目录（外部存储的应用目录，不可用时为内部 files 目录） */
	public static String getBaseSavePath(Context context) {
		// getExternalFilesDir returns null when shared storage is unavailable, which is why
		// internal files is the fallback.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/** 按采样率解码图片，最长边不超过 MAX_SIDE；无法解码时为 null */
	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubling keeps the sample a power of two. Example: a 4000×3000 image gives side 4000;
		// 4000/1 and 4000/2 are above 1280, and 4000/4 = 1000 is not, so sample is 4.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 以 JPEG 写入 file，逐步降低质量直到不超过 maxSizeKb KB */
	public static void compressBmpToFile(Bitmap bitmap, File file, int maxSizeKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer KB division lets the output exceed the limit by less than 1 KB. Quality stops at
		// 10 even if the data is still too large. Example: maxSizeKb 100 with 250 KB at 90 retries
		// at 80, 70 and so on.
		while (baos.size() / 1024 > maxSizeKb && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
