/*
 * Supplies banner pages for a pager. Each page is a new full-size ImageView that Glide fills from
 * imageUrlArray, with placeholder and error drawables, and a click opens WebViewAc with the
 * matching link, share flag and title. After setInfiniteLoop(true), getCount reports
 * Integer.MAX_VALUE and getPosition wraps every position back onto the real list.
 */
package com.ixtato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jakewharton.salvage.RecyclingPagerAdapter;

import com.bumptech.glide.Glide;
import com.ixtato.R;
import com.ixtato.activity.WebViewAc;
import com.ixtato.utils.Tools;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<String> imageUrlArray;
	private List<String> linkUrlArray;
	private List<String> shareInfo;
	private List<String> titleArray;
	private int size;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<String> imageUrlArray, List<String> linkUrlArray, List<String> shareInfo, List<String> titleArray) {
		this.context = context;
		this.imageUrlArray = imageUrlArray;
		this.linkUrlArray = linkUrlArray;
		this.shareInfo = shareInfo;
		this.titleArray = titleArray;
		// size stays 0 when the image list is null.
		this.size = 0;
		if (imageUrlArray != null) {
			size = imageUrlArray.size();
		}
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : size;
	}

	/**
	 * get real position
	 */
	private int getPosition(int position) {
		// E.g. with 3 images, pager position 7 maps to 7 % 3 = 1.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ImageView imgview = new ImageView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imgview.setLayoutParams(params);
		imgview.setScaleType(ImageView.ScaleType.FIT_XY);
		Glide.with(context).load(imageUrlArray.get(getPosition(position)))
		.placeholder(R.drawable.icon_main_banner_default)
		.error(R.drawable.icon_main_banner_failed)
		.into(imgview);
		imgview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Links, share flags and titles are read at the image's index, so those lists must
				// be at least as long as the image list. When Tools.isNull reports the link as
				// null the click does nothing, and only a share value of "1" enables sharing.
				String link_url = linkUrlArray.get(getPosition(position));
				if(!Tools.isNull(link_url)) {
					boolean isShare = "1".equals(shareInfo.get(getPosition(position)))?true:false;
					WebViewAc.goToPage(context, link_url, isShare, titleArray.get(getPosition(position)));
				}
			}
		});
		return imgview;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
