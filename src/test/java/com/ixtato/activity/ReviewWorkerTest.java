/*
 * Tests for reviewing the hired worker of a finished request. finishedRequestInTheOrdersTab logs
 * in and submits a live-in request through SubmitOrderController, keeping its order_id. It marks a
 * worker as employed through ChangeOrderDemandStatus and then opens the orders tab. The first test
 * reviews through CommentAyiAc_ and expects a coupon message on CommSuccAc_, then the review with
 * four stars at the top of the CommunityAc feed. The second test posts a review directly, then
 * taps review and expects the comm_aready toast with MainAc still in front. call turns each
 * callback controller into a wait that returns the answer.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.GenerateOrderParams;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.AddReivewController;
import com.ixtato.data.thrid.ChangeOrderDemandStatus;
import com.ixtato.data.thrid.SubmitOrderController;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppUtil;
import com.ixtato.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reviewing the hired worker of a finished request order from the orders tab; the reward coupon; no second review. */
@RunWith(RobolectricTestRunner.class)
public class ReviewWorkerTest {
	/**
	 * Set by finishedRequestInTheOrdersTab from the server's answer and read by the second test's
	 * direct review. JUnit creates a new instance for each test, so no value carries over between
	 * tests.
	 */
	private int orderId;

	@Test
	public void reviewOfTheHiredWorkerEarnsTheCouponAndShowsInTheReviewsFeed() throws Exception {
		Device device = new Device();
		MainAc main = finishedRequestInTheOrdersTab(device, "13933300003");
		tapReviewOnTheOrder(device, main);
		Activity review = device.runUntil(() -> device.front() instanceof CommentAyiAc_, 5000);
		// The review screen fills in the worker's name after loading, so the test waits for it
		// before tapping.
		device.runUntil(() -> Device.shows(review.findViewById(R.id.tv_comm_ayi_name_), "李桂兰"), 10000);
		assertTrue(Device.shows(review.findViewById(R.id.tv_comm_ayi_name_), "李桂兰"));
		// The fourth star gives a rating of 4, which the feed shows later.
		review.findViewById(R.id.iv_comm_star_four_).performClick();
		review.findViewById(R.id.ll_comm_ontime_).performClick();
		((EditText) review.findViewById(R.id.et_comm_above_et_)).setText("做饭好吃，打扫干净");
		review.findViewById(R.id.btn_comm_submit_).performClick();
		Activity done = device.runUntil(() -> device.front() instanceof CommSuccAc_, 10000);
		assertTrue(done instanceof CommSuccAc_);
		assertEquals("感谢评价，送您5元优惠券", ((TextView) done.findViewById(R.id.tv_comm_succ_get)).getText().toString());

		done.findViewById(R.id.btn_comm_succ_).performClick();
		// main_comment_more is null until the home content is present again, so the wait checks
		// for it before the tap.
		device.runUntil(() -> device.front() == main && main.findViewById(R.id.main_comment_more) != null, 10000);
		main.findViewById(R.id.main_comment_more).performClick();
		Activity feed = device.runUntil(() -> device.front() instanceof CommunityAc
				&& Device.shows(device.front().findViewById(R.id.community_lv), "做饭好吃，打扫干净"), 10000);
		// The new review is expected as the feed's first row.
		View mine = ((ListView) feed.findViewById(R.id.community_lv)).getChildAt(0);
		assertTrue(Device.shows(mine, "做饭好吃，打扫干净"));
		// RatingBar returns a float, so the comparison allows a small tolerance.
		assertEquals(4, ((RatingBar) mine.findViewById(R.id.item_community_rating)).getRating(), 0.01);
	}

	@Test
	public void aSecondReviewOfTheSameOrderIsRefused() throws Exception {
		Device device = new Device();
		MainAc main = finishedRequestInTheOrdersTab(device, "13933300006");
		// A review of orderId is posted straight through AddReivewController, so the order already
		// has one when the button is tapped.
		call(device, l -> new AddReivewController(main, l).getData(502, orderId, 10, "", "很好"));
		tapReviewOnTheOrder(device, main);
		// The toast and MainAc still in front are awaited together, so the review screen must not
		// have opened.
		device.runUntil(() -> main.getString(R.string.comm_aready).equals(toast()) && device.front() == main, 10000);
		assertEquals(main.getString(R.string.comm_aready), toast());
		assertTrue(device.front() == main);
	}

	/** A live-in helper request with its worker hired, as OrderStayAc and DetailsOthersAc_ send them; the orders tab open. */
	private MainAc finishedRequestInTheOrdersTab(Device device, String mobile) throws Exception {
		AppUtil.saveCity(RuntimeEnvironment.getApplication(), 1, "上海", "121.4737", "31.2304");
		MyApplication.city_id = 1;
		MyApplication.city_name = "上海";
		MyApplication.isLocationRight = true;
		MyApplication.logined = false;
		MainAc.goToPage(RuntimeEnvironment.getApplication());
		MainAc main = (MainAc) device.run(500);
		Accounts.login(device, mobile);
		GenerateOrderParams p = new GenerateOrderParams();
		p.city_id = 1;
		p.worktype_name = Constants.WORKTYPE_NAME[0];
		p.psychological_price = 2;
		p.addr = "静安寺";
		p.house_number = "5号";
		p.name = "赵女士";
		p.telephone = mobile;
		// The answer is parsed as JSON and data.order_id is read. A failed call returns "failed",
		// which JSONObject cannot parse, so the test fails with an exception here.
		orderId = new JSONObject(call(device, l -> new SubmitOrderController(main, l).getData(p))).getJSONObject("data").getInt("order_id");
		// The order is marked as employ, which makes it a finished request with a hired worker
		// that can be reviewed.
		call(device, l -> new ChangeOrderDemandStatus(main, l).getData(orderId, "employ", 502, 11));
		main.findViewById(R.id.bottom_layout2).performClick();
		return main;
	}

	private static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_my_content)).getText().toString();
	}

	/** The "review" button on the order's row in the orders tab. */
	private static void tapReviewOnTheOrder(Device device, MainAc main) {
		device.runUntil(() -> main.findViewById(R.id.lv_fg_order_center) != null
				&& Device.shows(main.findViewById(R.id.lv_fg_order_center), "住家保姆"), 10000);
		ListView orders = main.findViewById(R.id.lv_fg_order_center);
		// The review button is taken from child 1 of the orders list, the row that holds this
		// order.
		orders.getChildAt(1).findViewById(R.id.btn_item_center).performClick();
	}

	/** Runs one of the app's request controllers and returns its answer. */
	private static String call(Device device, java.util.function.Consumer<OnDataGetListener> request) {
		// Stays null until a callback answers; a failure is stored as "failed" so that the wait
		// below still ends.
		String[] answer = new String[1];
		request.accept(new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity e) {
				answer[0] = e.getContentAsString();
			}

			@Override
			public void onGetDataFailed(ResponseEntity e) {
				answer[0] = "failed";
			}
		});
		device.runUntil(() -> answer[0] != null, 10000);
		return answer[0];
	}
}
