/*
 * Shows expired coupons from a list of BindCoupon beans, using a business layout for coupon_type 3
 * and a bind-coupon layout for every other type. Both row builders reuse convertView through a
 * tagged ViewHolder, bind name, count, price, time and number, hide the submit view, and decide
 * how much of the note to show. A long note starts collapsed behind a more icon. Tapping the icon
 * expands the note and writes isChange "2" on the bean, so later redraws of that position,
 * including recycled rows, show the full note. The business builder also removes newlines from the
 * note before measuring it.
 */
package com.ixtato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.ixtato.bean.BindCoupon;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ExpiredBindCouponAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this with the caller's list, which getView reads directly and the
     * more-icon listener writes to.
     */
    private List<BindCoupon> data = new ArrayList<BindCoupon>();
    private boolean isFromMe = false;
    public int select = -1;
    public String couponNo = "";
    /**
     * View type values must lie from 0 to getViewTypeCount() - 1, and these two do.
     */
    private static final int BUSNISS_COUPON = 0;
    private static final int BIND_COUPON = 1;

    public ExpiredBindCouponAdapter(Context context, List<BindCoupon> data) {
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

    @Override
    public int getItemViewType(int position) {
        // Example: a bean with coupon_type 3 gets BUSNISS_COUPON (0); 1, 2 or any other value gets
        // BIND_COUPON (1).
        return (data.get(position).coupon_type == 3) ? BUSNISS_COUPON : BIND_COUPON;
    }

    @Override
    public int getViewTypeCount() {
        // Two recycling pools, so each builder only receives views inflated from its own layout.
        return 2;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case BUSNISS_COUPON:
                convertView = busnissCoupon(convertView, position);
                break;
            case BIND_COUPON:
                convertView = bindCoupon(convertView, position);
                break;
            default:
                break;
        }
        return convertView;
    }

    private View bindCoupon(View convertView, final int position) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only when no recycled view is given; otherwise the
        // holder comes from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expired_bind_coupon, null);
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
            viewHolder.item_coupon_rl = (RelativeLayout) convertView.findViewById(R.id.item_coupon_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.item_coupon_name.setText(data.get(position).name);
        viewHolder.item_coupon_count.setText(data.get(position).count);
        viewHolder.item_coupon_price.setText(data.get(position).price);
        viewHolder.item_coupon_time.setText(data.get(position).time);
        // The note drives both visibility passes below, and its length is counted in chars.
        String note = Tools.formatString(data.get(position).content);
        // First pass, by length alone. Example: a 50-character note puts the label, the note and
        // "..." in item_coupon_content, shows the collapsed block and hides item_coupon_content1.
        if (TextUtils.isEmpty(note)) {
            viewHolder.item_coupon_rl.setVisibility(View.GONE);
            viewHolder.item_coupon_content1.setVisibility(View.GONE);
        } else if (note.length() > 0 && note.length() <= 40) {
            viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
            viewHolder.item_coupon_content1.setText("备注:" + note);
            viewHolder.item_coupon_rl.setVisibility(View.GONE);
        } else if (note.length() > 40) {
            viewHolder.item_coupon_content.setText("备注:" + note + "...");
            viewHolder.item_coupon_rl.setVisibility(View.VISIBLE);
            viewHolder.item_coupon_content1.setVisibility(View.GONE);

        }
        // This second pass sets both visibilities in every branch, so it decides the final state.
        // isChange "1" keeps the length rule. Any other value, including the "2" written by the
        // more icon, shows the full note whenever the note is non-empty.
        String isChange = Tools.formatString(data.get(position).isChange);
        if ("1".equals(isChange)) {
            if (TextUtils.isEmpty(note)) {
                viewHolder.item_coupon_rl.setVisibility(View.GONE);
                viewHolder.item_coupon_content1.setVisibility(View.GONE);
            } else if (note.length() > 0 && note.length() <= 40) {
                viewHolder.item_coupon_rl.setVisibility(View.GONE);
                viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
            } else if (note.length() > 40) {
                viewHolder.item_coupon_rl.setVisibility(View.VISIBLE);
                viewHolder.item_coupon_content1.setVisibility(View.GONE);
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
        // Both texts are set last and without the trailing "...", which replaces the texts from
        // the first pass. Setting them on every call also clears any text left over from a
        // recycled row.
        viewHolder.item_coupon_content1.setText("备注:" + note);
        viewHolder.item_coupon_content.setText("备注:" + note);

        // Final locals for the listener, bound to this row's views.
        final TextView content = viewHolder.item_coupon_content1;
        final RelativeLayout rl = viewHolder.item_coupon_rl;
        // Expands in place by toggling the views directly and records the choice on the bean; no
        // redraw is requested.
        viewHolder.item_coupon_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                content.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
                // The listener captures position when it is attached. A recycled view gets a new
                // listener on its next bind, so this write always goes to the bean that row
                // currently shows.
                data.get(position).isChange = "2";
            }});
        viewHolder.item_coupon_num.setText(data.get(position).num);
        // Hidden on every bind, so no row of this list shows the submit view, whether it is
        // freshly inflated or recycled.
        viewHolder.item_coupon_submit.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Same flow as bindCoupon with the business layout, except that newlines are removed from the
     * note before its length is measured.
     */
    private View busnissCoupon(View convertView, final int position) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expired_busniss_coupon, null);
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
            viewHolder.item_coupon_rl = (RelativeLayout) convertView.findViewById(R.id.item_coupon_rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.item_coupon_name.setText(data.get(position).name);
        viewHolder.item_coupon_count.setText(data.get(position).count);
        viewHolder.item_coupon_price.setText(data.get(position).price);
        viewHolder.item_coupon_time.setText(data.get(position).time);
        // Example: a note of 39 characters plus two newlines measures 39 here, so it counts as
        // short and shows in full.
        String note = Tools.formatString(data.get(position).content).replaceAll("\n","");
        if (TextUtils.isEmpty(note)) {
            viewHolder.item_coupon_rl.setVisibility(View.GONE);
            viewHolder.item_coupon_content1.setVisibility(View.GONE);
        } else if (note.length() > 0 && note.length() <= 40) {
            viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
            viewHolder.item_coupon_content1.setText("备注:" + note);
            viewHolder.item_coupon_rl.setVisibility(View.GONE);
        } else if (note.length() > 40) {
            viewHolder.item_coupon_content.setText("备注:" + note + "...");
            viewHolder.item_coupon_rl.setVisibility(View.VISIBLE);
            viewHolder.item_coupon_content1.setVisibility(View.GONE);
        }

        // As in bindCoupon, this pass sets the final visibility of both note views, overriding the
        // first pass.
        String isChange = Tools.formatString(data.get(position).isChange);
        if ("1".equals(isChange)) {
            if (TextUtils.isEmpty(note)) {
                viewHolder.item_coupon_rl.setVisibility(View.GONE);
                viewHolder.item_coupon_content1.setVisibility(View.GONE);
            } else if (note.length() > 0 && note.length() <= 40) {
                viewHolder.item_coupon_rl.setVisibility(View.GONE);
                viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
            } else if (note.length() > 40) {
                viewHolder.item_coupon_rl.setVisibility(View.VISIBLE);
                viewHolder.item_coupon_content1.setVisibility(View.GONE);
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
        viewHolder.item_coupon_content1.setText("备注:" + note);
        viewHolder.item_coupon_content.setText("备注:" + note);

        final TextView content = viewHolder.item_coupon_content1;
        final RelativeLayout rl = viewHolder.item_coupon_rl;
        viewHolder.item_coupon_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                content.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
                // Marks this bean as expanded, so the next time this position is bound, the second
                // pass takes the branch for values other than "1".
                data.get(position).isChange = "2";
            }
        });
        viewHolder.item_coupon_num.setText(data.get(position).num);
        viewHolder.item_coupon_submit.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Both builders fill the same fields, looking up identical ids in their two layouts.
     */
    class ViewHolder {
        TextView item_coupon_price, item_coupon_name, item_coupon_count, item_coupon_submit, item_coupon_time, item_coupon_content, item_coupon_num,item_coupon_content1;
        ImageView item_coupon_arrow, item_coupon_more;
        LinearLayout item_coupon_ll;
        RelativeLayout item_coupon_rl;
    }

}
