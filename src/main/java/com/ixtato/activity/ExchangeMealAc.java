/*
 * Lets the signed-in user type a redemption code and submit it to the server. The submit view is
 * clickable, with its highlighted background, only while the trimmed code is non-empty. On a
 * successful reply, the returned order id and order number go back to the calling screen with
 * result code 4, and the screen closes. An expired session sends the user to login, and any other
 * failure shows the server's message in a dialog.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.Constants;
import com.ixtato.volley.VolleyHelper;

import org.json.JSONObject;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_exchange_meal)
public class ExchangeMealAc extends BaseAc
		implements View.OnClickListener {

	private EditText exchange_code;
	private TextView exchange_account;
	private TextView exchange_submit;
	
	@Override
	public void initView() {
		setTitle("兑换套餐");
		exchange_code = (EditText) findViewById(R.id.exchange_code);
		exchange_account = (TextView) findViewById(R.id.exchange_account);
		exchange_submit = (TextView) findViewById(R.id.exchange_submit);
		exchange_submit.setOnClickListener(this);
		// Starts disabled because the code field is empty at this point; the text watcher below
		// switches it on once text appears.
		exchange_submit.setClickable(false);
		// Reads the name from the shared MyApplication.userInfo, so that object must already be
		// populated when this screen opens.
		exchange_account.setText("兑换账户: " + MyApplication.userInfo.username);
		exchange_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {		
				// Whitespace-only input counts as empty: "  " trims to length 0 and keeps submit
				// disabled, matching the trim applied when the code is sent.
				int code = s.toString().trim().length();
				if (code > 0) {
					exchange_submit.setBackgroundResource(R.drawable.buttom_duihuan_hover);
					exchange_submit.setClickable(true);
				} else {
					exchange_submit.setBackgroundResource(R.drawable.buttom_duihuan_nor);
					exchange_submit.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
			}
			
		});
	}

	@Override
	public void onKeyDownBack() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page-start and resume calls here pair with the page-end and pause calls in onPause
		// under the same flag, so both sides are tracked or neither is.
		if (Constants.open) {
			MobclickAgent.onPageStart("兑换套餐");
			MobclickAgent.onResume(mContext);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("兑换套餐");
			MobclickAgent.onPause(mContext);
		}
	}
	
    /** 点击back按钮*/
	@Override
	public void onLeftTvClick() {
		finish();
		super.onLeftTvClick();
	}
	
	private void hindSoftKey(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method reports itself active, using the
		// clicked view's window token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_submit:
			hindSoftKey(v);
			final String code = exchange_code.getText().toString().trim();
			// Message 0 is sent before the request and message 1 as the first step of the response
			// listener; request failures go to the shared errorListener instead.
			handler.sendEmptyMessage(0);
			VolleyHelper.exchangeOrderPackage(mContext, code, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					handler.sendEmptyMessage(1);
					Log.e("mintui", response.toString());
					// The session check runs before the success check, so an expired login always
					// redirects rather than showing a server error.
					if (isCookieUnUsed(response)) {
						Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
						goToLogin();
					} else {
						if (isSuccess(response)) {
							JSONObject data = response.optJSONObject("data");
							// If the fields are absent, the defaults 0 and "" are passed on to the
							// caller unchanged.
							int order_id = data.optInt("order_id", 0);
							String order_no = data.optString("order_no", "");
							Intent it = new Intent();
							it.putExtra("order_id", order_id);
							it.putExtra("order_no", order_no);
							// The caller receives result code 4 with order_id and order_no; the
							// finish() that follows delivers this result.
							setResult(4, it);
							Toast.makeText(ExchangeMealAc.this, "恭喜兑换成功！已放入我的套餐中，可以去使用啦！", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							// Falls back to a fixed message when the reply carries no msg field.
							String msg = response.optString("msg", "服务器错误");
							showAlertDialog("", msg, 0);
						}
					}
				}
			}, errorListener);
			break;
		default:
			break;
		}
	}

}
