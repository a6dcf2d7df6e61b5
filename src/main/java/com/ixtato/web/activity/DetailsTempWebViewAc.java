/*
 * Shows one order's web page in a bridged WebView and lets that page drive native screens and
 * sharing. An intent type and order id choose the page address and title. JavaScript handlers then
 * let the page set the title, open other screens, dial, refresh order lists, close this screen or
 * start a share. The session id in MyApplication.cookies is written into the WebView cookie store
 * before loading, and is also sent with the share report request. Share outcomes from the share
 * listeners and from EventBus events both show an overlay image, and a finished share rated 4 or 5
 * stars may open a rating dialog.
 */
package com.ixtato.web.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.volley.Response;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.ShareFaild;
import com.ixtato.ShareSuccess;
import com.ixtato.activity.BaseAc;
import com.ixtato.activity.BindCouponAc;
import com.ixtato.activity.BookTempAc;
import com.ixtato.activity.FeedbackAc;
import com.ixtato.activity.MainAc;
import com.ixtato.interfaces.OnShareListener;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.AppUtil;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.volley.VolleyHelper;
import com.ixtato.web.BridgeHandler;
import com.ixtato.web.BridgeUtil;
import com.ixtato.web.BridgeWebView;
import com.ixtato.web.CallBackFunction;
import com.ixtato.web.DefaultHandler;
import com.ixtato.web.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_detail_temp_webview)
public class DetailsTempWebViewAc extends BaseAc {

	/**
	 * Values for the "url_type" extra. setUrlFromeType maps each one to a page path and a title,
	 * and any other value leaves url null.
	 */
	public static final int URL_TYPE_DETIALS = 2;
	public static final int URL_TYPE_SUCCESS = 1;
	public static final int URL_TYPE_MATCH = 3;
	/**
	 * This key is private, so goToPage is the only shown way to set this extra on an intent.
	 */
	private static final String URL_TYPE = "url_type";

	@InjectView
	private BridgeWebView bwv_detail_temp;
	/**
	 * Overlay that shows a success or fail image after a share; tapping it hides it again.
	 */
	private View mShareLayout;
	private ImageView mShareImg;

	private String url;
	/**
	 * -1 means the extra was missing, and initView closes the activity when it sees that value.
	 */
	private int url_type = -1;
	private int order_id;
	/**
	 * Path from the latest onShareClick call; it is appended to the backend host to build the
	 * share report request.
	 */
	private String callback_url;
	// 分享后用于判断是否弹出评价对话框的星级.
	private String stars = "";
	/**
	 * Also decides whether the back key walks WebView history in onKeyDown.
	 */
	private boolean needSetCookies; // 是否需要设置cookie;

