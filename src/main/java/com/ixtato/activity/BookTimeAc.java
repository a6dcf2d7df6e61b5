/*
 * Lets the user pick one of up to three service options from MyApplication.mSkuServiceData, plus a
 * start time, and returns the choice to the caller. initView fills the option rows and selects the
 * first one. chooseTwo, chooseThree and chooseFour set chooseIndex, which every later lookup
 * reads. Picking a time fills service_date, showDate and startHour, and getShowHour derives the
 * end time from the selected option's unit_val, so switching options recomputes showhour. The
 * confirm button packs all of this into a result intent with RESULT_TIME_OK, and a wheel dialog
 * offers a second picker fed by the service_time day maps.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.BottomDialogList;
import com.ixtato.bean.SkuServiceData;
import com.ixtato.utils.Constants;
import com.ixtato.utils.Tools;
import com.ixtato.view.wheelview.OnWheelChangedListener;
import com.ixtato.view.wheelview.StringWheelAdapter;
import com.ixtato.view.wheelview.WheelView;
import com.ixtato.widget.BottomDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @category 预约下单-时间
 */
@InjectLayer(parent=R.id.rl_ba_main, value=R.layout.ac_book_time)
public class BookTimeAc extends BaseAc {

	class Views {
		Button btn_service_time_sure_choose;

		TextView tv_service_time_notic, tv_service_time_choose;
		ImageView iv_service_time_notic, iv_service_time_arrow;

		TextView tv_service_time_two, tv_service_time_two_former, iv_service_time_two_ind;
		ImageView iv_service_time_two;
		LinearLayout ll_service_time_two;
		
		TextView tv_service_time_three, tv_service_time_three_former, iv_service_time_three_ind;
		ImageView iv_service_time_three;	
		LinearLayout ll_service_time_three;
		
		TextView tv_service_time_four, tv_service_time_four_former, iv_service_time_four_ind;
		ImageView iv_service_time_four;	
		LinearLayout ll_service_time_four;
		
		TextView tv_book_time_time_desc;
	}

	@InjectAll
	Views v;

	/**
	 * Result code sent back on confirm. The String constants below are extra keys shared by
	 * getIntent and the result intent.
	 */
	public static final int RESULT_TIME_OK = 1;
	public static final String SERVICE_TIME = "service_time";
	public static final String INDEX_DATE = "index_date";
	public static final String INDEX_HOUR = "index_hour";
	public static final String NUMBER_HOURS = "number_hours";
	public static final String SINGLEPRICE = "singleprice";
	public static final String SHOWDATE = "showdate";
	public static final String SHOWHOUR = "showhour";
	public static final String SERVICE_DATE = "service_date";
	public static final String STARTHOUR = "starthour";

	private Dialog dialog_time;
	
	/**
	 * Days for the wheel dialog. Each map holds a "date" string, a "desc" label and an "hour"
	 * ArrayList of start times.
	 */
	private ArrayList<HashMap<String, Object>> service_time;
	/**
	 * Wheel positions of the last confirmed day and hour. The wheel dialog opens at them, and the
	 * result intent returns them.
	 */
	private int index_hour = 0;
	private int index_date = 0;
	private float singleprice = 0;

	//每次进入界面选择的结果
	private String service_date;
	private String showDate;
	private String startHour;
	private String showhour;
	
