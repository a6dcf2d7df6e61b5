/*
 * Shows an update prompt dialog with a message and either a single confirm button (forced update)
 * or cancel and ok buttons, reporting the choice to optional listeners. Callers get the one shared
 * instance from getInstance, which writes content and isMust into its arguments. onCreateView
 * reads them back, strips the title and background, positions the window and hands the inflated
 * layout to setData, which sets visibility and click handlers. Listeners live in fields set
 * through the setters and are cleared in onDestroy, so they must be set again before a later
 * showing.
 */
package com.ixtato.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtato.R;

public class DownLoadFragment extends DialogFragment {
    /**
     * Created when the class loads and returned by every getInstance call, so it outlives each
     * showing of the dialog.
     */
    private static DownLoadFragment sDownLoadFragment = new DownLoadFragment();
    private OnOkClickListener mOnOkClickListener;
    private OnCancelClickListener mOnCancelClickListener;

    /**
     * Every call hands back the same shared instance and updates its arguments, so the most
     * recent content and isMust are the ones read when the view is next created.
     */
    public static DownLoadFragment getInstance(String content, boolean isMust) {
        // The bundle is created and attached only on the first call; later calls overwrite its two
        // entries in place instead of calling setArguments again.
        Bundle bundle = sDownLoadFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            sDownLoadFragment.setArguments(bundle);
        }
        bundle.putString("content", content);
        bundle.putBoolean("isMust", isMust);
        return sDownLoadFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // requestWindowFeature only works before the dialog's content is installed, so it is
        // called here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置背景透明
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //解析布局
        View view = inflater.inflate(R.layout.dg_update_content, null);
        // The bundle exists whenever the instance came from getInstance; the values read are
        // whatever the last getInstance call wrote.
        Bundle bundle = getArguments();
        String content = bundle.getString("content");
        boolean isMust = bundle.getBoolean("isMust");
        setData(view, content, isMust);

        // 设置布局位置
        if (isMust) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
        } else {
            getDialog().getWindow().setGravity(Gravity.TOP);
        }
        return view;
    }

    public void setOnOkListener(OnOkClickListener lis) {
        mOnOkClickListener = lis;
    }

    public void setOnCancelListener(OnCancelClickListener lis) {
        mOnCancelClickListener = lis;
    }

    public void setListener(OnOkClickListener okLis, OnCancelClickListener cancelLis) {
        mOnOkClickListener = okLis;
        mOnCancelClickListener = cancelLis;
    }

    /**
     * Fills the text, shows one button set depending on isMust, and wires all four buttons; called
     * once per view creation from onCreateView.
     */
    private void setData(View contentView, String content, boolean isMust) {
        LinearLayout update_ll = (LinearLayout) contentView.findViewById(R.id.update_ll);
        ImageView update_close = (ImageView) contentView.findViewById(R.id.update_close);
        TextView update_content = (TextView) contentView.findViewById(R.id.update_content);
        ImageView update_cencal = (ImageView) contentView.findViewById(R.id.update_cencal);
        ImageView update_ok = (ImageView) contentView.findViewById(R.id.update_ok);
        ImageView update_confirm = (ImageView) contentView.findViewById(R.id.update_confirm);

        update_content.setText(content);
        if (isMust) {
            // 强制更新，只有确认按钮
            update_ll.setVisibility(View.GONE);
            update_cencal.setVisibility(View.GONE);
            update_ok.setVisibility(View.GONE);
            update_confirm.setVisibility(View.VISIBLE);
        } else {
            // 可取消，显示取消和确定按钮
            update_ll.setVisibility(View.VISIBLE);
            update_cencal.setVisibility(View.VISIBLE);
            update_ok.setVisibility(View.VISIBLE);
            update_confirm.setVisibility(View.GONE);
        }
        // The close icon and the cancel button both go to the cancel listener, while ok and
        // confirm both go to the ok listener; each handler skips a null listener and dismisses
        // either way.
        update_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOnCancelClickListener != null)mOnCancelClickListener.onCancelClick();
                dismiss();
            }
        });
        update_cencal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOnCancelClickListener != null)mOnCancelClickListener.onCancelClick();
                dismiss();
            }
        });
        update_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOnOkClickListener != null)mOnOkClickListener.onOkClick();
                dismiss();
            }
        });
        update_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mOnOkClickListener != null)mOnOkClickListener.onOkClick();
                dismiss();
            }
        });

        // With cancelable off, the back key and taps outside do not close the dialog, so it closes
        // only through the four buttons.
        setCancelable(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static instance keeps these fields alive, so clearing them drops the references to
        // the caller's listener objects.
        mOnOkClickListener = null;
        mOnCancelClickListener = null;
    }

    public interface OnOkClickListener {
        void onOkClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
