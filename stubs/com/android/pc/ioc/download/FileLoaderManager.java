// Stand-in for the injection framework com.android.pc (not served): written from the app's callers.
package com.android.pc.ioc.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.util.Handler_File;

/** 下载到外部缓存目录的download文件夹, 状态通过EventBus发FileResultEntity, 完成后打开安装界面 */
public class FileLoaderManager {
	/** url -> 正在下载它的线程 */
	private static final Map<String, Thread> sTasks = new HashMap<String, Thread>();

	/** threads: 调用方给的线程数, 这里用一个连接顺序下载 */
	public static void downloadUpdate(final String url, int threads) {
		synchronized (sTasks) {
			if (sTasks.containsKey(url)) {
				return;
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					download(url);
				}
			}, "download");
			sTasks.put(url, thread);
			thread.start();
		}
	}

	/** 停止后下载线程发状态2 */
	public static void stop(String url) {
		synchronized (sTasks) {
			sTasks.remove(url);
		}
	}

	private static boolean running(String url) {
		synchronized (sTasks) {
			return sTasks.get(url) == Thread.currentThread();
		}
	}

	private static void download(String url) {
		EventBus bus = EventBus.getDefault();
		bus.post(new FileResultEntity(1, 0));
		final Application app = Ioc.getIoc().getApplication();
		HttpURLConnection conn = null;
		try {
			String name = Uri.parse(url).getLastPathSegment();
			final File file = new File(Handler_File.getExternalCacheDir(app, "download"), name == null ? "update.apk" : name);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength(), done = 0;
			int progress = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					if (!running(url)) {
						bus.post(new FileResultEntity(2, progress));
						return;
					}
					out.write(buf, 0, n);
					done += n;
					if (total > 0 && (int) (done * 100 / total) != progress) {
						progress = (int) (done * 100 / total);
						bus.post(new FileResultEntity(0, progress));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			bus.post(new FileResultEntity(3, 100));
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					app.startActivity(intent);
				}
			});
		} catch (Exception e) {
			bus.post(new FileResultEntity(2, 0));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			synchronized (sTasks) {
				if (sTasks.get(url) == Thread.currentThread()) {
					sTasks.remove(url);
				}
			}
		}
	}
}
