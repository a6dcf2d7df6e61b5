// Stand-in for the app's backend (not served): coupons, packages (meal cards), one-off cleaning
// orders, the order list, job-request orders with their workers and reviews, and the payment calls
// (a billing stand-in: nothing ever becomes paid through them). Handlers of the backend
// replacement, registered with BackendServer.route.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.ApiException;
import backend.BackendServer.Req;

import static backend.BackendServer.ok;
import static backend.BackendServer.route;

/**
 * Registers the handlers for coupons, packages, one-off cleaning orders, job-request orders and
 * the payment calls, all working on the in-memory State. price takes a package line, a coupon or
 * balance from the user for an unpaid order, and release gives these back before an order is
 * re-priced or cancelled. Order ids come from State.nextOrderId. A coupon or package log line
 * taken before the order has an id is linked through the placeholder id -1, which submitOnce
 * replaces once the id is assigned.
 */
final class OrderApi {
	private static final String[] ONCE_STATUS = {"待支付", "待派单", "待上门", "服务中", "已完成", "已关闭"};
	private static final String[] REQUEST_STATUS = {"已提交", "待匹配", "阿姨已应征", "已完成", "已关闭"};

	private OrderApi() {
	}

	static void register() {
		route("cgi/coupon/getList", OrderApi::couponList);
		route("cgi/coupon/bind", OrderApi::bindCoupon);
		route("cgi/other/checkCoupon", OrderApi::checkCoupon);
		route("cgi/coupon/getCurrentTop", OrderApi::bestCoupon);

		route("cgi/package/package_list", OrderApi::packageList);
		route("cgi/package/package_detail", OrderApi::packageDetail);
		route("cgi/package/package_my", OrderApi::myPackages);
		route("cgi/ordering/get_user_available_package", OrderApi::availablePackage);
		route("package/get_available_package_order", OrderApi::availablePackages);
		route("cgi/package/exchange_order_package", OrderApi::exchange);
		route("package/get_packageorder_detail", OrderApi::packageOrderDetail);
		route("package/get_packageorder_log", OrderApi::packageLog);
		route("package/delete_order_package", r -> {
			State.Pkg p = pkg(r, r.i("order_package_id", 0));
			int st = State.status(p);
			if (st != 4 && st != 6 && st != 7) throw new ApiException(1, "套餐仍可使用，不能删除");
			p.deleted = true;
			return ok(Json.o("msg", "删除成功"));
		});

		route("userOrder/getUnpayOrderId", OrderApi::unpaidOrderId);
		route("cgi/ordering/submit_once_cleaning_order", OrderApi::submitOnce);
		route("cgi/order/getOnceCleaningPayDetail", OrderApi::payDetail);
		route("cgi/ordering/order_detail_pay", r -> {
			State.User u = r.user();
			State.Order o = order(r, false);
			if (o.status != 0) throw new ApiException(1, "订单状态已变更");
			release(r.st, u, o);
			price(r, u, o, r.s("coupon_no"), 0, r.i("order_package_id", 0), r.i("is_balance_pay", 0));
			return ok(submitted(o));
		});
		route("cgi/order/user_cancel_order", r -> {
			State.User u = r.user();
			State.Order o = order(r, false);
			if (o.status > 1) throw new ApiException(1, "订单当前状态不能取消");
			release(r.st, u, o);
			o.status = 5;
			return ok(Json.o("msg", "订单已取消"));
		});

		route("cgi/order/getListV2", OrderApi::orderList);
		route("cgi/ordering/submit_order", OrderApi::submitRequest);
		route("cgi/order/demand", r -> ok(demand(r.st, order(r, true))));
		route("cgi/order/choose", r -> ok(demand(r.st, order(r, true))));
		route("cgi/order/longOld", r -> ok(demand(r.st, order(r, true))));
		route("cgi/order/chageDemandStatus", OrderApi::changeDemand);
		route("cgi/ayi/getCommentPageBaseInfo", OrderApi::commentInfo);
		route("cgi/ayi/addReviewNew", OrderApi::addReview);

		route("cgi/order/once_cleaning_pay_order", r -> {
			State.Order o = byNo(r, r.s("order_no"));
			return ok(Json.o("order_id", o.id, "order_no", o.no, "pay_price", Json.money(o.payPrice), "payment_type", r.i("payment_type", 0),
					"pay_info_no", "PI" + o.no, "pay_status", 0));
		});
		route("cgi/order/getPayUrl", r -> {
			State.Order o = order(r, false);
			return ok(Json.o("pay_url", Json.s(r.st.seed, "pay_host") + "/pay?order_no=" + o.no + "&amount=" + Json.money(o.payPrice)));
		});
		route("cgi/order/getPayStatus", r -> {
			// 支付只由账单方改变（这里没有）：订单离开待支付状态才算已付
			State.Order o = order(r, false);
			return ok(Json.o("order_id", o.id, "pay_status", o.status >= 1 && o.status <= 4 ? 1 : 0, "msg", o.status >= 1 && o.status <= 4 ? "已支付" : "未支付"));
		});
		route("cgi/order/getWeixinPayData", r -> {
			State.Order o = byNo(r, r.s("order_number"));
			// The appid, partnerid and package are fixed strings, and noncestr and sign are fresh
			// random tokens rather than a signature over the other fields, so this data cannot
			// start a real WeChat Pay payment, which checks that signature.
			return ok(Json.o("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "prepay-" + o.no, "package", "Sign=WXPay",
					"noncestr", r.st.token(), "timestamp", String.valueOf(State.now()), "sign", r.st.token(), "pay_info_no", r.s("pay_info_no")));
		});
		route("orders/ordernew/getpaymentmethod", r -> ok(Json.o("list", r.st.seed.getAsJsonArray("payment_methods").deepCopy())));
		route("order/getPackageOrderPayDetail", r -> {
			State.Order o = order(r, r.i("order_package_id", 0), false);
			JsonObject tpl = r.st.packageTpl(o.assistantId);
			List<JsonObject> mx = new ArrayList<>();
			if (tpl != null) {
				for (JsonElement m : tpl.getAsJsonArray("mx")) {
					JsonObject l = m.getAsJsonObject();
					mx.add(Json.o("sku_desc", Json.s(l, "worktype_name") + l.get("hour").getAsString() + "小时", "num", l.get("num").getAsString()));
				}
			}
			return ok(Json.o("order_id", o.id, "order_no", o.no, "package_title", tpl == null ? "" : Json.s(tpl, "title"),
					"price", Json.money(o.price), "pay_price", Json.money(o.payPrice), "pay_status", 0,
					"valid_time2", tpl == null ? 0 : (int) (State.now() + tpl.get("valid_days").getAsLong() * 86400),
					"sku_mx", mx));
		});
	}

