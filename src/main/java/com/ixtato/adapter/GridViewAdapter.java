/*
 * Binds one page of a shared Model list to a grid, cell by cell. The constructor fixes a page
 * index and a page size, and getCount, getItem, getItemId and getView all offset positions by
 * curIndex * pageSize into the same list. getView inflates item_gridview once per recycled row and
 * caches its child views and the badge's layout colours in a ViewHolder. It then sets the name and
 * image and, by tagType, shows either a text badge styled through getColorBg or a pulsing icon.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtato.R;
import com.ixtato.bean.Model;

import java.util.List;

public class GridViewAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<Model> mDatas ;
	private int curIndex;
	private int pageSize;
	private Context mContext;
	
	
	public GridViewAdapter(Context context, List<Model> mDatas, int curIndex, int pageSize)
	{
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.mDatas = mDatas;
		this.curIndex = curIndex;
		this.pageSize = pageSize;
	}
	
	@Override
	public int getCount()
	{
		// A full page is reported while the list runs past this page's end, otherwise the
		// remainder. With 20 items and pageSize 8, page 0 gives 8 and page 2 gives 20 - 16 = 4.
		// With exactly 16 items, page 1 gives 16 > 16 false, so 16 - 8 = 8.
		return mDatas.size()>(curIndex + 1) * pageSize ? pageSize : mDatas.size()-curIndex * pageSize;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Maps the page-local position to a whole-list index; getItemId returns that same index.
		return mDatas.get(curIndex * pageSize + position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return curIndex * pageSize + position;
	}
	
	ViewHolder viewHolder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new row also captures the badge's original background and text colours, so that an
		// item without a colour can restore them on a recycled row.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_gridview, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.textView);
			viewHolder.iv = (SimpleDraweeView) convertView.findViewById(R.id.imageView);
			viewHolder.main_worktype_type = (TextView) convertView.findViewById(R.id.main_worktype_type);
			viewHolder.typeBg = viewHolder.main_worktype_type.getBackground();
			viewHolder.typeColors = viewHolder.main_worktype_type.getTextColors();
			viewHolder.main_worktype_img = (ImageView) convertView.findViewById(R.id.main_worktype_img);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Global index, e.g. page 1 with pageSize 8 and position 3 gives 11.
		int pos = position + curIndex * pageSize; 
		viewHolder.tv.setText(mDatas.get(pos).name);
		viewHolder.iv.setImageURI(mDatas.get(pos).iconRes);
		// tagType "1" shows the badge and "2" shows the icon. Any other value, null included,
		// hides both, and each branch sets visibility because a recycled row may still show the
		// other.
		if("1".equals(mDatas.get(pos).tagType)){
			viewHolder.main_worktype_type.setVisibility(View.VISIBLE);
			Drawable drawable = getColorBg(mDatas.get(pos).homepage_service_background);
			// getColorBg returns null for a null or empty colour, so the badge border and text
			// colour are applied only when a colour is given, and the layout's own are restored
			// otherwise. A colour string that
			// Color.parseColor cannot read throws inside getColorBg before this point.
			if(drawable!=null){
				viewHolder.main_worktype_type.setBackgroundDrawable(drawable);
				viewHolder.main_worktype_type.setTextColor(Color.parseColor(mDatas.get(pos).homepage_service_background));
			}else{
				viewHolder.main_worktype_type.setBackgroundDrawable(viewHolder.typeBg);
				viewHolder.main_worktype_type.setTextColor(viewHolder.typeColors);
			}
			viewHolder.main_worktype_type.setText(mDatas.get(pos).tag_name);
		}else{
			viewHolder.main_worktype_type.setVisibility(View.GONE);
		}
		if("2".equals(mDatas.get(pos).tagType)){
			viewHolder.main_worktype_img.setVisibility(View.VISIBLE);
			// Scales the icon between half and full size about its centre, reversing every second
			// without end; clearAnimation first drops any animation a recycled view still runs.
			Animation anima = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anima.setRepeatMode(Animation.REVERSE);
			anima.setRepeatCount(Animation.INFINITE);
			anima.setDuration(1000);
			viewHolder.main_worktype_img.clearAnimation();
			viewHolder.main_worktype_img.startAnimation(anima);
		}else{
			viewHolder.main_worktype_img.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private void viewCompatsmall() {
		ViewCompat
		.animate(viewHolder.main_worktype_img)
		.scaleY(.5f)
		.scaleX(.5f)
		.setDuration(1000)
	      .setListener(new ViewPropertyAnimatorListener() {
	         @Override
	         public void onAnimationStart(View view) {
	         }

	         @Override
	         public void onAnimationEnd(View view) {
	        	 viewHolder.main_worktype_img.clearAnimation();
	        	viewCompatBig();
	         }

	         @Override
	         public void onAnimationCancel(View view) {
	         }
	      });
	}
private void viewCompatBig() {
	ViewCompat
	.animate(viewHolder.main_worktype_img)
	.scaleY(1f)
	.scaleX(1f)
	.setDuration(1000)
      .setListener(new ViewPropertyAnimatorListener() {
         @Override
         public void onAnimationStart(View view) {
         }

         @Override
         public void onAnimationEnd(View view) {
        	 viewHolder.main_worktype_img.clearAnimation();
        	viewCompatsmall();
         }

         @Override
         public void onAnimationCancel(View view) {
         }
      });
}
	/**
	 * Returns a rounded rectangle with a fixed fill and a 1-pixel border in mColor, or null for
	 * null or empty input; a string Color.parseColor cannot read throws IllegalArgumentException.
	 */
	static public Drawable getColorBg(String mColor) {
		 if (!TextUtils.isEmpty(mColor)) {
		 GradientDrawable gD = new GradientDrawable();
		 gD.setShape(GradientDrawable.RECTANGLE);
		 gD.setColor(Color.parseColor("#7fffffff")); 
		 gD.setStroke(1, Color.parseColor(mColor));
		 gD.setCornerRadius(50f); 
		 return gD;
		 } else {
		 return null;
		 }
		 }

	class ViewHolder
	{
		public TextView tv;
		public SimpleDraweeView iv;
		public TextView main_worktype_type;
		public ImageView main_worktype_img;
		public Drawable typeBg;
		public ColorStateList typeColors;
		
	}
}
