/*
 * Shows one order's details fetched from the server and lets the user act on the order according
 * to its status. initView checks the ORDER_ID and SHOW_API_CLASSID extras, then initData picks a
 * controller by show_api_classid (5 or 3), and the listener built by buildDateGetListener parses
 * the JSON reply. The 5 kind is shown read-only by showOldViews. The 3 kind sets order_status
 * through getStatus, fills the views through showAllViews and then sets up the button, the right
 * title action and the comment area for that status. Taps on the main button and the right title
 * open showAlertDialogDouble, whose confirm handler switches on the same order_status and sends a
 * cancel or finish request; buildDateGetListenerChangeStatus handles that reply, broadcasts a list
 * refresh and calls initData again. The isFromReceiver flag, read from the "Receiver" extra, sends
 * back navigation to MainAc and is passed on to the comment page.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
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
import com.ixtato.data.thrid.ChangeOrderOnceStatus;
import com.ixtato.data.thrid.OrderOnceController;
import com.ixtato.data.thrid.OrderOnceOldController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 快速预约的订单详情页面
 */
@InjectLayer(value = R.layout.ac_details_fast_, parent = R.id.rl_ba_main)
public class DetailsFastAc_ extends BaseAc {

    /**
     * 订单id的key
     */
    public static final String ORDER_ID = "order_id";
    /**
     * 显示的是旧单还是新单
     */
    public static final String SHOW_API_CLASSID = "show_api_classid";
    /**
     * 该订单是旧单
     */
    public static final int OLDORDER = 0;
    /**
     * 该订单是新单
     */
    public static final int NEWORDER = 1;

    /**
     * 订单id
     */
    private int order_id = -1;
    /**
     * 是快速预约还是长期工种
     */
    private int show_api_classid = -1;
    /**
     * 该订单的状态
     */
    private int order_status = -1;
    /**
     * 该订单的订单号
     */
    private String order_no = "";
    /**
     * 是否已经评论 1
     */
    private int isReview = -1;
    /**
     * 取消原因
     */
    private String cancel_tips = "";

    /**
     * Operation flags passed to ChangeOrderOnceStatus.getData together with order_id: the confirm
     * handler sends the cancel flag when order_status is 1 and the finish flag when it is 2.
     */
    private static final String FLAG_CANCEL = "cancel";
    private static final String FLAG_FINISH = "finish";

    /**
     * 是否是从接单 过来的
     */
    private boolean isFromReceiver = false;

    /**
     * 所有视图
     */
    @InjectAll
    Views v;

    class Views {
        TextView tv_details_fast_worktype_, tv_details_fast_order_num_, tv_details_fast_status_;
        TextView tv_details_fast_connect_, tv_details_fast_phone_, tv_details_fast_service_time_, tv_details_fast_address_;
        /**
         * Amount texts. When the reply's amount is missing, empty or zero, the coupon, remain and
         * gift card texts are hidden together with their row and divider, while
         * tv_details_real_pay_ shows 0 instead.
         */
        TextView tv_details_fast_hours_, tv_details_fast_total_price_, tv_details_fast_coupon_, tv_details_fast_remain_, tv_details_fast_gift_card_;
        TextView tv_details_real_pay_;
        /**
         * Dividers that belong to the coupon, remain and gift card rows; each one is hidden
         * together with its row.
         */
        View view_details_fast_coupon_, view_details_fast_remain_, view_details_fast_gift_card_;
        LinearLayout ll_details_fast_coupon_;
        RelativeLayout rl_details_fast_remain_, rl_details_fast_gift_card_;
        /**
         * Top banner and the spacer view that stands in for it: the banner is visible only for
         * status 1, and the spacer is visible in every other case.
         */
        TextView tv_details_fast_top;
        View view_detials_fast_top;
        /**
         * Toggled as a pair. Every fetched order shows the not-closed view and hides the close
         * reason, except status 4, which swaps them and fills the reason from close_msg.
         */
        View view_details_not_close_;
        TextView tv_details_close_reason_;
        /*评论*/
        LinearLayout ll_comment_div, ll_details_input_;
        RelativeLayout rl_comm_ayi_info_, rl_details_ayi_info_, rl_details_real_pay_;
        View view_above_details_pay_ways_, view_details_fast_above_btn_;
        TextView tv_details_ayi_name_, tv_details_ayi_store_, tv_details_ayi_info_, tv_comm_ayi_name_;
        TextView tv_details_options_;
        TextView tv_details_conn_, tv_details_ontime_, tv_details_wear_, tv_details_above_et_;
        /**
         * The five star images. showAccordingScore switches their backgrounds between the full and
         * empty drawables, and commImagesFitScreen sizes them from the screen width.
         */
        ImageView iv_details_star_one_, iv_details_star_two_, iv_details_star_three_, iv_details_star_four_, iv_details_star_five_;
        /*下面两个是隐藏的stars的布局*/
        RelativeLayout rl_star_details_;
        View view_rl_star_details_;

        /**
         * The option checkboxes only display a review: initView makes them non-clickable, and
         * showViewHasComment checks them to match the stored review attributes.
         */
        CheckBox cb_details_connect_, cb_details_ontime_, cb_details_wear_;
        EditText et_details_content_;
        View view_details_above_et_;
        ImageView iv_details_ayi_photo_, iv_details_ayi_photo_circle_;
        /**
         * btn_details_fast_ is the main action button, and order_status decides both its label and
         * what a tap does. btn_details_fast_invisible is hidden whenever showViewHasComment runs.
         */
        Button btn_details_fast_, btn_details_fast_invisible;
        LinearLayout ll_details_connect_, ll_details_ontime_, ll_details_wear_;
    }

