/*
 * Shows a city picker. It has a letter-grouped city list with a sidebar index, and a list header
 * that holds the located city, up to three hot cities and up to three recently visited cities.
 * initView builds the header and list, loads the recent cities from AppConfig, and requests the
 * city data. The response fills SourceDateList and hotCitysList and looks for the located city
 * among them. A chosen city is saved through AppUtil.saveCity, copied into MyApplication's static
 * city fields and moved to the front of the recent list by setRecentVisitCitys, and the screen
 * then finishes with result 1. Back and the left button close the screen only once
 * MyApplication.city_name is non-empty.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.SortAdapter;
import com.ixtato.bean.SortModel;
import com.ixtato.data.GetCitysController;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppUtil;
import com.ixtato.utils.Constants;
import com.ixtato.utils.Tools;
import com.ixtato.volley.VolleyHelper;
import com.ixtato.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 切换服务城市
 */
@InjectLayer(value = R.layout.ac_service_city, parent = R.id.rl_ba_main)
public class ServiceCityAc extends BaseAc implements View.OnClickListener {
	/**
	 * Built in initView over SourceDateList itself, before the request runs. The response can then
	 * append to that same list and call notifyDataSetChanged without replacing the adapter.
	 */
	private SortAdapter sortAdapter;
	@InjectView
	private ListView lv_service_city_city;
	private TextView tv_service_city_icon, tv_service_city_location, // 定位城市状态
			hot_city1, hot_city2, hot_city3, recent_visit_city1, recent_visit_city2, recent_visit_city3;

	/**
	 * 字母索引栏<br>
	 * 能够灵活的配合ListView达到快速滚动的效果
	 */
	private SideBar sideBar;
	private LinearLayout ll_service_city_parent;
	/**
	 * Set by the response when a list city's name is contained in the located city string.
	 * position is then that city's index in SourceDateList and stays -1 otherwise. The header
	 * click reads position only when isContains is true.
	 */
	private boolean isContains = false;
	private int position = -1;
	private GetCitysController getCitysController;

	/**
	 * Comma-joined snapshots of the recent cities, read once in initView. Entry i of each string
	 * describes the same city. onClick and setRecentVisitCitys split these snapshots, not the
	 * values stored later.
	 */
	private String citys = "", citysId = "", citysX = "", citysY = "";

