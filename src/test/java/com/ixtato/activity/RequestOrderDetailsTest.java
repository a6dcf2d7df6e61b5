/*
 * Tests for the details of a request order, DetailsOthersAc_, opened from the orders tab.
 * openFromOrdersTab sets the city statics, logs in and submits an hourly worker request straight
 * through SubmitOrderController. It then opens the orders tab and taps the request once it shows
 * "待匹配". One test reserves a worker, then hires them, and follows the status through "阿姨已应征" to
 * "已完成". The other test cancels from the title menu and expects "已关闭". Each of these actions is
 * confirmed in a dialog by confirm.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.GenerateOrderParams;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.SubmitOrderController;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppUtil;
import com.ixtato.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A request order's details, opened from the orders tab: reserve and hire a worker; cancel the request. */
@RunWith(RobolectricTestRunner.class)
public class RequestOrderDetailsTest {

	@Test
	public void reservingThenHiringAWorkerReloadsTheDetailsWithTheNewStatus() {
		Device device = new Device();
		DetailsOthersAc_ details = openFromOrdersTab(device, "13933300002");
		ListView workers = details.findViewById(R.id.lv_details_other_ayi_);
		assertTrue(Device.shows(workers, "张丽"));

		// The first worker row's book button opens a confirmation dialog, and nothing is sent
		// until confirm taps it.
		workers.getChildAt(0).findViewById(R.id.btn_item_ayi_book_).performClick();
		confirm(device);
		device.runUntil(() -> status(details).equals("阿姨已应征"), 10000);
		assertEquals("阿姨已应征", status(details));
		// The row is looked up again from the list after the status change, not kept from before,
		// since the details reload.
		View row = ((ListView) details.findViewById(R.id.lv_details_other_ayi_)).getChildAt(0);
		// Once the worker has been reserved, the row shows the employ section that holds the hire
		// button.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_order_other_employ_two).getVisibility());

		row.findViewById(R.id.btn_item_ayi_employ_).performClick();
		confirm(device);
		device.runUntil(() -> status(details).equals("已完成"), 10000);
		assertEquals("已完成", status(details));
		// After the hire, the hired worker's info panel names her, and the bottom button offers a
		// review.
		assertTrue(Device.shows(details.findViewById(R.id.rl_details_other_ayi_info), "张丽"));
		assertTrue(Device.shows(details.findViewById(R.id.btn_details_other_), details.getString(R.string.details_other_go_apprise)));
	}

	@Test
	public void cancellingFromTheTitleMenuClosesTheRequest() {
		Device device = new Device();
		DetailsOthersAc_ details = openFromOrdersTab(device, "13933300005");
		// The right title button opens the activity's popupWindow, and the cancel entry is found
		// in its content view.
		details.findViewById(R.id.ll_ba_right).performClick();
		details.popupWindow.getContentView().findViewById(R.id.tv_dia_details_other_cancel).performClick();
		confirm(device);
		device.runUntil(() -> status(details).equals("已关闭"), 10000);
		assertEquals("已关闭", status(details));
		assertEquals(View.VISIBLE, details.findViewById(R.id.tv_details_other_close_).getVisibility());
		// A closed request shows the close notice and hides the worker list.
		assertEquals(View.GONE, details.findViewById(R.id.ll_details_list_ayi_).getVisibility());
	}

	private static DetailsOthersAc_ openFromOrdersTab(Device device, String mobile) {
		AppUtil.saveCity(RuntimeEnvironment.getApplication(), 1, "上海", "121.4737", "31.2304");
		MyApplication.city_id = 1;
		MyApplication.city_name = "上海";
		MyApplication.isLocationRight = true;
		MyApplication.logined = false;
		MainAc.goToPage(RuntimeEnvironment.getApplication());
		MainAc main = (MainAc) device.run(500);
		Accounts.login(device, mobile);
		submitHourlyWorkerRequest(device, main, mobile);
		// bottom_layout2 switches MainAc to the orders tab, whose list is built only then; that is
		// why the wait checks it for null first.
		main.findViewById(R.id.bottom_layout2).performClick();
		device.runUntil(() -> main.findViewById(R.id.lv_fg_order_center) != null
				&& Device.shows(main.findViewById(R.id.lv_fg_order_center), "待匹配"), 10000);
		ListView orders = main.findViewById(R.id.lv_fg_order_center);
		// Child 1 is passed with position 1 and id 1, so the list's item click listener runs as it
		// would on a real tap.
		orders.performItemClick(orders.getChildAt(1), 1, 1);
		// The status text stays empty until the details have loaded, so the helper returns only a
		// filled-in screen.
		device.runUntil(() -> device.front() instanceof DetailsOthersAc_ && !status((DetailsOthersAc_) device.front()).isEmpty(), 10000);
		return (DetailsOthersAc_) device.front();
	}

	/** The request as OrderLongAc sends it, through the app's own request code. */
	private static void submitHourlyWorkerRequest(Device device, MainAc main, String mobile) {
		GenerateOrderParams p = new GenerateOrderParams();
		p.city_id = 1;
		// Index 2 of WORKTYPE_NAME is the work type used here; the orders tab shows this request
		// as "待匹配".
		p.worktype_name = Constants.WORKTYPE_NAME[2];
		p.service_content = "1";
		p.psychological_price = 2;
		p.addr = "人民广场";
		p.house_number = "2号";
		p.name = "李女士";
		p.telephone = mobile;
		// A one-element array lets the anonymous listener set a flag that the lambda below can
		// read. Success and failure both end the wait; whether the order exists is shown later by
		// the orders tab.
		boolean[] answered = new boolean[1];
		new SubmitOrderController(main, new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity e) {
				answered[0] = true;
			}

			@Override
			public void onGetDataFailed(ResponseEntity e) {
				answered[0] = true;
			}
		}).getData(p);
		device.runUntil(() -> answered[0], 10000);
	}

	/** Taps the confirm button of the dialog that the screen puts up. */
	private static void confirm(Device device) {
		// The wait needs a dialog that is showing and has the blue confirm button, so an older or
		// unrelated dialog is not tapped.
		device.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_blue_confirm) != null, 5000);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_blue_confirm).performClick();
	}

	/**
	 * Reads the status text, which is empty until the details have loaded.
	 */
	private static String status(DetailsOthersAc_ details) {
		return ((TextView) details.findViewById(R.id.tv_details_other_status_)).getText().toString();
	}
}
