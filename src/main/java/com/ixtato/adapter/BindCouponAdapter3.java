/*
 * Renders a list of coupon maps as selectable rows and, optionally, a trailing footer row that
 * opens ExpiredCouponAc. When state is true the last position is the footer, and
 * notifyDataSetChanged(data, state) appends an empty map to make room for it. Each coupon row
 * shows amount, name, title, note, validity range and coupon number, and highlights the row whose
 * position equals select. Tapping a row's submit view stores the position here and in
 * CouponFragment.select, redraws the list, then either navigates through CouponFragment.activity
 * for coupon_type 3 or switches MainAc to tab 2.
 */
package com.ixtato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtato.R;
import com.ixtato.activity.ExpiredCouponAc;
import com.ixtato.activity.MainAc;
import com.ixtato.fragment.CouponFragment;
import com.ixtato.utils.DateUtils;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class BindCouponAdapter3 extends BaseAdapter {
    private Context context;
    /**
     * Once a constructor or notifyDataSetChanged(data, state) runs, this holds the caller's list
     * by reference, so later changes to that list appear on the next redraw.
     */
    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private boolean isFromMe = false;
    /**
     * Position of the highlighted row. The value -1 matches no position, so no row is highlighted
     * until a submit view is tapped.
     */
    public int select = -1;
    public String couponNo = "";
    /**
     * When true, the last position is drawn as the footer instead of as a coupon.
     */
    public boolean state = false;
    /**
     * Reassigned on every getView call, so click listeners must capture a local copy rather than
     * read this field when they fire.
     */
    private ViewHolder viewHolder;

    public BindCouponAdapter3(Context context, ArrayList<HashMap<String, Object>> data, boolean isFromMe) {
        this.context = context;
        this.data = data;
        this.isFromMe = isFromMe;
    }

    /**
     * Unlike notifyDataSetChanged(data, state), this constructor appends no placeholder, so with
     * state true the last element of the given list takes the footer position.
     */
    public BindCouponAdapter3(Context context, ArrayList<HashMap<String, Object>> data, boolean isFromMe, boolean state) {
        this.context = context;
        this.data = data;
        this.isFromMe = isFromMe;
        this.state = state;
    }

    /**
     * Adds the placeholder to the passed list itself, so the caller's list grows by one. Example:
     * three coupons with state true give four entries, and position 3 becomes the footer. Calling
     * again with the same list and state true appends a second empty map.
     */
    public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> data, boolean state) {
        if (state) {
            HashMap<String, Object> obj = new HashMap<String, Object>();
            data.add(obj);
        }
        this.data = data;
        this.state = state;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view and holder are built on every call; convertView is not reused and no holder
        // is stored in a tag.
        viewHolder = null;
        // The footer is drawn only when state is on and this is the last position. An empty list
        // has no positions, so nothing is drawn.
        if ((data.size() - 1 == position) && state) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bind_coupon_buttom, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
            viewHolder.tv_see.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            viewHolder.tv_see.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ExpiredCouponAc.class));
                }
            });
        } else {
            final HashMap<String, Object> item = (HashMap<String, Object>) data.get(position);
            // coupon_type 3 selects the business layout. A value that does not parse as an int
            // throws NumberFormatException here.
            if (Integer.parseInt(Tools.formatString(item.get("coupon_type"))) == 3) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_busniss_coupon1, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_bind_coupon1, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.item_coupon_price = (TextView) convertView.findViewById(R.id.item_coupon_price);
            viewHolder.item_coupon_name = (TextView) convertView.findViewById(R.id.item_coupon_name);
            viewHolder.item_coupon_count = (TextView) convertView.findViewById(R.id.item_coupon_count);
            viewHolder.item_coupon_submit = (TextView) convertView.findViewById(R.id.item_coupon_submit);
            viewHolder.item_coupon_time = (TextView) convertView.findViewById(R.id.item_coupon_time);
            viewHolder.item_coupon_content = (TextView) convertView.findViewById(R.id.item_coupon_content);
            viewHolder.item_coupon_content1 = (TextView) convertView.findViewById(R.id.item_coupon_content1);
            viewHolder.item_coupon_num = (TextView) convertView.findViewById(R.id.item_coupon_num);
            viewHolder.item_coupon_arrow = (ImageView) convertView.findViewById(R.id.item_coupon_arrow);
            viewHolder.item_coupon_more = (ImageView) convertView.findViewById(R.id.item_coupon_more);
            viewHolder.item_coupon_ll = (LinearLayout) convertView.findViewById(R.id.item_coupon_ll);
            viewHolder.rl_coupon_bg1 = (LinearLayout) convertView.findViewById(R.id.rl_coupon_bg1);
            viewHolder.rl_coupon_bg2 = (RelativeLayout) convertView.findViewById(R.id.rl_coupon_bg2);
            viewHolder.rl_coupon_bg3 = (RelativeLayout) convertView.findViewById(R.id.rl_coupon_bg3);
            viewHolder.item_coupon_rl = (RelativeLayout) convertView.findViewById(R.id.item_coupon_rl);
            viewHolder.item_coupon_price.setText(Tools.formatString(item.get("amount")));
            viewHolder.item_coupon_name.setText(Tools.formatString(item.get("name")));
            viewHolder.item_coupon_count.setText(Tools.formatString(item.get("title")));
            String note = Tools.formatString(item.get("note"));
            // A note of 1 to 40 characters shows in full in item_coupon_content1, with the
            // collapsed block hidden. A 41-character note instead goes into item_coupon_content
            // with "..." appended, and visibility stays as the layout defines it.
            if (TextUtils.isEmpty(note)) {
                viewHolder.item_coupon_rl.setVisibility(View.GONE);
            } else if (note.length() > 0 && note.length() <= 40) {
                viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
                viewHolder.item_coupon_content1.setText("备注:" + note);
                viewHolder.item_coupon_rl.setVisibility(View.GONE);
            } else if (note.length() > 40) {
                viewHolder.item_coupon_content.setText("备注:" + note + "...");
            }
            // Sets the full note on item_coupon_content1 in every case, so the text is already in
            // place when the more icon expands it.
            viewHolder.item_coupon_content1.setText("备注:" + note);

            // Final local copy, so the listener below acts on this row's views rather than on
            // whatever row the shared field holds at click time.
            final ViewHolder holder = viewHolder;
            viewHolder.item_coupon_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.item_coupon_content1.setVisibility(View.VISIBLE);
                    holder.item_coupon_rl.setVisibility(View.GONE);
                }
            });
            // Both date values are cast to String; a value of any other type throws
            // ClassCastException.
            viewHolder.item_coupon_time.setText(DateUtils.longToDateNoSecond1((String) item.get("coupon_start")) + "--" + DateUtils.longToDateNoSecond1((String) item.get("coupon_limit")));
            viewHolder.item_coupon_num.setText(Tools.formatString(item.get("coupon_no")));
            // The selected row swaps all three background parts to their selected drawables, and
            // every other row resets to the normal ones.
            if (select == position) {
                viewHolder.rl_coupon_bg1.setBackgroundResource(R.drawable.item_coupon_select_bg1);
                viewHolder.rl_coupon_bg2.setBackgroundResource(R.drawable.item_coupon_select_bg2);
                viewHolder.rl_coupon_bg3.setBackgroundResource(R.drawable.item_coupon_select_bg3);
            } else {
                viewHolder.rl_coupon_bg1.setBackgroundResource(R.drawable.item_coupon_bg1);
                viewHolder.rl_coupon_bg2.setBackgroundResource(R.drawable.item_coupon_bg2);
                viewHolder.rl_coupon_bg3.setBackgroundResource(R.drawable.item_coupon_bg3);
            }
            viewHolder.item_coupon_submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the selection both here and in the static CouponFragment.select, then
                    // redraws so the highlight moves before navigation starts.
                    select = position;
                    CouponFragment.select = position;
                    notifyDataSetChanged();
                    int coupon_type = Integer.valueOf(Tools.formatString(item.get("coupon_type")));
                    int worktype_id = Integer.valueOf(Tools.formatString(item.get("worktype_id")));
                    // For coupon_type 3, only the listed worktype_id values navigate. Any other id
                    // leaves the user on this screen after the redraw.
                    if (coupon_type == 3) {
                        if (worktype_id == 1) {
                            CouponFragment.activity.enterMoonAc();//月嫂
                        } else if (worktype_id == 2) {
                            CouponFragment.activity.enterLongTimeAc();//长期保洁
                        } else if (worktype_id == 3) {
                            CouponFragment.activity.enterHomeStayAc();//住家保姆
                        } else if (worktype_id == 4) {
                            CouponFragment.activity.enterChildAc();//小孩陪护
                        } else if (worktype_id == 6) {
                            CouponFragment.activity.enterOldAc();//老人陪护
                        } else if (worktype_id == 8) {
                            CouponFragment.activity.enterTmpClean();//临时保洁
                        } else if (worktype_id == 9) {
                            CouponFragment.activity.enterFlashClean();//闪洁保洁
                        }
                    } else {
                        ((MainAc) MainAc.mActivity).changeTab(2);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Groups the view lookups for a single getView call and is never attached to a view as a tag.
     */
    class ViewHolder {
        TextView item_coupon_price, item_coupon_name, item_coupon_count, item_coupon_submit, item_coupon_time, item_coupon_content, item_coupon_num, tv_see, item_coupon_content1;
        ImageView item_coupon_arrow, item_coupon_more;
        LinearLayout item_coupon_ll;
        LinearLayout rl_coupon_bg1;
        RelativeLayout rl_coupon_bg2, rl_coupon_bg3, item_coupon_rl;
    }
}
