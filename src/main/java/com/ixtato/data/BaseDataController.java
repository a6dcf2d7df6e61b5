/*
 * Base for the request controllers: a subclass fills params, then calls getData or getDataJson.
 * Those build a URL with HttpsUtil, copy the session id into the static FastHttp cookie, and wrap
 * params into "data" and "meta" JSON strings. They hand the result to FastHttp. Replies come back
 * through the shared callBack, which routes them to the listener by status. Each request start
 * also stamps the current time in AppConfig.
 */
package com.ixtato.data;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.internet.AjaxCallBack;
import com.ixtato.internet.FastHttp;
import com.ixtato.internet.InternetConfig;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.HttpsUtil;
import com.ixtato.utils.HttpsUtils3;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseDataController {
	/**
	 * Passed to ajax as type and encodeType; only type reaches FastHttp.ajaxJson.
	 */
	public static final int TYPE_JSON = 2;
	public static final int TYPE_JOIN = 1;
	/**
	 * Shared by every call on one instance and never cleared, so keys from an earlier request are
	 * sent again.
	 */
	public HashMap<String, Object> params = new HashMap<String, Object>();
	public Context mContext;
	public OnDataGetListener listener;

	public BaseDataController(Context mContext, OnDataGetListener listener) {
		this.mContext = mContext;
		this.listener = listener;
	}

	/**
	 * 默认请求方式
	 */
	public void getData(String mothed, HashMap<String, Object> params) {
		ajax(mothed, params);
		// Stores the current time in milliseconds under "login_time" each time a request is handed
		// to ajax.
		AppConfig.getInstance(mContext).putLongValue("login_time", new Date().getTime());
	}
	
	public void getDataJson(String mothed, HashMap<String, Object> params,int type,int encodeType) {
		ajax(mothed, params,type,encodeType);
		AppConfig.getInstance(mContext).putLongValue("login_time", new Date().getTime());
	}

	public void setParams() {
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	/**
	 * Unlike the four-argument variant, this one URL-encodes string values and puts the session id
	 * into meta as "uin".
	 */
	public void ajax(String mothed, HashMap<String, Object> params) {
		String url = com.ixtato.utils.HttpsUtil
				.getConnectionUrl(mothed);
		InternetConfig internet = new InternetConfig();
		if (!Tools.isNull(MyApplication.cookies)) {
			internet.setCookies(true);
			// FastHttp.cookies is static, so every later request from any controller carries this
			// session cookie.
			FastHttp.cookies = "PHPSESSID=" + MyApplication.cookies;
		}
		HashMap<String, String> paramsUrl = new HashMap<String, String>();
		HashMap<String, Object> meta = new HashMap<String, Object>();
		meta.put("uin", MyApplication.cookies);
		meta.put("version", MyApplication.instance.getVersion());
		meta.put(HttpsUtils3.API_CALL_SOURCE, 3);

		// For example {"name":"a b"} becomes {"name":"a+b"}; non-string values are copied
		// unchanged.
		HashMap<String, Object> mParams = decoderHashMap(params);

		try {
			paramsUrl.put("meta", com.ixtato.utils.JsonUtil.getJSONObject(meta)
					.toString());
			if (paramsUrl != null) {
				paramsUrl.put("data",
						JsonUtil.getJSONObject(mParams).toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		FastHttp.ajax(url, paramsUrl, internet, callBack);
		// meta carries the session id, so only the data part is logged
		MyLogger.e("params->" + paramsUrl.get("data"));
		MyLogger.e("url->" + url);
	}

	public void ajax(String mothed, HashMap<String, Object> params,int type,int encodeType) {
		String url = HttpsUtil.getConnectionUrl(mothed);
		// Returns without sending or calling the listener when no URL can be built, so the caller
		// gets no reply.
		if (Tools.isNull(url)) {
			return;
		}
		InternetConfig internet = new InternetConfig();
		if (!Tools.isNull(MyApplication.cookies)) {
				internet.setCookies(true);
				FastHttp.cookies = "PHPSESSID=" + MyApplication.cookies;
		}
		HashMap<String, String> paramsUrl = new HashMap<String, String>();
		HashMap<String, Object> meta = new HashMap<String, Object>();
		// This meta has no "uin" and takes its version from Tools.getVerName rather than
		// MyApplication.
		meta.put(HttpsUtils3.API_CALL_SOURCE, 3);
		meta.put("version",Tools.getVerName(mContext));
		if (paramsUrl != null) {
			try {
				// Values go into JSON as given, without the URL encoding done by the two-argument
				// ajax.
				paramsUrl.put("data", JsonUtil.getJSONObject(params).toString());
				paramsUrl.put("meta", com.ixtato.utils.JsonUtil.getJSONObject(meta).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		FastHttp.ajaxJson(url, paramsUrl, internet, callBack, type);
		Log.e("netlog", "params->" + paramsUrl.toString());
		Log.e("netlog", "url->" + url);
	
	}
	/**
	 * Returns a new map so the caller's params stay unencoded; returns null for null input or if
	 * UTF-8 encoding throws.
	 */
	private HashMap<String, Object> decoderHashMap(HashMap<String, Object> params) {
		if (params != null) {
			HashMap<String, Object> newParams = new HashMap<String, Object>();
			Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				String key = entry.getKey();
				Object value = entry.getValue();

				if (value instanceof String) {
					try {
						value = URLEncoder.encode((String) value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return null;
					}
				}
				newParams.put(key, value);
			}
			return newParams;
		}
		return null;

	}

	/**
	 * Sends string params and files as a form through ajaxForm, with no "data"/"meta" wrapping.
	 */
	public void ajaxFrom(String mothed, HashMap<String, String> params,
			HashMap<String, File> files) {
		String url = com.ixtato.utils.HttpsUtil
				.getConnectionUrl(mothed);
		InternetConfig internet = new InternetConfig();
		if (!Tools.isNull(MyApplication.cookies)) {
			internet.setCookies(true);
			FastHttp.cookies = "PHPSESSID=" + MyApplication.cookies;
		}

		FastHttp.ajaxForm(url, params, files, internet, callBack);
		MyLogger.e("files->" + files.toString());
		MyLogger.e("params->" + params.toString());
		MyLogger.e("url->" + url);
	}

	/**
	 * Status 0 goes to onGetDataSuccesed; status 2 shows the http_fail toast and then calls
	 * onGetDataFailed. Any other status reaches neither method.
	 */
	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity entity) {
			switch (entity.getStatus()) {
			case 0:
				listener.onGetDataSuccesed(entity);
				break;
			case 2:
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.http_fail), Toast.LENGTH_SHORT)
						.show();
				listener.onGetDataFailed(entity);
				break;
			}
		}

		@Override
		public boolean stop() {
			// Always false, so the callback is never told to stop.
			return false;
		}
	};
}
