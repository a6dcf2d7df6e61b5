/*
 * Binds maps of city name and city id to a single-choice list. The row whose city_id equals
 * selectedId shows a marker, and only the last row hides its divider. setSelectId only stores the
 * id, so callers must refresh the list themselves to move the marker.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceCityAdapter extends BaseAdapter {

    private Context context ;
    private ArrayList<HashMap<String , Object>> data ;
    /**
     * At -1 no row shows the marker unless some city_id is -1.
     */
    private int selectedId = -1;

    public ServiceCityAdapter(Context context, ArrayList<HashMap<String, Object>> data){
        this.data = data ;
        this.context = context ;
    }

    public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> data){
        this.data = data ;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null ;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_city, null);
            viewHolder = new ViewHolder() ;
            viewHolder.tv_item_service_city_name = (TextView)convertView.findViewById(R.id.tv_item_service_city_name);
            viewHolder.tv_item_service_city_select = (TextView)convertView.findViewById(R.id.tv_item_service_city_select);

            ViewGroup.LayoutParams params = viewHolder.tv_item_service_city_select.getLayoutParams();
            // The marker width is 29/750 of the screen width, and its height keeps a 29:23 ratio.
            // At 1080 px the width is 1080*29/750 = 41.76, truncated to 41, and the height is
            // 41*23/29 = 32.5, truncated to 32.
            params.width = (int)(MyApplication.screenWidth * 29.0 / 750.0);
            params.height = (int)(params.width * 23.0 / 29.0);
            viewHolder.v_service_city_divider = convertView.findViewById(R.id.v_service_city_divider);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag() ;
        }

        HashMap<String, Object> item = data.get(position);
        if(item != null) {
            viewHolder.tv_item_service_city_name.setText(Tools.formatString(item.get("city_name")));
            // city_id must format to an integer string, otherwise Integer.valueOf throws
            // NumberFormatException. INVISIBLE rather than GONE keeps the marker's space in every
            // row.
            if(selectedId == Integer.valueOf(Tools.formatString(item.get("city_id")))) {
                viewHolder.tv_item_service_city_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_item_service_city_select.setVisibility(View.INVISIBLE);
            }
            // Checked on every bind, because a recycled last row may be reused in the middle and
            // must show its divider again.
            if(position == data.size() - 1) {
                viewHolder.v_service_city_divider.setVisibility(View.GONE);
            } else {
                viewHolder.v_service_city_divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public int getSelectId() {
        return selectedId;
    }
    public void setSelectId(int cityId) {
        selectedId = cityId;
    }
    class ViewHolder{
        TextView tv_item_service_city_name ;
        TextView tv_item_service_city_select ;
        View v_service_city_divider;
    }
}
