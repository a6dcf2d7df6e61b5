/*
 * Fills the feedback form and submits it. The first test adds two photos, one through each option
 * of the photo dialog, and a phone number, then checks the success screen and the image count the
 * server recorded for the newest feedback. The second submits text that is too short, then a
 * ten-digit phone, reading the form's inline error view each time while the form stays in front.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtato.R;
import com.ixtato.dev.Device;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Feedback: text (10–100 characters), a contact phone and photos go to the server; the success page follows. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackWithPhoneAndTwoPhotosReachesTheSuccessPage() {
		Device device = new Device();
		FeedbackAc.goToPage(RuntimeEnvironment.getApplication());
		// The cast relies on device.run returning the front activity, which is the form goToPage
		// opened.
		FeedbackAc form = (FeedbackAc) device.run(0);
		((EditText) form.findViewById(R.id.et_feedback_content)).setText("预约保洁时希望能选择具体的阿姨");
		// one picture from the gallery, one from the camera, each into the next free slot
		form.findViewById(R.id.iv_feekback_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dg_photo_select).performClick();
		// Slot 2 becoming visible is taken as the sign that the gallery picture arrived in slot 1.
		device.runUntil(() -> form.findViewById(R.id.iv_feekback_2).getVisibility() == View.VISIBLE, 5000);
		form.findViewById(R.id.iv_feekback_2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dg_photo_tack).performClick();
		device.runUntil(() -> form.findViewById(R.id.iv_feekback_3).getVisibility() == View.VISIBLE, 5000);
		form.findViewById(R.id.feedback_call).performClick();
		((EditText) form.findViewById(R.id.feedback_et)).setText("13955500003");
		form.findViewById(R.id.tv_feekback_commit).performClick();
		device.runUntil(() -> device.front() instanceof FeedbackSuccessAc, 10000);
		assertTrue(device.front() instanceof FeedbackSuccessAc);
		List<JsonObject> sent = BackendServer.state().feedback;
		// The newest entry of the server's feedback list must record two images, matching the two
		// slots filled above.
		assertEquals(2, sent.get(sent.size() - 1).get("images").getAsInt());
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
		// No screen change is expected, so a fixed second is run before the error view is read.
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
