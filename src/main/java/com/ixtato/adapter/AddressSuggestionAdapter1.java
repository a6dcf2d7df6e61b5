/*
 * Binds address suggestions, each a map with "name" and "address" keys, to list rows. The first
 * row gets a highlighted icon and text color and all later rows the normal ones.
 * notifyDataSetChanged with a list swaps the backing list and then redraws.
 */
package com.ixtato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtato.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressSuggestionAdapter1 extends BaseAdapter {
	private ArrayList<HashMap<String, String>> data;
	private Context context;

	public AddressSuggestionAdapter1(Context context, ArrayList<HashMap<String, String>> data) {
		this.data = data;
		this.context = context;
	}

	/**
	 * Stores the given reference without copying, so the caller's list becomes the backing data.
	 */
	public void notifyDataSetChanged(ArrayList<HashMap<String, String>> data) {
		this.data = data;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address_poi1, null);
			viewHolder.tv_item_address_fast = (TextView) convertView.findViewById(R.id.tv_item_address_fast);
			viewHolder.tv_item_address_name = (TextView) convertView.findViewById(R.id.tv_item_address_name);
			viewHolder.tv_item_address_iv = (ImageView) convertView.findViewById(R.id.tv_item_address_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set icon and both colors on each bind, because a recycled row first drawn
		// at position 0 may come back at another position and would otherwise keep the highlight.
		if (position == 0) {
			viewHolder.tv_item_address_iv.setImageResource(R.drawable.icon_hover_adress);
			viewHolder.tv_item_address_name.setTextColor(context.getResources().getColor(R.color.color_time_select));
			viewHolder.tv_item_address_fast.setTextColor(context.getResources().getColor(R.color.color_time_select));
		} else {
			viewHolder.tv_item_address_iv.setImageResource(R.drawable.icon_no_addr_bg);
			viewHolder.tv_item_address_name.setTextColor(context.getResources().getColor(R.color.color_333));
			viewHolder.tv_item_address_fast.setTextColor(context.getResources().getColor(R.color.color_333));
		}
		HashMap<String, String> item = data.get(position);
		// A null or empty map leaves the name and address texts the recycled view already had.
		if (item != null && item.size() > 0) {
			viewHolder.tv_item_address_name.setText(item.get("name"));
			viewHolder.tv_item_address_fast.setText(item.get("address"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_item_address_name;
		TextView tv_item_address_fast;
		ImageView tv_item_address_iv;
	}
}
