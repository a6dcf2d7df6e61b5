/*
 * Lets the user pick one of up to three service packages from the shared
 * MyApplication.mSkuServiceData list, then a day and start hour, and returns the choice to the
 * caller as a result Intent. initView fills the three package rows from that list, hides rows that
 * have no data and selects the first package. Selecting a package sets chooseIndex, which
 * setPrice, getShowHour and the time dialog all read, so prices, end hour and offered times follow
 * the current package. The time dialog fills showDate, startHour, service_date and both indexes,
 * and the confirm button needs these before it returns them with the package's hours, price and
 * sku id.
 */
package com.ixtato.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.ixtato.widget.BottomDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

@InjectLayer(value = R.layout.ac_book_time_fast, parent = R.id.rl_ba_main)
public class BookTimeFastAc extends BaseAc {
	public static final String SERVICE_TIME = "service_time";
	public static final String NUMBER_HOURS = "number_hours";
	public static final String INDEX_DATE = "index_date";
	public static final String INDEX_HOUR = "index_hour";
	public static final String SINGLEPRICE = "singleprice";
	public static final String SHOWHOUR = "showhour";
	public static final String SHOWDATE = "showdate";
	public static final String STARTHOUR = "starthour";
	public static final String SERVICE_DATE = "service_date";

	// 临时服务
	private ArrayList<TextView> mPriceNow;
	/**
	 * Together with mPriceNow, these hold the current price, original price and hour-count views
	 * of the three package rows in display order, so position i pairs with entry i of
	 * MyApplication.mSkuServiceData.
	 */
	private ArrayList<TextView> mPriceFormer;
	private ArrayList<TextView> mPriceTime;
	/**
	 * Index into MyApplication.mSkuServiceData of the selected package; chooseTwo, chooseThree and
	 * chooseFour set it to 0, 1 or 2.
	 */
	private int chooseIndex = 0;

	private float singleprice = 0;
	/**
	 * Start and end text built by getShowHour; while it is empty the confirm button refuses to
	 * return.
	 */
	private String showhour;// 展示的时间
	private String showDate;
	private String startHour;
	private String service_date;// 上传的日期
	private int index_date = 0;// 展示的日期
	private int index_hour = 0;// 展示的时间段
	private ArrayList<HashMap<String, Object>> service_time;
	/**
	 * Result code given to setResult when the confirm button returns a complete choice.
	 */
	public static final int RESULT_TIME_OK = 1;
	@InjectAll
	Views v;
	private Dialog dialog_time;
	/**
	 * Rebuilt on each tap of the time row; the dialog callback indexes into it with the chosen day
	 * and time positions.
	 */
	private ArrayList<BottomDialogList> mBottomList = new ArrayList<BottomDialogList>();

