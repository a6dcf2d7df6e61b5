/*
 * Shows a rating screen where the user gives a score of 2 to 10 with five stars, ticks up to three
 * server-defined review options, adds text and submits a review. The page is loaded in one of
 * three ways, and the extras written by the goToPage overloads decide which: employee plus
 * department ids start a scan request, an order id starts an order-comment request, or a ready
 * result map is handled at once. Response listeners parse the JSON, fill the profile header and
 * option rows, and dealWithScanLetterData chooses between an editable form, a read-only past
 * review and a no-order message. Fields such as order_id, job_id, score and the not_* option ids
 * are filled by those responses and read again on submit. isShowComm decides whether leaving the
 * page first asks for confirmation.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.AddReivewController;
import com.ixtato.data.thrid.AyiScanNewController;
import com.ixtato.data.thrid.OrderCommentController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论
 */
@InjectLayer(value = R.layout.ac_comm_ayi_, parent = R.id.rl_ba_main)
public class CommentAyiAc_ extends BaseAc {

	/**
	 * Extra key for a ready result map; only the map overload of goToPage writes it, and initView
	 * reads it as the third choice.
	 */
	private static final String RETURNDATA = "returndata";
	/**
	 * Public extra keys written by the goToPage overloads; which of them are present picks the
	 * loading path in initView.
	 */
	public static final String EMPLOYEE_ID = "EMPLOYEE_ID";
	public static final String DEPARTMENT_ID = "DEPARTMENT_ID";
	public static final String ORDER_ID = "ORDER_ID";
	public static final String JOB_ID = "JOB_ID";
	/**
	 * Ids stay 0 until initView reads them from the intent; a caller passing -1 for either id
	 * makes the page finish instead of loading.
	 */
	private int employee_id = 0;
	private int department_id = 0;
	private int order_id = 0;

	@InjectAll
	Views v;

	/**
	 * Rating in steps of 2, two points per star; the default 10 shows all five stars full and is
	 * what is sent if no star is tapped.
	 */
	private int score = 10;

	/**
	 * Review option ids taken from positions 0, 1 and 2 of the server's review_attr list; they
	 * stay 0 when that list is missing or malformed.
	 */
	private int not_connect = 0;
	private int not_ontime = 0;
	private int not_wear = 0;
	/**
	 * -1 means no job id was received; submit then sends 0 in its place.
	 */
	private int job_id = -1;

	/**
	 * True when the page is read-only (review already shown or no order); back then leaves without
	 * the confirm dialog.
	 */
	private boolean isShowComm = false;
	/**
	 * Cleared by clickCheck so that dismissing its warning dialog does not close the page;
	 * otherwise a single-button dialog's confirm finishes.
	 */
	private boolean canfinish = true;
	/**
	 * Set from the "Receiver" extra and passed on to the success page after a review with a
	 * coupon.
	 */
	private boolean isFromReceiver = false;
	/**
	 * Set from the "first" extra; when true, confirming the leave dialog returns to MainAc instead
	 * of only finishing.
	 */
	private boolean isFirstReceiverCome = false;

	@Override
	public void initView() {
		setTitle(getResources().getString(R.string.comm_title));
		initImagesFitScreen();
		// The editable comment box stays hidden until the order path or an unreviewed order makes
		// it visible.
		v.et_comm_above_et_.setVisibility(View.GONE);

		// Alpha 230 of 255 leaves the submit button about 90% opaque.
		v.btn_comm_submit_.getBackground().setAlpha(230);

		// The boxes do not react to taps themselves; the ll_comm_* row handlers in clicks toggle
		// them, so a tap anywhere on a row has one effect.
		v.cb_comm_connect_.setClickable(false);
		v.cb_comm_ontime_.setClickable(false);
		v.cb_comm_wear_.setClickable(false);
		
		// Draws the stars for the default score before any server data arrives.
		showAccordingScore(score);
		
		Bundle bundle = getIntent().getExtras();
		// Paths are tried in order: employee plus department, then order id, then a ready map; an
		// intent with none of them finishes the page.
		if (bundle != null && bundle.containsKey(EMPLOYEE_ID) && bundle.containsKey(DEPARTMENT_ID)) {
			employee_id = bundle.getInt(EMPLOYEE_ID);
			department_id = bundle.getInt(DEPARTMENT_ID);
			// Either id equal to -1 counts as invalid input, so no request is made.
			if (employee_id != -1 && department_id != -1) {
				getDataScan();
			}else {
				finish();
				MyLogger.e("There is something wrong in CommentAyiAc_, finish initView");
			}
		}else if (bundle != null && bundle.containsKey(ORDER_ID)) {
			order_id = bundle.getInt(ORDER_ID);
			// In the order path the label gives way to the editable box, and et_comm_content_ is
			// disabled because here it only displays.
			v.tv_comm_above_et_.setVisibility(View.GONE);
			v.et_comm_above_et_.setVisibility(View.VISIBLE);
			v.et_comm_content_.setEnabled(false);
			
			// Both flags are optional and come only from the four-argument goToPage; missing keys
			// leave them false.
			if (bundle.containsKey("Receiver")) {
				isFromReceiver = bundle.getBoolean("Receiver", false);
			}
			
			if (bundle.containsKey("first")) {
				isFirstReceiverCome = bundle.getBoolean("first", false);
			}
			getDataOrderComment();
		}else if(bundle != null && bundle.containsKey(RETURNDATA)){
			// The map was stored as a Serializable extra by goToPage(Context, HashMap) and is cast
			// back here.
			@SuppressWarnings("unchecked")
			HashMap<String, Object> returnData = (HashMap<String, Object>) bundle.get(RETURNDATA);
			dealWithScanLetterData(returnData);
		}else {
			MyLogger.e("There is something wrong in CommentAyiAc_, finish initView");
			finish();
		}
	}
	
