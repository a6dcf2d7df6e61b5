/*
 * Common base for the app's fragments. onCreate caches the host activity, an inflater and the
 * resources. onCreateView builds the root view once through the inflateMainView hook and reuses it
 * later, and onActivityCreated then calls the initView hook. Subclasses also get a single reusable
 * toast and two JSON checks on the status field: 0 means success and -2 means the cookie is no
 * longer valid. They also get a two-button dialog that reports clicks through the
 * onAlertDialogCancel and onAlertDialogConfirm hooks, and goToLogin, which clears the static login
 * state and opens the login page.
 */
package com.ixtato.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.util.Handler_Inject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.LoginDialogAc;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.Tools;

import org.json.JSONObject;

public class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected Resources mResources;
    public Fragment mFragment;
    public View mMainlay;
    public View mTitleView;
    private Toast mToast;


    /**
     * Shared Volley error callback for subclasses. It only logs the error, so any user-visible
     * handling must be added by the caller.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            Log.e("minrui",arg0.toString());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are set here, before onCreateView runs, so mInflater and mActivity are
        // ready for the view and dialog helpers below.
        mActivity = getActivity();
        mInflater=LayoutInflater.from(mActivity);
        mResources = getResources();
        mFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated only on the first call and then kept in mMainlay. When the
        // fragment's view is recreated, Android lets a View have only one parent, so the cached
        // view is first removed from its old container before it is returned again.
        if (mMainlay == null) {
            mMainlay = inflateMainView(inflater, container);
        } else if (mMainlay.getParent() != null) {
            // reuse the cached view: detach it from its previous parent first
            ((ViewGroup)mMainlay.getParent()).removeView(mMainlay);
        }
        // Passes this fragment and its root view to Handler_Inject each time a view is handed out,
        // including when the cached view is reused.
        Handler_Inject.injectFragment(this, mMainlay);
        // inflateMainView returns null by default, so a subclass that does not override it gets an
        // empty placeholder View instead of null.
        return mMainlay != null ? mMainlay : new View(mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs after onCreateView, so overrides can rely on mMainlay already being built.
        initView();
    }

    public void initView() {

    }

    public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @SuppressWarnings("deprecation")
    public void inflaeteTitleView(int res,ViewGroup parent) {
        // Inflates the layout without a parent and then gives it full-width, wrap-height
        // LinearLayout parameters before adding it to parent. RadioGroup.LayoutParams is a
        // subclass of LinearLayout.LayoutParams, so the assignment compiles.
        mTitleView=mInflater.inflate(res, null);
        LinearLayout.LayoutParams cardViewLayout = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT);
        mTitleView.setLayoutParams(cardViewLayout);
        parent.addView(mTitleView);
    }

    public void toastMsg(String msg) {
        toastMsg(msg, Toast.LENGTH_SHORT);
    }

    public void toastMsg(String msg, int showTime) {
        // Messages that Tools.isNull treats as empty are dropped without showing anything.
        if (!Tools.isNull(msg)) {
            // Reuses one Toast per fragment, so a new message replaces the text and duration of
            // the current toast instead of queuing another one.
            if (mToast != null) {
                mToast.setText(msg);
                mToast.setDuration(showTime);
            } else {
                mToast = Toast.makeText(mActivity, msg, showTime);
            }
            mToast.show();
        }
    }

    protected boolean isSuccess(JSONObject arg0) {
        Log.e("minrui","arg0="+arg0.toString());
        // A missing status falls back to -1, so only an explicit status of 0 counts as success.
        // For example, {"status":0} gives true, and {} or {"status":1} give false.
        return arg0.optInt("status", -1) == 0;
    }

    @SuppressLint("InflateParams")
    public void showAlertDialogDouble(String title, String content, int type) {
        showAlertDialogDouble(title, content, mResources.getString(R.string.cancel), mResources.getString(R.string.confirm),type);
    }

    public void showAlertDialogDouble(String title, String content, String textLeft, String textRight,int type) {
        // Returns without showing anything when the fragment is not attached, because the Dialog
        // needs the activity as its context.
        if (getActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(),R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setCancelable(true);
        View contentView = mInflater.inflate(R.layout.dg_gray, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dg_double_title);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_dg_double_content);
        View v_dg_blue_divider_20 = contentView.findViewById(R.id.v_dg_blue_divider_20);
        // When there is no title but there is content, the content is shown in the larger title
        // view at 16sp and the content view is hidden. For example, title "" and content "Delete?"
        // gives one line reading "Delete?".
        if (Tools.isNull(title) && !Tools.isNull(content)) {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
            tv_title.setText(content);
        } else {
            tv_title.setText(title);
        }
        // With no content, the content view is hidden and the divider is shown. With both title
        // and content, each goes in its own view. With neither, the title view is given the empty
        // title.
        if (Tools.isNull(content)) {
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
        } else if (!Tools.isNull(title)) {
            tv_content.setText(content);
        }
        contentView.findViewById(R.id.ll_dg_blue_double).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_dg_blue_singel).setVisibility(View.GONE);
        TextView tv_dg_blue_cancel = (TextView) contentView.findViewById(R.id.tv_dg_blue_cancel);
        TextView tv_dg_blue_confirm = (TextView) contentView.findViewById(R.id.tv_dg_blue_confirm);
        tv_dg_blue_cancel.setText(textLeft);
        tv_dg_blue_confirm.setText(textRight);
        tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the dialog first and then calls its hook, so an override sees
                // the dialog already closed.
                dialog.cancel();
                onAlertDialogCancel();
            }
        });
        tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                onAlertDialogConfirm();
            }
        });
        dialog.setContentView(contentView);
        // Checks attachment again before show, because the fragment could have been detached while
        // the dialog was being built.
        if (getActivity() != null) {
            dialog.show();
        }
    }

    public void onAlertDialogCancel() {

    }

    public void onAlertDialogConfirm() {

    }

    protected boolean isCookieUnUsed(JSONObject arg0) {
        Log.e("minrui","arg0="+arg0.toString());
        // The same optInt default of -1 applies here, so only an explicit status of -2 is reported
        // as an expired cookie.
        return arg0.optInt("status", -1) == -2;
    }

    protected void goToLogin() {
        // Clears the static login state and both copies of the cookie, the in-memory one and the
        // one stored through AppConfig, before opening the login page, so the next request starts
        // without the old session.
        MyApplication.logined = false;
        MyApplication.user_photo = null;
        MyApplication.userInfo = null;
        MyApplication.cookies = "";
        AppConfig.getInstance(mActivity).putStringValue("cookies", "");
        LoginDialogAc.goToPage(mActivity);
    }

}
