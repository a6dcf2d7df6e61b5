/*
 * A list adapter shows coupon entries, each a string-keyed map, using one of three row layouts per
 * position. A coupon_type of 3 gets the business layout and any other type gets the bound-coupon
 * layout; when state is true, the last entry becomes a footer row whose link opens
 * ExpiredCouponAc. Coupon rows show the amount, name, title, note, validity period and number,
 * highlight the row whose index equals select, and show a submit button when valid is "1". Tapping
 * submit stores the position both here and in CouponFragment.activity.select, redraws the list,
 * then opens a booking screen picked by worktype_id. A list that needs a footer must arrive
 * through notifyDataSetChanged(list, true), which appends the empty map the footer row is bound
 * to.
 */
package com.ixtato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtato.R;
import com.ixtato.activity.BookFastAc;
import com.ixtato.activity.BookTempAc;
import com.ixtato.activity.ExpiredCouponAc;
import com.ixtato.activity.OrderChildAc;
import com.ixtato.activity.OrderLongAc;
import com.ixtato.activity.OrderMoonAc;
import com.ixtato.activity.OrderOldAc;
import com.ixtato.activity.OrderStayAc;
import com.ixtato.fragment.CouponFragment;
import com.ixtato.utils.DateUtils;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class BindCouponAdapter2 extends BaseAdapter {

	/**
	 * The backing list. notifyDataSetChanged(list, isChange) replaces it with the caller's own
	 * list object, so the footer entry appended there also appears in the caller's list.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private Context context;

	private boolean isFromMe = false;

	/**
	 * Index of the highlighted coupon row. At -1 it matches no position, so nothing is highlighted
	 * until a submit button is tapped.
	 */
	public int select = -1;

	public String couponNo = "";

	/**
	 * The constructor appends nothing. When state is true, the caller must already have put the
	 * extra footer entry at the end of data, or the last real coupon is drawn as the footer.
	 */
	public BindCouponAdapter2(Context context,
			ArrayList<HashMap<String, Object>> data, boolean isFromMe,
			boolean state) {
		this.context = context;
		this.data = data;
		this.isFromMe = isFromMe;
		this.state = state;
	}

	/**
	 * When true, the last position is drawn as the footer whatever its map holds. It must agree
	 * with whether data really ends in a footer entry.
	 */
	public boolean state = false;

	/**
	 * If this is called twice with isChange true on the same list, a second empty map is appended.
	 * Only the last one becomes the footer, and the earlier one goes through the coupon_type
	 * parsing in getItemViewType.
	 */
	public void notifyDataSetChanged(
			ArrayList<HashMap<String, Object>> mlist, boolean isChange) {
		// an empty entry is appended to serve as the footer row
		if (isChange) {
			HashMap<String, Object> obj = new HashMap<String, Object>();
			mlist.add(obj);
		}

		this.data = mlist;
		this.state = isChange;
		// Tells the attached list to query getCount and getView again. It must run after both data
		// and state are updated, so that rows are rebuilt against the new pair.
		super.notifyDataSetChanged();
	}

	
	
	
	@Override
	public int getCount() {
		// This count includes the footer entry when state is true. For example, 5 coupons plus the
		// footer gives 6.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list changes.
		return position;
	}

	/**
	 * The three view-type values, 0 to 2, must stay below getViewTypeCount(), which is 3, because
	 * the list keeps one recycled-view pool per type.
	 */
	private static final int BUSNISS_COUPON = 0;

	private static final int BIND_COUPON = 1;

	private static final int BIND_COUPON_BOTTOM = 2;

	@Override
	public int getItemViewType(int position) {
		// The footer test comes first so that the empty footer map is never parsed for
		// coupon_type. Example: with 6 entries and state true, position 5 gives BIND_COUPON_BOTTOM
		// and positions 0 to 4 are parsed.
		if (data.size() - 1 == position && state) {
			return BIND_COUPON_BOTTOM;
		} else {
			
			String type=Tools.formatString(data.get(position).get("coupon_type"));
			// parseInt throws NumberFormatException on a non-numeric string, so every non-footer
			// entry needs a numeric coupon_type.
			int coupon_type=Integer.parseInt(type);
			if(coupon_type==3){
				return BUSNISS_COUPON;
			}else{
				return BIND_COUPON;
			}
		}

	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list hands each helper a convertView of the same type only, so the ViewHolder read
		// back from the tag always matches the layout that helper inflates.
		int type = getItemViewType(position);
		switch (type) {
		case BUSNISS_COUPON:
			convertView=busnissCoupon(convertView, position);
		  	break;
		case BIND_COUPON:
			convertView = bindCoupon(convertView, position);
			break;
		case BIND_COUPON_BOTTOM:
			convertView = bindCouponButtom(convertView, position);
			break;
		default:
			break;
		}

		return convertView;
	}

	
	
	/**
	 * Binds a business coupon row, inflating item_busniss_coupon1 only when no recycled view is
	 * given. All views are set again on every call because a recycled row still shows whatever the
	 * previous position put in it.
	 */
	private View busnissCoupon(View convertView, int position) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_busniss_coupon1, null);
			viewHolder = new ViewHolder();

			viewHolder.item_coupon_price = (TextView) convertView
					.findViewById(R.id.item_coupon_price);
			viewHolder.item_coupon_name = (TextView) convertView
					.findViewById(R.id.item_coupon_name);
			viewHolder.item_coupon_count = (TextView) convertView
					.findViewById(R.id.item_coupon_count);
			viewHolder.item_coupon_submit = (TextView) convertView
					.findViewById(R.id.item_coupon_submit);
			viewHolder.item_coupon_time = (TextView) convertView
					.findViewById(R.id.item_coupon_time);
			viewHolder.item_coupon_content = (TextView) convertView
					.findViewById(R.id.item_coupon_content);
			viewHolder.item_coupon_content1 = (TextView) convertView
					.findViewById(R.id.item_coupon_content1);
			viewHolder.item_coupon_num = (TextView) convertView
					.findViewById(R.id.item_coupon_num);
			viewHolder.item_coupon_arrow = (ImageView) convertView
					.findViewById(R.id.item_coupon_arrow);
			viewHolder.item_coupon_more = (ImageView) convertView
					.findViewById(R.id.item_coupon_more);
			viewHolder.item_coupon_ll = (LinearLayout) convertView
					.findViewById(R.id.item_coupon_ll);
			viewHolder.rl_coupon_bg1 = (LinearLayout) convertView
					.findViewById(R.id.rl_coupon_bg1);

			viewHolder.rl_coupon_bg2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_coupon_bg2);
			viewHolder.rl_coupon_bg3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_coupon_bg3);
			viewHolder.item_coupon_rl = (RelativeLayout) convertView
					.findViewById(R.id.item_coupon_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final HashMap<String, Object> item = data.get(position);
		viewHolder.item_coupon_price.setText(Tools.formatString(item
				.get("amount")));
		viewHolder.item_coupon_name.setText(Tools.formatString(item
				.get("name")));
		viewHolder.item_coupon_count.setText(Tools.formatString(item
				.get("title")));

		String note = Tools.formatString(item.get("note"));
		if (TextUtils.isEmpty(note)) {
			viewHolder.item_coupon_rl.setVisibility(View.GONE);
			viewHolder.item_coupon_content1.setVisibility(View.GONE);
		} else {
			 // The first note layout depends on length. A note of 1 to 40 characters appears in
			 // full in item_coupon_content1. Example: a 41-character note goes to
			 // item_coupon_content with "..." appended, and the expandable item_coupon_rl is
			 // shown.
			 if (note.length() > 0 && note.length() <= 40){
				viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
				viewHolder.item_coupon_content1.setText("备注:" + note);
				viewHolder.item_coupon_rl.setVisibility(View.GONE);
			} else if (note.length() > 40) {
				viewHolder.item_coupon_content.setText("备注:" + note + "...");
				viewHolder.item_coupon_rl.setVisibility(View.VISIBLE);
				viewHolder.item_coupon_content1.setVisibility(View.GONE);
			}
		}
			// This step overrides the visibility chosen above. Only an entry whose isChange is "1"
			// keeps the collapsed layout for notes over 40 characters. Any other value, including
			// a missing key or the 2 written by the more button, shows any non-empty note in
			// item_coupon_content1 and hides item_coupon_rl.
			String isChange = Tools.formatString(item.get("isChange"));
			if ("1".equals(isChange)) {
				if (TextUtils.isEmpty(note)) {
					viewHolder.item_coupon_rl.setVisibility(View.GONE);
					viewHolder.item_coupon_content1.setVisibility(View.GONE);
				} else {
					 if (note.length() > 0 && note.length() <= 40){
							viewHolder.item_coupon_rl.setVisibility(View.GONE);
							viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
						} else if (note.length() > 40) {
							viewHolder.item_coupon_rl.setVisibility(View.VISIBLE);
							viewHolder.item_coupon_content1.setVisibility(View.GONE);
						}
				}
			} else {
				if (TextUtils.isEmpty(note)) {
					viewHolder.item_coupon_rl.setVisibility(View.GONE);
					viewHolder.item_coupon_content1.setVisibility(View.GONE);
				} else {
					viewHolder.item_coupon_rl.setVisibility(View.GONE);
					viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
				}
			}

			// Both texts are written after the visibility choice. item_coupon_content therefore
			// ends up with the note without the "..." set earlier in this method.
			viewHolder.item_coupon_content1.setText("备注:" + note);
			viewHolder.item_coupon_content.setText("备注:" + note);

			// The views are captured as finals for the listener. The expanded state is written
			// into the item map, not the holder, because the holder's views get reused for other
			// positions.
			final TextView content1 = viewHolder.item_coupon_content1;
			final RelativeLayout rl = viewHolder.item_coupon_rl;
			viewHolder.item_coupon_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					content1.setVisibility(View.VISIBLE);
					rl.setVisibility(View.GONE);
					// Any isChange value other than "1" makes later binds of this entry show the
					// full note in content1.
					item.put("isChange", 2);
				}
			});

		// coupon_start and coupon_limit are cast to String, so a value of any other type throws
		// ClassCastException. Both ends are formatted by DateUtils and joined with "--".
		viewHolder.item_coupon_time
				.setText(DateUtils.longToDateNoSecond1((String) item
						.get("coupon_start"))
						+ "--"
						+ DateUtils.longToDateNoSecond1((String) item
								.get("coupon_limit")));
		viewHolder.item_coupon_num.setText(Tools.formatString(item
				.get("coupon_no")));

		// Exactly one position can match select. Every other row is reset to the normal
		// backgrounds so that recycled rows lose a stale highlight.
		if (select == position) {
			viewHolder.rl_coupon_bg1
					.setBackgroundResource(R.drawable.item_coupon_select_bg1);
			viewHolder.rl_coupon_bg2
					.setBackgroundResource(R.drawable.item_coupon_select_bg2);
			viewHolder.rl_coupon_bg3
					.setBackgroundResource(R.drawable.item_coupon_select_bg3);
		} else {
			viewHolder.rl_coupon_bg1
					.setBackgroundResource(R.drawable.item_coupon_bg1);
			viewHolder.rl_coupon_bg2
					.setBackgroundResource(R.drawable.item_coupon_bg2);
			viewHolder.rl_coupon_bg3
					.setBackgroundResource(R.drawable.item_coupon_bg3);
		}

		// Only valid equal to "1" shows the submit button. Any other value, or a missing one,
		// hides it.
		String valid = Tools.formatString(item.get("valid"));
		if ("1".equals(valid)) {
			viewHolder.item_coupon_submit.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_coupon_submit.setVisibility(View.GONE);
		}

		viewHolder.item_coupon_submit
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The position goes both into this adapter and into the static
						// CouponFragment.activity, which must be non-null when the button is
						// tapped. The list is redrawn so the highlight moves before the booking
						// screen opens.
						select = position;
						CouponFragment.activity.select = position;
						notifyDataSetChanged();
						int coupon_type = Integer.valueOf(Tools
								.formatString(item.get("coupon_type")));
						// Integer.valueOf throws NumberFormatException if worktype_id is not
						// numeric, and then no page is opened.
						int worktype_id = Integer.valueOf(Tools
								.formatString(item.get("worktype_id")));
						enterIntoBookPage(worktype_id);
					}

				});

		
		return convertView;
		
	}
	
	
	/**
	 * Maps worktype_id to a booking screen: 1, 2, 3, 4 and 6 each go to their own order screen,
	 * and 9 goes to BookFastAc. Every other value, such as 5, 7 or 0, goes to BookTempAc, the same
	 * as 8.
	 */
	private void enterIntoBookPage(int worktype_id) {
		if (worktype_id == 1) {
			OrderMoonAc.goToPage(context);
		} else if (worktype_id == 2) {
			OrderLongAc.goToPage(context);
		} else if (worktype_id == 3) {
			OrderStayAc.goToPage(context);
		} else if (worktype_id == 4) {
			OrderChildAc.goToPage(context);
		} else if (worktype_id == 6) {
			OrderOldAc.goToPage(context);
		} else if (worktype_id == 8) {
			BookTempAc.goToPage(context);
		} else if(worktype_id==9){
			BookFastAc.goToPage(context);
		}else {
			BookTempAc.goToPage(context);
		}
	}

	
	
	
	/**
	 * Binds a bound-coupon row from item_bind_coupon1 with the same field, note, highlight and
	 * submit logic as busnissCoupon. The difference is that item_coupon_content is not rewritten
	 * at the end, so a long note keeps the "..." suffix there.
	 */
	private View bindCoupon(View convertView, int position) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bind_coupon1, null);
			viewHolder = new ViewHolder();

			viewHolder.item_coupon_price = (TextView) convertView
					.findViewById(R.id.item_coupon_price);
			viewHolder.item_coupon_name = (TextView) convertView
					.findViewById(R.id.item_coupon_name);
			viewHolder.item_coupon_count = (TextView) convertView
					.findViewById(R.id.item_coupon_count);
			viewHolder.item_coupon_submit = (TextView) convertView
					.findViewById(R.id.item_coupon_submit);
			viewHolder.item_coupon_time = (TextView) convertView
					.findViewById(R.id.item_coupon_time);
			viewHolder.item_coupon_content = (TextView) convertView
					.findViewById(R.id.item_coupon_content);
			viewHolder.item_coupon_content1 = (TextView) convertView
					.findViewById(R.id.item_coupon_content1);
			viewHolder.item_coupon_num = (TextView) convertView
					.findViewById(R.id.item_coupon_num);
			viewHolder.item_coupon_arrow = (ImageView) convertView
					.findViewById(R.id.item_coupon_arrow);
			viewHolder.item_coupon_more = (ImageView) convertView
					.findViewById(R.id.item_coupon_more);
			viewHolder.item_coupon_ll = (LinearLayout) convertView
					.findViewById(R.id.item_coupon_ll);
			viewHolder.rl_coupon_bg1 = (LinearLayout) convertView
					.findViewById(R.id.rl_coupon_bg1);

			viewHolder.rl_coupon_bg2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_coupon_bg2);
			viewHolder.rl_coupon_bg3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_coupon_bg3);
			viewHolder.item_coupon_rl = (RelativeLayout) convertView
					.findViewById(R.id.item_coupon_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, Object> item = data.get(position);
		viewHolder.item_coupon_price.setText(Tools.formatString(item
				.get("amount")));
		viewHolder.item_coupon_name.setText(Tools.formatString(item
				.get("name")));
		viewHolder.item_coupon_count.setText(Tools.formatString(item
				.get("title")));

		String note = Tools.formatString(item.get("note"));
		if (TextUtils.isEmpty(note)) {
			viewHolder.item_coupon_rl.setVisibility(View.GONE);
			viewHolder.item_coupon_content1.setVisibility(View.GONE);
		} else {
			 if (note.length() > 0 && note.length() <= 40){
				viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
				viewHolder.item_coupon_content1.setText("备注:" + note);
				viewHolder.item_coupon_rl.setVisibility(View.GONE);
			} else if (note.length() > 40) {
				viewHolder.item_coupon_content.setText("备注:" + note + "...");
				viewHolder.item_coupon_rl.setVisibility(View.VISIBLE);
				viewHolder.item_coupon_content1.setVisibility(View.GONE);
			}
		}
			String isChange = Tools.formatString(item.get("isChange"));
			if ("1".equals(isChange)) {
				if (TextUtils.isEmpty(note)) {
					viewHolder.item_coupon_rl.setVisibility(View.GONE);
					viewHolder.item_coupon_content1.setVisibility(View.GONE);
				} else {
					 if (note.length() > 0 && note.length() <= 40){
							viewHolder.item_coupon_rl.setVisibility(View.GONE);
							viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
						} else if (note.length() > 40) {
							viewHolder.item_coupon_rl.setVisibility(View.VISIBLE);
							viewHolder.item_coupon_content1.setVisibility(View.GONE);
						}
				}
			} else {
				if (TextUtils.isEmpty(note)) {
					viewHolder.item_coupon_rl.setVisibility(View.GONE);
					viewHolder.item_coupon_content1.setVisibility(View.GONE);
				} else {
					viewHolder.item_coupon_rl.setVisibility(View.GONE);
					viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
				}
			}

			// Only content1 is rewritten here, so the collapsed view keeps the truncation marker
			// set above.
			viewHolder.item_coupon_content1.setText("备注:" + note);

			final TextView content1 = viewHolder.item_coupon_content1;
			final RelativeLayout rl = viewHolder.item_coupon_rl;
			viewHolder.item_coupon_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					content1.setVisibility(View.VISIBLE);
					rl.setVisibility(View.GONE);
					item.put("isChange", 2);
				}
			});

		viewHolder.item_coupon_time
				.setText(DateUtils.longToDateNoSecond1((String) item
						.get("coupon_start"))
						+ "--"
						+ DateUtils.longToDateNoSecond1((String) item
								.get("coupon_limit")));
		viewHolder.item_coupon_num.setText(Tools.formatString(item
				.get("coupon_no")));

		if (select == position) {
			viewHolder.rl_coupon_bg1
					.setBackgroundResource(R.drawable.item_coupon_select_bg1);
			viewHolder.rl_coupon_bg2
					.setBackgroundResource(R.drawable.item_coupon_select_bg2);
			viewHolder.rl_coupon_bg3
					.setBackgroundResource(R.drawable.item_coupon_select_bg3);
		} else {
			viewHolder.rl_coupon_bg1
					.setBackgroundResource(R.drawable.item_coupon_bg1);
			viewHolder.rl_coupon_bg2
					.setBackgroundResource(R.drawable.item_coupon_bg2);
			viewHolder.rl_coupon_bg3
					.setBackgroundResource(R.drawable.item_coupon_bg3);
		}

		String valid = Tools.formatString(item.get("valid"));
		if ("1".equals(valid)) {
			viewHolder.item_coupon_submit.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_coupon_submit.setVisibility(View.GONE);
		}

		viewHolder.item_coupon_submit
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						select = position;
						CouponFragment.activity.select = position;
						notifyDataSetChanged();
						int coupon_type = Integer.valueOf(Tools
								.formatString(item.get("coupon_type")));
						int worktype_id = Integer.valueOf(Tools
								.formatString(item.get("worktype_id")));
						enterIntoBookPage(worktype_id);
					}

				});

		
		return convertView;
	}

	/**
	 * Binds the footer row. The position argument is not read, because the row's content does not
	 * depend on it.
	 */
	private View bindCouponButtom(View convertView, int position) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bind_coupon_buttom, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
			// setFlags replaces all the paint flags with only the underline. It runs only on
			// inflation, so recycled footer views keep it.
			viewHolder.tv_see.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// The click listener is set on every bind and starts ExpiredCouponAc from the adapter's
		// context.
		viewHolder.tv_see.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,ExpiredCouponAc.class));
			}
		});
		
		

		return convertView;
	}

	/**
	 * One holder type serves all three layouts. Coupon rows fill every field except tv_see, and
	 * the footer fills only tv_see.
	 */
	class ViewHolder {
		TextView item_coupon_price;
		TextView item_coupon_num;
		TextView item_coupon_name;
		TextView item_coupon_count;
		TextView item_coupon_submit;
		TextView item_coupon_time;
		TextView item_coupon_content;
		TextView item_coupon_content1;
		ImageView item_coupon_arrow;
		ImageView item_coupon_more;
		LinearLayout item_coupon_ll;
		RelativeLayout item_coupon_rl;
		LinearLayout rl_coupon_bg1;
		RelativeLayout rl_coupon_bg2;
		RelativeLayout rl_coupon_bg3;

		TextView tv_see;
	}
}
