/*
 * Lists saved service addresses, each row showing address plus house number, contact name, a phone
 * number formatted by Tools.getYjzPhone, and a marker that is visible only on the row whose id
 * equals addr_id. Each row's edit icon starts AddAddressAc for result with request code 1 from the
 * hosting AddrListAc, passing that row's fields and the adapter's current select value. select is
 * set by the constructor or setSelect and is only read back through getSelect and the edit intent.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtato.R;
import com.ixtato.activity.AddAddressAc;
import com.ixtato.activity.AddrListAc;
import com.ixtato.bean.ItemAddress;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class AddrHistoryAdapter extends BaseAdapter {
	/**
	 * Replaced by the list given to the constructor; getCount and getItem read it directly, so
	 * later changes to the caller's list show after a refresh.
	 */
	private List<ItemAddress> data = new ArrayList<ItemAddress>();
	private Context context;
	private int select = -1;
	private Handler mhandler;
	/**
	 * Must not be null: getView calls addr_id.equals on every bound row.
	 */
	private String addr_id = "";

	public AddrHistoryAdapter(Context context, ArrayList<ItemAddress> data, Handler mhandler, int select, String addr_id) {
		this.data = data;
		this.context = context;
		this.select = select;
		this.mhandler = mhandler;
		this.addr_id = addr_id;
	}

	public int getSelect() {
		return select;
	}

	/**
	 * Synchronized so a write from another thread is seen by later reads under the same lock.
	 */
	public synchronized void setSelect(int select) {
		this.select = select;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ItemAddress getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A convertView tagged with the string "last" holds no ViewHolder, so it is inflated anew
		// rather than cast.
		if (convertView == null || "last".equals(convertView.getTag())) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address_history, null);
			viewHolder.tv_addr_history_address = (TextView) convertView.findViewById(R.id.tv_addr_history_address);
			viewHolder.tv_addr_history_phone = (TextView) convertView.findViewById(R.id.tv_addr_history_phone);
			viewHolder.tv_addr_history_linkman = (TextView) convertView.findViewById(R.id.tv_addr_history_linkman);
			viewHolder.iv_addr_history_selected = (TextView) convertView.findViewById(R.id.iv_addr_history_selected);
			viewHolder.tv_addr_history_edit = (ImageView) convertView.findViewById(R.id.tv_addr_history_edit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the edit listener captures this row's item, not the holder's last one.
		final ItemAddress item = data.get(position);
		// For a null item the texts and marker keep whatever the recycled view showed.
		if (item != null) {
			viewHolder.tv_addr_history_address.setText(Tools.formatString(item.addr) + Tools.formatString(item.house_no));
			viewHolder.tv_addr_history_linkman.setText(item.name);
			viewHolder.tv_addr_history_phone.setText(Tools.getYjzPhone(item.mobile));
			// Example: addr_id "12" shows the marker only on the row whose item.id is "12"; rows
			// "7" and "15" hide it with GONE, so they take no space.
			if (addr_id.equals(item.id)) {
				viewHolder.iv_addr_history_selected.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_addr_history_selected.setVisibility(View.GONE);
			}
		}
		// The listener is replaced on every bind so a recycled row edits the item now at its
		// position.
		viewHolder.tv_addr_history_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is cast to AddrListAc to start this intent, so the adapter only
				// works inside that activity.
				Intent it = new Intent(context, AddAddressAc.class);
				it.putExtra("title", "编辑服务地址");
				it.putExtra("linkman", item.name);
				it.putExtra("linkmobile", item.mobile);
				it.putExtra("address", item.addr);
				it.putExtra("house_number", item.house_no);
				it.putExtra("select_addr", select);
				it.putExtra("x", item.x);
				it.putExtra("y", item.y);
				it.putExtra("user_addr_id", item.id);
				it.putExtra("isEdit", true);
				((AddrListAc) context).startActivityForResult(it, 1);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView iv_addr_history_selected;
		TextView tv_addr_history_address;
		TextView tv_addr_history_linkman;
		TextView tv_addr_history_phone;
		ImageView tv_addr_history_edit;
	}
}
