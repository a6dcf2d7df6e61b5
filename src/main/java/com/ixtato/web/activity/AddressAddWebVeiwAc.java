package com.ixtato.web.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.BaseAc;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.web.BridgeHandler;
import com.ixtato.web.BridgeUtil;
import com.ixtato.web.BridgeWebView;
import com.ixtato.web.CallBackFunction;
import com.ixtato.web.DefaultHandler;
import com.ixtato.web.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_bridge_webview)
public class AddressAddWebVeiwAc extends BaseAc{

	@InjectView
	private BridgeWebView bwv_content;
	
	private static final String ISLOGIN = "isLogin";
	
	private String url ;
	
	private boolean needSetCookies;
	
	/**
	 * Result code passed to setResult when the page saves an address; the caller reads the four
	 * address extras only with this code.
	 */
	public static final int RESULT_ADDR_OK = 1;
	
	@Override
	public void initView() {
		setTitle(mResources.getString(R.string.addr_webview_title));
		
		// 向来进行javascrpt的设置
		bwv_content.getSettings().setJavaScriptEnabled(true);
		bwv_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		bwv_content.getSettings().setLoadWithOverviewMode(true);
		bwv_content.getSettings().setDomStorageEnabled(true);
		bwv_content.setDefaultHandler(new DefaultHandler());
		bwv_content.setWebChromeClient(new WebChromeClient());
		bwv_content.setWebViewClient(new MyWebViewClient());
		
		handler.sendEmptyMessage(0);
		
		bwv_content.registerHandler("setTitle", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				setTitle(data);
				function.onCallBack("标题设置完毕");
			}
		});
		
		bwv_content.registerHandler("saveAddress", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				// Each value is cast to String, so a non-string JSON value throws
				// ClassCastException, and a missing key puts a null extra.
				HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(data);
				Intent intent = new Intent();
				intent.putExtra("linkman", (String)(hashMap.get("linkman")));
				intent.putExtra("linkmobile", (String)hashMap.get("linkmobile"));
				intent.putExtra("address", (String)hashMap.get("address"));
				intent.putExtra("house_number", (String)hashMap.get("house_number"));
				// setResult must come before finish so the caller receives the data; finish only
				// schedules closing, so the callback below still runs.
				setResult(RESULT_ADDR_OK, intent);
				finish();
				function.onCallBack("保存数据完毕");
			}
		});
		
		bwv_content.registerHandler("goBack", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				finish();
				function.onCallBack("回退");
			}
		});
		
		bwv_content.send("hello");
		
		// Both branches build the same URL except for the islogin flag; only the address is
		// percent-encoded, the other values are appended as they are.
		if(MyApplication.logined){
			url = "http://app-backend-node.service.example/cgi/addrh5/addnewaddr?islogin=1&city_id="+ MyApplication.city_id+"&latitude="+MyApplication.latitude+"&lontitude="+MyApplication.lontitude +"&address="+Uri.encode(MyApplication.address) ;
		}else{
			url = "http://app-backend-node.service.example/cgi/addrh5/addnewaddr?islogin=0&city_id="+ MyApplication.city_id+"&latitude="+MyApplication.latitude+"&lontitude="+MyApplication.lontitude +"&address="+Uri.encode(MyApplication.address) ;
		}
		
		Log.e("minrui", "url+AddressAddWebVeiwAc=======>"+url);
		
		needSetCookies = true;
		if(needSetCookies){
			synCookies(mContext, url);
		}
		
		bwv_content.loadUrl(url);
	}
	
	// Replaces all WebView cookies with the session id of the logged-in user
	private void synCookies(Context context, String url) {

		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);
		// Clearing both persistent and session cookies leaves only the PHPSESSID cookie set next.
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();

		cookieManager.setCookie(url, "PHPSESSID="
				+ MyApplication.cookies);

		// Flushing here, before loadUrl in initView, lets the first page request already carry the
		// session cookie.
		CookieSyncManager.getInstance().sync();
		
		MyLogger.e("PHPSESSID cookie set");
	}

	@Override
	public void onLeftTvClick() {
		if(bwv_content.canGoBack()){
			bwv_content.goBack();
		}else{
			finish();
		}
	}
	
	// Back key is handled in onKeyDown
	@Override
	public void onKeyDownBack() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			// Back first pops WebView history and consumes the event; at the first page the
			// activity finishes instead.
			if (keyCode == KeyEvent.KEYCODE_BACK && bwv_content.canGoBack()) {
				
				bwv_content.goBack();

				return true;
			}

			finish();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;

	}

	class MyWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			MyLogger.e("shouldOverrideUrlLoading url ==>" + url);
			
			try {
				// Decoding first lets the prefix checks match escaped bridge URLs; if decoding
				// fails the raw URL is checked.
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if(url.startsWith("yy://return/")){
				bwv_content.handlerReturnData(url);
			}else if(url.startsWith("yy://")){
				bwv_content.flushMessageQueue();
			}else{
				return super.shouldOverrideUrlLoading(view, url);
			}
			// Returning true keeps the WebView from navigating to a bridge URL.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view,url,favicon);
			handler.sendEmptyMessage(0);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			if (bwv_content.toLoadJs != null) {
				
				BridgeUtil.webViewLoadLocalJs(view, bwv_content.toLoadJs);
			}

			if (bwv_content.startupMessage != null) {
				
				for (Message m : bwv_content.startupMessage) {
					
					bwv_content.dispatchMessage(m);
				}
				
				// Nulling the list means startup messages are dispatched once, on the first
				// finished page, and skipped on later loads.
				bwv_content.startupMessage = null;
			}
			
			handler.sendEmptyMessage(1);
		}
		
	}
	
	/**
	 * Builds an explicit Intent for this activity with the login flag stored under ISLOGIN.
	 */
	public static Intent getIntent(Context context,boolean isLogin){
		Intent intent = new Intent(context, AddressAddWebVeiwAc.class);
		intent.putExtra(ISLOGIN, isLogin);
		return intent;
	}
}