	// ---- coupons -------------------------------------------------------------------------------

	private static JsonObject couponList(Req r) {
		State.User u = r.user();
		int status = r.i("status", 1), count = Math.max(1, r.i("count", 10)), offset = Math.max(0, r.i("offset", 0));
		int cityId = r.i("city_id", 0), wt = r.i("worktype_id", 0), hours = r.i("hour", 0);
		double amount = orderAmount(r.st, cityId, wt, hours, r.i("sku_id", 0));
		List<JsonObject> list = new ArrayList<>();
		for (State.Coupon c : r.st.userCoupons(u)) {
			boolean spent = c.status == 2 || State.expired(c);
			if (status == 3 ? !spent : spent) continue;
			int city = Json.i(c.tpl, "city_id", 0);
			boolean valid = wt > 0 ? State.fits(c, cityId, wt, hours, amount) : !spent && (city == 0 || cityId <= 0 || city == cityId);
			list.add(r.st.couponJson(c, valid));
		}
		// for an order the usable ones come first: BindCouponAc1 counts the preselected coupon's position in this list
		if (wt > 0) list.sort((p, q) -> Json.s(q, "valid").compareTo(Json.s(p, "valid")));
		// the expired/used list (ExpiredCouponAc) pages by page index, the others by item offset
		int from = status == 3 ? offset * count : offset;
		return ok(Json.o("couponList", list.subList(Math.min(from, list.size()), Math.min(list.size(), from + count))));
	}

	private static double orderAmount(State st, int cityId, int wt, int hours, int skuId) {
		JsonObject sku = skuId > 0 ? st.skuById(skuId) : null;
		if (sku == null) sku = st.sku(cityId, wt, hours);
		return sku == null ? 0 : sku.get("price").getAsDouble();
	}

	private static JsonObject bindCoupon(Req r) {
		State.User u = r.user();
		String code = r.s("coupon_no").toUpperCase();
		JsonObject tpl = r.st.couponTpl(code);
		if (tpl == null || !tpl.get("bindable").getAsBoolean()) throw new ApiException(500, "优惠券不存在");
		if (r.st.coupon(u, code) != null) throw new ApiException(501, "该优惠券已绑定");
		if (r.st.tplEnd(tpl, State.now()) < State.now()) throw new ApiException(502, "优惠券已过期");
		r.st.grant(u, tpl, Json.s(tpl, "code"));
		JsonObject page = new JsonObject();
		page.addProperty("status", 1);
		page.addProperty("offset", 0);
		page.addProperty("count", r.i("count", 10));
		return couponList(new Req(r.st, r.path, page, r.token));
	}

	private static JsonObject checkCoupon(Req r) {
		String code = r.s("coupon_no").toUpperCase();
		JsonObject tpl = r.st.couponTpl(code);
		if (tpl == null || !tpl.get("bindable").getAsBoolean()) throw new ApiException(-5, "优惠券不存在");
		State.User u = r.userOrNull();
		State.Coupon mine = u == null ? null : r.st.coupon(u, code);
		if (mine != null && mine.status == 2) throw new ApiException(-6, "优惠券已使用");
		if (mine != null) throw new ApiException(-3, "该优惠劵已经被绑定");
		if (r.st.tplEnd(tpl, State.now()) < State.now()) throw new ApiException(-7, "优惠券已过期");
		return ok(Json.o("coupon_no", Json.s(tpl, "code"), "amount", Json.money(Json.d(tpl, "amount", 0))));
	}

