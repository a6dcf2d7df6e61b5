/*
 * Binds a phone number by logging in with an SMS dynamic code. Text watchers on the phone and code
 * fields enable the get-code and login buttons. A get-code tap first fetches a session id into
 * MyApplication.cookies and then asks the server whether an image captcha is needed. If none is
 * needed the dynamic password is requested at once; otherwise a captcha dialog is shown and its
 * confirm button sends the request with the typed text, and a successful send starts a 60-second
 * countdown on the button through _handler. Login posts phone and code through LoginController2;
 * on success the user data goes into MyApplication and AppConfig, the result is set to 1 and the
 * screen finishes.
 */
package com.ixtato.activity;

import static android.support.v4.view.ViewCompat.animate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

/**
 * 绑定手机号码
 */
@InjectLayer(value = R.layout.ac_user_bind_phone, parent = R.id.rl_ba_main)
public class UserInfoBindPhoneAc extends BaseAc implements OnClickListener {

	/**
	 * tv_login_img_phone and tv_login_img_code are the floating labels moved by the focus
	 * animations; tv_login_code is the get-code button and tv_login_login the login button.
	 */
	private TextView tv_login_img_phone, tv_login_code, tv_login_img_code,
			tv_login_login;
	/**
	 * The phone text may hold spaces, so most readers strip them with replace(" ", "") before
	 * checking or sending it.
	 */
	private EditText et_login_phone, et_login_code;
	private LoginController2 loginController2;
	/**
	 * One Dialog, created in initView, is reused for every captcha image.
	 */
	private Dialog dialog;
	/**
	 * Holds the server's answer to the captcha check, 0 or 1. It is sent with the dynamic password
	 * request and read again on success to decide whether to dismiss the dialog.
	 */
	private int mViewpiccaptch = 0;
	/**
	 * Device ANDROID_ID, sent with both the captcha check and the dynamic password request.
	 */
	private String android_id;
	/**
	 * Captcha dialog content; when the dialog is already showing, a new image only replaces the
	 * bitmap inside this view.
	 */
	private View mDlgContentView;
	/**
	 * Null until the dialog is first built; getVeriImg clears it before each new image.
	 */
	private EditText mVeriEdit;
	/**
	 * Starts as a detached TextView so error text can be set before any dialog exists; showVeriDlg
	 * rebinds it to the dialog's alert text.
	 */
	private TextView mErroText;
	/**
	 * Seconds left in the get-code countdown; _handler decrements it and puts it back to 60 when
	 * the countdown ends.
	 */
	private int surplus_second = 60;
	/**
	 * Created lazily on the first sendDynamicPassword call and reused afterwards.
	 */
	private DynamicPasswordController dynamicPasswordController;