	@Override
	public void initView() {
		setTitle(mResources.getString(R.string.service_time_title));

		mPriceNow = new ArrayList<TextView>();
		mPriceNow.add(v.tv_service_time_two);
		mPriceNow.add(v.tv_service_time_three);
		mPriceNow.add(v.tv_service_time_four);
		mPriceFormer = new ArrayList<TextView>();
		mPriceFormer.add(v.tv_service_time_two_former);
		mPriceFormer.add(v.tv_service_time_three_former);
		mPriceFormer.add(v.tv_service_time_four_former);
		mPriceTime = new ArrayList<TextView>();
		mPriceTime.add(v.iv_service_time_two_ind);
		mPriceTime.add(v.iv_service_time_three_ind);
		mPriceTime.add(v.iv_service_time_four_ind);

		boolean isDiscount = false;
		// Fills each row from the package list; isDiscount becomes true if any package's price
		// string differs from its original price, which decides below whether original prices are
		// struck through or hidden.
		for (int i = 0; i < MyApplication.mSkuServiceData.size(); i++) {
			SkuServiceData data = MyApplication.mSkuServiceData.get(i);
			mPriceNow.get(i).setText(data.price + "元");
			mPriceFormer.get(i).setText(data.org_price + "元");
			if (!data.price.equals(data.org_price)) {
				isDiscount = true;
			}
			// Shows the hour count followed by its unit, for example unit_val "3" joined with
			// org_unit.
			mPriceTime.get(i).setText(data.unit_val + data.org_unit);
		}
		chooseIndex = 0;// 默认选择第一个商品

		// Hides rows that have no package: one package leaves only the first row, two hide the
		// last, and zero hide all three and return through onWrongData before any selection or
		// price code reads the empty list.
		switch (MyApplication.mSkuServiceData.size()) {
		case 0:
			v.ll_service_time_two.setVisibility(View.GONE);
			v.ll_service_time_three.setVisibility(View.GONE);
			v.ll_service_time_four.setVisibility(View.GONE);
			onWrongData();
			return;
		case 1:
			v.ll_service_time_three.setVisibility(View.GONE);
			v.ll_service_time_four.setVisibility(View.GONE);
			break;
		case 2:
			v.ll_service_time_four.setVisibility(View.GONE);
			break;
		}
		// Applies the starting selection, which highlights the first row and shows its price note.
		switch (chooseIndex) {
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
		// With no time chosen yet, this shows the prompt text and hides the time layout.
		showDate();
		// setFlags replaces all paint flags, so anti-aliasing is set again together with
		// strike-through.
		if (isDiscount) {
			v.tv_service_time_two_former.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			v.tv_service_time_three_former.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			v.tv_service_time_four_former.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			v.tv_service_time_two_former.setVisibility(View.GONE);
			v.tv_service_time_three_former.setVisibility(View.GONE);
			v.tv_service_time_four_former.setVisibility(View.GONE);
		}
	}

	@InjectMethod({
			@InjectListener(listeners = OnClick.class, ids = { R.id.ll_service_time_two,
					R.id.ll_service_time_three, R.id.ll_service_time_four,
					R.id.ll_service_time_choose_time,
					R.id.btn_service_time_sure_choose }) })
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
		// Builds a two-level list for the selected package: one entry per service day labelled
		// with the month and day (the second and third parts of the date split on '-') and the
		// weekday, each holding that day's time strings as its sub-list.
		case R.id.ll_service_time_choose_time:
			mBottomList.clear();
			SkuServiceData serData = MyApplication.mSkuServiceData
					.get(chooseIndex);
			for (int i = 0; i < serData.serviceTimeArray.size(); i++) {
				BottomDialogList dlgList = new BottomDialogList();
				String[] dates = serData.serviceTimeArray.get(i).date
						.split("-");
				dlgList.name = dates[1] + "月" + dates[2] + "日"
						+ "(" + serData.serviceTimeArray.get(i).week + ")";
				for (int j = 0; j < serData.serviceTimeArray.get(i).times.size(); j++) {
					BottomDialogList dlgList2 = new BottomDialogList();
					dlgList2.name = serData.serviceTimeArray.get(i).times
							.get(j);
					dlgList.twoList.add(dlgList2);
				}
				mBottomList.add(dlgList);
			}
			// index1 and index2 point at the day and time inside mBottomList, which matches
			// serviceTimeArray position for position, so service_date is read from the package
			// list with the same index1.
			BottomDialogUtil.showTwoDialog(this, "请选择服务时间", mBottomList,
					new BottomDialogUtil.OnDialogClickListener() {

						@Override
						public void onDialogClick(Dialog dialog, int index1,
								int index2, int index3) {
							showDate=mBottomList.get(index1).name;
							startHour= mBottomList.get(index1).twoList.get(index2).name;
							service_date = MyApplication.mSkuServiceData
									.get(chooseIndex).serviceTimeArray.get(index1).date;
							index_date = index1;
							index_hour = index2;
							// getShowHour runs before showDate so the shown time uses the new
							// start hour.
							getShowHour(startHour);
							showDate();
							// Choosing the first day and first time shows the time layout and
							// hides the description; any other choice does the opposite.
							if (index1 == 0 && index2 == 0) {
								v.tv_book_time_time_layout
										.setVisibility(View.VISIBLE);
								v.tv_book_time_time_desc
										.setVisibility(View.INVISIBLE);
							} else {
								v.tv_book_time_time_layout
										.setVisibility(View.INVISIBLE);
								v.tv_book_time_time_desc
										.setVisibility(View.VISIBLE);
							}
						}
					});
			break;
		case R.id.btn_service_time_sure_choose:// 选择完毕
			// All three of service_date, showhour and showDate must be set, which happens through
			// the time dialog; otherwise an alert asks for a time.
			if (Tools.isNull(service_date) || Tools.isNull(showhour)
					|| Tools.isNull(showDate)) {
				showAlertDialog(
						mResources.getString(R.string.service_temp_please_choose_time),
						0);
			} else {
				Intent intent = new Intent();
				intent.putExtra(SERVICE_DATE, service_date);
				intent.putExtra(SHOWHOUR, showhour);
				intent.putExtra(STARTHOUR, startHour);
				intent.putExtra(SHOWDATE, showDate);
				// Hours, price and sku id come from the package selected when confirm is pressed.
				intent.putExtra(NUMBER_HOURS,
						Tools.StringToInt(MyApplication.mSkuServiceData
								.get(chooseIndex).unit_val));
				intent.putExtra("user_price", Tools.StringToFloat(
						MyApplication.mSkuServiceData.get(chooseIndex).price));
				intent.putExtra("sku_id",
						Tools.formatString(MyApplication.mSkuServiceData
								.get(chooseIndex).sku_id));
				// is_ahead_of_the_door is sent as 1 when the check box is ticked and 0 otherwise.
				if (v.check_text.isChecked()) {
					intent.putExtra("is_ahead_of_the_door", 1);
				} else {
					intent.putExtra("is_ahead_of_the_door", 0);
				}
				intent.putExtra(INDEX_HOUR, index_hour);
				intent.putExtra(INDEX_DATE, index_date);
				// The caller receives RESULT_TIME_OK with these extras, and the activity closes.
				setResult(RESULT_TIME_OK, intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onKeyDownBack() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent page and session tracking is sent only when Constants.open is true; the
		// page name must match the one used in onPause.
		if (Constants.open) {
			MobclickAgent.onPageStart(" 临时保洁选择时间界面");
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd(" 临时保洁选择时间界面");
			MobclickAgent.onPause(this);
		}
	}

	/**
	 * Builds a launch Intent carrying a prior selection under the public key constants, the same
	 * keys the confirm button uses for its result.
	 */
	public static Intent getIntent(Context context,
			ArrayList<HashMap<String, Object>> service_time, int index_date,
			int index_hour, int number_hours, float singleprice,
			String service_date, String showDate, String showHour,
			String startHour) {
		Intent intent = new Intent(context, BookTimeFastAc.class);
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

	/**
	 * 选择了商品二
	 */
	private void chooseTwo() {
		// Marks the first package as selected by highlighting its icon and text and greying the
		// other two.
		chooseIndex = 0;
		v.iv_service_time_two.setImageResource(R.drawable.icon_book_time_two_click);
		v.iv_service_time_three.setImageResource(R.drawable.icon_book_time_three);
		v.iv_service_time_four.setImageResource(R.drawable.icon_book_time_four);
		v.tv_service_time_two.setTextColor(mResources.getColor(R.color.font_blue));
		v.tv_service_time_three.setTextColor(mResources.getColor(R.color.font_gray_drak));
		v.tv_service_time_four.setTextColor(mResources.getColor(R.color.font_gray_drak));
		// Once a start hour exists, the end hour is recomputed with this package's hour count, so
		// 09:00 with 3 hours becomes 09:00 to 12:00.
		if (!Tools.isNull(startHour)) {
			getShowHour(startHour);
			showDate();
		}
		// setPrice reads chooseIndex, so it runs after the index is set.
		setPrice();
	}

	/**
	 * 选择了商品三
	 */
	private void chooseThree() {
		// Same steps as chooseTwo for the second package, index 1.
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

	/**
	 * 选择了商品四
	 */
	private void chooseFour() {
		// Same steps as chooseTwo for the third package, index 2.
		chooseIndex = 2;
		v.iv_service_time_two.setImageResource(R.drawable.icon_book_time_two);
		v.iv_service_time_three.setImageResource(R.drawable.icon_book_time_three);
		v.iv_service_time_four.setImageResource(R.drawable.icon_book_time_four_click);
		v.tv_service_time_two.setTextColor(mResources.getColor(R.color.font_gray_drak));
		v.tv_service_time_three.setTextColor(mResources.getColor(R.color.font_gray_drak));
		v.tv_service_time_four.setTextColor(mResources.getColor(R.color.font_blue));
		if (!Tools.isNull(startHour)) {
			getShowHour(startHour);
			showDate();
		}
		setPrice();
	}

	/**
	 * 显示备注，无备注时显示单价
	 */
	private void setPrice() {
		// Shows the package remark when present; otherwise shows the price per hour as a whole
		// number, so price 150 over unit_val 3 gives 50, with any fraction dropped by the cast.
		SkuServiceData data = MyApplication.mSkuServiceData.get(chooseIndex);
		float price = Tools.StringToFloat(data.price);
		int amount = Tools.StringToInt(data.unit_val);
		String remark = data.remark;
		if (!TextUtils.isEmpty(remark)) {
			v.tv_service_time_notic.setText(remark);
		} else {
			v.tv_service_time_notic
					.setText(String.format(mResources
							.getString(R.string.service_time_single_price), (int) (price / amount)));
		}
	}

	/**
	 * 显示当前选择的时间
	 */
	private void showDate() {
		// The prompt appears only while both showDate and showhour are empty; otherwise the text
		// combines showDate and startHour.
		if (Tools.isNull(showDate) && Tools.isNull(showhour)) {
			v.tv_service_time_choose.setText(mResources.getString(R.string.service_time_choose_time));
			v.tv_book_time_time_layout.setVisibility(View.INVISIBLE);
		} else {
			v.tv_service_time_choose.setText(String.format(mResources.getString(R.string.book_temp_link_mobile),
					showDate,startHour));
			v.tv_book_time_time_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 计算结束时间
	 */
	private void getShowHour(String starthour) {
		// Takes the hour before the first colon, adds the package's hour count, wraps past
		// midnight once and keeps the rest of the string unpadded, so 22:30 plus 3 hours gives
		// 1:30 and 06:00 plus 3 gives 9:00; the start string needs a colon and a numeric hour
		// before it.
		String s_hour = starthour.substring(0, starthour.indexOf(":"));
		int i_hour = Integer.parseInt(s_hour);
		int e_hour = i_hour+Tools.StringToInt(MyApplication.mSkuServiceData.get(chooseIndex).unit_val);
		if (e_hour >= 24) {
			e_hour = e_hour - 24;
		}
		String endhour = String.valueOf(e_hour)
				+ starthour.substring(starthour.indexOf(":"),
						starthour.length());
		// showhour holds the start and end pair formatted with the service_temp_time_show string.
		showhour = String.format(mResources.getString(R.string.service_temp_time_show), starthour, endhour);
	}

	class Views {
		Button btn_service_time_sure_choose;
		CheckBox check_text;
		ImageView iv_service_time_arrow;
		ImageView iv_service_time_four;
		TextView iv_service_time_four_ind;
		ImageView iv_service_time_notic;
		ImageView iv_service_time_three;
		TextView iv_service_time_three_ind;
		ImageView iv_service_time_two;
		TextView iv_service_time_two_ind;
		LinearLayout ll_service_time_four;
		LinearLayout ll_service_time_three;
		LinearLayout ll_service_time_two;
		TextView tv_book_time_time_desc;
		LinearLayout tv_book_time_time_layout;
		TextView tv_service_time_choose;
		TextView tv_service_time_four;
		TextView tv_service_time_four_former;
		TextView tv_service_time_notic;
		TextView tv_service_time_three;
		TextView tv_service_time_three_former;
		TextView tv_service_time_two;
		TextView tv_service_time_two_former;
	}

}
