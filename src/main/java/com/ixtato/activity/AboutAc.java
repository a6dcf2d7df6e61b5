package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.ixtato.MyApplication;
import com.ixtato.R;

/*************************
 * 此类简介：关于
 * 
 *************************/
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_about)
public class AboutAc extends BaseAc {
	
	@InjectAll
	Views v;
	
	@Override
	public void initView() {
		setTitle(mResources.getString(R.string.about_title));
		ViewGroup.LayoutParams params = v.tv_about_cloud.getLayoutParams();
		// Width scales 100 units of a 750-wide design to the screen, and height keeps a 110:76
		// ratio. On a 1080-px screen the width is 144 and the height 99 after truncation.
		params.width =(int) (MyApplication.screenWidth * 100.0 / 750);
		params.height =(int)(params.width * 76.0 / 110); 	
		// The © sign is passed as the format argument of the about_content4 string.
		v.tv_about_content_4.setText(String.format(mResources.getString(R.string.about_content4),"©"));
	}

	@Override
	public void onKeyDownBack() {
		
	}
	
	@InjectMethod({@InjectListener(ids =  { R.id.about_agreement },listeners = OnClick.class)})
	private void clicks(View v){
		switch (v.getId()) {
		case R.id.about_agreement:
			startActivity(new Intent(mContext, UserAgreementAc.class));
			break;

		default:
			break;
		}
	}
	public static void goToPage( Context context){
		Intent intent = new Intent(context,AboutAc.class);
		context.startActivity(intent);
	}
	
	class Views {
		TextView tv_about_content_4;
		TextView tv_about_cloud;
		TextView about_agreement;
	}
}