	@Override
	public void initView() {
		setTitle("绑定手机号");
		android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		tv_login_img_phone = (TextView) findViewById(R.id.tv_login_img_phone);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		tv_login_code = (TextView) findViewById(R.id.tv_login_code);
		tv_login_img_code = (TextView) findViewById(R.id.tv_login_img_code);
		et_login_code = (EditText) findViewById(R.id.et_login_code);
		tv_login_login = (TextView) findViewById(R.id.tv_login_login);

		tv_login_code.setOnClickListener(this);
		tv_login_login.setOnClickListener(this);

		// On focus the label rises by its own height plus 12 px, moves 12 px left and shrinks to
		// 85%, while the field slides left by the label's width; losing focus reverses all of it,
		// each over 500 ms.
		et_login_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					animate(tv_login_img_phone)
							.translationY(
									-(tv_login_img_phone.getHeight() + 12))
							.translationX(-12).scaleY(0.85f).scaleX(0.85f)
							.setDuration(500).start();
					animate(et_login_phone)
							.translationX(-tv_login_img_phone.getWidth())
							.setDuration(500).start();
				} else {
					animate(tv_login_img_phone).translationY(0).scaleY(1f)
							.translationX(0).scaleX(1f).setDuration(500)
							.start();
					animate(et_login_phone).translationX(0).setDuration(500)
							.start();
				}
			}
		});
		// Same floating-label animation as the phone field, applied to the code field and its
		// label.
		et_login_code.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					animate(tv_login_img_code)
							.translationY(
									-(tv_login_img_code.getHeight() + 12))
							.translationX(-12).scaleY(0.85f).scaleX(0.85f)
							.setDuration(500).start();
					animate(et_login_code)
							.translationX(-tv_login_img_code.getWidth())
							.setDuration(500).start();
				} else {
					animate(tv_login_img_code).translationY(0).scaleY(1f)
							.translationX(0).scaleX(1f).setDuration(500)
							.start();
					animate(et_login_code).translationX(0).setDuration(500)
							.start();
				}
			}
		});

		// A "mobile" extra is shown through Tools.getYjzPhone with the cursor at its end, and the
		// get-code button is enabled directly. The watchers are not attached yet, so this setText
		// does not run their checks.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("mobile")) {
			String mobile = bundle.getString("mobile");
			et_login_phone.setText(Tools.getYjzPhone(mobile));
			et_login_phone.setSelection(Tools.getYjzPhone(mobile).length());
			et_login_phone.requestFocus();
			setVeriBtnEnable(true);
		} else {
			setVeriBtnEnable(false);
		}
		// Login stays disabled until a watcher sees both a valid phone and a 4-character code.
		tv_login_login.setEnabled(false);
		dialog = new Dialog(mContext, R.style.dialog);
		mErroText = new TextView(mContext);
		// Called last so the prefilled text above does not fire the watchers.
		addListener();
	}

	private void addListener() {
		// 手机号
		et_login_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// trim removes only leading and trailing spaces, so the 11-character check counts
				// any inner spaces. Failing input disables both buttons.
				if (s.toString().trim().length() == 11
						&& Tools.isMobileNO(s.toString().trim())) {
					setVeriBtnEnable(true);
					// The login button is enabled only when a 4-character code is already present;
					// otherwise its state is left unchanged.
					if (et_login_code.getText().toString().trim().length() == 4) {
						tv_login_login.setEnabled(true);
					}
				} else {
					setVeriBtnEnable(false);
					tv_login_login.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 验证码
		et_login_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The code watcher enables login for a 4-character code when the phone, with
				// spaces removed, is 11 characters long; it does not call Tools.isMobileNO.
				if (s.toString().trim().length() == 4
						&& et_login_phone.getText().toString().replace(" ", "").length() == 11) {
					tv_login_login.setEnabled(true);
				} else {
					tv_login_login.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Overrides the base hook with an empty body, so this screen adds no back-key action of its
	 * own.
	 */
	@Override
	public void onKeyDownBack() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_code:
			hideWindow(v);
			// An empty phone stops here with a toast, before any network request.
			final String mobile = et_login_phone.getText().toString().replace(" ", "").trim();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Drops queued session-id requests so repeated taps do not stack up calls.
			RequestManager
					.cancelAll("http://backend.example/cgi/login/getSessionId");
			// Message 0 goes out when a request starts and message 1 when each response arrives,
			// so the session and check responses each send 1.
			handler.sendEmptyMessage(0);
			VolleyHelper.getSessionId(mContext,
					new Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject arg0) {
							handler.sendEmptyMessage(1);
							// The session id is stored in MyApplication.cookies before the captcha
							// check because getVeriImg later passes it to the image request.
							if (isSuccess(arg0)) {
								try {
									MyApplication.cookies = arg0.getJSONObject(
											"data").getString("PHPSESSID");
									VolleyHelper
											.checkNeedImgVerify(
													mContext,
													mobile,
													android_id,
													new Listener<JSONObject>() {
														@Override
														public void onResponse(
																JSONObject jsonObject) {
															Log.e("devlog",
																	"jsonObject="
																			+ jsonObject
																					.toString());
															handler.sendEmptyMessage(1);
															// data 0 sends the dynamic password at once with a
															// null code; data 1 fetches a captcha image; any
															// other value does nothing.
															int data = jsonObject
																	.optInt("data");
															if (data == 0) {
																// 不需要图形验证码
																mViewpiccaptch = 0;
																sendDynamicPassword(null);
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
			break;
		case R.id.tv_login_login:
			hideWindow(v);
			// removeMessages(0) on _handler cancels the pending countdown tick, and the button is
			// re-enabled before the login request.
			if (isCanLogin()) {
				setVeriBtnEnable(true);
				_handler.removeMessages(0);
				String username = et_login_phone.getText().toString()
						.replace(" ", "");
				// The code is sent as typed; login passes type 2 and source 3 to the controller.
				String password = et_login_code.getText().toString();
				// 登陆
				login(username, password, 2, 3);
			}
			break;
		}

	}

	/**
	 * The controller is built once with loginListener() and reused; MyApplication.registration_id
	 * is sent along with the credentials.
	 */
	private void login(String username, String password, int type, int source) {
		if (loginController2 == null) {
			loginController2 = new LoginController2(mContext, loginListener());
		}
		setLoadingAnimTransparent();
		handler.sendEmptyMessage(0);
		loginController2.getData(username, password, type, source,
				MyApplication.registration_id);
	}

	/**
	 * 登陆监听
	 */
	private OnDataGetListener loginListener() {
		// Parses the reply into a map. Status 0 is success, listed codes show matching toasts, and
		// a missing status shows data_wrong.
		return new OnDataGetListener() {

			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				String returnString = status.getContentAsString();
				Log.e("devlog", " returnString received");

				HashMap<String, Object> hashMap = JsonUtil
						.parseJsonFinal(returnString);

				if (hashMap != null && hashMap.containsKey("status")) {

					// Integer.valueOf on the formatted status throws NumberFormatException if the
					// text is not a number.
					if (Integer.valueOf(Tools.formatString(hashMap
							.get("status"))) == 0) {
						// 登陆成功
						if (hashMap.containsKey("meta")) {

						}

						// The analytics event is sent only when Constants.open is true.
						if (Constants.open) {
							Map<String, String> type = new HashMap<String, String>();
							type.put("type", "mobile");
							MobclickAgent.onEvent(mContext, "login", type);
						}

						// 得到data
						if (hashMap.containsKey("data")) {
							HashMap<String, Object> data = (HashMap<String, Object>) hashMap
									.get("data");
							if (data != null && data.size() > 0) {
								// 得到uin photo+username
								if (data.containsKey("uin")) {
									// uin replaces the session id in MyApplication.cookies and is
									// saved under "cookies" in AppConfig; a missing uin finishes
									// the screen.
									MyApplication.cookies = Tools
											.formatString(data.get("uin"));
									MyApplication.logined = true;
									AppConfig.getInstance(mContext)
											.putStringValue("cookies",
													MyApplication.cookies);
								} else {
									MyLogger.e("there is something wrong in LoginFastAc-loginListener-uin");
									finish();
								}
								// All five keys must be present to build the UserInfo;
								// package_order_num is read but not required.
								if (data.containsKey("id")
										&& data.containsKey("username")
										&& data.containsKey("nickname")
										&& data.containsKey("photo")
										&& data.containsKey("amount")) {
									MyApplication.userInfo = new UserInfo();
									MyApplication.userInfo.id = Integer
											.valueOf(Tools.formatString(data
													.get("id")));
									MyApplication.userInfo.username = Tools
											.formatString(data.get("username"));
									MyApplication.userInfo.showname = Tools
											.formatString(data.get("nickname"));
									MyApplication.userInfo.photo = Tools
											.formatString(data.get("photo"));
									MyApplication.userInfo.package_order_num = Tools
											.formatString(data
													.get("package_order_num"));
									MyApplication.logined = true;
									MyApplication.userInfo.amount = Float
											.valueOf(Tools.formatString(data
													.get("amount")));
									// 统计用户登陆账号
									TalkingDataAppCpa
											.onLogin(MyApplication.userInfo.username);
									// The user is saved, result 1 is set and the screen finishes;
									// finish does not stop the code that follows.
									MyApplication.userInfo.saveToXml(mContext);
									setResult(1);
									finish();
								} else {
									MyLogger.e("there is something wrong in LoginFastAc-loginListener-id...");
									finish();
								}
							}
						}
						// login_time is stored for every status 0 reply, even when data is missing
						// or incomplete.
						AppConfig.getInstance(mContext).putLongValue(
								"login_time",
								new Date().getTime());
						MyApplication.logined = true;

					} else if (101 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						Toast.makeText(
								mContext,
								mResources
										.getString(R.string.login_fast_login_error_101),
								Toast.LENGTH_SHORT).show();
					} else if (102 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						Toast.makeText(
								mContext,
								mResources
										.getString(R.string.login_fast_login_error_102),
								Toast.LENGTH_SHORT).show();
					} else if (131 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						Toast.makeText(
								mContext,
								mResources
										.getString(R.string.login_fast_login_error_131),
								Toast.LENGTH_SHORT).show();
					} else if (132 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						Toast.makeText(
								mContext,
								mResources
										.getString(R.string.login_fast_login_error_132),
								Toast.LENGTH_SHORT).show();
					} else if (133 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						Toast.makeText(
								mContext,
								mResources
										.getString(R.string.login_fast_login_error_133),
								Toast.LENGTH_SHORT).show();
					} else if (135 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						Toast.makeText(
								mContext,
								mResources
										.getString(R.string.login_fast_login_error_135),
								Toast.LENGTH_SHORT).show();
					} else if (134 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						Toast.makeText(
								mContext,
								mResources
										.getString(R.string.login_fast_login_error_134),
								Toast.LENGTH_SHORT).show();
					} else if (502 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						Toast.makeText(
								mContext,
								mResources.getString(R.string.login_fast_login_error_502),
								Toast.LENGTH_SHORT).show();
					} else {
						// Unlisted status codes reuse the 502 message and are also logged.
						Toast.makeText(
								mContext,
								mResources
										.getString(R.string.login_fast_login_error_502),
								Toast.LENGTH_SHORT).show();
						MyLogger.e("There is something wrong in LoginFastAc-loginListener-else");
					}
				} else {
					Toast.makeText(mContext,
							mResources.getString(R.string.data_wrong),
							Toast.LENGTH_SHORT).show();
					MyLogger.e("There is something wrong in LoginFastAc-loginListener-status");
				}

			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				// A failed request only sends message 1; no toast is shown.
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * 判断是否可以登录
	 */
	private boolean isCanLogin() {
		// Starts true and is cleared only by an invalid phone or an empty code field. The nested
		// length branches only AND with true, so a valid phone plus any non-empty code returns
		// true.
		boolean isCanLogin = true;
		// 检查手机号码
		if (!Tools.isMobileNO(et_login_phone.getText().toString()
				.replace(" ", ""))) {
			// The wrong-phone toast appears only when the raw text is exactly 13 characters; other
			// invalid input fails quietly.
			if (et_login_phone.getText().length() == 13) {
				toastMsg(mResources.getString(R.string.login_fast_phone_wrong));
			}
			isCanLogin &= false;
		} else {
			if (Tools.isNull(et_login_code)) {
				isCanLogin &= false;
			} else {
				if (et_login_code.getText().toString().length() == 13) {
					if (et_login_code.getText().length() == 4) {
						isCanLogin &= true;
					}
				}
			}
		}
		return isCanLogin;
	}

	/**
	 * 请求验证图像
	 */
	private void getVeriImg() {
		// The previous captcha entry is cleared, then the image is fetched with the stored session
		// cookie; success opens or refreshes the dialog, and failure shows a toast.
		if (mVeriEdit != null) {
			mVeriEdit.setText("");
		}
		VolleyHelper.getImage(mContext, MyApplication.cookies,
				new Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap arg0) {
						showVeriDlg(arg0);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mContext, "获取图形验证码失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 显示验证图像的Dialog
	 * 
	 * @param bitmap
	 */
	private void showVeriDlg(Bitmap bitmap) {
		// If the dialog is showing with content, only the bitmap is replaced. Otherwise the layout
		// is inflated afresh, all listeners are rewired and mErroText is rebound to the new view.
		if (dialog != null) {
			boolean isShowing = dialog.isShowing();
			if (mDlgContentView != null & isShowing) {
				ImageView veri_img = (ImageView) mDlgContentView
						.findViewById(R.id.veri_img);
				veri_img.setImageBitmap(bitmap);
			} else {
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				// Not cancelable, so the cancel button is the only way to close the dialog.
				dialog.setCancelable(false);
				mDlgContentView = mInflater.inflate(
						R.layout.login_layout_dlg, null);

				mErroText = (TextView) mDlgContentView
						.findViewById(R.id.dlg_alert_word);
				ImageView veri_img = (ImageView) mDlgContentView
						.findViewById(R.id.veri_img);
				veri_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getVeriImg();
					}
				});
				veri_img.setImageBitmap(bitmap);

				mVeriEdit = (EditText) mDlgContentView
						.findViewById(R.id.veri_edit);
				mDlgContentView.findViewById(R.id.tv_dg_blue_confirm)
						.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										hideWindow(v);
										// Sends the typed captcha; mViewpiccaptch is still 1 here,
										// so the success branch will dismiss the dialog.
										sendDynamicPassword(mVeriEdit
												.getText().toString());
									}
								});
				mDlgContentView.findViewById(R.id.tv_dg_blue_cancel)
						.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
				// 刷图

				mDlgContentView.findViewById(R.id.veri_refresh)
						.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										getVeriImg();
									}
								});
				veri_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getVeriImg();
					}
				});
				dialog.setContentView(mDlgContentView);
				if (mContext != null && dialog != null) {
					dialog.show();
				}
			}
		}
	}

	/**
	 * 发送动态密码
	 * 
	 * @param code
	 *            图形验证码 为空时没有图形验证码 不空就是有验证码 需要进行下一步验证
	 */
	private void sendDynamicPassword(String code) {
		// The controller is built once; the phone is stripped of spaces, and code is null when no
		// captcha was required.
		if (dynamicPasswordController == null) {
			dynamicPasswordController = new DynamicPasswordController(
					mContext, sendDynamicPasswordListener());
		}
		String mobile = et_login_phone.getText().toString().replace(" ", "").trim();
		dynamicPasswordController.getdata(mobile, code, mViewpiccaptch,
				android_id);
		// The loading state is shown after the request is issued.
		setLoadingAnimTransparent();
		handler.sendEmptyMessage(0);
	}

	/**
	 * 发送动态密码回调
	 */
	private OnDataGetListener sendDynamicPasswordListener() {
		// Status 0 starts the countdown and, when a captcha was used, moves focus to the code
		// field and closes the dialog. Any other status, or a missing one, writes a message to
		// mErroText and requests a fresh image, which shows or refreshes the dialog.
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				String returnString = status.getContentAsString();
				Log.e("devlog", " returnString=" + returnString);

				HashMap<String, Object> hashMap = JsonUtil
						.parseJsonFinal(returnString);
				if (hashMap != null && hashMap.containsKey("status")) {

					if (Integer.valueOf(Tools.formatString(hashMap
							.get("status"))) == 0) {
						// 发送成功
						if (mViewpiccaptch == 1) {
							et_login_code.requestFocus();
							// Puts the cursor after any code already typed.
							if (!Tools.isNull(et_login_code)) {
								et_login_code.setSelection(et_login_code
										.getText().toString().length());
							}
							mErroText.setText("");
							if (dialog != null) {
								dialog.dismiss();
							}
						}
						// Uses the same colour that setVeriBtnEnable gives the disabled button.
						tv_login_code.setTextColor(getResources().getColor(
								R.color.login_gree));
						// 申请验证码成功,开始计时
						_handler.sendEmptyMessage(0);
					} else if (-3 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						mErroText.setText(mResources
								.getString(R.string.login_fast_dynamic_error_3));
						getVeriImg();
					} else if (-4 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						mErroText.setText(mResources
								.getString(R.string.login_fast_dynamic_error_4));
						getVeriImg();
					} else if (502 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						mErroText
								.setText(mResources
										.getString(R.string.login_fast_dynamic_error_502));
						getVeriImg();
					} else if (503 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						mErroText
								.setText(mResources
										.getString(R.string.login_fast_dynamic_error_503));
						getVeriImg();
					} else if (101 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						mErroText
								.setText(mResources
										.getString(R.string.login_fast_dynamic_error_101));
						getVeriImg();
					} else if (131 == Integer.valueOf(Tools.formatString(hashMap
							.get("status")))) {
						mErroText
								.setText(mResources
										.getString(R.string.login_fast_dynamic_error_131));
						getVeriImg();
					} else {
						MyLogger.e("There is something wrong int LoginFastAc-sendDynamicPasswordListener-else");
						mErroText.setText(mResources
								.getString(R.string.data_wrong));
						getVeriImg();
					}
				} else {
					MyLogger.e("There is something wrong int LoginFastAc-sendDynamicPasswordListener-Status");
					mErroText.setText(mResources
							.getString(R.string.data_wrong));
					getVeriImg();
				}

			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * Countdown on the get-code button. From 60 the first tick shows 59 and reposts after 1000 ms;
	 * a tick that finds 1 resets to 60 and restores the button. So the button shows 59 down to 1,
	 * about 59 seconds.
	 */
	@SuppressLint("HandlerLeak")
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (surplus_second > 1) {
					surplus_second--;
					tv_login_code.setEnabled(false);
					tv_login_code.setText(String.format(
							mResources
									.getString(R.string.login_fast_code_format),
							"" + surplus_second));
					// Clears pending ticks before posting, so only one tick waits even if message
					// 0 is sent twice.
					removeMessages(0);
					sendEmptyMessageDelayed(0, 1000);
				} else {
					surplus_second = 60;
					// At the end only the stripped length is checked, not Tools.isMobileNO, to
					// decide whether to re-enable the button.
					if (et_login_phone.getText().toString().replace(" ", "").length() == 11) {
						setVeriBtnEnable(true);
					} else {
						setVeriBtnEnable(false);
					}
					removeMessages(0);
				}
				break;
			}
		}
	};

	/**
	 * Always resets the button label, which replaces any countdown text; add_normal colours the
	 * enabled state and login_gree the disabled state.
	 */
	private void setVeriBtnEnable(boolean enable) {
		tv_login_code.setEnabled(enable);
		tv_login_code.setText("获取验证码");
		if (enable) {
			tv_login_code.setTextColor(getResources().getColor(
					R.color.add_normal));
		} else {
			tv_login_code.setTextColor(getResources().getColor(
					R.color.login_gree));
		}
	}

	/**
	 * Closes the soft keyboard using the window token of the view that was tapped.
	 */
	private void hideWindow(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
