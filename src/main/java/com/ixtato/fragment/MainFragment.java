/*
 * Drives the app's home screen: it settles the working city, fetches that city's home data and
 * fills a banner carousel, a paged service grid, an announcement flipper, recommendation slots,
 * package, hot-item and review blocks, then routes taps to booking, list or web screens. Control
 * starts in initView, which calls loadData; setCityName fetches data over the network,
 * initCityList matches the city and writes the city fields on MyApplication, and parseSkuData
 * builds every block from that one response. Service taps pass through processTagClick or
 * mTagListener into entry methods such as enterFlashClean, and each of them first requires
 * MyApplication.city_id to differ from -1. City picking, login and tab switching come back through
 * onActivityResult, keyed by request code 2, REQUEST_TEMP and REQUEST_FAST. The public
 * dispatchTouchEvent and isNeedDisableXRefresh hooks switch whether the pull-to-refresh view may
 * intercept touches.
 */
package com.ixtato.fragment;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.volley.Response;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.action.Forward;
import com.ixtato.activity.BookFastAc;
import com.ixtato.activity.BookFastWebView;
import com.ixtato.activity.BookTempAc;
import com.ixtato.activity.BookTempWebView;
import com.ixtato.activity.CommunityAc;
import com.ixtato.activity.FeedBackActivity;
import com.ixtato.activity.HybridActivity;
import com.ixtato.activity.LoginDialogAc;
import com.ixtato.activity.MainAc;
import com.ixtato.activity.OrderChildAc;
import com.ixtato.activity.OrderLongAc;
import com.ixtato.activity.OrderMoonAc;
import com.ixtato.activity.OrderOldAc;
import com.ixtato.activity.OrderStayAc;
import com.ixtato.activity.ServiceCityAc;
import com.ixtato.activity.SetMealAc;
import com.ixtato.activity.SetMealDetailAc;
import com.ixtato.activity.WebViewAc;
import com.ixtato.adapter.GridViewAdapter;
import com.ixtato.adapter.ImagePagerAdapter;
import com.ixtato.adapter.ViewPagerAdapter;
import com.ixtato.bean.Model;
import com.ixtato.data.BannerGetController;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.GetServiceTimeController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.view.SmileyHeaderView;
import com.ixtato.volley.VolleyHelper;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home fragment whose widgets are injected into v. Its city, service models and banner lists live
 * in instance fields that outlast a view rebuild, so loading another city overwrites them in place
 * instead of starting from an empty fragment.
 */
public class MainFragment extends BaseFragment {

    /**
     * Request code for the login dialog opened from enterTmpClean; a result code of 1 for it makes
     * onActivityResult open the temporary-clean booking page.
     */
    public final static int REQUEST_TEMP = 111;
    /**
     * Request code for the login dialog opened from enterFlashClean; a result code of 1 for it
     * makes onActivityResult open the flash-clean booking page.
     */
    public final static int REQUEST_FAST = 222;
    private OnCityDataGetListener mOnCityDataGetListener;
    private ViewPagerAdapter mViewPagerAdapter;
    private LinearLayout mLlDot;
    /**
     * Number of grid pages, computed in parseSkuData as a ceiling division of mDatas.size() by
     * pageSize; it is also the dot count for ll_main_page and the modulus in the grid pager's page
     * listener.
     */
    private int pageCount;

    public void setOnCityDataGetListener(OnCityDataGetListener onCityDataGetListener) {
        mOnCityDataGetListener = onCityDataGetListener;
    }

    /**
     * 滚动广告的笔记
     */
    private ArrayList<String> imageUrlArray = new ArrayList<>();
    /**
     * Parallel to imageUrlArray: index i of each of these lists describes the same carousel slide,
     * and the four are handed together to ImagePagerAdapter.
     */
    private ArrayList<String> linkUrlArray = new ArrayList<>();
    private ArrayList<String> shareInfo = new ArrayList<>();
    private ArrayList<String> titleArray = new ArrayList<>();
    /**
     * Assigned by getBanner on each call; its responses go to the listener built by
     * buildDateGetListener.
     */
    private BannerGetController bannerGetController;
    /**
     * Count of banner entries in the last parsed response, including a pos 1 share entry that does
     * not become a slide; initView reads zero here as no banners parsed yet.
     */
    private int ADVERT_NUM = 0;
    /**
     * First item index given to the looping carousel; with dots computed as position modulo slide
     * count, starting at 1000 with three slides lights dot 1 because 1000 % 3 is 1.
     */
    private static final int ADVERT_START = 1000;
    /**
     * Auto-scroll interval handed to AutoScrollViewPager.setInterval, in milliseconds.
     */
    private static final int ADVETT_DIVIDER = 3000;
    /**
     * Service models backing every grid page; each GridViewAdapter and the grid click handler
     * index into this single list.
     */
    private List<Model> mDatas;
    /**
     * Host activity, cast once in initView; it supplies the loading handler, the no-city alert,
     * updateMain and the tab switch.
     */
    private MainAc mainAc;
    private GetServiceTimeController getServiceTimeController;
    /**
     * Assigned at the end of initView; parseSkuData inflates one GridView per page with it.
     */
    private LayoutInflater inflater;
    /**
     * One GridView per grid page, rebuilt by parseSkuData and wrapped in a new ViewPagerAdapter
     * each time.
     */
    private List<View> mPagerList = new ArrayList<>();
    /**
     * Share fields taken from the banner entry whose pos is 1; when a response holds several such
     * entries, the last one wins.
     */
    private String shareImg = "";
    private String shareTitle = "";
    private boolean isShare = false;
    private String shareUrl = "";
    /**
     * Set once a city has been applied through setSkuData or accepted in the mismatch dialog;
     * while true, initCityList applies the requested city without comparing it to
     * MyApplication.city_name.
     */
    private boolean mHasSetCity = false;
    /**
     * City records (id, name and coordinates, all as strings) appended by initCityList for each
     * response; it is not cleared between responses, so getCityIndex returns the earliest matching
     * record.
     */
    private ArrayList<HashMap<String, Object>> cityData = new ArrayList<>();

