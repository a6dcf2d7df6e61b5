/*
 * Builds coupon rows, inflating a business coupon layout when coupon_type is 3 and the bind coupon
 * layout otherwise. Each row shows amount, name, title, a start--limit validity range, the coupon
 * number and a note whose length picks a short or expandable form. A row is drawn with the
 * selected backgrounds when select equals its position. The submit view is set GONE on every bind.
 * Its listener records the position in select and in CouponFragment.activity.select, redraws, and
 * then opens a screen on CouponFragment.activity chosen by worktype_id for type 3 coupons, or
 * switches MainAc to tab 2 for any other type.
 */
package com.ixtato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.ixtato.activity.MainAc;
import com.ixtato.fragment.CouponFragment;
import com.ixtato.utils.DateUtils;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠卷列表的adapter
 */

public class BindCouponAdapter1 extends BaseAdapter {
	private boolean isFromMe = false;
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Overwritten by each getView; only the current call's holder is valid.
	 */
	private ViewHolder viewHolder;
	/**
	 * Position drawn with the selected backgrounds; -1 matches no row, and the submit listener
	 * changes it.
	 */
	public int select = -1;
	public String couponNo = "";
	
	public BindCouponAdapter1(Context context, ArrayList<HashMap<String, Object>> data, boolean isFromMe) {
		this.context = context;
		this.data = data;
		this.isFromMe = isFromMe;
	}