	/**
	 * Flat list in the order the server sends it. Each item's sortLetters is the id of the group
	 * it came from.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	private List<SortModel> hotCitysList = new ArrayList<SortModel>();

	@Override
	public void initView() {
		setTitle(mResources.getString(R.string.service_city_title));
		setLeftTvText(mResources.getString(R.string.servier_city_close));
		sideBar = (SideBar) findViewById(R.id.sidebar);
		// getPositionForSection returns the adapter index of the first city in the touched
		// letter's section. The header count is added because ListView positions include the
		// header. For example, adapter index 5 with one header gives setSelection(6).
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = sortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_service_city_city.setSelection(position + lv_service_city_city.getHeaderViewsCount());
				}

			}
		});
		lv_service_city_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is the header view added below, so subtracting 1 maps a row to
				// SourceDateList. Tapping row 3, for example, selects SourceDateList.get(2).
				if (arg2 != 0) {
					// 减去列表头部
					int index = arg2 - 1;
					setResult(1);
					AppUtil.saveCity(mContext,
							Integer.valueOf(Tools.formatString(SourceDateList.get(index).id)),
							Tools.formatString(SourceDateList.get(index).name),
							Tools.formatString(SourceDateList.get(index).x),
							Tools.formatString(SourceDateList.get(index).y));
					MyApplication.city_id = Integer.valueOf(Tools.formatString(SourceDateList.get(index).id));
					MyApplication.city_name = Tools.formatString(SourceDateList.get(index).name);
					sortAdapter.notifyDataSetChanged();
					setRecentVisitCitys(SourceDateList.get(index).id, SourceDateList.get(index).name,
							SourceDateList.get(index).x, SourceDateList.get(index).y);
					finish();
				}
			}
		});

		// The header is inflated without a parent and added to the list before setAdapter is
		// called. It holds the location row, the hot-city views and the recent-city views.
		View view = getLayoutInflater().inflate(R.layout.item_service_city_title, null);
		ll_service_city_parent = (LinearLayout) view.findViewById(R.id.ll_service_city_parent);
		tv_service_city_icon = (TextView) view.findViewById(R.id.tv_service_city_icon);
		hot_city1 = (TextView) view.findViewById(R.id.hot_city1);
		hot_city2 = (TextView) view.findViewById(R.id.hot_city2);
		hot_city3 = (TextView) view.findViewById(R.id.hot_city3);
		recent_visit_city1 = (TextView) view.findViewById(R.id.recent_visit_city1);
		recent_visit_city2 = (TextView) view.findViewById(R.id.recent_visit_city2);
		recent_visit_city3 = (TextView) view.findViewById(R.id.recent_visit_city3);
		tv_service_city_location = (TextView) view.findViewById(R.id.tv_service_city_location);
		ll_service_city_parent.setOnClickListener(this);
		hot_city1.setOnClickListener(this);
		hot_city2.setOnClickListener(this);
		hot_city3.setOnClickListener(this);
		recent_visit_city1.setOnClickListener(this);
		recent_visit_city2.setOnClickListener(this);
		recent_visit_city3.setOnClickListener(this);
		ViewGroup.LayoutParams layoutParams_service_city_icon = tv_service_city_icon.getLayoutParams();
		// Makes the icon square at 40/750 of the screen width. On a 1080-pixel-wide screen that is
		// 57.6, cast down to 57 pixels.
		layoutParams_service_city_icon.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		layoutParams_service_city_icon.height = layoutParams_service_city_icon.width;
		// Shows the located city when MyApplication.isLocationRight is true. Otherwise it shows
		// the failure text and a one-button dialog. The response handler may later overwrite this
		// text.
		if (MyApplication.isLocationRight) {
			tv_service_city_location.setText(MyApplication.mLocation.getCity());
		} else {
			tv_service_city_location.setText(mResources.getString(R.string.service_city__faild));
			showAlertDialog("定位服务未开启\n请在系统设置中开启定位服务", null, "好的", 1);
		}

		citys = AppConfig.getInstance(mContext).getStringValue("citys", "");
		citysId = AppConfig.getInstance(mContext).getStringValue("citysId", "");
		citysX = AppConfig.getInstance(mContext).getStringValue("citysX", "");
		citysY = AppConfig.getInstance(mContext).getStringValue("citysY", "");

		// Shows one recent-city view per stored name, up to three. With "A,B", for example, views
		// 1 and 2 show A and B, and view 3 keeps its layout visibility.
		if (!TextUtils.isEmpty(citys)) {
			String[] strs = citys.split(",");
			if (strs.length > 0) {
				recent_visit_city1.setVisibility(View.VISIBLE);
				recent_visit_city1.setText(strs[0]);
			}
			if (strs.length > 1) {
				recent_visit_city2.setVisibility(View.VISIBLE);
				recent_visit_city2.setText(strs[1]);
			}
			if (strs.length > 2) {
				recent_visit_city3.setVisibility(View.VISIBLE);
				recent_visit_city3.setText(strs[2]);
			}
		}

		sortAdapter = new SortAdapter(mContext, SourceDateList);

		lv_service_city_city.addHeaderView(view);
		lv_service_city_city.setAdapter(sortAdapter);
		// Message 0 is sent before the request. Message 1 is sent as soon as any response arrives,
		// before the success check.
		handler.sendEmptyMessage(0);
		VolleyHelper.getCitys(mContext, MyApplication.cookies, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				handler.sendEmptyMessage(1);
				// Reads data.citys as an array of groups, each with an id and a names array. Every
				// entry in names becomes one SortModel tagged with its group id, so the list keeps
				// the server's order.
				if (isSuccess(arg0)) {
					JSONObject obj = arg0.optJSONObject("data");
					JSONArray array = obj.optJSONArray("citys");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.optJSONObject(i);
						String id = json.optString("id");
						JSONArray array2 = json.optJSONArray("names");
						for (int j = 0; j < array2.length(); j++) {
							JSONObject json1 = array2.optJSONObject(j);
							SortModel sort = new SortModel();
							sort.id = json1.optString("city_id");
							sort.name = json1.optString("city_name");
							sort.x = json1.optString("x");
							sort.y = json1.optString("y");
							sort.sortLetters = id;
							SourceDateList.add(sort);
						}
					}

					// The first list city whose name appears inside the located city string wins.
					// A located "XYZ City", for example, matches a list entry "XYZ".
					if (MyApplication.mLocation != null && MyApplication.mLocation.getCity() != null) {
						for (int i = 0; i < SourceDateList.size(); i++) {
							if (MyApplication.mLocation.getCity().contains(SourceDateList.get(i).name)) {
								isContains = true;
								position = i;
								break;
							}
						}
					}

					// Only a matched location gets the clickable list-item background and the
					// plain city name. An unmatched location shows the not-served text with the
					// city, or the failure text when there is no city.
					if (isContains) {
						ll_service_city_parent
								.setBackgroundDrawable(mResources.getDrawable(R.drawable.selector_item_listview));
						tv_service_city_location.setText(MyApplication.mLocation.getCity());
					} else {
						if (MyApplication.mLocation != null && MyApplication.mLocation.getCity() != null)
							tv_service_city_location.setText(String.format(
									mResources.getString(R.string.service_city_not_in), MyApplication.mLocation.getCity()));
						else
							tv_service_city_location.setText(String.format(mResources
									.getString(R.string.service_city__faild)));
					}

					sortAdapter.notifyDataSetChanged();

					// All hot cities are stored, but only the first three are shown. A button
					// becomes visible only when the list has an entry at that index, which is the
					// index its click handler later reads.
					JSONArray array1 = obj.optJSONArray("hot_citys");
					for (int i = 0; i < array1.length(); i++) {
						JSONObject json = array1.optJSONObject(i);
						SortModel sort = new SortModel();
						sort.id = json.optString("city_id");
						sort.name = json.optString("city_name");
						sort.x = json.optString("x");
						sort.y = json.optString("y");
						hotCitysList.add(sort);
					}
					if (hotCitysList.size() > 0) {
						hot_city1.setVisibility(View.VISIBLE);
						hot_city1.setText(hotCitysList.get(0).name);
					}
					if (hotCitysList.size() > 1) {
						hot_city2.setVisibility(View.VISIBLE);
						hot_city2.setText(hotCitysList.get(1).name);
					}
					if (hotCitysList.size() > 2) {
						hot_city3.setVisibility(View.VISIBLE);
						hot_city3.setText(hotCitysList.get(2).name);
					}
				}
			}
		}, errorListener);

	}

	/**
	 * Rebuilds the four recent-city strings with the chosen city first, followed by the earlier
	 * entries whose name differs. For example, "B,A,C" with A chosen becomes "A,B,C". Duplicates
	 * are matched by name only, and the list is not capped. The header shows only the first three
	 * entries.
	 */
	private void setRecentVisitCitys(String id, String name, String x, String y) {
		if (!TextUtils.isEmpty(citys)) {
			String[] citysName = citys.split(",");
			String[] citysid = citysId.split(",");
			String[] citysx = citysX.split(",");
			String[] citysy = citysY.split(",");
			String city = "";
			String cityId = "";
			String cityx = "";
			String cityy = "";
			city += name + ",";
			cityId += id + ",";
			cityx += x + ",";
			cityy += y + ",";
			// Indexes citysId, citysX and citysY with the same i as the names. This relies on the
			// four stored strings having entries in the same order.
			for (int i = 0; i < citysName.length; i++) {
				if (!name.equals(citysName[i])) {
					city += citysName[i] + ",";
					cityId += citysid[i] + ",";
					cityx += citysx[i] + ",";
					cityy += citysy[i] + ",";
				}
			}
			// Always true, because the chosen name and a comma were appended first. The step drops
			// the trailing comma from each of the four strings.
			if (city.length() > 0) {
				city = city.substring(0, city.length() - 1);
				cityId = cityId.substring(0, cityId.length() - 1);
				cityx = cityx.substring(0, cityx.length() - 1);
				cityy = cityy.substring(0, cityy.length() - 1);
			}

			AppConfig.getInstance(mContext).putStringValue("citys", city);
			AppConfig.getInstance(mContext).putStringValue("citysId", cityId);
			AppConfig.getInstance(mContext).putStringValue("citysX", cityx);
			AppConfig.getInstance(mContext).putStringValue("citysY", cityy);
		} else {
			AppConfig.getInstance(mContext).putStringValue("citys", name);
			AppConfig.getInstance(mContext).putStringValue("citysId", id);
			AppConfig.getInstance(mContext).putStringValue("citysX", x);
			AppConfig.getInstance(mContext).putStringValue("citysY", y);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking runs only when Constants.open is set. onPause ends the page under the same
		// label that onResume starts it with.
		if (Constants.open) {
			MobclickAgent.onPageStart("选择服务城市");
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("选择服务城市");
			MobclickAgent.onPause(mContext);
		}

	}

	/**
	 * Closes only when a city name is already set. Otherwise it shows a toast asking the user to
	 * pick a city manually.
	 */
	@Override
	public void onLeftTvClick() {
		if (TextUtils.isEmpty(MyApplication.city_name)) {
			Toast.makeText(mContext, "定位失败，需要手动选择您所在的城市哦~", Toast.LENGTH_SHORT).show();
		} else {
			setResult(1);
			finish();
		}
	}

	/**
	 * Left empty because onKeyDown handles the back key itself.
	 */
	@Override
	public void onKeyDownBack() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag;
		switch (keyCode) {
		// The back key is consumed in both branches by returning true. The screen therefore cannot
		// be left with back until a city name exists.
		case KeyEvent.KEYCODE_BACK:
			if (TextUtils.isEmpty(MyApplication.city_name)) {
				Toast.makeText(mContext, "请选择一个城市", Toast.LENGTH_SHORT).show();
			} else {
				setResult(1);
				finish();
			}
			tag = true;
			break;
		default:
			tag = super.onKeyDown(keyCode, event);
			break;
		}
		return tag;
	}

