package com.ixtato.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixtato.interfaces.OnShareListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Calendar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 城市保存、服务时间判断和分享
 */
public class AppUtil {
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/** 保存当前城市（都以字符串保存） */
	public static void saveCity(Context context, int cityId, String cityName, String x, String y) {
		AppConfig config = AppConfig.getInstance(context);
		config.putStringValue(Constants.CITY_ID, String.valueOf(cityId));
		config.putStringValue(Constants.CITY_NAME, cityName);
		config.putStringValue(Constants.CITY_X, x);
		config.putStringValue(Constants.CITY_Y, y);
	}

	/** 当前时间是否在客服服务时间内（默认 8:00-20:00，两端都算在内） */
	public static boolean isInServiceTime(Context context) {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		AppConfig config = AppConfig.getInstance(context);
		int begin = config.getIntValue("begin_hour", 8) * 60 + config.getIntValue("begin_minute", 0);
		int end = config.getIntValue("end_hour", 20) * 60 + config.getIntValue("end_minute", 0);
		int now = hour * 60 + minute;
		return now >= begin && now <= end;
	}

	/** 分享到微信朋友圈 */
	public static void shareToCircel(Context context, String title, String text, String url, PlatformActionListener listener) {
		shareToCircel(context, title, text, url, null, listener);
	}

	public static void shareToCircel(Context context, String title, String text, String url, String imgUrl,
			PlatformActionListener listener) {
		share("WechatMoments", title, text, url, imgUrl, listener);
	}

	/** 分享给微信好友 */
	public static void shareToFriend(Context context, String title, String text, String url, PlatformActionListener listener) {
		shareToFriend(context, title, text, url, null, listener);
	}

	public static void shareToFriend(Context context, String title, String text, String url, String imgUrl,
			PlatformActionListener listener) {
		share("Wechat", title, text, url, imgUrl, listener);
	}

	private static void share(String platformName, String title, String text, String url, String imgUrl,
			PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url);
		sp.setImageUrl(imgUrl);
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(listener);
		platform.share(sp);
	}

	/** 分享到QQ */
	public static void shareToQQ(Activity activity, String title, String summary, String url, String imgUrl,
			final OnShareListener listener) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", url);
		params.putString("summary", summary);
		params.putString("imageUrl", imgUrl);
		params.putInt("req_type", 1);
		Tencent.createInstance(QQ_APP_ID, activity).shareToQQ(activity, params, new IUiListener() {
			@Override
			public void onComplete(Object result) {
				listener.onShareSuccess();
			}

			@Override
			public void onError(UiError error) {
				listener.onShareFail();
			}

			@Override
			public void onCancel() {
				listener.onShareFail();
			}
		});
	}
}
