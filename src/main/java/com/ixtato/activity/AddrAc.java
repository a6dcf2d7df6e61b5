/*
 * Activity where the user picks a service address from a location line and a door number, then
 * hands both back to the caller as a result. The location line comes from launch extras, the map
 * screen (via onActivityResult) or a tapped saved address; the door number is typed in. A
 * logged-in user's saved addresses are fetched once, filtered into dataCommon and shown in a list.
 * Tapping one returns it at once, while the submit button first sends the location to the server
 * and returns only when the reply's flag is 1. Each request sends handler message 0 when it starts
 * and message 1 when its callback runs.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.AddressCommonAdapter;
import com.ixtato.adapter.AddressFastAdapter;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.GetUserAddrListController;
import com.ixtato.data.thrid.CheckAddrController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

@InjectLayer(parent = R.id.rl_ba_main,value = R.layout.ac_addr)
public class AddrAc extends BaseAc {
	
	/**
	 * Used both as the request code when opening the map screen and as the result code for every
	 * address this screen returns.
	 */
	public static final int TOMAP = 1;
	private GetUserAddrListController getUserAddrListController;
	private CheckAddrController addrController;
	private String house_number;
	private String addr;
	AddressFastAdapter adapter;
	AddressCommonAdapter adapterCommon;
	/**
	 * Backing list shared with adapterCommon; it is cleared and refilled on each successful load,
	 * and item taps index into it by position.
	 */
	private ArrayList<HashMap<String, Object>> dataCommon = new ArrayList<HashMap<String,Object>>();
	
	@Override
	public void initView(){
        setTitle(mContext.getResources().getString(R.string.service_addr_title));
    	ViewGroup.LayoutParams layoutParams = null;
		layoutParams = v.iv_addr_location.getLayoutParams();
		// Icon sizes scale from a 750-unit design width, e.g. on a 1080 px screen 46 * 1080 / 750
		// = 66.24, so the width becomes 66 and the height equals it.
		layoutParams.width = (int)(MyApplication.screenWidth * 46.0/ 750);
		layoutParams.height = (int)(layoutParams.width * 46.0/ 46.0);
		
		layoutParams = v.iv_addr_del_location.getLayoutParams();
		layoutParams.width = (int)(MyApplication.screenWidth * 15.0/ 750);
		// Keeps a 15:25 aspect, e.g. width 15 * 1080 / 750 = 21 (truncated) gives height 21 * 25 /
		// 15 = 35.
		layoutParams.height = (int)(layoutParams.width * 25.0/ 15.0);
		
		layoutParams = v.iv_addr_door.getLayoutParams();
		layoutParams.width = (int)(MyApplication.screenWidth * 46.0/ 750);
		layoutParams.height = (int)(layoutParams.width * 46.0/ 46.0);
		
		layoutParams = v.iv_addr_del_door.getLayoutParams();
		layoutParams.width = (int)(MyApplication.screenWidth * 44.0/ 750);
		layoutParams.height = (int)(layoutParams.width * 44.0/ 44.0);
		
		v.iv_addr_del_location.setVisibility(View.VISIBLE);
		v.iv_addr_del_door.setVisibility(View.GONE);
		
		Bundle bundle = getIntent().getExtras();
		// Both keys must be present; the two-argument launch intent supplies them, while the
		// no-extra variants leave the fields untouched.
		if(bundle!=null && bundle.containsKey("address") && bundle.containsKey("house_number")){
			v.tv_addr_location.setText((String)bundle.get("address"));
			v.et_addr_door.setText((String)bundle.get("house_number"));
		}
		adapterCommon = new AddressCommonAdapter(mContext, dataCommon);
		v.lv_addr_old.setAdapter(adapterCommon);
		v.lv_addr_old.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position, which lines up with dataCommon because that
				// same list feeds the adapter.
				HashMap<String, Object> selectItem = dataCommon.get(arg2);
				v.tv_addr_location.setText(Tools.formatString(selectItem.get("address")));
				v.et_addr_door.setText(Tools.formatString(selectItem.get("house_number")));
				addr = (String)selectItem.get("address");
				house_number = (String)selectItem.get("house_number");
				// Return the contact details as well when the saved address has them
				if(selectItem.containsKey("linkmobile") && selectItem.get("linkmobile")!=null && selectItem.containsKey("linkman") && selectItem.get("linkman")!=null){
					Intent intent = new Intent();
					intent.putExtra("address", addr);
					intent.putExtra("house_number", house_number);
					intent.putExtra("linkmobile", (String)selectItem.get("linkmobile"));
					intent.putExtra("linkman", (String)selectItem.get("linkman"));
					setResult(TOMAP, intent);
					finish();
				}else{
					Intent intent = new Intent();
					intent.putExtra("address", addr);
					intent.putExtra("house_number", house_number);
					setResult(TOMAP, intent);
					finish();
				}
				v.ll_addr_door.setVisibility(View.VISIBLE);
				v.btn_addr.setVisibility(View.VISIBLE);
				v.lv_addr_lenove.setVisibility(View.GONE);
				v.et_addr_door.requestFocus();
				v.tv_addr_old_notic.setVisibility(View.GONE);
				v.view_addr_old_notic.setVisibility(View.GONE);
				v.lv_addr_old.setVisibility(View.GONE);
			}
		});
		// Only logged-in users get the saved-address request; otherwise the list and its heading
		// stay hidden.
		if(MyApplication.logined){
			getUserAddrList();
		}else{
			v.tv_addr_old_notic.setVisibility(View.GONE);
			v.view_addr_old_notic.setVisibility(View.GONE);
			v.lv_addr_old.setVisibility(View.GONE);
		}
		if(!Tools.isNull(v.et_addr_door)){
			v.et_addr_door.setSelection(v.et_addr_door.length());
		}
		v.et_addr_door.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear-door icon on any edit; afterTextChanged hides it again once the
				// text is empty.
				v.iv_addr_del_door.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() <= 0){
					v.iv_addr_del_door.setVisibility(View.GONE);
				}
			}
		});
		v.et_addr_door.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The listener parameter named v shadows the Views field, so the field is reached
				// through AddrAc.this.v.
				if(hasFocus && AddrAc.this.v.et_addr_door.getText().length() > 0){
					AddrAc.this.v.iv_addr_del_door.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	
	/**
	 * Loads the user's saved addresses.
	 */
	private void getUserAddrList() {
		// The controller doubles as a once-only guard: later calls do nothing, so the saved list
		// is requested at most once per activity instance.
		if(getUserAddrListController == null){
			getUserAddrListController = new GetUserAddrListController(mContext, getUserAddrListlistener());
			handler.sendEmptyMessage(0);
			getUserAddrListController.getData();
		}
	}
	
	
	/**
	 * Checks the address with the server.
	 */
	private void checkAddr(int cityId, String baiduAddress) {
		// Unlike the saved-list request, the controller is reused but a new check is sent on every
		// call.
		if (addrController == null) {
			addrController = new CheckAddrController(mContext, checkAddListener());
		}
		addrController.getData(cityId, baiduAddress);
		setLoadingAnimTransparent();
		handler.sendEmptyMessage(0);
	}
	
	@InjectMethod(@InjectListener(ids = {R.id.ll_addr_location,R.id.iv_addr_del_door,R.id.btn_addr},listeners = OnClick.class))
	private void clicks(View v){
		switch (v.getId()) {
			case R.id.ll_addr_location:
				// Tapping the location row opens the map screen, passing the current location text
				// when there is any so the map can start from it.
				setViewNotClickable(v);
				if(Tools.isNull(this.v.tv_addr_location)){
					startActivityForResult(MapAc.getIntent(mContext), TOMAP);
				}else{
					startActivityForResult(MapAc.getIntent(mContext, this.v.tv_addr_location.getText().toString()), TOMAP);
				}
				break;
			case R.id.iv_addr_del_door:
				this.v.et_addr_door.setText("");
				break;
			case R.id.btn_addr:
				setViewNotClickable(v);
				// Both values are reset before validation, so a rejected submit leaves them empty
				// rather than holding an earlier choice.
				addr = "";
				house_number = "";
				if(Tools.isNull(this.v.tv_addr_location)){
					toastMsg(mContext.getResources().getString(R.string.service_addr_please_input));
					return;
				}
				if(Tools.isNull(this.v.et_addr_door)){
					toastMsg(mContext.getResources().getString(R.string.service_addr_not_input_door));
					return;
				}
				// house_number is stored before the request because the success callback returns
				// it; addr is read from the location text only once the server accepts it.
				house_number = this.v.et_addr_door.getText().toString();
				checkAddr(MyApplication.city_id, this.v.tv_addr_location.getText().toString());
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onKeyDownBack() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Constants.open){
			// The same page name is passed to onPageStart here and to onPageEnd in onPause, so
			// both calls refer to one page.
			MobclickAgent.onPageStart("\u5730\u5740\u9009\u62e9\u754c\u9762");
			MobclickAgent.onResume(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(Constants.open){
			MobclickAgent.onPageEnd("\u5730\u5740\u9009\u62e9\u754c\u9762");
			MobclickAgent.onPause(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1:
			// A result code of 1 (TOMAP) means the map screen returned a location; only its
			// address fills the location line, and the door number is kept as typed.
			if(1 == resultCode){
				Bundle bundle = data.getExtras();
				String address = bundle.getString("address");
				v.tv_addr_location.setText(address);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// Keeps only the saved addresses that have a house number
	public void chooseData(ArrayList<HashMap<String, Object>> arrayList){
		// Appends without clearing, so callers clear dataCommon first. For entries with
		// house_number "5", "" and null, only the first is kept.
		for (HashMap<String, Object> temp : arrayList) {
			if(temp.containsKey("house_number") && temp.get("house_number")!=null && !"".equals(temp.get("house_number"))){
				dataCommon.add(temp);
			}
		}
	}
	
	
	class Views {
		//border
		LinearLayout ll_addr_location;
		LinearLayout ll_addr_door;
		//image
		ImageView iv_addr_location;
		ImageView iv_addr_del_location;
		ImageView iv_addr_door;
		ImageView iv_addr_del_door;
		//list
		ListView lv_addr_lenove;
		ListView lv_addr_old;
		//view
		View view_addr_old_notic;
		//text
		TextView tv_addr_location;
		TextView tv_addr_old_notic;
		EditText et_addr_door;
		//button
		Button btn_addr;
	}
	@InjectAll
	Views v;


	/**
	 * Callback for the saved-address request; status "0" with a non-empty user_info list fills the
	 * list, and status "-2" logs the user out.
	 */
	private OnDataGetListener getUserAddrListlistener() {
		return new OnDataGetListener() {
			
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				String returnString = status.getContentAsString();
				MyLogger.e(getLocalClassName(), " returnString=" + returnString);
				HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
				// Status is compared as the string "0", whereas the address-check callback parses
				// status into an int.
				if(hashMap != null && hashMap.containsKey("status") && "0".equals(hashMap.get("status"))){
					if(hashMap.containsKey("data")){
						HashMap<String,  Object> data = (HashMap<String,  Object>) hashMap.get("data");
						if(data!=null&&data.size()>0){
							if(data.containsKey("user_info")){
								ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String, Object>>) data.get("user_info");
								if (arrayList!=null&&arrayList.size()>0) {
									dataCommon.clear();
									chooseData(arrayList);
									// The heading, divider and list are shown only when at least
									// one entry survives the house-number filter.
									if(dataCommon.size() > 0){
										adapterCommon.notifyDataSetChanged(dataCommon);
										v.tv_addr_old_notic.setVisibility(View.VISIBLE);
										v.view_addr_old_notic.setVisibility(View.VISIBLE);
										v.lv_addr_old.setVisibility(View.VISIBLE);
									}else{
										v.tv_addr_old_notic.setVisibility(View.GONE);
										v.view_addr_old_notic.setVisibility(View.GONE);
										v.lv_addr_old.setVisibility(View.GONE);
									}
								}else {
									v.tv_addr_old_notic.setVisibility(View.GONE);
									v.view_addr_old_notic.setVisibility(View.GONE);
									v.lv_addr_old.setVisibility(View.GONE);
								}
							}else{
								MyLogger.e("There is something wrong in AddressAc-address");
							}
						}else {
							MyLogger.e("There is something wrong in AddressAc-data-null");
						}
					}else {
						MyLogger.e("There is something wrong in AddressAc-data");
					}
				}else if(hashMap != null && hashMap.containsKey("status") && "-2".equals(hashMap.get("status"))){
					toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
					// Clears the remembered password flag, login state, user info and stored
					// cookies, closes every activity except the main one, and posts an event to
					// switch back to the main tab.
					AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
					MyApplication.logined = false;
					MyApplication.user_photo = null;
					MyApplication.userInfo = null;
					MyApplication.cookies = "";
					AppConfig.getInstance(mContext).putStringValue("cookies", "");
					AppManager.getAppManager().finishAllActivityExcludeMain();
					EventBus.getDefault().post(new ChangeTabToMain());
				}
				else{
					MyLogger.e("There is something wrong in AddressAc-data");
				}
			}
			
			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				// If the saved list cannot be loaded, the list and its heading are hidden.
				v.tv_addr_old_notic.setVisibility(View.GONE);
				v.view_addr_old_notic.setVisibility(View.GONE);
				v.lv_addr_old.setVisibility(View.GONE);
			}
		};
	}
	
	
	
	private OnDataGetListener checkAddListener() {
		return new OnDataGetListener() {
			
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				// Callback for the address check: success needs a status of 0 and a data map with
				// flag equal to 1; any other reply shows a toast and the screen stays open.
				handler.sendEmptyMessage(1);
				String returnString = status.getContentAsString();
				MyLogger.e(getLocalClassName(), " returnString=" + returnString);
				HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
				if(hashMap != null && hashMap.containsKey("status")){
					if(Integer.valueOf(Tools.formatString(hashMap.get("status"))) == 0){
						if(hashMap.containsKey("data")){
							HashMap<String, Object> data = (HashMap<String, Object>) hashMap.get("data");
							if(data!=null &&data.size()>0 && data.containsKey("flag")){
								int flag = Integer.valueOf(Tools.formatString(data.get("flag")));
								if(flag == 1){
									// The address returned is whatever the location line holds
									// when the reply arrives, paired with the house_number stored
									// at submit time.
									addr = v.tv_addr_location.getText().toString();
									Intent intent = new Intent();
									intent.putExtra("address", addr);
									intent.putExtra("house_number", house_number);
									setResult(TOMAP, intent);
									finish();
								}else{
									toastMsg(mResources.getString(R.string.service_addr_wrong_input));
								}
							}else{
								toastMsg(mResources.getString(R.string.data_wrong));
								MyLogger.e("There is something wrong in AddressAc-checkAddListener-data_else");
							}
						}
					}else{
						toastMsg(mResources.getString(R.string.service_addr_wrong_input));
						MyLogger.e("There is something wrong in AddressAc-checkAddListener-else");
					}
				}else{
					toastMsg(mResources.getString(R.string.data_wrong));
					MyLogger.e("There is something wrong in AddressAc-checkAddListener-status");
				}
			}
			
			@Override
			public void onGetDataFailed(ResponseEntity status) {
				// Only the finished-request message is sent; no toast is shown and the screen
				// stays as it was.
				handler.sendEmptyMessage(1);
			}
		};
	}
	
	public static Intent getIntent(Context mContext){
		Intent intent = new Intent(mContext, AddrAc.class);
		return intent;
	}
	
	/**
	 * Supplies both extras that initView needs to prefill the location line and the door field.
	 */
	public static Intent getIntent(Context mContext,String addr, String number){
		Intent intent = new Intent(mContext, AddrAc.class);
		intent.putExtra("address",addr);
		intent.putExtra("house_number",number);
		return intent;
	}
	
	public static void goToPage(Context context){
    	// Starts the screen without asking for a result, so the result set on selection reaches no
    	// caller.
    	Intent intent = new Intent(context,AddrAc.class);
    	context.startActivity(intent);
    }
}
