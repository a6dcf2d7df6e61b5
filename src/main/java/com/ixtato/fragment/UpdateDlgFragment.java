/*
 * Shows a full-screen download-progress dialog: a progress wheel, a percentage text, and a button
 * that toggles between a loading label and a stopped label. Each toggle calls onStopClick or
 * onStartClick on the registered listener. getInstance hands out one shared instance; callers
 * register listeners on it, report progress through setProgress and may switch the button with
 * pauseDownload. View references are dropped in onDestroyView, so setProgress and pauseDownload do
 * nothing while no view exists. Listeners are dropped in onDestroy and must be set again before
 * the instance is reused.
 */
package com.ixtato.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtato.R;
import com.ixtato.view.seekbar.ProgressWheel;

public class UpdateDlgFragment extends DialogFragment {

    /**
     * The single shared instance returned by getInstance, created when the class loads.
     */
    public static UpdateDlgFragment sUpdateDlgFragment = new UpdateDlgFragment();
    private ProgressWheel progressWheel;
    private TextView tv_dg_update_content;
    private TextView tv_dg_blue_cancel;
    private TextView tv_dg_blue_confirm;
    /**
     * Read only when the view is built. setProgress updates the views but not this field, so a
     * rebuilt view starts from 0 until the next setProgress call.
     */
    private int progress = 0;
    private OnOperateClickListener mOnOperateClickListener;
    private OnCancelClickListener mOnCancelClickListener;

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnOperateClickListener {
        void onStartClick();

        void onStopClick();
    }

    public UpdateDlgFragment() {
    }

    public static UpdateDlgFragment getInstance() {
        return sUpdateDlgFragment;
    }

    public void setOnOperateListener(OnOperateClickListener onStartOperateListener) {
        mOnOperateClickListener = onStartOperateListener;
    }

    public void setOnCancelListener(OnCancelClickListener onCancelListener) {
        mOnCancelClickListener = onCancelListener;
    }

    public void setListener(OnOperateClickListener onStartOperateListener, OnCancelClickListener onCancelListener) {
        mOnOperateClickListener = onStartOperateListener;
        mOnCancelClickListener = onCancelListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the root's own layout params are not applied; the result
        // of super.onCreateView is not used.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dg_update_new, null);

        setData(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen theme with no title bar; setStyle has to run in onCreate, before the dialog
        // is created.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    private void setData(View contentView) {

        progressWheel = (ProgressWheel) contentView.findViewById(R.id.pw_dg_update_new);
        TextView tv_dg_update_arrow = (TextView) contentView.findViewById(R.id.tv_dg_update_arrow);
        tv_dg_update_content = (TextView) contentView.findViewById(R.id.tv_dg_update_content);
        tv_dg_update_content.setText("已完成0%");
        progressWheel.setProgress(progress);

        tv_dg_blue_cancel = (TextView) contentView.findViewById(R.id.tv_dg_blue_cancel);
        tv_dg_blue_confirm = (TextView) contentView.findViewById(R.id.tv_dg_blue_confirm);
        // The button label holds the download state: the loading label means running and the stop
        // label means paused.
        tv_dg_blue_confirm.setText(getResources().getString(R.string.update_button_state_loading));
        tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     // The listener is optional; the dialog is dismissed
                                                     // either way.
                                                     if (null != mOnCancelClickListener) {
                                                         mOnCancelClickListener.onCancelClick();
                                                     }
                                                     UpdateDlgFragment.this.dismiss();
                                                 }
                                             }

        );
        tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the current label with the loading string to pick the direction. While
                // loading, a click calls onStopClick and shows the stop label; otherwise it calls
                // onStartClick and shows the loading label again.
                if (tv_dg_blue_confirm.getText().toString().equals(getResources().getString(R.string.update_button_state_loading))) {
                    if (null != mOnOperateClickListener) {
                        mOnOperateClickListener.onStopClick();
                    }
                    tv_dg_blue_confirm.setText(getResources().getString(R.string.update_button_state_stop));
                } else {
                    if (null != mOnOperateClickListener) {
                        mOnOperateClickListener.onStartClick();
                    }
                    tv_dg_blue_confirm.setText(getResources().getString(R.string.update_button_state_loading));
                }
            }
        });

        // The back key and outside touches cannot close the dialog; in this class only the cancel
        // button dismisses it.
        setCancelable(false);
    }

    public void setProgress(int progress) {
        // Before onCreateView or after onDestroyView the views are null and the call is ignored.
        // For example, a value of 37 sets the wheel to 37 and the text to the finished label with
        // 37%.
        if (null == progressWheel || null == tv_dg_update_content) {
            return;
        }
        progressWheel.setProgress(progress);
        tv_dg_update_content.setText("已完成" + progress + "%");
    }

    public void pauseDownload() {
        if (null == tv_dg_blue_confirm) {
            return;
        }
        // Switches the label to stopped so that the next confirm click calls onStartClick; no
        // listener is called here.
        tv_dg_blue_confirm.setText(getResources().getString(R.string.update_button_state_stop));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared because the shared instance outlives its views.
        progressWheel = null;
        tv_dg_update_content = null;
        tv_dg_blue_cancel = null;
        tv_dg_blue_confirm = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that a reused instance does not call listeners registered before it was
        // destroyed.
        mOnOperateClickListener = null;
        mOnCancelClickListener = null;
    }
}
