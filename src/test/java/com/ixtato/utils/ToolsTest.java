/*
 * Checks Tools' mobile-number test, its 3-4-4 phone formatting and the leading-number reading of
 * seekbar labels.
 */
package com.ixtato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The input rules that the screens check a form with. */
public class ToolsTest {

	@Test
	public void mobileNumberIsElevenDigitsStartingWithOne() {
		assertTrue(Tools.isMobileNO("13800138000"));
		assertFalse(Tools.isMobileNO("1380013800"));
		assertFalse(Tools.isMobileNO("23800138000"));
		// A spaced number fails this check even though getYjzPhone produces and accepts that form.
		assertFalse(Tools.isMobileNO("138 0013 8000"));
		assertFalse(Tools.isMobileNO(null));
	}

	@Test
	public void phoneIsShownInGroupsOfThreeFourFour() {
		assertEquals("138 0013 8000", Tools.getYjzPhone("13800138000"));
		// Input that is already grouped comes back unchanged, not spaced twice.
		assertEquals("138 0013 8000", Tools.getYjzPhone("138 0013 8000"));
		// A number that is not eleven digits long is returned as given.
		assertEquals("12345", Tools.getYjzPhone("12345"));
	}

	@Test
	public void seekbarLabelsGiveTheirLeadingNumber() {
		// A label with no leading digits gives "0".
		assertEquals(Arrays.asList("5", "80", "0"),
				Tools.getSeekbarNum(new ArrayList<String>(Arrays.asList("5千", "80平米以下", "不限"))));
	}
}
