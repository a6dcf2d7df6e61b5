/*
 * Picks which child fragment fills R.id.ll_empty from the user's account info. initView opens one
 * child FragmentTransaction and requests the info through VolleyHelper.getAccountInfo. On status 0
 * the response reads package_order_num, queues removal of existing children, then shows
 * MyMealFragment when it is above zero and SetMealFragment otherwise. The activity's handler gets
 * message 0 before the request and 1 when a response or an error arrives.
 */
package com.ixtato.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.MainAc;
import com.ixtato.volley.RequestManager;
import com.ixtato.volley.VolleyHelper;

import org.json.JSONObject;

/**
 * 根据已购套餐数量显示我的套餐或套餐列表
 */
public class EmptyFragment extends BaseFragment {
	/**
	 * Begun once in initView; hideAll and the ensure methods queue operations on it, and the
	 * ensure methods commit it.
	 */
	private FragmentTransaction mFragTransaction;
	private MyMealFragment mMealFragment;
	private SetMealFragment mSetMealFragment;
	private MainAc mMainAc;

	private static final String FRAGMENT_TAG_MEAL = "meal";
	private static final String FRAGMENT_TAG_SET_MEAL = "setmeal";

	@Override
	public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fg_empty, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels requests queued under this tag when the fragment detaches from its activity.
		RequestManager.cancelAll("http://app-backend-node.example/user/getUserInfo");
	}

	@Override
	public void initView() {
		mMainAc = (MainAc) getActivity();

		FragmentManager fgManager = getChildFragmentManager();
		mFragTransaction = fgManager.beginTransaction();
		// Paired with the message 1 sent in both callbacks below, so each request opens and closes
		// the activity's loading state once.
		mMainAc.handler.sendEmptyMessage(0);
		VolleyHelper.getAccountInfo(getActivity(), "" + MyApplication.userInfo.id, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject json) {
				Log.e("minrui", "arg0=" + json.toString());
				mMainAc.handler.sendEmptyMessage(1);
				int status = json.optInt("status");
				if (status == 0) {
					JSONObject data = json.optJSONObject("data");
					String coupon_count = data.optString("coupon_count");
					String package_order_num = data.optString("package_order_num");
					String amount = data.optString("amount");
					// Must be an integer string, or parseInt throws; for example "2" gives 2 and
					// selects MyMealFragment, while "0" selects SetMealFragment.
					int i = Integer.parseInt(package_order_num);
					// Queues removal of whichever children were created before, ahead of adding or
					// showing the chosen one.
					hideAll();
					if (i > 0) {
						ensureTabMeal();
					} else {
						ensureTabSetMeal();
					}
				} else {
					// Any non-zero status only shows a toast with that code and leaves the
					// children as they are.
					Toast.makeText(getActivity(), "接口返回错误，错误码：" + json.optInt("status"), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				mMainAc.handler.sendEmptyMessage(1);
				Toast.makeText(getActivity(), R.string.http_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * On first use adds a new SetMealFragment under its tag; afterwards reattaches it only if
	 * detached. commitAllowingStateLoss does not throw if the host's state was already saved when
	 * the response arrives.
	 */
	private void ensureTabSetMeal() {
		if (mSetMealFragment == null) {
			mSetMealFragment = new SetMealFragment();
			mFragTransaction.add(R.id.ll_empty, mSetMealFragment, FRAGMENT_TAG_SET_MEAL);
		} else {
			if (mSetMealFragment.isDetached()) {
				mFragTransaction.attach(mSetMealFragment);
			}
		}
		mFragTransaction.show(mSetMealFragment);
		mFragTransaction.commitAllowingStateLoss();

	}

	/**
	 * Same steps as ensureTabSetMeal, applied to MyMealFragment under its own tag.
	 */
	private void ensureTabMeal() {
		if (mMealFragment == null) {
			mMealFragment = new MyMealFragment();
			mFragTransaction.add(R.id.ll_empty, mMealFragment, FRAGMENT_TAG_MEAL);
		} else {
			if (mMealFragment.isDetached()) {
				mFragTransaction.attach(mMealFragment);
			}
		}
		mFragTransaction.show(mMealFragment);
		mFragTransaction.commitAllowingStateLoss();
	}

	private void hideAll() {
		if (mMealFragment != null) {
			mFragTransaction.remove(mMealFragment);
		}
		if (mSetMealFragment != null) {
			mFragTransaction.remove(mSetMealFragment);
		}
	}
}
