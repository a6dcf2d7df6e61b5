// Stand-in for the app's backend (not served): the in-memory state of the backend replacement
// (sessions, users, addresses, coupons, owned packages, orders) and the seed catalogue read from
// seed.json. BackendServer keeps one instance a JVM and runs every handler under its lock.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {
	public final JsonObject seed;
	public final Map<String, Session> sessions = new LinkedHashMap<>();
	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<Integer, Address> addresses = new LinkedHashMap<>();
	public final List<Coupon> coupons = new ArrayList<>();
	public final Map<Integer, Pkg> packages = new LinkedHashMap<>();
	public final Map<Integer, Order> orders = new LinkedHashMap<>();
	public final Map<String, Sms> sms = new LinkedHashMap<>();
	public final Map<String, Integer> usedExchangeCodes = new LinkedHashMap<>();
	public final List<JsonObject> reviews = new ArrayList<>();
	public final List<JsonObject> feedback = new ArrayList<>();
	public int shareCouponsGiven;
	private int userSeq = 1000, addrSeq = 0, orderSeq = 10000, pkgSeq = 70000, mxSeq = 0, couponSeq = 0, useSeq = 0;
	private final SecureRandom random = new SecureRandom();

	public static final class Session {
		public String token, captcha = "";
		public int userId;
	}

	public static final class User {
		public int id;
		public String mobile = "", nickname = "", photo = "", weixinName = "", unionid = "";
		public double balance;
		public boolean popupPending = true, shareCouponTaken;
		public int lastAddrId;
		public long mergedAt;
		public final List<JsonObject> history = new ArrayList<>();
	}

	public static final class Address {
		public int id, userId, cityId;
		public String name = "", mobile = "", addr = "", houseNo = "", x = "", y = "";
		public int used;
	}

	public static final class Coupon {
		public String no;
		public int userId, status = 1, orderId;
		public JsonObject tpl;
		public long start, limit;
	}

	public static final class Pkg {
		public int id, userId, packageId, selltype, status = 2, cityId;
		public String no = "", code = "";
		public boolean deleted;
		public long validFrom, validTo, purchased;
		public double price;
		public JsonObject tpl;
		public final List<Mx> mx = new ArrayList<>();
		public final List<JsonObject> log = new ArrayList<>();
	}

	public static final class Mx {
		public int id, worktypeId, hour, num, used;
		public String worktypeName = "";
	}

	/** Both kinds: one-off cleaning (8/9), package purchase (11) and job requests (1,2,3,4,6). */
	public static final class Order {
		public int id, userId, cityId, worktypeId, status, skuId, hours, packageOrderId, assistantId;
		public String no = "", begin = "", addr = "", houseNo = "", linkman = "", mobile = "", x = "", y = "", remark = "", couponNo = "", merchant = "";
		public double price, couponAmount, balancePaid, payPrice;
		public long created;
		public boolean request, reviewed;
		public JsonObject form = new JsonObject();
		public final Map<Integer, Integer> workers = new LinkedHashMap<>();
	}

	public static final class Sms {
		public String code;
		public long sent;
		public final List<Long> sends = new ArrayList<>();
	}

	State(JsonObject seed) {
		this.seed = seed;
	}

	static State load() {
		try (InputStream in = State.class.getResourceAsStream("/backend/seed.json")) {
			if (in != null) return new State(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
			return new State(Json.parse(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (Exception e) {
			throw new IllegalStateException("backend seed.json not found", e);
		}
	}

	// ---- ids, time -----------------------------------------------------------------------------

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	String token() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 26; i++) sb.append("0123456789abcdefghijklmnopqrstuv".charAt(random.nextInt(32)));
		return sb.toString();
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
		return sb.toString();
	}

	String randomText(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
		return sb.toString();
	}

	static String date(long epochSeconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(epochSeconds * 1000));
	}

	int nextOrderId() {
		return ++orderSeq;
	}

	int nextUse() {
		return ++useSeq;
	}

	static String orderNo(String prefix, int id) {
		return prefix + date(now(), "yyyyMMdd") + id;
	}

	Session session(String token) {
		return token == null ? null : sessions.get(token);
	}

	Session newSession(int userId) {
		Session s = new Session();
		s.token = token();
		s.userId = userId;
		sessions.put(s.token, s);
		return s;
	}

	User userByMobile(String mobile) {
		for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	User newUser(String mobile) {
		User u = new User();
		u.id = ++userSeq;
		u.mobile = mobile;
		u.nickname = mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : "用户" + u.id;
		u.photo = seed.get("default_photo").getAsString();
		u.balance = Json.d(seed.getAsJsonObject("balances"), mobile, 0);
		users.put(u.id, u);
		return u;
	}

	// ---- catalogue -----------------------------------------------------------------------------

	JsonArray cities() {
		return seed.getAsJsonArray("cities");
	}

	JsonObject city(int id) {
		for (JsonElement e : cities()) if (e.getAsJsonObject().get("city_id").getAsInt() == id) return e.getAsJsonObject();
		return null;
	}

	JsonObject cityByName(String name) {
		String n = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
		for (JsonElement e : cities()) if (Json.s(e.getAsJsonObject(), "city_name").equals(n)) return e.getAsJsonObject();
		return null;
	}

	String cityName(int id) {
		JsonObject c = city(id);
		return c == null ? "" : Json.s(c, "city_name");
	}

	String worktypeName(int worktype) {
		return Json.s(seed.getAsJsonObject("worktypes"), String.valueOf(worktype));
	}

	List<JsonObject> skus(int cityId, int worktype) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("skus")) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("city_id").getAsInt() == cityId && g.get("worktype_id").getAsInt() == worktype) {
				for (JsonElement s : g.getAsJsonArray("items")) list.add(s.getAsJsonObject());
			}
		}
		return list;
	}

	JsonObject sku(int cityId, int worktype, int hours) {
		for (JsonObject s : skus(cityId, worktype)) if (s.get("unit_val").getAsInt() == hours) return s;
		return null;
	}

	JsonObject skuById(int skuId) {
		for (JsonElement e : seed.getAsJsonArray("skus")) {
			for (JsonElement s : e.getAsJsonObject().getAsJsonArray("items")) {
				if (s.getAsJsonObject().get("sku_id").getAsInt() == skuId) return s.getAsJsonObject();
			}
		}
		return null;
	}

	/** Bookable start times from today on: every step between first and last, lead hours ahead of now. */
	JsonArray serviceTime(int unitHours) {
		JsonObject cfg = seed.getAsJsonObject("slots");
		LocalTime first = LocalTime.parse(Json.s(cfg, "first")), last = LocalTime.parse(Json.s(cfg, "last"));
		LocalDateTime earliest = LocalDateTime.now().plusHours(cfg.get("lead_hours").getAsInt());
		JsonObject hours = seed.getAsJsonObject("service_time");
		LocalTime close = LocalTime.of(hours.get("end_hour").getAsInt(), hours.get("end_minute").getAsInt());
		String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
		JsonArray days = new JsonArray();
		LocalDate today = LocalDate.now();
		for (int d = 0; d < cfg.get("days").getAsInt(); d++) {
			LocalDate day = today.plusDays(d);
			List<String> times = new ArrayList<>();
			for (int m = first.toSecondOfDay() / 60; m <= last.toSecondOfDay() / 60; m += cfg.get("step_minutes").getAsInt()) {
				LocalTime t = LocalTime.of(m / 60, m % 60);
				if (day.atTime(t).isBefore(earliest) || m + unitHours * 60 > close.toSecondOfDay() / 60) continue;
				times.add(t.format(DateTimeFormatter.ofPattern("HH:mm")));
			}
			if (times.isEmpty()) continue;
			String label = d == 0 ? "今天" : d == 1 ? "明天" : week[day.getDayOfWeek().getValue() - 1];
			days.add(Json.o("date", day.toString(), "week", label, "times", times));
		}
		return days;
	}

	/** The service-area rule (see seed.json "_service_area"). */
	boolean inService(int cityId, String addr, String x, String y) {
		JsonObject c = city(cityId);
		if (c == null) return false;
		if (!addr.isEmpty()) {
			if (addr.contains(Json.s(c, "city_name"))) return true;
			for (JsonElement d : c.getAsJsonArray("districts")) if (addr.contains(d.getAsString())) return true;
			for (JsonElement p : c.getAsJsonArray("places")) {
				String name = Json.s(p.getAsJsonObject(), "name");
				if (addr.contains(name) || name.contains(addr)) return true;
			}
		}
		try {
			double lng = Double.parseDouble(x), lat = Double.parseDouble(y);
			return km(lng, lat, c.get("x").getAsDouble(), c.get("y").getAsDouble()) <= c.get("radius_km").getAsDouble();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static double km(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	// ---- addresses -----------------------------------------------------------------------------

	List<Address> addresses(int userId, int cityId) {
		List<Address> list = new ArrayList<>();
		for (Address a : addresses.values()) if (a.userId == userId && (cityId <= 0 || a.cityId == cityId)) list.add(a);
		list.sort((p, q) -> q.used - p.used);
		return list;
	}

	/** Marks an address as the latest used one: it leads the lists and enters the history. */
	void use(User u, Address a) {
		a.used = nextUse();
		u.lastAddrId = a.id;
		u.history.removeIf(h -> Json.s(h, "addr").equals(a.addr) && h.get("city_id").getAsInt() == a.cityId);
		u.history.add(0, Json.o("addr", a.addr, "x", a.x, "y", a.y, "city_id", a.cityId));
		while (u.history.size() > 10) u.history.remove(u.history.size() - 1);
	}

	Address saveAddress(User u, Address a, int cityId, String name, String mobile, String addr, String houseNo, String x, String y) {
		if (a == null) {
			a = new Address();
			a.id = ++addrSeq;
			a.userId = u.id;
			addresses.put(a.id, a);
		}
		a.cityId = cityId;
		a.name = name;
		a.mobile = mobile;
		a.addr = addr;
		a.houseNo = houseNo;
		a.x = x;
		a.y = y;
		use(u, a);
		return a;
	}

	Address lastAddress(User u, int cityId) {
		List<Address> list = addresses(u.id, cityId);
		return list.isEmpty() ? null : list.get(0);
	}

	// ---- coupons -------------------------------------------------------------------------------

	JsonObject couponTpl(String code) {
		for (JsonElement e : seed.getAsJsonArray("coupons")) {
			if (Json.s(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) return e.getAsJsonObject();
		}
		return null;
	}

	long tplEnd(JsonObject tpl, long from) {
		if (tpl.has("valid_until")) return LocalDate.parse(Json.s(tpl, "valid_until")).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		return from + tpl.get("valid_days").getAsLong() * 86400;
	}

	Coupon grant(User u, JsonObject tpl, String no) {
		Coupon c = new Coupon();
		c.no = no != null ? no : String.format("C%06d", ++couponSeq);
		c.userId = u.id;
		c.tpl = tpl;
		c.start = now();
		c.limit = tplEnd(tpl, c.start);
		coupons.add(c);
		return c;
	}

	Coupon coupon(User u, String no) {
		for (Coupon c : coupons) if (c.userId == u.id && c.no.equalsIgnoreCase(no)) return c;
		return null;
	}

	static boolean expired(Coupon c) {
		return c.limit < now();
	}

	/** Whether an unused coupon fits an order: city, worktype, hours and amount. */
	static boolean fits(Coupon c, int cityId, int worktype, int hours, double amount) {
		if (c.status != 1 || expired(c)) return false;
		JsonObject t = c.tpl;
		int city = Json.i(t, "city_id", 0), wt = Json.i(t, "worktype_id", 0);
		return (city == 0 || city == cityId) && (wt == 0 || wt == worktype)
				&& hours >= Json.i(t, "min_hours", 0) && amount >= Json.d(t, "min_amount", 0);
	}

	List<Coupon> userCoupons(User u) {
		List<Coupon> list = new ArrayList<>();
		for (Coupon c : coupons) if (c.userId == u.id) list.add(c);
		list.sort((p, q) -> Long.compare(q.start, p.start));
		return list;
	}

	JsonObject couponJson(Coupon c, boolean valid) {
		JsonObject t = c.tpl;
		return Json.o("coupon_no", c.no, "amount", Json.money(Json.d(t, "amount", 0)), "name", Json.s(t, "name"),
				"title", Json.s(t, "title"), "note", Json.s(t, "note"), "coupon_start", (int) c.start, "coupon_limit", (int) c.limit,
				"coupon_end_date", date(c.limit, "yyyy-MM-dd"), "coupon_type", Json.i(t, "coupon_type", 1),
				"worktype_id", Json.i(t, "worktype_id", 0), "valid", valid ? "1" : "0",
				"status", c.status == 2 ? 2 : expired(c) ? 3 : 1);
	}

	/** The share activity's coupons still to be had: its stock less those given. */
	int shareCouponsLeft() {
		return seed.getAsJsonObject("index").getAsJsonObject("activity").get("stock").getAsInt() - shareCouponsGiven;
	}

	// ---- packages ------------------------------------------------------------------------------

	JsonObject packageTpl(int packageId) {
		for (JsonElement e : seed.getAsJsonArray("packages")) {
			if (e.getAsJsonObject().get("package_id").getAsInt() == packageId) return e.getAsJsonObject();
		}
		return null;
	}

	Pkg grantPackage(User u, JsonObject tpl, int selltype, String code, double price) {
		Pkg p = new Pkg();
		p.id = ++pkgSeq;
		p.no = "TC" + date(now(), "yyyyMMdd") + p.id;
		p.userId = u.id;
		p.packageId = tpl.get("package_id").getAsInt();
		p.cityId = tpl.get("city_id").getAsInt();
		p.tpl = tpl;
		p.selltype = selltype;
		p.code = code;
		p.price = price;
		p.purchased = p.validFrom = now();
		p.validTo = p.validFrom + tpl.get("valid_days").getAsLong() * 86400;
		for (JsonElement e : tpl.getAsJsonArray("mx")) {
			JsonObject m = e.getAsJsonObject();
			Mx mx = new Mx();
			mx.id = ++mxSeq;
			mx.worktypeId = m.get("worktype_id").getAsInt();
			mx.worktypeName = Json.s(m, "worktype_name");
			mx.hour = m.get("hour").getAsInt();
			mx.num = m.get("num").getAsInt();
			p.mx.add(mx);
		}
		packages.put(p.id, p);
		return p;
	}

	/** Status as read now: 2 usable, 4 used up, 7 expired (time passes without a request). */
	static int status(Pkg p) {
		if (p.status == 2 && p.validTo < now()) return 7;
		return p.status;
	}

	List<Pkg> userPackages(User u) {
		List<Pkg> list = new ArrayList<>();
		for (Pkg p : packages.values()) if (p.userId == u.id && !p.deleted) list.add(p);
		list.sort((a, b) -> b.id - a.id);
		return list;
	}

	int activePackages(User u) {
		int n = 0;
		for (Pkg p : userPackages(u)) if (status(p) == 2 || status(p) == 3) n++;
		return n;
	}

	/** The package line an order of this kind may use, or null. */
	static Mx usableLine(Pkg p, int cityId, int worktype, int hours) {
		int st = status(p);
		if ((st != 2 && st != 3) || (cityId > 0 && p.cityId != cityId)) return null;
		for (Mx m : p.mx) if (m.worktypeId == worktype && m.hour == hours && m.used < m.num) return m;
		return null;
	}

	Pkg firstUsable(User u, int cityId, int worktype, int hours) {
		for (Pkg p : userPackages(u)) if (usableLine(p, cityId, worktype, hours) != null) return p;
		return null;
	}
}
