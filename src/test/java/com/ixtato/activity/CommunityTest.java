package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixtato.R;
import com.ixtato.bean.Community;
import com.ixtato.dev.Device;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The customer reviews feed lists the server's good reviews, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	@Test
	public void feedListsTheServersReviews() {
		Device device = new Device();
		CommunityAc feed = device.start(new Intent(RuntimeEnvironment.getApplication(), CommunityAc.class));
		ListView list = feed.findViewById(R.id.community_lv);
		device.runUntil(() -> lists(list, "孙先生"), 10000);
		assertTrue(lists(list, "王女士"));
		assertTrue(lists(list, "阿姨很细心，厨房打扫得特别干净。"));
		assertTrue(lists(list, "孙先生"));
		assertTrue(lists(list, "照顾老人很耐心，家人很放心。"));

		// a page holds 10 reviews (the seed has 12); at its end the person pulls up for the rest, each once
		assertEquals(10, list.getAdapter().getCount());
		list.setSelection(9);
		device.run(100);
		View pull = feed.findViewById(R.id.refresh_view);
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 700 }, { MotionEvent.ACTION_MOVE, 650 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		device.runUntil(() -> list.getAdapter().getCount() > 10, 10000);
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Community row = (Community) list.getAdapter().getItem(i);
			assertTrue("listed twice: " + row.content, seen.add(row.name + row.content));
		}
		assertTrue(lists(list, "韩先生"));
	}

	/** Whether a row of the list shows the text. */
	private static boolean lists(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (Device.shows(list.getAdapter().getView(i, null, list), text)) {
				return true;
			}
		}
		return false;
	}
}
