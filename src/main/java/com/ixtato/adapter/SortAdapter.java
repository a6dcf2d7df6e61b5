package com.ixtato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.SortModel;

import java.util.List;

/**
 * 按字母分组的城市列表（ServiceCityAc）。每组第一个城市上方显示该组字母，当前服务城市打勾。
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_city, null);
			viewHolder.tv_sort_letter = (TextView) convertView.findViewById(R.id.tv_sort_letter);
			viewHolder.tv_sort_name = (TextView) convertView.findViewById(R.id.tv_sort_name);
			viewHolder.tv_sort_select = (TextView) convertView.findViewById(R.id.tv_sort_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SortModel item = list.get(position);
		// 该组第一个城市上方显示字母
		String letter = getLetter(item);
		if (position == getPositionForSection(letter.length() > 0 ? letter.charAt(0) : ' ')) {
			viewHolder.tv_sort_letter.setVisibility(View.VISIBLE);
			viewHolder.tv_sort_letter.setText(letter);
		} else {
			viewHolder.tv_sort_letter.setVisibility(View.GONE);
		}
		viewHolder.tv_sort_name.setText(item.name);
		if (item.name != null && item.name.equals(MyApplication.city_name)) {
			viewHolder.tv_sort_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_sort_select.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * 字母 section 第一次出现的位置（列表数据中的下标，不含 ListView 的头部），没有时返回 -1
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < list.size(); i++) {
			String letter = getLetter(list.get(i));
			if (letter.length() > 0 && letter.charAt(0) == Character.toUpperCase(section)) {
				return i;
			}
		}
		return -1;
	}

	private String getLetter(SortModel item) {
		return TextUtils.isEmpty(item.sortLetters) ? "" : item.sortLetters.toUpperCase();
	}

	class ViewHolder {
		TextView tv_sort_letter;
		TextView tv_sort_name;
		TextView tv_sort_select;
	}
}
