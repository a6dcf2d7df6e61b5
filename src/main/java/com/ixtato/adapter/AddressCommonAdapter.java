package com.ixtato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtato.R;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 常用地址列表（AddrAc）。每项按 "address"、"house_number"、"linkman"、"linkmobile" 读取。
 */
public class AddressCommonAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> data;
	private Context context;

	public AddressCommonAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		this.data = data;
		this.context = context;
	}

	public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> data) {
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address_history, null);
			viewHolder.tv_addr_history_address = (TextView) convertView.findViewById(R.id.tv_addr_history_address);
			viewHolder.tv_addr_history_linkman = (TextView) convertView.findViewById(R.id.tv_addr_history_linkman);
			viewHolder.tv_addr_history_phone = (TextView) convertView.findViewById(R.id.tv_addr_history_phone);
			// 这里只选地址，不编辑
			convertView.findViewById(R.id.tv_addr_history_edit).setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> item = data.get(position);
		viewHolder.tv_addr_history_address.setText(Tools.formatString(item.get("address")) + Tools.formatString(item.get("house_number")));
		viewHolder.tv_addr_history_linkman.setText(Tools.formatString(item.get("linkman")));
		viewHolder.tv_addr_history_phone.setText(Tools.getYjzPhone(Tools.formatString(item.get("linkmobile"))));
		return convertView;
	}

	class ViewHolder {
		TextView tv_addr_history_address;
		TextView tv_addr_history_linkman;
		TextView tv_addr_history_phone;
	}
}
