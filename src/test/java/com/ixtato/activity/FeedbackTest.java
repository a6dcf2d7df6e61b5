package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtato.R;
import com.ixtato.dev.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback: text (10–100 characters) and a contact phone go to the server; the success page follows. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackWithPhoneReachesTheSuccessPage() {
		Device device = new Device();
		FeedbackAc.goToPage(RuntimeEnvironment.getApplication());
		FeedbackAc form = (FeedbackAc) device.run(0);
		((EditText) form.findViewById(R.id.et_feedback_content)).setText("预约保洁时希望能选择具体的阿姨");
		form.findViewById(R.id.feedback_call).performClick();
		((EditText) form.findViewById(R.id.feedback_et)).setText("13955500003");
		form.findViewById(R.id.tv_feekback_commit).performClick();
		device.runUntil(() -> device.front() instanceof FeedbackSuccessAc, 10000);
		assertTrue(device.front() instanceof FeedbackSuccessAc);
	}

	@Test
	public void tooShortTextOrBadPhoneIsRefusedWithItsMessage() {
		Device device = new Device();
		FeedbackAc.goToPage(RuntimeEnvironment.getApplication());
		FeedbackAc form = (FeedbackAc) device.run(0);
		TextView error = form.findViewById(R.id.toast_error);
		EditText content = form.findViewById(R.id.et_feedback_content);
		content.setText("太慢了");
		form.findViewById(R.id.tv_feekback_commit).performClick();
		device.run(1000);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("内容不少于10个字哦~", error.getText().toString());
		assertTrue(device.front() == form);

		content.setText("预约保洁时希望能选择具体的阿姨");
		form.findViewById(R.id.feedback_call).performClick();
		((EditText) form.findViewById(R.id.feedback_et)).setText("1395550000");
		form.findViewById(R.id.tv_feekback_commit).performClick();
		device.run(1000);
		assertEquals("手机号填写有误!", error.getText().toString());
		assertTrue(device.front() == form);
	}
}
