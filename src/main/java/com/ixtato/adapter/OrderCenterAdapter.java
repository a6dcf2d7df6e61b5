/*
 * Fills each row of an order list from a list of string-keyed maps, reusing row views through a
 * ViewHolder stored as the view's tag. In getView, the worktype value picks the icon, time label
 * and time text. The status value then picks which of the status text, completion image and action
 * button are shown. Clicking an action sends a Message with what = 1 to the handler given to the
 * constructor; its Bundle carries order_id and an operation code. The data list and the handler
 * are shared by every row; calling notifyDataSetChanged(list) swaps the list and redraws.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.DateUtils;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderCenterAdapter extends BaseAdapter {

	Context context;
	/**
	 * Rows keyed by strings. The numeric fields (worktype, status, order_id, can_review) are read
	 * as Strings and parsed, so each must be a String holding a decimal number. The list is held
	 * by reference, not copied, so changes made by the caller appear at the next redraw.
	 */
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Receives every click action from the rows. Each message has what = 1, and the Bundle's
	 * operation value tells the actions apart.
	 */
	Handler mHandler;

	public OrderCenterAdapter(ArrayList<HashMap<String, Object>> data,
			Context context, Handler handler) {
		this.context = context;
		this.data = data;
		this.mHandler = handler;
	}

	/**
	 * Replaces the list reference before notifying, so getCount and getView read the new list
	 * during the redraw that follows.
	 */
	public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> data) {
		this.data = data;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if a null list was passed to the constructor or to
		// notifyDataSetChanged.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it stays the same for a position even when the list is
		// swapped for one in a different order.
		return position;
	}

	/**
	 * Row views are recycled, so a view may still show another order's state. Any visibility, text
	 * or listener that a branch below leaves untouched keeps whatever the row last bound set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Finding the child views and sizing the images happen only when a row is first inflated.
		// Recycled rows keep those references and sizes through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_center, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_item_center_icon = (ImageView) convertView
					.findViewById(R.id.iv_item_center_icon);
			viewHolder.tv_item_center_type = (TextView) convertView
					.findViewById(R.id.tv_item_center_type);
			viewHolder.tv_item_center_status = (TextView) convertView
					.findViewById(R.id.tv_item_center_status);
			viewHolder.tv_item_center_time_left = (TextView) convertView
					.findViewById(R.id.tv_item_center_time_left);
			viewHolder.tv_item_center_time = (TextView) convertView
					.findViewById(R.id.tv_item_center_time);
			viewHolder.tv_item_center_addr_left = (TextView) convertView
					.findViewById(R.id.tv_item_center_addr_left);
			viewHolder.tv_item_center_addr = (TextView) convertView
					.findViewById(R.id.tv_item_center_addr);
			viewHolder.iv_item_center_compelete = (ImageView) convertView
					.findViewById(R.id.iv_item_center_compelete);
			viewHolder.tv_item_center_type_desc = (TextView) convertView
					.findViewById(R.id.tv_item_center_type_desc);
			viewHolder.tv_item_ayi_not_com = (TextView) convertView
					.findViewById(R.id.tv_item_ayi_not_com);
			viewHolder.btn_item_center = (Button) convertView
					.findViewById(R.id.btn_item_center);
			viewHolder.ll_item_center_btns = (LinearLayout) convertView
					.findViewById(R.id.ll_item_center_btns);

			// Sizes scale with screen width against a 750-unit base, using integer division. On a
			// 1080-pixel-wide screen the icon becomes 1080 * 58 / 750 = 83 px square and the
			// completion image 1080 * 130 / 750 = 187 px square.
			ViewGroup.LayoutParams lp = viewHolder.iv_item_center_icon.getLayoutParams();
			lp.width = MyApplication.screenWidth * 58 / 750;
			lp.height = lp.width;

			lp = viewHolder.iv_item_center_compelete.getLayoutParams();
			lp.width = MyApplication.screenWidth * 130 / 750;
			lp.height = lp.width;

			// Must pair with the getTag cast in the else branch. Any other tag on the row view
			// would make that cast throw.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// This map is also captured by the click listeners set below, so a click reports the order
		// that was bound when the listener was installed.
		HashMap<String, Object> item = data.get(position);
		if (item.containsKey("worktype")) {
			// Throws NumberFormatException if the value is not a decimal string, and
			// ClassCastException if it is not a String.
			int worktype = Integer.parseInt((String) item
					.get("worktype"));
			switch (worktype) {
			case 1:
				viewHolder.iv_item_center_icon
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.icon_order_center_moon_));
				viewHolder.tv_item_center_time_left.setText(context
						.getResources().getString(R.string.order_center_time_left_other));
				// A missing created value clears the time instead of skipping it, so a recycled
				// row does not keep another order's time. The same pattern is used for every
				// optional field below.
				if (item.containsKey("created")) {
					viewHolder.tv_item_center_time.setText(DateUtils.longToDateNoSecond(item.get("created")));
				} else {
					viewHolder.tv_item_center_time.setText("");
				}
				break;
			case 2: // 快速
				viewHolder.iv_item_center_icon
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(R.drawable.icon_order_center_fast_));
				viewHolder.tv_item_center_time_left.setText(context
						.getResources().getString(R.string.order_center_time_left_other));
				if (item.containsKey("created")) {
					viewHolder.tv_item_center_time.setText(DateUtils.longToDateNoSecond(item.get("created")));
				} else {
					viewHolder.tv_item_center_time.setText("");
				}
				break;
			case 3: // 长期
				viewHolder.iv_item_center_icon
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(R.drawable.icon_order_center_stay_));
				viewHolder.tv_item_center_time_left.setText(context
						.getResources().getString(R.string.order_center_time_left_other));
				if (item.containsKey("created")) {
					viewHolder.tv_item_center_time.setText(DateUtils
							.longToDateNoSecond(item
									.get("created")));
				} else {
					viewHolder.tv_item_center_time.setText("");
				}
				break;
			case 4: // 育儿嫂
				viewHolder.iv_item_center_icon
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.icon_order_center_child_));
				viewHolder.tv_item_center_time_left.setText(context
						.getResources().getString(R.string.order_center_time_left_other));
				if (item.containsKey("created")) {
					viewHolder.tv_item_center_time.setText(DateUtils
							.longToDateNoSecond(item
									.get("created")));
				} else {
					viewHolder.tv_item_center_time.setText("");
				}
				break;
			case 6: // 护工
				viewHolder.iv_item_center_icon
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(R.drawable.icon_order_center_old_));
				viewHolder.tv_item_center_time_left.setText(context
						.getResources().getString(R.string.order_center_time_left_other));
				if (item.containsKey("created")) {
					viewHolder.tv_item_center_time.setText(DateUtils
							.longToDateNoSecond(item
									.get("created")));
				} else {
					viewHolder.tv_item_center_time.setText("");
				}
				break;
			case 8: // 闪约
				viewHolder.iv_item_center_icon
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(R.drawable.icon_order_center_fast_));
				// Unlike the other worktypes, this case uses the order_center_time_left_fast label
				// and shows service_time as given, without passing it through DateUtils.
				viewHolder.tv_item_center_time_left.setText(context
						.getResources().getString(R.string.order_center_time_left_fast));
				if (item.containsKey("service_time")) {
					viewHolder.tv_item_center_time.setText((String) item
							.get("service_time"));
				} else {
					viewHolder.tv_item_center_time.setText("");
				}
				break;
			// Unknown types clear the icon and time views.
			default:
				viewHolder.iv_item_center_icon.setBackgroundDrawable(null);
				viewHolder.tv_item_center_time_left.setText("");
				viewHolder.tv_item_center_time.setText("");
				break;
			}
			// 服务类型
			if (item.containsKey("worktype_name")) {
				viewHolder.tv_item_center_type
						.setText((String) item
								.get("worktype_name"));
			} else {
				viewHolder.tv_item_center_type.setText("");
			}
			// 工作地址
			if (item.containsKey("service_addr")) {
				viewHolder.tv_item_center_addr
						.setText((String) item
								.get("service_addr"));
			} else {
				viewHolder.tv_item_center_addr.setText("");
			}
			// Both keys are required. A status without a description skips the status logic below
			// and hides the buttons.
			if (item.containsKey("status")
					&& item.containsKey("status_description")) {
				// Parsed before the switch, so a non-numeric status throws here, before any view
				// changes for this row.
				int status = Integer.parseInt((String) item
						.get("status"));
				viewHolder.tv_item_center_status
						.setText((String) item
								.get("status_description"));
				// Hidden for every status first. Only the status 2, worktype 8 branch turns it
				// back on.
				viewHolder.tv_item_ayi_not_com.setVisibility(View.GONE);
				// Each case sets the status text visibility, the completion image and the button
				// row separately. A recycled view therefore shows only what the current status
				// chooses, as long as the case sets all three.
				switch (status) {
				case 0: // 待支付
					viewHolder.tv_item_center_status.setVisibility(View.VISIBLE);
					viewHolder.tv_item_center_status
							.setText((String) item
									.get("status_description"));
					viewHolder.iv_item_center_compelete.setVisibility(View.GONE);
					viewHolder.ll_item_center_btns.setVisibility(View.VISIBLE);
					viewHolder.tv_item_center_type_desc
							.setVisibility(View.INVISIBLE);
					// 立即支付
					viewHolder.btn_item_center
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.selector_btn_blue_center_item));
					viewHolder.btn_item_center
							.setTextColor(context
									.getResources()
									.getColor(
											R.color.selector_btn_blue_center_item_text));
					// The pay and review buttons use 30 dp of horizontal padding, and the cancel
					// and complete buttons use 15 dp. Vertical padding is 6 dp in every case.
					viewHolder.btn_item_center.setPadding(
							Tools.DPtoPX(30, context),
							Tools.DPtoPX(6, context),
							Tools.DPtoPX(30, context),
							Tools.DPtoPX(6, context));
					viewHolder.btn_item_center.setText(context.getResources()
							.getString(R.string.order_center_pay));
					viewHolder.btn_item_center
							.setVisibility(View.VISIBLE);
					// A new listener is installed on each bind that shows the button, so a
					// recycled button sends the order id of the row now shown. Without order_id in
					// the map, the click does nothing.
					viewHolder.btn_item_center
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Message msg = new Message();
									if (item.containsKey("order_id")) {
										int order_id = Integer
												.parseInt((String) item
														.get("order_id"));
										Bundle data = new Bundle();
										data.putInt("order_id",
												order_id);
										data.putInt(
												"operation",
												0);
										// Operation 0 is sent from status 0. The other actions
										// send 2, 3, 4 and 5, and the handler must use the
										// operation value to tell them apart, because what is
										// always 1.
										msg.what = 1;
										msg.setData(data);
										mHandler.sendMessage(msg);
									}
								}
							});
					break;
				case 1: // 待确认
					viewHolder.tv_item_center_status.setVisibility(View.VISIBLE);
					viewHolder.iv_item_center_compelete.setVisibility(View.GONE);
					// Only worktype 8 gets an action at statuses 1 and 2. For any other worktype
					// the button row is hidden.
					if (worktype == 8) { // 闪约
						viewHolder.ll_item_center_btns.setVisibility(View.VISIBLE);
						viewHolder.ll_item_center_btns.setVisibility(View.VISIBLE);
						viewHolder.tv_item_center_type_desc
								.setVisibility(View.INVISIBLE);
						viewHolder.tv_item_ayi_not_com.setVisibility(View.GONE);
						// 取消订单
						viewHolder.btn_item_center
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.selector_btn_blue_center_item));
						viewHolder.btn_item_center
								.setTextColor(context
										.getResources()
										.getColor(
												R.color.selector_btn_blue_center_item_text));
						viewHolder.btn_item_center.setPadding(Tools.DPtoPX(15,
								context), Tools.DPtoPX(6, context),
								Tools.DPtoPX(15, context), Tools.DPtoPX(6,
										context));
						viewHolder.btn_item_center.setText(context
								.getResources().getString(
										R.string.order_center_cancel));
						viewHolder.btn_item_center.setVisibility(View.VISIBLE);
						viewHolder.btn_item_center
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Needs both order_id and cancel_tips. If either is
										// missing, no message is sent. The tips string is passed
										// along with operation 2.
										Message msg = new Message();
										// 取消订单
										if (item.containsKey("order_id") &&
										    item.containsKey("cancel_tips")) {
											int order_id = Integer
													.parseInt((String) item
															.get("order_id"));
											Bundle data = new Bundle();
											data.putInt(
													"order_id",
													order_id);
											data.putString("cancel_tips", 
													(String) item.get("cancel_tips"));
											data.putInt(
													"operation",
													2);
											msg.what = 1;
											msg.setData(data);
											mHandler.sendMessage(msg);
										}
									}
								});
					} else {
						viewHolder.ll_item_center_btns.setVisibility(View.GONE);
					}
					break;
				case 2: // 已确认
					viewHolder.tv_item_center_status.setVisibility(View.VISIBLE);
					viewHolder.iv_item_center_compelete.setVisibility(View.GONE);
					if (worktype == 8) { // 闪约
						viewHolder.ll_item_center_btns.setVisibility(View.VISIBLE);
						viewHolder.tv_item_center_type_desc
								.setVisibility(View.INVISIBLE);
						// The only place this extra text is made visible. Its own listener below
						// sends operation 4 for the same order_id.
						viewHolder.tv_item_ayi_not_com
								.setVisibility(View.VISIBLE);
						// 完成订单
						viewHolder.btn_item_center
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.selector_btn_blue_center_item));
						viewHolder.btn_item_center
								.setTextColor(context
										.getResources()
										.getColor(
												R.color.selector_btn_blue_center_item_text));
						viewHolder.btn_item_center.setPadding(Tools.DPtoPX(15,
								context), Tools.DPtoPX(6, context),
								Tools.DPtoPX(15, context), Tools.DPtoPX(6,
										context));
						viewHolder.btn_item_center.setText(context
								.getResources().getString(
										R.string.order_center_complete));
						viewHolder.btn_item_center
								.setVisibility(View.VISIBLE);
						viewHolder.btn_item_center
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Sends operation 3. The extra text's listener differs
										// only in sending operation 4.
										Message msg = new Message();
										// 完成订单
										if (item.containsKey("order_id")) {
											int order_id = Integer
													.parseInt((String) item
															.get("order_id"));
											Bundle data = new Bundle();
											data.putInt(
													"order_id",
													order_id);
											data.putInt(
													"operation",
													3);
											msg.what = 1;
											msg.setData(data);
											mHandler.sendMessage(msg);
										}
									}
								});
						// 阿姨未完成
						viewHolder.tv_item_ayi_not_com
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Message msg = new Message();
										if (item.containsKey("order_id")) {
											int order_id = Integer
													.parseInt((String) item
															.get("order_id"));
											Bundle data = new Bundle();
											data.putInt(
													"order_id",
													order_id);
											data.putInt(
													"operation",
													4);
											msg.what = 1;
											msg.setData(data);
											mHandler.sendMessage(msg);
										}
									}
								});
					} else {
						viewHolder.ll_item_center_btns.setVisibility(View.GONE);
					}
					break;
				case 3: // 已完成
					// At status 3 the completion image takes the place of the status text. The
					// button appears only when can_review parses to exactly 1; a missing
					// can_review or any other value hides the button row.
					viewHolder.tv_item_center_status.setVisibility(View.GONE);
					viewHolder.iv_item_center_compelete.setVisibility(View.VISIBLE);
					if (item.containsKey("can_review")) {
						int can_review = Integer.parseInt((String) item.get("can_review"));
						if (can_review == 1) {
							viewHolder.ll_item_center_btns
									.setVisibility(View.VISIBLE);
							viewHolder.tv_item_center_type_desc
									.setVisibility(View.VISIBLE);
							viewHolder.tv_item_center_type_desc
									.setText(context
											.getResources()
											.getString(R.string.order_center_earn));
							viewHolder.ll_item_center_btns
									.setVisibility(View.VISIBLE);
							// 评价
							viewHolder.btn_item_center
									.setBackgroundDrawable(context
											.getResources()
											.getDrawable(
													R.drawable.selector_btn_red_center_item));
							viewHolder.btn_item_center
									.setTextColor(context
											.getResources()
											.getColor(
													R.color.selector_btn_red_center_item_text));
							viewHolder.btn_item_center
									.setPadding(
											Tools.DPtoPX(30, context),
											Tools.DPtoPX(6, context),
											Tools.DPtoPX(30, context),
											Tools.DPtoPX(6, context));
							viewHolder.btn_item_center.setText(context
									.getResources().getString(
											R.string.order_center_review));
							viewHolder.btn_item_center
									.setVisibility(View.VISIBLE);
							viewHolder.btn_item_center
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Message msg = new Message();
											// 立即评价
											if (item.containsKey("order_id")) {
												int order_id = Integer
														.parseInt((String) item
																.get("order_id"));
												Bundle data = new Bundle();
												data.putInt(
														"order_id",
														order_id);
												// Operation 5 is sent only from this review button.
												data.putInt(
														"operation",
														5);
												msg.what = 1;
												msg.setData(data);
												mHandler.sendMessage(msg);
											}
										}
									});
						} else {
							viewHolder.ll_item_center_btns
									.setVisibility(View.GONE);
						}
					} else {
						viewHolder.ll_item_center_btns
								.setVisibility(View.GONE);
					}
					break;
				case 4: // 已取消
					// The status text stays visible while the image and buttons are hidden, so the
					// row shows only its description.
					viewHolder.tv_item_center_status.setVisibility(View.VISIBLE);
					viewHolder.iv_item_center_compelete.setVisibility(View.GONE);
					viewHolder.ll_item_center_btns.setVisibility(View.GONE);
					break;
				default:
					// Unlisted status values hide the image and buttons but leave the status text
					// visibility as the previous binding set it.
					viewHolder.iv_item_center_compelete.setVisibility(View.GONE);
					viewHolder.ll_item_center_btns.setVisibility(View.GONE);
					break;
				}
			} else {
				viewHolder.tv_item_center_status
						.setText((String) item.get(""));
				// With no usable status, the buttons and the extra text are hidden, so a recycled
				// row offers no action for this order.
				viewHolder.ll_item_center_btns.setVisibility(View.GONE);
				viewHolder.tv_item_ayi_not_com.setVisibility(View.GONE);
			}
		} else {
			// A row without worktype skips all parsing and blanks every field, so a recycled view
			// shows nothing from its previous order.
			viewHolder.iv_item_center_icon.setBackgroundDrawable(null);
			viewHolder.tv_item_center_type.setText("");
			viewHolder.tv_item_center_time_left.setText("");
			viewHolder.tv_item_center_time.setText("");
			viewHolder.tv_item_center_addr.setText("");
			viewHolder.tv_item_center_status.setText("");
			viewHolder.iv_item_center_compelete.setVisibility(View.GONE);
			viewHolder.ll_item_center_btns.setVisibility(View.GONE);
			viewHolder.tv_item_ayi_not_com.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row. It is stored as the row's tag, so
	 * recycling the row skips findViewById.
	 */
	class ViewHolder {
		ImageView iv_item_center_icon;
		TextView tv_item_center_type;
		TextView tv_item_center_status;
		TextView tv_item_center_time_left;
		TextView tv_item_center_time;
		TextView tv_item_center_addr_left;
		TextView tv_item_center_addr;
		ImageView iv_item_center_compelete;
		TextView tv_item_center_type_desc;
		TextView tv_item_ayi_not_com;
		Button btn_item_center;
		LinearLayout ll_item_center_btns;
	}
}
