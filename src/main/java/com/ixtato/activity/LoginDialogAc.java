/*
 * Runs a login screen where the user types a phone number, asks for a one-time code and signs in
 * with it, or signs in through WeChat via ShareSDK. Asking for a code first stores a session id in
 * MyApplication.cookies, then asks the server whether an image check is needed. If one is,
 * getVeriImg and showVeriDlg loop on a captcha dialog until sendDynamicPassword succeeds, and
 * success starts the _handler countdown on the code button. Both login paths write the session and
 * a new UserInfo into MyApplication statics, then call checkIsMerge, which either finishes with
 * result 1 or opens a binding screen whose result onActivityResult handles. Text watchers keep the
 * code and login buttons enabled only while the inputs have the lengths those calls expect.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.UserInfo;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.DynamicPasswordController;
import com.ixtato.data.second.LoginController2;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.volley.RequestManager;
import com.ixtato.volley.VolleyHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录Activity */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_dialog_login)
public class LoginDialogAc extends BaseAc {
	/** 传递过来的参数 */
	public static final String MOBILE = "mobile";
	class Views {
		EditText et_login_phone;
		EditText et_login_code;
		EditText img_code_input;
		TextView tv_login_delect_code;
		TextView tv_login_delect;
		TextView refresh_img_code;
		ImageView img_code_default;
		TextView tv_login_img_phone;
		TextView tv_login_img_code;
		TextView tv_login_code;
		TextView tv_login_close;
		TextView tv_login_login;
		ImageView img_code;
		ImageView wechat_img;
		TextView tv_login_agreement;
	}
	@InjectAll
	Views v;
	/**
	 * Created on the first login and reused afterwards, so it keeps the one listener built by
	 * loginListener.
	 */
	private LoginController2 loginController2;
	/**
	 * Same lazy pattern: it is built on the first code request with the listener from
	 * sendDynamicPasswordListener, and later requests reuse it.
	 */
	private DynamicPasswordController dynamicPasswordController;
	private ColorStateList csl;
	/**
	 * Device id read in initView and sent with both the image-check query and each code request.
	 */
	private String android_id;
	/**
	 * Built once in initView and reused for every captcha display; onDestroy dismisses it and sets
	 * it to null, so showVeriDlg drops images that arrive after the screen is gone.
	 */
	private Dialog dialog;
	// 弹框中的错误文本
	private TextView mErroText;
	// 验证码弹框内容View
	private View mDlgContentView;
	/**
	 * Captcha input inside the dialog; it is null until showVeriDlg first builds the content,
	 * which is why getVeriImg checks it before clearing it.
	 */
	private EditText mVeriEdit;
	/**
	 * Seconds left on the code-button countdown; it runs down from 60 and is set back to 60 when
	 * the countdown ends.
	 */
	private int surplus_second = 60;
	private boolean mHasSendOnce = true;
	/**
	 * Holds 0 or 1 as returned by checkNeedImgVerify; it is sent with each code request and read
	 * back in that request's listener to decide whether to close the captcha dialog.
	 */
	private int mViewpiccaptch = 0;

	/** 动态密码秒数计时 */
	@SuppressLint("HandlerLeak")
	private Handler _handler = new Handler() {
		// Each message 0 shows one second and schedules the next one a second later;
		// removeMessages runs first so a second chain can't tick in parallel. Starting from 60,
		// the first message shows 59 and the 59th shows 1. The 60th message finds the value at 1,
		// resets it to 60 and restores the button, about 59 seconds after the countdown began.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (surplus_second > 1) {
					surplus_second--;
					v.tv_login_code.setEnabled(false);
					v.tv_login_code.setText(String.format(
							mResources.getString(R.string.login_fast_code_format), surplus_second + ""));
					removeMessages(0);
					sendEmptyMessageDelayed(0, 1000);
				} else {
					surplus_second = 60;
					// When the countdown ends, the button comes back only if the phone field still
					// holds 11 trimmed characters; otherwise it stays disabled.
					if (v.et_login_phone.getText().toString().trim().length() == 11) {
						setVeriBtnEnable(true);
					} else {
						setVeriBtnEnable(false);
					}
					removeMessages(0);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initView() {
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]  
                { android.R.attr.windowAnimationStyle });  
	      int animationStyleId = activityStyle.getResourceId(0,0);  
	      activityStyle.recycle(); 
		csl = mResources.getColorStateList(R.color.selector_text_blue_);
		Bundle bundle=getIntent().getExtras();
		// A mobile passed through getIntent(context, mobile) is shown via Tools.getYjzPhone with
		// the cursor at its end, and the code button starts enabled; without it the button starts
		// disabled until the phone watcher accepts a number.
		if (bundle!=null&&bundle.containsKey(MOBILE)) {
			String mobile=bundle.getString(MOBILE);
			v.et_login_phone.setText(Tools.getYjzPhone(mobile));
			v.et_login_phone.setSelection(Tools.getYjzPhone(mobile).length());
			v.et_login_phone.requestFocus();
			setVeriBtnEnable(true);
		}
		
