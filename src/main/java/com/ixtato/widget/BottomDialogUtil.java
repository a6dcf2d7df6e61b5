/*
 * Builds bottom-anchored picker dialogs with one, two or three linked scroll wheels, all from the
 * same layout and fed by a tree of BottomDialogList entries whose twoList holds each entry's
 * children. Each show method inflates the layout and sizes the wheels through WheelView's static
 * text settings. It fills wheel one from the list and lower wheels from the first branch of the
 * tree, then adds change listeners so that moving an upper wheel reloads the wheels below it at
 * index 0. Confirm cancels the dialog, copies wheel positions into the shared static indexes and
 * passes them to OnDialogClickListener; cancel only closes.
 */
package com.ixtato.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.BottomDialogList;
import com.ixtato.utils.Tools;
import com.ixtato.view.wheelview.ArrayMapWheelAdapter1;
import com.ixtato.view.wheelview.OnWheelChangedListener;
import com.ixtato.view.wheelview.WheelView;

import java.util.List;

/**
 * 底部弹窗工具类
 * 
 */
public class BottomDialogUtil {

	/**
	 * Shared by every dialog this class shows and written only in confirm handlers, before the
	 * callback runs; each handler writes just the levels its dialog uses, so showOneDialog passes
	 * currentIndex2 and currentIndex3 as an earlier confirm left them, or 0 if none set them.
	 */
	public static int currentIndex1 = 0; // 当前第一条目索引
	/**
	 * Written by the confirms of showThreeDialog, showTwoDialog and showTwoDateDialog.
	 */
	public static int currentIndex2 = 0; // 当前第二条目索引
	/**
	 * Written only by the confirms of showThreeDialog and showTwoDateDialog.
	 */
	public static int currentIndex3 = 0; // 当前第三条目索引

	/**
	 * 显示三级联动dialog
	 * 
	 * @param mContext       该dialog所在的即Activity context对象
	 * @param title          dialog的标题
	 * @param list  第一级的数据列表
	 * @param listener       该dialog的点击监听
	 * @return 返回已经弹出的dialog
	 */
	public static Dialog showThreeDialog(Context mContext, String title, final List<BottomDialogList> list,
			final OnDialogClickListener listener) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		// Inflated with a null parent; the confirm, cancel and title views below must exist in
		// dg_select_date1, or findViewById returns null and the later calls on them fail.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dg_select_date1, null);
		final TextView tv_dg_province_confirm = (TextView) contentView.findViewById(R.id.tv_dg_date_confirm);
		TextView tv_dg_province_cancel = (TextView) contentView.findViewById(R.id.tv_dg_date_cancel);
		TextView tv_dg_select_date_title = (TextView) contentView.findViewById(R.id.tv_dg_select_date_title);
		tv_dg_select_date_title.setText(title);

		// 滚轮原本显示是很小，下面这两行代码是让滚轮自适应屏幕
		WheelView.TEXT_SIZE = Tools.SPtoPX(mContext, 17);
		// TEXT_SIZE and ADDITIONAL_ITEM_HEIGHT are static, so they apply to every WheelView, not
		// only this dialog's; extra item height is three fifths of the text size, e.g. a text size
		// of 51 px gives (int) 30.6 = 30 px.
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (WheelView.TEXT_SIZE * 3 / 5.0);

		// Wheels two and three are made visible because this dialog uses all three levels.
		final WheelView wv_dg1 = (WheelView) contentView.findViewById(R.id.wv_dg1);
		final WheelView wv_dg2 = (WheelView) contentView.findViewById(R.id.wv_dg2);
		final WheelView wv_dg3 = (WheelView) contentView.findViewById(R.id.wv_dg3);
		wv_dg2.setVisibility(View.VISIBLE);
		wv_dg3.setVisibility(View.VISIBLE);
		// The start state is the first branch: wheel one at entry 0, wheel two on entry 0's
		// children, wheel three on the children of that entry's first child; list must be
		// non-empty and each of those first children must exist, or the get calls throw before the
		// dialog appears.
		wv_dg1.setAdapter(new ArrayMapWheelAdapter1(list, 16));
		wv_dg1.setCurrentItem(0);
		wv_dg2.setAdapter(new ArrayMapWheelAdapter1(list.get(0).twoList, 16));
		wv_dg2.setCurrentItem(0);
		wv_dg3.setAdapter(new ArrayMapWheelAdapter1(list.get(0).twoList.get(0).twoList, 16));
		wv_dg3.setCurrentItem(0);

