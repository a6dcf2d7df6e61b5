/*
 * Binds a list of key-value maps to rows that show a photo, a name, a hometown/age/education line,
 * experience, salary and a set of buttons and badges chosen by status. The overloaded
 * notifyDataSetChanged replaces the whole list, and every row reads its map by position each time
 * getView runs. Button taps are not handled here. Each one posts a Message to the Handler given at
 * construction, with what naming the action and arg1 the row position. The owner of that Handler
 * must therefore resolve the position against the same list it last handed over.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtato.MyApplication;
import com.ixtato.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * getCount, getItem and every binding index storeAyiList directly, so the list must be non-null
 * before the list view asks for rows.
 */
public class OrderOtherAyiAdapter extends BaseAdapter {

    private Context context ;
    private Handler handler;
    private ArrayList<HashMap<String, Object>> storeAyiList;

    public OrderOtherAyiAdapter(ArrayList<HashMap<String, Object>> adapterData, Context context, Handler handler) {
        this.storeAyiList = adapterData ;
        this.context = context ;
        this.handler = handler;
    }

    /**
     * The list is assigned before the base refresh because that refresh makes the view call
     * getCount and getView again, and both read storeAyiList.
     */
    public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> adapterData){
        this.storeAyiList = adapterData ;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return storeAyiList.size();
    }

    @Override
    public Object getItem(int position) {
        return storeAyiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to its item only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null ;

        // Inflation, view lookup and resizing happen only for a new row. A recycled row reuses the
        // holder stored as its tag, so everything that depends on the item must be set again below
        // on every call.
        if (convertView == null){
            viewHolder = new ViewHolder() ;
            convertView = LayoutInflater.from(context).inflate(R.layout.item_details_others_ayi_list_, null);
            viewHolder.rl_item_ayi_photo_ = (RelativeLayout)convertView.findViewById(R.id.rl_item_ayi_photo_);
            viewHolder.iv_item_other_ayi_photo_ = (ImageView)convertView.findViewById(R.id.iv_item_other_ayi_photo_);
            viewHolder.iv_item_other_ayi_circle_ = (ImageView)convertView.findViewById(R.id.iv_item_other_ayi_circle_);
            viewHolder.tv_item_other_ayi_name_ = (TextView)convertView.findViewById(R.id.tv_item_other_ayi_name_);
            viewHolder.tv_item_other_ayi_info_ = (TextView)convertView.findViewById(R.id.tv_item_other_ayi_info_);
            viewHolder.tv_item_other_ayi_exper = (TextView)convertView.findViewById(R.id.tv_item_other_ayi_exper);
            viewHolder.tv_item_ayi_price = (TextView)convertView.findViewById(R.id.tv_item_ayi_price);
            viewHolder.iv_item_other_employ = (ImageView)convertView.findViewById(R.id.iv_item_other_employ);
            viewHolder.btn_item_ayi_book_ = (Button)convertView.findViewById(R.id.btn_item_ayi_book_);
            viewHolder.btn_item_ayi_employ_ = (Button)convertView.findViewById(R.id.btn_item_ayi_employ_);
            viewHolder.btn_item_ayi_unemploy_ = (Button)convertView.findViewById(R.id.btn_item_ayi_unemploy_);
            viewHolder.view_item_ayi = convertView.findViewById(R.id.view_item_ayi);

            viewHolder.ll_order_other_employ_two = (LinearLayout)convertView.findViewById(R.id.ll_order_other_employ_two) ;
            //调整头像图片的像素
            ViewGroup.LayoutParams params = viewHolder.rl_item_ayi_photo_.getLayoutParams();
            // Sizes scale with screen width against a 750-unit design width, multiplying before
            // the integer division to keep precision. On a 1080-pixel screen the frame and circle
            // get 1080*187/750 = 269 px, the photo 1080*180/750 = 259 px and the badge 1080*76/750
            // = 109 px, each made square by copying width to height.
            params.width = MyApplication.screenWidth * 187 / 750;
            params.height = params.width;

            params = viewHolder.iv_item_other_ayi_photo_.getLayoutParams();
            params.width = MyApplication.screenWidth * 180 / 750;
            params.height = params.width;

            params = viewHolder.iv_item_other_ayi_circle_.getLayoutParams();
            params.width = MyApplication.screenWidth * 187 / 750;
            params.height = params.width;

            params = viewHolder.iv_item_other_employ.getLayoutParams();
            params.width = MyApplication.screenWidth * 76 / 750;
            params.height = params.width;

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag() ;
        }
        HashMap<String, Object> item = storeAyiList.get(position);

        if (item != null){
            // The default drawable is used when the key is missing, the value is null or it is an
            // empty string. With a URL it serves as the placeholder while Glide loads, and the
            // value must be a String for the cast.
            if (item.containsKey("url_photo")){
                String url_photo = (String)item.get("url_photo");
                if (url_photo != null && !"".equals(url_photo)){
                    Glide.with(context).load(url_photo)
                    .placeholder(R.drawable.icon_ayi_photo_default_).into(viewHolder.iv_item_other_ayi_photo_);
                }else{
                    Glide.with(context).load(R.drawable.icon_ayi_photo_default_).into(viewHolder.iv_item_other_ayi_photo_);
                }
            }else{
                Glide.with(context).load(R.drawable.icon_ayi_photo_default_).into(viewHolder.iv_item_other_ayi_photo_);
            }

            if(item.containsKey("name") && item.get("name") != null) {
                viewHolder.tv_item_other_ayi_name_.setText((String)item.get("name"));
            }else{
                viewHolder.tv_item_other_ayi_name_.setText("");
            }

            // All three keys must be present. Their values fill the format string's placeholders
            // in the order hometown, age, education, and each must be a String or null for the
            // casts.
            if (item.containsKey("hometown") && item.containsKey("age") && item.containsKey("education")) {
                viewHolder.tv_item_other_ayi_info_.setText(String.format(context.getResources().getString(R.string.details_other_ayi_info_detial_),
                        (String) item.get("hometown"), (String) item.get("age"), (String) item.get("education")));
            }else{
                viewHolder.tv_item_other_ayi_info_.setText("");
            }

            if (item.containsKey("work_experience")){
                viewHolder.tv_item_other_ayi_exper.setText(String.format(context.getResources().getString(R.string.details_other_ayi_exper_), (String) item.get("work_experience")));
            }else{
                viewHolder.tv_item_other_ayi_exper.setText("");
            }

            if (item.containsKey("salary")){
                viewHolder.tv_item_ayi_price.setText((String)item.get("salary"));
            }else{
                viewHolder.tv_item_ayi_price.setText("");
            }

            // String.valueOf followed by parseInt accepts the status stored either as a number or
            // as text, so 4 and "4" both give 4. A missing or non-numeric value makes parseInt
            // throw NumberFormatException.
            if (item.containsKey("ayi_status")){
                int type = Integer.parseInt(String.valueOf(item.get("ayi_status")));
                // Status 0 shows ll_order_other_employ_two, and 4 shows the book button; both keep
                // view_item_ayi visible. Statuses 1 and 2 hide those controls and show the badge
                // with its unemploy or employ drawable instead. Any other value only hides the
                // badge.
                switch (type){
                    case 0:
                        viewHolder.btn_item_ayi_book_.setVisibility(View.GONE);
                        viewHolder.ll_order_other_employ_two.setVisibility(View.VISIBLE);
                        viewHolder.iv_item_other_employ.setVisibility(View.GONE);
                        viewHolder.view_item_ayi.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        viewHolder.btn_item_ayi_book_.setVisibility(View.GONE);
                        viewHolder.ll_order_other_employ_two.setVisibility(View.GONE);
                        viewHolder.iv_item_other_employ.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_details_other_unemploy_));
                        viewHolder.iv_item_other_employ.setVisibility(View.VISIBLE);
                        viewHolder.view_item_ayi.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHolder.btn_item_ayi_book_.setVisibility(View.GONE);
                        viewHolder.ll_order_other_employ_two.setVisibility(View.GONE);
                        viewHolder.iv_item_other_employ.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_details_other_employ_));
                        viewHolder.iv_item_other_employ.setVisibility(View.VISIBLE);
                        viewHolder.view_item_ayi.setVisibility(View.GONE);
                        break;
                    case 4://可预订
                        viewHolder.btn_item_ayi_book_.setVisibility(View.VISIBLE);
                        viewHolder.ll_order_other_employ_two.setVisibility(View.GONE);
                        viewHolder.iv_item_other_employ.setVisibility(View.GONE);
                        viewHolder.view_item_ayi.setVisibility(View.VISIBLE);
                        break;
                    default:
                        viewHolder.iv_item_other_employ.setVisibility(View.GONE);
                        break;
                }

                // Listeners are bound again on every call so that a recycled row reports the
                // position it now shows, captured through the final parameter. The handler
                // receives what 1 for book, 2 for employ and 3 for unemploy.
                viewHolder.btn_item_ayi_book_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msgOrder = handler.obtainMessage() ;
                        msgOrder.arg1 = position ;
                        msgOrder.what = 1 ;
                        handler.sendMessage(msgOrder);
                    }
                });

                viewHolder.btn_item_ayi_employ_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msgEmploy = handler.obtainMessage() ;
                        msgEmploy.arg1 = position ;
                        msgEmploy.what = 2 ;
                        handler.sendMessage(msgEmploy);
                    }
                });

                viewHolder.btn_item_ayi_unemploy_.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msgNotEmploy = handler.obtainMessage() ;
                        msgNotEmploy.what = 3 ;
                        msgNotEmploy.arg1 = position ;
                        handler.sendMessage(msgNotEmploy);
                    }
                });
            }

        }


        return convertView;
    }
    /**
     * Holds a row's child views so that findViewById runs once per inflated row instead of on
     * every bind.
     */
    class ViewHolder{
        RelativeLayout rl_item_ayi_photo_ ;
        ImageView iv_item_other_ayi_photo_ ;
        ImageView iv_item_other_ayi_circle_ ;
        TextView tv_item_other_ayi_name_ ;
        TextView tv_item_other_ayi_info_ ;
        TextView tv_item_other_ayi_exper ;
        TextView tv_item_ayi_price ;
        Button btn_item_ayi_book_ ;
        Button btn_item_ayi_employ_ ;
        Button btn_item_ayi_unemploy_ ;
        ImageView iv_item_other_employ ;
        View view_item_ayi ;

        LinearLayout ll_order_other_employ_two ;
    }
}
