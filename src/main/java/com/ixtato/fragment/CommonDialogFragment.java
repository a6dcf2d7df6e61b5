/*
 * Shows a two-button confirm dialog with the same dg_gray layout as BaseFragment's dialog.
 * newInstance packs the title, content and two button labels into the arguments bundle.
 * onCreateView reads them back and passes them to setData, which fills the views and wires the
 * buttons. Each button dismisses the dialog and then calls the matching listener if one is set.
 * The listeners are plain fields, so they are not restored when the dialog is recreated, and
 * onDestroy clears them.
 */
package com.ixtato.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixtato.R;
import com.ixtato.utils.Tools;

/**
 * 双按钮的对话框
 */
public class CommonDialogFragment extends DialogFragment {

    /**
     * Both listeners are optional: setData checks each one for null before calling it, so a click
     * with no listener only dismisses the dialog.
     */
    private OnOkClickListener mOnOkClickListener;
    private OnCancelClickListener mOnCancelClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mContentView = null;
        // The title feature has to be turned off before the content view is set, or the system
        // title bar would appear above the custom layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = inflater.inflate(R.layout.dg_gray,null);
        // getArguments is read without a null check, so the dialog must be created through
        // newInstance for the four strings to be present.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        String textLeft = bundle.getString("textLeft");
        String textRight = bundle.getString("textRight");
        setData(mContentView, title, content, textLeft, textRight);
        return mContentView;
    }

    /**
     * Keeping the texts in the arguments bundle rather than in fields means they survive when the
     * system recreates the fragment.
     */
    public static CommonDialogFragment newInstance(String title,
                                                   String content, String textLeft, String textRight) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("textLeft", textLeft);
        bundle.putString("textRight", textRight);
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置确定监听
     */
    public void setOnOkListener(OnOkClickListener listener) {
        mOnOkClickListener = listener;
    }

    public interface OnOkClickListener {
        abstract void onOkClick();
    }

    /**
     * 设置取消监听
     */
    public void setOnCancelListener(OnCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }

    public interface OnCancelClickListener {
        abstract void onCancelClick();
    }

    public void setListener(OnOkClickListener okListener, OnCancelClickListener cancelListener) {
        mOnOkClickListener = okListener;
        mOnCancelClickListener = cancelListener;
    }


    private void setData(View contentView, String title, String content,
                         String textLeft, String textRight) {
        TextView tv_title = (TextView) contentView
                .findViewById(R.id.tv_dg_double_title);
        TextView tv_content = (TextView) contentView
                .findViewById(R.id.tv_dg_double_content);
        View v_dg_blue_divider_20 = contentView
                .findViewById(R.id.v_dg_blue_divider_20);
        // Uses the same title and content rules as BaseFragment.showAlertDialogDouble. Content
        // without a title goes in the title view at 16sp, and the content view is hidden when
        // there is no content.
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
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
        } else if (!Tools.isNull(title)) {
            tv_content.setText(content);
        }
        contentView.findViewById(R.id.ll_dg_blue_double).setVisibility(
                View.VISIBLE);
        contentView.findViewById(R.id.tv_dg_blue_singel).setVisibility(
                View.GONE);
        TextView tv_dg_blue_cancel = (TextView) contentView
                .findViewById(R.id.tv_dg_blue_cancel);
        TextView tv_dg_blue_confirm = (TextView) contentView
                .findViewById(R.id.tv_dg_blue_confirm);


        // Uses dismissAllowingStateLoss so that a click arriving after the activity has saved its
        // state still closes the dialog instead of throwing.
        tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onCancelClick();
                }
            }
        });
        tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onOkClick();
                }
            }
        });

        // A button whose label is empty is hidden. For example, textLeft "" and textRight "OK"
        // leaves a single OK button.
        if (Tools.isNull(textLeft)) {
            tv_dg_blue_cancel.setVisibility(View.GONE);
        } else {
            tv_dg_blue_cancel.setText(textLeft);
        }
        if (Tools.isNull(textRight)) {
            tv_dg_blue_confirm.setVisibility(View.GONE);
        } else {
            tv_dg_blue_confirm.setText(textRight);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are dropped here, so the dialog does not keep references to its caller
        // once it is destroyed.
        mOnOkClickListener = null;
        mOnCancelClickListener = null;
    }
}
