/*
 * Lists a user's invalid meal packages. Each row shows an icon chosen from selltype and
 * package_type, the name and time, a status stamp, and the package's content items, which are
 * rebuilt as child views on every bind. Clicking the header opens the package's detail screen for
 * a result, and clicking a content item routes through enterAc to the booking screen for its work
 * type. The per-item state flag records whether a long content list is collapsed; the expand and
 * collapse images flip it and call notifyDataSetChanged so that getView rebuilds the row.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.ixtato.bean.InvalidMeal;

import java.util.ArrayList;
import java.util.List;

public class InvalidMealAdapter extends BaseAdapter {
	private List<InvalidMeal> list = new ArrayList<InvalidMeal>();
	private Context mContext;

	/**
	 * mContext must be an InvalidMealActivity, because the header click casts it to start the
	 * detail screen for a result; the list is stored as passed in.
	 */
	public InvalidMealAdapter(Context mContext, List<InvalidMeal> list) {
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
		return 0;
	}

	/**
	 * Reassigned at the start of each getView call to the holder of the row being bound.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates item_invalid_meal and keeps its views in a holder stored in the tag;
		// a recycled row fetches that holder instead.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_invalid_meal, null);
			viewHolder.item_meal_header_rl = (RelativeLayout) convertView
					.findViewById(R.id.item_meal_header_rl);
			viewHolder.item_meal_weidao = (ImageView) convertView
					.findViewById(R.id.item_meal_weidao);
			viewHolder.item_meal_img = (ImageView) convertView
					.findViewById(R.id.item_meal_img);

			viewHolder.item_meal_title = (TextView) convertView
					.findViewById(R.id.item_meal_title);
			viewHolder.item_meal_time = (TextView) convertView
					.findViewById(R.id.item_meal_time);
			viewHolder.item_meal_detail = (TextView) convertView
					.findViewById(R.id.item_meal_detail);
			viewHolder.item_meal_content = (LinearLayout) convertView
					.findViewById(R.id.item_meal_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 根据销售类型和套餐类型选择图标
		if ("2".equals(list.get(position).selltype)) {
			// selltype "2" gets this icon whatever package_type is. selltype "1" with package_type
			// "2" gets the weidian icon, and every other combination, nulls included, falls back
			// to the onlion icon.
			viewHolder.item_meal_img
					.setImageResource(R.drawable.icon_gray_outlion);
		} else if ("1".equals(list.get(position).selltype)
				&& "1".equals(list.get(position).package_type)) {
			viewHolder.item_meal_img
					.setImageResource(R.drawable.icon_gray_onlion);
		} else if ("1".equals(list.get(position).selltype)
				&& "2".equals(list.get(position).package_type)) {
			viewHolder.item_meal_img
					.setImageResource(R.drawable.icon_gray_weidian);
		} else {
			viewHolder.item_meal_img
					.setImageResource(R.drawable.icon_gray_onlion);
		}

		viewHolder.item_meal_title.setText(list.get(position).name);
		viewHolder.item_meal_time.setText(list.get(position).time);

		// The id is copied into a final local so the listener opens this row's package. The detail
		// screen's result comes back to the activity under request code 1002.
		final int packageId = list.get(position).id;
		viewHolder.item_meal_header_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent meal_intent = new Intent(mContext,
						ConsumeDetailActivity.class);
				meal_intent.putExtra("package_id", packageId);
				((InvalidMealActivity) mContext).startActivityForResult(
						meal_intent, 1002);
			}
		});

		// Statuses 4, 5, 6 and 7 each get their own stamp image; any other status hides the stamp,
		// which a recycled row may still show.
		if (list.get(position).status == 4 || list.get(position).status == 6
				|| list.get(position).status == 5
				|| list.get(position).status == 7) { // 已用完、已退款、退款中、已过期
			viewHolder.item_meal_weidao.setVisibility(View.VISIBLE);
			if (list.get(position).status == 4) { // 已用完
				viewHolder.item_meal_weidao
						.setImageResource(R.drawable.icon_yongwan);
			} else if (list.get(position).status == 6) { // 已退款
				viewHolder.item_meal_weidao
						.setImageResource(R.drawable.icon_yituikuan);
			} else if (list.get(position).status == 5) { // 退款中
				viewHolder.item_meal_weidao
						.setImageResource(R.drawable.icon_tuikuanzhong);
			} else if (list.get(position).status == 7) { // 已过期
				viewHolder.item_meal_weidao
						.setImageResource(R.drawable.icon_yiguoqi);
			}
		} else {
			viewHolder.item_meal_weidao.setVisibility(View.GONE);
		}

		// A used-up package (status 4) or one with no content items shows an empty content block
		// and the item_invalid_meal header background. content must be non-null here, since size()
		// is called on it.
		if (list.get(position).status == 4
				|| list.get(position).content.size() == 0) { // 已用完或没有内容
			viewHolder.item_meal_content.removeAllViews();
			viewHolder.item_meal_header_rl
					.setBackgroundResource(R.drawable.item_invalid_meal);
		} else {
			int size = list.get(position).content.size();
			// The container is cleared before rebuilding because a recycled row still holds the
			// previous item's child views.
			viewHolder.item_meal_content.removeAllViews();
			// One or two items are all shown, with a divider between neighbours and the small
			// bottom image, and no toggle; e.g. two items give row, line, row, bottom.
			if (size <= 2) {
				for (int i = 0; i < size; i++) {
					View contentView = LayoutInflater.from(mContext).inflate(
							R.layout.item_meal_content, null);
					LinearLayout item_meal_content_ll = (LinearLayout) contentView
							.findViewById(R.id.item_meal_content_ll);
					TextView item_meal_content_name = (TextView) contentView
							.findViewById(R.id.item_meal_content_name);
					TextView item_meal_content_num = (TextView) contentView
							.findViewById(R.id.item_meal_content_num);
					item_meal_content_name
							.setText(list.get(position).content.get(i).name);
					item_meal_content_num
							.setText(list.get(position).content.get(i).num);
					final int pos = i;
					item_meal_content_ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// worktype_id is parsed on each click, so a value Integer.parseInt
							// cannot read throws NumberFormatException.
							enterAc(Integer.parseInt(list.get(position).content
									.get(pos).worktype_id));
						}
					});
					viewHolder.item_meal_content.addView(contentView);
					if (i != size - 1) {
						ImageView iv = new ImageView(mContext);
						iv.setBackgroundResource(R.drawable.item_meal_line);
						viewHolder.item_meal_content.addView(iv);
					}
				}
				ImageView iv = new ImageView(mContext);
				iv.setBackgroundResource(R.drawable.item_meal_bottom_small);
				viewHolder.item_meal_content.addView(iv);
			} else if (list.get(position).state) { // 收起状态，只显示前两项
				// With three or more items and state true, only items 0 and 1 are shown, joined by
				// one divider, followed by an expand image that sets state false and rebinds; e.g.
				// five items show just two rows here.
				for (int i = 0; i < 2; i++) {
					View contentView = LayoutInflater.from(mContext).inflate(
							R.layout.item_meal_content, null);
					LinearLayout item_meal_content_ll = (LinearLayout) contentView
							.findViewById(R.id.item_meal_content_ll);
					TextView item_meal_content_name = (TextView) contentView
							.findViewById(R.id.item_meal_content_name);
					TextView item_meal_content_num = (TextView) contentView
							.findViewById(R.id.item_meal_content_num);
					item_meal_content_name
							.setText(list.get(position).content.get(i).name);
					item_meal_content_num
							.setText(list.get(position).content.get(i).num);
					final int pos = i;
					item_meal_content_ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							enterAc(Integer.parseInt(list.get(position).content
									.get(pos).worktype_id));
						}
					});
					viewHolder.item_meal_content.addView(contentView);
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
						list.get(position).state = false;
						notifyDataSetChanged();
					}
				});
				viewHolder.item_meal_content.addView(iv);
			} else {
				// With state false all items are shown, divided as in the short case, followed by
				// a collapse image that sets state true; e.g. five items give five rows and four
				// dividers.
				for (int i = 0; i < size; i++) {
					View contentView = LayoutInflater.from(mContext).inflate(
							R.layout.item_meal_content, null);
					LinearLayout item_meal_content_ll = (LinearLayout) contentView
							.findViewById(R.id.item_meal_content_ll);
					TextView item_meal_content_name = (TextView) contentView
							.findViewById(R.id.item_meal_content_name);
					TextView item_meal_content_num = (TextView) contentView
							.findViewById(R.id.item_meal_content_num);
					item_meal_content_name
							.setText(list.get(position).content.get(i).name);
					item_meal_content_num
							.setText(list.get(position).content.get(i).num);
					final int pos = i;
					item_meal_content_ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							enterAc(Integer.parseInt(list.get(position).content
									.get(pos).worktype_id));
						}
					});
					viewHolder.item_meal_content.addView(contentView);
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
						list.get(position).state = true;
						notifyDataSetChanged();
					}
				});
				viewHolder.item_meal_content.addView(iv);
			}
		}

		return convertView;
	}

	/**
	 * Maps work type ids to booking screens: 1, 2, 3, 4, 6, 8 and 9 each have a screen. Any other
	 * id, such as 5 or 7, switches the activity held in MainAc.mActivity to tab 2, and that
	 * activity must be a MainAc for the cast to succeed.
	 */
	private void enterAc(int worktype_id) {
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
		} else { // 其他类型切换到主界面标签页
			((MainAc) MainAc.mActivity).changeTab(2);
		}
	}

	/**
	 * Like the other enter methods, this does nothing while MyApplication.city_id is -1, so a
	 * content item click then has no effect.
	 */
	public void enterFlashClean() {
		if (MyApplication.city_id != -1) {
			BookFastAc.goToPage(mContext);
		}
	}

	public void enterTmpClean() {
		if (MyApplication.city_id != -1) {
			BookTempAc.goToPage(mContext);
		}
	}

	public void enterMoonAc() {
		if (MyApplication.city_id == -1) {
			// 没有城市信息，不能进入此界面
			return;
		}
		OrderMoonAc.goToPage(mContext);
	}

	public void enterLongTimeAc() {
		if (MyApplication.city_id == -1) {
			// 没有城市信息，不能进入此界面
			return;
		}
		OrderLongAc.goToPage(mContext);
	}

	public void enterHomeStayAc() {
		if (MyApplication.city_id == -1) {
			// 没有城市信息，不能进入此界面
			return;
		}
		OrderStayAc.goToPage(mContext);
	}

	public void enterChildAc() {
		if (MyApplication.city_id == -1) {
			// 没有城市信息，不能进入此界面
			return;
		}
		OrderChildAc.goToPage(mContext);
	}

	public void enterOldAc() {
		if (MyApplication.city_id == -1) {
			// 没有城市信息，不能进入此界面
			return;
		}
		OrderOldAc.goToPage(mContext);
	}

	/**
	 * Static nested holder, so it keeps no reference to the adapter instance.
	 */
	static final class ViewHolder {
		RelativeLayout item_meal_header_rl;
		ImageView item_meal_img;
		ImageView item_meal_weidao;
		TextView item_meal_title;
		TextView item_meal_time;
		TextView item_meal_detail;
		LinearLayout item_meal_content;
	}

}