	public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> data) {
		this.data = data;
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
		// convertView is ignored: every call inflates a new view. This costs an inflation per
		// bind, but no state carries over between rows.
		viewHolder = null;
		View v = null;
		final HashMap<String, Object> item=data.get(position);
		// coupon_type must parse as an int or NumberFormatException is thrown; 3 picks the
		// business layout.
		if(Integer.parseInt(Tools.formatString(item.get("coupon_type")))==3){
			v=LayoutInflater.from(context).inflate(R.layout.item_busniss_coupon1,null);
		}else{
			v=LayoutInflater.from(context).inflate(R.layout.item_bind_coupon1,null);
		}
		
		viewHolder=new ViewHolder();
		viewHolder.item_coupon_price=(TextView) v.findViewById(R.id.item_coupon_price);
		viewHolder.item_coupon_name=(TextView) v.findViewById(R.id.item_coupon_name);
		viewHolder.item_coupon_count=(TextView) v.findViewById(R.id.item_coupon_count);
		viewHolder.item_coupon_submit=(TextView) v.findViewById(R.id.item_coupon_submit);
		viewHolder.item_coupon_time=(TextView) v.findViewById(R.id.item_coupon_time);
		viewHolder.item_coupon_content=(TextView) v.findViewById(R.id.item_coupon_content);
		viewHolder.item_coupon_content1=(TextView) v.findViewById(R.id.item_coupon_content1);
		viewHolder.item_coupon_num=(TextView) v.findViewById(R.id.item_coupon_num);
		viewHolder.item_coupon_arrow=(ImageView) v.findViewById(R.id.item_coupon_arrow);
		viewHolder.item_coupon_more=(ImageView) v.findViewById(R.id.item_coupon_more);
		viewHolder.item_coupon_ll=(LinearLayout) v.findViewById(R.id.item_coupon_ll);
		viewHolder.rl_coupon_bg1=(LinearLayout) v.findViewById(R.id.rl_coupon_bg1);
		viewHolder.rl_coupon_bg2=(RelativeLayout) v.findViewById(R.id.rl_coupon_bg2);
		viewHolder.rl_coupon_bg3=(RelativeLayout) v.findViewById(R.id.rl_coupon_bg3);
		viewHolder.item_coupon_rl=(RelativeLayout) v.findViewById(R.id.item_coupon_rl);
		viewHolder.item_coupon_price.setText(Tools.formatString(item.get("amount")));
		viewHolder.item_coupon_name.setText(Tools.formatString(item.get("name")));
		viewHolder.item_coupon_count.setText(Tools.formatString(item.get("title")));
		viewHolder.item_coupon_submit.setVisibility(View.GONE);
		// Note length picks the form: empty hides item_coupon_rl; 1 to 40 chars shows the full
		// note in content1 and hides rl; over 40 puts the note plus "..." in content and leaves rl
		// with its more button, e.g. a 45-char note takes the third branch.
		String str=Tools.formatString(item.get("note"));
		if(TextUtils.isEmpty(str)){
			viewHolder.item_coupon_rl.setVisibility(View.GONE);
		}else if(str.length()>0&&str.length()<=40){
			viewHolder.item_coupon_content1.setVisibility(View.VISIBLE);
			viewHolder.item_coupon_content1.setText("备注:"+str);
			viewHolder.item_coupon_rl.setVisibility(View.GONE);
		}else if(str.length()>40){
			viewHolder.item_coupon_content.setText("备注:"+str+"...");
		}
		
		// Set in every case so that tapping more, which only changes visibility, reveals the full
		// note.
		viewHolder.item_coupon_content1.setText("备注:"+str);
		// the holder of this row, so the click expands this row's note
		final ViewHolder rowHolder = viewHolder;
		viewHolder.item_coupon_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rowHolder.item_coupon_content1.setVisibility(View.VISIBLE);
				rowHolder.item_coupon_rl.setVisibility(View.GONE);
			}
		});
		
		// coupon_start and coupon_limit are cast to String, so other value types throw
		// ClassCastException.
		viewHolder.item_coupon_time.setText(DateUtils.longToDateNoSecond1((String) item.get("coupon_start"))+"--"+DateUtils.longToDateNoSecond1((String) item.get("coupon_limit")));
		viewHolder.item_coupon_num.setText(Tools.formatString(item.get("coupon_no")));
		// Both branches set all three backgrounds, so a row drawn as selected earlier is redrawn
		// plain once select moves.
		if (select==position) {
			viewHolder.rl_coupon_bg1.setBackgroundResource(R.drawable.item_coupon_select_bg1);
			viewHolder.rl_coupon_bg2.setBackgroundResource(R.drawable.item_coupon_select_bg2);
			viewHolder.rl_coupon_bg3.setBackgroundResource(R.drawable.item_coupon_select_bg3);
		}else{
			viewHolder.rl_coupon_bg1.setBackgroundResource(R.drawable.item_coupon_bg1);
			viewHolder.rl_coupon_bg2.setBackgroundResource(R.drawable.item_coupon_bg2);
			viewHolder.rl_coupon_bg3.setBackgroundResource(R.drawable.item_coupon_bg3);
		}
		viewHolder.item_coupon_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Selection is kept in both the adapter and CouponFragment.activity, and
				// notifyDataSetChanged redraws so the highlight follows.
				select=position;
				CouponFragment.activity.select=position;
				notifyDataSetChanged();
				// Parsed with Integer.valueOf, so a non-numeric coupon_type or worktype_id throws
				// NumberFormatException before any screen opens.
				int coupon_type = Integer.valueOf(Tools.formatString(item.get("coupon_type")));

				int workId = Integer.valueOf(Tools.formatString(item.get("worktype_id")));
			    // For type 3, worktype_id picks the entry method; values other than 1, 2, 3, 4, 6,
			    // 8 and 9 open nothing.
			    if(coupon_type==3){
			    	if (workId == 1) {
			    		CouponFragment.activity.enterMoonAc();
			    	}else if (workId == 2) {
			    		CouponFragment.activity.enterLongTimeAc();
			    	}else if (workId == 3) {
			    		CouponFragment.activity.enterHomeStayAc();
			    	}else if (workId == 4) {
			    		
			    		CouponFragment.activity.enterChildAc();
			    	}else if (workId == 6) {
			    		CouponFragment.activity.enterOldAc();
			    		
			    	}else if (workId == 8) {
			    		CouponFragment.activity.enterTmpClean();
			    	}else if (workId == 9) {
			    		CouponFragment.activity.enterFlashClean();
			    	}
			    }else{
			    	((MainAc)MainAc.mActivity).changeTab(2);
			    }
			}
		});
		return v;
	}

	 
	class ViewHolder {
		TextView item_coupon_price,item_coupon_name,item_coupon_count,item_coupon_submit,item_coupon_time,item_coupon_num,item_coupon_content,item_coupon_content1;
		ImageView item_coupon_arrow,item_coupon_more;
		LinearLayout item_coupon_ll,rl_coupon_bg1;
		RelativeLayout item_coupon_rl,rl_coupon_bg2,rl_coupon_bg3;
		
	}
	
	
}
