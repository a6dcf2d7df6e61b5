/*
 * Runs the account tab: a header with the user's name, avatar, balance, coupon count and package
 * count, and rows that open the coupon, profile, package, app-store, share, feedback, about,
 * version-check and sign-out flows. Each onResume fetches account data through GetUserInfo, copies
 * it into the shared MyApplication.userInfo and then redraws the header with initUserInfo. The
 * version row asks CheckVersionUpdateController for the server's update flag, shows the change
 * list, and on confirm opens a progress dialog and starts a FileLoaderManager download whose
 * progress returns as FileResultEntity events on the EventBus. The fragment registers on the bus
 * in initView and unregisters in onDestroyView. The share, download and quit dialogs all go into
 * the single dialog field, so later dismiss or cancel calls reach whichever of them was opened
 * last.
 */
package com.ixtato.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.FileResultEntity;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.ShareFaild;
import com.ixtato.ShareSuccess;
import com.ixtato.activity.AboutAc;
import com.ixtato.activity.BindCouponAc;
import com.ixtato.activity.FeedbackAc;
import com.ixtato.activity.MainAc;
import com.ixtato.activity.MyMealAc;
import com.ixtato.activity.SetMealAc;
import com.ixtato.activity.UserInfoAc;
import com.ixtato.data.LoginOutController;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.CheckVersionUpdateController;
import com.ixtato.data.thrid.GetUserInfo;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.AppUtil;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.view.seekbar.ProgressWheel;
import com.ixtato.widget.DampView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我Fragment
 */
@SuppressLint("InflateParams")
public class MeFragment_ extends BaseFragment {

	@InjectAll
	private Views v;

	/**
	 * Host activity, cast in initView; its handler and setViewNotClickable are used throughout, so
	 * this fragment only works inside MainAc.
	 */
	MainAc mMainAc = null;
	/**
	 * Shared by the share, download-progress and quit dialogs; each builder overwrites it, and the
	 * button handlers and download events act on whatever it holds at that moment.
	 */
	private Dialog dialog;

	/**
	 * 分享用的腾讯
	 */
	private Tencent mTencent;
	
	/**
	 * Only assigned in showUpdataDialogNew; the download event handler writes to it for the
	 * finished and in-progress states, so those events rely on that dialog having been built
	 * first.
	 */
	private ProgressWheel progressWheel;
	
	/**
	 * Starting value for the progress wheel when the download dialog opens; nothing in this class
	 * changes it, so each new dialog starts at 0.
	 */
	private int progress = 0;
	
	/**
	 * Values the server sends as the update flag, stored in MyApplication.flag: no update,
	 * optional update, forced update. The listener and onAlertDialogCancel branch on them.
	 */
	public static final int FLAG_NO_NEED = 0;
	public static final int FLAG_CAN = 1;
	public static final int FLAG_MUST = 2;
	/**
	 * Kept as fields so the download event handler can relabel the confirm button when a pause
	 * event arrives after the dialog was built.
	 */
	private TextView tv_dg_blue_cancel, tv_dg_blue_confirm;
	private TextView tv_dg_update_content;
	
	// 查看版本更新
	private CheckVersionUpdateController controller;
	
	/**
	 * Created on the first resume and reused afterwards, so one listener instance serves every
	 * refresh.
	 */
	private GetUserInfo getUserInfo;
	
	/**
	 * Parsed from package_order_num in the user-info reply; the package row opens MyMealAc when it
	 * is above zero and SetMealAc otherwise, including before the first reply arrives.
	 */
	private int orderNum = 0;
	
	EventBus  eventBus = EventBus.getDefault();
	
	/**
	 * The same string is passed to downloadUpdate and to stop, so pausing targets the download
	 * that was started.
	 */
	String url = "https://downloads.example/download/app-android.apk";

	/**
	 * Holder for the injected header and row views; the field names must match the layout ids for
	 * injection to fill them.
	 */
	class Views {
		LinearLayout ll_me_coupon, ll_me_meal, ll_me_market, ll_me_share,
				ll_me_feedback, ll_me_about, ll_me_version;
		LinearLayout tv_me_quit;
		TextView tv_fg_me_phone_;
		TextView tv_me_version;
		TextView tv_me_coupon;
		TextView tv_me_meal;
		TextView tv_me_balance;
		// 个人头像
		SimpleDraweeView mw_personal_icon;
		// 背景图片
		ImageView mw_personal_bk;
		DampView sv_fg_me;

	}

