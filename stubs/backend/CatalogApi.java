// Stand-in for the app's backend (not served): home-page catalogue, cities, SKUs with time slots,
// good reviews, the job-request order forms, and the user's addresses with the service-area check.
// Handlers of the backend replacement, registered with BackendServer.route.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer.ApiException;
import backend.BackendServer.Req;

import static backend.BackendServer.ok;
import static backend.BackendServer.okFlag;
import static backend.BackendServer.route;

/**
 * Registers the handlers for the home page, city list, SKU detail, good reviews, job-request order
 * forms and the user's addresses. Each handler reads request fields through Req and answers from
 * the seed JSON and the in-memory State. Rejected input throws ApiException with code 1. Address
 * writes go through State.saveAddress only after the city and service-area checks pass.
 */
final class CatalogApi {
	/** Order-form endpoint → worktype id. */
	static final String[][] FORMS = {{"maternity_matron", "1"}, {"hourly_worker", "2"}, {"home_bonne", "3"},
			{"infant_nurse", "4"}, {"care_elderly", "6"}};

	private CatalogApi() {
	}

	static void register() {
		route("cgi/Sku/getIndexInfo", CatalogApi::indexInfo);
		route("Position/getGuihuaCitys", CatalogApi::cities);
		route("cgi/sku/worktype_detail", CatalogApi::worktypeDetail);
		route("cgi/Index/getGoodReview", r -> {
			List<JsonObject> all = goodReviews(r.st);
			int offset = Math.max(0, r.i("offset", 0)), count = r.i("count", 15);
			return ok(all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + count)));
		});
		route("cgi/img/getBanner", r -> ok(r.st.seed.getAsJsonObject("index").getAsJsonArray("banners").deepCopy()));
		for (String[] f : FORMS) route("cgi/ordering/" + f[0], r -> orderForm(r, f[0]));

		route("cgi/userAddress/getAddressList", CatalogApi::addressList);
		route("cgi/userAddress/addAddr", r -> saveAddress(r, null));
		route("userAddress/updateUserAddress", r -> {
			State.Address a = r.st.addresses.get(r.i("id", 0));
			if (a == null || a.userId != r.user().id) throw new ApiException(1, "地址不存在");
			return saveAddress(r, a);
		});
		route("cgi/userAddress/delUserAddress", r -> {
			State.Address a = r.st.addresses.get(r.i("id", 0));
			if (a == null || a.userId != r.user().id) throw new ApiException(1, "地址不存在");
			r.st.addresses.remove(a.id);
			return okFlag();
		});
		route("cgi/userAddress/isInService", r -> {
			if (!r.st.inService(r.i("city_id", 0), r.s("addr"), "", "")) throw new ApiException(1, "该地址暂未开通服务");
			return okFlag();
		});
		route("userAddress/getHistoryAddress", r -> {
			State.User u = r.user();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject h : u.history) {
				if (h.get("city_id").getAsInt() == r.i("city_id", 0)) list.add(Json.o("addr", h.get("addr"), "x", h.get("x"), "y", h.get("y")));
			}
			return okFlag("user_history_addr", list);
		});
		route("i_base/map/get_suggestion_addr", CatalogApi::suggestions);
		route("cgi/user/getUserAddr", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (State.Address a : r.st.addresses(r.user().id, r.i("city_id", 0))) list.add(prefill(a));
			return ok(Json.o("user_info", list));
		});
		route("cgi/position/checkAddr", r -> ok(Json.o("flag", r.st.inService(r.i("city_id", 0), r.s("addr"), "", "") ? 1 : 0)));
	}

	// ---- catalogue -----------------------------------------------------------------------------

	private static JsonObject indexInfo(Req r) {
		State st = r.st;
		JsonObject idx = st.seed.getAsJsonObject("index");
		JsonObject city = st.cityByName(r.s("city_name"));
		int cityId = city == null ? 0 : city.get("city_id").getAsInt();
		JsonArray cityList = new JsonArray();
		for (JsonElement e : st.cities()) cityList.add(cityRow(e.getAsJsonObject()));
		JsonArray services = new JsonArray();
		for (JsonElement e : idx.getAsJsonArray("services")) {
			JsonObject s = e.getAsJsonObject().deepCopy();
			int wt = s.get("worktype_id").getAsInt();
			s.addProperty("available", (wt != 8 && wt != 9) || !st.skus(cityId, wt).isEmpty());
			services.add(s);
		}
		JsonArray packages = new JsonArray();
		for (JsonElement e : st.seed.getAsJsonArray("packages")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("city_id").getAsInt() != cityId) continue;
			packages.add(Json.o("id", p.get("package_id").getAsString(), "name", Json.s(p, "title"), "image_url", Json.s(p, "image_url"),
					"url", "", "title", Json.s(p, "title"), "code", Json.s(p, "code")));
		}
		JsonArray hot = new JsonArray();
		for (JsonElement e : idx.getAsJsonArray("hot_sku")) {
			JsonObject h = e.getAsJsonObject();
			List<JsonObject> skus = st.skus(cityId, h.get("worktype_id").getAsInt());
			if (skus.isEmpty()) continue;
			JsonObject sku = skus.get(0);
			hot.add(Json.o("name", Json.s(h, "name"), "worktype_id", h.get("worktype_id").getAsString(), "sku_info",
					Json.o("online_price", Json.money(sku.get("org_price").getAsDouble()), "active_price",
							Json.money(sku.get("price").getAsDouble()), "hot_sku_img", Json.s(h, "img"))));
		}
		List<JsonObject> reviews = goodReviews(st);
		int shown = Math.min(reviews.size(), idx.get("reviews_shown").getAsInt());
		return ok(Json.o("city_list", cityList,
				"banner", Json.o("data", idx.getAsJsonArray("banners").deepCopy(), "middle_banner", idx.getAsJsonObject("middle_banner").deepCopy()),
				"homepage_service_v54", services, "announcement_list", idx.getAsJsonArray("announcements").deepCopy(),
				"recommend_list_v54", idx.getAsJsonArray("recommends").deepCopy(), "package_v54", packages, "hot_sku", hot,
				"reviews", reviews.subList(0, shown)));
	}

	private static JsonObject cityRow(JsonObject c) {
		return Json.o("city_id", c.get("city_id").getAsString(), "city_name", Json.s(c, "city_name"),
				"x", c.get("x").getAsString(), "y", c.get("y").getAsString());
	}

	private static JsonObject cities(Req r) {
		Map<String, JsonArray> byLetter = new TreeMap<>();
		JsonArray hot = new JsonArray();
		for (JsonElement e : r.st.cities()) {
			JsonObject c = e.getAsJsonObject();
			byLetter.computeIfAbsent(Json.s(c, "letter"), k -> new JsonArray()).add(cityRow(c));
			if (c.get("hot").getAsBoolean()) hot.add(cityRow(c));
		}
		JsonArray citys = new JsonArray();
		byLetter.forEach((letter, names) -> citys.add(Json.o("id", letter, "names", names)));
		return ok(Json.o("citys", citys, "hot_citys", hot));
	}

	/** Seed reviews followed by the users' own good reviews (4 stars and up), newest first. */
	static List<JsonObject> goodReviews(State st) {
		List<JsonObject> list = new ArrayList<>();
		for (int i = st.reviews.size() - 1; i >= 0; i--) if (st.reviews.get(i).get("star").getAsInt() >= 4) list.add(st.reviews.get(i));
		for (JsonElement e : st.seed.getAsJsonArray("reviews")) list.add(e.getAsJsonObject());
		return list;
	}

	private static JsonObject worktypeDetail(Req r) {
		State st = r.st;
		int cityId = r.i("city_id", 0), wt = r.i("worktype_id", 8);
		State.User u = r.userOrNull();
		List<JsonObject> skus = st.skus(cityId, wt);
		JsonArray detail = new JsonArray();
		double perHour = Double.MAX_VALUE;
		for (JsonObject s : skus.subList(0, Math.min(3, skus.size()))) {
			int hours = s.get("unit_val").getAsInt();
			perHour = Math.min(perHour, s.get("price").getAsDouble() / hours);
			detail.add(Json.o("sku_id", s.get("sku_id").getAsString(), "price", Json.money(s.get("price").getAsDouble()),
					"org_price", Json.money(s.get("org_price").getAsDouble()), "org_unit", "小时", "unit_val", String.valueOf(hours),
					"remark", Json.s(s, "remark"), "service_time", st.serviceTime(hours)));
		}
		boolean offered = false;
		for (JsonElement e : st.seed.getAsJsonArray("packages")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("city_id").getAsInt() != cityId) continue;
			for (JsonElement m : p.getAsJsonArray("mx")) if (m.getAsJsonObject().get("worktype_id").getAsInt() == wt) offered = true;
		}
		boolean holds = false;
		if (u != null) for (State.Pkg p : st.userPackages(u)) for (State.Mx m : p.mx) holds |= m.worktypeId == wt && State.usableLine(p, cityId, wt, m.hour) != null;
		JsonObject data = Json.o("package_notice", offered && !holds, "sku_detail", detail,
				"recommend", Json.o("recommend_msg", skus.isEmpty() ? "" : Json.money(perHour) + "元/小时"));
		State.Address a = u == null ? null : st.lastAddress(u, cityId);
		if (a != null) {
			JsonObject addr = prefill(a);
			addr.addProperty("id", String.valueOf(a.id));
			addr.addProperty("x", a.x);
			addr.addProperty("y", a.y);
			data.add("user_addr", addr);
		}
		return ok(data);
	}

	/** A job-request order form: the option lists of the seed, prefilled with the last used address. */
	private static JsonObject orderForm(Req r, String form) {
		JsonObject data = r.st.seed.getAsJsonObject("order_options").getAsJsonObject(form).deepCopy();
		State.User u = r.userOrNull();
		State.Address a = u == null ? null : r.st.lastAddress(u, r.i("city_id", 0));
		if (a != null) prefill(a).entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
		return ok(data);
	}

	static JsonObject prefill(State.Address a) {
		return Json.o("address", a.addr, "house_number", a.houseNo, "linkman", a.name, "linkmobile", a.mobile);
	}

	// ---- addresses -----------------------------------------------------------------------------

	private static JsonObject addressList(Req r) {
		State.User u = r.user();
		int cityId = r.i("city_id", 0);
		List<JsonObject> in = new ArrayList<>(), out = new ArrayList<>();
		for (State.Address a : r.st.addresses(u.id, 0)) {
			JsonObject row = Json.o("id", String.valueOf(a.id), "name", a.name, "mobile", a.mobile, "addr", a.addr,
					"house_no", a.houseNo, "x", a.x, "y", a.y, "city_id", String.valueOf(a.cityId));
			(a.cityId == cityId && r.st.inService(cityId, a.addr, a.x, a.y) ? in : out).add(row);
		}
		return okFlag("address_list", Json.o("in_service", in, "out_service", out));
	}

	private static JsonObject saveAddress(Req r, State.Address a) {
		State.User u = r.user();
		int cityId = r.i("city_id", 0);
		String name = r.s("name"), mobile = r.s("mobile").replace(" ", ""), addr = r.s("addr");
		if (name.isEmpty() || addr.isEmpty()) throw new ApiException(1, "请填写联系人和地址");
		if (!mobile.matches("1\\d{10}")) throw new ApiException(1, "手机号码格式不正确");
		if (r.st.city(cityId) == null) throw new ApiException(1, "城市不存在");
		if (!r.st.inService(cityId, addr, r.s("x"), r.s("y"))) throw new ApiException(1, "该地址暂未开通服务");
		a = r.st.saveAddress(u, a, cityId, name, mobile, addr, r.s("house_no"), r.s("x"), r.s("y"));
		return okFlag("id", String.valueOf(a.id));
	}

	private static JsonObject suggestions(Req r) {
		JsonObject city = r.st.city(r.i("city_id", 0));
		String q = r.s("addr");
		List<JsonObject> list = new ArrayList<>();
		if (city != null && !q.isEmpty()) {
			for (JsonElement e : city.getAsJsonArray("places")) {
				JsonObject p = e.getAsJsonObject();
				String name = Json.s(p, "name"), district = Json.s(p, "district");
				if (name.contains(q) || q.contains(name) || district.contains(q) || Json.s(p, "addr").contains(q)) {
					list.add(Json.o("addr", name, "district", district, "x", p.get("x").getAsString(), "y", p.get("y").getAsString()));
				}
			}
		}
		return ok(list);
	}
}