	private static JsonObject bestCoupon(Req r) {
		State.User u = r.userOrNull();
		State.Coupon best = null;
		if (u != null) {
			int cityId = r.i("city_id", 0), wt = r.i("worktype_id", 0), hours = r.i("hour", 0);
			double amount = r.d("order_amount", 0);
			for (State.Coupon c : r.st.userCoupons(u)) {
				if (State.fits(c, cityId, wt, hours, amount) && (best == null || Json.d(c.tpl, "amount", 0) > Json.d(best.tpl, "amount", 0))) best = c;
			}
		}
		return ok(Json.o("coupon_no", best == null ? "" : best.no, "amount", best == null ? "" : Json.money(Json.d(best.tpl, "amount", 0))));
	}

	// ---- packages ------------------------------------------------------------------------------

	private static JsonObject packageList(Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : r.st.seed.getAsJsonArray("packages")) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("city_id").getAsInt() != r.i("city_id", 0)) continue;
			List<JsonObject> mx = new ArrayList<>();
			for (JsonElement m : p.getAsJsonArray("mx")) {
				JsonObject l = m.getAsJsonObject();
				mx.add(Json.o("worktype_name", l.get("worktype_name"), "hour", l.get("hour").getAsString(), "num", l.get("num").getAsString()));
			}
			list.add(Json.o("package_id", p.get("package_id").getAsInt(), "title", Json.s(p, "title"), "sellprice", Json.money(p.get("sellprice").getAsDouble()),
					"amount", Json.money(p.get("amount").getAsDouble()), "update_time", String.valueOf(State.now()),
					"backgroud", Json.s(p, "backgroud"), "sold_num", p.get("sold_num").getAsString(), "mx", mx));
		}
		return ok(Json.o("list", list));
	}

	private static JsonObject packageDetail(Req r) {
		JsonObject p = r.st.packageTpl(r.i("package_id", 0));
		if (p == null) throw new ApiException(1, "套餐不存在");
		long now = State.now();
		return ok(Json.o("package_id", p.get("package_id").getAsInt(), "code", Json.s(p, "code"), "sellprice", Json.money(p.get("sellprice").getAsDouble()),
				"amount", Json.money(p.get("amount").getAsDouble()), "backgroud", Json.s(p, "backgroud"),
				"shareurl", "http://m.service-app.example/package/" + p.get("package_id").getAsInt(), "valid_time1", (int) now,
				"valid_time2", (int) (now + p.get("valid_days").getAsLong() * 86400), "remark", Json.s(p, "remark"), "detail", Json.s(p, "detail")));
	}

	private static State.Pkg pkg(Req r, int id) {
		State.Pkg p = r.st.packages.get(id);
		if (p == null || p.deleted || p.userId != r.user().id) throw new ApiException(1, "套餐不存在");
		return p;
	}

	private static JsonObject myPackages(Req r) {
		State.User u = r.user();
		List<Integer> wanted = new ArrayList<>();
		for (JsonElement e : Json.arr(r.data, "status")) wanted.add(e.getAsInt());
		List<JsonObject> list = new ArrayList<>();
		for (State.Pkg p : r.st.userPackages(u)) {
			if (!wanted.isEmpty() && !wanted.contains(State.status(p))) continue;
			List<JsonObject> mx = new ArrayList<>();
			for (State.Mx m : p.mx) {
				mx.add(Json.o("id", String.valueOf(m.id), "package_id", String.valueOf(p.packageId), "worktype_id", String.valueOf(m.worktypeId),
						"sku_desc", m.worktypeName + m.hour + "小时", "worktype_name", m.worktypeName, "hour", String.valueOf(m.hour),
						"num", String.valueOf(m.num), "use_num", String.valueOf(m.used)));
			}
			list.add(Json.o("order_id", p.id, "package_title", Json.s(p.tpl, "title"), "status", State.status(p), "valid_time1", String.valueOf(p.validFrom),
					"valid_time2", String.valueOf(p.validTo), "selltype", String.valueOf(p.selltype), "package_type", "1", "mx", mx));
		}
		int offset = Math.max(0, r.i("offset", 0)), count = Math.max(1, r.i("count", 50));
		return ok(Json.o("list", list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + count))));
	}

	private static JsonObject availablePackage(Req r) {
		State.User u = r.user();
		State.Pkg p = r.st.firstUsable(u, r.i("city_id", 0), r.i("worktype_id", 0), r.i("clean_hours", 0));
		JsonObject data = Json.o("card_type", p != null ? 2 : r.st.activePackages(u) > 0 ? 1 : 0, "amount", u.balance);
		if (p != null) {
			data.addProperty("title", Json.s(p.tpl, "title"));
			data.addProperty("order_package_id", String.valueOf(p.id));
			data.addProperty("order_package_no", p.no);
		}
		return ok(data);
	}

	private static JsonObject availablePackages(Req r) {
		State.User u = r.user();
		int cityId = r.i("city_id", 0), wt = r.i("worktype_id", 0), hours = r.i("hour", 0);
		List<JsonObject> usableList = new ArrayList<>(), not = new ArrayList<>();
		for (State.Pkg p : r.st.userPackages(u)) {
			int st = State.status(p);
			boolean usable = State.usableLine(p, cityId, wt, hours) != null;
			String reason = usable ? "" : st == 4 ? "套餐已用完" : st == 7 ? "套餐已过期" : st != 2 && st != 3 ? "套餐不可用" : "不适用于本次服务";
			List<JsonObject> mx = new ArrayList<>();
			for (State.Mx m : p.mx) mx.add(Json.o("sku_desc", m.worktypeName + m.hour + "小时", "num", String.valueOf(m.num), "use_num", String.valueOf(m.used)));
			JsonObject row = Json.o("order_package_id", String.valueOf(p.id), "title", Json.s(p.tpl, "title"), "order_package_no", p.no,
					"reason", reason, "desc", "有效期至" + State.date(p.validTo, "yyyy-MM-dd"), "mx", mx);
			(usable ? usableList : not).add(row);
		}
		return ok(Json.o("available_list", usableList, "unavailable_list", not));
	}

	private static JsonObject exchange(Req r) {
		State.User u = r.user();
		String code = r.s("code").toUpperCase();
		for (JsonElement e : r.st.seed.getAsJsonArray("packages")) {
			JsonObject tpl = e.getAsJsonObject();
			for (JsonElement c : tpl.getAsJsonArray("exchange_codes")) {
				if (!c.getAsString().equalsIgnoreCase(code)) continue;
				if (r.st.usedExchangeCodes.containsKey(code)) throw new ApiException(1, "该兑换码已被使用");
				State.Pkg p = r.st.grantPackage(u, tpl, 2, code, 0);
				r.st.usedExchangeCodes.put(code, p.id);
				return ok(Json.o("order_id", p.id, "order_no", p.no));
			}
		}
		throw new ApiException(1, "兑换码无效");
	}

	private static JsonObject packageOrderDetail(Req r) {
		State.Pkg p = pkg(r, r.i("order_package_id", 0));
		JsonObject tpl = p.tpl;
		List<JsonObject> sku = new ArrayList<>();
		for (State.Mx m : p.mx) {
			sku.add(Json.o("id", String.valueOf(m.id), "num", String.valueOf(m.num), "use_num", String.valueOf(m.used), "worktype_name", m.worktypeName, "hour", m.hour));
		}
		JsonObject order = Json.o("order_id", String.valueOf(p.id), "store_name", "平台自营", "city_name", r.st.cityName(p.cityId), "selltype", p.selltype,
				"package_code", Json.s(tpl, "code"), "valid_time2", String.valueOf(p.validTo), "package_title", Json.s(tpl, "title"),
				"status", State.status(p), "package_type", 1, "rules", Json.s(tpl, "remark"), "package_value", Json.money(tpl.get("amount").getAsDouble()),
				"card_number", p.selltype == 2 ? p.no : "", "card_pwd", p.code, "purchase_time", (int) p.purchased,
				"price", Json.money(p.price), "source_name", "App", "order_no", p.no);
		JsonObject pay = Json.o("balance_pay_price", "0", "pay_price", Json.money(p.price), "payment_name", p.selltype == 2 ? "兑换" : "在线支付",
				"transaction_no", p.no, "pay_time", (int) p.purchased);
		return ok(Json.o("order", order, "pay", pay, "sku", sku));
	}

	private static JsonObject packageLog(Req r) {
		State.Pkg p = pkg(r, r.i("order_package_id", 0));
		int mxId = r.i("package_sku_id", 0), offset = Math.max(0, r.i("offset", 0)), count = Math.max(1, r.i("count", 10));
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject l : p.log) if (mxId <= 0 || l.get("mx_id").getAsInt() == mxId) list.add(l);
		return ok(Json.o("list", list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + count)),
				"page", (list.size() + count - 1) / count));
	}

	// ---- one-off cleaning orders ---------------------------------------------------------------

	private static State.Order order(Req r, boolean request) {
		return order(r, r.i("order_id", 0), request);
	}

	private static State.Order order(Req r, int id, boolean request) {
		State.Order o = r.st.orders.get(id);
		if (o == null || o.userId != r.user().id || o.request != request) throw new ApiException(1, "订单不存在");
		return o;
	}

	private static State.Order byNo(Req r, String no) {
		State.User u = r.user();
		for (State.Order o : r.st.orders.values()) if (o.userId == u.id && o.no.equals(no)) return o;
		throw new ApiException(1, "订单不存在");
	}

	private static JsonObject unpaidOrderId(Req r) {
		State.User u = r.user();
		for (State.Order o : r.st.orders.values()) {
			if (o.userId == u.id && !o.request && o.status == 0 && o.cityId == r.i("city_id", 0) && o.worktypeId == r.i("worktype_id", 0)
					&& o.begin.equals(r.s("service_begin_time")) && o.hours == r.i("clean_hours", 0) && o.linkman.equals(r.s("name"))
					&& o.mobile.equals(r.s("mobile").replace(" ", "")) && o.addr.equals(r.s("service_addr")) && o.houseNo.equals(r.s("house_no"))) {
				return ok(o.id);
			}
		}
		return ok(0);
	}

	private static JsonObject submitOnce(Req r) {
		State st = r.st;
		State.User u = r.user();
		State.Order o = new State.Order();
		o.userId = u.id;
		o.cityId = r.i("city_id", 0);
		o.worktypeId = r.i("worktype_id", 0);
		o.created = State.now();
		if (o.worktypeId == 11) {
			JsonObject tpl = st.packageTpl(r.i("assistant_id", 0));
			if (tpl == null) throw new ApiException(550, "套餐不存在");
			o.assistantId = tpl.get("package_id").getAsInt();
			o.price = o.payPrice = tpl.get("sellprice").getAsDouble();
		} else {
			o.hours = r.i("clean_hours", 0);
			JsonObject sku = st.sku(o.cityId, o.worktypeId, o.hours);
			if (sku == null) throw new ApiException(550, "订单生成失败：没有该服务规格");
			o.skuId = sku.get("sku_id").getAsInt();
			o.price = sku.get("price").getAsDouble();
			o.begin = r.s("service_begin_time");
			LocalDateTime begin = parseTime(o.begin);
			if (begin == null || begin.isBefore(LocalDateTime.now())) throw new ApiException(505, "订单的服务开始时间不对");
			o.linkman = r.s("linkman");
			o.mobile = r.s("linkmobile").replace(" ", "");
			o.addr = r.s("service_addr");
			o.houseNo = r.s("house_number");
			o.x = r.s("x");
			o.y = r.s("y");
			o.remark = r.s("remark");
			State.Address saved = null;
			for (State.Address a : st.addresses(u.id, o.cityId)) if (a.addr.equals(o.addr) && a.houseNo.equals(o.houseNo)) saved = a;
			if (saved == null && (o.addr.isEmpty() || !st.inService(o.cityId, o.addr, o.x, o.y))) throw new ApiException(504, "保存用户地址失败");
			st.saveAddress(u, saved, o.cityId, o.linkman, o.mobile, o.addr, o.houseNo, o.x.isEmpty() && saved != null ? saved.x : o.x,
					o.y.isEmpty() && saved != null ? saved.y : o.y);
			price(r, u, o, r.s("coupon_no"), r.i("is_bind_coupon", 0), r.i("order_package_id", 0), r.i("is_balance_pay", 0));
		}
		o.id = st.nextOrderId();
		o.no = State.orderNo(o.worktypeId == 11 ? "TC" : "YJ", o.id);
		st.orders.put(o.id, o);
		for (State.Coupon c : st.coupons) if (c.orderId == -1) c.orderId = o.id;
		for (State.Pkg p : st.packages.values()) for (JsonObject l : p.log) if (l.get("order_id").getAsInt() == -1) l.addProperty("order_id", o.id);
		return ok(submitted(o));
	}

	private static LocalDateTime parseTime(String s) {
		for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
			try {
				return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(pattern));
			} catch (RuntimeException ignored) {
				// next pattern
			}
		}
		return null;
	}

	/** Prices an unpaid order: a package line pays it whole; else coupon, then balance if it covers the rest. */
	private static void price(Req r, State.User u, State.Order o, String couponNo, int bind, int packageId, int balance) {
		State st = r.st;
		double rest = o.price;
		int link = o.id == 0 ? -1 : o.id;
		if (packageId > 0) {
			State.Pkg p = st.packages.get(packageId);
			State.Mx line = p == null || p.userId != u.id || p.deleted ? null : State.usableLine(p, o.cityId, o.worktypeId, o.hours);
			if (line == null) throw new ApiException(550, "所选套餐不能用于本订单");
			line.used++;
			if (p.mx.stream().allMatch(m -> m.used >= m.num)) p.status = 4;
			p.log.add(Json.o("mx_id", line.id, "order_id", link, "ayi_name", "待派单", "service_addr", o.addr + o.houseNo,
					"service_time", o.begin, "order_add_time", (int) State.now()));
			o.packageOrderId = p.id;
			rest = 0;
		} else if (!couponNo.isEmpty()) {
			State.Coupon c = st.coupon(u, couponNo);
			if (c == null && bind == 1) {
				JsonObject tpl = st.couponTpl(couponNo);
				if (tpl != null && tpl.get("bindable").getAsBoolean() && st.tplEnd(tpl, State.now()) >= State.now()) c = st.grant(u, tpl, Json.s(tpl, "code"));
			}
			if (c == null || !State.fits(c, o.cityId, o.worktypeId, o.hours, o.price)) throw new ApiException(-10, "优惠劵绑定失败");
			c.status = 2;
			c.orderId = link;
			o.couponNo = c.no;
			o.couponAmount = Math.min(rest, Json.d(c.tpl, "amount", 0));
			o.merchant = Json.i(c.tpl, "coupon_type", 1) == 3 ? Json.s(c.tpl, "note") : "";
			rest -= o.couponAmount;
		}
		if (balance == 1 && rest > 0 && u.balance >= rest) {
			u.balance -= rest;
			o.balancePaid = rest;
			rest = 0;
		} else if (balance == 1) {
			rest = Math.max(0, rest - u.balance);
		}
		o.payPrice = rest;
		o.status = rest < 0.01 ? 1 : 0;
	}

	/** Undoes what pricing took: the coupon, the package use and the balance. */
	private static void release(State st, State.User u, State.Order o) {
		for (State.Coupon c : st.coupons) {
			if (c.orderId == o.id && c.status == 2) {
				c.status = 1;
				c.orderId = 0;
			}
		}
		State.Pkg p = st.packages.get(o.packageOrderId);
		if (p != null) {
			for (JsonObject l : new ArrayList<>(p.log)) {
				if (l.get("order_id").getAsInt() != o.id) continue;
				p.log.remove(l);
				for (State.Mx m : p.mx) if (m.id == l.get("mx_id").getAsInt()) m.used--;
				if (p.status == 4) p.status = 2;
			}
		}
		u.balance += o.balancePaid;
		o.balancePaid = o.couponAmount = 0;
		o.couponNo = o.merchant = "";
		o.packageOrderId = 0;
	}

	/**
	 * The answer of submit and re-pricing; a merchant coupon (coupon_type 3) brings its merchant notice.
	 * order_id/order_no also sit at the top of data, where the package purchase (SetMealDetailAc) reads them.
	 */
	private static JsonObject submitted(State.Order o) {
		return Json.o("order_id", String.valueOf(o.id), "order_no", o.no, "order_data", Json.o("order_id", String.valueOf(o.id), "order_price", Json.money(o.payPrice), "order_no", o.no),
				"activity", Json.o("merchant_event", o.merchant.isEmpty() ? "0" : "1", "merchant_content", o.merchant));
	}

	private static JsonObject payDetail(Req r) {
		State.User u = r.user();
		State.Order o = order(r, false);
		State.Pkg used = r.st.packages.get(o.packageOrderId);
		if (used != null && o.status == 0) {
			int s = State.status(used);
			if (s == 4) throw new ApiException(515, "套餐已用完");
			if (s == 7) throw new ApiException(516, "套餐未用完过期");
			if (s == 6) throw new ApiException(517, "套餐已退款");
		}
		JsonObject data = Json.o("order_no", o.no, "worktype_id", String.valueOf(o.worktypeId), "worktype_descr", r.st.worktypeName(o.worktypeId),
				"clean_hours", o.hours, "price", Json.money(o.price), "service_time", o.begin, "service_addr", o.addr + o.houseNo,
				"name", o.linkman, "mobile", o.mobile, "sku_id", String.valueOf(o.skuId), "user_balance", Json.money(u.balance));
		State.Pkg p = used != null ? used : r.st.firstUsable(u, o.cityId, o.worktypeId, o.hours);
		if (p != null) {
			data.add("package_card", Json.o("card_type", "2", "order_package_id", String.valueOf(p.id), "title", Json.s(p.tpl, "title"), "order_package_no", p.no));
		} else if (r.st.activePackages(u) > 0) {
			data.add("package_card", Json.o("card_type", "1"));
		}
		if (!o.couponNo.isEmpty()) data.add("coupon", Json.o("coupon_no", o.couponNo, "coupon_pay_price", Json.money(o.couponAmount)));
		return ok(data);
	}

	// ---- order list ----------------------------------------------------------------------------

	private static JsonObject orderList(Req r) {
		State.User u = r.user();
		List<State.Order> mine = new ArrayList<>();
		int minutes = 0, jobs = 0;
		for (State.Order o : r.st.orders.values()) {
			if (o.userId != u.id || o.worktypeId == 11) continue;
			mine.add(0, o);
			if (!o.request && o.status >= 1 && o.status <= 4) minutes += o.hours * 60;
			if (o.request && o.status == 3) jobs++;
		}
		int page = Math.max(1, r.i("page", 1));
		List<JsonObject> rows = new ArrayList<>();
		for (State.Order o : mine.subList(Math.min(mine.size(), (page - 1) * 10), Math.min(mine.size(), page * 10))) {
			List<JsonObject> ayi = new ArrayList<>();
			for (Map.Entry<Integer, Integer> w : o.workers.entrySet()) {
				if (w.getValue() == 2) ayi.add(Json.o("job_id", String.valueOf(w.getKey()), "avatar", Json.s(worker(r.st, w.getKey()), "url_photo")));
			}
			rows.add(Json.o("order_id", String.valueOf(o.id), "worktype_id", String.valueOf(o.worktypeId), "worktype_descr", r.st.worktypeName(o.worktypeId),
					"service_addr", o.request ? Json.s(o.form, "addr") + Json.s(o.form, "house_number") : o.addr + o.houseNo,
					"service_time", o.begin, "price", o.request ? "" : Json.money(o.price), "status", String.valueOf(o.status),
					"status_descr", (o.request ? REQUEST_STATUS : ONCE_STATUS)[o.status], "show_api_classid", o.request ? "2" : "0",
					"ayi_count", String.valueOf(o.workers.size()), "ayi_begin_service_time", "", "is_review", o.reviewed ? "1" : "0",
					"ayi", ayi, "added_time", State.date(o.created, "yyyy-MM-dd HH:mm")));
		}
		return ok(Json.o("achievement", Json.o("economy_minute", String.valueOf(minutes), "get_a_job_count", String.valueOf(jobs)), "order_list", rows));
	}

	// ---- job-request orders --------------------------------------------------------------------

	private static JsonObject worker(State st, int id) {
		for (JsonElement e : st.seed.getAsJsonArray("workers")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
		return new JsonObject();
	}

	private static JsonObject submitRequest(Req r) {
		State st = r.st;
		State.User u = r.user();
		int wt = 0;
		for (String[] f : CatalogApi.FORMS) if (f[0].equals(r.s("worktype_name"))) wt = Integer.parseInt(f[1]);
		if (wt == 0) throw new ApiException(1, "请重新选择工种");
		JsonObject form = Json.obj(r.data, "form_content");
		for (String k : new ArrayList<>(form.keySet())) if (form.get(k).isJsonPrimitive()) form.addProperty(k, Json.s(form, k));
		if (st.city(r.i("city_id", 0)) == null || Json.s(form, "addr").isEmpty()) throw new ApiException(1, "请填写服务地址");
		State.Order o = new State.Order();
		o.request = true;
		o.id = st.nextOrderId();
		o.no = State.orderNo("XQ", o.id);
		o.userId = u.id;
		o.cityId = r.i("city_id", 0);
		o.worktypeId = wt;
		o.created = State.now();
		o.form = form;
		for (JsonElement e : st.seed.getAsJsonArray("workers")) {
			JsonObject w = e.getAsJsonObject();
			for (JsonElement t : w.getAsJsonArray("worktypes")) if (t.getAsInt() == wt && o.workers.size() < 3) o.workers.put(w.get("id").getAsInt(), 4);
		}
		o.status = o.workers.isEmpty() ? 0 : 1;
		st.orders.put(o.id, o);
		State.Address saved = null;
		for (State.Address a : st.addresses(u.id, o.cityId)) if (a.addr.equals(Json.s(form, "addr")) && a.houseNo.equals(Json.s(form, "house_number"))) saved = a;
		if (saved != null || st.inService(o.cityId, Json.s(form, "addr"), "", "")) {
			st.saveAddress(u, saved, o.cityId, Json.s(form, "name"), Json.s(form, "telephone"), Json.s(form, "addr"), Json.s(form, "house_number"),
					saved == null ? "" : saved.x, saved == null ? "" : saved.y);
		}
		return ok(Json.o("order_id", String.valueOf(o.id), "order_no", o.no, "msg", "提交成功"));
	}

	/** The display text of the chosen option values ("1,3" → "有狗、其他宠物"); sliders give a range. */
	private static String display(State st, State.Order o, String key) {
		String value = Json.s(o.form, key);
		String formName = "";
		for (String[] f : CatalogApi.FORMS) if (Integer.parseInt(f[1]) == o.worktypeId) formName = f[0];
		JsonElement opts = st.seed.getAsJsonObject("order_options").getAsJsonObject(formName).get(key);
		if (opts == null || value.isEmpty()) return value.isEmpty() && key.equals("has_pet") ? "无" : value;
		JsonArray list = opts.getAsJsonArray();
		if (list.size() == 2 && list.get(0).isJsonArray()) {
			JsonArray labels = list.get(0).getAsJsonArray(), values = list.get(1).getAsJsonArray();
			for (int i = 0; i < values.size(); i++) {
				if (!values.get(i).getAsString().equals(value)) continue;
				if (i == 0) return labels.get(0).getAsString() + "以下";
				if (i >= labels.size()) return labels.get(labels.size() - 1).getAsString() + "以上";
				return labels.get(i - 1).getAsString() + "-" + labels.get(i).getAsString();
			}
			return value;
		}
		List<String> items = new ArrayList<>();
		for (String v : value.split(",")) {
			for (JsonElement e : list) if (Json.s(e.getAsJsonObject(), "value").equals(v.trim())) items.add(Json.s(e.getAsJsonObject(), "item"));
		}
		return String.join("、", items);
	}

	private static JsonObject demand(State st, State.Order o) {
		JsonObject f = o.form;
		JsonObject rc = Json.o("name", Json.s(f, "name"), "telephone", Json.s(f, "telephone"), "addr", Json.s(f, "addr") + Json.s(f, "house_number"),
				"psychological_price", display(st, o, "psychological_price"), "has_pet", display(st, o, "has_pet"), "other", Json.s(f, "other"));
		switch (o.worktypeId) {
			case 1:
				rc.addProperty("edd", Json.s(f, "edd").isEmpty() ? "0" : Json.s(f, "edd"));
				rc.addProperty("whether_home", display(st, o, "whether_home"));
				break;
			case 2:
				JsonObject freq = Json.obj(f, "service_frequency");
				List<String> names = new ArrayList<>();
				JsonArray week = st.seed.getAsJsonObject("order_options").getAsJsonObject("hourly_worker").getAsJsonObject("service_frequency").getAsJsonArray("week");
				for (String v : Json.s(freq, "week").split(",")) {
					for (JsonElement e : week) if (Json.s(e.getAsJsonObject(), "value").equals(v.trim())) names.add(Json.s(e.getAsJsonObject(), "item"));
				}
				String days = String.join("、", names);
				rc.addProperty("service_content", display(st, o, "service_content"));
				rc.add("service_time", Json.a("每" + days + " " + Json.s(freq, "begin_hour") + ":" + Json.s(freq, "begin_minute")
						+ "-" + Json.s(freq, "end_hour") + ":" + Json.s(freq, "end_minute")));
				rc.addProperty("house_area", display(st, o, "house_area"));
				rc.addProperty("cooking_taste", display(st, o, "cooking_taste"));
				break;
			case 3:
				rc.addProperty("house_area", display(st, o, "house_area"));
				rc.addProperty("cooking_taste", display(st, o, "cooking_taste"));
				break;
			case 4:
				rc.addProperty("service_target_people", display(st, o, "service_target_people"));
				rc.addProperty("baby_age", display(st, o, "baby_age"));
				rc.addProperty("whether_home", display(st, o, "whether_home"));
				break;
			default:
				rc.addProperty("service_target_people", display(st, o, "service_target_people"));
				rc.addProperty("selfcare_level", display(st, o, "selfcare_level"));
				rc.addProperty("whether_home", display(st, o, "whether_home"));
				break;
		}
		List<JsonObject> ayi = new ArrayList<>();
		for (Map.Entry<Integer, Integer> w : o.workers.entrySet()) {
			JsonObject a = worker(st, w.getKey()).deepCopy();
			a.remove("worktypes");
			a.addProperty("id", String.valueOf(w.getKey()));
			a.addProperty("store_id", a.get("store_id").getAsString());
			a.addProperty("ayi_status", String.valueOf(w.getValue()));
			if (w.getValue() == 2) ayi.add(0, a);
			else ayi.add(a);
		}
		return Json.o("order_id", String.valueOf(o.id), "status", String.valueOf(o.status), "status_description", REQUEST_STATUS[o.status],
				"worktype", String.valueOf(o.worktypeId), "worktype_name", st.worktypeName(o.worktypeId), "order_no", o.no,
				"created", (int) o.created, "reservation_content", rc, "is_review", o.reviewed ? "1" : "0", "ayi", ayi);
	}

	/** cancel → closed; reserve a bookable worker; employ a reserved one (finishes the order); unemploy. */
	private static JsonObject changeDemand(Req r) {
		State.Order o = order(r, true);
		String flag = r.s("flag");
		int id = r.i("id", 0);
		Integer ws = o.workers.get(id);
		if (flag.equals("cancel") && o.status <= 2) {
			o.status = 4;
		} else if (flag.equals("reserve") && o.status <= 2 && ws != null && ws == 4) {
			o.workers.put(id, 0);
			o.status = 2;
		} else if (flag.equals("employ") && o.status <= 2 && ws != null && (ws == 0 || ws == 4)) {
			o.workers.replaceAll((k, v) -> k == id ? 2 : 1);
			o.status = 3;
		} else if (flag.equals("unemploy") && o.status == 2 && ws != null && ws == 0) {
			o.workers.put(id, 1);
			if (!o.workers.containsValue(0)) o.status = o.workers.containsValue(4) ? 1 : 0;
		} else {
			throw new ApiException(1, "操作失败");
		}
		return ok(Json.o("msg", "操作成功", "status", String.valueOf(o.status)));
	}

	private static int hired(State.Order o) {
		for (Map.Entry<Integer, Integer> w : o.workers.entrySet()) if (w.getValue() == 2) return w.getKey();
		return 0;
	}

	private static JsonObject commentInfo(Req r) {
		State.Order o = order(r, true);
		if (o.reviewed) throw new ApiException(-126, "该订单已评价");
		if (o.status != 3) throw new ApiException(1, "订单未完成");
		JsonObject w = worker(r.st, hired(o));
		return ok(Json.o("ayi", Json.o("job_id", String.valueOf(hired(o)), "avatar", Json.s(w, "url_photo"), "ayi_name", Json.s(w, "name"),
				"store_name", Json.s(w, "store_name")), "review_attr", r.st.seed.getAsJsonArray("review_attrs").deepCopy()));
	}

	private static JsonObject addReview(Req r) {
		State.User u = r.user();
		State.Order o = r.st.orders.get(r.i("order_id", 0));
		if (o == null || o.userId != u.id) throw new ApiException(1, "订单不存在");
		if (o.reviewed) throw new ApiException(-126, "该订单已评价");
		if (o.status != (o.request ? 3 : 4)) throw new ApiException(1, "订单未完成");
		// 评价页每颗星记 2 分（2–10）
		int score = Math.max(1, Math.min(5, r.i("score", 10) / 2));
		o.reviewed = true;
		r.st.reviews.add(Json.o("photo_url", u.photo, "user_name", u.nickname, "city_name", r.st.cityName(o.cityId),
				"review_time", State.date(State.now(), "yyyy-MM-dd"), "star", score, "worktype", r.st.worktypeName(o.worktypeId),
				"review_countent", r.s("content")));
		JsonObject tpl = null;
		for (JsonElement e : r.st.seed.getAsJsonArray("coupons")) if (e.getAsJsonObject().has("review")) tpl = e.getAsJsonObject();
		if (tpl == null) return ok(Json.o("has_coupon", "0", "coupon_msg", ""));
		r.st.grant(u, tpl, null);
		return ok(Json.o("has_coupon", "1", "coupon_msg", "感谢评价，送您" + Json.money(Json.d(tpl, "amount", 0)) + "元优惠券"));
	}
}