	/**
	 * Index into mSkuServiceData of the selected option, from 0 to 2. It is read by setPrice,
	 * getShowHour, the bottom time picker and the confirm button.
	 */
	private int chooseIndex = 0;
	/**
	 * Reused across openings of the bottom time picker and cleared before each rebuild.
	 */
	private ArrayList<BottomDialogList> mBottomList = new ArrayList<BottomDialogList>();
	@Override
	public void initView() {
		setTitle(mResources.getString(R.string.service_time_title));

		// Each array has three slots, so mSkuServiceData is expected to hold at most three
		// entries.
		TextView[] mPriceNow = new TextView[] { v.tv_service_time_two, v.tv_service_time_three, v.tv_service_time_four };
		TextView[] mPriceFormer = new TextView[] {v.tv_service_time_two_former, v.tv_service_time_three_former, v.tv_service_time_four_former };
		TextView[] mPriceTime = new TextView[] { v.iv_service_time_two_ind, v.iv_service_time_three_ind, v.iv_service_time_four_ind };
		boolean isDiscount = false;
		for(int i = 0 ; i < MyApplication.mSkuServiceData.size() ; i++){
			SkuServiceData data = MyApplication.mSkuServiceData.get(i);
			mPriceNow[i].setText(data.price+"元");
			mPriceFormer[i].setText(data.org_price+"元");
			// A single entry whose price differs from its original price is enough to strike
			// through the former prices on all rows.
			if(!data.price.equals(data.org_price)){
				isDiscount = true;
			}
			mPriceTime[i].setText(data.unit_val+data.org_unit);
		}
		
		// Returning here matters: the selection below calls setPrice, which reads index 0 of
		// mSkuServiceData and would fail on an empty list.
		if(MyApplication.mSkuServiceData.size() == 0){
			v.ll_service_time_two.setVisibility(View.GONE);
			v.ll_service_time_three.setVisibility(View.GONE);
			v.ll_service_time_four.setVisibility(View.GONE);
			onWrongData();
			return;
		}else if(MyApplication.mSkuServiceData.size() == 1){
			v.ll_service_time_three.setVisibility(View.GONE);
			v.ll_service_time_four.setVisibility(View.GONE);
		}else if(MyApplication.mSkuServiceData.size() == 2){
			v.ll_service_time_four.setVisibility(View.GONE);
		}
		
		// With chooseIndex set to 0, the switch takes its default branch and selects the first
		// option.
		chooseIndex = 0;
		switch (chooseIndex){
		case 2:
			chooseTwo();
			break;
		case 3:
			chooseThree();
			break;
		case 4:
			chooseFour();
			break;
		default:
			chooseTwo();
			break;
		}
		// On entry showDate and showhour are still unset, so this shows the placeholder and hides
		// the time description.
		showDate();
		
		if(isDiscount){
			v.tv_service_time_two_former.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			v.tv_service_time_three_former.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			v.tv_service_time_four_former.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}else{
			v.tv_service_time_two_former.setVisibility(View.GONE);
			v.tv_service_time_three_former.setVisibility(View.GONE);
			v.tv_service_time_four_former.setVisibility(View.GONE);
		}


	}

