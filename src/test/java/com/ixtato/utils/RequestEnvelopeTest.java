/*
 * Unit tests for the JSON helpers. JsonConvertUtils.convertMapsToJson wraps a map as the data
 * member next to a meta member, and JsonUtil.parseJsonFinal and getJSONObject convert between JSON
 * text and nested HashMaps and Lists. The assertions pin which values survive each conversion and
 * in what form.
 */
package com.ixtato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** The request envelope every host-A call sends, and JsonUtil's reading of an answer. */
public class RequestEnvelopeTest {

	@Test
	public void envelopeWrapsDataAndMetaWithCallSourceAndVersion() throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("city_id", 1);
		data.put("mobile", "13800138000");
		JSONObject withVersion = new JSONObject(JsonConvertUtils.convertMapsToJson(data, "5.2.0"));
		assertEquals(1, withVersion.getJSONObject("data").getInt("city_id"));
		assertEquals("13800138000", withVersion.getJSONObject("data").getString("mobile"));
		// meta carries api_call_source 3 in both overloads, with or without a version.
		assertEquals(3, withVersion.getJSONObject("meta").getInt("api_call_source"));
		assertEquals("5.2.0", withVersion.getJSONObject("meta").getString(HttpsUtils3.VERSION));

		JSONObject plain = new JSONObject(JsonConvertUtils.convertMapsToJson(data));
		assertEquals(3, plain.getJSONObject("meta").getInt("api_call_source"));
		// The one-argument overload leaves the version key out of meta entirely rather than
		// sending it empty.
		assertFalse(plain.getJSONObject("meta").has(HttpsUtils3.VERSION));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void parseJsonFinalTurnsNumbersIntoStringsAndDropsWhatItCannotHold() {
		// The input mixes every JSON type on purpose. Numbers must come back as strings, and
		// booleans and nulls must be dropped. 12345678901 is above Integer.MAX_VALUE (2147483647),
		// and the test expects it dropped as well rather than turned into a string.
		HashMap<String, Object> m = JsonUtil.parseJsonFinal("{\"status\":0,\"price\":12.5,\"ok\":true,\"none\":null,"
				+ "\"big\":12345678901,\"data\":{\"id\":7,\"list\":[{\"a\":1},{\"a\":2}],\"tags\":[1,\"x\"],\"grid\":[[1,2],[3]]}}");
		assertEquals("0", m.get("status"));
		assertEquals("12.5", m.get("price"));
		assertFalse(m.containsKey("ok"));
		assertFalse(m.containsKey("none"));
		assertFalse(m.containsKey("big"));
		HashMap<String, Object> data = (HashMap<String, Object>) m.get("data");
		assertEquals("7", data.get("id"));
		List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) data.get("list");
		assertEquals("2", list.get(1).get("a"));
		// A mixed array [1,"x"] turns into a list of strings, the number included.
		assertEquals(Arrays.asList("1", "x"), data.get("tags"));
		// Arrays nested in arrays become lists of lists, with numbers again as strings.
		assertEquals(Arrays.asList(Arrays.asList("1", "2"), Arrays.asList("3")), data.get("grid"));
		// Input that is not JSON yields an empty map, not null or an exception.
		assertTrue(JsonUtil.parseJsonFinal("not json").isEmpty());
	}

	@Test
	public void getJSONObjectConvertsNestedMapsAndLists() throws Exception {
		HashMap<String, Object> inner = new HashMap<String, Object>();
		// The list sits inside a map inside a map, so getJSONObject has to recurse through both
		// kinds of container.
		inner.put("week", new ArrayList<Object>(Arrays.asList("1", "3")));
		HashMap<String, Object> form = new HashMap<String, Object>();
		form.put("form_content", inner);
		JSONObject o = JsonUtil.getJSONObject(form);
		assertEquals("3", o.getJSONObject("form_content").getJSONArray("week").getString(1));
	}
}
