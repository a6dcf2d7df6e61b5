/*
 * Binds a list of Community beans to review rows showing name, city, time, content, work type,
 * star rating and an avatar loaded through Glide. getView picks one of two row builders from
 * getItemViewType. The bottom type is reserved for position list.size(), one past the last bean,
 * and inflates a row with no data bound. Both builders reuse convertView through a ViewHolder
 * stored as its tag.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtato.R;
import com.ixtato.bean.Community;
import com.ixtato.widget.CircleImageView;

import java.util.List;

public class CommunityAdapter extends BaseAdapter {
    private Context mContext;
    private List<Community> list;

    private static final int COMMUNITY_CONTENT = 1;
    private static final int COMMUNITY_BOTTOM = 2;

    public CommunityAdapter(Context mContext, List<Community> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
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
        // Example: with 5 beans, positions 0 to 4 are content rows and position 5 would be the
        // bottom row.
        return (list.size() == position) ? COMMUNITY_BOTTOM : COMMUNITY_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give separate recycling pools, so each builder only receives a convertView
        // inflated from its own layout.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case COMMUNITY_CONTENT:
                convertView = communityContent(convertView, position);
                break;
            case COMMUNITY_BOTTOM:
                convertView = communityButtom(convertView, position);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * The holder here carries no views and nothing is bound, so the row shows the layout exactly
     * as inflated.
     */
    private View communityButtom(View convertView, int position) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community_bottom, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    private View communityContent(View convertView, int position) {
        ViewHolder viewHolder;
        // Views are looked up once when inflating and are reached through the tag whenever the
        // view is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community, null);
            viewHolder.item_community_name = (TextView) convertView.findViewById(R.id.item_community_name);
            viewHolder.item_community_img = (CircleImageView) convertView.findViewById(R.id.item_community_img);
            viewHolder.item_community_city = (TextView) convertView.findViewById(R.id.item_community_city);
            viewHolder.item_community_time = (TextView) convertView.findViewById(R.id.item_community_time);
            viewHolder.item_community_content = (TextView) convertView.findViewById(R.id.item_community_content);
            viewHolder.item_community_rating = (RatingBar) convertView.findViewById(R.id.item_community_rating);
            viewHolder.item_community_type = (TextView) convertView.findViewById(R.id.item_community_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, because a recycled view still shows the previous
        // bean's values.
        viewHolder.item_community_name.setText(list.get(position).name);
        viewHolder.item_community_city.setText(list.get(position).city);
        viewHolder.item_community_time.setText(list.get(position).time);
        viewHolder.item_community_content.setText(list.get(position).content);
        viewHolder.item_community_type.setText(list.get(position).worktype);
        viewHolder.item_community_rating.setRating(list.get(position).star);
        // The default icon shows while the image loads and stays if loading fails.
        Glide.with(mContext).load(list.get(position).img).error(R.drawable.default_personal_icon).placeholder(R.drawable.default_personal_icon).into(viewHolder.item_community_img);
        return convertView;
    }

    /**
     * Being a static nested class, the holder keeps no reference to the adapter.
     */
    static final class ViewHolder {
        TextView item_community_name, item_community_city, item_community_time, item_community_content, item_community_type;
        RatingBar item_community_rating;
        CircleImageView item_community_img;
    }
}
