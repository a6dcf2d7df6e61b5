// Stand-in for the app's backend (not served): sessions, SMS/captcha login, WeChat login and phone
// binding, user info, version check, service hours, pop-up/activity coupons and feedback upload.
// Handlers of the backend replacement, registered with BackendServer.route.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer.ApiException;
import backend.BackendServer.Req;

import static backend.BackendServer.ok;
import static backend.BackendServer.route;

final class AccountApi {
	private AccountApi() {
	}

	static void register() {
		route("cgi/login/getSessionId", r -> ok(Json.o("PHPSESSID", r.st.newSession(0).token)));
		route("login/isViewPicCaptch", r -> ok(needsCaptcha(r.st, mobile(r, "mobile")) ? 1 : 0));
		route("cgi/login/sendDynamicPasswordV2", AccountApi::sendCode);
		route("cgi/login/sendMergePassword", AccountApi::sendMergeCode);
		route("cgi/login/login", AccountApi::login);
		route("cgi/login/loginbyweixin", AccountApi::weixinLogin);
		route("cgi/login/checkIsMerge", AccountApi::checkIsMerge);
		route("cgi/user/bindMobile", AccountApi::bindMobile);
		route("cgi/login/logout", r -> {
			r.user();
			r.st.sessions.remove(r.token);
			return ok(Json.o("flag", 1));
		});
		route("cgi/user/getUserInfo", AccountApi::userInfo);
		route("user/getUserInfo", AccountApi::userInfo);
		route("cgi/user/getUserBaseInfo", r -> {
			State.User u = r.user();
			return ok(Json.o("username", u.mobile, "nickname", u.nickname, "photo", u.photo, "weixin_name", u.weixinName));
		});
		route("cgi/user/updateNickName", r -> {
			State.User u = r.user();
			String name = r.s("nick_name");
			if (name.isEmpty() || name.length() > 20) throw new ApiException(101, "昵称长度不正确");
			u.nickname = name;
			return ok(Json.o("nickname", name));
		});
		route("cgi/version/checkVersion", AccountApi::checkVersion);
		route("cgi/other/getServiceTime", r -> ok(r.st.seed.getAsJsonObject("service_time").deepCopy()));
		route("Index/isPopupCoupon", r -> {
			State.User u = r.user();
			List<JsonObject> list = new ArrayList<>();
			if (u.popupPending) {
				for (JsonObject t : popupTemplates(r.st)) {
					list.add(Json.o("name", Json.s(t, "name"), "title", Json.s(t, "title"), "amount", Json.i(t, "amount", 0)));
				}
			}
			if (list.isEmpty()) throw new ApiException(1, "暂无可领取的优惠券");
			return ok(Json.o("couponlist", list));
		});
		route("coupon/getPopupCoupon", r -> {
			State.User u = r.user();
			if (!u.popupPending) throw new ApiException(1, "优惠券已领取");
			for (JsonObject t : popupTemplates(r.st)) r.st.grant(u, t, null);
			u.popupPending = false;
			JsonObject done = ok(Json.o("msg", "领取成功"));
			done.addProperty("msg", "领取成功"); // the app shows the top-level msg
			return done;
		});
		route("cgi/activity/isGetCoupon", r -> {
			State.User u = r.user();
			if (u.shareCouponTaken) throw new ApiException(-132, "您已领取过该优惠券");
			if (r.st.shareCouponsLeft() <= 0) throw new ApiException(-131, "优惠券已领完");
			return ok(Json.o("content", Json.s(r.st.seed.getAsJsonObject("index").getAsJsonObject("activity"), "content")));
		});
		route("cgi/activity/getCoupon", r -> {
			State.User u = r.user();
			if (u.shareCouponTaken) throw new ApiException(-132, "您已领取过该优惠券");
			if (r.st.shareCouponsLeft() <= 0) throw new ApiException(-131, "优惠券已领完");
			JsonObject tpl = r.st.couponTpl(Json.s(r.st.seed.getAsJsonObject("index").getAsJsonObject("activity"), "coupon"));
			State.Coupon c = r.st.grant(u, tpl, null);
			u.shareCouponTaken = true;
			r.st.shareCouponsGiven++;
			return ok(Json.o("coupon_no", c.no, "coupon_amount", Json.money(Json.d(tpl, "amount", 0))));
		});
		route("cgi/user/addFeedbackNew", r -> {
			String content = r.s("content");
			if (content.isEmpty()) throw new ApiException(101, "请填写反馈内容");
			State.User u = r.userOrNull();
			JsonObject fb = Json.o("id", r.st.feedback.size() + 1, "user_id", u == null ? 0 : u.id, "content", content,
					"contactTel", r.s("contactTel"), "version", r.s("version"), "images", r.files.size(), "time", (int) State.now());
			r.st.feedback.add(fb);
			return ok(Json.o("id", fb.get("id"), "msg", "提交成功"));
		});
	}

