// Stand-in for the app's backend (not served): small Gson helpers used by the backend replacement
// (BackendServer and its handler classes) to read request values and build answers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Pattern;

final class Json {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");

	private Json() {
	}

	/** Object from key/value pairs; null values are left out (the app must never see null). */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonArray a(Iterable<?> items) {
		JsonArray a = new JsonArray();
		for (Object item : items) a.add(el(item));
		return a;
	}

	static JsonArray a(Object... items) {
		return a(java.util.Arrays.asList(items));
	}

	static JsonElement el(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof String) return new JsonPrimitive((String) v);
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Iterable) return a((Iterable<?>) v);
		if (v instanceof Map) {
			JsonObject o = new JsonObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), el(e.getValue()));
			return o;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static JsonElement parse(String text) {
		try {
			return JsonParser.parseString(text);
		} catch (RuntimeException e) {
			return JsonNull.INSTANCE;
		}
	}

	/** String value ("" when absent); numbers as text; URL-decoded when it holds %XX sequences. */
	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) return "";
		String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
		if (ENCODED.matcher(v).find()) {
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception ignored) {
				// keep the raw text
			}
		}
		return v.trim();
	}

	static int i(JsonObject o, String key, int def) {
		double d = d(o, key, Double.NaN);
		return Double.isNaN(d) ? def : (int) d;
	}

	static double d(JsonObject o, String key, double def) {
		try {
			return Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Object value; a JSON text held in a string (form posts) is parsed. */
	static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonPrimitive()) e = parse(e.getAsString());
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static JsonArray arr(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonPrimitive()) e = parse(e.getAsString());
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** A price as the app shows it: "100", "99.5". */
	static String money(double v) {
		BigDecimal b = BigDecimal.valueOf(Math.round(v * 100) / 100.0).stripTrailingZeros();
		return b.scale() < 0 ? b.setScale(0).toPlainString() : b.toPlainString();
	}

	static byte[] bytes(JsonElement e) {
		return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
	}
}
