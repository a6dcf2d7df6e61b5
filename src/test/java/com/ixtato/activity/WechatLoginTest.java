/*
 * Walks a WeChat sign-in from a logged-out home screen to a linked account. The first WeChat login
 * opens BindPhoneAc, where a wrong SMS code is refused and the right one binds the phone. A dialog
 * then ends the wait on the merge, and a phone login during the merge passes through
 * BindAnimActivity. After that, a second WeChat login finishes the login dialog straight away. The
 * WeChat identity and the merge delay are passed as system properties, which the finally block
 * clears so later tests start without them. SMS codes are read back from the console through
 * Console.smsCode.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.dev.Console;
import com.ixtato.dev.Device;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat login: a new WeChat account binds a phone first (a wrong code may be retried); a sign-in during the merge
 * that follows waits for it; then WeChat logs straight into that account.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

	@Test
	public void wechatAccountBoundToAPhoneLogsIn() {
		Device device = new Device();
		Context ctx = RuntimeEnvironment.getApplication();
		System.setProperty("wechat.unionid", "xiaozhang-wechat-unionid"); // the stand-in's test identity
		System.setProperty("wechat.name", "微信小张");
		try {
			MyApplication.logined = false;
			MyApplication.isLocationRight = true;
			MyApplication.city_name = "上海";
			System.setProperty("backend.mergeMillis", "6000"); // the backend's merge after a bind
			MainAc.goToPage(ctx);
			device.runUntil(() -> device.front() instanceof MainAc, 10000);
			LoginDialogAc.goToPage(ctx);
			// run(0) only handles pending starts and returns the login dialog just opened as the
			// front screen.
			device.run(0).findViewById(R.id.wechat_img).performClick();
			BindPhoneAc bind = (BindPhoneAc) device.runUntil(() -> device.front() instanceof BindPhoneAc, 10000);
			((EditText) bind.findViewById(R.id.et_login_phone)).setText("13955500004");
			bind.findViewById(R.id.tv_login_code).performClick();
			device.runUntil(() -> Console.smsCode("13955500004") != null, 10000);
			String code = Console.smsCode("13955500004");
			// Moves only the main looper's clock, so the resend countdown ends without real
			// waiting; the assertion checks that the code button is enabled again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // a new code may be asked for after 60 s
			assertTrue(bind.findViewById(R.id.tv_login_code).isEnabled());
			((EditText) bind.findViewById(R.id.et_login_code)).setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
			bind.findViewById(R.id.tv_login_login).performClick();
			// The wrong code must leave the person on the bind screen with an error toast, so the
			// retry below reuses the same screen.
			device.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
			assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
			((EditText) bind.findViewById(R.id.et_login_code)).setText(code); // the person tries again
			bind.findViewById(R.id.tv_login_login).performClick();
			// bound; while the merge runs the person gives up waiting, then signs in with the phone and waits again
			device.runUntil(() -> bind.findViewById(R.id.mask_load_layout).getVisibility() == View.VISIBLE, 10000);
			// Advances the looper clock 15 s at once so the app's delayed messages come due;
			// run(500) then gives the dialog time to show.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
			device.run(500);
			// The wait that follows expects MainAc in front within 5 s of dismissing this dialog.
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_blue_singel).performClick(); // 合并时间有点长呢
			device.runUntil(() -> device.front() instanceof MainAc, 5000);
			LoginDialogAc.goToPage(ctx);
			LoginDialogAc phoneLogin = (LoginDialogAc) device.run(0);
			((EditText) phoneLogin.findViewById(R.id.et_login_phone)).setText("13955500004");
			phoneLogin.findViewById(R.id.tv_login_code).performClick();
			// Waits for a code that differs from the bind code, not just any code, because smsCode
			// returns the last one printed for this number.
			device.runUntil(() -> !code.equals(Console.smsCode("13955500004")), 10000);
			((EditText) phoneLogin.findViewById(R.id.et_login_code)).setText(Console.smsCode("13955500004"));
			phoneLogin.findViewById(R.id.tv_login_login).performClick();
			// A phone login during the merge goes through BindAnimActivity, which must give way to
			// MainAc within 15 s with the merge-success toast.
			device.runUntil(() -> device.front() instanceof BindAnimActivity, 10000);
			assertTrue(device.front() instanceof BindAnimActivity);
			device.runUntil(() -> device.front() instanceof MainAc, 15000);
			assertEquals("账户合并成功", ShadowToast.getTextOfLatestToast());

			LoginDialogAc.goToPage(ctx);
			LoginDialogAc login = (LoginDialogAc) device.run(0);
			login.findViewById(R.id.wechat_img).performClick();
			// This time WeChat needs no binding: the login dialog simply finishes, with logined
			// set.
			device.runUntil(() -> login.isFinishing(), 10000);
			assertTrue(login.isFinishing());
			assertTrue(MyApplication.logined);
			// Started directly rather than through a menu; the phone field fills in from a
			// request, hence the wait.
			UserInfoAc info = device.start(new Intent(ctx, UserInfoAc.class));
			TextView phone = info.findViewById(R.id.user_info_phone);
			device.runUntil(() -> "13955500004".contentEquals(phone.getText()), 10000);
			assertEquals("13955500004", phone.getText().toString());
			assertEquals("微信小张", ((TextView) info.findViewById(R.id.user_info_weixin_name)).getText().toString());
		} finally {
			// Cleared even when an assertion fails, so no later test inherits the WeChat identity
			// or the merge delay.
			System.clearProperty("wechat.unionid");
			System.clearProperty("wechat.name");
			System.clearProperty("backend.mergeMillis");
		}
	}
}