	/**
	 * 控制图片大小占比
	 */
	public void initImagesFitScreen() {
		// Sizes are scaled from a 750-unit-wide design. With screenWidth 1080 a star becomes
		// (int)(1080*73/750)=105 wide and (int)(105*70/73f)=100 high, keeping the 73:70 shape.
		ViewGroup.LayoutParams layoutParams = v.iv_comm_star_one_.getLayoutParams();

		layoutParams.width = (int)(MyApplication.screenWidth * 73.0 / 750);
		layoutParams.height = (int)((layoutParams.width*70) / (float) 73);

		layoutParams = v.iv_comm_star_two_.getLayoutParams();

		layoutParams.width = (int)(MyApplication.screenWidth * 73.0 / 750);
		layoutParams.height = (int)((layoutParams.width*70) / (float) 73);

		layoutParams = v.iv_comm_star_three_.getLayoutParams();

		layoutParams.width = (int)(MyApplication.screenWidth * 73.0 / 750);
		layoutParams.height = (int)((layoutParams.width*70) / (float) 73);

		layoutParams = v.iv_comm_star_four_.getLayoutParams();

		layoutParams.width = (int)(MyApplication.screenWidth * 73.0 / 750);
		layoutParams.height = (int)((layoutParams.width*70) / (float) 73);

		layoutParams = v.iv_comm_star_five_.getLayoutParams();

		layoutParams.width = (int)(MyApplication.screenWidth * 73.0 / 750);
		layoutParams.height = (int)((layoutParams.width*70) / (float) 73);


		// Checkboxes are 47/750 of the screen width and square, since the height formula
		// multiplies and divides by 47.
		layoutParams = v.cb_comm_connect_.getLayoutParams();

		layoutParams.width = (int)(MyApplication.screenWidth * 47.0 / 750);
		layoutParams.height = (int)((layoutParams.width*47) / (float) 47);

		layoutParams = v.cb_comm_ontime_.getLayoutParams();

		layoutParams.width = (int)(MyApplication.screenWidth * 47.0 / 750);
		layoutParams.height = (int)((layoutParams.width*47) / (float) 47);

		layoutParams = v.cb_comm_wear_.getLayoutParams();

		layoutParams.width = (int)(MyApplication.screenWidth * 47.0 / 750);
		layoutParams.height = (int)((layoutParams.width*47) / (float) 47);

		// The photo is 180/750 and its ring 187/750 of the width, so at 1080 they are 259 and 269
		// pixels and the ring stays a little larger than the photo.
		layoutParams = v.iv_comm_ayi_photo_.getLayoutParams();

		layoutParams.width = (int)(MyApplication.screenWidth * 180.0 / 750);
		layoutParams.height = (int)((layoutParams.width*180) / (float) 180);

		layoutParams = v.iv_comm_ayi_photo_circle_.getLayoutParams();

		layoutParams.width = (int)(MyApplication.screenWidth * 187.0 / 750);
		layoutParams.height = (int)((layoutParams.width*187) / (float) 187);
	}
	
	
	/**
	 * Message 0 is sent once the request starts, and each listener callback sends message 1 on
	 * success and on failure, so the two stay paired.
	 */
	public void getDataScan() {
		AyiScanNewController commcotroller = new AyiScanNewController(mContext, buildDateGetListenerGetData());
		commcotroller.getData(employee_id, department_id);
		handler.sendEmptyMessage(0);
	}	

	/**
	 * Loads the review data for order_id; the reply is handled by buildDateGetListenerGetCommData
	 * with the same 0/1 handler pairing.
	 */
	public void getDataOrderComment() {
		OrderCommentController orderCommCotroller = new OrderCommentController(mContext, buildDateGetListenerGetCommData());
		orderCommCotroller.getData(order_id);
		handler.sendEmptyMessage(0);
	}