    @Override
    public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view is returned unattached and the fragment framework
        // adds it to container.
        return inflater.inflate(R.layout.fg_main, container, false);
    }

    /**
     * Record for one row of CityWorkTypeAdapter; an action of # makes the adapter negate
     * workTypeId, which switches the row to its disabled icon and text.
     */
    class SkuData {
        public int workTypeId;
        public String name;
        public String desc;
        public String action;
        public String url;
    }

    /**
     * 所选城市支持的SKU
     */
    private ArrayList<SkuData> mSkuDataList = new ArrayList<SkuData>();
    /**
     * Created by the first initSkuData call; its rows read mSkuDataList.
     */
    private CityWorkTypeAdapter mCityWorkTypeAdapter;

    /**
     * 加载所有界面元素
     */
    public class Views {
        /**
         * Holder for the fg_main widgets; fields with and without a trailing 1 come in pairs, such
         * as the two title bars that the refresh and scroll listeners swap, and the two city
         * labels that setCityName both update.
         */
        XScrollView scrollview;
        XRefreshView refresh_view;
        AutoScrollViewPager vp_main;
        AutoScrollViewPager vp_main_type;
        LinearLayout ll_main_page;
        LinearLayout ll_main_page_top;
        TextView tv_main_icon_left1;
        TextView feedback1;
        RelativeLayout fl_main_title1;
        TextView tv_main_icon_left;
        TextView tv_main_title;
        TextView feedback;
        RelativeLayout fl_main_title;
        View main_title_line;
        SimpleDraweeView main_banner;
        LinearLayout main_notice_ll;
        ViewFlipper vf;
        TextView main_commend_time;
        TextView main_commend_new;
        TextView main_commend_name;
        TextView main_commend_type;
        SimpleDraweeView main_commend_img;
        RelativeLayout main_commend_ll;
        RelativeLayout recommend_layout1;
        RelativeLayout recommend_layout2;
        RelativeLayout recommend_layout3;
        RelativeLayout recommend_layout4;
        LinearLayout recommend_layout0;
        LinearLayout main_commends1;
        LinearLayout main_commends2;
        SimpleDraweeView main_commend_img1;
        TextView main_commend_new1;
        TextView main_commend_name1;
        TextView main_commend_type1;
        RelativeLayout main_commend_ll1;
        TextView main_meal_more;
        SimpleDraweeView main_meal1;
        SimpleDraweeView main_meal2;
        LinearLayout main_meals;
        SimpleDraweeView main_hot_img1;
        TextView main_hot_name1;
        TextView main_hot_price1;
        TextView main_hot_oldprice1;
        LinearLayout main_hot_commend1;
        SimpleDraweeView main_hot_img2;
        TextView main_hot_name2;
        TextView main_hot_price2;
        TextView main_hot_oldprice2;
        LinearLayout main_hot_commend2;
        SimpleDraweeView main_hot_img3;
        TextView main_hot_name3;
        TextView main_hot_price3;
        TextView main_hot_oldprice3;
        LinearLayout main_hot_commend3;
        LinearLayout main_hots;
        SimpleDraweeView main_comment_img;
        TextView main_comment_name;
        TextView main_comment_city;
        TextView main_comment_time;
        RatingBar main_comment_rating;
        TextView main_comment_type;
        TextView main_comment_content;
        TextView main_comment_more;
        LinearLayout user_comment_layout;
        TextView main_commend_new2;
        TextView main_commend_name2;
        TextView main_commend_type2;
        SimpleDraweeView main_commend_img2;
        TextView main_commend_new3;
        TextView main_commend_name3;
        TextView main_commend_type3;
        SimpleDraweeView main_commend_img3;
        TextView main_commend_new4;
        TextView main_commend_name4;
        TextView main_commend_type4;
        SimpleDraweeView main_commend_img4;
        ImageView pull_load_circle;
    }

    @InjectAll
    public Views v;
    private int mRetryCount = 0;
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque in the
     * scroll listener.
     */
    private int imageHeight = 200;
    private int mPackageId = 0;
    private String mBannerLink = null;
    private String mPackageTitle = null;
    private int pageSize = 8;// 每页显示的最大的数量

    /**
     * Index of the grid page now shown; the grid click handler adds curIndex * pageSize to a cell
     * position to reach mDatas.
     */
    private int curIndex = 0;

    private List<String> noticeList = new ArrayList<String>();

    /**
     * Wires the refresh, pager and scroll listeners and starts city loading. The cast to MainAc
     * below fails with a ClassCastException if the fragment sits in any other activity.
     */
    @Override
    public void initView() {
        super.initView();
        mainAc = (MainAc) mActivity;
        // Message 0 on MainAc's handler is the one setCityName sends before a network load;
        // message 1 follows when the response arrives.
        mainAc.handler.sendEmptyMessage(0);
        // Fetches service hours only while no banner entries have been parsed into this instance,
        // so rebuilding the view after banners were loaded skips the fetch.
        if (ADVERT_NUM == 0) {
            getServiceTime();
        }
        mDatas = new ArrayList<Model>();
        // The custom pull header animates the pull_load_circle view from the layout.
        SmileyHeaderView customView = new SmileyHeaderView(mActivity);
        customView.setAnimView(v.pull_load_circle);
        v.refresh_view.setCustomHeaderView(customView);
        v.refresh_view.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh reloads no data; the header is dismissed after 1000 ms
                // through a Handler on the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.refresh_view.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                super.onHeaderMove(headerMovePercent, offsetY);
                // While the header is pulled, the alternate title bar fl_main_title1 replaces
                // fl_main_title; the scroll listener swaps them back once scrollY rises above
                // zero.
                v.fl_main_title1.setVisibility(View.VISIBLE);
                v.fl_main_title.setVisibility(View.GONE);
            }
        });
        v.vp_main_type.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The dots show the page within pageCount, while curIndex keeps the raw position
                // for the grid click arithmetic.
                changeDotPage(v.ll_main_page, mBlueStatus, i % pageCount);
                curIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // City loading starts before inflater is assigned at the end of this method; parseSkuData,
        // reached later from the network response, depends on inflater being set by then.
        loadData();
        v.scrollview.setOnScrollListener(new XScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(ScrollView view, int scrollState, boolean arriveBottom) {
                Log.e("devtag", "onScrollStateChanged");
            }

            @Override
            public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.e("devtag", "onScroll");
                // Three bands: at or above the top the bar is transparent with a white city label
                // and circle backgrounds; from 1 to imageHeight it fades in; beyond imageHeight it
                // is fully opaque with dark text.
                if (scrollY <= 0) {// 界面向下滚动，小于初始状态
                    v.tv_main_icon_left.setTextColor(Color.argb(255, 255, 255, 255));
                    v.tv_main_icon_left.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.city_arrow_down, 0);
                    v.tv_main_icon_left.setBackgroundResource(R.drawable.bg_btn_circle_gree);

                    v.tv_main_title.setTextColor(Color.argb(0, 44, 44, 44));
                    v.feedback.setTextColor(Color.argb(255, 255, 255, 255));
                    v.feedback.setBackgroundResource(R.drawable.bg_btn_circle_gree);
                    v.fl_main_title.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    v.main_title_line.setBackgroundColor(Color.argb((int) 0, 225, 225, 225));
                } else if ((scrollY > 0) && (scrollY <= imageHeight)) {// 界面向上滚动，逐渐缩小直至消失
                    v.fl_main_title1.setVisibility(View.GONE);
                    v.fl_main_title.setVisibility(View.VISIBLE);
                    // Linear fade: scrollY 50 with imageHeight 200 gives scale 0.25 and alpha
                    // 63.75, which the int casts below truncate to 63; scrollY 200 gives 255.
                    float scale = (float) scrollY / (float) imageHeight;

                    float alpha = (255 * scale);
                    v.tv_main_icon_left.setTextColor(Color.argb((int) alpha, 44, 44, 44));
                    v.tv_main_icon_left.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.city_arrow_down1, 0);
                    // Dropping the circle background here and switching to the darker arrow keeps
                    // the label readable on the white bar.
                    v.tv_main_icon_left.setBackground(null);
                    v.tv_main_title.setTextColor(Color.argb((int) alpha, 44, 44, 44));
                    v.feedback.setTextColor(Color.argb((int) alpha, 44, 44, 44));
                    v.feedback.setBackground(null);
                    v.fl_main_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    v.main_title_line.setBackgroundColor(Color.argb((int) alpha, 225, 225, 225));
                } else {// 界面向上滚动，大于设置值
                    v.fl_main_title1.setVisibility(View.GONE);
                    v.fl_main_title.setVisibility(View.VISIBLE);
                    v.tv_main_icon_left.setTextColor(Color.argb(255, 44, 44, 44));
                    v.tv_main_icon_left.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.city_arrow_down1, 0);
                    v.tv_main_icon_left.setBackground(null);
                    v.tv_main_title.setTextColor(Color.argb(255, 44, 44, 44));
                    v.feedback.setTextColor(Color.argb(255, 44, 44, 44));
                    v.feedback.setBackground(null);
                    v.fl_main_title.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    v.main_title_line.setBackgroundColor(Color.argb(255, 225, 225, 225));
                }
            }
        });

        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Passes the flag to the refresh view's disallowInterceptTouchEvent; true keeps it from taking
     * over the gesture in progress.
     */
    public void setXRefreshViewDisable(boolean flag) {
        v.refresh_view.disallowInterceptTouchEvent(flag);
    }

    /**
     * With MyApplication.isLocationRight set the saved or located city is loaded; otherwise the
     * city picker opens with request code 2, which onActivityResult handles.
     */
    private void loadData() {
        if (MyApplication.isLocationRight) {
            setCityData();
        } else {
            startActivityForResult(ServiceCityAc.getIntent(mActivity), 2);
        }
    }

    /**
     * Prefers the name saved by setSkuData under city_name; an empty saved value falls back to
     * MyApplication.city_name.
     */
    private void setCityData() {
        String cityName = AppConfig.getInstance(mActivity).getStringValue("city_name");
        if (TextUtils.isEmpty(cityName)) {
            setCityName(MyApplication.city_name);
        } else {
            setCityName(cityName);

        }

    }

    /**
     * Wraps a ForwardParam naming the target page as a Serializable extra under data and starts
     * HybridActivity with it.
     */
    private void go2Page(String page) {
        Forward.ForwardParam forwardParam = new Forward.ForwardParam();
        forwardParam.setTopage(page);
        Intent intent = new Intent(mActivity, HybridActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", forwardParam);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Requires a chosen city (city_id not -1). The wv_fast_state flag picks the native booking
     * screen, which also needs a login, over the web booking page; without a login the login
     * dialog opens and returns through REQUEST_FAST.
     */
    private void enterFlashClean() {
        if (MyApplication.city_id != -1) {
            boolean state = AppConfig.getInstance(mActivity).getBoolleanValue("wv_fast_state");
            if (state) {
                if (MyApplication.logined) {
                    BookFastAc.goToPage(mActivity);
                } else {
                    startActivityForResult(LoginDialogAc.getIntent(mActivity), REQUEST_FAST);
                }
            } else {
                Intent it = new Intent(mActivity, BookFastWebView.class);
                startActivity(it);
            }
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none),
                    1, 1);
        }
    }

    /**
     * Same pattern as enterFlashClean, using the wv_state flag, the temporary-clean screens and
     * REQUEST_TEMP.
     */
    private void enterTmpClean() {
        if (MyApplication.city_id != -1) {
            boolean state = AppConfig.getInstance(mActivity).getBoolleanValue("wv_state");
            if (state) {
                if (MyApplication.logined) {
                    BookTempAc.goToPage(mActivity);
                } else {
                    startActivityForResult(LoginDialogAc.getIntent(mActivity), REQUEST_TEMP);
                }
            } else {
                Intent it = new Intent(mActivity, BookTempWebView.class);
                startActivity(it);
            }
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none),
                    1, 1);
        }

    }

    /**
     * Each of these order entry methods only checks that a city is set before opening its screen;
     * without one they show the same no-city alert.
     */
    private void enterMoonAc() {
        if (MyApplication.city_id != -1) {
            OrderMoonAc.goToPage(mainAc);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none),
                    1, 1);
        }
    }

    private void enterLongTimeAc() {
        if (MyApplication.city_id != -1) {
            OrderLongAc.goToPage(mainAc);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none),
                    1, 1);
        }
    }

    private void enterHomeStayAc() {
        if (MyApplication.city_id != -1) {
            OrderStayAc.goToPage(mainAc);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none),
                    1, 1);
        }
    }

    private void enterChildAc() {
        if (MyApplication.city_id != -1) {
            OrderChildAc.goToPage(mainAc);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none),
                    1, 1);
        }
    }

    private void enterOldAc() {
        if (MyApplication.city_id != -1) {
            // Passes mActivity where the others pass mainAc; both refer to the same host activity,
            // since mainAc is mActivity cast.
            OrderOldAc.goToPage(mActivity);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none),
                    1, 1);
        }
    }

    /**
     * The annotation registers this method as the click handler for the listed view ids; the
     * switch dispatches on R.id constants, and an id with no case falls to default and does
     * nothing.
     */
    @InjectMethod(@InjectListener(ids = {2131625050, 2131625048, 2131624981, 2131624980, 2131624986, 2131624989,
            2131625018, 2131625023, 2131625028, 2131625033, 2131625039}, listeners = OnClick.class))
    private void clicks(View v) {
        switch (v.getId()) {
            // Both city labels, on either title bar, open the city picker with request code 2.
            case R.id.tv_main_icon_left1:
            case R.id.tv_main_icon_left:// 选择城市
                Log.e("devtag", "MyApplication.city_id=" + MyApplication.city_id);
                startActivityForResult(ServiceCityAc.getIntent(mActivity), 2);
                break;
            case R.id.feedback:
            case R.id.feedback1:
                startActivity(new Intent(mActivity, FeedBackActivity.class));
                break;
            case R.id.main_notice_ll:
                // The link for the announcement now on screen was stored as the TextView tag in
                // parseSkuData; its visible text becomes the web page title.
                TextView textView = (TextView) this.v.vf.getCurrentView().findViewById(R
                        .id.flipper_item_name);
                String notify_url = (String) textView.getTag();
                Log.e("devtag", "notify_url");
                WebViewAc.goToPage(mActivity, notify_url, false, textView.getText()
                        .toString());
                break;
            case R.id.main_commend_ll:
                enterFlashClean();
                break;
            case R.id.main_meal_more:
                Intent it = new Intent(mActivity, SetMealAc.class);
                startActivity(it);
                break;
            case R.id.main_comment_more:
                Intent it1 = new Intent(mActivity, CommunityAc.class);
                startActivity(it1);
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the announcement flipper stopped in onPause; the analytics page start runs only
     * when Constants.open is set and pairs with the page end in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        v.vf.startFlipping();
        if (Constants.open) {
            MobclickAgent.onPageStart("首页fragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (v.vf.isFlipping()) {
            v.vf.stopFlipping();
        }
        if (Constants.open) {
            MobclickAgent.onPageEnd("首页fragment");
        }
    }

    /**
     * Rebuilds the carousel from the current slide lists each time banners are parsed: a new
     * looping adapter, 3000 ms auto-scroll, the start index and a fresh page listener.
     */
    private void initViewPage() {
        v.vp_main.setAdapter(
                new ImagePagerAdapter(mActivity, imageUrlArray, linkUrlArray, shareInfo, titleArray)
                        .setInfiniteLoop(true));
        v.vp_main.setInterval(ADVETT_DIVIDER);
        v.vp_main.startAutoScroll();
        v.vp_main.setCurrentItem(ADVERT_START);
        v.vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps the looping position back to a slide for the white dot row: position 1003
                // with three slides lights dot 1, because 1003 % 3 is 1.
                changeDotPage(v.ll_main_page_top, mWhiteStatus, i % imageUrlArray
                        .size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 首页中头部显示的点的状态设置
     */
    private int[] mBlueStatus = {R.drawable.lovely_blue_circle, R.drawable.lovely_gray_circle};
    private int[] mWhiteStatus = {R.drawable.banner_indicator_white, R.drawable
            .banner_indicator_grey};

    /**
     * 根据需求显示不同的点的状态的页面
     */
    private void changeDotPage(LinearLayout statusLayout, int[] statusImgs, int page) {
        // Redraws a dot row from scratch on each call. The dot count depends on which layout is
        // passed: ll_main_page_top uses the slide count, any other layout uses pageCount. Fewer
        // than two dots leave the row empty. Example: three pages with page 1 gives gray, blue,
        // gray, centered in a horizontal layout filling statusLayout.
        statusLayout.removeAllViews();
        int dotCount = statusLayout == v.ll_main_page_top ? imageUrlArray.size() : pageCount;
        if (dotCount > 1) {
            LinearLayout Lay = new LinearLayout(mActivity);
            Lay.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < dotCount; i++) {
                ImageView dotImg = new ImageView(mActivity);
                LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.WRAP_CONTENT, LinearLayout
                        .LayoutParams
                        .WRAP_CONTENT);
                // A 5 dp right margin between dots, converted to pixels for the device.
                imageLayout.setMargins(0, 0, Tools.DPtoPX(5, mActivity), 0);
                dotImg.setLayoutParams(imageLayout);
                dotImg.setAdjustViewBounds(true);
                dotImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (page == i) {
                    dotImg.setImageResource(statusImgs[0]);
                } else {
                    dotImg.setImageResource(statusImgs[1]);
                }
                Lay.addView(dotImg);
            }
            Lay.setGravity(Gravity.CENTER);
            statusLayout.addView(Lay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
    }

    /**
     * 拉取广告的数据
     */
    private void getBanner() {
        // Requests banners for the selected city, falling back to city id 1 when none is set (-1);
        // results arrive at the listener from buildDateGetListener.
        bannerGetController = new BannerGetController(mActivity, buildDateGetListener());
        if (MyApplication.city_id != -1) {
            bannerGetController.getData(MyApplication.city_id);
        } else {
            bannerGetController.getData(1);
        }
    }

    /**
     * Parses a banner response: an unparsable body or a status other than the string 0 only shows
     * a toast. Otherwise the pos 1 entry sets the share fields, the remaining entries are appended
     * as slides, and the carousel is rebuilt. A failed request is ignored.
     */
    private OnDataGetListener buildDateGetListener() {
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                final String returnString = status.getContentAsString();
                Log.e("devtag", returnString);
                final HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);// 解析出来的数据
                if (null == hashMap || !hashMap.containsKey("status") || !"0".equals(hashMap.get
                        ("status"))) {
                    toastMsg(mResources.getString(R.string.data_wrong));
                } else {
                    if (hashMap.containsKey("data")) {
                        ArrayList<HashMap<String, Object>> arrayList = (ArrayList<HashMap<String,
                                Object>>) hashMap.get("data");
                        // Counts every entry, including a pos 1 entry that does not become a
                        // slide.
                        ADVERT_NUM = arrayList.size();
                        if (arrayList != null && ADVERT_NUM > 0) {
                            // 先清理数据重新赋值
                            imageUrlArray.clear();
                            linkUrlArray.clear();
                            for (int i = 0; i < ADVERT_NUM; i++) {
                                String position = Tools.formatString(arrayList.get(i).get
                                        ("pos"));
                                // A missing or empty pos counts as 0, making the entry a slide; a
                                // pos that is not an integer string makes parseInt throw
                                // NumberFormatException.
                                int pos = 0;
                                if (!TextUtils.isEmpty(position)) {
                                    pos = Integer.parseInt(position);
                                }
                                if (pos == 1) {
                                    shareImg = Tools.formatString(arrayList.get(i).get
                                            ("img"));
                                    shareTitle = Tools.formatString(arrayList.get(i).get
                                            ("title"));
                                    isShare = "1".equals(Tools.formatString(arrayList.get
                                            (i).get("is_share")));
                                    shareUrl = Tools.formatString(arrayList.get(i).get("url"));
                                } else {
                                    imageUrlArray.add(Tools.formatString(arrayList.get(i).get
                                            ("img")));
                                    linkUrlArray.add(Tools.formatString(arrayList.get(i).get
                                            ("url")));
                                    shareInfo.add(Tools.formatString(arrayList.get(i).get
                                            ("is_share")));
                                    titleArray.add(Tools.formatString(arrayList.get(i).get
                                            ("title")));
                                }
                            }
                            initViewPage();
                        }
                    }
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {

            }
        };
    }

    /**
     * 拉取服务时间的数据
     */
    private void getServiceTime() {
        // The controller is created on the first call and reused afterwards, so repeated calls
        // share one listener.
        if (getServiceTimeController == null) {
            getServiceTimeController = new GetServiceTimeController(mActivity, getServiceTimeListener());
        }
        getServiceTimeController.getData();
    }

    /**
     * On success, stores begin and end hours and minutes in AppConfig under keys of the same
     * names. All four keys must be present in data or nothing is stored; a value that is not an
     * integer string makes Integer.valueOf throw NumberFormatException. Failures are ignored.
     */
    private OnDataGetListener getServiceTimeListener() {
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                final String returnString = status.getContentAsString();
                MyLogger.e("MainFragment returnString=" + returnString);
                final HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);// 解析出来的数据
                if (null == hashMap || !hashMap.containsKey("status") || !"0".equals(hashMap.get
                        ("status"))) {
                    MyLogger.e("There is something wrong at MainFragment getServiceTimeListener else-hashMap");
                } else {
                    if (hashMap.containsKey("data")) {
                        HashMap<String, Object> data = (HashMap<String, Object>) hashMap.get("data");
                        if (data != null && data.containsKey("begin_hour") && data
                                .containsKey("end_hour") && data.containsKey("begin_minute")
                                && data.containsKey("end_minute")) {
                            int begin_hour = Integer.valueOf(Tools.formatString(data.get
                                    ("begin_hour")));
                            int end_hour = Integer.valueOf(Tools.formatString(data.get
                                    ("end_hour")));
                            int begin_minute = Integer.valueOf(Tools.formatString(data.get
                                    ("begin_minute")));
                            int end_minute = Integer.valueOf(Tools.formatString(data.get
                                    ("end_minute")));
                            AppConfig.getInstance(mActivity).putIntegerValue("begin_hour",
                                    begin_hour);
                            AppConfig.getInstance(mActivity).putIntegerValue("end_hour",
                                    end_hour);
                            AppConfig.getInstance(mActivity).putIntegerValue("begin_minute",
                                    begin_minute);
                            AppConfig.getInstance(mActivity).putIntegerValue("end_minute",
                                    end_minute);
                        } else {
                            MyLogger.e("There is something wrong at MainFragment getServiceTimeListener else-data");
                        }

                    }
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {

            }
        };
    }

    /**
     * Entry point for loading a city. A name that Tools.isNull rejects reopens the picker;
     * otherwise both city labels update, the loading message goes out and the service index for
     * that name is requested. The response sends message 1 before checking success, so a failure
     * also dismisses the loader and shows the server's msg.
     */
    public void setCityName(final String cityName) {
        Log.e("devtag", "setCityName cityName=" + cityName);
        if (Tools.isNull(cityName)) {
            startActivityForResult(ServiceCityAc.getIntent(mActivity), 2);
        } else {
            // Before the views are injected nothing happens here, and no request is sent.
            if (v != null) {
                v.tv_main_icon_left.setText(cityName);
                v.tv_main_icon_left1.setText(cityName);
                // 显示加载界面
                mainAc.handler.sendEmptyMessage(0);
                VolleyHelper.getSkuIndexList(mActivity, cityName, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("devtag1", "jsonObject=" + jsonObject.toString());
                        mainAc.handler.sendEmptyMessage(1);
                        if (isSuccess(jsonObject)) {
                            JSONObject citydata = jsonObject.optJSONObject("data");
                            // The same data object is passed on as the service data, so city_list
                            // and every home block come from one response.
                            JSONArray city_list = citydata.optJSONArray("city_list");
                            initCityList(cityName, city_list, citydata);
                        } else {
                            Toast.makeText(mActivity, jsonObject.optString("msg"), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                }, errorListener);
            }
        }
    }

    /**
     * Callback that receives a city's data object; an instance is registered with
     * setOnCityDataGetListener.
     */
    public interface OnCityDataGetListener {
        void OnCityDataGet(JSONObject citydata);
    }

    /**
     * Appends the response's cities to cityData, then decides how the requested city is applied.
     * No cities: failure dialog. Name not in the list: not-served dialog. mHasSetCity set or an
     * empty id: setSkuData. Name equal to MyApplication.city_name: the city fields are set and the
     * page built. Any other name: a dialog offers the city named by MyApplication.mLocation.
     */
    private void initCityList(final String cityName, JSONArray cityList, final JSONObject skuJsonData) {
        for (int i = 0; i < cityList.length(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            JSONObject cityInfo = cityList.optJSONObject(i);
            map.put("city_id", cityInfo.optString("city_id"));
            map.put("city_name", cityInfo.optString("city_name"));
            map.put("city_x", cityInfo.optString("x"));
            map.put("city_y", cityInfo.optString("y"));
            cityData.add(map);
        }
        if (cityData != null && cityData.size() > 0) {
            final int cityIndex = getCityIndex(cityName);
            if (cityIndex == -1) {
                showDoubleBtnErrorDlg(mResources.getString(R.string.locate_not_in));
            } else {
                String cityId = null;
                String cityX = null;
                String cityY = null;
                cityId = Tools.formatString(cityData.get(cityIndex).get("city_id"));
                cityX = Tools.formatString(cityData.get(cityIndex).get("city_x"));
                cityY = Tools.formatString(cityData.get(cityIndex).get("city_y"));
                // mHasSetCity or an empty city id skips the comparison with
                // MyApplication.city_name and applies the requested city through setSkuData.
                if (mHasSetCity || TextUtils.isEmpty(cityId)) {
                    setSkuData(cityName, cityIndex, skuJsonData);
                } else {
                    // Updates MyApplication's city fields but, unlike setSkuData, neither saves
                    // them to AppConfig nor sets mHasSetCity.
                    if (cityName.equals(MyApplication.city_name)) {//当前选择的城市和定位到的城市一致的时候
                        MyApplication.city_name = cityName;
                        MyApplication.city_id = Integer.valueOf(cityId);
                        MyApplication.currentCity_x = Double.parseDouble(cityX);
                        MyApplication.currentCity_y = Double.parseDouble(cityY);
                        parseSkuData(skuJsonData);
                    } else {
                        // Confirming sets mHasSetCity and reloads MyApplication.city_name, so the
                        // reload applies that city without asking again; cancelling applies the
                        // requested city through setSkuData.
                        showDoubleBtnErrorDlg("取消", "确认", String.format(mResources.getString(R.string.locate_other), MyApplication
                                .mLocation.getCity()), new CommonDialogFragment
                                .OnOkClickListener() {
                                    @Override
                                    public void onOkClick() {
                                        mHasSetCity = true;
                                        setCityName(MyApplication.city_name);
                                    }
                                }, new CommonDialogFragment.OnCancelClickListener() {
                                    @Override
                                    public void onCancelClick() {
                                        setSkuData(cityName, cityIndex, skuJsonData);
                                    }
                                }
                        );
                    }
                }
            }
        } else {
            showDoubleBtnErrorDlg(mResources.getString(R.string.locate_faild));
        }
    }

    /**
     * Copies the chosen city's name, id and coordinates into MyApplication, saves them to
     * AppConfig as strings, marks the city as set and builds the page. cityIndex must index into
     * cityData; an id or coordinate that does not parse as a number throws.
     */
    private void setSkuData(String cityName, int cityIndex, JSONObject skuJsonData) {
        MyApplication.city_name = cityName;
        MyApplication.city_id = Integer.valueOf(Tools.formatString(cityData.get(cityIndex).get
                ("city_id")));
        MyApplication.currentCity_x = Double.parseDouble(Tools.formatString(cityData.get
                (cityIndex).get("city_x")));
        MyApplication.currentCity_y = Double.parseDouble(Tools.formatString(cityData.get
                (cityIndex).get("city_y")));
        AppConfig.getInstance(mActivity).putStringValue("city_id", MyApplication.city_id +
                "");
        AppConfig.getInstance(mActivity).putStringValue("city_name",
                MyApplication.city_name);
        AppConfig.getInstance(mActivity).putStringValue("city_x", MyApplication
                .currentCity_x + "");
        AppConfig.getInstance(mActivity).putStringValue("city_y", MyApplication
                .currentCity_y + "");
        mHasSetCity = true;
        parseSkuData(skuJsonData);
    }

    /**
     * Linear search by exact name: when nothing matches, the loop leaves i at cityData.size(),
     * which becomes -1. Example: names A and B with B gives 1; C gives -1.
     */
    private int getCityIndex(String cityName) {
        int i;
        for (i = 0; i < cityData.size(); i++) {
            if (cityData.get(i).get("city_name").equals(cityName)) {
                break;
            }

        }
        if (i >= cityData.size()) {
            i = -1;
        }
        return i;
    }

    /**
     * 所有数据
     *
     * @param citydata
     */
    public void parseSkuData(JSONObject citydata) {
        // Saves the current city under the citys keys only when none is stored yet, so the first
        // city parsed stays there on later calls.
        String citys = AppConfig.getInstance(mActivity).getStringValue(
                "citys", "");
        if (TextUtils.isEmpty(citys)) {
            AppConfig.getInstance(mActivity).putStringValue("citys",
                    MyApplication.city_name);
            AppConfig.getInstance(mActivity).putStringValue("citysId",
                    MyApplication.city_id + "");
            AppConfig.getInstance(mActivity)
                    .putStringValue("citysX",
                            MyApplication.currentCity_x + "");
            AppConfig.getInstance(mActivity).putStringValue(
                    "citysY", MyApplication.currentCity_y + "");
        }
        // Fills every home block from one city data object. banner, homepage_service_v54,
        // announcement_list, recommend_list_v54, package_v54, hot_sku and reviews are dereferenced
        // without null checks, so each must be present or a NullPointerException ends the build
        // part-way.
        JSONArray packages = citydata.optJSONArray("package_v54");
        JSONArray recommend = citydata.optJSONArray("recommend_list_v54");
        JSONObject bannerObject = citydata.optJSONObject("banner");
        JSONArray bannerArray = bannerObject.optJSONArray("data");
        JSONArray hotArray = citydata.optJSONArray("hot_sku");
        JSONArray reviewsArray = citydata.optJSONArray("reviews");
        JSONObject packageBanner = bannerObject.optJSONObject("middle_banner");
        // middle_banner is optional: when present the single package banner is shown and opens its
        // url in a web page with its share flag and title; when absent the banner is hidden.
        if (packageBanner != null) {
            String bannerUrl = packageBanner.optString("img");
            String bannerLink = packageBanner.optString("url");
            final boolean share = packageBanner.optInt("is_share") == 1;
            final String title = packageBanner.optString("title");
            v.main_banner.setVisibility(View.VISIBLE);
            v.main_banner.setImageURI(bannerUrl);
            final String finalBannerLink = bannerLink;
            v.main_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewAc.goToPage(mActivity, finalBannerLink, share, title);
                }
            });
        } else {
            v.main_banner.setVisibility(View.GONE);
        }
        // Replaces the carousel slides with the banner data from this response; an empty array
        // keeps the previous slides.
        initBannerData(bannerArray);
        JSONArray skuList = citydata.optJSONArray("homepage_service_v54");
        // Clears the models before refilling, so a city change replaces the grid instead of
        // extending it.
        mDatas.clear();
        Log.e("devtag", "skuList=" + skuList.toString());
        for (int i = 0; i < skuList.length(); i++) {

            JSONObject sku = skuList.optJSONObject(i);
            sku.optInt("worktype_id");
            Model model = new Model();
            model.name = sku.optString("name");
            model.iconRes = sku.optString("image_url_v54");
            sku.optString("image_url_v54");
            model.status = sku.optString("status");
            // hot must be an integer string: optString returns an empty string for a missing key,
            // which parseInt rejects.
            model.hot = Integer.parseInt(sku.optString("hot"));
            model.tag_name = sku.optString("tag_name");
            model.homepage_service_background = sku.optString("homepage_service_background");
            model.action = sku.optString("action");
            model.weburl = sku.optString("homepage_service_url");
            model.tagType = sku.optString("tag_type");
            model.worktype_id = sku.optInt("worktype_id");

            // Unavailable items still appear in the grid, but the click handler below ignores
            // them.
            model.available = sku.optBoolean("available");
            mDatas.add(model);
        }
        // Ceiling division: 17 items give (17 + 7) / 8 = 3 pages, 16 give 2, and 0 give 0 with no
        // pages built.
        pageCount = (mDatas.size() + pageSize - 1) / pageSize;
        mPagerList.clear();
        for (int i = 0; i < pageCount; i++) {
            // Every page gets its own adapter over the shared mDatas, told its page index and
            // pageSize.
            GridView gridView = (GridView) inflater.inflate(R.layout.gridview, v.vp_main_type, false);
            gridView.setAdapter(new GridViewAdapter(mActivity, mDatas, i, pageSize));
            mPagerList.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Converts a cell position to an index in mDatas using the current page:
                    // position 3 on page index 1 gives 3 + 1 * 8 = 11.
                    int pos = position + curIndex * pageSize;
                    if (mDatas.get(pos).available) {
                        processTagClick(mDatas.get(pos).worktype_id, mDatas.get(pos).action, mDatas.get(pos).name, mDatas.get(pos).weburl);
                    }
                }
            });
        }
        Log.e("devtag", "mPagerList.size()=" + mPagerList.size());
        mViewPagerAdapter = new ViewPagerAdapter(mPagerList);
        v.vp_main_type.setAdapter(mViewPagerAdapter);
        // The new adapter starts at page 0, so curIndex and the dots are reset to match.
        curIndex = 0;
        changeDotPage(v.ll_main_page, mBlueStatus, 0);

        JSONArray announcement_list = citydata.optJSONArray("announcement_list");
        // Announcements are rebuilt from scratch; each item's link rides as its TextView tag,
        // which the notice click in clicks reads back.
        v.vf.removeAllViews();
        for (int i = 0; i < announcement_list.length(); i++) {
            JSONObject announcement = announcement_list.optJSONObject(i);
            String link_url = announcement.optString("link_url");
            View view = mInflater.inflate(R.layout.fliper_item, null);
            final TextView tv = (TextView) view.findViewById(R.id.flipper_item_name);

            String title = announcement.optString("announcement_title");
            tv.setText(title);
            tv.setTag(link_url);
            v.vf.addView(view, v.vf.getChildCount());
        }
        // An empty list hides the notice row; otherwise the flipper gets its slide-up in and out
        // animations.
        if (announcement_list.length() == 0) {
            v.main_notice_ll.setVisibility(View.GONE);
        } else {
            v.main_notice_ll.setVisibility(View.VISIBLE);
            v.vf.setInAnimation(AnimationUtils.loadAnimation(
                    mActivity,
                    R.anim.push_top_in));
            v.vf.setOutAnimation(AnimationUtils.loadAnimation(
                    mActivity,
                    R.anim.push_top_out));
        }

        Log.e("devtag", "recommend=" + recommend.toString());
        // Recommendation slots are filled by fixed indexes 0 to 4; optJSONObject returns null past
        // the end of the array, so the list must hold at least five objects.
        JSONObject recommendSku0 = recommend.optJSONObject(0);
        String owl0 = recommendSku0.optString("owl");
        // An empty owl string hides main_commend_time instead of showing a blank label.
        if (TextUtils.isEmpty(owl0)) {
            v.main_commend_time.setVisibility(View.GONE);
        } else {
            v.main_commend_time.setVisibility(View.VISIBLE);
            v.main_commend_time.setText(owl0);
        }
        v.main_commend_name.setText(recommendSku0.optString("recommend_title"));
        v.main_commend_type.setText(
                recommendSku0.optString("recommend_subtitle"));
        v.main_commend_img.setImageURI(recommendSku0.optString("recommend_img"));
        String recommend_tag_name0 = recommendSku0.optString("recommend_tag_name");
        if (!TextUtils.isEmpty(recommend_tag_name0)) {
            v.main_commend_new.setVisibility(View.VISIBLE);
            v.main_commend_new.setText(recommend_tag_name0);
        } else {
            v.main_commend_new.setVisibility(View.GONE);
        }

        Model model0 = new Model();
        model0.action = recommendSku0.optString("action");
        model0.weburl = recommendSku0.optString("recommend_url");
        model0.name = recommendSku0.optString("name");
        model0.worktype_id = recommendSku0.optInt("worktype_id");
        // Each recommendation layout carries its Model as the view tag, and the click handler
        // reads it back from the clicked view.
        v.recommend_layout0.setTag(model0);
        v.recommend_layout0.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       Model model = (Model) v.getTag();
                                                       processTagClick(model.worktype_id, model.action, model.name, model.weburl);
                                                   }
                                               }
        );

        // Index 1 fills the widgets ending in 3, index 2 those ending in 1, index 3 those ending
        // in 2 and index 4 those ending in 4; keep this mapping in step with the layout.
        JSONObject recommendSku1 = recommend.optJSONObject(1);
        v.main_commend_name3.setText(recommendSku1.optString("recommend_title"));
        v.main_commend_type3.setText(
                recommendSku1.optString("recommend_subtitle"));
        v.main_commend_img3.setImageURI(recommendSku1.optString("recommend_img"));
        String recommend_tag_name1 = recommendSku1.optString("recommend_tag_name");
        if (!TextUtils.isEmpty(recommend_tag_name1)) {
            v.main_commend_new3.setVisibility(View.VISIBLE);
            v.main_commend_new3.setText(recommend_tag_name1);
        } else {
            v.main_commend_new3.setVisibility(View.GONE);
        }

        Model model1 = new Model();
        model1.action = recommendSku1.optString("action", "");
        model1.weburl = recommendSku1.optString("recommend_url");
        model1.name = recommendSku1.optString("name");
        model1.worktype_id = recommendSku1.optInt("worktype_id");
        v.recommend_layout1.setTag(model1);
        v.recommend_layout1.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       Model model = (Model) v.getTag();
                                                       processTagClick(model.worktype_id, model.action, model.name, model.weburl);
                                                   }
                                               }
        );

        JSONObject recommendSku2 = recommend.optJSONObject(2);
        v.main_commend_name1.setText(recommendSku2.optString("recommend_title"));
        v.main_commend_type1.setText(
                recommendSku2.optString("recommend_subtitle"));
        v.main_commend_img1.setImageURI(recommendSku2.optString("recommend_img"));
        String recommend_tag_name2 = recommendSku2.optString("recommend_tag_name");
        if (!TextUtils.isEmpty(recommend_tag_name2)) {
            v.main_commend_new1.setVisibility(View.VISIBLE);
            v.main_commend_new1.setText(recommend_tag_name2);
        } else {
            v.main_commend_new1.setVisibility(View.GONE);
        }

        Model model2 = new Model();
        model2.action = recommendSku2.optString("action");
        model2.weburl = recommendSku2.optString("recommend_url");
        model2.name = recommendSku2.optString("name");
        model2.worktype_id = recommendSku2.optInt("worktype_id");
        Log.e("devtag", "recommendSku2=" + recommendSku2.toString());
        v.recommend_layout2.setTag(model2);
        v.recommend_layout2.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       Model model = (Model) v.getTag();
                                                       processTagClick(model.worktype_id, model.action, model.name, model.weburl);
                                                   }
                                               }
        );

        JSONObject recommendSku3 = recommend.optJSONObject(3);
        v.main_commend_name2.setText(recommendSku3.optString("recommend_title"));
        v.main_commend_type2.setText(
                recommendSku3.optString("recommend_subtitle"));
        v.main_commend_img2.setImageURI(recommendSku3.optString("recommend_img"));
        if (!TextUtils.isEmpty(recommendSku3.optString("recommend_tag_name"))) {
            v.main_commend_new2.setVisibility(View.VISIBLE);
            v.main_commend_new2.setText(recommendSku3.optString("recommend_tag_name"));
        } else {
            v.main_commend_new2.setVisibility(View.GONE);
        }

        Model model3 = new Model();
        model3.action = recommendSku3.optString("action");
        model3.weburl = recommendSku3.optString("recommend_url");
        model3.name = recommendSku3.optString("name");
        model3.worktype_id = recommendSku3.optInt("worktype_id");
        v.recommend_layout3.setTag(model3);
        v.recommend_layout3.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       Model model = (Model) v.getTag();
                                                       processTagClick(model.worktype_id, model.action, model.name, model.weburl);
                                                   }
                                               }
        );

        JSONObject recommendSku4 = recommend.optJSONObject(4);
        v.main_commend_name4.setText(recommendSku4.optString("recommend_title"));
        v.main_commend_type4.setText(
                recommendSku4.optString("recommend_subtitle"));
        v.main_commend_img4.setImageURI(recommendSku4.optString("recommend_img"));
        String recommend_tag_name4 = recommendSku4.optString("recommend_tag_name");
        if (!TextUtils.isEmpty(recommend_tag_name4)) {
            v.main_commend_new4.setVisibility(View.VISIBLE);
            v.main_commend_new4.setText(recommend_tag_name4);
        } else {
            v.main_commend_new4.setVisibility(View.GONE);
        }

        Model model4 = new Model();
        model4.action = recommendSku4.optString("action");
        model4.weburl = recommendSku4.optString("recommend_url");
        model4.name = recommendSku4.optString("name");
        model4.worktype_id = recommendSku4.optInt("worktype_id");
        v.recommend_layout4.setTag(model4);
        v.recommend_layout4.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       Model model = (Model) v.getTag();
                                                       processTagClick(model.worktype_id, model.action, model.name, model.weburl);
                                                   }
                                               }
        );

        // At most two packages are shown; later items are read but not displayed. Index 0 hides
        // the second slot before index 1 shows it, so a single package leaves only main_meal1
        // visible.
        int length = packages.length();
        for (int i = 0; i < length; i++) {
            JSONObject package_sku = packages.optJSONObject(i);
            final String imgurl = package_sku.optString("image_url");
            package_sku.optString("url");
            package_sku.optString("title");
            package_sku.optString("code");
            final String name = package_sku.optString("name");
            // parseInt runs for every package, so an id that is not an integer string throws even
            // for entries past the second.
            final int id = Integer.parseInt(package_sku.optString("id"));

            // Index 1 fills the second meal slot; the first item fills the first slot and hides
            // the second until it is filled.
            if (i == 1) {// 套餐最多显示两个
                v.main_meal2.setVisibility(View.VISIBLE);
                v.main_meal2.setImageURI(imgurl);
                v.main_meal2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(mActivity, SetMealDetailAc.class);
                        it.putExtra("title", name);
                        it.putExtra("package_id", id);
                        startActivity(it);
                    }
                });
            } else if (i == 0) {
                v.main_meal1.setImageURI(imgurl);
                v.main_meal2.setVisibility(View.GONE);
                v.main_meal1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(mActivity, SetMealDetailAc.class);
                        it.putExtra("title", name);
                        it.putExtra("package_id", id);
                        startActivity(it);
                    }
                });
            }
        }
        if (length == 0) {
            v.main_meals.setVisibility(View.GONE);
        } else {
            v.main_meals.setVisibility(View.VISIBLE);
        }

        Log.e("devtag", "hotArray=" + hotArray.toString());
        // Caps the hot list at three cards; length, reused from the package loop, now counts the
        // hot items shown.
        if (hotArray.length() > 3) {
            length = 3;
        } else {
            length = hotArray.length();
        }

        for (int i = 0; i < length; i++) {
            JSONObject hot = hotArray.optJSONObject(i);
            String hotName = hot.optString("name");

            JSONObject sku_info = hot.optJSONObject("sku_info");
            String online_price = sku_info.optString("online_price");
            String active_price = sku_info.optString("active_price");
            String hot_sku_img = sku_info.optString("hot_sku_img");
            // worktype_id is read as a string and must parse as an integer; processHotClick acts
            // only on 9 and 8.
            final int worktype_id = Integer.parseInt(hot.optString("worktype_id"));
            if (i == 0) {
                v.main_hot_name1.setText(hotName);

                v.main_hot_img1.setImageURI(hot_sku_img);
                v.main_hot_price1.setText("￥" + active_price);
                v.main_hot_oldprice1.setText("￥" + online_price);
                // setPaintFlags replaces the label's paint flags with strike-through alone,
                // crossing out the old price.
                v.main_hot_oldprice1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                v.main_hot_img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processHotClick(worktype_id);
                    }
                });

            } else if (i == 1) {
                v.main_hot_name2.setText(hotName);
                v.main_hot_img2.setImageURI(hot_sku_img);
                v.main_hot_price2.setText("￥" + active_price);
                v.main_hot_oldprice2.setText("￥" + online_price);
                v.main_hot_oldprice2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                v.main_hot_img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processHotClick(worktype_id);
                    }
                });
            } else {
                v.main_hot_name3.setText(hotName);
                v.main_hot_img3.setImageURI(hot_sku_img);
                v.main_hot_price3.setText("￥" + active_price);
                v.main_hot_oldprice3.setText("￥" + online_price);
                v.main_hot_oldprice3.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                v.main_hot_img3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processHotClick(worktype_id);
                    }
                });
            }
        }
        // Cases 1 to 3 set all three cards, so cards left over from a previous city are hidden;
        // case 0 hides the whole block.
        v.main_hots.setVisibility(View.VISIBLE);
        switch (length) {
            case 0:
                v.main_hots.setVisibility(View.GONE);
                break;
            case 1:
                v.main_hot_commend1.setVisibility(View.VISIBLE);
                v.main_hot_commend2.setVisibility(View.GONE);
                v.main_hot_commend3.setVisibility(View.GONE);
                break;
            case 2:
                v.main_hot_commend1.setVisibility(View.VISIBLE);
                v.main_hot_commend2.setVisibility(View.VISIBLE);
                v.main_hot_commend3.setVisibility(View.GONE);
                break;
            case 3:
                v.main_hot_commend1.setVisibility(View.VISIBLE);
                v.main_hot_commend2.setVisibility(View.VISIBLE);
                v.main_hot_commend3.setVisibility(View.VISIBLE);
                break;
        }

        // Only the first review is displayed, and star is read as an int for the RatingBar.
        if (reviewsArray.length() == 0) {
            v.user_comment_layout.setVisibility(View.GONE);
        } else {
            v.user_comment_layout.setVisibility(View.VISIBLE);
            JSONObject comment = reviewsArray.optJSONObject(0);
            String photo_url = comment.optString("photo_url");
            v.main_comment_img.setImageURI(photo_url);
            v.main_comment_name.setText(
                    comment.optString("user_name"));
            v.main_comment_city.setText(comment.optString("city_name"));
            v.main_comment_time.setText(
                    comment.optString("review_time"));
            v.main_comment_rating.setRating(comment.optInt("star"));
            v.main_comment_type.setText(
                    comment.optString("worktype"));
            v.main_comment_content.setText(
                    comment.optString("review_countent"));
        }

    }

    /**
     * Only work type 9 (flash clean) and 8 (temporary clean) route anywhere; any other id does
     * nothing.
     */
    private void processHotClick(int workType) {
        if (workType == 9) {
            enterFlashClean();
        } else if (workType == 8) {
            enterTmpClean();
        }
    }

    /**
     * Same slide and share split as the banner response listener, but reads a JSONArray and clears
     * all four slide lists first. An empty array leaves earlier slides and the carousel in place.
     * Example: entries with pos 0, 1, 0 give two slides and take the share fields from the middle
     * entry.
     */
    private void initBannerData(JSONArray bannerArray) {
        {
            ADVERT_NUM = bannerArray.length();
            if (ADVERT_NUM > 0) {
                // 先清理数据重新赋值
                imageUrlArray.clear();
                linkUrlArray.clear();
                shareInfo.clear();
                titleArray.clear();
                for (int i = 0; i < ADVERT_NUM; i++) {
                    JSONObject banner = bannerArray.optJSONObject(i);
                    String position = Tools.formatString(banner.optString("pos"));
                    int pos = 0;
                    if (!TextUtils.isEmpty(position)) {
                        pos = Integer.parseInt(position);
                    }
                    if (pos == 1) {
                        shareImg = Tools.formatString(banner.optString("img"));
                        shareTitle = Tools.formatString(banner.optString("title"));
                        isShare = "1".equals(Tools.formatString(banner
                                .optString("is_share")));
                        shareUrl = Tools.formatString(banner.optString("url"));
                    } else {
                        imageUrlArray.add(Tools.formatString(banner.optString("img")));
                        linkUrlArray.add(Tools.formatString(banner.optString("url")));
                        shareInfo.add(Tools.formatString(banner.optString("is_share")));
                        titleArray.add(Tools.formatString(banner.optString("title")));
                    }
                }
                initViewPage();
            }
        }
    }

    /**
     * The first call only creates the adapter; later calls tell it that mSkuDataList changed.
     */
    private void initSkuData() {
        if (mCityWorkTypeAdapter == null) {
            mCityWorkTypeAdapter = new CityWorkTypeAdapter();
        } else {
            mCityWorkTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Request 2 with result 1 returns from the city picker: an empty city name shows the failure
     * dialog, otherwise MainAc.updateMain takes over. Result 999 switches MainAc to tab 3 for any
     * request. Result 1 from a login dialog opens the booking page that asked for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 1) {
            Log.e("devtag", "MyApplication.city_id=" + MyApplication.city_id);
            if (TextUtils.isEmpty(MyApplication.city_name)) {
                showDoubleBtnErrorDlg(mResources.getString(R.string.locate_faild));
            } else {
                mainAc.updateMain();
            }
        }
        if (resultCode == 999) {
            ((MainAc) MainAc.mActivity).changeTab(3);
        }
        if (requestCode == REQUEST_TEMP && resultCode == 1) {
            BookTempAc.goToPage(mActivity);
        }
        if (requestCode == REQUEST_FAST && resultCode == 1) {
            BookFastAc.goToPage(mActivity);
        }
    }

    /**
     * 显示错误弹窗
     */
    private void showDoubleBtnErrorDlg(String leftText, String rightText, String content,
                                       CommonDialogFragment.OnOkClickListener okClickListener, CommonDialogFragment
                                               .OnCancelClickListener cancelClickListener) {
        // Shows a two-button dialog with caller-supplied labels and listeners, not dismissible by
        // back or outside touch, added under the tag error to the child fragment manager.
        // commitAllowingStateLoss lets the commit run even after state was saved, at the cost of
        // the dialog not being restored.
        CommonDialogFragment erroFrag = CommonDialogFragment.newInstance(null, content, leftText,
                rightText);
        erroFrag.setListener(okClickListener, cancelClickListener);
        erroFrag.setCancelable(false);
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (erroFrag.isAdded()) {
            trans.remove(erroFrag);
        }
        trans.add(erroFrag, "error");
        trans.commitAllowingStateLoss();
    }

    /**
     * 显示错误弹窗
     */
    private void showDoubleBtnErrorDlg(String content) {
        // Fixed labels: OK reopens the city picker with request 2 and cancel finishes the host
        // activity, so the user either picks a city or leaves.
        CommonDialogFragment erroFrag = CommonDialogFragment.newInstance(null, content, "取消", "确认");
        erroFrag.setListener(new CommonDialogFragment.OnOkClickListener() {
                                 @Override
                                 public void onOkClick() {
                                     startActivityForResult(ServiceCityAc.getIntent(mActivity), 2);
                                 }
                             }, new CommonDialogFragment.OnCancelClickListener() {
                                 @Override
                                 public void onCancelClick() {
                                     mActivity.finish();
                                 }
                             }
        );
        erroFrag.setCancelable(false);
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (erroFrag.isAdded()) {
            trans.remove(erroFrag);
        }
        trans.add(erroFrag, "error");
        trans.commitAllowingStateLoss();
    }

    /**
     * Field set matching the three views of a sku_list_item row.
     */
    class ViewHolder {
        TextView sku_desc;
        ImageView sku_img;
        TextView sku_name;
    }

    /**
     * Lists mSkuDataList; each row's tag is its action string, which mTagListener maps to an entry
     * method. getItem returns the position rather than the SkuData.
     */
    class CityWorkTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSkuDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is supplied; the child views are looked up again on
            // every call.
            if (null == convertView) {
                convertView = (LayoutInflater.from(mActivity)).inflate(R.layout
                        .sku_list_item, null);
            }
            TextView sku_desc = (TextView) convertView.findViewById(R.id.sku_desc);
            TextView sku_name = (TextView) convertView.findViewById(R.id.sku_name);
            ImageView sku_img = (ImageView) convertView.findViewById(R.id.sku_img);
            SkuData skuData = mSkuDataList.get(position);
            sku_name.setText(skuData.name);
            convertView.setTag(skuData.action);
            int workTypeId = skuData.workTypeId;
            // An action of # negates the id so icon and description switch: 9 becomes -9, the
            // disabled flash-clean image and its notice text; other negated ids fall to the
            // default case.
            if ("#".equals(skuData.action)) {
                workTypeId = -workTypeId;
            }
            sku_img.setImageDrawable(getDrawableByWorkTypeId(workTypeId));
            setDesc(workTypeId, sku_desc);
            convertView.setOnClickListener(mTagListener);
            return convertView;
        }
    }

    /**
     * Maps a work type, possibly negated, to its icon; positive 9 and any unlisted id get the same
     * image as type 1.
     */
    private Drawable getDrawableByWorkTypeId(int workTypeId) {
        Resources res = mActivity.getResources();
        Drawable drawable = null;
        switch (workTypeId) {
            case -9:
                drawable = res.getDrawable(R.drawable.fast_clean_disable);
                break;
            case 1:
                drawable = res.getDrawable(R.drawable.month_ani);
                break;
            case 2:
                drawable = res.getDrawable(R.drawable.long_worker);
                break;
            case 3:
                drawable = res.getDrawable(R.drawable.home_helper);
                break;
            case 4:
                drawable = res.getDrawable(R.drawable.baby_carer);
                break;
            case 6:
                drawable = res.getDrawable(R.drawable.older_carer);
                break;
            case 8:
                drawable = res.getDrawable(R.drawable.single_clean);
                break;
            default:
                drawable = res.getDrawable(R.drawable.month_ani);
                break;
        }
        return drawable;
    }

    /**
     * Parallel to getDrawableByWorkTypeId: the same ids get fixed description strings, and the
     * default matches type 1.
     */
    private void setDesc(int workTypeId, TextView text) {
        switch (workTypeId) {
            case -9:
                text.setText("功能火速开通中");
                break;
            case 1:
                text.setText("金牌认证母婴呵护");
                break;
            case 2:
                text.setText("优秀阿姨定期上门");
                break;
            case 3:
                text.setText("烦心家务轻松解决");
                break;
            case 4:
                text.setText("营养护理科学早教");
                break;
            case 6:
                text.setText("健康护理陪同医疗");
                break;
            case 8:
                text.setText("提前预约 方便快捷");
                break;
            default:
                text.setText("金牌认证母婴呵护");
                break;
        }
    }


    /**
     * Routes a row by its action tag: each known tag logs its analytics event when Constants.open
     * is set and calls the matching entry method. A null or unknown tag does nothing. Tags pair
     * with the same events and methods as work types 1, 2, 3, 4, 6, 8 and 9 in processTagClick.
     */
    private View.OnClickListener mTagListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the String that getView copies from SkuData.action.
            String tag = (String) v.getTag();
            if (tag != null) {
                if (tag.equals("maternitymatron")) {
                    if (Constants.open) {
                        MobclickAgent.onEvent(mActivity, "click_moon_clean");
                    }
                    enterMoonAc();
                } else if (tag.equals("hourlyworker")) {
                    if (Constants.open) {
                        MobclickAgent.onEvent(mActivity, "click_long_clean");
                    }
                    enterLongTimeAc();
                } else if (tag.equals("homebonne")) {
                    if (Constants.open) {
                        MobclickAgent.onEvent(mActivity, "click_home_clean");
                    }
                    enterHomeStayAc();
                } else if (tag.equals("infantnurse")) {
                    if (Constants.open) {
                        MobclickAgent.onEvent(mActivity, "click_child_clean");
                    }
                    enterChildAc();
                } else if (tag.equals("careelderly")) {
                    if (Constants.open) {
                        MobclickAgent.onEvent(mActivity, "click_old_clean");
                    }
                    enterOldAc();
                } else if (tag.equals("oncecleaning")) {
                    if (Constants.open) {
                        MobclickAgent.onEvent(mActivity, "click_tmp_clean");
                    }
                    enterTmpClean();
                } else if (tag.equals("flashcleaning")) {
                    if (Constants.open) {
                        MobclickAgent.onEvent(mActivity, "click_flash_clean");
                    }
                    enterFlashClean();
                }
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // The isFlipping guard makes this a no-op when the flipper has already stopped.
        if (v.vf.isFlipping()) {
            v.vf.stopFlipping();
        }
    }

    /**
     * Public hook rather than a View override: down and move stop the refresh view from
     * intercepting, while up, cancel and every other action allow it again.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setXRefreshViewDisable(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setXRefreshViewDisable(false);
                break;
            default:
                setXRefreshViewDisable(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (v.vf.isFlipping()) {
            v.vf.stopFlipping();
        }
    }

    /**
     * True when the screen point lies inside either the banner carousel or the service grid pager;
     * x and y are in screen coordinates to match getLocationOnScreen.
     */
    public boolean isNeedDisableXRefresh(int x, int y) {
        return isTouchTargetArea(v.vp_main, x, y) || isTouchTargetArea(v.vp_main_type, x, y);
    }

    /**
     * Builds the view's on-screen rectangle: getDrawingRect supplies its size, then the screen
     * origin is added. Example: an unscrolled 300 x 150 view at screen (20, 100) gives left 20,
     * top 100, right 320, bottom 250, and contains excludes the right and bottom edges.
     */
    private boolean isTouchTargetArea(View targetView, int x, int y) {
        Rect touchImageBackgroundRect = new Rect();
        targetView.getDrawingRect(touchImageBackgroundRect);
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        // refresh touchImageBackgroundRect to location on screen
        touchImageBackgroundRect.left = location[0];
        touchImageBackgroundRect.top = location[1];
        touchImageBackgroundRect.right += location[0];
        touchImageBackgroundRect.bottom += location[1];
        return touchImageBackgroundRect.contains(x, y);
    }

    /**
     * Dispatches a service or recommendation tap by work type. -1 is a plain link: a webtitle
     * equal to the fixed package title opens the package list, any other opens weburl in a web
     * page. Listed types log their analytics event when Constants.open is set, then call their
     * entry method; unlisted ids such as 5 or 7 do nothing. tag is only logged.
     */
    private void processTagClick(int worktypeId, String tag, String webtitle, String weburl) {
        Log.e("devtag", "webtitle=" + webtitle);
        Log.e("devtag", "weburl=" + weburl);
        Log.e("devtag", "tag=" + tag);
        Log.e("devtag", "worktypeId=" + worktypeId);
        switch (worktypeId) {
            case -1:
                if ("套餐".equals(webtitle)) {
                    startActivity(new Intent(mActivity, SetMealAc.class));
                } else {
                    WebViewAc.goToPage(mActivity, weburl, false, webtitle);
                }
                break;
            case 1:
                if (Constants.open) {
                    MobclickAgent.onEvent(mActivity, "click_moon_clean");
                }
                enterMoonAc();
                break;
            case 2:
                if (Constants.open) {
                    MobclickAgent.onEvent(mActivity, "click_long_clean");
                }
                enterLongTimeAc();
                break;
            case 3:
                if (Constants.open) {
                    MobclickAgent.onEvent(mActivity, "click_home_clean");
                }
                enterHomeStayAc();
                break;
            case 4:
                if (Constants.open) {
                    MobclickAgent.onEvent(mActivity, "click_child_clean");
                }
                enterChildAc();
                break;
            case 6:
                if (Constants.open) {
                    MobclickAgent.onEvent(mActivity, "click_old_clean");
                }
                enterOldAc();
                break;
            case 8:
                if (Constants.open) {
                    MobclickAgent.onEvent(mActivity, "click_tmp_clean");
                }
                enterTmpClean();
                break;
            case 9:
                if (Constants.open) {
                    MobclickAgent.onEvent(mActivity, "click_flash_clean");
                }
                enterFlashClean();
                break;
            default:
                break;
        }
    }

    /**
     * Image loader for a banner widget: path must be a String, which is parsed to a Uri and set on
     * the view. The views it creates are SimpleDraweeViews with the default banner placeholder, so
     * setImageURI loads through the drawee view.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Uri uri = Uri.parse((String) path);
            imageView.setImageURI(uri);
        }

        @Override
        public ImageView createImageView(Context context) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
            simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable
                    .icon_main_banner_default);
            return simpleDraweeView;
        }

    }
}
