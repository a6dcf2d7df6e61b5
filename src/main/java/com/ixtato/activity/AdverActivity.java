/*
 * Shows a start image decoded from startpage.png in the app save path, counts down, then opens
 * MainAc; a tap on the layout opens MainAc at once. The countdown is a chain of delayed COUNT_TIME
 * messages sent through a static handler that holds the activity only by soft reference. onDestroy
 * drops any pending tick and recycles the bitmap.
 */
package com.ixtato.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtato.R;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.FileUtils;

import java.io.File;
import java.lang.ref.SoftReference;

public class AdverActivity extends BaseAc {

	private static final int COUNT_TIME = 100;
	private View mAdverLayout;
	private TextView mLeftTime;
	/**
	 * Starting at 3, ticks at 1 s, 2 s and 3 s show 3, 2 and 1, and the tick at 4 s opens MainAc.
	 */
	private int mSecond = 3;
	private Bitmap mBitmap;
	private String mAdverUrl = "";
	private ImageView mAdverImg;
	private Handler mInnerHandler = new MyHandler(this);

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_adver);
		mAdverLayout = findViewById(R.id.adver_layout);
		mAdverLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainAc.goToPage(mContext);
				finish();
			}
		});
		mLeftTime = (TextView) findViewById(R.id.left_time);
		mAdverImg = (ImageView) findViewById(R.id.adver_img);
		mAdverUrl = getIntent().getStringExtra("adver_url");
		showAdverImg();
		mInnerHandler.sendEmptyMessageDelayed(COUNT_TIME, 1000);
	}

	@Override
	public void onKeyDownBack() {
	}

	/**
	 * 展示广告页
	 */
	private void showAdverImg() {
		String imgUrl = AppConfig.getInstance(getApplicationContext())
				.getStringValue("startPageImgUrl");

		String path = FileUtils.getBaseSavePath(getApplicationContext())
				+ "/startpage.png";
		File imgFile = new File(path);
		// decodeFile returns null when the file cannot be decoded, which leaves the image view
		// empty.
		mBitmap = BitmapFactory.decodeFile(path);
		mAdverImg.setImageBitmap(mBitmap);
	}

	/**
	 * 倒计时方式执行
	 */
	public void countTime() {
		// Each tick shows the current count and schedules the next one until the count reaches 0.
		if (mSecond > 0) {
			mLeftTime.setText("" + mSecond);
			mSecond--;
			mInnerHandler.sendEmptyMessageDelayed(COUNT_TIME, 1000);
		} else {
			MainAc.goToPage(mContext);
			finish();
		}
	}

	/**
	 * 持有页面软引用的倒计时Handler
	 */
	private static class MyHandler extends Handler {
		SoftReference<AdverActivity> mStartUpAc = null;
		private int mRetryCount;

		public MyHandler(AdverActivity startUpActivity) {
			mStartUpAc = new SoftReference<AdverActivity>(startUpActivity);
			mRetryCount = 0;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNT_TIME:
				mStartUpAc.get().countTime();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending ticks keeps a queued countdown from opening MainAc after this screen is
		// gone.
		mInnerHandler.removeMessages(COUNT_TIME);
		if (null != mBitmap && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}
}