	/**
	 * One injected click handler covers the five stars, the three option rows and the submit
	 * button.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.iv_comm_star_one_, R.id.iv_comm_star_two_, R.id.iv_comm_star_three_,
			R.id.iv_comm_star_four_, R.id.iv_comm_star_five_, R.id.ll_comm_connect_, R.id.ll_comm_ontime_,
			R.id.ll_comm_wear_, R.id.btn_comm_submit_ }, listeners = OnClick.class))
	private void clicks(View view) {
		switch (view.getId()) {
		// Each star sets score to twice its position, so star three gives 6 and fills stars one to
		// three.
		case R.id.iv_comm_star_one_:
			score = 2;
			showAccordingScore(score);
			break;
		case R.id.iv_comm_star_two_:
			score = 4;
			showAccordingScore(score);
			break;
		case R.id.iv_comm_star_three_:
			score = 6;
			showAccordingScore(score);
			break;
		case R.id.iv_comm_star_four_:
			score = 8;
			showAccordingScore(score);
			break;
		case R.id.iv_comm_star_five_:
			score = 10;
			showAccordingScore(score);
			break;
		// The row flips its checkbox, because the box itself was made non-clickable in initView.
		case R.id.ll_comm_connect_:
			if (v.cb_comm_connect_.isChecked()) {
				v.cb_comm_connect_.setChecked(false);
			}else{
				v.cb_comm_connect_.setChecked(true);
			}
			break;
		case R.id.ll_comm_ontime_:
			if (v.cb_comm_ontime_.isChecked()) {
				v.cb_comm_ontime_.setChecked(false);
			}else{
				v.cb_comm_ontime_.setChecked(true);
			}
			break;
		case R.id.ll_comm_wear_:
			if (v.cb_comm_wear_.isChecked()) {
				v.cb_comm_wear_.setChecked(false);
			}else {
				v.cb_comm_wear_.setChecked(true);
			}
			break;
		// Submit builds a comma-separated id list in the fixed order connect, ontime, wear. With
		// not_connect=3 and not_wear=7 ticked the list is "3,7"; with nothing ticked it is "".
		case R.id.btn_comm_submit_:
			if (clickCheck()) {
				StringBuffer ids = new StringBuffer();
				ids.append("");
				if (v.cb_comm_connect_.isChecked()) {
					ids.append(not_connect);
				}
				if (v.cb_comm_ontime_.isChecked()) {
					// An empty buffer means no earlier id was added, so no leading comma is
					// written.
					if ("".equals(ids.toString())) {
						MyLogger.e("是空");
						ids.append(not_ontime);
					}else{
						MyLogger.e("不是空");
						ids.append("," + not_ontime);
					}
				}
				if (v.cb_comm_wear_.isChecked()) {
					if ("".equals(ids.toString())) {
						MyLogger.e("是空");
						ids.append(not_wear);
					}else{
						MyLogger.e("不是空");
						ids.append("," + not_wear);
					}
				}
				// Text comes from et_comm_above_et_, the editable box, not from the display-only
				// et_comm_content_.
				String content = v.et_comm_above_et_.getText().toString();
				// A job_id still at -1 is sent as 0; both branches otherwise make the same call.
				if (job_id == -1) {
					AddReivewController reivewController = new AddReivewController(mContext, buildDateGetListenerGetDataReview());
					reivewController.getData(0, order_id, score, ids.toString(), content);
					handler.sendEmptyMessage(0);
				}else {
					AddReivewController reivewController = new AddReivewController(mContext, buildDateGetListenerGetDataReview());
					reivewController.getData(job_id, order_id, score, ids.toString(), content);
					handler.sendEmptyMessage(0);
				}
			}
			break;
		}
	}
	
	/**
	 * Page statistics run only when Constants.open is set; onPageStart and onResume here pair with
	 * onPageEnd and onPause in onPause.
	 */
	protected void onResume() {
		super.onResume();
		if (Constants.open) {
          	MobclickAgent.onPageStart("阿姨评论页面（四月）");  //统计页面
	        MobclickAgent.onResume(mContext);          //统计时长
	    }
	};
	
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("阿姨评论页面（四月）"); 
	   		MobclickAgent.onPause(mContext);
	    }
	}

	class Views {
		LinearLayout ll_comm_input_;

		EditText et_comm_content_;
		Button btn_comm_submit_;
		Button btn_comm_space_;

		RelativeLayout rl_star_comm_;

		ImageView iv_comm_ayi_photo_circle_;
		ImageView iv_comm_ayi_photo_;

		TextView tv_comm_ayi_name_;
		TextView tv_comm_ayi_store_;

		TextView tv_comm_conn_;
		TextView tv_comm_ontime_;
		TextView tv_comm_wear_;
		TextView tv_comm_options_;

		TextView tv_comm_above_et_;

		TextView tv_comm_no_order_;
		
		ScrollView sv_comm;

		EditText et_comm_above_et_;
		LinearLayout ll_comm_connect_;
		LinearLayout ll_comm_ontime_;
		LinearLayout ll_comm_wear_;
		CheckBox cb_comm_connect_;
		CheckBox cb_comm_ontime_;
		CheckBox cb_comm_wear_;

		RelativeLayout rl_comm_ayi_info_;
		View view_comm_above_submit_btn_;
		View view_above_et_;
		View view_comm_content_above;

		ImageView iv_comm_star_one_;
		ImageView iv_comm_star_two_;
		ImageView iv_comm_star_three_;
		ImageView iv_comm_star_four_;
		ImageView iv_comm_star_five_;

	}

	/**
	 * 返回键
	 */
	@Override
	public void onKeyDownBack() {
		// Finishes directly, without the confirm dialog that onLeftTvClick and hardware back show
		// for an editable form.
		finish();
	}

	@Override
	public void onLeftTvClick() {
		// While the form is editable, leaving asks first; the confirm button leads to
		// onAlertDialogConfirm.
		if (!isShowComm) {
			showAlertDialogDouble(
					mResources.getString(R.string.dg_comm_title),
					mResources.getString(R.string.dg_comm_content), 
					mResources.getString(R.string.dg_comm_not),
					mResources.getString(R.string.dg_comm_yes),
					1
			);
		}else {
			finish();
		}
	}

	/**
	 * 监听物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key while the dialog is shown, so the activity stays
		// open; every other key goes to the base class.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isShowComm) {
				showAlertDialogDouble(
						mResources.getString(R.string.dg_comm_title),
						mResources.getString(R.string.dg_comm_content), 
						mResources.getString(R.string.dg_comm_not),
						mResources.getString(R.string.dg_comm_yes),
						1
				);
			}else {
				b = super.onKeyDown(keyCode, event);
			}
		}else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}
	
	@Override
	public void onAlertDialogConfirm() {
		// Confirming after a first receiver launch finishes all activities except the main one and
		// starts MainAc with CLEAR_TOP and NEW_TASK; NEW_TASK is required because the application
		// context, not an activity, starts it.
		if (isFirstReceiverCome) {
			AppManager.getAppManager().finishAllActivityExcludeMain();
			Intent i = new Intent(MyApplication.context, MainAc.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.context.startActivity(i);
		}else {
			// Otherwise the page closes and the base class handles the rest of the confirm.
			finish();
			super.onAlertDialogConfirm();
		}
	}
	
	@Override
	public void onAlertDialogCancel() {
		// Adds nothing to the base behaviour; cancelling just dismisses and the page stays.
		super.onAlertDialogCancel();
	}

	
	/**
	 * Fills score/2 stars and empties the rest, so 6 gives three full and two empty. A value
	 * matching no case, such as 0 or an odd number, leaves the stars as they were.
	 */
	public void showAccordingScore(int score) {
		switch (score) {
		case 2:
			v.iv_comm_star_one_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_two_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_empty_));
			v.iv_comm_star_three_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_empty_));
			v.iv_comm_star_four_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_empty_));
			v.iv_comm_star_five_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_empty_));
			break;
		case 4:
			v.iv_comm_star_one_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_two_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_three_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_empty_));
			v.iv_comm_star_four_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_empty_));
			v.iv_comm_star_five_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_empty_));
			break;
		case 6:
			v.iv_comm_star_one_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_two_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_three_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_four_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_empty_));
			v.iv_comm_star_five_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_empty_));
			
			break;
		case 8:
			v.iv_comm_star_one_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_two_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_three_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_four_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_five_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_empty_));
			break;	
		case 10:
			v.iv_comm_star_one_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_two_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_three_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_four_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			v.iv_comm_star_five_.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.icon_comm_star_full_));
			break;
		}
	}

	/**
	 * 展示阿姨个人信息
	 */
	public void showAyiInfo(HashMap<String, Object> ayi) {
		// job_id comes from the map when present; without it, and with no earlier value, the page
		// shows an error and finishes.
		if (ayi.containsKey("job_id")) {
			job_id = Integer.parseInt(Tools.formatString(ayi.get("job_id")));
		}else {
			if (job_id == -1) {
				toastMsg(mContext.getResources().getString(R.string.data_wrong));
				finish();
			}
		}

		// The avatar URL is loaded with Glide and a default placeholder; a null or empty URL
		// counts as bad data.
		String url_photo = (String) ayi.get("avatar");
		if (url_photo != null && !"".equals(url_photo)) {
			Glide.with(mContext).load(url_photo).placeholder(R.drawable.icon_ayi_photo_default_).into(v.iv_comm_ayi_photo_);
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (ayi.containsKey("ayi_name")) {
			// Spaces are stripped from the name and the store before display.
			v.tv_comm_ayi_name_.setText(((String)ayi.get("ayi_name")).replace(" ", ""));
		}else{
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}
		if (ayi.containsKey("store_name")) {
			v.tv_comm_ayi_store_.setText(((String)ayi.get("store_name")).replace(" ", ""));
		}else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}
	}

	/**
	 * 显示评论选项
	 */
	public void showGoldOptionView(ArrayList<HashMap<String, Object>> review_attr) {
		// Exactly three entries are expected, mapped by position to connect, ontime and wear. Any
		// other count hides the whole option block, and so does any entry missing descr or
		// review_attr_id; valid entries before it still set their ids.
		if (review_attr != null && review_attr.size() > 0) {
			if (review_attr.size() == 3) {
				if (review_attr.get(0).containsKey("descr") && review_attr.get(0).containsKey("review_attr_id")) {
					// The id is first turned into a string by Tools.formatString and then parsed,
					// so the JSON value may be numeric or text.
					not_connect = Integer.parseInt(Tools.formatString(review_attr.get(0).get("review_attr_id")));
					v.tv_comm_conn_.setText((String)review_attr.get(0).get("descr"));
				}else {
					v.ll_comm_connect_.setVisibility(View.GONE);
					v.ll_comm_ontime_.setVisibility(View.GONE);
					v.ll_comm_wear_.setVisibility(View.GONE);
					v.tv_comm_options_.setVisibility(View.GONE);
				}

				if (review_attr.get(1).containsKey("descr") && review_attr.get(1).containsKey("review_attr_id")) {
					not_ontime = Integer.parseInt(Tools.formatString(review_attr.get(1).get("review_attr_id")));
					v.tv_comm_ontime_.setText((String)review_attr.get(1).get("descr"));
				}else {
					v.ll_comm_connect_.setVisibility(View.GONE);
					v.ll_comm_ontime_.setVisibility(View.GONE);
					v.ll_comm_wear_.setVisibility(View.GONE);
					v.tv_comm_options_.setVisibility(View.GONE);
				}

				if (review_attr.get(2).containsKey("descr") && review_attr.get(2).containsKey("review_attr_id")) {
					not_wear = Integer.parseInt(Tools.formatString(review_attr.get(2).get("review_attr_id")));
					v.tv_comm_wear_.setText((String)review_attr.get(2).get("descr"));
				}else {
					v.ll_comm_connect_.setVisibility(View.GONE);
					v.ll_comm_ontime_.setVisibility(View.GONE);
					v.ll_comm_wear_.setVisibility(View.GONE);
					v.tv_comm_options_.setVisibility(View.GONE);
				}
			}else {
				v.ll_comm_connect_.setVisibility(View.GONE);
				v.ll_comm_ontime_.setVisibility(View.GONE);
				v.ll_comm_wear_.setVisibility(View.GONE);
				v.tv_comm_options_.setVisibility(View.GONE);
			}

		}else{
			v.ll_comm_connect_.setVisibility(View.GONE);
			v.ll_comm_ontime_.setVisibility(View.GONE);
			v.ll_comm_wear_.setVisibility(View.GONE);
			v.tv_comm_options_.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the rating form with the no-order message, hiding the stars, the submit button and
	 * the content area.
	 */
	private void showViewNoOrder() {
		v.tv_comm_no_order_.setVisibility(View.VISIBLE);
		v.rl_star_comm_.setVisibility(View.GONE);
		v.btn_comm_submit_.setVisibility(View.GONE);
		v.view_comm_above_submit_btn_.setVisibility(View.GONE);
		v.tv_comm_above_et_.setVisibility(View.GONE);
		v.view_above_et_.setVisibility(View.GONE);
		v.et_comm_content_.setVisibility(View.GONE);		
	}
	
	/**
	 * 根据hascomment处理展示
	 */
	@SuppressWarnings("unchecked")
	private void showViewHasComment(HashMap<String, Object> returnData) {
		v.btn_comm_space_.setVisibility(View.GONE);
		v.btn_comm_submit_.setVisibility(View.GONE);
		v.view_comm_above_submit_btn_.setVisibility(View.GONE);
		v.tv_comm_above_et_.setGravity(Gravity.CENTER_HORIZONTAL);
		v.tv_comm_above_et_.setText(mContext.getResources().getString(R.string.comm_details));
		if (returnData.containsKey("review")) {
			HashMap<String, Object> lastComm = (HashMap<String, Object>) returnData.get("review");
			if (lastComm != null && lastComm.containsKey("score") && lastComm.containsKey("content")) {
				// The stored score drives the star display through the same showAccordingScore
				// used for taps.
				int score = Integer.parseInt(Tools.formatString(lastComm.get("score")));
				// An empty stored comment hides the whole text block instead of showing a blank
				// box.
				if ("".equals(lastComm.get("content"))) {
					v.tv_comm_above_et_.setVisibility(View.GONE);
					v.view_above_et_.setVisibility(View.GONE);
					v.et_comm_content_.setVisibility(View.GONE);
				}else{
					v.view_above_et_.setVisibility(View.VISIBLE);
					v.et_comm_content_.setText(Tools.formatString(lastComm.get("content")));
				}
				showAccordingScore(score);
				// Stored options are checked and relabeled in order: one option hides the ontime
				// and wear rows, two hides the wear row. A count above three matches no case and
				// only makes the options title visible.
				if (lastComm.containsKey("attr")) {
					ArrayList<HashMap<String, Object>> checkOption = (ArrayList<HashMap<String, Object>>) lastComm.get("attr");
					if (checkOption != null && checkOption.size() > 0) {
						int size = checkOption.size();
						v.tv_comm_options_.setVisibility(View.VISIBLE);
						switch (size) {
						case 1:
							v.cb_comm_connect_.setChecked(true);
							v.tv_comm_conn_.setText(Tools.formatString(checkOption.get(0).get("descr")));
							v.ll_comm_ontime_.setVisibility(View.GONE);
							v.ll_comm_wear_.setVisibility(View.GONE);
							break;
						case 2:
							v.cb_comm_connect_.setChecked(true);
							v.tv_comm_conn_.setText(Tools.formatString(checkOption.get(0).get("descr")));
							v.cb_comm_ontime_.setChecked(true);
							v.tv_comm_ontime_.setText(Tools.formatString(checkOption.get(1).get("descr")));
							v.ll_comm_wear_.setVisibility(View.GONE);
							break;
						case 3:
							v.cb_comm_connect_.setChecked(true);
							v.tv_comm_conn_.setText(Tools.formatString(checkOption.get(0).get("descr")));
							v.cb_comm_ontime_.setChecked(true);
							v.tv_comm_ontime_.setText(Tools.formatString(checkOption.get(1).get("descr")));
							v.cb_comm_wear_.setChecked(true);
							v.tv_comm_wear_.setText(Tools.formatString(checkOption.get(2).get("descr")));
							break;
						}
					}else {
						v.ll_comm_connect_.setVisibility(View.GONE);
						v.ll_comm_ontime_.setVisibility(View.GONE);
						v.ll_comm_wear_.setVisibility(View.GONE);		
						v.tv_comm_options_.setVisibility(View.GONE);				}
				}

				// Every input is locked so the displayed review cannot be edited or resubmitted.
				v.et_comm_content_.setEnabled(false);
				
				v.iv_comm_star_one_.setClickable(false);
				v.iv_comm_star_two_.setClickable(false);
				v.iv_comm_star_three_.setClickable(false);
				v.iv_comm_star_four_.setClickable(false);
				v.iv_comm_star_five_.setClickable(false);

				v.ll_comm_connect_.setClickable(false);
				v.ll_comm_ontime_.setClickable(false);
				v.ll_comm_wear_.setClickable(false);
				
			}else{
				// A review missing, or lacking score or content, hides the rating area and the
				// submit button.
				v.view_comm_above_submit_btn_.setVisibility(View.GONE);
				v.btn_comm_submit_.setVisibility(View.GONE);
				v.rl_star_comm_.setVisibility(View.GONE);
			}
		}else {
			v.view_comm_above_submit_btn_.setVisibility(View.GONE);
			v.btn_comm_submit_.setVisibility(View.GONE);
			v.rl_star_comm_.setVisibility(View.GONE);
		}

	}

	/**
	 * 检查是否已评分，未评分时弹窗提示
	 */
	public boolean clickCheck() {
		// Returns true for any nonzero score; at zero it shows a warning and clears canfinish so
		// the dialog's confirm leaves the page open.
		boolean b = false;
		
		if (score == 0) {
			canfinish = false;
			showAlertDialog(mContext.getResources().getString(R.string.can_not_submit), 1);
		}else {
			b = true;
		}
		return b;
	}


	@Override
	public void onAlertDialogSingleConfirm() {
		// The 501 and 505 scan errors also use the single dialog, so with canfinish still true
		// their confirm closes the page.
		if (canfinish) {
			finish();
		}
	}
	
	/**
	 * 处理扫描数据
	 * @param returnData
	 */
	@SuppressWarnings("unchecked")
	private void dealWithScanLetterData(HashMap<String, Object> returnData){
		// Decides the page mode from the server map: the ayi block fills the header, then the
		// order block chooses editable form, read-only review, no-order view or an error finish.
		if (returnData != null) {
			if (returnData.containsKey("ayi")) {
				HashMap<String, Object> ayi = (HashMap<String, Object>) returnData.get("ayi");
				showAyiInfo(ayi);

			}else {
				toastMsg(mContext.getResources().getString(R.string.data_wrong));
				finish();
			}

			if (returnData.containsKey("order")) {
				HashMap<String, Object> order = (HashMap<String, Object>) returnData.get("order");
				if (order != null && order.containsKey("has_order")) {
					String has_order = (String) order.get("has_order");
					// When has_order is "1" and order_id and is_review are present, is_review "1"
					// opens the editable form and "0" shows the stored review read-only; any other
					// is_review value finishes. A has_order that is not "1", or missing keys,
					// shows the no-order view.
					if ("1".equals(has_order)&&order.containsKey("order_id") && order.containsKey("is_review")) {
						order_id = Integer.parseInt(Tools.formatString(order.get("order_id")));
						String is_review = (String) order.get("is_review");
						if ("1".equals(is_review)) {
							v.tv_comm_above_et_.setVisibility(View.GONE);
							v.et_comm_above_et_.setVisibility(View.VISIBLE);
							v.et_comm_content_.setEnabled(false);

							if (returnData.containsKey("review_attr")) {
								ArrayList<HashMap<String, Object>> review_attr = (ArrayList<HashMap<String, Object>>) returnData.get("review_attr");
								showGoldOptionView(review_attr);
							}else {
								v.ll_comm_connect_.setVisibility(View.GONE);
								v.ll_comm_ontime_.setVisibility(View.GONE);
								v.ll_comm_wear_.setVisibility(View.GONE);		
								v.tv_comm_options_.setVisibility(View.GONE);
							}
						}else if("0".equals(is_review)){
							// Marking the page read-only lets back leave without the confirm
							// dialog.
							isShowComm = true;
							v.et_comm_above_et_.setVisibility(View.GONE);
							showViewHasComment(returnData);
						}else {
							toastMsg(mContext.getResources().getString(R.string.data_wrong));
							finish();
						}
					}else {
						isShowComm = true;
						showViewNoOrder();
					}
				}else {
					toastMsg(mContext.getResources().getString(R.string.data_wrong));
					finish();
				}
			}else {
				toastMsg(mContext.getResources().getString(R.string.data_wrong));
				finish();
			}
		}else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}
	}
	

	/**
	 * Scan-request listener: status "0" with data goes to dealWithScanLetterData, "-2" ends the
	 * session, "501" and "505" show a single dialog, and anything else or a failed request
	 * finishes the page.
	 */
	private OnDataGetListener buildDateGetListenerGetData() {
		return new OnDataGetListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				String returnString = status.getContentAsString(); 
				MyLogger.e(mContext.getClass().getSimpleName(), " returnString=" + returnString);
				final HashMap<String, Object> returnInfo = JsonUtil.parseJsonFinal(returnString);

				if (returnInfo != null && returnInfo.containsKey("status") && "0".equals(returnInfo.get("status"))) {
					// An empty-string data value counts as missing data, not as an empty map.
					if (returnInfo.containsKey("data") && !"".equals(returnInfo.get("data"))) {
						HashMap<String, Object> returnData = (HashMap<String, Object>) returnInfo.get("data");
						
						dealWithScanLetterData(returnData);
						
					}  else {
						toastMsg(mContext.getResources().getString(R.string.data_wrong));
						finish();
					}
				} else if (returnInfo != null && returnInfo.containsKey("status")&& "-2".equals(returnInfo.get("status"))) {
					toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
					// Session reset: remember-password is turned off, the in-memory user fields
					// and the stored cookies are cleared, all activities except the main one are
					// finished and ChangeTabToMain is posted on the EventBus.
					AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
					MyApplication.logined = false;
					MyApplication.user_photo = null;
					MyApplication.userInfo = null;
					MyApplication.cookies = "";
					AppConfig.getInstance(mContext).putStringValue("cookies", "");
					AppManager.getAppManager().finishAllActivityExcludeMain();
					EventBus.getDefault().post(new ChangeTabToMain());
				} else if(returnInfo != null && returnInfo.containsKey("status") && "501".equals(returnInfo.get("status"))){
					showAlertDialog(mContext.getResources().getString(R.string.comm_sign_fial_), 1);
				}else if(returnInfo != null && returnInfo.containsKey("status") && "505".equals(returnInfo.get("status"))){
					showAlertDialog(mContext.getResources().getString(R.string.comm_card_wrong_), 1);
				} else {
					toastMsg(mContext.getResources().getString(R.string.data_wrong));
					finish();
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				finish();
			}
		};
	}
	
	/**
	 * Order-comment listener: fills the header from ayi, or hides it when ayi is missing or empty,
	 * then builds the option rows from review_attr. Status "-126" finishes the page and broadcasts
	 * the order_list_refresh action.
	 */
	private OnDataGetListener buildDateGetListenerGetCommData() {
		return new OnDataGetListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				String returnString = status.getContentAsString(); 
				MyLogger.e(mContext.getClass().getSimpleName(), " returnString=" + returnString);
				final HashMap<String, Object> returnInfo = JsonUtil.parseJsonFinal(returnString);

				if (returnInfo != null && returnInfo.containsKey("status") && "0".equals(returnInfo.get("status"))) {
					if (returnInfo.containsKey("data") && !"".equals(returnInfo.get("data"))) {
						HashMap<String, Object> returnData = (HashMap<String, Object>) returnInfo.get("data");
						if (returnData != null) {
							if (returnData.containsKey("ayi")) {
								HashMap<String, Object> ayi = (HashMap<String, Object>) returnData.get("ayi");
								// An empty ayi map is allowed and hides the header instead of
								// going through showAyiInfo's error handling.
								if (ayi.isEmpty()) {
									v.view_comm_content_above.setVisibility(View.GONE);
									v.tv_comm_ayi_store_.setVisibility(View.GONE);
									v.tv_comm_ayi_name_.setVisibility(View.GONE);
									v.rl_comm_ayi_info_.setVisibility(View.GONE);
									
								}else {
									showAyiInfo(ayi);
								}
							}else {
								v.view_comm_content_above.setVisibility(View.GONE);
								v.tv_comm_ayi_store_.setVisibility(View.GONE);
								v.tv_comm_ayi_name_.setVisibility(View.GONE);
								v.rl_comm_ayi_info_.setVisibility(View.GONE);
							}
							if (returnData.containsKey("review_attr")) {
								ArrayList<HashMap<String, Object>> review_attr = (ArrayList<HashMap<String, Object>>) returnData.get("review_attr");
								showGoldOptionView(review_attr);
							}else {
								v.ll_comm_connect_.setVisibility(View.GONE);
								v.ll_comm_ontime_.setVisibility(View.GONE);
								v.ll_comm_wear_.setVisibility(View.GONE);		
								v.tv_comm_options_.setVisibility(View.GONE);
							}
						} else {
							toastMsg(mContext.getResources().getString(R.string.data_wrong));
							finish();
						}
					}  else {
						toastMsg(mContext.getResources().getString(R.string.data_wrong));
						finish();
					}
				} else if (returnInfo != null && returnInfo.containsKey("status")&& "-2".equals(returnInfo.get("status"))) {
					toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
					AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
					MyApplication.logined = false;
					MyApplication.user_photo = null;
					MyApplication.userInfo = null;
					MyApplication.cookies = "";
					AppConfig.getInstance(mContext).putStringValue("cookies", "");
					AppManager.getAppManager().finishAllActivityExcludeMain();
					EventBus.getDefault().post(new ChangeTabToMain());
				}else if (returnInfo != null && returnInfo.containsKey("status")&& "-126".equals(returnInfo.get("status"))) {
					toastMsg(mContext.getResources().getString(R.string.comm_aready));
					finish();
					// The broadcast uses the order_list_refresh string as its action so receivers
					// registered for it can reload.
					Intent intentFast = new Intent();
					intentFast.setAction(mContext.getString(R.string.order_list_refresh));
					sendBroadcast(intentFast);
				}else {
					toastMsg(mContext.getResources().getString(R.string.data_wrong));
					finish();
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);	
				finish();
			}
		};
	}
	

	/**
	 * Review-submit listener: success needs has_coupon and coupon_msg; has_coupon "1" opens
	 * CommSuccAc_, passing the receiver flag when set, and broadcasts the refresh action. Status
	 * "502" does nothing, other statuses show an error, and only a failed request finishes.
	 */
	private OnDataGetListener buildDateGetListenerGetDataReview() {
		return new OnDataGetListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				String returnString = status.getContentAsString(); 
				MyLogger.e(mContext.getClass().getSimpleName(), " returnString=" + returnString);
				final HashMap<String, Object> returnInfo = JsonUtil.parseJsonFinal(returnString);
				if (returnInfo != null && returnInfo.containsKey("status") && "0".equals(returnInfo.get("status"))) {
					HashMap<String, Object> returnData = (HashMap<String, Object>) returnInfo.get("data");
					if (returnData.containsKey("has_coupon") && returnData.containsKey("coupon_msg")) {
						String coupon_msg = (String) returnData.get("coupon_msg");
						if ("1".equals(returnData.get("has_coupon"))) {
							// The receiver flag is forwarded only when true, choosing the
							// three-argument CommSuccAc_.goToPage overload.
							if (isFromReceiver) {
								CommSuccAc_.goToPage(mContext,coupon_msg,isFromReceiver);
							}else {
								CommSuccAc_.goToPage(mContext,coupon_msg);
							}
							Intent intentFast = new Intent();
							intentFast.setAction(mContext.getString(R.string.order_list_refresh));
							sendBroadcast(intentFast);
						}else {
							toastMsg(mContext.getResources().getString(R.string.data_wrong));
						}
					}else {
						toastMsg(mContext.getResources().getString(R.string.data_wrong));
					}
				}else if (returnInfo != null && returnInfo.containsKey("status")&& "-2".equals(returnInfo.get("status"))) {
					toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
					AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
					MyApplication.logined = false;
					MyApplication.user_photo = null;
					MyApplication.userInfo = null;
					MyApplication.cookies = "";
					AppConfig.getInstance(mContext).putStringValue("cookies", "");
					AppManager.getAppManager().finishAllActivityExcludeMain();
					EventBus.getDefault().post(new ChangeTabToMain());
				}else if(returnInfo != null && returnInfo.containsKey("status") && "502".equals(returnInfo.get("status"))){
				}else {
					toastMsg(mContext.getResources().getString(R.string.data_wrong));
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				finish();
			}
		};
	}

	/**
	 * Each overload writes the extras for one initView branch: employee plus department here,
	 * order id next, ready map after that.
	 */
	public static void goToPage(Context context,int employee_id,int department_id){
		Intent intent = new Intent(context, CommentAyiAc_.class);
		intent.putExtra(EMPLOYEE_ID, employee_id);
		intent.putExtra(DEPARTMENT_ID, department_id);
		context.startActivity(intent);
	}

	public static void goToPage(Context context,int order_id){
		Intent intent = new Intent(context, CommentAyiAc_.class);
		intent.putExtra(ORDER_ID, order_id);
		context.startActivity(intent);
	}
	
	/**
	 * HashMap is Serializable, so the map can go into the intent and is read back in initView
	 * under RETURNDATA.
	 */
	public static void goToPage(Context context,HashMap<String, Object> returnData){
		Intent intent = new Intent(context, CommentAyiAc_.class);
		intent.putExtra(RETURNDATA, returnData);
		context.startActivity(intent);
	}
	
	/**
	 * Adds the receiver flags on top of the order-id path; NEW_TASK is added when the first flag
	 * is set, which Android requires when the starting context is not an activity.
	 */
	public static void goToPage(Context context,int order_id,boolean isFromReceiver,boolean isFirstReciverCome){
		Intent intent = new Intent(context, CommentAyiAc_.class);
		intent.putExtra(ORDER_ID, order_id);
		intent.putExtra("Receiver", isFromReceiver);
		intent.putExtra("first", isFirstReciverCome);
		if (isFirstReciverCome) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}


}