		// Moving wheel one to entry newValue reloads wheel two with that entry's children and
		// wheel three with its first child's children, both reset to 0; e.g. with wheel two at 4,
		// switching to an entry with 3 children would otherwise leave index 4 pointing past the
		// new list.
		OnWheelChangedListener dg1 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (newValue != oldValue) {
					wv_dg2.setAdapter(new ArrayMapWheelAdapter1(list.get(newValue).twoList, 16));
					wv_dg2.setCurrentItem(0);
					wv_dg3.setAdapter(
							new ArrayMapWheelAdapter1(list.get(newValue).twoList.get(0).twoList, 16));
					wv_dg3.setCurrentItem(0);
				}
			}
		};

		// The parent is found from wheel one's position at the moment of the change; e.g. wheel
		// one at 1 and wheel two moved to 3 loads wheel three with
		// list.get(1).twoList.get(3).twoList.
		OnWheelChangedListener dg2 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int index = wv_dg1.getCurrentItem();
				if (newValue != oldValue) {
					wv_dg3.setAdapter(new ArrayMapWheelAdapter1(
							list.get(index).twoList.get(newValue).twoList, 16));
					wv_dg3.setCurrentItem(0);
				}
			}
		};

		// Only wheels one and two get listeners; wheel three is the lowest level and nothing
		// depends on it.
		wv_dg1.addChangingListener(dg1);
		wv_dg2.addChangingListener(dg2);

		tv_dg_province_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel only closes; the shared indexes and the listener are left untouched.
				dialog.cancel();
			}
		});

		tv_dg_province_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				// The static fields are set before the callback, so a listener may read either its
				// arguments or these fields.
				currentIndex1 = wv_dg1.getCurrentItem();// 第一级数据的当前索引
				currentIndex2 = wv_dg2.getCurrentItem();// 第二级数据的当前索引
				currentIndex3 = wv_dg3.getCurrentItem();// 第三级数据的当前索引
				// A null listener is allowed; confirm then just closes the dialog and stores the
				// indexes.
				if (listener != null) {
					listener.onDialogClick(dialog, currentIndex1, currentIndex2, currentIndex3);
				}
			}
		});

		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		// The window sits at the bottom of the screen and uses the dialog_anim animations.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
		// Attributes are read, given the stored screen width and written back through
		// setAttributes, so the dialog spans the full width.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = MyApplication.screenWidth;
		dialog.getWindow().setAttributes(lp);
		// Shown before returning, so the caller receives a dialog already on screen and can
		// dismiss it itself.
		dialog.show();
		return dialog;
	}

	/**
	 * 显示两级联动dialog
	 * 
	 * @param mContext       该dialog所在的即Activity context对象
	 * @param title          dialog的标题
	 * @param list  第一级的数据列表
	 * @param listener       该dialog的点击监听
	 * @return 返回已经弹出的dialog
	 */
	public static Dialog showTwoDialog(Context mContext, String title, final List<BottomDialogList> list,
			final OnDialogClickListener listener) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dg_select_date1, null);
		final TextView tv_dg_province_confirm = (TextView) contentView.findViewById(R.id.tv_dg_date_confirm);
		TextView tv_dg_province_cancel = (TextView) contentView.findViewById(R.id.tv_dg_date_cancel);
		TextView tv_dg_select_date_title = (TextView) contentView.findViewById(R.id.tv_dg_select_date_title);
		tv_dg_select_date_title.setText(title);

		// 滚轮原本显示是很小，下面这两行代码是让滚轮自适应屏幕
		WheelView.TEXT_SIZE = Tools.SPtoPX(mContext, 17);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (WheelView.TEXT_SIZE * 3 / 5.0);

		final WheelView wv_dg1 = (WheelView) contentView.findViewById(R.id.wv_dg1);
		final WheelView wv_dg2 = (WheelView) contentView.findViewById(R.id.wv_dg2);
		final WheelView wv_dg3 = (WheelView) contentView.findViewById(R.id.wv_dg3);
		// Only wheel two is made visible here; wheel three gets no adapter and is not read on
		// confirm.
		wv_dg2.setVisibility(View.VISIBLE);
		wv_dg1.setAdapter(new ArrayMapWheelAdapter1(list, 16));
		wv_dg1.setCurrentItem(0);
		// Needs a non-empty list, and wheel two starts on the first entry's children.
		wv_dg2.setAdapter(new ArrayMapWheelAdapter1(list.get(0).twoList, 16));
		wv_dg2.setCurrentItem(0);

		// A new first-level choice reloads wheel two with that entry's children at 0, so the old
		// index cannot point past a shorter list.
		OnWheelChangedListener dg1 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (newValue != oldValue) {
					wv_dg2.setAdapter(new ArrayMapWheelAdapter1(list.get(newValue).twoList, 16));
					wv_dg2.setCurrentItem(0);
				}
			}
		};

		wv_dg1.addChangingListener(dg1);

		tv_dg_province_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		tv_dg_province_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				currentIndex1 = wv_dg1.getCurrentItem();// 第一级数据的当前索引
				currentIndex2 = wv_dg2.getCurrentItem();// 第二级数据的当前索引
				if (listener != null) {
					// currentIndex3 is not written in this dialog, so the callback receives the
					// value an earlier three-level or date confirm stored, or 0.
					listener.onDialogClick(dialog, currentIndex1, currentIndex2, currentIndex3);
				}
			}
		});

		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = MyApplication.screenWidth;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示一级列表dialog
	 * 
	 * @param mContext       该dialog所在的即Activity context对象
	 * @param title          dialog的标题
	 * @param list  第一级的数据列表
	 * @param listener       该dialog的点击监听
	 * @return 返回已经弹出的dialog
	 */
	public static Dialog showOneDialog(Context mContext, String title, final List<BottomDialogList> list,
			final OnDialogClickListener listener) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dg_select_date1, null);
		final TextView tv_dg_province_confirm = (TextView) contentView.findViewById(R.id.tv_dg_date_confirm);
		TextView tv_dg_province_cancel = (TextView) contentView.findViewById(R.id.tv_dg_date_cancel);
		TextView tv_dg_select_date_title = (TextView) contentView.findViewById(R.id.tv_dg_select_date_title);
		tv_dg_select_date_title.setText(title);

		// 滚轮原本显示是很小，下面这两行代码是让滚轮自适应屏幕
		WheelView.TEXT_SIZE = Tools.SPtoPX(mContext, 17);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (WheelView.TEXT_SIZE * 3 / 5.0);

		final WheelView wv_dg1 = (WheelView) contentView.findViewById(R.id.wv_dg1);
		final WheelView wv_dg2 = (WheelView) contentView.findViewById(R.id.wv_dg2);
		final WheelView wv_dg3 = (WheelView) contentView.findViewById(R.id.wv_dg3);
		// Only wheel one gets an adapter and no change listener, since no other wheel depends on
		// it here.
		wv_dg1.setAdapter(new ArrayMapWheelAdapter1(list, 16));
		wv_dg1.setCurrentItem(0);

		tv_dg_province_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		tv_dg_province_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				currentIndex1 = wv_dg1.getCurrentItem();// 第一级数据的当前索引
				if (listener != null) {
					// currentIndex2 and currentIndex3 come from the shared fields, as last written
					// by another dialog's confirm, or 0.
					listener.onDialogClick(dialog, currentIndex1, currentIndex2, currentIndex3);
				}
			}
		});

		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = MyApplication.screenWidth;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示两级日期联动dialog
	 * 
	 * @param mContext       该dialog所在的即Activity context对象
	 * @param title          dialog的标题
	 * @param list  第一级的数据列表，此方法主要用于显示月和日，所属第一级的数据列表实际上是月和日的集合，
	 *                       这个集合的twoList表示某
	 *                       个月具有具体的天数，这样可以避免出现月和日脱节的情况
	 * @param listener       该dialog的点击监听
	 * @return 返回已经弹出的dialog
	 */
	public static Dialog showTwoDateDialog(Context mContext, String title, final List<BottomDialogList> list,
			final OnDialogClickListener listener) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dg_select_date1, null);
		final TextView tv_dg_province_confirm = (TextView) contentView.findViewById(R.id.tv_dg_date_confirm);
		TextView tv_dg_province_cancel = (TextView) contentView.findViewById(R.id.tv_dg_date_cancel);
		TextView tv_dg_select_date_title = (TextView) contentView.findViewById(R.id.tv_dg_select_date_title);
		tv_dg_select_date_title.setText(title);

		// 滚轮原本显示是很小，下面这两行代码是让滚轮自适应屏幕
		WheelView.TEXT_SIZE = Tools.SPtoPX(mContext, 17);
		WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (WheelView.TEXT_SIZE * 3 / 5.0);

		final WheelView wv_dg1 = (WheelView) contentView.findViewById(R.id.wv_dg1);
		final WheelView wv_dg2 = (WheelView) contentView.findViewById(R.id.wv_dg2);
		final WheelView wv_dg3 = (WheelView) contentView.findViewById(R.id.wv_dg3);
		// Wheel two shows the days; wheel one holds the months but is set GONE after being placed
		// at 0.
		wv_dg2.setVisibility(View.VISIBLE);
		wv_dg1.setAdapter(new ArrayMapWheelAdapter1(list, 16));
		wv_dg1.setLabel("月  ");
		wv_dg1.setCurrentItem(0);
		wv_dg1.setVisibility(View.GONE);
		// With the month wheel hidden at 0, the day wheel starts on list.get(0).twoList, the first
		// month's days.
		wv_dg2.setAdapter(new ArrayMapWheelAdapter1(list.get(0).twoList, 16));
		wv_dg2.setLabel("日   ");
		wv_dg2.setCurrentItem(0);

		// A month change reloads the days at 0 and also loads wheel three from the first day's
		// twoList, so that level must exist when this listener runs.
		OnWheelChangedListener dg1 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (newValue != oldValue) {
					wv_dg2.setAdapter(new ArrayMapWheelAdapter1(list.get(newValue).twoList, 16));
					wv_dg2.setCurrentItem(0);
					wv_dg3.setAdapter(
							new ArrayMapWheelAdapter1(list.get(newValue).twoList.get(0).twoList, 16));
					wv_dg3.setCurrentItem(0);
				}
			}
		};

		// A day change loads wheel three from the chosen day entry's own twoList, looked up under
		// the month at wheel one's position.
		OnWheelChangedListener dg2 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int index = wv_dg1.getCurrentItem();
				if (newValue != oldValue) {
					wv_dg3.setAdapter(new ArrayMapWheelAdapter1(
							list.get(index).twoList.get(newValue).twoList, 16));
					wv_dg3.setCurrentItem(0);
				}
			}
		};

		wv_dg1.addChangingListener(dg1);
		wv_dg2.addChangingListener(dg2);

		tv_dg_province_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		tv_dg_province_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				// The month index is read from the hidden wheel one, whatever position it holds at
				// confirm time.
				currentIndex1 = wv_dg1.getCurrentItem();// 第一级数据的当前索引
				currentIndex2 = wv_dg2.getCurrentItem();// 第二级数据的当前索引
				currentIndex3 = wv_dg3.getCurrentItem();// 第三级数据的当前索引
				if (listener != null) {
				  listener.onDialogClick(dialog, currentIndex1, currentIndex2, currentIndex3);
				}
			}
		});

		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = MyApplication.screenWidth;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * Callback for the confirm button only; the dialog passed in has already been cancelled, and
	 * indexes for levels a dialog does not use come from the shared static fields.
	 */
	public interface OnDialogClickListener {

		/**
		 * 该方法是回调执行接口的方法
		 * 
		 * @param dialog
		 *            当前dialog
		 * @param currentIndex1
		 *            第一级数据的当前索引
		 * @param currentIndex2
		 *            第二级数据的当前索引
		 * @param currentIndex3
		 *            第三级数据的当前索引
		 */
		public void onDialogClick(Dialog dialog, int currentIndex1, int currentIndex2, int currentIndex3);
	}

}
