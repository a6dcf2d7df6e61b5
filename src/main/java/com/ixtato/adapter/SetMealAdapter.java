/*
 * Drives a three-part list: position 0 is a header with a count and login-dependent panels, the
 * last position is a footer with a call button, and the positions between are package cards.
 * getView picks the part from getItemViewType and hands the recycled view to mealTop, mealContent
 * or mealButtom. The list must hold entries at both ends even though the header reads only its
 * state and the footer reads nothing from its entry. Header and footer taps go to mFragment when
 * it is set, otherwise to the static SetMealAc.mActivity, and card taps open a detail screen with
 * the item's name and id.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtato.R;
import com.ixtato.activity.MyMealAc;
import com.ixtato.activity.SetMealAc;
import com.ixtato.activity.SetMealDetailAc;
import com.ixtato.activity.SetMealExplainAc;
import com.ixtato.bean.SetMeal;
import com.ixtato.fragment.SetMealFragment;

import java.util.List;

public class SetMealAdapter extends BaseAdapter {

    private static final int MEAL_TOP = 0;
    private static final int MEAL_CONTENT = 1;
    private static final int MEAL_BOTTOM = 2;
    private List<SetMeal> list;
    private Context mContext;
    private boolean state = true;
    /**
     * Count text for the header, shown followed by 张. It defaults to empty until the four-argument
     * constructor or setNotifyDataSetChanged sets it.
     */
    private String package_order_num="";
    /**
     * The 套餐 tab that hosts this adapter, if any; otherwise SetMealAc does.
     */
    public SetMealFragment mFragment;

    public SetMealAdapter(Context mContext, List<SetMeal> list, boolean state) {
        this.mContext = mContext;
        this.list = list;
        this.state = state;
    }

    public SetMealAdapter(Context mContext, List<SetMeal> list, boolean state, String package_order_num) {
        this.mContext = mContext;
        this.list = list;
        this.state = state;
        this.package_order_num=package_order_num;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view asks for no views.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a one-item list shows only a header. With 5 items, 0 is
        // the header, 4 is the footer and 1 to 3 are cards.
        return position == 0 ? MEAL_TOP : list.size() - 1 == position ? MEAL_BOTTOM : MEAL_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        // Three types make the list view recycle a row only into a row of the same layout. That is
        // why each builder can cast the tag to ViewHolder and find its own fields already filled.
        return 3;
    }
    /**
     * Only stores the count. The header shows the new value only after the adapter's
     * notifyDataSetChanged or another getView pass for position 0.
     */
    public void setNotifyDataSetChanged(String package_order_num){
        this.package_order_num=package_order_num;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case MEAL_TOP:
                convertView = mealTop(convertView, position);
                break;
            case MEAL_CONTENT:
                convertView = mealContent(convertView, position);
                break;
            case MEAL_BOTTOM:
                convertView = mealButtom(convertView, position);
                break;

        }
        return convertView;
    }

    private View mealTop(View convertView, int position) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_set_meal_top, null);
            viewHolder = new ViewHolder();
            viewHolder.set_meal_login = (LinearLayout) convertView.findViewById(R.id.set_meal_login);
            viewHolder.set_meal_no_login = (LinearLayout) convertView.findViewById(R.id.set_meal_no_login);
            viewHolder.set_meal_num = (TextView) convertView.findViewById(R.id.set_meal_num);
            viewHolder.set_meal_see = (ImageView) convertView.findViewById(R.id.set_meal_see);
            viewHolder.meal_explain = (TextView) convertView.findViewById(R.id.set_meal_explain);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.meal_explain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        viewHolder.set_meal_num.setText(String.format("%1$s张",package_order_num));
        SetMeal top = list.get(position);
        // The state flag of the list's first entry picks between the login panel and the no-login
        // panel. The login panel opens MyMealAc when tapped.
        if (top.state) {//登陆
            viewHolder.set_meal_login.setVisibility(View.VISIBLE);
            viewHolder.set_meal_no_login.setVisibility(View.GONE);
        } else {
            viewHolder.set_meal_login.setVisibility(View.GONE);
            viewHolder.set_meal_no_login.setVisibility(View.VISIBLE);
        }
        viewHolder.set_meal_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MyMealAc.class));
            }
        });
        viewHolder.set_meal_see.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the hosting tab, or else SetMealAc's static mActivity field.
                if (mFragment != null) {
                    mFragment.setMealSee();
                } else {
                    SetMealAc.mActivity.setMealSee();
                }
            }
        });
        viewHolder.meal_explain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SetMealExplainAc.class));
            }
        });
        return convertView;
    }

    private View mealButtom(View convertView, int position) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_set_meal_bottom, null);
            viewHolder = new ViewHolder();
            viewHolder.meal_bottom_call = (ImageView) convertView.findViewById(R.id.meal_bottom_call);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Same fallback as the header's view button: the hosting tab's toastDialog when mFragment
        // is set, otherwise the static activity's.
        viewHolder.meal_bottom_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    mFragment.toastDialog();
                } else {
                    SetMealAc.mActivity.toastDialog();
                }
            }
        });
        return convertView;
    }

    private View mealContent(View convertView, final int position) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_set_meal, null);
            viewHolder.item_meal_name = (TextView) convertView.findViewById(R.id.item_meal_name);
            viewHolder.item_meal_buy = (TextView) convertView.findViewById(R.id.item_meal_buy);
            viewHolder.item_meal_curr_price = (TextView) convertView.findViewById(R.id.item_meal_curr_price);
            viewHolder.item_meal_original_price = (TextView) convertView.findViewById(R.id.item_meal_original_price);
            viewHolder.item_meal_content = (TextView) convertView.findViewById(R.id.item_meal_content);
            viewHolder.item_meal_bg=(ImageView) convertView.findViewById(R.id.item_meal_bg);
            viewHolder.item_meal_hot=(ImageView) convertView.findViewById(R.id.item_meal_hot);
            viewHolder.item_meal_count=(TextView) convertView.findViewById(R.id.item_meal_count);
            viewHolder.item_meal_ll=(LinearLayout) convertView.findViewById(R.id.item_meal_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SetMeal mContent = list.get(position);
        viewHolder.item_meal_name.setText(mContent.name);
        viewHolder.item_meal_curr_price.setText(mContent.curr_price);
        viewHolder.item_meal_original_price.setText(mContent.original_price);
        viewHolder.item_meal_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        viewHolder.item_meal_content.setText(mContent.content);
        viewHolder.item_meal_count.setText("已售"+mContent.sold_num+"张");
        Glide.with(mContext).load(mContent.backgroud).into(viewHolder.item_meal_bg);
        // Position 1, the first card after the header, always gets the hot icon and the sold
        // count. Every other card hides the count and may get the new icon instead.
        if(position==1){
            viewHolder.item_meal_hot.setImageResource(R.drawable.icon_hot);
            viewHolder.item_meal_hot.setVisibility(View.VISIBLE);
            viewHolder.item_meal_count.setVisibility(View.VISIBLE);
        }else{
            viewHolder.item_meal_count.setVisibility(View.GONE);
            // update_time is read as seconds, and appending 000 turns it into milliseconds, so
            // "1500000000" becomes 1500000000000. A non-numeric value makes parseLong throw.
            long update_time = Long.parseLong(mContent.update_time + "000");
            long current_time =  System.currentTimeMillis();
            // Whole days elapsed, truncated by integer division by 86,400,000 ms. Up to 20 days
            // shows the new icon, and so does a time in the future, since it gives a negative
            // count.
            int i = (int) ((current_time - update_time) / (24 * 3600 * 1000));
            if(i<=20) {
                viewHolder.item_meal_hot.setImageResource(R.drawable.icon_new);
                viewHolder.item_meal_hot.setVisibility(View.VISIBLE);
            }else{
                viewHolder.item_meal_hot.setVisibility(View.GONE);
            }
        }
        // The final position ties the listener to the row it was bound to. The detail screen gets
        // that item's name as title and its id as package_id.
        viewHolder.item_meal_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SetMealDetailAc.class);
                it.putExtra("title", list.get(position).name);
                it.putExtra("package_id", list.get(position).id);
                mContext.startActivity(it);
            }
        });
        return convertView;
    }

    /**
     * One holder class serves all three layouts. Each builder fills only the fields of its own
     * layout and leaves the rest null.
     */
    final static class ViewHolder {
        ImageView item_meal_bg;
        ImageView item_meal_hot;
        TextView  item_meal_count;
        TextView item_meal_name;
        TextView item_meal_buy;
        TextView item_meal_curr_price;
        TextView item_meal_original_price;
        TextView item_meal_content;
        ImageView meal_bottom_call;
        LinearLayout item_meal_ll;

        LinearLayout set_meal_login;
        LinearLayout set_meal_no_login;
        TextView set_meal_num;
        ImageView set_meal_see;
        TextView meal_explain;

    }

}
