/*
 * Confirms that feedback was sent, with the left title button labelled "关闭". Both that button and
 * the feedback_success_see view start MainAc and then finish this screen.
 */
package com.ixtato.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.ixtato.R;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_feedback_success)
public class FeedbackSuccessAc extends BaseAc
{
	class Views
	{
		TextView feedback_success_see;
	}

	@InjectAll
	Views v;

	@Override
	public void onKeyDownBack()
	{
	}

	@Override
	public void onLeftTvClick()
	{
		Intent it = new Intent(mContext, MainAc.class);
		// FLAG_ACTIVITY_CLEAR_TOP makes an existing MainAc in the task come to the front and
		// closes the activities above it, the feedback screens among them.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
	}

	@Override
	public void initView()
	{
		// The left button's label is changed here; its click is handled in onLeftTvClick.
		setTitle("反馈成功");
	    setLeftTvText("关闭");
	}
	
	@InjectMethod(value =
		{ @InjectListener(ids =
		{ R.id.feedback_success_see }, 
		listeners = OnClick.class) })
	private void clicks(View v)
	{
		switch (v.getId())
		{
		case R.id.feedback_success_see:
			Intent it = new Intent(mContext, MainAc.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();		
			break;
		}
    }

}
