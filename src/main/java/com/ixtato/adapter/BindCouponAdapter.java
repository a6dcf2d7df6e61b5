/*
 * Binds coupons held as maps to rows showing the amount as a float in the bind_money_cast text, a
 * date line and the coupon number in the bind_no text. The first row may show a ready
 * coupon_end_date text, while every other row formats coupon_limit with DateUtils.longToDateL into
 * the bind_date text. The background is highlighted when the public couponNo equals the row's
 * coupon_no, and isFromMe overrides every row with a fixed background. Callers set couponNo and
 * select directly.
 */
package com.ixtato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.DateUtils;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class BindCouponAdapter extends BaseAdapter {
	private boolean isFromMe = false;
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Shared across calls and reset at the start of each getView, so it only means something while
	 * one row is being bound.
	 */
	private ViewHolder viewHolder;
	public int select = -1;
	/**
	 * A row is highlighted when its formatted coupon_no equals this value; null turns the match
	 * off.
	 */
	public String couponNo = "";
	
	public BindCouponAdapter(Context context, ArrayList<HashMap<String, Object>> data, boolean isFromMe) {
		this.context = context;
		this.data = data;
		this.isFromMe = isFromMe;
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
		viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bind_coupon_, null);
			viewHolder = new ViewHolder();
			viewHolder.rl_item_bind_coupon_parent = (RelativeLayout) convertView.findViewById(R.id.rl_item_bind_coupon_parent);
			viewHolder.tv_item_bind_coupon_money = (TextView) convertView.findViewById(R.id.tv_item_bind_coupon_money);
			viewHolder.tv_item_bind_coupon_date = (TextView) convertView.findViewById(R.id.tv_item_bind_coupon_date);
			viewHolder.tv_item_bind_coupon_no = (TextView) convertView.findViewById(R.id.tv_item_bind_coupon_no);
			viewHolder.tv_item_bind_coupon_img = (TextView) convertView.findViewById(R.id.tv_item_bind_coupon_img);
			viewHolder.v_bind_coupon_divider = convertView.findViewById(R.id.v_bind_coupon_divider);
			convertView.setTag(viewHolder);
			// The icon is made square at 48/750 of the screen width, e.g. 1080 * 48 / 750 = 69.12,
			// cast to 69 px. This is done only on inflation because the params stay on the
			// recycled view.
			ViewGroup.LayoutParams imParams = viewHolder.tv_item_bind_coupon_img.getLayoutParams();
			imParams.width = (int) (MyApplication.screenWidth * 48.0 / 750.0);
			imParams.height = imParams.width;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> item = data.get(position);
		if (item != null) {
			// Float.valueOf throws NumberFormatException if the formatted amount is not numeric.
			viewHolder.tv_item_bind_coupon_money.setText(String.format(context.getResources().getString(R.string.bind_money_cast), Float.valueOf(Tools
					.formatString(item.get("amount")))));
			// Only position 0 may use a ready coupon_end_date text; later rows, or a first row
			// without that key, format coupon_limit instead.
			if (position == 0 && item.containsKey("coupon_end_date")) {
				viewHolder.tv_item_bind_coupon_date.setText((String) item.get("coupon_end_date"));
			} else {
				viewHolder.tv_item_bind_coupon_date.setText(String.format(context.getResources().getString(R.string.bind_date),
						DateUtils.longToDateL(Tools.formatString(item.get("coupon_limit")))));
			}
			viewHolder.tv_item_bind_coupon_no.setText(String.format(context.getResources().getString(R.string.bind_no), Tools.formatString(item.get("coupon_no"))));
			// Both branches set the background so a recycled row loses a stale highlight.
			if(couponNo != null && couponNo.equals(Tools.formatString(item.get("coupon_no")))){
				viewHolder.rl_item_bind_coupon_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_bg_bindcoupon_on));
			}else{
				viewHolder.rl_item_bind_coupon_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_bg_bindcoupon));
			}
		} else {
			// A null item shows a zero amount and blank date and number; the background keeps what
			// the recycled view had.
			viewHolder.tv_item_bind_coupon_money.setText(String.format(context.getResources().getString(R.string.bind_money_cast), "0"));
			viewHolder.tv_item_bind_coupon_date.setText(" ");
			viewHolder.tv_item_bind_coupon_no.setText(" ");
		}
		// Applied last so it overrides the couponNo highlight for every row.
		if (true == isFromMe) {
			viewHolder.rl_item_bind_coupon_parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_bg_bindcoupon));
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_item_bind_coupon_parent;
		TextView tv_item_bind_coupon_money;
		TextView tv_item_bind_coupon_date;
		TextView tv_item_bind_coupon_no;
		TextView tv_item_bind_coupon_img;
		View v_bind_coupon_divider;
	}
}