	@Override
	public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment host attaches the returned view itself.
		return inflater.inflate(R.layout.fg_me_, container, false);
	}

	@Override
	public void initView() {
		// initComponent runs first so the version label is set before the view is shown.
		mMainAc = (MainAc) mActivity;
		initComponent();
		// Registering here, before any download or share can start, ensures their result events
		// reach the onEventMainThread handlers.
		EventBus.getDefault().register(this);
		// Links the damped scroll view to the background image view before the first scroll to the
		// top.
		v.sv_fg_me.setImageView(v.mw_personal_bk);
		// Reads MyApplication.userInfo without a null check, so this screen expects a signed-in
		// user to be present when the view is created.
		v.mw_personal_icon.setImageURI(MyApplication.userInfo.photo);
		v.sv_fg_me.smoothScrollTo(0, 0);
	}

	@InjectMethod(@InjectListener(ids = {  
			R.id.ll_me_coupon, R.id.tv_fg_me_phone_,
			R.id.mw_personal_icon, R.id.ll_me_meal, R.id.ll_me_market,
			R.id.ll_me_share,  R.id.ll_me_feedback, R.id.ll_me_about, R.id.ll_me_version,
			R.id.tv_me_quit }, listeners = { OnClick.class }))
	private void clicks(View view) {

		// Every id handled here is bound by the @InjectMethod annotation above; an id missing from
		// that list never reaches this switch.
		switch (view.getId()) {
		// 优惠券
		case R.id.ll_me_coupon:
			startActivity(BindCouponAc.getIntent(mMainAc, true));
			break;
		case R.id.tv_fg_me_phone_:
			//个人信息
			Intent it1 = new Intent(mActivity, UserInfoAc.class);
            startActivity(it1);
			break;
		case R.id.mw_personal_icon:
			//个人信息
			Intent it = new Intent(mActivity, UserInfoAc.class);
            startActivity(it);
			break;
		case R.id.ll_me_meal:
			// 有套餐订单时进我的套餐，否则进套餐页
			if(orderNum>0){
				Intent meal_intent = new Intent(mActivity, MyMealAc.class);
				startActivity(meal_intent);
			}else{
				Intent meal_intent = new Intent(mActivity, SetMealAc.class);
				startActivity(meal_intent);
			}
			
			break;
		case R.id.ll_me_market:
			// 跳到市场
			Intent localIntent = new Intent("android.intent.action.VIEW");
			localIntent.setData(Uri.parse("market://details?id="
					+ getActivity().getPackageName()));
			startActivity(localIntent);

			break;
		case R.id.ll_me_share:
			mMainAc.setViewNotClickable(v.ll_me_share);
			showShareDg();
			break;
		case R.id.ll_me_feedback:
			FeedbackAc.goToPage(mMainAc);

			break;
		case R.id.ll_me_about:
			AboutAc.goToPage(mMainAc);
			break;
		case R.id.ll_me_version:
			// Sends the installed version name; the reply is handled by
			// checkVersionUpdateListener, which decides whether any update dialog appears.
			checkVersionUpdate(3, Tools.getVerName(mActivity));
			break;
		case R.id.tv_me_quit:
			showAlertDialogQuit(
					mMainAc.getString(R.string.quit_title),
					mMainAc.getString(R.string.quit_content));
			
			
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Constants.open) {
			MobclickAgent.onPageStart("我fragment");
		}
		// 去获取用户余额等值
		getUserInfo();

	}

	@Override
	public void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("我fragment");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLogger.e("MeFragment onDestroyView");
		// Pairs with the register call in initView; events posted after this point no longer reach
		// this fragment.
		EventBus.getDefault().unregister(this);

	}
	/**
	 * Called only from the user-info success path, once package_order_num is known. The name label
	 * shows the username, or a fixed fallback when the username is empty, and showname replaces
	 * both because it is applied last. The balance is cast to int, so an amount of 12.9 displays
	 * as 12. The package count uses the same format resource as the coupon count.
	 */
	private void initUserInfo(String package_order_num) {

		if (MyApplication.userInfo != null) {

			if (Tools.isNull(MyApplication.userInfo.username)) {
				v.tv_fg_me_phone_.setText("微信用户");
			} else {
				v.tv_fg_me_phone_.setText(MyApplication.userInfo.username);
			}
			//赋值余额
			v.tv_me_balance.setText(String.format(mResources.getString(R.string.fg_me_show_banlance),   "" + (int) MyApplication.userInfo.amount));
			v.tv_me_coupon.setText(String.format(mResources.getString(R.string.fg_me_show_coupon), MyApplication.userInfo.coupon_count));
			v.tv_me_meal.setText(String.format(mResources.getString(R.string.fg_me_show_coupon), package_order_num));
			if (!Tools.isNull(MyApplication.userInfo.showname)) {
				v.tv_fg_me_phone_.setText(MyApplication.userInfo.showname);
			}

		}
	}

	private void initComponent() {
		// Fills the version row from the installed version name once, at view creation.
		v.tv_me_version.setText(String.format(
				mResources.getString(R.string.fg_me_version_code),
				Tools.getVerName(mActivity)));

	}

	// 显示分享对话框
	private void showShareDg() {
		// A new share dialog is built on every tap and stored in the shared dialog field, which
		// the share methods dismiss before handing off to the share SDK.
		dialog = new Dialog(mActivity, R.style.dialog_update);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCancelable(true);
		View contentView = mInflater.inflate(R.layout.dg_share, null);
		final ImageView iv_dg_share_circel = (ImageView) contentView.findViewById(R.id.iv_dg_share_circel);
		final ImageView iv_dg_share_friend = (ImageView) contentView.findViewById(R.id.iv_dg_share_friend);
		final ImageView iv_dg_share_qq = (ImageView) contentView.findViewById(R.id.iv_dg_share_qq);

		final RelativeLayout rl_dg_share_circel = (RelativeLayout) contentView
				.findViewById(R.id.rl_dg_share_circel);
		final RelativeLayout rl_dg_share_friend = (RelativeLayout) contentView
				.findViewById(R.id.rl_dg_share_friend);
		final RelativeLayout rl_dg_share_qq = (RelativeLayout) contentView
				.findViewById(R.id.rl_dg_share_qq);

		 TextView tv_dg_share_close = (TextView) contentView
				.findViewById(R.id.tv_dg_share_close);

		
		// Row heights are only known after layout, so the icons are sized in a pre-draw callback.
		// Returning true lets the pass continue, and while the listener stays registered it
		// reapplies the same sizes before each draw.
		ViewTreeObserver viewTreeObserver =rl_dg_share_circel.getViewTreeObserver(); 
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
		@Override 
		public boolean onPreDraw() { 
		// 图标按所在行的高度设为正方形
		ViewGroup.LayoutParams layoutParams = iv_dg_share_circel.getLayoutParams();
		// Both WeChat icons take their size from the moments row's height; the QQ icon uses its
		// own row's height.
		layoutParams.width =  rl_dg_share_circel.getHeight();
		layoutParams.height = layoutParams.width;
		
		layoutParams = iv_dg_share_friend.getLayoutParams();
		layoutParams.width =  rl_dg_share_circel.getHeight();
		layoutParams.height = layoutParams.width;
		
		layoutParams = iv_dg_share_qq.getLayoutParams();
		layoutParams.width =  rl_dg_share_qq.getHeight();
		layoutParams.height = layoutParams.width;
		
		layoutParams = tv_dg_share_close.getLayoutParams();
		// The close button is 60/750 of the screen width, e.g. a 1080-pixel screen gives
		// 1080*60/750 = 86.4, truncated to 86 pixels square.
		layoutParams.width =  (int) (MyApplication.screenWidth*60.0/750.0);
		layoutParams.height = layoutParams.width; 

		return true; 
		} 

		});

		rl_dg_share_circel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 微信朋友圈
				shareToCircel();
			}
		});

		rl_dg_share_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 微信朋友
				shareToFriend();
			}
		});

		rl_dg_share_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// qq
				shareToQQ();
			}
		});

		tv_dg_share_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(contentView);
		// The window attributes are resized by setParams so the transparent dialog covers the app
		// area.
		ViewGroup.LayoutParams lay = dialog.getWindow().getAttributes();
		setParams(mActivity, lay);
		dialog.show();
	}

	/**
	 * Uses the cached app size when both cached values are non-zero. Otherwise it measures the
	 * activity's visible display frame, which leaves out the status bar, e.g. a 1080x1920 screen
	 * with a 72-pixel status bar yields 1080x1848. The context must be an Activity for the cast to
	 * succeed.
	 */
	public static void setParams(Context context, ViewGroup.LayoutParams lay) {
		if (MyApplication.appHeigit != 0 && MyApplication.appWidth != 0) {
			lay.height = MyApplication.appHeigit;
			lay.width = MyApplication.appWidth;
		} else {
			Rect rect = new Rect();
			((Activity) context).getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);
			lay.height = rect.height();
			lay.width = rect.width();
		}
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void shareToCircel() {
		// The share dialog closes before the share starts, so it does not stay over the returning
		// screen.
		dialog.dismiss();
		String title = "找阿姨，上云家政。";
		String text = "找阿姨，上云家政。";
		String targetUrl = "http://share.example/activity/index";
		// Errors show the cancel text, a cancel shows nothing, and a completed share records an
		// analytics event of type circel when analytics are on, then shows success.
		AppUtil.shareToCircel(mActivity, title, text, targetUrl,
				new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						toastMsg(mResources
								.getString(R.string.errcode_cancel));
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						if (Constants.open) {
							Map<String, String> type = new HashMap<String, String>();
							type.put("type", "circel");
							MobclickAgent.onEvent(mActivity, "share", type);
						}
						toastMsg(mResources
								.getString(R.string.errcode_success));
						
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {

					}
				});

	}

	/**
	 * 分享到微信朋友
	 */
	private void shareToFriend() {
		dialog.dismiss();
		String title = "云家政分享";
		String text = "找阿姨，上云家政。";
		String targetUrl = "http://share.example/activity/index";
		// Same callback handling as the moments share, with the analytics type set to friend.
		AppUtil.shareToFriend(mActivity, title, text, targetUrl,
				new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						toastMsg(mResources
								.getString(R.string.errcode_cancel));
					}

					@Override
					public void onComplete(Platform arg0, int arg1,
							HashMap<String, Object> arg2) {
						if (Constants.open) {
							Map<String, String> type = new HashMap<String, String>();
							type.put("type", "friend");
							MobclickAgent.onEvent(mActivity, "share", type);
						}
						toastMsg(mResources
								.getString(R.string.errcode_success));
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {

					}
				});

	}

	/**
	 * 分享到qq
	 */
	private void shareToQQ() {
		dialog.dismiss();
		// A new Tencent instance is created on every QQ share and kept in mTencent for the
		// duration of that share.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);

		Bundle params = new Bundle();
		params.putString("title", "云家政分享");
		params.putString("targetUrl", "http://share.example/activity/index");
		params.putString("summary", "找阿姨，上云家政。");
		params.putString("imageUrl", "http://static.example/app/img/android/icon_logo.png");
		params.putString("appName", "云家政");
		params.putInt("req_type", 1);
		// Each of the three outcomes dismisses the dialog if one is held; cancel and error both
		// show the failure text, and completion records the qq analytics event before showing
		// success.
		mTencent.shareToQQ(mActivity, params, new IUiListener() {

			@Override
			public void onCancel() {
				toastMsg(mResources.getString(R.string.dg_share_faild));
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onComplete(Object arg0) {
				if (Constants.open) {
					Map<String, String> type = new HashMap<String, String>();
					type.put("type", "qq");
					MobclickAgent.onEvent(mActivity, "share", type);
				}
				toastMsg(mResources.getString(R.string.dg_share_success));
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onError(UiError arg0) {
				if (dialog != null) {
					dialog.dismiss();
				}
				toastMsg(mResources.getString(R.string.dg_share_faild));
			}

		});
	}

    /** 是否拥有新版本**/
    private void showUpdateContentDg(boolean isMust){
    	// Shows the server's change list with either optional or forced-update buttons. The dialog
    	// is not cancelable, so the user must press one of its buttons.
    	final Dialog updateContentDg = new Dialog(mMainAc, R.style.dialog);
 		View contentView = mInflater.inflate(R.layout.dg_update_content, null);
 		LinearLayout update_ll =  (LinearLayout) contentView.findViewById(R.id.update_ll);
 		ImageView update_close = (ImageView) contentView.findViewById(R.id.update_close);
 		TextView update_content = (TextView) contentView.findViewById(R.id.update_content);
 		ImageView update_cencal = (ImageView) contentView.findViewById(R.id.update_cencal);
 		ImageView update_ok = (ImageView) contentView.findViewById(R.id.update_ok);
 		ImageView update_confirm = (ImageView) contentView.findViewById(R.id.update_confirm);
 		//更新内容
 		String content = "";
 		// updateContent is filled by checkVersionUpdateListener just before this dialog is
 		// requested.
 		int contentSize=MyApplication.updateContent.size();
 		for(int i=0;i<contentSize;i++){
 			// Items are joined with no separator, e.g. ["Fix A", "Fix B"] becomes "Fix AFix B", so
 			// any line breaks must come from the server strings.
 			content+=MyApplication.updateContent.get(i);
 		}
 		update_content.setText(content);
 		
 		// A forced update hides the close row and the cancel/ok pair, leaving only the single
 		// confirm button, which leads to the download.
 		if(isMust){
 			update_ll.setVisibility(View.GONE);
 			update_cencal.setVisibility(View.GONE);
 			update_ok.setVisibility(View.GONE);
 			update_confirm.setVisibility(View.VISIBLE);
 		}else{
 			update_ll.setVisibility(View.VISIBLE);
 			update_cencal.setVisibility(View.VISIBLE);
 			update_ok.setVisibility(View.VISIBLE);
 			update_confirm.setVisibility(View.GONE);
 		}
 		
 		// Close and cancel both go through onAlertDialogCancel, which exits the app only when the
 		// stored flag is the forced value.
 		update_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			        onAlertDialogCancel();
					updateContentDg.cancel();
			}
		});
 		
 		update_cencal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			        onAlertDialogCancel();
					updateContentDg.cancel();
			}
		});
 		// Both confirm buttons call onAlertDialogConfirm, which opens the progress dialog and
 		// starts the download.
 		update_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAlertDialogConfirm();
				updateContentDg.cancel();
			}
		});
 		
 		update_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAlertDialogConfirm();
				updateContentDg.cancel();
			}
		});
 		updateContentDg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
 		updateContentDg.setCancelable(false);
 		updateContentDg.setContentView(contentView);
 		updateContentDg.show();
    }
    
    /**
	 * 显示对话框
	 */
	@SuppressLint("InflateParams")
	private void showUpdataDialogNew() {
		// Replaces the shared dialog with the download progress dialog; it is not cancelable, so
		// leaving it requires the cancel button or a completion event.
		dialog = new Dialog(mMainAc, R.style.dialog_update);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCancelable(false);
		View contentView = mInflater.inflate(R.layout.dg_update_new, null);
		progressWheel = (ProgressWheel) contentView.findViewById(R.id.pw_dg_update_new);
		ViewGroup.LayoutParams layoutParams = progressWheel.getLayoutParams();
		// The wheel is 270/720 of the screen width, e.g. 720 px gives 270 and 1080 px gives 405.
		layoutParams.width = (int) (MyApplication.screenWidth * 270.0 / 720.0);
		layoutParams.height = layoutParams.width;

		TextView tv_dg_update_arrow = (TextView) contentView.findViewById(R.id.tv_dg_update_arrow);
		layoutParams = tv_dg_update_arrow.getLayoutParams();
		layoutParams.width = (int) (MyApplication.screenWidth * 81.0 / 720.0);
		// Integer math keeps the arrow at a 81:78 ratio; on a 1080-pixel screen the width is 121
		// and the height is 121*78/81 = 116.
		layoutParams.height = (int) (layoutParams.width * 78 / 81);
		
		tv_dg_update_content = (TextView) contentView.findViewById(R.id.tv_dg_update_content);
		// Starts at 0% to match the initial progress; download events update this text later.
		tv_dg_update_content.setText("已完成0%");;

		progressWheel.setProgress(progress);
		
		
		
		tv_dg_blue_cancel = (TextView) contentView.findViewById(R.id.tv_dg_blue_cancel);
		tv_dg_blue_confirm   = (TextView) contentView.findViewById(R.id.tv_dg_blue_confirm);
		
		tv_dg_blue_confirm.setText(mResources.getString(R.string.update_button_state_loading));
		
		
		
		// Cancel first applies the forced-update exit rule, then stops the download and closes the
		// dialog.
		tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAlertDialogCancel();
				stopDownload();
				dialog.cancel();
			}
		});
		tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's own label is the only pause state: while it reads the loading text
				// a tap stops the download and shows the stop text, and any other label restarts
				// the download.
				if(tv_dg_blue_confirm.getText().toString().equals(mResources.getString(R.string.update_button_state_loading))){
					stopDownload();
					tv_dg_blue_confirm.setText(mResources.getString(R.string.update_button_state_stop));
				}else{
					startDownload();
					tv_dg_blue_confirm.setText(mResources.getString(R.string.update_button_state_loading));
				}

			}
		});

		dialog.setContentView(contentView);
		ViewGroup.LayoutParams lay = dialog.getWindow().getAttributes();
		setParams(mMainAc, lay);
		dialog.show();

	}

	@Override
	public void onAlertDialogConfirm() {
		showUpdataDialogNew();
		startDownload();
	}

	@Override
	public void onAlertDialogCancel() {
		// FLAG_MUST: declining a forced update closes every activity through AppManager.
		if (MyApplication.flag == 2) {
			AppManager.getAppManager().finishAllActivity();
		}
	}
	
	//开始下载
	private void startDownload() {

		FileLoaderManager.downloadUpdate(url, 3);
	}
	
		private void stopDownload() {
			FileLoaderManager.stop(url);
		}
		
		/**
		 * Receives download status events from the bus this fragment registered with. The finished
		 * state sets 100%, closes the current dialog and shows a success toast; the paused state
		 * relabels the button so the next tap resumes; the in-progress state copies the entity's
		 * percentage to the wheel and text, e.g. 42 shows as 已完成42%. Any other status is ignored.
		 */
		public void onEventMainThread(FileResultEntity entity){
		
		if(entity.getStatus()==3){//下载完成
				progressWheel.setProgress(100);
				tv_dg_update_content.setText("已完成100%");
			
				dialog.cancel();
				toastMsg(mResources.getString(R.string.update_content_state_success));
			}else if(entity.getStatus()==2){//暂停下载
				toastMsg(mResources
						.getString(R.string.update_content_state_stop));
				// The button field only exists once the progress dialog has been built, so a pause
				// event that arrives without it shows only the toast.
				if(tv_dg_blue_confirm!=null){
				tv_dg_blue_confirm.setText(mResources.getString(R.string.update_button_state_stop));
				}
				
			}else if(entity.getStatus()==0){//正在下载
				progressWheel.setProgress(entity.getProgress());
				tv_dg_update_content.setText("已完成" + entity.getProgress() + "%");
			}
		}
		
		/**
		 * @param shareSuccess
		 * 分享成功
		 */
		public void onEventMainThread(ShareSuccess shareSuccess){
			toastMsg(mResources.getString(R.string.errcode_success));
		}
		
		/**
		 * @param shareFaild
		 * 分享失败
		 */
		public void onEventMainThread(ShareFaild shareFaild){
			toastMsg(mResources.getString(R.string.errcode_cancel));
		}
		
		
		
		/** 查看版本更新 **/
		private void checkVersionUpdate(int platform_id, String version_number) {

			if (controller == null) {
				controller = new CheckVersionUpdateController(mActivity,
						checkVersionUpdateListener());
			}
			mMainAc.handler.sendEmptyMessage(0);
			controller.getData(platform_id, version_number);
		}

		private OnDataGetListener checkVersionUpdateListener() {
			return new OnDataGetListener() {

				// The reply is acted on only when status is 0 and data contains all of flag,
				// version, size and content. Those values are then stored on MyApplication before
				// branching on flag. Status 101 or 102 gets its own toast, and every other failed
				// check is only logged.
				public void onGetDataSuccesed(ResponseEntity status) {
					mMainAc.handler.sendEmptyMessage(1);
					String returnString = status.getContentAsString();
					MyLogger.e(mMainAc.getLocalClassName(), " returnString="
							+ returnString);
					HashMap<String, Object> hashMap = JsonUtil
							.parseJsonFinal(returnString);
					if (hashMap != null && hashMap.containsKey("status")) {
						// The status is formatted to text and parsed as an integer, so a
						// non-numeric status throws NumberFormatException inside this callback.
						if (Integer.valueOf(Tools.formatString(hashMap
								.get("status"))) == 0) {
							if (hashMap.containsKey("data")) {
								@SuppressWarnings("unchecked")
								HashMap<String, Object> data = (HashMap<String, Object>) hashMap.get("data");
								if (data != null && data.size() > 0) {
									if (data.containsKey("flag") && data.containsKey("version") &&
											data.containsKey("size") && data.containsKey("content")) {
										
										MyApplication.setVersion(Tools.formatString(data.get("version")));
										MyApplication.flag = Integer.valueOf(Tools.formatString(data.get("flag")));
										MyApplication.softwareSize = Tools.formatString(data.get("size"));
										// Unchecked cast; showUpdateContentDg later reads the list
										// item by item.
										MyApplication.updateContent =(ArrayList) data.get("content");
										
										// A flag outside 0, 1 and 2 is stored but shows nothing.
										if (MyApplication.flag == FLAG_NO_NEED) {
												toastMsg(mResources.getString(R.string.update_newest));
												
										}else if(MyApplication.flag == FLAG_CAN){
											showUpdateContentDg(false);
										}else if(MyApplication.flag == FLAG_MUST){
											showUpdateContentDg(true);
										}

									} else {
										MyLogger.e("There is something wrong in StartUpAc-checkVersionUpdateListener-data.flag");
									}
								} else {
									MyLogger.e("There is something wrong in StartUpAc-checkVersionUpdateListener-data.size");
								}
							} else {
								MyLogger.e("There is something wrong in StartUpAc-checkVersionUpdateListener-data");
							}
						} else {
							//出错了 101
							if (101 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
								toastMsg(mResources.getString(R.string.version_error_101));
							}else if (102 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
								toastMsg(mResources.getString(R.string.version_error_102));
							}
							else {
								MyLogger.e("There is something wrong in StartUpAc-checkVersionUpdateListener-else");
							}
							
						}
					} else {
						MyLogger.e("There is something wrong in StartUpAc-checkVersionUpdateListener-status");
					}
				}

				public void onGetDataFailed(ResponseEntity status) {

				}
			};
		}

		/**
		 * Builds the two-button gray dialog. With an empty title and non-empty content, the
		 * content moves into the title slot at the small font and the content view is hidden. With
		 * empty content, the content view is hidden. For example, ("", "Sign out?") shows only
		 * "Sign out?" in the title slot, and two empty strings leave an empty title and no
		 * content.
		 */
		private void showAlertDialogQuit(String title, String content) {
			dialog = new Dialog(mMainAc, R.style.dialog);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.setCancelable(false);
			View contentView = mInflater.inflate(R.layout.dg_gray, null);
			TextView tv_title = (TextView) contentView
					.findViewById(R.id.tv_dg_double_title);
			final TextView tv_content = (TextView) contentView
					.findViewById(R.id.tv_dg_double_content);
			final View v_dg_blue_divider_20 = (View) contentView
					.findViewById(R.id.v_dg_blue_divider_20);

			if (Tools.isNull(title) && !Tools.isNull(content)) {
				// 将content移到title的位置
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						mResources.getDimension(R.dimen.font_small));// 设置成无title的字体
				tv_content.setVisibility(View.GONE);// 去除content
				v_dg_blue_divider_20.setVisibility(View.VISIBLE);// 显示20中间的
				tv_title.setText(content);
			} else {
				tv_title.setText(title);
			}
			if (Tools.isNull(content)) {
				tv_content.setVisibility(View.GONE);// 去除content
				v_dg_blue_divider_20.setVisibility(View.VISIBLE);// 显示20中间的
			} else {
				// Content is written only when a title exists; otherwise it was already moved into
				// the title slot above.
				if (!Tools.isNull(title)) {
					tv_content.setText(content);
				}
			}

			LinearLayout ll_dg_blue_double = (LinearLayout) contentView
					.findViewById(R.id.ll_dg_blue_double);// 双按钮的布局
			ll_dg_blue_double.setVisibility(View.VISIBLE);
			TextView tv_dg_blue_singel = (TextView) contentView
					.findViewById(R.id.tv_dg_blue_singel);// 单按钮
			tv_dg_blue_singel.setVisibility(View.GONE);

			TextView tv_dg_blue_cancel = (TextView) contentView
					.findViewById(R.id.tv_dg_blue_cancel);// 左按钮--取消
			TextView tv_dg_blue_confirm = (TextView) contentView
					.findViewById(R.id.tv_dg_blue_confirm);// 右按钮--确定

			tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog; nothing is sent to the server.
					dialog.cancel();

				}
			});
			tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirm button is passed to MainAc.setViewNotClickable before quit sends
					// the logout request.
					mMainAc.setViewNotClickable(v);
					quit();

				}
			});
			dialog.setContentView(contentView);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.show();
		}

		/**
		 * 退出登录
		 */
		private void quit() {
			// Sends the logout request with the push registration id, sends message 0 to MainAc's
			// handler and closes the dialog without waiting for the reply; the outcome appears
			// only as toasts and state changes in the listener.
			LoginOutController loginOutController = new LoginOutController(
					mMainAc, buildDateGetListenerLoginOut());
			loginOutController.getData(MyApplication.registration_id);
			mMainAc.handler.sendEmptyMessage(0);
			dialog.cancel();
		}

		private OnDataGetListener buildDateGetListenerLoginOut() {
			return new OnDataGetListener() {
				@Override
				public void onGetDataSuccesed(ResponseEntity status) {
					mMainAc.handler.sendEmptyMessage(1);
					String returnString = status.getContentAsString();
					MyLogger.e("MeFragment", " returnString=" + returnString);
					@SuppressWarnings("unchecked")
					HashMap<String, Object> data = JsonUtil
							.parseJsonFinal(returnString);
					// Success requires status "0" and then data.flag "1". That path turns off
					// remembered login, clears the in-memory user, photo and cookies, clears the
					// stored cookies, posts ChangeTabToMain and sends FLAG_MAIN to MainAc's
					// handler.
					if (data != null && data.containsKey("status")
							&& "0".equals(data.get("status"))) {
						// 结果正确
						if (data.containsKey("data")) {
							@SuppressWarnings("unchecked")
							HashMap<String, Object> flagData = (HashMap<String, Object>) data
									.get("data");
							// A flag other than "1" shows the failure toast; a missing flag key
							// does nothing.
							if (flagData.containsKey("flag")) {
								// 根据结果0 1 正常处理
								if ("1".equals(flagData.get("flag"))) {
									// 退出登录
									toastMsg(mActivity
											.getString(R.string.quit_success));
									// 去掉自动登录
									AppConfig.getInstance(mMainAc).putBoolleanValue("remenber_pass", false);
									// 清除登录状态
									MyApplication.logined = false;
									MyApplication.user_photo = null;
									MyApplication.userInfo = null;
									MyApplication.cookies = "";
									//清除cookie
									AppConfig.getInstance(mActivity).putStringValue("cookies", "");

									EventBus.getDefault().post(
											new ChangeTabToMain());

									mMainAc.handler
											.sendEmptyMessage(MainAc.FLAG_MAIN);

								} else {
									toastMsg(mActivity
											.getString(R.string.quit_fail));
								}
							}

						}

					} else if (data != null && data.containsKey("err_msg")) {
						// 其他错误直接提示
						toastMsg(Tools.formatString(data.get("err_msg")));
					}
				}

				@Override
				public void onGetDataFailed(ResponseEntity status) {
					// A failed request only sends message 1 to MainAc's handler.
					mMainAc.handler.sendEmptyMessage(1);
				}
			};
		}

		/** 去获取余额 优惠券等信息 **/
		private void getUserInfo() {

			// Message 0 is sent before each request; both listener paths send 1 when a reply
			// arrives.
			mMainAc.handler.sendEmptyMessage(0);
			if (getUserInfo == null) {
				getUserInfo = new GetUserInfo(mMainAc,
						buildDateGetListenerGetInfo());
			}
			getUserInfo.getData();

		}

		private OnDataGetListener buildDateGetListenerGetInfo() {
			return new OnDataGetListener() {
				@Override
				public void onGetDataSuccesed(ResponseEntity status) {
					mMainAc.handler.sendEmptyMessage(1);
					String returnString = status.getContentAsString();
					Log.e("devlog", " returnString=" + returnString);
					// 解析用户数据
					@SuppressWarnings("unchecked")
					HashMap<String, Object> hashMap = JsonUtil
							.parseJsonFinal(returnString);
					// On status "0", each of username, amount and coupon_count is copied only when
					// present, and only when userInfo is non-null. The labels are redrawn only
					// when package_order_num is also present; without it the values change in
					// memory but the header keeps the old text.
					if (hashMap != null && hashMap.containsKey("status")
							&& "0".equals(hashMap.get("status"))) {
						if (hashMap.containsKey("data")) {
							if (MyApplication.userInfo != null) {
								@SuppressWarnings("unchecked")
								HashMap<String, Object> data = (HashMap<String, Object>) hashMap
										.get("data");
								if (data.containsKey("username")) {
									MyApplication.userInfo.username = Tools
											.formatString(data.get("username"));
								}
								if (data.containsKey("amount")) {
									// The amount is parsed with Float.valueOf, e.g. "35.50"
									// becomes 35.5, which the header shows as 35.
									MyApplication.userInfo.amount = Float.valueOf(Tools
											.formatString(data.get("amount")));
								}
								if (data.containsKey("coupon_count")) {
									MyApplication.userInfo.coupon_count = Tools
											.formatString(data
													.get("coupon_count"));
								}
								
								// Posting to the view's queue makes the scroll to the top run
								// after the pending layout pass.
								v.tv_me_balance.post(new Runnable() {
									
									@Override
									public void run() {
										// 滚动回顶部
										v.sv_fg_me.scrollTo(0, 0);
									}
								});
								
								
								if (data.containsKey("package_order_num")) {
									String package_order_num = Tools
											.formatString(data
													.get("package_order_num"));
									// A count of "2" gives orderNum 2, so the package row then
									// opens MyMealAc.
									orderNum = Integer.parseInt(package_order_num);
									initUserInfo(package_order_num);
								}

							}
						}
					} else if (hashMap != null
							&& hashMap.containsKey("status")
							&& "-2".equals(hashMap.get("status"))) {
						// 您未登录，请登录
						mMainAc.handler.sendEmptyMessage(1);
						toastMsg(mActivity.getResources().getString(
								R.string.login_faild_need_login));

						// 去掉自动登录
						AppConfig.getInstance(mActivity).putBoolleanValue("remenber_pass",
								false);

						// 清除登录状态
						MyApplication.logined = false;
						MyApplication.user_photo = null;
						MyApplication.userInfo = null;
						MyApplication.cookies = "";
						//清除cookie保存
						AppConfig.getInstance(mActivity).putStringValue("cookies", "");

						EventBus.getDefault().post(new ChangeTabToMain());
					}
				}

				@Override
				public void onGetDataFailed(ResponseEntity status) {
					// A failed request only sends message 1, so the header keeps the values from
					// the last successful refresh.
					mMainAc.handler.sendEmptyMessage(1);
				}
			};
		}

}
