/*
 * Presents a form to add a new delivery address or edit an existing one, chosen by the isEdit
 * extra. initView fills the fields and coordinates from intent extras, falling back to the app's
 * current location, and ties a clear icon to each text field. Tapping the address opens AddMapAc,
 * whose result replaces the address and coordinates. Save validates the fields, calls the add or
 * update endpoint and returns the values with RESULT_ADDR_OK. isDeleteDialog tells
 * onAlertDialogConfirm whether the shared dialog means delete or discard.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.volley.Response;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.Tools;
import com.ixtato.volley.VolleyHelper;

import org.json.JSONObject;

/*************************
 * 此类简介：添加地址
 * 
 *************************/
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_add_address)
public class AddAddressAc extends BaseAc {
	@InjectAll
	Views v;
	/**
	 * Longitude (x) and latitude (y) sent with the address. They come from the x/y extras when
	 * present, otherwise from MyApplication's location, and the map result replaces them.
	 */
	private double x=0,y=0;
	/**
	 * Single-entry list backing the phone auto-complete, filled with the logged-in username in
	 * initView.
	 */
	String phones[] = {""};
	/**
	 * Id of the address being edited, used by update and delete. It is null when the extra is
	 * absent.
	 */
	private String user_addr_id = "";
	private boolean isEdit = false;
	/**
	 * TOMAP is the request code for AddMapAc. RESULT_ADDR_OK is the result code both read from the
	 * map and set here on save or delete. Both equal 1.
	 */
	public static final int TOMAP = 1;
	public static final int RESULT_ADDR_OK = 1;
	/**
	 * True when the pending confirm dialog is for deletion, false when it is for discarding. Each
	 * caller sets it just before showing the dialog.
	 */
	private boolean isDeleteDialog = true;
	private boolean phoneState = true;
	private boolean phoneState1 = true;
	@Override
	public void initView() {
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		if(isEdit){
			// Only edit mode shows the delete icon on the right of the title.
			setRightTvResource(R.drawable.icon_addr_del);
		}
		phones[0] = MyApplication.userInfo.username;
		Log.e("applog", "phones>" + phones[0]);
		String name = getIntent().getStringExtra("linkman");
		if(!TextUtils.isEmpty(name)){
			v.add_address_name.setText(name);
		}
		String address = getIntent().getStringExtra("address");
		if(!TextUtils.isEmpty(address)){
			v.add_address_home.setText(address);
		}
		String house_number = getIntent().getStringExtra("house_number");
		if(!TextUtils.isEmpty(house_number)){
			v.add_address_number.setText(house_number);
		}
		String xx = getIntent().getStringExtra("x");
		String yy = getIntent().getStringExtra("y");
		// Double.parseDouble throws NumberFormatException for non-numeric text, so the x/y extras
		// must be numeric strings.
		if(TextUtils.isEmpty(xx)){
			x = MyApplication.lontitude;
		}else{
			x = Double.parseDouble(xx);
		}
		if(TextUtils.isEmpty(yy)){
			y = MyApplication.latitude;
		}else{
			y = Double.parseDouble(yy);
		}
		user_addr_id = getIntent().getStringExtra("user_addr_id");
		Log.e("applog", MyApplication.lontitude + "+" + MyApplication.latitude);
		ArrayAdapter<String> av = new ArrayAdapter<String>(this, R.layout.item_add_addr_phone, phones);
		v.add_address_phone.setAdapter(av);
		v.add_address_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Visibility follows the text length as it will stand after this edit.
				int len = arg0.length() - arg2 + arg3;
				if(len == 0){
					v.add_address_number_del.setVisibility(View.GONE);
				}else{
					v.add_address_number_del.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		v.add_address_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Example: deleting the only character of "a" gives 1 - 1 + 0 = 0 and hides the
				// clear icon. Typing into an empty field gives 0 - 0 + 1 = 1 and shows it.
				int len = arg0.length() - arg2 + arg3;
				if(len == 0){
					v.add_address_name_del.setVisibility(View.GONE);
				}else{
					v.add_address_name_del.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		v.add_address_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				int len = arg0.length() - arg2 + arg3;
				Log.e("applog", "len>>" + len);
				if(len == 0){
					phoneState = true;
					phoneState1 = true;
					v.add_address_phone_del.setVisibility(View.GONE);
				}else{
					
					v.add_address_phone_del.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		// The phone is set after its watcher is attached, so a pre-filled number makes the watcher
		// show its clear icon.
		String phone = getIntent().getStringExtra("linkmobile");
		if(!TextUtils.isEmpty(phone)){
			v.add_address_phone.setText(phone);
		}
		v.add_address_number.requestFocus();
	}
	
	@InjectMethod({@InjectListener(ids =  { R.id.add_address_ll1,
			R.id.add_address_home, R.id.add_address_number_del,
			R.id.add_address_name_del, R.id.add_address_phone_del,
			R.id.add_address_save },listeners = OnClick.class)})
	private void clicks(View v){
		switch (v.getId()) {
		case R.id.add_address_ll1:
			// Tapping the background row leaves the soft keyboard hidden.
			hideShowSoft(v);
			break;
		case R.id.add_address_home:
			Intent it = new Intent(mContext,AddMapAc.class);
			// The map screen gets the current address and coordinates, and its result returns
			// through onActivityResult under TOMAP.
			it.putExtra("address", this.v.add_address_home.getText().toString());
			it.putExtra("x", x);
			it.putExtra("y", y);
			startActivityForResult(it, TOMAP);
			break;
		case R.id.add_address_name_del:
			this.v.add_address_name.setText("");
			this.v.add_address_name_del.setVisibility(View.GONE);
			break;
		case R.id.add_address_number_del:
			this.v.add_address_number.setText("");
			this.v.add_address_number_del.setVisibility(View.GONE);
			break;
		case R.id.add_address_phone_del:
			this.v.add_address_phone.setText("");
			this.v.add_address_phone_del.setVisibility(View.GONE);
			
			break;
		case R.id.add_address_save:
			final String address = this.v.add_address_home.getText().toString().trim();
			final String house_number = this.v.add_address_number.getText().toString().trim();
			final String linkman = this.v.add_address_name.getText().toString().trim();
			final String linkmobile = this.v.add_address_phone.getText().toString().trim();
			// Checks run in order: address, house number, name, phone, then phone format. The
			// first failure shows a toast and returns before any request is sent.
			if (TextUtils.isEmpty(address)) {
				toastMsg("小区/大厦/路-弄不能为空!");
				return;
			}else if (TextUtils.isEmpty(house_number)) {
				toastMsg("楼号－门牌号不能为空!");
				return;
			}else if (TextUtils.isEmpty(linkman)) {
				toastMsg("姓名不能为空!");
				return;
			}else if (TextUtils.isEmpty(linkmobile)) {
				toastMsg("电话不能为空!");
				return;
			}else if(!Tools.isMobileNO(linkmobile)){
				toastMsg("电话格式不正确!");
				return;
			}
			// Message 0 goes to the base handler before the request, and message 1 when a response
			// arrives.
			handler.sendEmptyMessage(0);
			if(isEdit){
				// Edit mode sends the address id to the update endpoint. Coordinates and city id
				// become strings by concatenation, so 121.5 becomes "121.5".
				VolleyHelper.updateUserAddr(mContext, MyApplication.cookies, linkman, MyApplication.city_id + "", linkmobile, address, 
						house_number, x + "", y + "", user_addr_id, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						handler.sendEmptyMessage(1);
						if(isFlagSuccess(arg0)){
							toastMsg("保存成功");
							Intent intent = new Intent();
							intent.putExtra("linkman", linkman);
							intent.putExtra("linkmobile", linkmobile);
							intent.putExtra("address", address);
							intent.putExtra("house_number", house_number);
							intent.putExtra("x", x);
							intent.putExtra("y", y);
							// The saved fields and coordinates go back to the caller with
							// RESULT_ADDR_OK, then the screen closes.
							setResult(RESULT_ADDR_OK, intent);
							finish();
						}else{
							// Shows the server's msg when present, else a default failure text.
							String msg = arg0.optString("msg", "哎呀！保存失败，再试下吧");
							toastMsg(msg);
						}
					}
				}, errorListener);
			}else{
				VolleyHelper.adduserAddr(mContext, MyApplication.cookies, linkman, MyApplication.city_id + "", linkmobile, address, 
						house_number, x + "", y + "", new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						handler.sendEmptyMessage(1);
						// Add mode checks for an expired login before success, and sends the user
						// to the login screen if it has expired.
						if(isCookieUnUsed(arg0)){
							Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
							goToLogin();
						}else if(isFlagSuccess(arg0)){
							toastMsg("保存成功");
							Intent intent = new Intent();
							intent.putExtra("linkman", linkman);
							intent.putExtra("linkmobile", linkmobile);
							intent.putExtra("address", address);
							intent.putExtra("house_number", house_number);
							intent.putExtra("x", x);
							intent.putExtra("y", y);
							setResult(RESULT_ADDR_OK, intent);
							finish();
						}else{
							String msg = arg0.optString("msg", "哎呀！保存失败，再试下吧");
							toastMsg(msg);
						}
					}
				}, errorListener);
			}
			break;
		default:
			break;
		}
	}
	private void hideShowSoft(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Showing and then hiding the keyboard with the view's window token leaves it hidden.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TOMAP:
			// Only a RESULT_ADDR_OK result is read for the address and x/y. These extras are
			// doubles here, unlike the string x/y extras read in initView.
			if(RESULT_ADDR_OK == resultCode){
				String address = data.getExtras().getString("address");
				v.add_address_home.setText(address);
				x = data.getExtras().getDouble("x");
				y = data.getExtras().getDouble("y");
				Log.e("applog", "address=" + address + ",x=" + x + ",y=" + y);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	class Views {
		ImageView add_address_number_del;
		ImageView add_address_name_del;
		ImageView add_address_phone_del;
		TextView add_address_save;
		TextView add_address_home;
		EditText add_address_number;
		EditText add_address_name;
		AutoCompleteTextView add_address_phone;
		LinearLayout add_address_ll1;
	}

	@Override
	public void onLeftTvClick() {
		// A new address asks before discarding; in edit mode leaving closes at once without
		// saving.
		if(!isEdit){
			isDeleteDialog = false;
			showAlertDialogDouble("确定要放弃此次编辑？", 0);
		}else{
			finish();
		}
	}

	@Override
	public void onKeyDownBack() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back follows the same rule as the left title button, and the base class still
			// receives the key afterwards.
			if(!isEdit){
				isDeleteDialog = false;
				showAlertDialogDouble("确定要放弃此次编辑？", 0);
			}else{
				finish();
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAlertDialogConfirm() {
		// Deletion sends the user id and the address id. On success it returns RESULT_ADDR_OK with
		// an empty intent.
		if(isDeleteDialog){
			handler.sendEmptyMessage(0);
			VolleyHelper.delUserAddr(mContext, MyApplication.cookies, MyApplication.userInfo.id + "", user_addr_id, new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject arg0) {
					handler.sendEmptyMessage(1);
					if(isCookieUnUsed(arg0)){
						Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
						goToLogin();
					}else if(isFlagSuccess(arg0)){
						toastMsg("删除成功!");
						Intent intent = new Intent();
						setResult(RESULT_ADDR_OK,intent);
						finish();
					}else{
						toastMsg("删除失败!");
					}
				}	
			}, errorListener);
		}else{
			// For the discard dialog, confirming simply closes the screen.
			finish();
		}
	}

	@Override
	public void onRightTvClick() {
		// Marks the dialog as a delete confirmation before showing it.
		isDeleteDialog = true;
		showAlertDialogDouble("确定要删除这条地址吗？", 0);
	}
}
