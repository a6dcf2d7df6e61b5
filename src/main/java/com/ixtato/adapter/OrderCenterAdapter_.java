/*
 * Adapts a list of order records, each a string-keyed map, into rows of an order-center list,
 * treating the map at position 0 as a header row and every other map as an order. getView inflates
 * or reuses a row, then showViewContent picks an icon and one of three renderers from the numeric
 * "worktype_id", and each renderer sets texts and visibilities from the "status" code. Because
 * rows are recycled, each renderer resets the visibility of the views it uses so earlier rows
 * leave no trace. Button clicks either go to the caller's Handler as a message or open the comment
 * page directly.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.CommentAyiAc_;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderCenterAdapter_ extends BaseAdapter {
	Context context;
	Handler mHandler;
	/**
	 * Shared by every method and replaced only through the notifyDataSetChanged overload; index 0
	 * must hold the header's fields, not an order.
	 */
	private ArrayList<HashMap<String,Object>> data;
	/**
	 * Status codes compared against the parsed "status" value in showViewFast's two switches and
	 * showViewLong; showViewOthers tests the literal 3 instead.
	 */
	public final static int STATUS_WAITPAY=0;
	public final static int STATUS_WAITMATCH=1;
	public final static int STATUS_WAITSERVICE=2;
	public final static int STATUS_BEGIN=3;
	public final static int STATUS_COMPLETE=4;
	public final static int STATUS_CLOSE=5;
	
	
	public OrderCenterAdapter_(ArrayList<HashMap<String, Object>> data,
			Context context, Handler mHandler) {
		super();
		this.context = context;
		this.data = data;
		this.mHandler = mHandler;
	}

	/**
	 * Swaps in a new list reference before the base notify, so getCount and getView read the new
	 * data on the next layout pass.
	 */
	public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> data) {
		this.data=data;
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
		// The row id is just the position, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Position 0 is inflated fresh on every call and never reuses convertView, so header
		// content is always rebuilt.
		if (position==0) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_order_center_top, null);
			showTopView(convertView,position);
		}else {
			// the header view is tagged "top" and cannot be reused for a normal item
			if (convertView == null || (position!=0 && "top".equals(convertView.getTag()))) {
				viewHolder = new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.item_order_center, null);
				initViewContent(viewHolder, convertView);

				// Sizes scale from a 750-unit design width: with screenWidth 1080 the icon is
				// 1080*58/750 = 83 px square after integer division, and the helper photo is
				// 1080*102/750 = 146 px square.
				LayoutParams p_icon=viewHolder.iv_item_center_icon.getLayoutParams();
				p_icon.width=MyApplication.screenWidth*58/750;
				p_icon.height=p_icon.width;
				
				LayoutParams p_ayi=viewHolder.iv_item_center_ayi_default.getLayoutParams();
				p_ayi.width=MyApplication.screenWidth*102/750;
				p_ayi.height=p_ayi.width;
				
				// The holder replaces any tag, which is what lets the "top" check above
				// distinguish header views from order rows.
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// Runs for both fresh and reused rows, so every field it touches must be set on each
			// call rather than relying on inflated defaults.
			showViewContent(viewHolder, position, convertView);
		}

		return convertView;

	}

	private void showTopView(View convertView, final int position) {
		LinearLayout ll_order_center_top = (LinearLayout) convertView.findViewById(R.id.ll_order_center_top);
		TextView tv_order_center_top_left = (TextView) convertView.findViewById(R.id.tv_order_center_top_left);
		TextView tv_order_center_top_save = (TextView) convertView.findViewById(R.id.tv_order_center_top_save);
		TextView tv_order_center_top_job_num = (TextView) convertView.findViewById(R.id.tv_order_center_top_job_num);

		// The header keeps a 750:154 ratio; with screenWidth 1080 its height is 1080*154/750 = 221
		// px, and the left text gets width 231 and height 231*154/161 = 220.
		LayoutParams p_ll=ll_order_center_top.getLayoutParams();
		p_ll.width=MyApplication.screenWidth;
		p_ll.height=p_ll.width*154/750;

		LayoutParams p_tv=tv_order_center_top_left.getLayoutParams();
		p_tv.width=MyApplication.screenWidth*161/750;
		p_tv.height=p_tv.width*154/161;

		HashMap<String,Object> map=data.get(position);
		// Both values come from the header map and are formatted by Tools.formatString before
		// being inserted into resource templates.
		String economy_minute=Tools.formatString(map.get("economy_minute"));
		String get_a_job_count=Tools.formatString(map.get("get_a_job_count"));

		String string=String.format(context.getResources().getString(R.string.order_center_top_save), economy_minute);
		SpannableString spannableString = new SpannableString(string);
		// The styled span covers the first occurrence of the value in the formatted text; if the
		// template's own wording contained the same characters earlier, the span would land there
		// instead.
		int index =string.indexOf(economy_minute);
		spannableString.setSpan(new TextAppearanceSpan(context, R.style.center_top), index, index+economy_minute.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_order_center_top_save.setText(spannableString);

		string=String.format(context.getResources().getString(R.string.order_center_top_job_num), get_a_job_count);
		spannableString = new SpannableString(string);
		index =string.indexOf(get_a_job_count);
		spannableString.setSpan(new TextAppearanceSpan(context, R.style.center_top), index, index+get_a_job_count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_order_center_top_job_num.setText(spannableString);

		// Marks this view as a header so getView will not hand it to a ViewHolder cast when it is
		// recycled for another position.
		convertView.setTag("top");
	}

	/**
	 * Looks up every child view once per inflation; later binds reuse these references from the
	 * holder.
	 */
	private void initViewContent(final ViewHolder viewHolder, View convertView) {
		viewHolder.iv_item_center_icon = (ImageView) convertView.findViewById(R.id.iv_item_center_icon);
		viewHolder.tv_item_center_type = (TextView) convertView.findViewById(R.id.tv_item_center_type);
		viewHolder.tv_item_center_status = (TextView) convertView.findViewById(R.id.tv_item_center_status);
		viewHolder.tv_item_center_time_left = (TextView) convertView.findViewById(R.id.tv_item_center_time_left);
		viewHolder.tv_item_center_time = (TextView) convertView.findViewById(R.id.tv_item_center_time);
		viewHolder.tv_item_center_addr_left = (TextView) convertView.findViewById(R.id.tv_item_center_addr_left);
		viewHolder.tv_item_center_addr = (TextView) convertView.findViewById(R.id.tv_item_center_addr);
		viewHolder.iv_item_center_ayi_default = (ImageView) convertView.findViewById(R.id.iv_item_center_ayi_default);
		viewHolder.rl_item_center_btns = (RelativeLayout) convertView.findViewById(R.id.rl_item_center_btns);
		viewHolder.ll_item_center_begin_time = (LinearLayout) convertView.findViewById(R.id.ll_item_center_begin_time);
		viewHolder.ll_item_center_price = (LinearLayout) convertView.findViewById(R.id.ll_item_center_price);
		viewHolder.btn_item_center = (Button) convertView.findViewById(R.id.btn_item_center);
		viewHolder.tv_item_pick_up = (TextView) convertView.findViewById(R.id.tv_item_pick_up);
		viewHolder.tv_item_center_begin_time = (TextView) convertView.findViewById(R.id.tv_item_center_begin_time);
		viewHolder.tv_item_center_price = (TextView) convertView.findViewById(R.id.tv_item_center_price);
	}

	/**
	 * Rows whose map lacks "worktype_id" are left exactly as the recycled view had them. The id
	 * must be a numeric string, otherwise parseInt throws and the row fails to render.
	 */
	private void showViewContent(final ViewHolder viewHolder, final int position, View convertView) {
		HashMap<String,Object> map=data.get(position);
		if (map.containsKey("worktype_id")) {
			int worktype=Integer.parseInt((String) map.get("worktype_id"));

			// Types 9, 8 and any unlisted value use the one-off layout, 1, 3, 4 and 6 the shared
			// long-term layout, and 2 its own layout; only the icon differs within a group.
			switch (worktype) {
			case 9:
				// 快速保洁
				viewHolder.iv_item_center_icon.setImageResource(R.drawable.fast_clean_icon);
				showViewFast(map,viewHolder,position,convertView);
				break;

			case 8:
				viewHolder.iv_item_center_icon.setImageResource(R.drawable.icon_order_center_fast_);
				showViewFast(map,viewHolder,position,convertView);
				break;

			case 4:
				viewHolder.iv_item_center_icon.setImageResource(R.drawable.icon_order_center_child_);
				showViewOthers(map,viewHolder,position,convertView);
				break;

			case 6:
				viewHolder.iv_item_center_icon.setImageResource(R.drawable.icon_order_center_old_);
				showViewOthers(map,viewHolder,position,convertView);
				break;

			case 3:
				viewHolder.iv_item_center_icon.setImageResource(R.drawable.icon_order_center_stay_);
				showViewOthers(map,viewHolder,position,convertView);
				break;

			case 1:
				viewHolder.iv_item_center_icon.setImageResource(R.drawable.icon_order_center_moon_);
				showViewOthers(map,viewHolder,position,convertView);
				break;

			case 2:
				viewHolder.iv_item_center_icon.setImageResource(R.drawable.icon_order_center_long_);
				showViewLong(map,viewHolder,position,convertView);
				break;

			default:
				viewHolder.iv_item_center_icon.setImageResource(R.drawable.icon_order_center_other_);
				showViewFast(map,viewHolder,position,convertView);
				break;
			}

			// Type and address are filled after the renderer, and cleared to empty when absent so
			// a recycled row does not show another order's values.
			if (map.containsKey("worktype_descr")) {
				viewHolder.tv_item_center_type.setText((String)map.get("worktype_descr"));
			}else {
				viewHolder.tv_item_center_type.setText("");
			}
			if (map.containsKey("service_addr")) {
				viewHolder.tv_item_center_addr.setText((String)map.get("service_addr"));
			}else {
				viewHolder.tv_item_center_addr.setText("");
			}
		}
	}

	/**
	 *一次性 
	 */
	private void showViewFast(final HashMap<String, Object> map, final ViewHolder viewHolder, final int position, View convertView) {
		viewHolder.tv_item_center_time_left.setText(context.getResources().getString(R.string.order_center_time_left_fast));
		// The button bar and price are made visible here because showViewOthers and showViewLong
		// hide them on rows this view may have been recycled from.
		viewHolder.rl_item_center_btns.setVisibility(View.VISIBLE);
		viewHolder.ll_item_center_price.setVisibility(View.VISIBLE);
		if (map.containsKey("service_time")) {
			viewHolder.tv_item_center_time.setText((String)map.get("service_time"));
		}else {
			viewHolder.tv_item_center_time.setText("");
		}
		if (map.containsKey("price")) {
			viewHolder.tv_item_center_price.setText(String.format(context.getResources().getString(R.string.order_center_item_price), (String)map.get("price")));
		}else {
			viewHolder.tv_item_center_price.setText("");
		}
		if (map.containsKey("status")&&map.containsKey("status_descr")) {

			// "status" must parse as an integer and is captured final so the click listener below
			// acts on the status at bind time.
			final int status=Integer.parseInt((String) map.get("status"));
			viewHolder.tv_item_center_status.setText((String) map.get("status_descr"));

			switch (status) {
			case STATUS_WAITPAY://待支付
				viewHolder.ll_item_center_begin_time.setVisibility(View.GONE);
				viewHolder.tv_item_pick_up.setVisibility(View.GONE);
				viewHolder.btn_item_center.setVisibility(View.VISIBLE);
				viewHolder.iv_item_center_ayi_default.setVisibility(View.GONE);
				viewHolder.btn_item_center.setText(context.getResources().getString(R.string.order_center_item_btn_pay));
				break;
			case STATUS_WAITMATCH://待阿姨接单
				viewHolder.ll_item_center_begin_time.setVisibility(View.GONE);
				viewHolder.tv_item_pick_up.setVisibility(View.VISIBLE);
				// A missing or empty "ayi_count" hides the pick-up line; otherwise the count is
				// formatted into the picking template.
				if (map.containsKey("ayi_count")) {
					String ayi_count=(String) map.get("ayi_count");
					if (Tools.isNull(ayi_count)) {
						viewHolder.tv_item_pick_up.setVisibility(View.GONE);
						MyLogger.e("there is something worong in item.get(HttpsUtils3.AYI_COUNT)");
					}else {
						String str=context.getResources().getString(R.string.order_center_item_picking, ayi_count);
						viewHolder.tv_item_pick_up.setText(str);
					}
				}else {
					viewHolder.tv_item_pick_up.setVisibility(View.GONE);
				}
				viewHolder.btn_item_center.setVisibility(View.VISIBLE);
				viewHolder.iv_item_center_ayi_default.setVisibility(View.GONE);
				viewHolder.btn_item_center.setText(context.getResources().getString(R.string.order_center_item_btn_detail));
				break;
			case STATUS_WAITSERVICE://待上门服务
				viewHolder.ll_item_center_begin_time.setVisibility(View.GONE);
				viewHolder.tv_item_pick_up.setVisibility(View.GONE);
				viewHolder.iv_item_center_ayi_default.setVisibility(View.VISIBLE);
				viewHolder.btn_item_center.setVisibility(View.GONE);

				// May hide the photo again after it was just made visible, when the order has no
				// helper or no avatar URL.
				setAyiPhoto(map, viewHolder, position, convertView);
				break;
			case STATUS_BEGIN://服务中
				viewHolder.ll_item_center_begin_time.setVisibility(View.VISIBLE);
				viewHolder.tv_item_pick_up.setVisibility(View.GONE);
				// Read without a containsKey check; a missing key passes null to setText.
				viewHolder.tv_item_center_begin_time.setText((String)map.get("ayi_begin_service_time"));
				viewHolder.iv_item_center_ayi_default.setVisibility(View.VISIBLE);
				viewHolder.btn_item_center.setVisibility(View.GONE);

				setAyiPhoto(map, viewHolder, position, convertView);
				break;
			case STATUS_COMPLETE://已完成 展示评价

				viewHolder.ll_item_center_begin_time.setVisibility(View.GONE);
				viewHolder.tv_item_pick_up.setVisibility(View.GONE);
				viewHolder.iv_item_center_ayi_default.setVisibility(View.VISIBLE);
				setAyiPhoto(map, viewHolder, position, convertView);
				// The comment button appears only when "is_review" equals "0"; any other value or
				// a missing key hides it.
				if (map.containsKey("is_review")) {
					String is_comment=(String) map.get("is_review");
					if ("0".equals(is_comment)) {
						viewHolder.btn_item_center.setVisibility(View.VISIBLE);
						viewHolder.btn_item_center.setText(context.getResources().getString(R.string.order_center_item_comm));

					}else {
						viewHolder.btn_item_center.setVisibility(View.GONE);
					}
				}else {
					viewHolder.btn_item_center.setVisibility(View.GONE);
				}
				break;
			case STATUS_CLOSE://已关闭
				viewHolder.ll_item_center_begin_time.setVisibility(View.GONE);
				viewHolder.tv_item_pick_up.setVisibility(View.GONE);
				viewHolder.iv_item_center_ayi_default.setVisibility(View.GONE);
				viewHolder.btn_item_center.setVisibility(View.GONE);
				break;

			// Unknown status codes only hide the button; other views keep whatever state the
			// recycled row had.
			default:
				viewHolder.btn_item_center.setVisibility(View.GONE);
				break;
			}

			// A new listener is set on every bind so a reused button never fires for its previous
			// row.
			viewHolder.btn_item_center.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each handled case sends what=1 with arg1 as the row position and arg2 as the
					// action: 0 for pay, 2 for a pending match, 3 for a completed order; other
					// statuses do nothing. dispatchMessage handles the message immediately on the
					// clicking thread instead of queueing it.
					switch (status) {
					case STATUS_WAITPAY://待支付
						Message mess1=new Message();
						mess1.what=1;
						mess1.arg1=position;
						mess1.arg2=0;
						mHandler.dispatchMessage(mess1);
						break;
					case STATUS_COMPLETE://已完成
						Message mess3=new Message();
						mess3.what=1;
						mess3.arg1=position;
						mess3.arg2=3;
						mHandler.dispatchMessage(mess3);
						break;
					case STATUS_WAITMATCH:
						Message mess2=new Message();
						mess2.what=1;
						mess2.arg1=position;
						mess2.arg2=2;
						mHandler.dispatchMessage(mess2);
						break;
					default:
						break;
					}
				}
			});
		}else {
			// Without both status keys the whole button bar is hidden.
			viewHolder.rl_item_center_btns.setVisibility(View.GONE);
			viewHolder.tv_item_center_status.setText((String) map.get(""));
		}

	}

	/**
	 * Shows the avatar of the first helper in the "ayi" list; the value is cast to a list of maps,
	 * so anything other than such a list or an empty string fails here.
	 */
	private void setAyiPhoto(HashMap<String,Object> map, ViewHolder viewHolder, int position, View convertView) {
		String url_photo = null;

		if (map.containsKey("ayi")&&map.get("ayi")!=null&&!"".equals(map.get("ayi"))) {

			ArrayList<HashMap<String, Object>> ayiList=(ArrayList<HashMap<String, Object>>) map.get("ayi");
			if (ayiList.size()>0) {
				HashMap<String, Object> ayiMap=ayiList.get(0);
				url_photo=(String) ayiMap.get("avatar");
				// An empty or missing avatar URL hides the photo rather than leaving a stale image
				// from a recycled row.
				if (url_photo==null||"".equals(url_photo)) {
					viewHolder.iv_item_center_ayi_default.setVisibility(View.GONE);
				}else {
					// Glide shows the placeholder drawable until the remote image loads into the
					// reused ImageView.
					Glide.with(context).load(url_photo).placeholder(R.drawable.icon_order_center_ayi).into(viewHolder.iv_item_center_ayi_default);
				}
			}else {
				viewHolder.iv_item_center_ayi_default.setVisibility(View.GONE);
			}
		}else {
			viewHolder.iv_item_center_ayi_default.setVisibility(View.GONE);
		}
	}

	/**
	 * 月嫂 保姆 育儿 养老
	 */
	private void showViewOthers(final HashMap<String, Object> map, final ViewHolder viewHolder, final int position, View convertView) {
		viewHolder.tv_item_center_time_left.setText(context.getResources().getString(R.string.order_center_time_left_other));

		if (map.containsKey("added_time")) {
			viewHolder.tv_item_center_time.setText((String)map.get("added_time"));
		}else {
			viewHolder.tv_item_center_time.setText("");
		}


		viewHolder.iv_item_center_ayi_default.setVisibility(View.GONE);
		viewHolder.tv_item_pick_up.setVisibility(View.GONE);
		viewHolder.ll_item_center_begin_time.setVisibility(View.GONE);
		viewHolder.ll_item_center_price.setVisibility(View.GONE);


		if (map.containsKey("status")&&map.containsKey("status_descr")) {
			int status=Integer.parseInt((String) map.get("status"));
			viewHolder.tv_item_center_status.setText((String) map.get("status_descr"));

			// Here 3 is checked as a literal and means the service is complete, unlike
			// STATUS_BEGIN in showViewFast; all other statuses hide the button bar.
			if (status==3) {//服务完成
				viewHolder.rl_item_center_btns.setVisibility(View.VISIBLE);
				viewHolder.btn_item_center.setVisibility(View.VISIBLE);
				viewHolder.btn_item_center.setText(context.getResources().getString(R.string.order_center_item_comment));//"评价"
				// The listener reads "order_id" at click time from the captured map and opens the
				// comment page directly, bypassing the Handler; a non-numeric id throws on click.
				viewHolder.btn_item_center.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int order_id = Integer.parseInt((String)map.get("order_id"));
						CommentAyiAc_.goToPage(context, order_id);
					}
				});
			}else {
				viewHolder.rl_item_center_btns.setVisibility(View.GONE);
			}
		}else {
			viewHolder.rl_item_center_btns.setVisibility(View.GONE);
			viewHolder.tv_item_center_status.setText((String) map.get(""));
		}
	}

	/**
	 * 长工单
	 */
	private void showViewLong(final HashMap<String, Object> map, final ViewHolder viewHolder, final int position, View convertView) {
		viewHolder.tv_item_center_time_left.setText(context.getResources().getString(R.string.order_center_time_left_other));

		if (map.containsKey("added_time")) {
			viewHolder.tv_item_center_time.setText((String)map.get("added_time"));
		}else {
			viewHolder.tv_item_center_time.setText("");
		}

		viewHolder.iv_item_center_ayi_default.setVisibility(View.GONE);
		viewHolder.tv_item_pick_up.setVisibility(View.GONE);
		viewHolder.ll_item_center_begin_time.setVisibility(View.GONE);
		viewHolder.ll_item_center_price.setVisibility(View.GONE);


		if (map.containsKey("status")&&map.containsKey("status_descr")) {
			int status=Integer.parseInt((String) map.get("status"));
			viewHolder.tv_item_center_status.setText((String) map.get("status_descr"));

			switch (status) {
			case STATUS_WAITPAY:
				viewHolder.rl_item_center_btns.setVisibility(View.GONE);
				break;
			case STATUS_COMPLETE:
				viewHolder.rl_item_center_btns.setVisibility(View.GONE);
				break;
			default:
				viewHolder.rl_item_center_btns.setVisibility(View.GONE);
				break;
			}
		}else {
			viewHolder.rl_item_center_btns.setVisibility(View.GONE);
			viewHolder.tv_item_center_status.setText((String) map.get(""));
		}
	}

	/**
	 * Caches the child views of one order row; stored as the row's tag and fetched back by getView
	 * when that row is reused.
	 */
	class ViewHolder {
		ImageView iv_item_center_icon;
		TextView tv_item_center_type,tv_item_center_status,tv_item_center_time_left,tv_item_center_time,tv_item_center_addr_left,tv_item_center_addr;
		ImageView iv_item_center_ayi_default;
		RelativeLayout rl_item_center_btns;
		Button btn_item_center;
		TextView tv_item_pick_up;


		LinearLayout ll_item_center_begin_time,ll_item_center_price;
		TextView tv_item_center_begin_time,tv_item_center_price;

	}
}
