/*
 * Base activity that gives every subclass a shared title bar, a loading overlay, toasts, alert
 * dialogs and helpers for reading server responses. The base layout ac_base is named through
 * @InjectPLayer, and its annotated view fields are filled before init runs the subclass's
 * initView. The handler changes the overlay and releases the short click lock on the UI thread.
 * isWindowFinished, set in onDestroy, makes those messages do nothing once the activity is gone.
 * Subclasses react by overriding onKeyDownBack, onLeftTvClick, onRightTvClick and the three
 * onAlertDialog hooks, and pass errorListener as their Volley error callback.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Tools;

import org.json.JSONObject;

@InjectPLayer(R.layout.ac_base)
public abstract class BaseAc extends Activity {
    public static String TAG = "BaseAc";
    /**
     * 上下文
     */
    public Context mContext;
    /**
     * 资源
     */
    public Resources mResources;
    /**
     * 一般toast
     */
    public static Toast mToast;
    /**
     * inflater
     */
    public LayoutInflater mInflater;
    /**
     * 加载动画
     */
    @InjectView
    public ImageView iv_ba_loading;
    @InjectView
    public RelativeLayout rl_ba_loading;
    // 动画
    private AnimationDrawable animationDrawable;
    /**
     * 加载动画背景是否透明的
     */
    public boolean isAnimationBackgroundTransparent = false;
    /**
     * 加载动画是否正在执行
     */
    protected boolean isAnimationShow = false;
    /**
     * 左上角返回按钮
     */
    @InjectView
    public LinearLayout ll_ba_back;
    /**
     * 左上角返回按钮上面的图标
     */
    @InjectView
    public TextView tv_ba_icon_left;
    @InjectView
    public TextView tv_ba_icon_left_text;
    /**
     * 头部标题
     */
    @InjectView
    public TextView tv_ba_title;
    /**
     * 头部右边按钮
     */
    @InjectView
    public LinearLayout ll_ba_right;
    @InjectView
    public TextView tv_ba_right;
    /**
     * 所有的view
     */
    @InjectView
    public RelativeLayout rl_base_all;
    /**
     * 父布局
     */
    @InjectView
    public RelativeLayout rl_ba_main;
    /**
     * 头部
     */
    @InjectView
    public RelativeLayout fl_ba_title;
    /**
     * Type codes that onWrongNet and onWrongData pass to showAlertDialog.
     */
    public static final int wrong_net = 1;
    public static final int wrong_data = 2;

    /**
     * Message codes read by handler: show the loading overlay, hide it, and re-enable the view
     * locked by setViewNotClickable.
     */
    public static final int FLAG_SHOWLOADING = 0x00;
    public static final int FLAG_ENDLOADING = 0x01;
    public static final int FLAG_UNABLE_VIEW = 0x02;

    public static final int FLAG_BTN_BLUE = 0;
    public static final int FLAG_BTN_GRAY = 1;

    /**
     * How long setViewNotClickable keeps a view disabled, in ms.
     */
    public static final int FLAG_UNABLE_TIME = 500;

    /**
     * 判断某些ac 窗口是否结束了
     */
    private boolean isWindowFinished = false;
    /**
     * 是否监听返回键
     */
    private boolean needCatchKeycodeBack = false;
    /**
     * 点击返回键多少次
     */
    private int clickKeycodeBackNum = 0;

    /**
     * Created with the activity on the main thread, so code on any thread can post these codes
     * here to change views; each case does nothing once onDestroy has set isWindowFinished.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_SHOWLOADING:// 显示加载布局
                    if (!isWindowFinished) {
                        showLoadingView(mContext);
                        // Drops further queued show requests (code 0), so a burst of
                        // FLAG_SHOWLOADING messages starts the animation only once.
                        removeMessages(0);
                    }
                    break;
                case FLAG_ENDLOADING:// 结束加载布局
                    if (!isWindowFinished) {
                        endLoadingView();
                        // Also discards any show request still queued behind this hide, so the
                        // overlay stays hidden.
                        removeMessages(0);
                    }
                    break;
                case FLAG_UNABLE_VIEW:
                    if (!isWindowFinished) {
                        // Buttons and ListViews are locked through setEnabled and other views
                        // through setClickable; this branch must match the one in
                        // setViewNotClickable, or the view stays locked.
                        if (mView instanceof Button || mView instanceof ListView) {
                            mView.setEnabled(true);
                        } else {
                            mView.setClickable(true);
                        }
                        handler.removeMessages(FLAG_UNABLE_VIEW);
                    }
                    break;
            }
        }
    };
    /**
     * 需要不可点击的view,防止误操作造成多次请求
     */
    private View mView;

    /**
     * 点击了返回键的操作
     */
    public abstract void onKeyDownBack();

    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * Registers the activity with AppManager and fills mContext, mResources and mInflater before
     * calling initView, so a subclass's initView can already use them along with the injected
     * views.
     */
    @InjectInit
    private void init() {
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        mResources = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Routes title-bar clicks: the back container, the left text and the left icon all lead to
     * onLeftTvClick, and the right container or right text lead to onRightTvClick.
     */
    @InjectMethod({@InjectListener(ids = {R.id.ll_ba_back, R.id.tv_ba_icon_left_text,
            R.id.tv_ba_icon_left, R.id.ll_ba_right, R.id.tv_ba_right, R.id.tv_ba_right},
            listeners = OnClick.class)})
    private void baClicks(View view) {
        switch (view.getId()) {
            case R.id.ll_ba_back:
                onLeftTvClick();
                break;
            case R.id.tv_ba_icon_left_text:
            case R.id.tv_ba_icon_left:
                onLeftTvClick();
                break;
            case R.id.ll_ba_right:
            case R.id.tv_ba_right:
                onRightTvClick();
                break;
            default:
                break;
        }
    }

    /**
     * Marking the window finished turns pending handler messages into no-ops;
     * AppManager.finishActivity is then called with this activity, pairing the addActivity call in
     * init.
     */
    protected void onDestroy() {
        super.onDestroy();
        isWindowFinished = true;
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Back is handled in three ways. While the loading overlay shows, back only hides it, calling
     * onKeyDownBack unless the overlay was made transparent, and the activity stays. With
     * setCatchKeycodeBack(true), the first press opens a 3 s window and a second press inside that
     * window exits the app. Otherwise the default Activity handling applies.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // 按返回键
            case KeyEvent.KEYCODE_BACK:
                if (isAnimationShow) {
                    // The hide is only queued, so the transparency check below still sees the
                    // value that endLoadingView will later reset to false.
                    handler.sendEmptyMessage(FLAG_ENDLOADING);
                    if (!isAnimationBackgroundTransparent) {
                        onKeyDownBack();
                    }
                } else {
                    if (needCatchKeycodeBack) {
                        // Example: a press at 0 s makes the count 1 and shows the toast, and a
                        // press at 2 s exits. If 3 s pass first, the delayed reset sets the count
                        // back to 0 and the next press only warns again.
                        if (clickKeycodeBackNum >= 1) {
                            AppManager.getAppManager().AppExit(mContext);
                            // Returning false leaves the key unconsumed after AppExit has run.
                            handled = false;
                        } else {
                            clickKeycodeBackNum++;
                            toastMsg("再次点击将退出应用~");

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickKeycodeBackNum = 0;
                                }
                            }, 3000);
                        }
                    } else {
                        // Without the press-twice mode, back falls through to Activity's default
                        // handling.
                        handled = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * 如果 触发了左上角返回按钮的点击事件
     */
    public void onLeftTvClick() {
        // The default left-button action closes only this activity; subclasses override
        // onLeftTvClick to change it.
        finish();
    }

    /**
     * 隐藏左上角返回按钮
     */
    public void setLeftTvInvisible() {
        // INVISIBLE hides the button but keeps its layout space.
        ll_ba_back.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置左上角返回按钮上面的text
     */
    public void setLeftTvText(String text) {
        // Shows the text view and hides the icon view, so the left button shows text or an icon,
        // never both after this call.
        tv_ba_icon_left_text.setVisibility(View.VISIBLE);
        tv_ba_icon_left_text.setText(text);
        tv_ba_icon_left.setVisibility(View.GONE);
    }

    /**
     * 设置左上角返回按钮上面的字体图标
     */
    public void setLeftTvResource(int resId) {
        // Puts the drawable on the end side of the icon view; this does not make the view visible
        // again if setLeftTvText hid it.
        tv_ba_icon_left.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * 设置右上角文字
     */
    public void setRightTvText(String text) {
        tv_ba_right.setVisibility(View.VISIBLE);
        tv_ba_right.setText(text);
    }

    public void setRightTvTextColor(int color) {
        tv_ba_right.setTextColor(color);
    }

    public void setRightTvDrawable(Drawable drawable) {
        // Places the drawable to the right of the text; setRightTvResource does the same from a
        // resource id, on the end side.
        tv_ba_right.setVisibility(View.VISIBLE);
        tv_ba_right.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * 设置右上角文字图标
     */
    public void setRightTvResource(int resId) {
        tv_ba_right.setVisibility(View.VISIBLE);
        tv_ba_right.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * 如果 触发了右上角按钮的点击事件
     */
    public void onRightTvClick() {

    }

    public void setCatchKeycodeBack(boolean needCatch) {
        // When true, onKeyDown turns back presses into the press-twice-to-exit flow instead of the
        // default back handling.
        needCatchKeycodeBack = needCatch;
    }

    /**
     * 设置 title
     */
    public void setTitle(String title) {
        tv_ba_title.setText(title);
    }

    /**
     * 设置 title gone mainAc
     */
    public void SetTitleGone() {
        fl_ba_title.setVisibility(View.GONE);
    }

    /**
     * 加载动画背景变为透明
     */
    public void setLoadingAnimTransparent() {
        // With this flag set, a back press during loading only hides the overlay and skips
        // onKeyDownBack; endLoadingView clears the flag again.
        isAnimationBackgroundTransparent = true;
        rl_ba_loading.setBackgroundColor(mResources
                .getColor(R.color.transparent));
    }

    /**
     * 加载动画背景变为透明
     */
    public void setLoadingAnimGray() {
        rl_ba_loading.setBackgroundColor(mResources
                .getColor(R.color.transparent));
    }

    /**
     * 暂时禁用view,500毫秒后恢复
     */
    public void setViewNotClickable(View v) {

        // First restores the view locked by an earlier call, so mView holds at most one locked
        // view at a time.
        if (mView != null) {
            if (mView instanceof Button || mView instanceof ListView) {
                mView.setEnabled(true);
            } else {
                mView.setClickable(true);
            }
        }
        mView = v;
        // Locks the new view the same way the FLAG_UNABLE_VIEW case unlocks it.
        if (mView instanceof Button || mView instanceof ListView) {
            mView.setEnabled(false);
        } else {
            mView.setClickable(false);
        }
        Message msg = Message.obtain();
        msg.what = FLAG_UNABLE_VIEW;
        // handler re-enables the view after FLAG_UNABLE_TIME.
        handler.sendMessageDelayed(msg, FLAG_UNABLE_TIME);
    }

    /**
     * 弹出一般的Toast
     */
    public void toastMsg(String msg) {
        toastMsg(msg, Toast.LENGTH_SHORT);
    }

    @SuppressLint("InflateParams")
    public void toastMsg(String msg, int showTime) {
        // Nothing is shown when Tools.isNull(msg) is true.
        if (!Tools.isNull(msg)) {

            // mToast is static and shared by every activity. A later call, from any screen,
            // replaces the view of that one Toast and shows it again rather than creating another.
            if (mToast != null) {
                View toastRoot = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.toast_my, null);
                TextView message = (TextView) toastRoot
                        .findViewById(R.id.tv_toast_my_content);
                message.setText(msg);
                mToast.setView(toastRoot);
            } else {
                View toastRoot = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_my,
                        null);
                TextView message = (TextView) toastRoot
                        .findViewById(R.id.tv_toast_my_content);
                message.setText(msg);
                // showTime takes effect only here, when the shared toast is first built; later
                // calls keep whatever duration it was created with.
                mToast = new Toast(getApplicationContext());
                mToast.setDuration(showTime);
                mToast.setView(toastRoot);
            }
            mToast.show();
        }
    }

    /**
     * 弹出alertdialog
     */
    public void showAlertDialog(String title, int type) {
        showAlertDialog(title, null, type);
    }

    @SuppressLint("InflateParams")
    public void showAlertDialog(String title, String content, int type) {
        // The single-button form labels its button with the confirm string.
        showAlertDialog(title, content, mResources.getString(R.string.confirm),
                type);
    }

    public void showAlertDialog(String title, String content,
                                String textContent, int type) {
        // Builds a non-cancelable single-button dialog from dg_gray; only its button closes it,
        // and that button then calls onAlertDialogSingleConfirm.
        if (mContext != null) {
            final Dialog dialog = new Dialog(mContext, R.style.dialog);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setCancelable(false);
            View contentView = mInflater.inflate(R.layout.dg_gray, null);
            TextView tv_title = contentView
                    .findViewById(R.id.tv_dg_double_title);
            TextView tv_content = contentView
                    .findViewById(R.id.tv_dg_double_content);
            View v_dg_blue_divider_20 = contentView
                    .findViewById(R.id.v_dg_blue_divider_20);
            // 判断 是否只有 标题；
            if (Tools.isNull(title) && !Tools.isNull(content)) {
                // If the title is empty but content is present, the content goes into the title
                // slot at 16sp, the content view is hidden and the divider shown. For example,
                // onWrongData passes a null title, so its message lands here.
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_content.setVisibility(View.GONE);
                v_dg_blue_divider_20.setVisibility(View.VISIBLE);
                tv_title.setText(content);
            } else {
                tv_title.setText(title);
            }

            // 判断 是否只有 内容；
            if (Tools.isNull(content)) {
                // If the content is empty, only the title remains, with the divider shown; when
                // both title and content have text, both slots are filled.
                tv_content.setVisibility(View.GONE);
                v_dg_blue_divider_20.setVisibility(View.VISIBLE);
            } else {
                if (!Tools.isNull(title)) {
                    tv_content.setText(content);
                }
            }
            // 设置单点确定
            TextView tv_dg_blue_singel = contentView
                    .findViewById(R.id.tv_dg_blue_singel);
            tv_dg_blue_singel.setText(textContent);
            tv_dg_blue_singel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The dialog is cancelled before the hook runs, so an override can open
                    // another dialog without this one still on screen.
                    dialog.cancel();
                    onAlertDialogSingleConfirm();
                }
            });
            dialog.setContentView(contentView);
            if (mContext != null) {
                dialog.show();
            }
        }
    }

    public void showAlertDialogDouble(String title, int type) {
        showAlertDialogDouble(title, null, type);
    }

    @SuppressLint("InflateParams")
    public void showAlertDialogDouble(String title, String content, int type) {
        // The two buttons default to the cancel and confirm strings.
        showAlertDialogDouble(title, content,
                mResources.getString(R.string.cancel),
                mResources.getString(R.string.confirm), type);
    }

    public void showAlertDialogDouble(String title, String content,
                                      String textLeft, String textRight, int type) {
        // Unlike showAlertDialog, this dialog can be dismissed with the back key, and that exit
        // calls neither hook; only the two buttons do.
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setCancelable(true);
        View contentView = mInflater.inflate(R.layout.dg_gray, null);
        TextView tv_title = contentView.findViewById(R.id.tv_dg_double_title);
        TextView tv_content = contentView.findViewById(R.id.tv_dg_double_content);
        View v_dg_blue_divider_20 = contentView.findViewById(R.id.v_dg_blue_divider_20);
        // 判断 是否只有 标题；
        if (Tools.isNull(title) && !Tools.isNull(content)) {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
            tv_title.setText(content);
        } else {
            tv_title.setText(title);
        }
        // 判断 是否只有 内容；
        if (Tools.isNull(content)) {
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
        } else {
            if (!Tools.isNull(title)) {
                tv_content.setText(content);
            }

        }

        // 设置两点确定
        LinearLayout ll_dg_blue_double = contentView.findViewById(R.id.ll_dg_blue_double);
        // The same dg_gray layout serves both dialog kinds: here the two-button row is shown and
        // the single button hidden.
        ll_dg_blue_double.setVisibility(View.VISIBLE);
        TextView tv_dg_blue_singel = contentView.findViewById(R.id.tv_dg_blue_singel);
        tv_dg_blue_singel.setVisibility(View.GONE);
        TextView tv_dg_blue_cancel = contentView.findViewById(R.id.tv_dg_blue_cancel);
        TextView tv_dg_blue_confirm = contentView.findViewById(R.id.tv_dg_blue_confirm);
        tv_dg_blue_cancel.setText(textLeft);
        tv_dg_blue_confirm.setText(textRight);
        tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.cancel();
                onAlertDialogCancel();
            }
        });
        tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.cancel();
                onAlertDialogConfirm();

            }
        });
        dialog.setContentView(contentView);
        if (mContext != null) {
            dialog.show();
        }
    }

    public void showAlertDialogDouble1(String title, String content,
                                       String textLeft, String textRight, int type) {
        // Same as showAlertDialogDouble except for setCancelable(false), so the user must pick one
        // of the two buttons.
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setCancelable(false);
        View contentView = mInflater.inflate(R.layout.dg_gray, null);
        TextView tv_title = contentView
                .findViewById(R.id.tv_dg_double_title);
        TextView tv_content = contentView
                .findViewById(R.id.tv_dg_double_content);
        View v_dg_blue_divider_20 = contentView
                .findViewById(R.id.v_dg_blue_divider_20);
        // 判断 是否只有 标题；
        if (Tools.isNull(title) && !Tools.isNull(content)) {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
            tv_title.setText(content);
        } else {
            tv_title.setText(title);
        }
        // 判断 是否只有 内容；
        if (Tools.isNull(content)) {
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
        } else {
            if (!Tools.isNull(title)) {
                tv_content.setText(content);
            }

        }

        // 设置两点确定
        LinearLayout ll_dg_blue_double = contentView
                .findViewById(R.id.ll_dg_blue_double);
        ll_dg_blue_double.setVisibility(View.VISIBLE);
        TextView tv_dg_blue_singel = contentView
                .findViewById(R.id.tv_dg_blue_singel);
        tv_dg_blue_singel.setVisibility(View.GONE);
        TextView tv_dg_blue_cancel = contentView
                .findViewById(R.id.tv_dg_blue_cancel);
        TextView tv_dg_blue_confirm = contentView
                .findViewById(R.id.tv_dg_blue_confirm);
        tv_dg_blue_cancel.setText(textLeft);
        tv_dg_blue_confirm.setText(textRight);
        tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.cancel();
                onAlertDialogCancel();
            }
        });
        tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.cancel();
                onAlertDialogConfirm();

            }
        });
        dialog.setContentView(contentView);
        if (mContext != null) {
            dialog.show();
        }
    }

    /**
     * These hooks run after the matching dialog button has closed its dialog; they are empty here
     * and filled in by subclasses.
     */
    public void onAlertDialogConfirm() {

    }

    public void onAlertDialogSingleConfirm() {

    }

    public void onAlertDialogCancel() {

    }

    /**
     * 显示加载动画
     */
    public void showLoadingView(Context content) {
        // Starts the R.anim.tip animation on the icon with a linear interpolator and shows the
        // overlay; isAnimationShow makes onKeyDown treat back as hiding the overlay.
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_ba_loading.startAnimation(operatingAnim);
        isAnimationShow = true;
        rl_ba_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 结束加载动画
     */
    public void endLoadingView() {
        isAnimationShow = false;
        if (rl_ba_loading != null) {
            rl_ba_loading.setVisibility(View.GONE);
        }
        // Transparency lasts for one loading session: the next overlay handles back normally
        // unless setLoadingAnimTransparent is called again.
        isAnimationBackgroundTransparent = false;
    }

    public void onWrongData() {
        // A null title puts the message in the dialog's title slot; onWrongNet below does the same
        // with the network-failure string.
        showAlertDialog(null, mResources.getString(R.string.data_wrong),
                wrong_data);
    }

    public void onWrongNet() {
        showAlertDialog(null, mResources.getString(R.string.http_fail),
                wrong_net);
    }

    /**
     * A missing status reads as -1, so only an explicit status of 0 counts as success; the whole
     * response is logged first.
     */
    protected boolean isSuccess(JSONObject json) {
        Log.e("minrui", "arg0=" + json.toString());
        return json.optInt("status", -1) == 0;
    }

    /**
     * Same rule, applied to the flag field instead of status.
     */
    protected boolean isFlagSuccess(JSONObject json) {
        Log.e("minrui", "arg0=" + json.toString());
        return json.optInt("flag", -1) == 0;
    }

    /**
     * A status of -2 is what this check treats as an unusable cookie; a missing status reads as -1
     * and never matches.
     */
    protected boolean isCookieUnUsed(JSONObject json) {
        Log.e("minrui", "arg0=" + json.toString());
        return json.optInt("status", -1) == -2;
    }

    /**
     * Clears the in-memory login state and the saved cookies before opening the login page, so
     * that page starts logged out.
     */
    protected void goToLogin() {
        MyApplication.logined = false;
        MyApplication.user_photo = null;
        MyApplication.userInfo = null;
        MyApplication.cookies = "";
        AppConfig.getInstance(mContext).putStringValue("cookies", "");
        LoginDialogAc.goToPage(mContext);
    }

    /**
     * Same reset as goToLogin, but opens MainAc instead; BindAnimActivity uses this once polling
     * ends.
     */
    protected void goToMain() {
        MyApplication.logined = false;
        MyApplication.user_photo = null;
        MyApplication.userInfo = null;
        MyApplication.cookies = "";
        AppConfig.getInstance(mContext).putStringValue("cookies", "");
        MainAc.goToPage(mContext);
    }

    /**
     * Shared Volley error callback: it shows the wrong-data dialog and queues the overlay hide, so
     * subclasses can attach it to any request.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            Log.e("minrui", arg0.toString());
            onWrongData();
            handler.sendEmptyMessage(FLAG_ENDLOADING);
        }
    };
}