	@InjectMethod(@InjectListener(ids = {
			R.id.ll_service_time_two, R.id.ll_service_time_three, R.id.ll_service_time_four, 
			R.id.ll_service_time_choose_time, R.id.btn_service_time_sure_choose }, listeners = OnClick.class))
	private void click(View view) {
		switch (view.getId()) {
		case R.id.ll_service_time_two:
			chooseTwo();
			break;
		case R.id.ll_service_time_three:
			chooseThree();
			break;
		case R.id.ll_service_time_four:
			chooseFour();
			break;
		case R.id.ll_service_time_choose_time:
			// The picker is rebuilt from the selected option's serviceTimeArray each time, because
			// each option carries its own dates and times.
			mBottomList.clear();
			SkuServiceData serData = MyApplication.mSkuServiceData.get(chooseIndex);
			for(int i = 0 ; i < serData.serviceTimeArray.size() ; i++){
				BottomDialogList dlgList = new BottomDialogList();
				// The date is split on dashes, and parts 1 and 2 become the month and day of the
				// label, so it needs at least three parts. The week text follows in brackets.
				String[] dates = serData.serviceTimeArray.get(i).date.split("-");
				dlgList.name = dates[1]+"月"+dates[2]+"日("+serData.serviceTimeArray.get(i).week+")";
				
				for(int j = 0 ; j < serData.serviceTimeArray.get(i).times.size() ;j ++){
					BottomDialogList dlgList1 = new BottomDialogList();
					dlgList1.name = serData.serviceTimeArray.get(i).times.get(j);
					dlgList.twoList.add(dlgList1);
				}
				mBottomList.add(dlgList);
			}
			BottomDialogUtil.showTwoDialog(this, "请选择服务时间", mBottomList , new BottomDialogUtil.OnDialogClickListener() {
				@Override
				public void onDialogClick(Dialog dialog,int index1, int index2, int index3) {
					// index1 picks the day and index2 the time within that day. Because
					// mBottomList was built in serviceTimeArray order, index1 also locates the raw
					// date string; index3 is not read here.
					showDate = mBottomList.get(index1).name;
					startHour = mBottomList.get(index1).twoList.get(index2).name;
					service_date = MyApplication.mSkuServiceData.get(chooseIndex).serviceTimeArray.get(index1).date;
					getShowHour(startHour);
					showDate();
				}
			});
			break;
		case R.id.btn_service_time_sure_choose:
			// All three fields are set only after a time has been picked, so confirming earlier
			// shows an alert asking for a time.
			if (Tools.isNull(service_date) || Tools.isNull(showhour)
					|| Tools.isNull(showDate)) {
				showAlertDialog(mResources.getString(R.string.service_temp_please_choose_time), 0);
			} else {
				Intent intent = new Intent();
				intent.putExtra(SERVICE_DATE, service_date);
				intent.putExtra(SHOWHOUR, showhour);
				intent.putExtra(STARTHOUR, startHour);
				intent.putExtra(SHOWDATE, showDate);
				// The option's unit_val is returned as the number of hours, its price as
				// user_price and its sku_id alongside. index_hour and index_date change only
				// through the wheel dialog.
				intent.putExtra(NUMBER_HOURS, Tools.StringToInt(MyApplication.mSkuServiceData.get(chooseIndex).unit_val));
				intent.putExtra(INDEX_HOUR, index_hour);
				intent.putExtra(INDEX_DATE, index_date);
				intent.putExtra(NUMBER_HOURS, Tools.StringToInt(MyApplication.mSkuServiceData.get(chooseIndex).unit_val));
				intent.putExtra("user_price", Tools.StringToFloat(MyApplication.mSkuServiceData.get(chooseIndex).price));
				intent.putExtra("sku_id", Tools.formatString(MyApplication.mSkuServiceData.get(chooseIndex).sku_id));				setResult(RESULT_TIME_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics run only when Constants.open is set. The page name matches the one ended in
		// onPause, so the start and end calls pair up.
		if(Constants.open){
			MobclickAgent.onPageStart(" 临时保洁选择时间界面");
			MobclickAgent.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(Constants.open){
			MobclickAgent.onPageEnd(" 临时保洁选择时间界面");
			MobclickAgent.onPause(this);
		}
	}

	@Override
	public void onKeyDownBack() {
	}

	@SuppressWarnings("unused")
	private void fitScreen() {
		// Sizes scale from a 750-unit design width, multiplying before dividing to keep integer
		// precision. On a 1080-pixel screen each option icon becomes 1080*138/750 = 198 pixels
		// square.
		ViewGroup.LayoutParams params_child = v.iv_service_time_two.getLayoutParams();
		params_child.width = MyApplication.screenWidth * 138 / 750;
		params_child.height = params_child.width;

		ViewGroup.LayoutParams params_pet = v.iv_service_time_three.getLayoutParams();
		params_pet.width = MyApplication.screenWidth * 138 / 750;
		params_pet.height = params_pet.width;

		ViewGroup.LayoutParams params_four = v.iv_service_time_four.getLayoutParams();
		params_four.width = MyApplication.screenWidth * 138 / 750;
		params_four.height = params_four.width;

		// noti
		ViewGroup.LayoutParams params_noti = v.iv_service_time_notic.getLayoutParams();
		// The notice icon keeps a 34:26 shape: 1080 pixels gives a width of 48 and a height of
		// 48*26/34 = 36.
		params_noti.width = MyApplication.screenWidth * 34 / 750;
		params_noti.height = params_noti.width * 26 / 34;

		// arrow
		ViewGroup.LayoutParams params_arrow = v.iv_service_time_arrow
				.getLayoutParams();
		// The arrow keeps a 15:24 shape: 1080 pixels gives a width of 21 and a height of 21*24/15
		// = 33.
		params_arrow.width = MyApplication.screenWidth * 15 / 750;
		params_arrow.height = params_arrow.width * 24 / 15;
	}

	/**
	 * Labels each row with singleprice multiplied by its hour count of 2, 3 or 4.
	 */
	private void ensurePrice() {
		// notic
		v.tv_service_time_notic.setText(String.format(mResources.getString(R.string.service_time_single_price),singleprice));
		v.tv_service_time_two.setText(String.format(mResources.getString(R.string.service_time_choose_price),singleprice * 2));
		v.tv_service_time_three.setText(String.format(mResources.getString(R.string.service_time_choose_price),singleprice * 3));
		v.tv_service_time_four.setText(String.format(mResources.getString(R.string.service_time_choose_price),singleprice * 4));

	}

	/**
	 * Selects option index 0, highlights its icon and text, and resets the other two rows.
	 * chooseThree and chooseFour mirror this for indexes 1 and 2.
	 */
	private void chooseTwo() {
		chooseIndex = 0;
		v.iv_service_time_two.setImageResource(R.drawable.icon_book_time_two_click);
		v.iv_service_time_three.setImageResource(R.drawable.icon_book_time_three);
		v.iv_service_time_four.setImageResource(R.drawable.icon_book_time_four);
		
		v.tv_service_time_two.setTextColor(mResources.getColor(R.color.font_blue));
		v.tv_service_time_three.setTextColor(mResources.getColor(R.color.font_gray_drak));
		v.tv_service_time_four.setTextColor(mResources.getColor(R.color.font_gray_drak));
		
		//showHour--->showData
		if (!Tools.isNull(startHour)) {
			// The end hour depends on the option's unit_val, so a start time that was already
			// picked is re-derived for the new option before the label is refreshed.
			getShowHour(startHour);
			showDate();
		}
		
		setPrice();
	}

	private void chooseThree() {
		chooseIndex = 1;
		v.iv_service_time_two.setImageResource(R.drawable.icon_book_time_two);
		v.iv_service_time_three.setImageResource(R.drawable.icon_book_time_three_click);
		v.iv_service_time_four.setImageResource(R.drawable.icon_book_time_four);
		
		v.tv_service_time_two.setTextColor(mResources.getColor(R.color.font_gray_drak));
		v.tv_service_time_three.setTextColor(mResources.getColor(R.color.font_blue));
		v.tv_service_time_four.setTextColor(mResources.getColor(R.color.font_gray_drak));
		
		if (!Tools.isNull(startHour)) {
			getShowHour(startHour);
			showDate();
		}
		
		setPrice();
	}

	private void chooseFour() {
		chooseIndex = 2;
		v.iv_service_time_two.setImageResource(R.drawable.icon_book_time_two);
		v.iv_service_time_three.setImageResource(R.drawable.icon_book_time_three);
		v.iv_service_time_four
				.setImageResource(R.drawable.icon_book_time_four_click);
		
		v.tv_service_time_two.setTextColor(mResources.getColor(R.color.font_gray_drak));
		v.tv_service_time_three.setTextColor(mResources.getColor(R.color.font_gray_drak));
		v.tv_service_time_four.setTextColor(mResources.getColor(R.color.font_blue));
		
		if (!Tools.isNull(startHour)) {
			getShowHour(startHour);
			showDate();
		}
		
		setPrice();
	}
	
	private void setPrice(){
		// Reads the option at chooseIndex, so callers set chooseIndex first.
		SkuServiceData data = MyApplication.mSkuServiceData.get(chooseIndex);
		float price = Tools.StringToFloat(data.price);
		int amount = Tools.StringToInt(data.unit_val);
		
		// A non-empty remark replaces the computed notice. Otherwise the notice shows price per
		// unit, truncated to an int: price 99.9 over unit_val 3 gives 33.
		String remark = data.remark;
		if(!TextUtils.isEmpty(remark)){
			v.tv_service_time_notic.setText(remark);
		}else{
			v.tv_service_time_notic.setText(String.format(mResources.getString(R.string.service_time_single_price),(int)(price/amount)));
		}
	}

	@SuppressLint("InflateParams")
	private void showSelectReviewDateDg_() {
		// An existing dialog that is not showing is shown again with its wheels and listeners
		// kept. The else branch builds the dialog from scratch.
		if (dialog_time != null && !dialog_time.isShowing()) {
			dialog_time.show();
		} else {
			dialog_time = new Dialog(mContext, R.style.dialog);
			final View contentView = mInflater.inflate(
					R.layout.dg_select_date, null);
			final TextView tv_dg_province_confirm = (TextView) contentView
					.findViewById(R.id.tv_dg_date_confirm);
			TextView tv_dg_province_cancel = (TextView) contentView
					.findViewById(R.id.tv_dg_date_cancel);
			
			TextView tv_dg_select_date_title = (TextView) contentView.findViewById(R.id.tv_dg_select_date_title);
			tv_dg_select_date_title.setText(mResources.getString(R.string.service_info_begin_hint));

			tv_dg_province_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_time.cancel();
				}
			});

			// 日期 小时 分钟 滑动滚轮
			WheelView.TEXT_SIZE = Tools.SPtoPX(mContext, 17);
			// TEXT_SIZE and ADDITIONAL_ITEM_HEIGHT are static, so they apply to every WheelView.
			// The extra height is three fifths of the text size, so 51 pixels of text adds 30.
			WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (WheelView.TEXT_SIZE * 3.0 / 5.0);
			final WheelView wv_day = (WheelView) contentView.findViewById(R.id.wv_dg_date_day);
			final WheelView wv_hours = (WheelView) contentView.findViewById(R.id.wv_dg_date_hour);
			final WheelView wv_mins = (WheelView) contentView.findViewById(R.id.wv_dg_date_min);
			wv_mins.setVisibility(View.GONE);

			// service_time must be set before the dialog opens. The day wheel shows each day's
			// "desc" label, while "date" holds the value that is returned.
			final int days = service_time.size();
			String[] date = new String[days];
			String[] dateDesc = new String[days];// 就是显示的今天明天后天

			for (int i = 0; i < days; i++) {
				HashMap<String, Object> eachDay = service_time.get(i);
				date[i] = Tools.formatString(eachDay.get("date"));
				dateDesc[i] = Tools.formatString(eachDay.get("desc"));
			}

			wv_day.setAdapter(new StringWheelAdapter(dateDesc, 16));
			wv_day.setCurrentItem(index_date);

			// 根据滑动滚动的日期，更新起始时点，同理如果还有具体分
			// 钟选择同样
			ArrayList<String> again = (ArrayList<String>) service_time.get(index_date).get("hour");
			// The hour wheel starts with the hours of the day at index_date, so index_hour must be
			// a valid position in that day's list.
			int againSize = again.size();
			String[] againString = new String[againSize];
			for (int j = 0; j < againSize; j++) {
				againString[j] = again.get(j);
			}
			wv_hours.setAdapter(new StringWheelAdapter(againString, 16));
			wv_hours.setCurrentItem(index_hour);

			OnWheelChangedListener wheelListener_date = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Only the day now under the wheel matches. Its hours replace the hour wheel's
					// contents, and the first hour is selected, since the old position may not
					// exist for the new day.
					for (int i = 0; i < days; i++) {
						if (wv_day.getCurrentItem() == i) {
							ArrayList<String> hours = (ArrayList<String>) service_time.get(i).get("hour");
							int hoursSize = hours.size();
							String[] hoursString = new String[hoursSize];
							for (int j = 0; j < hoursSize; j++) {
								String temp = hours.get(j);
								hoursString[j] = temp;
							}
							wv_hours.setAdapter(new StringWheelAdapter(hoursString, 16));
							wv_hours.setCurrentItem(0);
						}
					}
				}
			};
			OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {

				}
			};
			wv_day.addChangingListener(wheelListener_date);
			wv_hours.addChangingListener(wheelListener_hour);

