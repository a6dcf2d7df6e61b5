/*
 * Runs the launch screen. It starts the location service, after a runtime permission check on
 * Android 6.0 and later, and records deep-link and launch data. While a splash animation plays, it
 * asks the server for version and start-page advert info. The version response fills static fields
 * on MyApplication and may start ImageDownLoadService for a new advert image. Moving on happens
 * through goToNextPage, reached either directly from the response or through mInnerHandler, which
 * waits for MyApplication.isResponse. goToNextPage picks the splash, advert or main screen from a
 * stored first-use flag and finishes this activity.
 */
package com.ixtato;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.baidu.mapapi.SDKInitializer;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.activity.AdverActivity;
import com.ixtato.activity.BaseAc;
import com.ixtato.activity.MainAc;
import com.ixtato.data.second.CheckVersionUpdateController;
import com.ixtato.service.FetchDataService;
import com.ixtato.service.ImageDownLoadService;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.Constants;
import com.ixtato.utils.FileUtils;
import com.ixtato.utils.Tools;
import com.ixtato.volley.VolleyHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class StartUpAc extends BaseAc {

	private CheckVersionUpdateController controller;
	private boolean isHaveInternet = true;
	/**
	 * Full advert URL built from the event field of the version response. It is null when that
	 * field is empty or before any response arrives, and it is passed on to the next screen.
	 */
	private String mAdverUrl = null;
	/**
	 * Time the splash animation began, used to keep the splash visible for at least 800 ms.
	 */
	private long mAnimStartTime;
	private View mSplashLayout;
	
	/**
	 * 等待MyApplication响应，最多重试数次后进入下一页
	 */
	private Handler mInnerHandler = new Handler(){
		// Never reset. Because the check is <= 3, up to four 2-second waits (about 8 s) happen
		// before moving on, even if MyApplication.isResponse stays false.
		private int mRetryCount = 0;
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Message 200 is the only code handled. It is posted with a delay after a good version
			// response, or at once after a failed one.
			if (what == 200) {
				if(!MyApplication.isResponse && mRetryCount <= 3){
					mRetryCount++;
					sendEmptyMessageDelayed(200, 2000);
				}else{
					goToNextPage();
				}
			}
		}
	};
	@Override
	public void initView() {
		Uri uri = getIntent().getData();	
		// On API 23 and later the location service starts only through the permission flow below.
		// On older versions it starts at once.
		if (Build.VERSION.SDK_INT >= 23) {
			requestBaiduPermissions();
		}else{
			setBaidu();
		}
		SDKInitializer.initialize(getApplicationContext());	
		// A launch URI carrying an isfrist query value marks entry through Baidu and stores
		// first_use_version. Boolean.parseBoolean gives true only for "true" in any case, so any
		// other value stores false.
		if (uri != null) {
			String isfrist = uri.getQueryParameter("isfrist");
			if (!TextUtils.isEmpty(isfrist)) {
				MyApplication.enterInBaidu = true;
				AppConfig.getInstance(mContext).putBoolleanValue("first_use_version", Boolean.parseBoolean(isfrist));
			}
		}
		if (Constants.test_youmeng) {
			MobclickAgent.setDebugMode(true);
		}else{
			MobclickAgent.updateOnlineConfig(mContext);
		}
		AppConfig.getInstance(mContext).putLongValue("last_update", new Date().getTime());
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.ac_start_up);
		checkUpdate();
		mSplashLayout = findViewById(R.id.splash_layout);
		View splashText = findViewById(R.id.splash_text);
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.splash_anim);
		splashText.startAnimation(anim);
		mAnimStartTime = System.currentTimeMillis();
	}

	@Override
	public void onKeyDownBack() {	
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isRet = false;
		switch (keyCode) {
			// Back is consumed by returning true, so the back key cannot leave the launch screen.
			// Other keys go to the base class.
			case KeyEvent.KEYCODE_BACK:
				isRet = true;
				break;
			default:
				isRet = super.onKeyDown(keyCode, event);
				break;
		}
		return isRet;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the JPush call in onPause.
		JPushInterface.onResume(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this); 
	}
	/**
	 * 检查网络情况和软件更新信息
	 */
	private void checkUpdate(){
		// Without a connection no version request is sent. Moving on then comes from neither the
		// listener nor mInnerHandler; only the no-internet dialog is requested from the base
		// class.
		if (Tools.IsHaveInternet(mContext)){
			isHaveInternet = true;
			// Sends platform id 3 and the installed version name. The listener below handles
			// replies; errorListener comes from the base class.
			checkVersionUpdate(3,Tools.getVerName(mContext));
		}else{
			isHaveInternet = false;
			showAlertDialog(null,mResources.getString(R.string.no_internet),1);
		}
	}
	private void checkVersionUpdate(int platform_id,String version_number){
		VolleyHelper.checkVersion(mContext, platform_id, version_number, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				Log.e("applog", "checkVersion>" + arg0.toString());
				if(isSuccess(arg0)){
					JSONObject data = arg0.optJSONObject("data");
					if(data != null){
						MyApplication.setVersion(data.optString("version"));
						MyApplication.version = data.optString("version");
						MyApplication.flag = data.optInt("flag", -1);
						MyApplication.softwareSize = data.optString("size");
						String adverSitePart = data.optString("event");
						if (!TextUtils.isEmpty(adverSitePart)) {
							// The event path is appended to the backend host to form the advert
							// URL.
							mAdverUrl = "http://backend.example" + adverSitePart;
						}else{
							mAdverUrl = null;
						}
						String imgUrl = AppConfig.getInstance(getApplicationContext()).getStringValue("startPageImgUrl");
						// The image service starts only when the advert URL differs from the one
						// stored under startPageImgUrl, so an unchanged advert is not downloaded
						// again.
						if (mAdverUrl != null && !mAdverUrl.equals(imgUrl)) {
							Intent i = new Intent(mContext, ImageDownLoadService.class);
							i.putExtra("img_url", mAdverUrl);
							startService(i);
						}
						JSONArray contentArray = data.optJSONArray("content");
						ArrayList<String> contentlist = new ArrayList<String>();
						// A missing content array leaves an empty list rather than null.
						for (int i = 0; contentArray != null && i < contentArray.length();i++) {
							contentlist.add(contentArray.optString(i));
						}
						MyApplication.updateContent = contentlist;
						long past = System.currentTimeMillis() - mAnimStartTime;
						// Example: if the response arrives 300 ms after the animation began,
						// message 200 is posted with a 500 ms delay. If past exceeds 800 but
						// isResponse is false, the delay is negative and Handler treats it as
						// zero, so the retry loop starts at once.
						if (past >= 800 && MyApplication.isResponse) {
							goToNextPage();
						}else{
							mInnerHandler.sendEmptyMessageDelayed(200, 800 - past);
						}
					}
				}else{
					Toast.makeText(mContext, "数据错误", Toast.LENGTH_SHORT).show();
					// A failed response still enters the retry loop, so the app moves on anyway.
					mInnerHandler.sendEmptyMessage(200);
				}
			}
		}, errorListener);
	}
	public static void goToPage(Context context){
		Intent intent = new Intent(context, StartUpAc.class);
		context.startActivity(intent);
	}
	@Override
	public void goToMain() {
		MainAc.goToPage(mContext);
		finish();
	}
	/**
	 * Android 6.0申请权限
	 */
	private void requestBaiduPermissions() {
		// If permission is already granted, the service starts immediately.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// When a rationale is due, a dialog offers the app settings screen. The service starts
			// right away without waiting for the user's choice.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.ACCESS_COARSE_LOCATION)) {
				new AlertDialog.Builder(this).setMessage("app需要开启权限才能使用此功能")
						.setPositiveButton("设置",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										// 跳转到应用设置界面
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										intent.setData(Uri.parse("package:" + getPackageName()));
										startActivity(intent);
									}
								}).setNegativeButton("取消", null).create().show();
				setBaidu();
			} else {
				// Request code 2001 is matched in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
						2001);
			}
		}else{
			setBaidu();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 2001:
			// The service starts whether permission was granted or denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setBaidu();
			}else{
				setBaidu();
			}
			break;
		default:
			break;
		}
	}
	private void setBaidu(){
		startService(new Intent(mContext, FetchDataService.class));
	}
	private void goToNextPage() {
		// first_use_version false, which is also the default when it was never stored, sends the
		// user to SplashAc with the advert URL.
		if (!AppConfig.getInstance(mContext).getBoolleanValue("first_use_version", false)) {
			SplashAc.goToPage(mContext,mAdverUrl);
		}else{
			String adverPath = FileUtils.getBaseSavePath(getApplicationContext()) + "/startpage.png";
			File adverFile = new File(adverPath);
			// The advert screen needs both the saved start-page image and a non-empty URL from
			// this launch. Otherwise the main screen opens.
			if (adverFile.exists() && !TextUtils.isEmpty(mAdverUrl)) {
				Intent intent = new Intent(mContext, AdverActivity.class);
				intent.putExtra("adver_url", mAdverUrl);
				startActivity(intent);
			}else{
				MainAc.goToPage(mContext);
			}
		}
		// Finishing in every branch keeps the launch screen off the back stack.
		finish();
	}
}
