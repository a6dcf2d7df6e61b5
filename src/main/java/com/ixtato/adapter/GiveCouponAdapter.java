package com.ixtato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtato.R;
import com.ixtato.bean.GiveCoupon;

import java.util.List;

/**
 * 首页弹出的赠送优惠券列表（MainAc）：金额、名称、说明。
 */
public class GiveCouponAdapter extends BaseAdapter {
	private List<GiveCoupon> data;
	private Context context;

	public GiveCouponAdapter(Context context, List<GiveCoupon> data) {
		this.context = context;
		this.data = data;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_give_coupon, null);
			viewHolder.item_give_coupon_price = (TextView) convertView.findViewById(R.id.item_give_coupon_price);
			viewHolder.item_give_coupon_name = (TextView) convertView.findViewById(R.id.item_give_coupon_name);
			viewHolder.item_give_coupon_content = (TextView) convertView.findViewById(R.id.item_give_coupon_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GiveCoupon item = data.get(position);
		viewHolder.item_give_coupon_price.setText(item.price);
		viewHolder.item_give_coupon_name.setText(item.name);
		viewHolder.item_give_coupon_content.setText(item.content);
		return convertView;
	}

	class ViewHolder {
		TextView item_give_coupon_price;
		TextView item_give_coupon_name;
		TextView item_give_coupon_content;
	}
}