	/**
	 * Builds the intent without starting it, so the caller decides how to launch. goToPage starts
	 * it directly.
	 */
	public static Intent getIntent(Context context) {
		Intent mIntent = new Intent(context, ServiceCityAc.class);
		return mIntent;
	}

	public static void goToPage(Context context) {
		Intent mIntent = new Intent(context, ServiceCityAc.class);
		context.startActivity(mIntent);
	}

	@Override
	public void onClick(View view) {
		// Splits the recent-city snapshots on every click, whichever view was tapped.
		String[] citysName = citys.split(",");
		String[] citysid = citysId.split(",");
		String[] citysx = citysX.split(",");
		String[] citysy = citysY.split(",");
		switch (view.getId()) {
		// The located city is used only when the response matched it to a list entry. Otherwise a
		// dialog names the unserved city, and the screen stays open.
		case R.id.ll_service_city_parent:
			if (MyApplication.mLocation == null || TextUtils.isEmpty(MyApplication.mLocation.getCity())) {
				showAlertDialog("定位服务未开启\n请在系统设置中开启定位服务", null, "好的", 1);
				return;
			}

			if (isContains) {
				setResult(1);
				AppUtil.saveCity(mContext,
						Integer.valueOf(Tools.formatString(SourceDateList.get(position).id)),
						Tools.formatString(SourceDateList.get(position).name),
						Tools.formatString(SourceDateList.get(position).x),
						Tools.formatString(SourceDateList.get(position).y));
				MyApplication.city_id = Integer.valueOf(Tools.formatString(SourceDateList.get(position).id));
				MyApplication.city_name = Tools.formatString(SourceDateList.get(position).name);
				sortAdapter.notifyDataSetChanged();
				setRecentVisitCitys(SourceDateList.get(position).id, SourceDateList.get(position).name,
						SourceDateList.get(position).x, SourceDateList.get(position).y);
				finish();
			} else {
				showAlertDialog("当前定位城市( " + MyApplication.mLocation.getCity() + " )暂时没有开通服务，建议您选择其它城市", null, "好的", 1);
			}
			break;
		// Each field is guarded on its own and the coordinates are set too. Re-saving entry 0
		// keeps it first and leaves the order of the others unchanged.
		case R.id.recent_visit_city1:
			setResult(1);
			if (citysid != null && citysid.length > 0) {
				AppUtil.saveCity(mContext, Integer.valueOf(Tools.formatString(citysid[0])),
						Tools.formatString(citysName[0]), Tools.formatString(citysx[0]),
						Tools.formatString(citysy[0]));
				MyApplication.city_id = Integer.valueOf(Tools.formatString(citysid[0]));
			}
			if (citysName != null && citysName.length > 0) {
				MyApplication.city_name = Tools.formatString(citysName[0]);
			}
			if (citysx != null && citysx.length > 0 && citysy != null && citysy.length > 0) {
				MyApplication.currentCity_x = Double.parseDouble(Tools.formatString(citysx[0]));
				MyApplication.currentCity_y = Double.parseDouble(Tools.formatString(citysy[0]));
			}
			
			sortAdapter.notifyDataSetChanged();

			if (citysid != null && citysid.length > 0 && citysName != null && citysName.length > 0
					&& citysx != null && citysx.length > 0 && citysy != null && citysy.length > 0)
				setRecentVisitCitys(citysid[0], citysName[0], citysx[0], citysy[0]);
			finish();
			break;
		// Applies the choice only when all four arrays have a second entry, yet finishes either
		// way. Choosing it turns "A,B,C" into "B,A,C".
		case R.id.recent_visit_city2:
			setResult(1);
			if (citysid != null && citysid.length > 1 && citysName != null && citysName.length > 1
					&& citysx != null && citysx.length > 1 && citysy != null && citysy.length > 1) {
				AppUtil.saveCity(mContext, Integer.valueOf(Tools.formatString(citysid[1])),
						Tools.formatString(citysName[1]), Tools.formatString(citysx[1]),
						Tools.formatString(citysy[1]));
				MyApplication.city_id = Integer.valueOf(Tools.formatString(citysid[1]));
				MyApplication.city_name = Tools.formatString(citysName[1]);
				MyApplication.currentCity_x = Double.parseDouble(Tools.formatString(citysx[1]));
				MyApplication.currentCity_y = Double.parseDouble(Tools.formatString(citysy[1]));
				setRecentVisitCitys(citysid[1], citysName[1], citysx[1], citysy[1]);
			}
			sortAdapter.notifyDataSetChanged();
			finish();
			break;
		// Same all-or-nothing guard as the second recent city, for the third entry.
		case R.id.recent_visit_city3:
			setResult(1);
			if (citysid != null && citysid.length > 2 && citysName != null && citysName.length > 2
					&& citysx != null && citysx.length > 2 && citysy != null && citysy.length > 2) {
				AppUtil.saveCity(mContext, Integer.valueOf(Tools.formatString(citysid[2])),
						Tools.formatString(citysName[2]), Tools.formatString(citysx[2]),
						Tools.formatString(citysy[2]));
				MyApplication.city_id = Integer.valueOf(Tools.formatString(citysid[2]));
				MyApplication.city_name = Tools.formatString(citysName[2]);
				MyApplication.currentCity_x = Double.parseDouble(Tools.formatString(citysx[2]));
				MyApplication.currentCity_y = Double.parseDouble(Tools.formatString(citysy[2]));
				setRecentVisitCitys(citysid[2], citysName[2], citysx[2], citysy[2]);
			}
			sortAdapter.notifyDataSetChanged();
			finish();
			break;
		// Reads a fixed index of hotCitysList. The view is made visible only when the list has
		// that many entries. Unlike the list and location paths, the hot-city paths also set
		// currentCity_x and currentCity_y.
		case R.id.hot_city1:
			setResult(1);
			AppUtil.saveCity(mContext, Integer.valueOf(Tools.formatString(hotCitysList.get(0).id)),
					Tools.formatString(hotCitysList.get(0).name), Tools.formatString(hotCitysList.get(0).x),
					Tools.formatString(hotCitysList.get(0).y));
			MyApplication.city_id = Integer.valueOf(Tools.formatString(hotCitysList.get(0).id));
			MyApplication.city_name = Tools.formatString(hotCitysList.get(0).name);
			MyApplication.currentCity_x = Double.parseDouble(Tools.formatString(hotCitysList.get(0).x));
			MyApplication.currentCity_y = Double.parseDouble(Tools.formatString(hotCitysList.get(0).y));
			sortAdapter.notifyDataSetChanged();
			setRecentVisitCitys(hotCitysList.get(0).id, hotCitysList.get(0).name, hotCitysList.get(0).x,
					hotCitysList.get(0).y);
			finish();
			break;
		case R.id.hot_city2:
			setResult(1);
			AppUtil.saveCity(mContext, Integer.valueOf(Tools.formatString(hotCitysList.get(1).id)),
					Tools.formatString(hotCitysList.get(1).name), Tools.formatString(hotCitysList.get(1).x),
					Tools.formatString(hotCitysList.get(1).y));
			MyApplication.city_id = Integer.valueOf(Tools.formatString(hotCitysList.get(1).id));
			MyApplication.city_name = Tools.formatString(hotCitysList.get(1).name);
			MyApplication.currentCity_x = Double.parseDouble(Tools.formatString(hotCitysList.get(1).x));
			MyApplication.currentCity_y = Double.parseDouble(Tools.formatString(hotCitysList.get(1).y));
			sortAdapter.notifyDataSetChanged();
			setRecentVisitCitys(hotCitysList.get(1).id, hotCitysList.get(1).name, hotCitysList.get(1).x,
					hotCitysList.get(1).y);
			finish();
			break;
		case R.id.hot_city3:
			setResult(1);
			AppUtil.saveCity(mContext, Integer.valueOf(Tools.formatString(hotCitysList.get(2).id)),
					Tools.formatString(hotCitysList.get(2).name), Tools.formatString(hotCitysList.get(2).x),
					Tools.formatString(hotCitysList.get(2).y));
			MyApplication.city_id = Integer.valueOf(Tools.formatString(hotCitysList.get(2).id));
			MyApplication.city_name = Tools.formatString(hotCitysList.get(2).name);
			MyApplication.currentCity_x = Double.parseDouble(Tools.formatString(hotCitysList.get(2).x));
			MyApplication.currentCity_y = Double.parseDouble(Tools.formatString(hotCitysList.get(2).y));
			sortAdapter.notifyDataSetChanged();
			setRecentVisitCitys(hotCitysList.get(2).id, hotCitysList.get(2).name, hotCitysList.get(2).x,
					hotCitysList.get(2).y);
			finish();
			break;
		}
	}
}
