/*
 * Shows a two-page guide screen as a ViewPager of full-size background images. The enter button
 * and the second indicator dot are shown only on the last page. Tapping the button records the
 * "first_use_version" flag and then opens the advert screen, but only when a cached start-page
 * image exists and an advert URL was passed in. Otherwise it opens the main screen, and in both
 * cases this screen finishes. Umeng page tracking runs on resume and pause only when
 * Constants.open is set.
 */
package com.ixtato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixtato.activity.AdverActivity;
import com.ixtato.activity.BaseAc;
import com.ixtato.activity.MainAc;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.Constants;
import com.ixtato.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashAc extends BaseAc implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private List<ImageView> imageViewList;
    private ViewPager viewpager_splash;
    private Button btn_splash;
    private ImageView mGuideIndicatorOne;
    private ImageView mGuideIndicatorTwo;
    /**
     * Taken from the "adver_url" extra that goToPage sets; null when the screen is started without
     * it.
     */
    private String mAdverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        setContentView(R.layout.ac_splash);
        mAdverUrl = getIntent().getStringExtra("adver_url");
        mGuideIndicatorOne = (ImageView) findViewById(R.id.guide_indicator_one);
        mGuideIndicatorTwo = (ImageView) findViewById(R.id.guide_indicator_two);
        viewpager_splash = (ViewPager) findViewById(R.id.viewpager_splash);
        btn_splash = (Button) findViewById(R.id.btn_splash);

        // Must run before setAdapter, because the adapter's getCount reads imageViewList.
        prepareData();
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter();
        viewpager_splash.setAdapter(vpAdapter);
        viewpager_splash.setOnPageChangeListener(this);

        // The listener reacts only to page changes, so the first page's state of a hidden button
        // is set here.
        btn_splash.setVisibility(View.GONE);

        btn_splash.setOnClickListener(this);
    }

    @Override
    public void onKeyDownBack() {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("devtag", "position=" + position);
        // With two images the last index is 1; position 1 shows the button and selects the second
        // dot, and position 0 reverses both. The two dots are hard-coded, so more pages would not
        // get more dots.
        if (position == imageViewList.size() - 1) {
            btn_splash.setVisibility(View.VISIBLE);
            mGuideIndicatorOne.setImageResource(R.drawable.page_unselected_point);
        	mGuideIndicatorTwo.setImageResource(R.drawable.page_selected_point);
        } else {
            btn_splash.setVisibility(View.GONE);
            mGuideIndicatorOne.setImageResource(R.drawable.page_selected_point);
            mGuideIndicatorTwo.setImageResource(R.drawable.page_unselected_point);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Constants.open) {
            MobclickAgent.onPageStart("");
            MobclickAgent.onResume(mContext);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.open) {
            MobclickAgent.onPageEnd("");
            MobclickAgent.onPause(mContext);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reuses the prebuilt ImageViews from imageViewList instead of creating views per page.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same list entry that instantiateItem added for this position.
            container.removeView(imageViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViewList.get(position));
            return imageViewList.get(position);
        }
    }

    private void prepareData() {
        imageViewList = new ArrayList<ImageView>();

        int[] imageResIDs = getImageResIDs();
        // One full-size ImageView per drawable, with the image set as its background.
        for (int i = 0; i < imageResIDs.length; i++) {
            ImageView iv = new ImageView(this);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            iv.setLayoutParams(lp);
            iv.setBackgroundResource(imageResIDs[i]);
            imageViewList.add(iv);
        }
    }

    private int[] getImageResIDs() {
        // The order of this array decides the page order and which page counts as last.
        int[] imageResIDs = new int[]{R.drawable.bg_splash_one, R.drawable.bg_splash_two};
        return imageResIDs;
    }

    @Override
    public void onClick(View v) {
        // Recorded before navigating, whichever screen comes next.
        AppConfig.getInstance(mContext).putBoolleanValue("first_use_version", true);

        // The cached start-page image is expected as startpage.png under FileUtils' base save
        // path.
        String adverImgPath = FileUtils.getBaseSavePath(getApplicationContext()) + "/startpage.png";
        File startFile = new File(adverImgPath);
        // Both a cached image and a non-empty URL are required; either one missing goes to MainAc
        // instead.
        if (startFile.exists() && !TextUtils.isEmpty(mAdverUrl)) {
            Intent intentA = new Intent(mContext, AdverActivity.class);
            intentA.putExtra("adver_url", mAdverUrl);
            startActivity(intentA);
        } else {
            MainAc.goToPage(mContext);
        }
        // Removes the guide from the back stack, so Back does not return to it.
        finish();
    }

    /**
     * Passes imgurl through as "adver_url"; a null or empty value makes onClick go straight to
     * MainAc.
     */
    public static void goToPage(Context context, String imgurl) {
        Intent it = new Intent(context, SplashAc.class);
        it.putExtra("adver_url", imgurl);
        context.startActivity(it);
    }
}