			tv_dg_province_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads both wheel positions back into index_date and index_hour, then looks
					// up the date, the label and the start hour in service_time at those
					// positions.
					index_date = wv_day.getCurrentItem();
					index_hour = wv_hours.getCurrentItem();
					service_date = (String) service_time.get(index_date).get("date");
					showDate = (String) service_time.get(index_date).get("desc");
					startHour = (((ArrayList<String>) service_time.get(index_date).get("hour"))).get(index_hour);
					getShowHour(startHour);
					showDate();
					dialog_time.cancel();
				}
			});
			dialog_time.setContentView(contentView);
			Window window = dialog_time.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialog_anim);
			WindowManager.LayoutParams lp = dialog_time.getWindow().getAttributes();
			// The dialog spans the full screen width and sits at the bottom of the window.
			lp.width = MyApplication.screenWidth;
			dialog_time.getWindow().setAttributes(lp);
			dialog_time.show();
		}
	}

	private void showDate() {
		// The placeholder shows only when both showDate and showhour are unset. Otherwise the
		// label combines the date label with startHour.
		if (Tools.isNull(showDate) && Tools.isNull(showhour)) {
			v.tv_service_time_choose.setText(mResources.getString(R.string.service_time_choose_time));
			v.tv_book_time_time_desc.setVisibility(View.INVISIBLE);
		} else {
			v.tv_service_time_choose.setText(String.format(mResources.getString(R.string.book_temp_link_mobile),
					showDate, startHour));
			v.tv_book_time_time_desc.setVisibility(View.VISIBLE);
		}
	}

	//根据开始给时间返回showhour
	private void getShowHour(String starthour) {
		// Takes the hour before the first colon, so starthour must contain ':' or substring
		// throws. Adding unit_val and wrapping once past 24 gives the end hour: "22:30" with
		// unit_val 3 gives 22 + 3 = 25, wrapped to 1, shown as "1:30" with no leading zero.
		int start = Integer.parseInt(starthour.substring(0,
				starthour.indexOf(":")));
		int end = start + Tools.StringToInt(MyApplication.mSkuServiceData.get(chooseIndex).unit_val);
		if (end >= 24) {
			end = end - 24;
		}
		showhour = String.format(mResources.getString(R.string.service_temp_time_show),starthour,
				String.valueOf(end) + starthour.substring(starthour.indexOf(":"),starthour.length()));
	}

	/**
	 * Packs the caller's current selection under this class's extra keys, and service_time goes in
	 * as a Serializable list.
	 */
	public static Intent getIntent(Context context,
			ArrayList<HashMap<String, Object>> service_time, int index_date,
			int index_hour, int number_hours, float singleprice,
			String service_date, String showDate, String showHour,
			String startHour) {
		Intent intent = new Intent(context, BookTimeAc.class);
		intent.putExtra(SERVICE_TIME, service_time);
		intent.putExtra(INDEX_DATE, index_date);
		intent.putExtra(INDEX_HOUR, index_hour);
		intent.putExtra(NUMBER_HOURS, number_hours);
		intent.putExtra(SINGLEPRICE, singleprice);
		intent.putExtra(SERVICE_DATE, service_date);
		intent.putExtra(SHOWDATE, showDate);
		intent.putExtra(SHOWHOUR, showHour);
		intent.putExtra(STARTHOUR, startHour);

		return intent;
	}

}