    /**
     * 初始化前需要进行的工作
     */
    @Override
    public void initView() {
        // 设置标题
        setTitle(mContext.getResources().getString(R.string.details_title_));
        // 设置按钮背景透明度
        v.btn_details_fast_.getBackground().setAlpha(240);

        // 设置评论页面控件大小
        commImagesFitScreen();
        // The checkboxes only show a stored review, so taps must not toggle them;
        // showViewHasComment sets their checked state in code.
        v.cb_details_connect_.setClickable(false);
        v.cb_details_ontime_.setClickable(false);
        v.cb_details_wear_.setClickable(false);

        // 获取传递过来的信息 order_id,show_api_classid
        Bundle bundle = getIntent().getExtras();
        // Both extras are required, and both goToPage overloads always put them. If either key is
        // missing, the page shows a data error and closes without making a request.
        if (bundle.containsKey(ORDER_ID) && bundle.containsKey(SHOW_API_CLASSID)) {
            order_id = bundle.getInt(ORDER_ID);
            show_api_classid = bundle.getInt(SHOW_API_CLASSID);
            // -1 is the field default and also counts as invalid when passed explicitly, so an
            // order_id or class id of -1 closes the page.
            if (order_id == -1 || show_api_classid == -1) {
                MyLogger.e("there is something wrong in iniview ==>value");
                toastMsg(mContext.getResources().getString(R.string.data_wrong));
                finish();
            } else {
                // The Receiver extra is optional; only the four-argument goToPage sets it. When it
                // is true, the back key and the left title go to MainAc instead of just closing
                // the page.
                if (bundle.containsKey("Receiver")) {
                    isFromReceiver = bundle.getBoolean("Receiver", false);
                }
                // The detail request starts only after both extras pass validation; every failure
                // path calls finish() instead.
                initData();
            }
        } else {
            MyLogger.e("there is something wrong in iniview ==>key");
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    /**
     * 获取网络数据
     */
    private void initData() {
        // 5 selects the old-order controller and 3 the new-order one; any other class id shows a
        // data error and closes the page. Message 0 is posted to the handler before each request,
        // and the reply listener posts 1, so the two stay paired. Both controllers report to the
        // same listener, which checks show_api_classid again to choose the display method.
        if (show_api_classid == 5) {
            // 旧单
            handler.sendEmptyMessage(0);
            OrderOnceOldController controller = new OrderOnceOldController(mContext, buildDateGetListener());
            controller.getData(order_id);
        } else if (show_api_classid == 3) {
            //说明是新单
            handler.sendEmptyMessage(0);
            OrderOnceController orderOnceController = new OrderOnceController(mContext, buildDateGetListener());
            orderOnceController.getData(order_id);
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    /**
     * 返回数据成功 获取状态
     */
    private void getStatus(HashMap<String, Object> returnHashMap) {
        // status is expected as a numeric string, so "3" becomes 3; a non-numeric string makes
        // Integer.parseInt throw, and a non-String value fails the cast. Without the key,
        // order_status keeps its previous value (-1 on the first load), so the caller's switch
        // takes its default branch after finish() is requested.
        if (returnHashMap.containsKey("status")) {
            order_status = Integer.parseInt((String) returnHashMap.get("status"));
        } else {
            toastMsg(getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    /**
     * 返回数据成功后 展示数据
     */
    private void showAllViews(HashMap<String, Object> returnHashMap) {
        // 订单状态
        if (returnHashMap.containsKey("status_description")) {
            // Reply fields for the 3 kind are mandatory: each missing key shows a data error and
            // calls finish(). finish() does not leave this method, so the later keys are still
            // read and checked.
            v.tv_details_fast_status_.setText((String) returnHashMap.get("status_description"));
        } else {
            toastMsg(getResources().getString(R.string.data_wrong));
            finish();
        }
        // 订单号
        if (returnHashMap.containsKey("order_no")) {
            order_no = (String) returnHashMap.get("order_no");
            v.tv_details_fast_order_num_.setText(order_no);
        } else {
            toastMsg(getResources().getString(R.string.data_wrong));
            finish();
        }
        // 订单类别
        if (returnHashMap.containsKey("worktype_name")) {
            v.tv_details_fast_worktype_.setText(Tools.formatString(returnHashMap.get("worktype_name")));
        } else {
            toastMsg(getResources().getString(R.string.data_wrong));
            finish();
        }
        // 订单内容主体
        if (returnHashMap.containsKey("reservation_content")) {
            // reservation_content is the nested map holding the contact, time and price details;
            // an explicit null value counts as a data error.
            HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap.get("reservation_content");
            if (reservation_content != null) {
                if (reservation_content.containsKey("clean_hours")) {
                    // clean_hours is put into the details_fast_time format only when it is
                    // non-empty. An empty or null value is an error here, whereas showOldViews
                    // just blanks the text.
                    String temp = (String) reservation_content.get("clean_hours");
                    if (temp != null && !"".equals(temp)) {
                        v.tv_details_fast_hours_.setText(String.format(mContext.getResources().getString(R.string.details_fast_time), temp));
                    } else {
                        toastMsg(getResources().getString(R.string.data_wrong));
                        finish();
                    }
                } else {
                    toastMsg(getResources().getString(R.string.data_wrong));
                    finish();
                }
                // 预约的时候的联系人
                if (reservation_content.containsKey("name")) {
                    // The contact name, phone, service time and address are copied as given, and
                    // each of these keys is required.
                    v.tv_details_fast_connect_.setText((String) reservation_content.get("name"));
                } else {
                    toastMsg(getResources().getString(R.string.data_wrong));
                    finish();
                }
                // 联系人电话
                if (reservation_content.containsKey("telephone")) {
                    v.tv_details_fast_phone_.setText((String) reservation_content.get("telephone"));
                } else {
                    toastMsg(getResources().getString(R.string.data_wrong));
                    finish();
                }
                // 服务时间段
                if (reservation_content.containsKey("service_time")) {
                    v.tv_details_fast_service_time_.setText((String) reservation_content.get("service_time"));
                } else {
                    toastMsg(getResources().getString(R.string.data_wrong));
                    finish();
                }
                // 联系人地址
                if (reservation_content.containsKey("addr")) {
                    v.tv_details_fast_address_.setText((String) reservation_content.get("addr"));
                } else {
                    toastMsg(getResources().getString(R.string.data_wrong));
                    finish();
                }

                // 总价格 必须有该key
                if (reservation_content.containsKey("total_price")) {
                    // The total price must be present, non-empty and non-zero. Whole amounts lose
                    // their decimals: "120.00" parses to 120.0, whose intValue 120 is equal to it,
                    // so "120" is shown; "99.5" differs from 99 and is shown as "99.5". A
                    // non-numeric string makes Float.parseFloat throw.
                    String getPrice = (String) reservation_content.get("total_price");
                    if (getPrice != null && !"".equals(getPrice)) {
                        Float temp = Float.parseFloat(getPrice);
                        int temp1 = temp.intValue();
                        // A zero total counts as bad data. The float is widened and compared with
                        // the double 0.00, so only an exact zero takes this branch.
                        if (temp.floatValue() != 0.00) {
                            if (temp.floatValue() == temp1) {
                                v.tv_details_fast_total_price_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp1)));
                            } else {
                                v.tv_details_fast_total_price_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp)));
                            }
                        } else {
                            toastMsg(getResources().getString(R.string.data_wrong));
                            finish();
                        }
                    } else {
                        toastMsg(getResources().getString(R.string.data_wrong));
                        finish();
                    }
                } else {
                    toastMsg(getResources().getString(R.string.data_wrong));
                    finish();
                }

                // 优惠券支付金额
                if (reservation_content.containsKey("coupon_pay_price")) {
                    // Optional amounts use the same formatting as the total. A missing, empty or
                    // zero coupon amount hides the coupon row and its divider instead of closing
                    // the page.
                    String getPrice = (String) reservation_content.get("coupon_pay_price");
                    if (getPrice != null && !"".equals(getPrice)) {
                        Float temp = Float.parseFloat((String) reservation_content.get("coupon_pay_price"));
                        int temp1 = temp.intValue();
                        if (temp.floatValue() != 0.00) {
                            if (temp.floatValue() == temp1) {
                                v.tv_details_fast_coupon_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp1)));
                            } else {
                                v.tv_details_fast_coupon_.setText(String.format(getResources().getString(R.string.details_fast_money), temp.toString()));
                            }
                        } else {
                            v.ll_details_fast_coupon_.setVisibility(View.GONE);
                            v.view_details_fast_coupon_.setVisibility(View.GONE);
                        }
                    } else {
                        v.ll_details_fast_coupon_.setVisibility(View.GONE);
                        v.view_details_fast_coupon_.setVisibility(View.GONE);
                    }
                } else {
                    v.ll_details_fast_coupon_.setVisibility(View.GONE);
                    v.view_details_fast_coupon_.setVisibility(View.GONE);
                }
                // 余额支付金额
                if (reservation_content.containsKey("balance_pay_price")) {
                    // Balance amount: the same rule as the coupon, hiding its row and divider when
                    // the value is absent, empty or zero.
                    String getPrice = (String) reservation_content.get("balance_pay_price");
                    if (getPrice != null && !"".equals(getPrice)) {
                        Float temp = Float.parseFloat((String) reservation_content.get("balance_pay_price"));
                        int temp1 = temp.intValue();
                        if (temp.floatValue() != 0.00) {
                            if (temp.floatValue() == temp1) {
                                v.tv_details_fast_remain_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp1)));
                            } else {
                                v.tv_details_fast_remain_.setText(String.format(getResources().getString(R.string.details_fast_money), temp.toString()));
                            }
                        } else {
                            v.rl_details_fast_remain_.setVisibility(View.GONE);
                            v.view_details_fast_remain_.setVisibility(View.GONE);
                        }
                    } else {
                        v.rl_details_fast_remain_.setVisibility(View.GONE);
                        v.view_details_fast_remain_.setVisibility(View.GONE);
                    }
                } else {
                    v.rl_details_fast_remain_.setVisibility(View.GONE);
                    v.view_details_fast_remain_.setVisibility(View.GONE);
                }
                // 礼品卡支付金额
                if (reservation_content.containsKey("presentcard_pay_price")) {
                    // Gift card amount: the same hiding rule as the coupon and balance rows.
                    String getPrice = (String) reservation_content.get("presentcard_pay_price");
                    if (getPrice != null && !"".equals(getPrice)) {
                        Float temp = Float.parseFloat((String) reservation_content.get("presentcard_pay_price"));
                        int temp1 = temp.intValue();
                        if (temp.floatValue() != 0.00) {
                            if (temp.floatValue() == temp1) {
                                v.tv_details_fast_gift_card_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp1)));
                            } else {
                                v.tv_details_fast_gift_card_.setText(String.format(getResources().getString(R.string.details_fast_money), temp.toString()));
                            }
                        } else {
                            v.rl_details_fast_gift_card_.setVisibility(View.GONE);
                            v.view_details_fast_gift_card_.setVisibility(View.GONE);
                        }
                    } else {
                        v.rl_details_fast_gift_card_.setVisibility(View.GONE);
                        v.view_details_fast_gift_card_.setVisibility(View.GONE);
                    }
                } else {
                    v.rl_details_fast_gift_card_.setVisibility(View.GONE);
                    v.view_details_fast_gift_card_.setVisibility(View.GONE);
                }
                // 实付金额
                if (reservation_content.containsKey("third_party_pay_price")) {
                    // The paid amount row is never hidden: missing, empty or zero values all show
                    // 0 through the same money format, so "0.00" is displayed as 0.
                    String getPrice = (String) reservation_content.get("third_party_pay_price");
                    if (getPrice != null && !"".equals(getPrice)) {
                        Float temp = Float.parseFloat((String) reservation_content.get("third_party_pay_price"));
                        int temp1 = temp.intValue();
                        if (temp.floatValue() != 0.00) {
                            if (temp.floatValue() == temp1) {
                                v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp1)));
                            } else {
                                v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), temp.toString()));
                            }
                        } else {
                            v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), 0));
                        }
                    } else {
                        v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), 0));
                    }
                } else {
                    v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), 0));
                }
            } else {
                toastMsg(getResources().getString(R.string.data_wrong));
                finish();
            }
        }
    }

    /**
     * 返回数据成功后 展示数据
     */
    private void showOldViews(HashMap<String, Object> returnHashMap) {
        // 订单状态
        if (returnHashMap.containsKey("status_description")) {
            // Old orders are shown leniently: a missing top-level or contact field is set to an
            // empty string instead of closing the page. The caller hides the button and the
            // comment area afterwards.
            v.tv_details_fast_status_.setText((String) returnHashMap.get("status_description"));
        } else {
            v.tv_details_fast_status_.setText("");
        }
        // 订单号
        if (returnHashMap.containsKey("order_no")) {
            order_no = (String) returnHashMap.get("order_no");
            v.tv_details_fast_order_num_.setText(order_no);
        } else {
            v.tv_details_fast_order_num_.setText("");
        }
        // 订单类别
        if (returnHashMap.containsKey("worktype_name")) {
            v.tv_details_fast_worktype_.setText(Tools.formatString(returnHashMap.get("worktype_name")));
        } else {
            v.tv_details_fast_worktype_.setText("");
        }
        // 订单主体
        if (returnHashMap.containsKey("reservation_content")) {
            // The same nested map as in showAllViews; only an explicit null value closes the page.
            HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap.get("reservation_content");
            if (reservation_content != null) {
                if (reservation_content.containsKey("clean_hours")) {
                    String temp = (String) reservation_content.get("clean_hours");
                    if (temp != null && !"".equals(temp)) {
                        v.tv_details_fast_hours_.setText(String.format(mContext.getResources().getString(R.string.details_fast_time), temp));
                    } else {
                        v.tv_details_fast_hours_.setText("");
                    }
                } else {
                    v.tv_details_fast_hours_.setText("");
                }
                // 预约的时候的联系人
                if (reservation_content.containsKey("name")) {
                    v.tv_details_fast_connect_.setText((String) reservation_content.get("name"));
                } else {
                    v.tv_details_fast_connect_.setText("");
                }
                // 联系人电话
                if (reservation_content.containsKey("telephone")) {
                    v.tv_details_fast_phone_.setText((String) reservation_content.get("telephone"));
                } else {
                    v.tv_details_fast_phone_.setText("");
                }
                // 服务时间段
                if (reservation_content.containsKey("service_time")) {
                    v.tv_details_fast_service_time_.setText((String) reservation_content.get("service_time"));
                } else {
                    v.tv_details_fast_service_time_.setText("");
                }
                // 联系人地址
                if (reservation_content.containsKey("addr")) {
                    v.tv_details_fast_address_.setText((String) reservation_content.get("addr"));
                } else {
                    v.tv_details_fast_address_.setText("");
                }

                // 总价格
                if (reservation_content.containsKey("total_price")) {
                    // The total uses the same whole-number trimming as showAllViews, so "80.0"
                    // shows as 80, but a missing, empty or zero total only blanks the text.
                    String getPrice = (String) reservation_content.get("total_price");
                    if (getPrice != null && !"".equals(getPrice)) {
                        Float temp = Float.parseFloat(getPrice);
                        int temp1 = temp.intValue();
                        if (temp.floatValue() != 0.00) {
                            if (temp.floatValue() == temp1) {
                                v.tv_details_fast_total_price_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp1)));
                            } else {
                                v.tv_details_fast_total_price_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp)));
                            }
                        } else {
                            v.tv_details_fast_total_price_.setText("");
                        }
                    } else {
                        v.tv_details_fast_total_price_.setText("");
                    }
                } else {
                    v.tv_details_fast_total_price_.setText("");
                }

                // 优惠券支付金额
                if (reservation_content.containsKey("coupon_pay_price")) {
                    // The coupon, balance, gift card and paid amounts follow the same rules as in
                    // showAllViews: the first three hide their row and divider when absent, empty
                    // or zero, and the paid amount falls back to 0.
                    String getPrice = (String) reservation_content.get("coupon_pay_price");
                    if (getPrice != null && !"".equals(getPrice)) {
                        Float temp = Float.parseFloat((String) reservation_content.get("coupon_pay_price"));
                        int temp1 = temp.intValue();
                        if (temp.floatValue() != 0.00) {
                            if (temp.floatValue() == temp1) {
                                v.tv_details_fast_coupon_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp1)));
                            } else {
                                v.tv_details_fast_coupon_.setText(String.format(getResources().getString(R.string.details_fast_money), temp.toString()));
                            }
                        } else {
                            v.ll_details_fast_coupon_.setVisibility(View.GONE);
                            v.view_details_fast_coupon_.setVisibility(View.GONE);
                        }
                    } else {
                        v.ll_details_fast_coupon_.setVisibility(View.GONE);
                        v.view_details_fast_coupon_.setVisibility(View.GONE);
                    }
                } else {
                    v.ll_details_fast_coupon_.setVisibility(View.GONE);
                    v.view_details_fast_coupon_.setVisibility(View.GONE);
                }
                // 余额支付金额
                if (reservation_content.containsKey("balance_pay_price")) {
                    String getPrice = (String) reservation_content.get("balance_pay_price");
                    if (getPrice != null && !"".equals(getPrice)) {
                        Float temp = Float.parseFloat((String) reservation_content.get("balance_pay_price"));
                        int temp1 = temp.intValue();
                        if (temp.floatValue() != 0.00) {
                            if (temp.floatValue() == temp1) {
                                v.tv_details_fast_remain_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp1)));
                            } else {
                                v.tv_details_fast_remain_.setText(String.format(getResources().getString(R.string.details_fast_money), temp.toString()));
                            }
                        } else {
                            v.rl_details_fast_remain_.setVisibility(View.GONE);
                            v.view_details_fast_remain_.setVisibility(View.GONE);
                        }
                    } else {
                        v.rl_details_fast_remain_.setVisibility(View.GONE);
                        v.view_details_fast_remain_.setVisibility(View.GONE);
                    }
                } else {
                    v.rl_details_fast_remain_.setVisibility(View.GONE);
                    v.view_details_fast_remain_.setVisibility(View.GONE);
                }
                // 礼品卡支付金额
                if (reservation_content.containsKey("presentcard_pay_price")) {
                    String getPrice = (String) reservation_content.get("presentcard_pay_price");
                    if (getPrice != null && !"".equals(getPrice)) {
                        Float temp = Float.parseFloat((String) reservation_content.get("presentcard_pay_price"));
                        int temp1 = temp.intValue();
                        if (temp.floatValue() != 0.00) {
                            if (temp.floatValue() == temp1) {
                                v.tv_details_fast_gift_card_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp1)));
                            } else {
                                v.tv_details_fast_gift_card_.setText(String.format(getResources().getString(R.string.details_fast_money), temp.toString()));
                            }
                        } else {
                            v.rl_details_fast_gift_card_.setVisibility(View.GONE);
                            v.view_details_fast_gift_card_.setVisibility(View.GONE);
                        }
                    } else {
                        v.rl_details_fast_gift_card_.setVisibility(View.GONE);
                        v.view_details_fast_gift_card_.setVisibility(View.GONE);
                    }
                } else {
                    v.rl_details_fast_gift_card_.setVisibility(View.GONE);
                    v.view_details_fast_gift_card_.setVisibility(View.GONE);
                }
                // 实付金额
                if (reservation_content.containsKey("third_party_pay_price")) {
                    String getPrice = (String) reservation_content.get("third_party_pay_price");
                    if (getPrice != null && !"".equals(getPrice)) {
                        Float temp = Float.parseFloat((String) reservation_content.get("third_party_pay_price"));
                        int temp1 = temp.intValue();
                        if (temp.floatValue() != 0.00) {
                            if (temp.floatValue() == temp1) {
                                v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), String.valueOf(temp1)));
                            } else {
                                v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), temp.toString()));
                            }
                        } else {
                            v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), 0));
                        }
                    } else {
                        v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), 0));
                    }
                } else {
                    v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), 0));
                }
            } else {
                toastMsg(getResources().getString(R.string.data_wrong));
                finish();
            }
        }
    }

    /**
     * 评论页面的图片设置尺寸
     */
    public void commImagesFitScreen() {
        // Every size is a fraction of MyApplication.screenWidth over a reference width of 750, cut
        // down to an int. On a 1080 px wide screen a star is 1080*73/750 = 105 px wide and
        // 105*70/73 = 100 px high.
        ViewGroup.LayoutParams layoutParams = v.iv_details_star_one_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 73.0 / 750.0);
        layoutParams.height = (int) (layoutParams.width * 70.0 / 73.0);

        layoutParams = v.iv_details_star_two_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 73.0 / 750.0);
        layoutParams.height = (int) (layoutParams.width * 70.0 / 73.0);

        layoutParams = v.iv_details_star_three_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 73.0 / 750.0);
        layoutParams.height = (int) (layoutParams.width * 70.0 / 73.0);

        layoutParams = v.iv_details_star_four_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 73.0 / 750.0);
        layoutParams.height = (int) (layoutParams.width * 70.0 / 73.0);

        layoutParams = v.iv_details_star_five_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 73.0 / 750.0);
        layoutParams.height = (int) (layoutParams.width * 70.0 / 73.0);

        // The checkboxes are square: 1080*47/750 = 67 px wide, and because 47/47 is 1 they are
        // just as high.
        layoutParams = v.cb_details_connect_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 47.0 / 750.0);
        layoutParams.height = (int) (layoutParams.width * 47.0 / 47.0);

        layoutParams = v.cb_details_ontime_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 47.0 / 750.0);
        layoutParams.height = (int) (layoutParams.width * 47.0 / 47.0);

        layoutParams = v.cb_details_wear_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 47.0 / 750.0);
        layoutParams.height = (int) (layoutParams.width * 47.0 / 47.0);

        // The ayi photo is square at 180/750 of the width (259 px on a 1080 px screen), and the
        // circle view is 187/750 (269 px), so the circle is slightly larger than the photo.
        layoutParams = v.iv_details_ayi_photo_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 180.0 / 750.0);
        layoutParams.height = layoutParams.width;

        layoutParams = v.iv_details_ayi_photo_circle_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 187.0 / 750.0);
        layoutParams.height = (int) (layoutParams.width * 187.0 / 187.0);
    }

    /**
     * 根据评价得分，显示几颗星星
     *
     * @param score 传递过去的分数
     */
    public void showAccordingScore(int score) {
        // Scores use a 10-point scale in steps of 2, and each step lights one more star: 2 gives
        // one full star, 6 gives three and 10 gives all five. Any other value, such as an odd
        // score or 0, matches no case and leaves the star backgrounds unchanged.
        switch (score) {
            case 2:
                v.iv_details_star_one_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_two_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_empty_));
                v.iv_details_star_three_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_empty_));
                v.iv_details_star_four_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_empty_));
                v.iv_details_star_five_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_empty_));
                break;
            case 4:
                v.iv_details_star_one_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_two_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_three_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_empty_));
                v.iv_details_star_four_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_empty_));
                v.iv_details_star_five_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_empty_));
                break;
            case 6:
                v.iv_details_star_one_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_two_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_three_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_four_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_empty_));
                v.iv_details_star_five_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_empty_));
                break;
            case 8:
                v.iv_details_star_one_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_two_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_three_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_four_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_five_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_empty_));
                break;
            case 10:
                v.iv_details_star_one_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_two_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_three_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_four_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                v.iv_details_star_five_.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_comm_star_full_));
                break;
        }
    }

    /**
     * 服务完成 后展示所有数据 包括评论
     *
     * @param returnHashMap 解析json返回值的map
     */
    private void dealSuccessReturn(HashMap<String, Object> returnHashMap) {
        // Called only for status 3. is_review is read as a numeric string: 0 means not reviewed, 1
        // means reviewed, and any other value is a data error. The value is stored in isReview,
        // which clicks uses to decide whether to open the comment page.
        if (returnHashMap.containsKey("is_review")) {
            isReview = Integer.parseInt((String) returnHashMap.get("is_review"));
            if (isReview == 0) {
                //说明是未评论
                if (returnHashMap.containsKey("ayi") && returnHashMap.get("ayi") != null) {
                    // Only the first ayi in the list is shown. An empty list hides the comment
                    // area and leaves the main button visible.
                    ArrayList<HashMap<String, Object>> ayiList = (ArrayList<HashMap<String, Object>>) returnHashMap.get("ayi");
                    if (ayiList.size() < 1) {
                        v.ll_comment_div.setVisibility(View.GONE);
                        v.view_details_fast_above_btn_.setVisibility(View.VISIBLE);
                        v.btn_details_fast_.setVisibility(View.VISIBLE);
                    } else {
                        HashMap<String, Object> ayi = ayiList.get(0);

                        // 阿姨信息
                        showAyiInfo(ayi);
                        // When there is an ayi to review, the button gets the review label and the
                        // star rows are hidden because no stored score exists yet. A tap then
                        // opens CommentAyiAc_, since isReview is 0.
                        v.btn_details_fast_.setText(mContext.getResources().getString(R.string.details_fast_review));
                        v.view_rl_star_details_.setVisibility(View.GONE);
                        v.rl_star_details_.setVisibility(View.GONE);
                    }
                } else {
                    //说明被取消了
                    v.ll_comment_div.setVisibility(View.GONE);
                    v.view_details_fast_above_btn_.setVisibility(View.VISIBLE);
                    v.btn_details_fast_.setVisibility(View.VISIBLE);
                }
            } else if (isReview == 1) {
                // 说明已经评论了
                v.view_details_fast_above_btn_.setVisibility(View.GONE);
                v.btn_details_fast_.setVisibility(View.GONE);
                // A reviewed order with no ayi entry at all hides the comment area as well as the
                // button.
                if (returnHashMap.containsKey("ayi") && returnHashMap.get("ayi") != null) {
                    ArrayList<HashMap<String, Object>> ayiList = (ArrayList<HashMap<String, Object>>) returnHashMap.get("ayi");
                    // With an empty ayi list the stored review is still shown, but the ayi info
                    // row, the name and the store name are hidden.
                    if (ayiList.size() <= 0) {
                        v.view_rl_star_details_.setVisibility(View.GONE);//隐藏了星星图
                        showViewHasComment(returnHashMap);

                        v.rl_details_ayi_info_.setVisibility(View.GONE);
                        v.tv_details_ayi_name_.setVisibility(View.GONE);
                        v.tv_details_ayi_store_.setVisibility(View.GONE);

                    } else {
                        HashMap<String, Object> ayi = ayiList.get(0);
                        // 阿姨信息
                        showAyiInfo(ayi);
                        // 评论信息
                        showViewHasComment(returnHashMap);
                    }
                } else {
                    //说明被取消了
                    v.ll_comment_div.setVisibility(View.GONE);
                    v.view_details_fast_above_btn_.setVisibility(View.GONE);
                    v.btn_details_fast_.setVisibility(View.GONE);
                }
            } else {//服务器端出错的话
                toastMsg(getResources().getString(R.string.data_wrong));
                finish();
            }
        } else {
            toastMsg(getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    /**
     * 评论过的处理
     */
    private void showViewHasComment(HashMap<String, Object> returnData) {
        // Turns the comment area into a read-only display of the review stored in ayi_review. Both
        // score_new and content are needed; otherwise the option rows, the options title, the
        // spare button and the star rows are all hidden.
        v.tv_details_above_et_.setGravity(Gravity.CENTER_HORIZONTAL);
        v.tv_details_above_et_.setText(mContext.getResources().getString(R.string.comm_details));
        v.btn_details_fast_invisible.setVisibility(View.GONE);
        HashMap<String, Object> lastComm;
        if (returnData.containsKey("ayi_review")) {
            lastComm = (HashMap<String, Object>) returnData.get("ayi_review");
            if (lastComm != null && lastComm.containsKey("score_new") && lastComm.containsKey("content")) {
                // score_new is converted with Tools.formatString and then parsed as an int. Only
                // the even scores that showAccordingScore handles change the stars.
                int score = Integer.parseInt(Tools.formatString(lastComm.get("score_new")));
                // An empty content string hides the text box together with its header and divider.
                // Otherwise the text goes into the box, which is disabled further down.
                if ("".equals(lastComm.get("content"))) {
                    v.tv_details_above_et_.setVisibility(View.GONE);
                    v.view_details_above_et_.setVisibility(View.GONE);
                    v.et_details_content_.setVisibility(View.GONE);
                } else {
                    v.view_details_above_et_.setVisibility(View.VISIBLE);
                    v.et_details_content_.setText(Tools.formatString(lastComm.get("content")));
                }

                // is_system_review "1" marks a review the system made, and its ayi info text is
                // replaced by the default-review message.
                if (lastComm.containsKey("is_system_review") && "1".equals((String) lastComm.get("is_system_review"))) {
                    v.tv_details_ayi_info_.setText(mContext.getResources().getString(R.string.details_fast_system_default_comm));
                }

                showAccordingScore(score);

                if (lastComm.containsKey("attr")) {
                    // attr lists the chosen review options in order, and the first three rows are
                    // reused to show them, each row getting a checked box and the option's descr
                    // text. For example, two entries check the connect and ontime rows and hide
                    // the wear row. More than three entries take the default branch, which hides
                    // all rows and the options title.
                    ArrayList<HashMap<String, Object>> checkOption = (ArrayList<HashMap<String, Object>>) lastComm.get("attr");
                    if (checkOption != null && checkOption.size() > 0) {
                        int size = checkOption.size();

                        v.tv_details_options_.setVisibility(View.VISIBLE);
                        switch (size) {
                            case 1:
                                //说明只有第一个选项被选中
                                v.cb_details_connect_.setChecked(true);
                                v.tv_details_conn_.setText(Tools.formatString(checkOption.get(0).get("descr")));

                                v.ll_details_ontime_.setVisibility(View.GONE);
                                v.ll_details_wear_.setVisibility(View.GONE);
                                break;
                            case 2:
                                //说明前两个被选中
                                v.cb_details_connect_.setChecked(true);
                                v.tv_details_conn_.setText(Tools.formatString(checkOption.get(0).get("descr")));

                                v.cb_details_ontime_.setChecked(true);
                                v.tv_details_ontime_.setText(Tools.formatString(checkOption.get(1).get("descr")));

                                v.ll_details_wear_.setVisibility(View.GONE);
                                break;
                            case 3:
                                //说明前三个被选中
                                v.cb_details_connect_.setChecked(true);
                                v.tv_details_conn_.setText(Tools.formatString(checkOption.get(0).get("descr")));

                                v.cb_details_ontime_.setChecked(true);
                                v.tv_details_ontime_.setText(Tools.formatString(checkOption.get(1).get("descr")));

                                v.cb_details_wear_.setChecked(true);
                                v.tv_details_wear_.setText(Tools.formatString(checkOption.get(2).get("descr")));
                                break;
                            default:
                                v.ll_details_connect_.setVisibility(View.GONE);
                                v.ll_details_ontime_.setVisibility(View.GONE);
                                v.ll_details_wear_.setVisibility(View.GONE);

                                v.tv_details_options_.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        v.ll_details_connect_.setVisibility(View.GONE);
                        v.ll_details_ontime_.setVisibility(View.GONE);
                        v.ll_details_wear_.setVisibility(View.GONE);

                        v.tv_details_options_.setVisibility(View.GONE);
                    }
                } else {
                    v.ll_details_connect_.setVisibility(View.GONE);
                    v.ll_details_ontime_.setVisibility(View.GONE);
                    v.ll_details_wear_.setVisibility(View.GONE);

                    v.tv_details_options_.setVisibility(View.GONE);
                }

                // The text box, the stars and the option rows are all made non-interactive, so the
                // stored review cannot be edited on this page.
                v.et_details_content_.setEnabled(false);
                v.iv_details_star_one_.setClickable(false);
                v.iv_details_star_two_.setClickable(false);
                v.iv_details_star_three_.setClickable(false);
                v.iv_details_star_four_.setClickable(false);
                v.iv_details_star_five_.setClickable(false);
                v.ll_details_connect_.setClickable(false);
                v.ll_details_ontime_.setClickable(false);
                v.ll_details_wear_.setClickable(false);
            } else {
                v.ll_details_connect_.setVisibility(View.GONE);
                v.ll_details_ontime_.setVisibility(View.GONE);
                v.ll_details_wear_.setVisibility(View.GONE);

                v.tv_details_options_.setVisibility(View.GONE);

                v.btn_details_fast_invisible.setVisibility(View.GONE);
                v.rl_star_details_.setVisibility(View.GONE);
            }
        } else {
            v.ll_details_connect_.setVisibility(View.GONE);
            v.ll_details_ontime_.setVisibility(View.GONE);
            v.ll_details_wear_.setVisibility(View.GONE);

            v.tv_details_options_.setVisibility(View.GONE);

            v.btn_details_fast_invisible.setVisibility(View.GONE);
            v.rl_star_details_.setVisibility(View.GONE);
        }
    }

    // ============================ 点击事件处理 ==============================

    /**
     * 点击事件处理
     *
     * @param view 点击控件
     */
    @InjectMethod({@InjectListener(ids = {R.id.btn_details_fast_}, listeners = OnClick.class)})
    private void clicks(View view) {
        setViewNotClickable(view);
        // The action depends on order_status from the last detail fetch. 1 asks to cancel, with
        // cancel_tips as the message; 2 asks the user to confirm completion; 3 opens the comment
        // page only while isReview is 0. Any other status does nothing.
        switch (order_status) {
            case 1:
                //取消订单
                showAlertDialogDouble(
                        mContext.getResources().getString(R.string.details_fast_cancel_sure),
                        cancel_tips,
                        "取消",
                        "确定",
                        false
                );
                break;
            case 2:
                //完成订单
                showAlertDialogDouble(
                        mContext.getResources().getString(R.string.details_fast_sure_ayi_coming),
                        "",
                        "取消",
                        "确定",
                        false
                );
                break;
            case 3:
                //已完成订单 -----跳转到评论页面
                if (isReview == 0) {
                    // The flag is passed on, so the comment page gets the same isFromReceiver
                    // value as this page.
                    if (isFromReceiver) {
                        CommentAyiAc_.goToPage(mContext, order_id, isFromReceiver, false);
                    } else {
                        CommentAyiAc_.goToPage(mContext, order_id);
                    }
                }

                break;
        }
    }

    /**
     * 阿姨信息
     */
    public void showAyiInfo(HashMap<String, Object> ayi) {
        // A missing id calls finish() but does not return, so the photo, name and store name are
        // still read below.
        if (!ayi.containsKey("id")) {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }

        // A missing or empty url_photo is a data error. Otherwise Glide loads the image into the
        // photo view and shows the default ayi image as a placeholder while it loads.
        String url_photo = (String) ayi.get("url_photo");
        if (url_photo != null && !"".equals(url_photo)) {
            Glide.with(mContext).load(url_photo).placeholder(R.drawable.icon_ayi_photo_default_).into(v.iv_details_ayi_photo_);
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
        if (ayi.containsKey("name")) {
            // replace removes every space character, so a name written as "A B" is shown as "AB";
            // store_name is handled the same way.
            v.tv_details_ayi_name_.setText(((String) ayi.get("name")).replace(" ", ""));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
        if (ayi.containsKey("store_name")) {
            v.tv_details_ayi_store_.setText(((String) ayi.get("store_name")).replace(" ", ""));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics runs only when Constants.open is set. The page name given here must match the
        // one passed to onPageEnd in onPause, so the two calls pair up.
        if (Constants.open) {
            /**
             * 设置页面名称来自动统计页面的采集时长。
             */
            MobclickAgent.onPageStart("需求单详情页面/选人单/长期工种旧单");
            // 此处onResume（）方法必须添加，否则可能会导致页面的采集不准确。
            MobclickAgent.onResume(mContext);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the same Constants.open gate and the same page name, so onPageEnd
        // closes the page that onPageStart opened.
        if (Constants.open) {
            /**
             * 使页面的采集同步于应用的启动采集。
             */
            MobclickAgent.onPageEnd("需求单详情页面/选人单/长期工种旧单");
            // 此处onPause（）方法必须添加，否则可能会导致页面的采集不准确。
            MobclickAgent.onPause(mContext);
        }
    }

    @Override
    public void onKeyDownBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with isFromReceiver set is intercepted. Every activity except the main
        // one is finished, and MainAc is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK; returning true consumes the key. Other keys go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isFromReceiver)//监控/拦截/屏蔽返回键
        {
            AppManager.getAppManager().finishAllActivityExcludeMain();
            Intent i = new Intent(MyApplication.context, MainAc.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.context.startActivity(i);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLeftTvClick() {
        // The left title action mirrors the back key: with isFromReceiver set it returns to MainAc
        // the same way, and otherwise the base behaviour applies.
        if (isFromReceiver) {
            AppManager.getAppManager().finishAllActivityExcludeMain();
            Intent i = new Intent(MyApplication.context, MainAc.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.context.startActivity(i);
        } else {
            super.onLeftTvClick();
        }
    }

    @Override
    public void onRightTvClick() {
        /**
         * 阿姨不能来 按钮
         */
        if (order_status == 2) {
            // The right title text is set only for status 2, and a tap only does something then.
            // The dialog is opened with isAYiNotCome set to true, so its confirm button starts
            // contactServier instead of finishing the order.
            showAlertDialogDouble(
                    mContext.getResources().getString(R.string.order_center_sure_not_coming),
                    "",
                    "取消",
                    "拨打",
                    true
            );
        }
    }

    /**
     * 弹出提示框
     *
     * @param title        提示标题
     * @param content      提示内容
     * @param isAYiNotCome 传递过来的是正常的完成订单还是 阿姨不能来了
     */
    public void showAlertDialogDouble(final String title, final String content, final String textLeft, final String textRight, final boolean isAYiNotCome) {
        // Builds a two-button dialog from dg_gray. If only content is given, Tools.isNull finding
        // the title empty moves the content into the title slot at 16sp. If the content is empty,
        // the content view is hidden and the divider is shown instead.
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Cancelable, so the back key or a tap outside closes the dialog without running any
        // action.
        dialog.setCancelable(true);
        View contentView = mInflater.inflate(R.layout.dg_gray, null);

        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dg_double_title);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_dg_double_content);
        View v_dg_blue_divider_20 = contentView.findViewById(R.id.v_dg_blue_divider_20);

        if (Tools.isNull(title) && !Tools.isNull(content)) {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
            tv_title.setText(content);
        } else {
            tv_title.setText(title);
        }
        if (Tools.isNull(content)) {
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);//没有提示内容时，要加上分割线
        } else {
            // Content is written only when there is a title, because without a title it was
            // already put into the title view above.
            if (!Tools.isNull(title)) {
                tv_content.setText(content);
            }
        }

        // For status 1 the content holds cancel_tips, so it is shown left-aligned in red; for
        // other statuses it is centred.
        if (order_status == 1) {
            tv_content.setGravity(Gravity.LEFT);
            tv_content.setTextColor(mContext.getResources().getColor(R.color.font_red));
        } else {
            tv_content.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_dg_blue_double);
        // The layout has both a single-button bar and a two-button bar; this dialog shows the
        // two-button bar and hides the single button.
        layout.setVisibility(View.VISIBLE);
        TextView tv_dg_blue_singel = (TextView) contentView.findViewById(R.id.tv_dg_blue_singel);
        tv_dg_blue_singel.setVisibility(View.GONE);
        TextView tv_dg_blue_cancel = (TextView) contentView.findViewById(R.id.tv_dg_blue_cancel);
        TextView tv_dg_blue_confirm = (TextView) contentView.findViewById(R.id.tv_dg_blue_confirm);
        tv_dg_blue_cancel.setText(textLeft);
        tv_dg_blue_confirm.setText(textRight);

        tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // order_status is read when confirm is tapped, not when the dialog is built. 1
                // sends the cancel request; 2 either starts contactServier (when isAYiNotCome is
                // set) or sends the finish request. Both requests report to
                // buildDateGetListenerChangeStatus.
                switch (order_status) {
                    case 1:
                        // 在未开始的阶段点击时，是取消订单
                        handler.sendEmptyMessage(0);
                        ChangeOrderOnceStatus changeOrderFastStatus = new ChangeOrderOnceStatus(mContext, buildDateGetListenerChangeStatus());
                        changeOrderFastStatus.getData(order_id, FLAG_CANCEL);
                        break;
                    case 2:
                        if (isAYiNotCome) {
                            //说明是阿姨不能来，点击确定按钮是让其拨打电话
                            contactServier();
                        } else {
                            // 说明是完成订单
                            handler.sendEmptyMessage(0);
                            ChangeOrderOnceStatus changeOrderFastStatusFinish = new ChangeOrderOnceStatus(mContext, buildDateGetListenerChangeStatus());
                            changeOrderFastStatusFinish.getData(order_id, FLAG_FINISH);
                        }
                        break;
                }
                // The dialog closes as soon as the request is sent, without waiting for the reply.
                dialog.cancel();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 联系客服 的处理逻辑
     */
    public void contactServier() {
        // Dialing is offered only when a SIM card is present and the current time is within the
        // configured service hours. Otherwise a message dialog explains the first failing check,
        // and the SIM check comes first.
        boolean isHaveSim = Tools.isHaveSIMCard(mContext);
        boolean isInTime = isInServiceTime(mContext);
        if (isHaveSim && isInTime) {
            showAlertDialogDoubleCall(1);
        } else {
            if (!isHaveSim) {
                showAlertDialog(mResources.getString(R.string.main_service_no_sim), 1);
            } else if (!isInTime) {
                // Service hours come from AppConfig, with defaults of 8:00 and 20:00, and are
                // zero-padded with %02d, so the defaults appear as "08:00-20:00" in the message.
                int begin_hour = AppConfig.getInstance(mContext).getIntValue("begin_hour", 8);
                int begin_minute = AppConfig.getInstance(mContext).getIntValue("begin_minute", 0);
                int end_hour = AppConfig.getInstance(mContext).getIntValue("end_hour", 20);
                int end_minute = AppConfig.getInstance(mContext).getIntValue("end_minute", 0);
                String s = String.format("%02d", begin_hour);
                String s1 = String.format("%02d", begin_minute);
                String s2 = String.format("%02d", end_hour);
                String s3 = String.format("%02d", end_minute);
                showAlertDialog(String.format(mResources.getString(R.string.main_service_wrong_time), s + ":" + s1 + "-" + s2 + ":" + s3), 1);
            }
        }
    }

    /**
     * 获取当前时间是否在服务时间之内
     *
     * @param context
     * @return
     */
    private boolean isInServiceTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int begin_hour = AppConfig.getInstance(context).getIntValue("begin_hour", 8);
        int begin_minute = AppConfig.getInstance(context).getIntValue("begin_minute", 0);
        int end_hour = AppConfig.getInstance(context).getIntValue("end_hour", 20);
        int end_minute = AppConfig.getInstance(context).getIntValue("end_minute", 0);
        // The window includes both ends. With the defaults 8:00 and 20:00: 7:59 fails hour >=
        // begin_hour, 8:00 passes because minute 0 >= 0, 20:00 passes because minute 0 <= 0, and
        // 20:01 fails the end-minute check.
        return hour <= end_hour && hour >= begin_hour && (hour != begin_hour || minute >= begin_minute) && (hour != end_hour || minute <= end_minute);
    }

    /**
     * 拨打电话
     *
     * @param type 弹窗类型
     */
    @SuppressLint("InflateParams")
    public void showAlertDialogDoubleCall(int type) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back and outside taps are ignored and only the two buttons close the
        // dialog.
        dialog.setCancelable(false);
        View contentView = mInflater.inflate(R.layout.dg_gray, null);

        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dg_double_title);
        View v_dg_blue_divider_20 = contentView.findViewById(R.id.v_dg_blue_divider_20);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_dg_double_content);
        v_dg_blue_divider_20.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.main_service_phone));
        tv_content.setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_dg_blue_double);
        layout.setVisibility(View.VISIBLE);
        TextView tv_dg_blue_singel = (TextView) contentView.findViewById(R.id.tv_dg_blue_singel);
        tv_dg_blue_singel.setVisibility(View.GONE);
        TextView tv_dg_blue_cancel = (TextView) contentView.findViewById(R.id.tv_dg_blue_cancel);
        TextView tv_dg_blue_confirm = (TextView) contentView.findViewById(R.id.tv_dg_blue_confirm);
        tv_dg_blue_confirm.setText(getResources().getString(R.string.main_service_call));

        tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the main_service_phone number filled in but
                // does not place the call. The dialog title shows the same string resource.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContext.getString(R.string.main_service_phone)));
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 获取数据监听
     */
    private OnDataGetListener buildDateGetListener() {
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                // Handles every detail reply for both order kinds, and posting 1 balances the 0
                // posted in initData. The reply must parse to a map whose status is the string "0"
                // and whose data is a non-null map. Any other reply, apart from "-2", shows a data
                // error and closes the page.
                setLoadingAnimTransparent();
                handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                MyLogger.e("OrderCenterFragment", " returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status") && "0".equals(hashMap.get("status"))) {
                    //返回成功
                    if (hashMap.containsKey("data")) {
                        HashMap<String, Object> returnHashMap = (HashMap<String, Object>) hashMap.get("data");
                        if (returnHashMap != null) {
                            // 用于订单结束时
                            v.view_details_not_close_.setVisibility(View.VISIBLE);
                            v.tv_details_close_reason_.setVisibility(View.GONE);
                            // Class 5 orders are shown leniently, and the button and the comment
                            // area are then hidden whatever the status; order_status is not read
                            // for them.
                            if (show_api_classid == 5) {
                                //展示旧单
                                v.tv_details_fast_top.setVisibility(View.GONE);
                                v.view_detials_fast_top.setVisibility(View.VISIBLE);
                                // 展示旧单数据 隐藏按钮
                                showOldViews(returnHashMap);
                                v.view_details_not_close_.setVisibility(View.VISIBLE);
                                v.tv_details_close_reason_.setVisibility(View.GONE);
                                v.ll_comment_div.setVisibility(View.GONE);
                                v.view_details_fast_above_btn_.setVisibility(View.GONE);
                                v.btn_details_fast_.setVisibility(View.GONE);
                            } else {
                                // 获取并展示订单状态
                                getStatus(returnHashMap);
                                //更新数据
                                showAllViews(returnHashMap);
                                v.tv_details_fast_top.setVisibility(View.GONE);
                                v.view_detials_fast_top.setVisibility(View.VISIBLE);
                                // The status decides the layout. 0 is a data error; 1 shows the
                                // cancel button and the top banner; 2 shows the complete button
                                // and the right title action; 3 passes to dealSuccessReturn for
                                // the review area; 4 shows the close reason and hides every
                                // action. Any other value only clears the right title.
                                switch (order_status) {
                                    case 0:
                                        toastMsg(mContext.getResources().getString(R.string.data_wrong));
                                        finish();
                                        break;
                                    case 1:
                                        //说明是未开始的状态
                                        setRightTvText("");
                                        v.tv_details_fast_top.setVisibility(View.VISIBLE);
                                        v.view_detials_fast_top.setVisibility(View.GONE);
                                        // Kept for the cancel confirmation dialog that clicks
                                        // opens.
                                        cancel_tips = (String) returnHashMap.get("cancel_tips");
                                        v.btn_details_fast_.setText(mContext.getResources().getString(R.string.details_fast_cancel));
                                        v.ll_comment_div.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        setRightTvTextColor(mContext.getResources().getColor(R.color.font_gray));
                                        setRightTvText(mContext.getResources().getString(R.string.details_fast_ayi_not_coming));
                                        v.btn_details_fast_.setText(mContext.getResources().getString(R.string.details_fast_complete));
                                        v.ll_comment_div.setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        setRightTvText("");
                                        dealSuccessReturn(returnHashMap);
                                        break;
                                    case 4:
                                        setRightTvText("");
                                        v.view_details_not_close_.setVisibility(View.GONE);
                                        v.tv_details_close_reason_.setVisibility(View.VISIBLE);
                                        // 订单关闭的状态 要处理支付等问题
                                        if (returnHashMap.containsKey("reservation_content")) {
                                            HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap.get("reservation_content");
                                            // For a closed order the paid amount is reset to 0
                                            // when pay_status is "0"; when it is "1", the value
                                            // set by showAllViews stays.
                                            if (reservation_content.containsKey("pay_status")) {
                                                String pay_status = (String) reservation_content.get("pay_status");
                                                if ("0".equals(pay_status)) {
                                                    // 0代表未支付，1代表已支付
                                                    v.tv_details_real_pay_.setText(String.format(getResources().getString(R.string.details_fast_money), "0"));
                                                } else if ("1".equals(pay_status)) {
                                                    // 已支付的话，暂时不用处理
                                                }
                                            } else {
                                                toastMsg(getResources().getString(R.string.data_wrong));
                                                finish();
                                            }

                                        } else {
                                            toastMsg(getResources().getString(R.string.data_wrong));
                                            finish();
                                        }

                                        // close_msg is required for closed orders and is shown
                                        // instead of the not-closed view.
                                        if (returnHashMap.containsKey("close_msg")) {
                                            v.tv_details_close_reason_.setText((String) returnHashMap.get("close_msg"));
                                        } else {
                                            toastMsg(getResources().getString(R.string.data_wrong));
                                            finish();
                                        }
                                        v.ll_comment_div.setVisibility(View.GONE);
                                        v.view_details_fast_above_btn_.setVisibility(View.GONE);
                                        // A closed order offers no action, so the button, its
                                        // divider and the comment area are all hidden.
                                        v.btn_details_fast_.setVisibility(View.GONE);
                                        break;
                                    default:
                                        setRightTvText("");
                                        break;
                                }
                            }

                        } else {
                            toastMsg(mContext.getResources().getString(R.string.data_wrong));
                            finish();
                        }
                    } else {
                        toastMsg(mContext.getResources().getString(R.string.data_wrong));
                        finish();
                    }

                } else if (hashMap != null && hashMap.containsKey("status") && "-2".equals(hashMap.get("status"))) {
                    // Status "-2" ends the session. It clears the remember flag, the stored
                    // cookies and the logged-in statics on MyApplication, finishes every activity
                    // except the main one and posts ChangeTabToMain over EventBus.
                    toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
                    AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
                    MyApplication.logined = false;
                    MyApplication.user_photo = null;
                    MyApplication.userInfo = null;
                    MyApplication.cookies = "";
                    AppConfig.getInstance(mContext).putStringValue("cookies", "");
                    AppManager.getAppManager().finishAllActivityExcludeMain();
                    EventBus.getDefault().post(new ChangeTabToMain());
                } else {
                    toastMsg(mContext.getResources().getString(R.string.data_wrong));
                    finish();
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // On failure the handler gets 1 to pair with the earlier 0, and the page closes
                // because there is nothing to show.
                handler.sendEmptyMessage(1);
                finish();
            }
        };
    }

    /**
     * 获取数据监听 用于改变订单状态
     */
    private OnDataGetListener buildDateGetListenerChangeStatus() {
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                // Handles replies to cancel and finish requests. Unlike the detail listener, every
                // outcome keeps the page open and only shows a message or dialog, or reloads.
                handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                MyLogger.e("OrderCenterFragment", " returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status") && "0".equals(hashMap.get("status"))) {
                    //返回成功
                    // 给订单列表发广播 更新数据
                    Intent intentFast = new Intent();
                    // A successful change always broadcasts the order_list_refresh action, whether
                    // or not data is present.
                    intentFast.setAction(mContext.getString(R.string.order_list_refresh));
                    sendBroadcast(intentFast);
                    if (hashMap.containsKey("data")) {
                        // The switch is chosen before initData is called, so it uses the status
                        // the user acted on. 1 confirms the cancellation and reloads; 2 reloads
                        // and also opens CommentAyiAc_, passing isFromReceiver when it is set.
                        switch (order_status) {
                            case 1:
                                toastMsg("取消订单成功");
                                initData();
                                break;
                            case 2:
                                toastMsg("订单已完成");
                                // 重新获取数据
                                initData();
                                // 完成后，跳转到评论页面
                                if (isFromReceiver) {
                                    CommentAyiAc_.goToPage(mContext, order_id, isFromReceiver, false);
                                } else {
                                    CommentAyiAc_.goToPage(mContext, order_id);
                                }
                                break;
                        }
                    }

                } else if (hashMap != null && hashMap.containsKey("status") && "-2".equals(hashMap.get("status"))) {
                    toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
                    AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
                    MyApplication.logined = false;
                    MyApplication.user_photo = null;
                    MyApplication.userInfo = null;
                    MyApplication.cookies = "";
                    AppConfig.getInstance(mContext).putStringValue("cookies", "");
                    AppManager.getAppManager().finishAllActivityExcludeMain();
                    EventBus.getDefault().post(new ChangeTabToMain());
                } else if (hashMap != null && hashMap.containsKey("status") && "-1".equals(hashMap.get("status"))) {
                    // "-1" only shows a toast. "505" shows the order-passed dialog without
                    // reloading, while "-129" shows the same dialog and also reloads and
                    // broadcasts. "-130" reports that the ayi has accepted, then broadcasts and
                    // reloads.
                    toastMsg(mContext.getResources().getString(R.string.data_wrong));
                } else if (hashMap != null && hashMap.containsKey("status") && "505".equals(hashMap.get("status"))) {
                    showAlertDialog(mContext.getResources().getString(R.string.details_fast_order_has_pass), 0);
                } else if (hashMap != null && hashMap.containsKey("status") && "-129".equals(hashMap.get("status"))) {
                    showAlertDialog(mContext.getResources().getString(R.string.details_fast_order_has_pass), 0);
                    // 重新获取数据
                    initData();
                    // 给订单列表发广播 更新数据
                    Intent intentFast = new Intent();
                    intentFast.setAction(mContext.getString(R.string.order_list_refresh));
                    sendBroadcast(intentFast);
                } else if (hashMap != null && hashMap.containsKey("status") && "-130".equals(hashMap.get("status"))) {
                    //表示阿姨已经接单了
                    showAlertDialog(mContext.getResources().getString(R.string.details_fast_ayi_has_accept), 0);
                    // 给订单列表发广播 更新数据
                    Intent intentFast = new Intent();
                    intentFast.setAction(mContext.getString(R.string.order_list_refresh));
                    sendBroadcast(intentFast);
                    // 重新获取数据
                    initData();
                } else {
                    toastMsg(mContext.getResources().getString(R.string.fg_order_cener_get_status_fails));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // On failure only the handler message is balanced; the page stays open with its
                // current data and order_status.
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 跳转到详情页
     *
     * @param context          上下文
     * @param order_id         需求单的id
     * @param show_api_classid 订单类别
     */
    public static void goToPage(Context context, int order_id, int show_api_classid) {
        // Starts the page with the two required extras. Without FLAG_ACTIVITY_NEW_TASK the context
        // must be able to start activities by itself, for example an Activity.
        Intent intent = new Intent(context, DetailsFastAc_.class);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra(SHOW_API_CLASSID, show_api_classid);
        context.startActivity(intent);
    }

    /**
     * Adds the Receiver extra and FLAG_ACTIVITY_NEW_TASK, so the page can be started from a
     * context that is not an Activity. With isFromReceiver set to true, the back key and the left
     * title later return to MainAc.
     */
    public static void goToPage(Context context, int order_id, int show_api_classid, boolean isFromReceiver) {
        Intent intent = new Intent(context, DetailsFastAc_.class);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra(SHOW_API_CLASSID, show_api_classid);
        intent.putExtra("Receiver", isFromReceiver);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
