/*
 * Feeds a list view with SetMeal1 packages in two row layouts: a package row, and an optional
 * footer row at the end that opens InvalidMealActivity. When isMoreData is true, the constructor
 * and the notifyDataSetChanged overload append an empty SetMeal1 to the list they are given and
 * set state, and getItemViewType then treats the last position as the footer. A package row shows
 * a styled header and a column of service entries. With more than two entries it can collapse to
 * two, controlled by the entry's own state flag. Tapping an entry passes its worktype_id to
 * enterAc, which opens a booking screen only when MyApplication.city_id is not -1, or switches a
 * MainAc tab.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.BookFastAc;
import com.ixtato.activity.BookTempAc;
import com.ixtato.activity.ConsumeDetailActivity;
import com.ixtato.activity.InvalidMealActivity;
import com.ixtato.activity.MainAc;
import com.ixtato.activity.OrderChildAc;
import com.ixtato.activity.OrderLongAc;
import com.ixtato.activity.OrderMoonAc;
import com.ixtato.activity.OrderOldAc;
import com.ixtato.activity.OrderStayAc;
import com.ixtato.bean.SetMeal1;

import java.util.ArrayList;
import java.util.List;

public class SetMealAdapter1 extends BaseAdapter{

	private Context mContext;
	/**
	 * Replaced by the list given to either constructor, so the adapter reads and changes the
	 * caller's list, not a copy.
	 */
	private List<SetMeal1> list = new ArrayList<SetMeal1>();
	/**
	 * View type ids must stay within 0 to getViewTypeCount() - 1, because ListView keeps one
	 * recycle pool per type.
	 */
	private static final int MEAL = 0;
	private static final int MEAL_BOTTOM = 1;
	
	/**
	 * True when the last list entry is the appended placeholder that stands for the footer row.
	 */
	public boolean state = false;
	public SetMealAdapter1(Context mContext, List<SetMeal1> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * When isMoreData is true, the caller's list grows by one blank SetMeal1 before it is stored.
	 */
	public SetMealAdapter1(Context mContext, List<SetMeal1> list,
			boolean isMoreData) {
		if (isMoreData) {
			SetMeal1 obj = new SetMeal1();
			list.add(obj);
		}
		this.mContext = mContext;
		this.list = list;
		state = isMoreData;
	}

	/**
	 * Replaces the context and list, appends a placeholder when isMoreData is true, then calls the
	 * base notify so the list view rebinds. Each call with isMoreData true adds one more
	 * placeholder to the list passed in.
	 */
	public void notifyDataSetChanged(Context mContext, List<SetMeal1> list,
			boolean isMoreData) {
		if (isMoreData) {
			SetMeal1 obj = new SetMeal1();
			list.add(obj);
		}
		this.mContext = mContext;
		this.list = list;
		state = isMoreData;
		super.notifyDataSetChanged();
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
		return 0;
	}
	@Override
	public int getItemViewType(int position) {
		// Only the final position maps to the footer, and only while state is true. With 5 entries
		// and state true, position 4 is MEAL_BOTTOM and positions 0 to 3 are MEAL; with state
		// false all five are MEAL.
		return list.size() - 1 == position && state == true ? MEAL_BOTTOM
				: MEAL;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep footer and package views in separate recycle pools, so each builder gets
		// back a view whose tag holds the fields it fills.
		return 2;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case MEAL:
			view = setMealItem(view,position);
			break;
		case MEAL_BOTTOM:
			view = setMealItemButtom(view,position);
			break;
		default:
			break;
		}
		return view;
	}
	/**
	 * Builds or reuses the footer row; only tv_see in its ViewHolder is filled.
	 */
	private View setMealItemButtom(View convertView,int position){
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_meal_buttom, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
			// setFlags replaces the whole flag set of the TextView's Paint with the underline flag
			// alone, rather than adding to it.
			viewHolder.tv_see.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind, so a reused footer view still opens
		// InvalidMealActivity.
		viewHolder.tv_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,InvalidMealActivity.class));
			}
		});
		return convertView;
	}
	private View setMealItem(View view,int position) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_set_meal1, null);
			viewHolder.item_meal_header_rl = (RelativeLayout) view
					.findViewById(R.id.item_meal_header_rl);
			viewHolder.item_meal_weidao = (ImageView) view
					.findViewById(R.id.item_meal_weidao);
			viewHolder.item_meal_img = (ImageView) view
					.findViewById(R.id.item_meal_img);
			viewHolder.item_meal_title = (TextView) view
					.findViewById(R.id.item_meal_title);
			viewHolder.item_meal_time = (TextView) view
					.findViewById(R.id.item_meal_time);
			viewHolder.item_meal_detail = (TextView) view
					.findViewById(R.id.item_meal_detail);
			viewHolder.item_meal_content = (LinearLayout) view
					.findViewById(R.id.item_meal_content);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Header style follows selltype and package_type: selltype "2" takes the outline style
		// whatever package_type is; selltype "1" takes the online or weidian style for
		// package_type "1" or "2"; every other combination, including null values, falls back to
		// the online style.
		if ("2".equals(list.get(position).selltype)) {
			viewHolder.item_meal_header_rl.setBackgroundResource(R.drawable.item_meal_header_outline);
			viewHolder.item_meal_img.setImageResource(R.drawable.icon_green_outline);
		} else if ("1".equals(list.get(position).selltype) && "1".equals(list.get(position).package_type)) {
			viewHolder.item_meal_header_rl.setBackgroundResource(R.drawable.item_meal_header_online);
			viewHolder.item_meal_img.setImageResource(R.drawable.icon_orange_online);
		} else if ("1".equals(list.get(position).selltype) && "2".equals(list.get(position).package_type)) {
			viewHolder.item_meal_header_rl.setBackgroundResource(R.drawable.item_meal_header_weidian);
			viewHolder.item_meal_img.setImageResource(R.drawable.icon_blue_weidian);
		} else {
			viewHolder.item_meal_header_rl.setBackgroundResource(R.drawable.item_meal_header_online);
			viewHolder.item_meal_img.setImageResource(R.drawable.icon_orange_online);
		}
		// show the marker while the package's start time is still in the future
		long currentTime = System.currentTimeMillis();
		// startTime has to be in epoch milliseconds to compare against System.currentTimeMillis().
		if ((list.get(position).startTime - currentTime) > 0) {
			viewHolder.item_meal_weidao.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_meal_weidao.setVisibility(View.GONE);
		}
		viewHolder.item_meal_title.setText(list.get(position).name);
		viewHolder.item_meal_time.setText(list.get(position).time);
		// Copied into a final local so the anonymous listener can capture the id.
		final int packageId = list.get(position).id;
		viewHolder.item_meal_header_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent meal_intent = new Intent(mContext,ConsumeDetailActivity.class);
						meal_intent.putExtra("package_id",packageId);
						mContext.startActivity(meal_intent);
					}
		});
		// The content list of a package row must be non-null, or this line throws.
		int size = list.get(position).content.size();
		// A recycled view still holds the child views of the item it showed before, so they are
		// cleared first; without this each rebind would add rows under the old ones.
		viewHolder.item_meal_content.removeAllViews();
		// Up to two entries are always shown in full, with a line between them and a small bottom
		// image after the last. For size 2 the children are entry, line, entry, bottom image; for
		// size 0 nothing is added.
		if (size <= 2) {
			for (int i = 0; i < size; i++) {
				View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_meal_content, null);
				LinearLayout item_meal_content_ll = (LinearLayout) view1.findViewById(R.id.item_meal_content_ll);
				TextView item_meal_content_name = (TextView) view1.findViewById(R.id.item_meal_content_name);
				TextView item_meal_content_num = (TextView) view1.findViewById(R.id.item_meal_content_num);
				item_meal_content_name.setText(list.get(position).content.get(i).name);
				item_meal_content_num.setText(list.get(position).content.get(i).num);
				final int pos = i;
				item_meal_content_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// worktype_id is parsed only when the entry is tapped, so a null or
						// non-numeric value throws at that point.
						enterAc(Integer.parseInt(list.get(position).content.get(pos).worktype_id));
					}
				});
				viewHolder.item_meal_content.addView(view1);
				if (i != size - 1) {
					ImageView iv = new ImageView(mContext);
					iv.setBackgroundResource(R.drawable.item_meal_line);
					viewHolder.item_meal_content.addView(iv);
				}
			}
			if (size != 0) {
				ImageView iv = new ImageView(mContext);
				iv.setBackgroundResource(R.drawable.item_meal_bottom_small);
				viewHolder.item_meal_content.addView(iv);
			}
		} else {
			// With more than two entries, the entry's state flag chooses the layout. For size 5
			// and state true, the children are entry 0, line, entry 1 and a toggle image. For
			// state false, they are all five entries with four lines between them and a different
			// toggle image.
			if (list.get(position).state) {
				for (int i = 0; i < 2; i++) {
					View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_meal_content, null);
					LinearLayout item_meal_content_ll = (LinearLayout) view1.findViewById(R.id.item_meal_content_ll);
					TextView item_meal_content_name = (TextView) view1.findViewById(R.id.item_meal_content_name);
					TextView item_meal_content_num = (TextView) view1.findViewById(R.id.item_meal_content_num);
					item_meal_content_name.setText(list.get(position).content.get(i).name);
					item_meal_content_num.setText(list.get(position).content.get(i).num);
					final int pos = i;
					item_meal_content_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							enterAc(Integer.parseInt(list.get(position).content.get(pos).worktype_id));
						}
					});
					viewHolder.item_meal_content.addView(view1);
					if (i != 1) {
						ImageView iv = new ImageView(mContext);
						iv.setBackgroundResource(R.drawable.item_meal_line);
						viewHolder.item_meal_content.addView(iv);
					}
				}
				ImageView iv = new ImageView(mContext);
				iv.setBackgroundResource(R.drawable.buttom_xaila_nor);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flipping the flag on the item and calling the base notify makes the list
						// view rebuild this row in the other layout.
						list.get(position).state = false;
						notifyDataSetChanged();
					}
				});
				viewHolder.item_meal_content.addView(iv);
			} else {
				// Lists every entry; separators go between entries only, so the last is followed
				// directly by the toggle.
				for (int i = 0; i < size; i++) {
					View view1 = LayoutInflater.from(mContext).inflate(
							R.layout.item_meal_content, null);
					LinearLayout item_meal_content_ll = (LinearLayout) view1
							.findViewById(R.id.item_meal_content_ll);
					TextView item_meal_content_name = (TextView) view1
							.findViewById(R.id.item_meal_content_name);
					TextView item_meal_content_num = (TextView) view1
							.findViewById(R.id.item_meal_content_num);
					item_meal_content_name
							.setText(list.get(position).content.get(i).name);
					item_meal_content_num
							.setText(list.get(position).content.get(i).num);
					final int pos = i;
					item_meal_content_ll
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									enterAc(Integer.parseInt(list.get(position).content.get(pos).worktype_id));
								}
							});
					viewHolder.item_meal_content.addView(view1);
					if (i != size - 1) {
						ImageView iv = new ImageView(mContext);
						iv.setBackgroundResource(R.drawable.item_meal_line);
						viewHolder.item_meal_content.addView(iv);
					}
				}
				ImageView iv = new ImageView(mContext);
				iv.setBackgroundResource(R.drawable.bottom_shangla_nor);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sets the flag back so the next bind shows only the first two entries.
						list.get(position).state = true;
						notifyDataSetChanged();
					}
				});
				viewHolder.item_meal_content.addView(iv);
			}
		}

		return view;
	}
	/**
	 * Maps worktype_id 1, 2, 3, 4, 6, 8 and 9 to their enter methods. Any other value, such as 5,
	 * 7 or 0, casts the static MainAc.mActivity to MainAc and calls changeTab(2), so that field
	 * must hold a MainAc when such an entry is tapped.
	 */
	private void enterAc(int worktype_id){
		if (worktype_id == 1) {
			enterMoonAc();
		} else if (worktype_id == 2) {
			enterLongTimeAc();
		} else if (worktype_id == 3) {
			enterHomeStayAc();
		} else if (worktype_id == 4) {
			enterChildAc();
		} else if (worktype_id == 6) {
			enterOldAc();
		} else if (worktype_id == 8) {
			enterTmpClean();
		} else if (worktype_id == 9) {
			enterFlashClean();
		} else {
			((MainAc)MainAc.mActivity).changeTab(2);
		}
	}
	/**
	 * Used by both row layouts: footer rows set only tv_see, package rows set the other fields.
	 */
	static final class ViewHolder {
		RelativeLayout item_meal_header_rl;
		ImageView item_meal_weidao;
		ImageView item_meal_img;
		TextView item_meal_title;
		TextView item_meal_time;
		TextView item_meal_detail;
		LinearLayout item_meal_content;
		TextView tv_see;
	}
	
	
	/**
	 * Each enter method opens its screen only when MyApplication.city_id is not -1; otherwise the
	 * tap does nothing.
	 */
	public void enterFlashClean(){
		if (MyApplication.city_id != -1) {
			BookFastAc.goToPage(mContext);
		}
	}
	public void enterTmpClean(){
		if (MyApplication.city_id != -1) {
			BookTempAc.goToPage(mContext);
		}
	}
	public void enterMoonAc(){
		if (MyApplication.city_id != -1) {
			OrderMoonAc.goToPage(mContext);
		}
	}
	public void enterLongTimeAc(){
		if (MyApplication.city_id != -1) {
			OrderLongAc.goToPage(mContext);
		}
	}
	public void enterHomeStayAc(){
		if (MyApplication.city_id != -1) {
			OrderStayAc.goToPage(mContext);
		}
	}
	public void enterChildAc(){
		if (MyApplication.city_id != -1) {
			OrderChildAc.goToPage(mContext);
		}
	}
	public void enterOldAc(){
		if (MyApplication.city_id != -1) {
			OrderOldAc.goToPage(mContext);
		}
	}
}