		else {
			setVeriBtnEnable(false);
		}
		setTitle("快捷登录");
		android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.e("minrui", "android_id="+android_id);
		addListener();
		// Login stays disabled until the text watchers see an 11-character phone and a 4-character
		// code.
		v.tv_login_login.setEnabled(false);

		// The WeChat button is enabled, with its normal icon, only when ShareSDK reports the
		// WeChat client as valid; otherwise it gets the disabled icon.
		Platform WeChatPlat = ShareSDK.getPlatform("Wechat");
		if (WeChatPlat.isClientValid()) {
			v.wechat_img.setImageResource(R.drawable.wechat_icon);
			v.wechat_img.setEnabled(true);
		} else {
			v.wechat_img.setEnabled(false);
			v.wechat_img.setImageResource(R.drawable.wechat_icon_unable);
		}
		dialog =  new Dialog(mContext,R.style.dialog);
		// On focus the phone label rises by its own height plus 12 px, moves 12 px left and
		// shrinks to 0.85, while the field slides left by the label's width. Losing focus plays
		// everything back to zero over the same 500 ms. The listener's parameter v hides the Views
		// field, hence LoginDialogAc.this.v.
		v.et_login_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ViewCompat.animate(LoginDialogAc.this.v.tv_login_img_phone).translationY(-(LoginDialogAc.this.v.tv_login_img_phone.getHeight()+12)).translationX(-12).scaleY(0.85f).scaleX(0.85f).setDuration(500).start();
					ViewCompat.animate(LoginDialogAc.this.v.et_login_phone).translationX(-LoginDialogAc.this.v.tv_login_img_phone.getWidth()).setDuration(500).start();
				}else {
					ViewCompat.animate(LoginDialogAc.this.v.tv_login_img_phone).translationY(0).scaleY(1).translationX(0).scaleX(1).setDuration(500).start();
					ViewCompat.animate(LoginDialogAc.this.v.et_login_phone).translationX(0).setDuration(500).start();
				}
				
			}
		});
		// Same floating-label animation, applied to the code field and its label.
		v.et_login_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ViewCompat.animate(LoginDialogAc.this.v.tv_login_img_code).translationY(-(LoginDialogAc.this.v.tv_login_img_code.getHeight()+12)).translationX(-12).scaleY(0.85f).scaleX(0.85f).setDuration(500).start();
					ViewCompat.animate(LoginDialogAc.this.v.et_login_code).translationX(-LoginDialogAc.this.v.tv_login_img_code.getWidth()).setDuration(500).start();
				}else {
					ViewCompat.animate(LoginDialogAc.this.v.tv_login_img_code).translationY(0).scaleY(1).translationX(0).scaleX(1).setDuration(500).start();
					ViewCompat.animate(LoginDialogAc.this.v.et_login_code).translationX(0).setDuration(500).start();
				}
				
			}
		});
	}
	/**
	 * One click handler for all the listed ids, bound by the injection annotation; its View
	 * parameter hides the field v, so the fields are reached as this.v.
	 */
	@InjectMethod(@InjectListener(listeners=OnClick.class, ids ={
			R.id.tv_login_delect,
			R.id.tv_login_code,
			R.id.tv_login_close,
			R.id.tv_login_login,
			R.id.wechat_img,
			R.id.tv_login_agreement,
			R.id.tv_login_delect_code
			}))
	private void clicks(View v){
		switch (v.getId()) {
		// 清空手机号码
		case R.id.tv_login_delect:
			// Clearing the phone fires the phone watcher, which disables both the code and login
			// buttons.
			this.v.et_login_phone.setText(null);
			this.v.et_login_phone.requestFocus();
			break;
		// 获取验证码
		case R.id.tv_login_code:
			hideWindow(v);
			final String mobile = this.v.et_login_phone.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				RequestManager.cancelAll("http://app-backend-node.yunjiazheng.com/cgi/login/getSessionId");
				// Message 0 goes to the base handler before the session request; message 1 is sent
				// once the image-check response arrives.
				handler.sendEmptyMessage(0);
				VolleyHelper.getSessionId(mContext, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The session id from data.PHPSESSID replaces MyApplication.cookies before
						// the image-check query, so getImage later sends the new value.
						if (isSuccess(response)) {
							try {
								JSONObject data=response.getJSONObject("data");
								MyApplication.cookies=data.getString("PHPSESSID");
								VolleyHelper.checkNeedImgVerify(mContext, mobile, android_id, new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject result) {
										Log.e("minrui", "jsonObject="+result.toString());
										handler.sendEmptyMessage(1);
										// A data value of 0 requests the code straight away with a
										// null captcha; 1 routes through getVeriImg and the
										// dialog; any other value ends the flow here with nothing
										// shown.
										int data = result.optInt("data");
										if (data == 0) {
											mViewpiccaptch = 0;
											sendDynamicPassword(null, mViewpiccaptch);
										} else if (data == 1) {
											mViewpiccaptch = 1;
											getVeriImg();
										}

									}
								}, errorListener);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}, errorListener);
			}
			break;
			// 登录
		case R.id.tv_login_login:
			hideWindow(v);
			// With a valid form, the code button is reset and its pending countdown tick removed,
			// while surplus_second keeps its current value. Spaces are stripped from the phone
			// before sending, and the literals 2 and 3 are passed through as login's type and
			// source.
			if (isCanLogin()) {
				setVeriBtnEnable(true);
				_handler.removeMessages(0);
				String username = this.v.et_login_phone.getText().toString().replace(" ", "");
				String password = this.v.et_login_code.getText().toString();
				login(username, password, 2, 3);
			}
			break;
		case R.id.wechat_img:
			weixinLogin();
			break;
		case R.id.tv_login_agreement:
			startActivity(new Intent(mContext, UserAgreementAc.class));
			break;
		case R.id.tv_login_delect_code:
			// Clearing the code fires afterTextChanged, which disables login.
			this.v.et_login_code.setText(null);
			this.v.et_login_code.requestFocus();
			break;
		case R.id.tv_login_close:
			// Closes without setting a result.
			this.finish();
			break;
		}
	}


	/** 微信登陆 */
	private void weixinLogin() {
		// showUser(null) asks for the WeChat profile, and the result arrives through the action
		// listener set just after the call.
		Platform WeChatPlat = ShareSDK.getPlatform("Wechat");
		WeChatPlat.SSOSetting(true);
		// 要数据不要功能，可以直接调用此方法SSO授权
		WeChatPlat.showUser(null);
		WeChatPlat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// Only a toast: this path never sent message 0, so there is no message 1 to pair
				// with it.
				Toast.makeText(mContext, "授权登陆失败", 0).show();
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

				Log.e("minrui", "arg2="+res.toString());
				// Name, icon, unionid and openid come from the platform's stored account data; the
				// unionid is the key sent to weixinLogin and later to checkIsMerge.
				String userName=platform.getDb().getUserName();
				String userIcon=platform.getDb().getUserIcon();
				final String userId=platform.getDb().get("unionid");
				String openid=platform.getDb().get("openid");
				Log.e("minrui", "userId="+userId);
				Log.e("minrui", "userName="+userName);
				Log.e("minrui", "userIcon="+userIcon);
				Log.e("minrui", "openid="+openid);

				handler.sendEmptyMessage(0);
				VolleyHelper.weixinLogin(mContext, userId,userName,userIcon, openid, MyApplication.registration_id, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						handler.sendEmptyMessage(1);
						Log.e("minrui", "arg0="+response.toString());
						// A status of 0 means success, -2 an expired login, and anything else a
						// failure.
						if(response.optInt("status") == 0){
							// 登录统计
							if (Constants.open) {
								Map<String, String> type = new HashMap<String, String>();
								type.put("type", "weixin");
								MobclickAgent.onEvent(mContext, "login", type);
							}
							JSONObject jsonObject = response.optJSONObject("data");
							// A fresh UserInfo replaces any earlier one, and the uin becomes the
							// session cookie, also written to AppConfig under "cookies".
							MyApplication.userInfo=new UserInfo();
							MyApplication.cookies=Tools.formatString(jsonObject.optString("uin"));
							MyApplication.logined=true;
							AppConfig.getInstance(mContext).putStringValue("cookies",
									MyApplication.cookies);
							MyApplication.userInfo.id=Integer.valueOf(Tools.formatString(jsonObject.optString("id")));
							MyApplication.userInfo.showname=Tools.formatString(jsonObject.optString("nickname"));
							MyApplication.userInfo.photo=  Tools.formatString(jsonObject.optString("photo"));
							MyApplication.userInfo.package_order_num=Tools.formatString(jsonObject.optString("package_order_num"));
							MyApplication.logined=true;
							MyApplication.userInfo.amount=Float.valueOf(Tools.formatString(jsonObject.optString("amount")));
							MyApplication.userInfo.merge_img_url=Tools.formatString(jsonObject.optString("img_url"));
							TalkingDataAppCpa.onLogin(MyApplication.userInfo.showname);
							MyApplication.userInfo.saveToXml(mContext);
							// checkIsMerge decides how the screen ends. Status 0 finishes with
							// result 1. Any other status, including the -1 default used when the
							// field is absent, opens BindPhoneAc with the unionid and that status
							// under request 1001.
							VolleyHelper.checkIsMerge(mContext, userId, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject result) {
									Log.e("minrui", "jsonObject="+result.toString());
									int status = result.optInt("status", -1);
									switch (status) {
									case 0:
										setResult(1);
										finish();
										break;

									default:
										Intent it = new Intent(mContext, BindPhoneAc.class);
										it.putExtra("unionId", userId);
										it.putExtra("status", status);
										startActivityForResult(it, 1001);
										break;
									}
								}

							}, errorListener);

						}else if(response.optInt("status") == -2){
							Toast.makeText(mContext, "登录失效", 0).show();
						}else {
							Toast.makeText(mContext, "登录失败", 0).show();
						}

					}
				}, errorListener);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// Cancel sends only message 1.
				handler.sendEmptyMessage(1);
			}
		});
	}

	/** 显示验证码 */
	private void showVeriDlg(Bitmap bitmap) {
		// When dialog is null, as it is after onDestroy, the image is dropped.
		if (dialog != null) {
			boolean showing = dialog.isShowing();
			// 当弹框已经显示并且弹框内容不空则只更新验证码即可
			if (null != mDlgContentView & showing) {
				ImageView veri_img = (ImageView) mDlgContentView.findViewById(R.id.veri_img);
				veri_img.setImageBitmap(bitmap);
			} else {
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				// Not cancelable, so the back key can't close it; only the cancel button or a
				// successful code request dismisses it.
				dialog.setCancelable(false);
				mDlgContentView = mInflater.inflate(R.layout.login_layout_dlg, null);
				mErroText = (TextView) mDlgContentView.findViewById(R.id.dlg_alert_word);
				// 验证码
				ImageView veri_img = (ImageView) mDlgContentView.findViewById(R.id.veri_img);
				veri_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getVeriImg();
					}
				});
				veri_img.setImageBitmap(bitmap);
				mVeriEdit = (EditText) mDlgContentView.findViewById(R.id.veri_edit);
				// 弹框确认
				mDlgContentView.findViewById(R.id.tv_dg_blue_confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirm sends the typed captcha with the current mViewpiccaptch; the
						// dialog stays open until the listener sees status 0.
						hideWindow(v);
						sendDynamicPassword(mVeriEdit.getText().toString(), mViewpiccaptch);
					}
				});
				// 弹框取消
				mDlgContentView.findViewById(R.id.tv_dg_blue_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// The refresh control and a tap on the image both fetch a new captcha, which also
				// clears mVeriEdit.
				mDlgContentView.findViewById(R.id.veri_refresh).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getVeriImg();
					}
				});
				veri_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getVeriImg();
					}
				});
				dialog.setContentView(mDlgContentView);
				if (mContext!= null&&dialog!=null) {
					dialog.show();
				}
			}
		}
	}

	/** 防止空指针 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing keeps the dialog's window from outliving the activity, and setting it to null
		// makes showVeriDlg ignore late image responses.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * The empty body replaces the base class's handling of this hook, so nothing happens here on
	 * this screen.
	 */
	@Override
	public void onKeyDownBack() {
	}

	/**
	 * Clears any typed captcha, then loads a new image with the current session cookie. Success
	 * passes it to showVeriDlg, which opens the dialog or refreshes it in place; failure only
	 * shows a toast.
	 */
	private void getVeriImg() {
		if (null != mVeriEdit) {
			mVeriEdit.setText("");
		}
		// 以下为图形验证码部分
		VolleyHelper.getImage(mContext, MyApplication.cookies, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				showVeriDlg(bitmap);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, "获取图形验证码失败", 0).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		if (Constants.open) {
			MobclickAgent.onPageStart("登录界面二期");
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		if (Constants.open) {
			MobclickAgent.onPageEnd("登录界面二期");
			MobclickAgent.onPause(mContext);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/** 添加监听器，例如输入监听，返回监听等 */
	private void addListener() {
		// The code button turns on only for an 11-character trimmed number that Tools.isMobileNO
		// accepts, and login also needs a 4-character code. Any other phone text disables both
		// buttons.
		v.et_login_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ((s.toString().trim().length() == 11) && (Tools.isMobileNO(s.toString().trim()))) {
					setVeriBtnEnable(true);
					if (v.et_login_code.getText().toString().trim().length() == 4) {
						v.tv_login_login.setEnabled(true);
					}
				} else {
					setVeriBtnEnable(false);
					v.tv_login_login.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		v.et_login_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Matching check from the code side: 4 code characters plus an 11-character phone
				// enable login. This side does not call isMobileNO.
				if (s.toString().trim().length() == 4 && v.et_login_phone.getText().toString().trim().length() == 11)
					v.tv_login_login.setEnabled(true);
				else
					v.tv_login_login.setEnabled(false);
			}
		});
	}

	/** 设置获取验证码按钮是否可以点击 */
	private void setVeriBtnEnable(boolean isSet) {
		// Always resets the label, which also overwrites any countdown text; the text colour marks
		// the enabled or disabled state.
		v.tv_login_code.setEnabled(isSet);
		v.tv_login_code.setText("获取验证码");
		if (isSet) {
			v.tv_login_code.setTextColor(getResources().getColor(R.color.add_normal));
		} else {
			v.tv_login_code.setTextColor(getResources().getColor(R.color.login_gree));
		}
	}

	/** 判断是否可以登录 此方法适合所有的登录 */
	private boolean isCanLogin() {
		// Returns true only when Tools.isMobileNO accepts the space-stripped phone and
		// Tools.isNull does not flag the code field; the length tests inside all lead to true. An
		// invalid 13-character phone also shows the wrong-number toast, while other invalid input
		// returns false silently.
		boolean canLogin = false;
		if (Tools.isMobileNO(v.et_login_phone.getText().toString().replace(" ", ""))) {
			if (!Tools.isNull(v.et_login_code)) {
				if ((v.et_login_code.getText().toString().length() == 13)) {
					if (v.et_login_code.getText().length() == 4) {
						canLogin = true;
					} else {
						canLogin = true;
					}
				} else {
					canLogin = true;
				}
			}
		} else {
			if ((v.et_login_phone.getText().length() == 13)) {
				toastMsg(mResources.getString(R.string.login_fast_phone_wrong));
			}
		}
		return canLogin;
	}

	/**
	 * 发送动态密码<br>
	 * viewpiccaptch：0不需要图形验证码，1需要图形验证码，此时code为输入的图形验证码
	 */
	private void sendDynamicPassword(String code, int viewpiccaptch) {
		// code is null when no captcha is needed, otherwise it is the text typed in the dialog.
		// The request goes out before the loading animation and message 0, and the listener
		// answers with message 1.
		if (null == dynamicPasswordController) {
			dynamicPasswordController = new DynamicPasswordController(mContext, sendDynamicPasswordListener());
		}
		String mobile = v.et_login_phone.getText().toString().trim();
		dynamicPasswordController.getdata(mobile, code, viewpiccaptch, android_id);
		setLoadingAnimTransparent();
		handler.sendEmptyMessage(0);
	}

	/** 获取动态密码的监听器 */
	private OnDataGetListener sendDynamicPasswordListener() {
		// Any status other than 0, and any reply without a status, writes an error into the dialog
		// text if it exists and calls getVeriImg. A failed request therefore opens the captcha
		// dialog even when no captcha was asked for.
		OnDataGetListener _listener = new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity entity) {
				handler.sendEmptyMessage(1);
				String returnString = entity.getContentAsString();
				MyLogger.e(getLocalClassName(), " returnString=" + returnString);
				System.out.println("returnString======="+returnString);
				HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
				if (null != hashMap && hashMap.containsKey("status")) {
					if (Integer.valueOf(Tools.formatString(hashMap.get("status"))) == 0) {
						// In captcha mode, success moves focus to the code field with the cursor
						// at its end, clears the dialog error and closes the dialog.
						if (mViewpiccaptch == 1) {
							v.et_login_code.requestFocus();
							if (!Tools.isNull(v.et_login_code))
								v.et_login_code.setSelection(v.et_login_code.getText().toString().length());
							mErroText.setText("");
							if (dialog != null) {
								dialog.dismiss();
							}
						}
						// Greys the code button and starts the countdown from the current
						// surplus_second.
						v.tv_login_code.setTextColor(getResources().getColor(R.color.login_gree));
						_handler.sendEmptyMessage(0);
					} else if (-3 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						if (mErroText != null) mErroText.setText(mResources.getString(R.string.login_fast_dynamic_error_3));
						getVeriImg();
					} else if (-4 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						if (mErroText != null) mErroText.setText(mResources.getString(R.string.login_fast_dynamic_error_4));
						getVeriImg();
					} else if (502 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						if (mErroText != null) mErroText.setText(mResources.getString(R.string.login_fast_dynamic_error_502));
						getVeriImg();
					} else if (503 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						if (mErroText != null) mErroText.setText(mResources.getString(R.string.login_fast_dynamic_error_503));
						getVeriImg();
					} else if (101 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						if (mErroText != null) mErroText.setText(mResources.getString(R.string.login_fast_dynamic_error_101));
						getVeriImg();
					} else if (131 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						if (mErroText != null) mErroText.setText(mResources.getString(R.string.login_fast_dynamic_error_131));
						getVeriImg();
					} else {
						MyLogger.e("There is something wrong int LoginFastAc-sendDynamicPasswordListener-else");
						if (mErroText != null) mErroText.setText(mResources.getString(R.string.data_wrong));
						getVeriImg();
					}
				} else {
					MyLogger.e("There is something wrong int LoginFastAc-sendDynamicPasswordListener-Status");
					if (mErroText != null) mErroText.setText(mResources.getString(R.string.data_wrong));
					getVeriImg();
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity entity) {
				// A failed request only sends message 1 to end the pairing started in
				// sendDynamicPassword.
				handler.sendEmptyMessage(1);
			}
		};
		return _listener;
	}

	/**
	 * Builds the controller lazily, then starts the loading animation and message 0 before sending
	 * the request along with MyApplication.registration_id.
	 */
	private void login(String username, String password, int type, int _source) {
		if (null == loginController2) {
			loginController2 = new LoginController2(mContext, loginListener());
		}
		// 此处设置LoadingAnimator图片的准备
		setLoadingAnimTransparent();
		handler.sendEmptyMessage(0);
		loginController2.getData(username, password, type, _source, MyApplication.registration_id);
	}

	/** 登录的监听器 */
	private OnDataGetListener loginListener() {
		OnDataGetListener _listener = new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity entity) {
				handler.sendEmptyMessage(1);
				String returnString = entity.getContentAsString();
				Log.e("minrui", " returnString=" + returnString);
				HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
				// Status 0 is success; each known error code has its own toast, and unknown codes
				// reuse the 502 message.
				if (null != hashMap && hashMap.containsKey("status")) {
					// 成功
					if (Integer.valueOf(Tools.formatString(hashMap.get("status"))) == 0) {
						if (hashMap.containsKey("meta")) {

						}
						// 登录统计
						if (Constants.open) {
							Map<String, String> type = new HashMap<String, String>();
							type.put("type", "mobile");
							MobclickAgent.onEvent(mContext, "login", type);
						}
						if (hashMap.containsKey("data")) {
							HashMap<String, Object> dataHashMap = (HashMap<String, Object>) hashMap.get("data");
							if (null != dataHashMap && dataHashMap.size() > 0) {
								// A missing uin finishes the activity, but execution still
								// continues into the user-field check below.
								if (dataHashMap.containsKey("uin")) {
									MyApplication.cookies = Tools.formatString(dataHashMap.get("uin"));
									MyApplication.logined = true;
									AppConfig.getInstance(mContext).putStringValue("cookies",
											MyApplication.cookies);
								} else {
									MyLogger
											.e("there is something wrong in LoginFastAc-loginListener-uin");
									LoginDialogAc.this.finish();
								}
								// All five of id, username, nickname, photo and amount must be
								// present to build the UserInfo; package_order_num is read without
								// a presence check.
								if (dataHashMap.containsKey("id") && dataHashMap.containsKey("username")
										&& dataHashMap.containsKey("nickname") && dataHashMap.containsKey("photo")
										&& dataHashMap.containsKey("amount")) {
									MyApplication.userInfo = new UserInfo();
									MyApplication.userInfo.id = Integer.valueOf(Tools.formatString(dataHashMap
											.get("id")));
									MyApplication.userInfo.username = Tools.formatString(dataHashMap
											.get("username"));
									MyApplication.userInfo.showname = Tools.formatString(dataHashMap
											.get("nickname"));
									MyApplication.userInfo.photo = Tools.formatString(dataHashMap.get("photo"));
									MyApplication.userInfo.package_order_num=Tools.formatString(dataHashMap.get("package_order_num"));
									MyApplication.logined = true;
									MyApplication.userInfo.amount = Float.valueOf(Tools.formatString(dataHashMap
											.get("amount")));
									TalkingDataAppCpa.onLogin(MyApplication.userInfo.username);
									MyApplication.userInfo.saveToXml(mContext);
									// The merge check is keyed by the user id as a string. Status
									// 104 opens BindAnimActivity under request 1002, and every
									// other status, including the -1 default, finishes with result
									// 1.
									VolleyHelper.checkIsMerge(mContext, "" + MyApplication.userInfo.id, new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject result) {
											Log.e("minrui", "jsonObject="+result.toString());
											int status = result.optInt("status", -1);
											switch (status) {
											case 0:
												setResult(1);
												finish();
												break;
											case 104:
												Intent it = new Intent(mContext, BindAnimActivity.class);
												it.putExtra("unionId", "" + MyApplication.userInfo.id);
												startActivityForResult(it, 1002);
												break;

											default:
												setResult(1);
												finish();
												break;
											}
										}

									}, errorListener);
								} else {
									MyLogger.e("there is something wrong in LoginFastAc-loginListener-id...");
									LoginDialogAc.this.finish();
								}

							}
						}
						// The login time in epoch milliseconds and the logged-in flag are set
						// after any status-0 reply, even when data was missing or the activity is
						// already finishing.
						AppConfig.getInstance(mContext).putLongValue("login_time", (new Date()).getTime());
						MyApplication.logined = true;
					} else if (101 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_101), 0)
								.show();
					} else if (102 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_102), 0)
								.show();
					} else if (131 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_131), 0)
								.show();
					} else if (132 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_132), 0)
								.show();
					} else if (133 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_133), 0)
								.show();
					} else if (135 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_135), 0)
								.show();
					} else if (134 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_134), 0)
								.show();
					} else if (502 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_502), 0)
								.show();
					} else if (-2 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
						Toast.makeText(mContext, "登录失效", 0).show();
					} else {
						Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_502), 0)
								.show();
						MyLogger.e("There is something wrong in LoginFastAc-loginListener-else");
					}
				} else {
					Toast.makeText(mContext, mResources.getString(R.string.data_wrong), 0).show();
					MyLogger.e("There is something wrong in LoginFastAc-loginListener-status");
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity entity) {
				handler.sendEmptyMessage(1);
			}
		};
		return _listener;
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, LoginDialogAc.class);
		return intent;
	}

	/**
	 * The mobile extra is what initView reads to prefill the phone field and enable the code
	 * button.
	 */
	public static Intent getIntent(Context context, String mobile) {
		Intent intent = new Intent(context, LoginDialogAc.class);
		intent.putExtra(MOBILE, mobile);
		return intent;
	}
	/**进到二期登录第一个界面*/
	public static void goToPage(Context context){
		// Starts the screen with no mobile extra, so the phone field starts empty and the code
		// button disabled.
		Intent intent = new Intent(context, LoginDialogAc.class);
		context.startActivity(intent);
	}
	
	/** 此方法适用于输入监听类的需要点击事件的控件的使用 协助隐藏控件盘 */
	private void hideWindow(View v) {
		// Hides the soft keyboard using the window token of the clicked view.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 returns from BindPhoneAc after a WeChat login and goes to the main screen;
		// 1002 returns from BindAnimActivity and finishes with result 1. Neither branch checks
		// resultCode.
		switch (requestCode) {
		case 1001:
			goToMain();
			finish();
			break;
		case 1002:
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}
}