	private static List<JsonObject> popupTemplates(State st) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : st.seed.getAsJsonArray("coupons")) {
			if (e.getAsJsonObject().has("popup")) list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static JsonObject userInfo(Req r) {
		State.User u = r.user();
		int coupons = 0;
		for (State.Coupon c : r.st.userCoupons(u)) if (c.status == 1 && !State.expired(c)) coupons++;
		return ok(Json.o("id", u.id, "username", u.mobile, "nickname", u.nickname, "photo", u.photo,
				"amount", Json.money(u.balance), "coupon_count", String.valueOf(coupons),
				"package_order_num", String.valueOf(r.st.activePackages(u))));
	}

	private static JsonObject profile(State st, State.User u, String token) {
		return Json.o("uin", token, "id", u.id, "username", u.mobile, "nickname", u.nickname, "photo", u.photo,
				"amount", Json.money(u.balance), "package_order_num", String.valueOf(st.activePackages(u)));
	}

	// ---- SMS codes and captcha -----------------------------------------------------------------

	/** The app sends a mobile as the field shows it ("139 2300 0001"): its digits count. */
	private static String mobile(Req r, String key) {
		return r.s(key).replace(" ", "");
	}

	private static boolean validMobile(String m) {
		return m.matches("1\\d{10}");
	}

	/** A picture code is asked for once a mobile has had captcha_after_sends codes within the window. */
	private static boolean needsCaptcha(State st, String mobile) {
		JsonObject cfg = st.seed.getAsJsonObject("sms");
		State.Sms s = st.sms.get(mobile);
		if (s == null) return false;
		long since = State.now() - cfg.get("window_minutes").getAsLong() * 60;
		s.sends.removeIf(t -> t < since);
		return s.sends.size() >= cfg.get("captcha_after_sends").getAsInt();
	}

	private static String issueCode(State st, String mobile) {
		State.Sms s = st.sms.computeIfAbsent(mobile, k -> new State.Sms());
		s.code = st.digits(4);
		s.sent = State.now();
		s.sends.add(s.sent);
		// No SMS is sent here, unlike a real login backend; the code is only printed.
		// Console.smsCode finds it by matching "SMS code for <mobile>: <digits>", so
		// Accounts.login stops finding codes if this wording or the space-free mobile changes.
		System.out.println("[backend] SMS code for " + mobile + ": " + s.code);
		return s.code;
	}

	/** Checks and consumes the SMS code of a mobile: 133 none sent, 132 expired, 131 wrong. */
	private static void checkCode(State st, String mobile, String code, int wrong) {
		State.Sms s = st.sms.get(mobile);
		if (s == null || s.code == null) throw new ApiException(133, "请先获取验证码");
		if (State.now() - s.sent > st.seed.getAsJsonObject("sms").get("code_valid_minutes").getAsLong() * 60) {
			throw new ApiException(132, "验证码已过期，请重新获取");
		}
		if (!s.code.equals(code)) throw new ApiException(wrong, "验证码错误");
		s.code = null;
	}

	private static JsonObject sendCode(Req r) {
		String mobile = mobile(r, "mobile");
		if (!validMobile(mobile)) throw new ApiException(101, "手机号码格式不正确");
		if (r.session() == null) throw new ApiException(-2, "会话已失效");
		if (needsCaptcha(r.st, mobile)) {
			String captcha = r.session().captcha;
			if (r.i("viewpiccaptch", 0) != 1 || captcha.isEmpty()) throw new ApiException(-4, "请输入图形验证码");
			if (!captcha.equalsIgnoreCase(r.s("code"))) throw new ApiException(-3, "图形验证码错误");
			r.session().captcha = "";
		}
		issueCode(r.st, mobile);
		return ok(Json.o("msg", "验证码已发送"));
	}

	private static JsonObject sendMergeCode(Req r) {
		String mobile = mobile(r, "mobile");
		if (!validMobile(mobile)) throw new ApiException(102, "手机号码格式不正确");
		issueCode(r.st, mobile);
		return ok(Json.o("msg", "验证码已发送"));
	}

	private static JsonObject login(Req r) {
		String mobile = mobile(r, "username");
		String code = r.s("password");
		if (!validMobile(mobile)) throw new ApiException(101, "手机号码格式不正确");
		if (code.isEmpty()) throw new ApiException(102, "请输入验证码");
		if (r.session() == null) throw new ApiException(-2, "会话已失效");
		checkCode(r.st, mobile, code, 131);
		State.User u = r.st.userByMobile(mobile);
		if (u == null) u = r.st.newUser(mobile);
		return ok(profile(r.st, u, r.st.newSession(u.id).token));
	}

	// ---- WeChat login and phone binding --------------------------------------------------------

	private static JsonObject weixinLogin(Req r) {
		String unionid = r.s("unionid");
		if (unionid.isEmpty()) throw new ApiException(101, "微信登录失败");
		State.User u = null;
		for (State.User x : r.st.users.values()) if (x.unionid.equals(unionid)) u = x;
		if (u == null) {
			u = r.st.newUser("");
			u.unionid = unionid;
			u.nickname = r.s("weixin_name").isEmpty() ? "微信用户" : r.s("weixin_name");
			if (!r.s("weixin_photo").isEmpty()) u.photo = r.s("weixin_photo");
		}
		u.weixinName = r.s("weixin_name");
		JsonObject p = profile(r.st, u, r.st.newSession(u.id).token);
		p.addProperty("img_url", u.photo);
		return ok(p);
	}

	/**
	 * 0: the account (WeChat unionid or user id) is bound to a mobile; 104: its merge after the bind still runs;
	 * 103: a WeChat account without one.
	 */
	private static JsonObject checkIsMerge(Req r) {
		String key = r.s("unionid");
		for (State.User u : r.st.users.values()) {
			if (u.unionid.equals(key) && !key.isEmpty()) {
				if (u.mobile.isEmpty()) throw new ApiException(103, "微信用户未绑定手机号");
				return merged(u);
			}
		}
		for (State.User u : r.st.users.values()) if (String.valueOf(u.id).equals(key)) return merged(u);
		throw new ApiException(103, "用户不存在");
	}

	private static JsonObject merged(State.User u) {
		if (System.currentTimeMillis() < u.mergedAt) throw new ApiException(104, "账户合并中");
		return ok(Json.o("msg", "已绑定"));
	}

	/** Binds the signed-in WeChat account to a mobile; an existing mobile account absorbs it. */
	private static JsonObject bindMobile(Req r) {
		State.User wx = r.user();
		String mobile = mobile(r, "mobile");
		if (wx.unionid.isEmpty()) throw new ApiException(103, "微信用户不存在或未注册");
		if (!wx.mobile.isEmpty()) throw new ApiException(104, "当前微信用户已成功绑定手机号");
		if (!validMobile(mobile)) throw new ApiException(102, "手机号不能为空");
		State.User owner = r.st.userByMobile(mobile);
		if (owner != null && !owner.unionid.isEmpty()) throw new ApiException(106, "已和别的微信用户绑定");
		checkCode(r.st, mobile, r.s("capcha"), 111);
		// the merge runs for backend.mergeMillis after the bind (a setting)
		(owner == null ? wx : owner).mergedAt = System.currentTimeMillis() + Long.getLong("backend.mergeMillis", 3000);
		if (owner == null) {
			wx.mobile = mobile;
		} else {
			owner.unionid = wx.unionid;
			owner.weixinName = wx.weixinName;
			owner.balance += wx.balance;
			for (State.Coupon c : r.st.coupons) if (c.userId == wx.id) c.userId = owner.id;
			for (State.Pkg p : r.st.packages.values()) if (p.userId == wx.id) p.userId = owner.id;
			for (State.Address a : r.st.addresses.values()) if (a.userId == wx.id) a.userId = owner.id;
			for (State.Order o : r.st.orders.values()) if (o.userId == wx.id) o.userId = owner.id;
			r.st.users.remove(wx.id);
			r.st.sessions.values().removeIf(s -> s.userId == wx.id);
		}
		return ok(Json.o("msg", "绑定成功"));
	}

	// ---- version -------------------------------------------------------------------------------

	private static JsonObject checkVersion(Req r) {
		if (r.s("platform_id").isEmpty()) throw new ApiException(101, "缺少平台参数");
		String client = r.s("version_number");
		if (client.isEmpty()) throw new ApiException(102, "缺少版本号");
		JsonObject v = r.st.seed.getAsJsonObject("version");
		String latest = Json.s(v, "version");
		int flag = compare(client, latest) >= 0 ? 0 : v.get("forced").getAsBoolean() ? 2 : 1;
		JsonArray content = v.getAsJsonArray("content").deepCopy();
		return ok(Json.o("version", latest, "flag", flag, "size", Json.s(v, "size"), "event", Json.s(v, "event"), "content", content));
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