	@Override
	public void initView() {
		Bundle data = getIntent().getExtras();
		// Both extras must be present and neither may be -1. For example, goToPage(c, 2, 57)
		// passes this check, while an intent carrying only order_id goes to the else branch and
		// finishes.
		if (data != null && data.containsKey(URL_TYPE)
				&& data.containsKey("order_id")) {
			order_id = data.getInt("order_id", -1);
			url_type = data.getInt(URL_TYPE, -1);
			if (order_id == -1 || url_type == -1) {
				MyLogger.e("threre is something wrong in DetailsTempWebViewAc");
				Log.e("DetailsTempWebViewAc", "错误1");
				toastMsg(mResources.getString(R.string.data_wrong));
				finish();
				return;
			}
		} else {
			MyLogger.e("threre is something wrong in DetailsTempWebViewAc");
			Log.e("DetailsTempWebViewAc", "错误2");
			toastMsg(mResources.getString(R.string.data_wrong));
			finish();
			return;
		}

		// Must run before synCookies and loadUrl below, because they both use url.
		setUrlFromeType(url_type);
		bwv_detail_temp.getSettings().setJavaScriptEnabled(true);
		// 支持通过JS打开新窗口
		bwv_detail_temp.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		// 以概览模式加载页面
		bwv_detail_temp.getSettings().setLoadWithOverviewMode(true);

		bwv_detail_temp.getSettings().setDomStorageEnabled(true);
		bwv_detail_temp.setDefaultHandler(new DefaultHandler());
		bwv_detail_temp.setWebChromeClient(new WebChromeClient());
		bwv_detail_temp.setWebViewClient(new MyWebViewClient());
		// Message 0 is sent again at each page start, and message 1 is sent when a page finishes
		// or fails, so the two arrive in pairs around each load.
		handler.sendEmptyMessage(0);

		// Each registered name is a call the page can make over the bridge. The string passed to
		// onCallBack is sent back to the page as the reply.
		bwv_detail_temp.registerHandler("setTitle", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				setTitle(data);
				function.onCallBack("标题设置完毕");
			}
		});

		bwv_detail_temp.registerHandler("newOrder", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// Clears the back stack except for the main screen before opening booking, so
				// leaving booking returns to the main screen.
				AppManager.getAppManager().finishAllActivityExcludeMain();
				BookTempAc.goToPage(mContext);
				function.onCallBack("重新下单");
			}
		});

		bwv_detail_temp.registerHandler("seeCoupon", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// Calling finish first does not cancel the startActivity that follows; the coupon
				// screen takes this screen's place.
				finish();
				startActivity(BindCouponAc.getIntent(mContext, true));
				function.onCallBack("去看优惠劵");
			}
		});

		bwv_detail_temp.registerHandler("onDialClick", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// The data is JSON with a "tel" field. ACTION_DIAL only opens the dialer with the
				// number filled in, and no reply is sent back to the page.
				HashMap<String, Object> hashMap = JsonUtil
						.parseJsonFinal(data);
				String dialNumber = (String) hashMap.get("tel");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + dialNumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		bwv_detail_temp.registerHandler("seeOrder", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// CLEAR_TOP returns to the existing main screen and drops the activities above it,
				// and "payorder" 1 is handed to that screen.
				Intent it = new Intent(DetailsTempWebViewAc.this, MainAc.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtra("payorder", 1);
				startActivity(it);
				finish();
				function.onCallBack("查看订单");
			}
		});
		bwv_detail_temp.registerHandler("changeStatus", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				Intent intentFast = new Intent();
				// The broadcast action comes from a string resource, so receivers must listen for
				// the same resource value.
				intentFast.setAction(mContext.getString(R.string.order_list_refresh));
				sendBroadcast(intentFast);
				function.onCallBack("改变订单状态成功");
			}
		});
		bwv_detail_temp.registerHandler("goBack", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				finish();
				function.onCallBack("改变订单状态成功");
			}
		});
		bwv_detail_temp.registerHandler("onShareClick", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// Expects JSON with a numeric-string "type" plus title, desc, imgUrl, share_url,
				// callback_url, stars and content. If type is missing or not a number, parseInt
				// throws before anything is shared.
				HashMap<String, Object> hashMap = JsonUtil
						.parseJsonFinal(data);
				int type = Integer.parseInt((String) hashMap.get("type"));
				Log.e("DetailsTempWebViewAc", "hashMap=" + hashMap.toString());
				callback_url = (String) hashMap.get("callback_url");
				String title = (String) hashMap.get("title");
				String desc = (String) hashMap.get("desc");
				String imgUrl = (String) hashMap.get("imgUrl");
				String url = (String) hashMap.get("share_url");
				// Stored in a field so that the share callbacks, which run later, compare against
				// the latest rating.
				stars = (String) hashMap.get("stars"); // 需要分享后返回判断的状态.
				String content = (String) hashMap.get("content"); // 复制到剪贴板的内容
				// Copies the given text to the clipboard before any share is attempted.
				ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
				cmb.setText(content);
				// The report is sent before the share runs and whatever its outcome. The response
				// is ignored, and failures go to errorListener.
				VolleyHelper.shareSuccess(mContext,
						MyApplication.cookies, "http://app.backend.example" + callback_url ,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject arg0) {
								
							}
						}, errorListener);
				// A type of 1, 2 or 3 picks shareToFriend, shareToQQ or shareToCircel. Any other
				// type shares nothing, but the clipboard copy and the report above have already
				// happened.
				switch (type) {
				case 1:

					AppUtil.shareToFriend(mContext, title, desc, url,
							new PlatformActionListener() {

								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
									mShareImg
											.setImageResource(R.drawable.share_fail);
									mShareLayout.setVisibility(View.VISIBLE);
								}

								@Override
								public void onComplete(Platform arg0, int arg1,
										HashMap<String, Object> arg2) {
									// "isCancel" defaults to true and is set false only by the
									// dialog's close icon, after which no share opens the dialog
									// again. For example, stars "4" with isCancel unset shows the
									// dialog, while stars "3" shows nothing.
									boolean isCancel = AppConfig.getInstance(
											mContext).getBoolleanValue(
											"isCancel", true);
									if (isCancel) {
										if ("5".equals(stars)
												|| "4".equals(stars)) {
											showAlertDialog();
										}
									}
								}

								@Override
								public void onCancel(Platform arg0, int arg1) {

								}
							});

					break;
				case 2:
					// The cast requires mContext to be an Activity instance.
					AppUtil.shareToQQ((Activity) mContext, title, desc, url,
							imgUrl, new OnShareListener() {

								@Override
								public void onShareSuccess() {
									boolean isCancel = AppConfig.getInstance(
											mContext).getBoolleanValue(
											"isCancel", true);
									if (isCancel) {
										if ("5".equals(stars)
												|| "4".equals(stars)) {
											showAlertDialog();
										}
									}
								}

								@Override
								public void onShareFail() {
									mShareImg
											.setImageResource(R.drawable.share_fail);
									mShareLayout.setVisibility(View.VISIBLE);

								}
							});

					break;
				case 3:
					AppUtil.shareToCircel(mContext, title, desc, url,
							new PlatformActionListener() {

								@Override
								public void onError(Platform arg0, int arg1,
										Throwable arg2) {
									mShareImg
											.setImageResource(R.drawable.share_fail);
									mShareLayout.setVisibility(View.VISIBLE);
								}

								@Override
								public void onComplete(Platform arg0, int arg1,
										HashMap<String, Object> arg2) {
									boolean isCancel = AppConfig.getInstance(
											mContext).getBoolleanValue(
											"isCancel", true);
									if (isCancel) {
										if ("5".equals(stars)
												|| "4".equals(stars)) {
											showAlertDialog();
										}
									}
								}

								@Override
								public void onCancel(Platform arg0, int arg1) {
								}
							});

					break;
				}
			}
		});
		bwv_detail_temp.send("hello");
		MyLogger.e("url======" + url);
		Log.e("DetailsTempWebViewAc", url);
		// Set true on every path, so the cookie sync below always runs and the back key can walk
		// page history.
		needSetCookies = true;
		if (needSetCookies) {
			synCookies(mContext, url);
		}
		bwv_detail_temp.loadUrl(url);
		// Paired with the unregister call in onDestroy. Once registered, the onEventMainThread
		// methods receive ShareSuccess and ShareFaild events.
		EventBus.getDefault().register(this);
		mShareLayout = findViewById(R.id.share_layout);
		mShareImg = (ImageView) findViewById(R.id.share_img);
		mShareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mShareLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onLeftTvClick() {
		// After a payment success page, leaving goes to the main screen with "payorder" 1. Every
		// other type simply closes this screen.
		if (url_type == DetailsTempWebViewAc.URL_TYPE_SUCCESS) {
			Intent it = new Intent(this, MainAc.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("payorder", 1);
			startActivity(it);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Left empty because the back key is handled in onKeyDown.
	 */
	@Override
	public void onKeyDownBack() {
	}

	/**
	 * Under EventBus's naming convention this runs on the main thread, so it may touch the views
	 * directly.
	 */
	public void onEventMainThread(ShareSuccess shareSuccess) {
		mShareImg.setImageResource(R.drawable.share_success);
		mShareLayout.setVisibility(View.VISIBLE);
	}

	public void onEventMainThread(ShareFaild shareFail) {
		mShareImg.setImageResource(R.drawable.share_fail);
		mShareLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the default back handling does not also run.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first steps through WebView history; only when there is no history does it
			// leave, the same way onLeftTvClick does.
			if (keyCode == KeyEvent.KEYCODE_BACK && bwv_detail_temp.canGoBack()
					&& needSetCookies) {
				bwv_detail_temp.goBack();
			} else {
				if (url_type == DetailsTempWebViewAc.URL_TYPE_SUCCESS) {
					Intent it = new Intent(this, MainAc.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.putExtra("payorder", 1);
					startActivity(it);
					finish();
				} else {
					finish();
				}
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * The parameter shadows the field, and order_id must already be read. For example, type 3 with
	 * order 57 gives the countdown page with order_id=57 and the title set.
	 */
	private void setUrlFromeType(int url_type) {
		switch (url_type) {
		case URL_TYPE_DETIALS:
			setTitle("订单详情");
			url = "http://app.backend.example/cgi/orderh5/orderDetailV2?order_id="
					+ order_id;
			break;
		case URL_TYPE_SUCCESS:
			setTitle("匹配阿姨");
			url = "http://app.backend.example/cgi/oncecleaningh5/payOk?order_id="
					+ order_id;
			break;
		case URL_TYPE_MATCH:
			setTitle("匹配阿姨");
			url = "http://app.backend.example/cgi/orderh5/countdown?order_id="
					+ order_id;
			break;
		}
	}

	public static void goToPage(Context c, int url_type, int order_id) {
		Intent intent = new Intent(c, DetailsTempWebViewAc.class);
		intent.putExtra(URL_TYPE, url_type);
		intent.putExtra("order_id", order_id);
		c.startActivity(intent);
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("DetailsTempWebViewAc", "url===========>" + url);
			// Reaching the captcha login path closes the screen with a data-wrong toast. finish()
			// does not stop the rest of this method.
			if(url.endsWith("/cgi/userh5/captchaLogin")){
				finish();
				Log.e("DetailsTempWebViewAc", "url=================>/cgi/userh5/captchaLogin");
				toastMsg(mResources.getString(R.string.data_wrong));
			}
			try {
				// Decodes the URL before the scheme checks so that percent-encoded bridge URLs
				// match. UTF-8 support is guaranteed by Java, so the catch keeps the raw URL only
				// in theory.
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if (url.startsWith("yy://return/")) { // 如果是返回数据
				bwv_detail_temp.handlerReturnData(url);
				return true;
			} else if (url.startsWith("yy://")) {
				bwv_detail_temp.flushMessageQueue();
				return true;
			}

			// Ordinary links are left for the WebView to load itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e("DetailsTempWebViewAc", "errorCode=" + errorCode);
			Log.e("DetailsTempWebViewAc", "description=" + description);
			toastMsg("加载失败!");
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// The bridge script is injected after every page finishes, so each newly loaded page
			// gets it.
			if (bwv_detail_temp.toLoadJs != null) {
				BridgeUtil.webViewLoadLocalJs(view, bwv_detail_temp.toLoadJs);
			}

			// Startup messages are delivered once and the list is then nulled, so later page loads
			// do not send them again.
			if (bwv_detail_temp.startupMessage != null) {
				for (Message m : bwv_detail_temp.startupMessage) {
					bwv_detail_temp.dispatchMessage(m);
				}
				bwv_detail_temp.startupMessage = null;
			}

			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 同步cookies
	 * 
	 * @param context
	 * @param url
	 */
	private void synCookies(Context context, String url) {
		// createInstance must come before getInstance. Removing all cookies first leaves only
		// PHPSESSID for this URL's host, and sync writes the change to storage.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();

		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, "PHPSESSID="
				+ MyApplication.cookies);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Asks for a store rating, opens feedback, or closes. Only the close icon stops later shares
	 * from showing this dialog again.
	 */
	public void showAlertDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Not cancelable, so back or an outside tap cannot dismiss it; one of the three buttons
		// must be used.
		dialog.setCancelable(false); // 禁止取消

		View contentView = mInflater.inflate(R.layout.dg_wv, null);

		ImageView wv_del = (ImageView) contentView.findViewById(R.id.wv_del);
		TextView wv_agree = (TextView) contentView.findViewById(R.id.wv_agree);
		View wv_unagree = contentView.findViewById(R.id.wv_unagree);

		wv_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppConfig.getInstance(mContext).putBoolleanValue("isCancel",
						false);
				dialog.cancel();
			}
		});

		wv_agree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The market URI needs a store app. If none is installed, the exception is caught
				// and the dialog still closes with isCancel unchanged.
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.setData(Uri.parse("market://details?id="
						+ getPackageName()));
				try {
					startActivity(localIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}
		});

		wv_unagree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FeedbackAc.goToPage(mContext);
				dialog.cancel();
			}
		});

		dialog.setContentView(contentView);
		if (mContext != null)
			dialog.show();
	}

}
