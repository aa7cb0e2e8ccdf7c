// Stand-in for the app's back end: a JDK HTTP server answering every URL the app calls (Const.URL, and the literal api.test.example host reached as a proxy).
package hkserver;

import static hkserver.Store.m;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HkServer {

	private final HttpServer http;
	private final Store st;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private HkServer(int port) throws IOException {
		st = new Store(loadSeed());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on the port (0 = a free one). */
	public static HkServer start(int port) throws IOException {
		return new HkServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS or voice code sent to the phone (also written to the log). */
	public String lastCode(String phone) {
		synchronized (st) {
			return st.sent.get(phone);
		}
	}

	public static void main(String[] args) throws IOException {
		HkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("HkServer listening on http://localhost:" + server.port() + "/");
	}

	private static Store.Seed loadSeed() throws IOException {
		InputStream in = HkServer.class.getResourceAsStream("/seed.json");
		if (in == null)
			in = new FileInputStream("stubs/server/seed.json");
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, Store.Seed.class);
		}
	}

	/** One request: its path without the host, leading, trailing or doubled slashes; query and form values together. */
	static class Req {
		final String method, path, base, ip, body;
		final Headers headers;
		final Map<String, String> params = new HashMap<>();
		Matcher groups;
		String cookie;

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			headers = ex.getRequestHeaders();
			URI uri = ex.getRequestURI();
			// "//users/..." (Const.URL + "/users/...") reads as an authority: it is part of the path
			String p = uri.getScheme() == null && uri.getAuthority() != null ? uri.getAuthority() + uri.getPath() : uri.getPath();
			path = p.replaceAll("/+", "/").replaceAll("^/|/$", "");
			base = "http://" + (headers.getFirst("Host") == null ? "localhost" : headers.getFirst("Host")) + "/";
			ip = ex.getRemoteAddress().getAddress().getHostAddress();
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			parse(uri.getRawQuery());
			String type = headers.getFirst("Content-Type");
			if (type != null && type.contains("x-www-form-urlencoded"))
				parse(body);
		}

		private void parse(String s) {
			if (s != null)
				for (String kv : s.split("&"))
					if (!kv.isEmpty()) {
						int i = kv.indexOf('=');
						params.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
					}
		}

		private static String dec(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}

		boolean is(String m, String regex) {
			if (!method.equals(m))
				return false;
			Matcher x = Pattern.compile(regex).matcher(path);
			if (!x.matches())
				return false;
			groups = x;
			return true;
		}

		String p(String key) {
			return params.get(key);
		}

		int i(String key) {
			return Integer.parseInt(p(key));
		}

		String g(int i) {
			return groups.group(i);
		}

		long id(int i) {
			return Long.parseLong(g(i));
		}

		String token() {
			String t = headers.getFirst("token");
			Matcher c = Pattern.compile("(?:^|;\\s*)token=([^;]+)").matcher(String.valueOf(headers.getFirst("Cookie")));
			return t != null && !t.isEmpty() ? t : c.find() ? c.group(1) : null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Req r = new Req(ex);
		Object out;
		try {
			synchronized (st) {
				out = route(r);
			}
		} catch (Store.Fail f) {
			out = f;
		} catch (NumberFormatException | JsonParseException e) {
			out = new Store.Fail(400, "参数错误");
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = new Store.Fail(500, "服务器错误");
		}
		Pages.Raw raw;
		if (out instanceof Pages.Raw)
			raw = (Pages.Raw) out;
		else {
			Store.Fail f = out instanceof Store.Fail ? (Store.Fail) out : null;
			String json = gson.toJson(f == null ? m("code", 200, "msg", "ok", "data", out) : m("code", f.code, "msg", f.getMessage()));
			raw = new Pages.Raw(f != null && f.code >= 404 ? f.code : 200, "application/json; charset=utf-8",
					json.getBytes(StandardCharsets.UTF_8));
		}
		if (raw.type.startsWith("image/"))
			ex.getResponseHeaders().set("Cache-Control", "max-age=86400");
		else
			raw = new Pages.Raw(raw.status, raw.type, new String(raw.body, StandardCharsets.UTF_8).replace("{base}", r.base)
					.getBytes(StandardCharsets.UTF_8));
		if (r.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", "token=" + r.cookie + "; Path=/");
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.body.length);
		ex.getResponseBody().write(raw.body);
		ex.close();
	}

	private Store.User me(Req r) {
		Long id = st.tokens.get(r.token());
		Store.User u = id == null ? null : st.users.get(id);
		if (u == null)
			throw new Store.Fail(401, "请先登录");
		return u;
	}

	/** The token's user, who must be the user named in the path. */
	private Store.User me(Req r, int group) {
		Store.User u = me(r);
		if (!r.g(group).equals(String.valueOf(u.id)))
			throw new Store.Fail(401, "登录已失效，请重新登录");
		return u;
	}

	private Map<String, Object> login(Req r, Store.User u) {
		r.cookie = st.issueToken(u);
		return m("isLogin", true, "userId", u.id, "loginType", u.lastLoginType);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> oauth(Req r) {
		Map<String, Object> o = r.p("oauthJson") == null ? null : gson.fromJson(r.p("oauthJson"), Map.class);
		return o == null ? new HashMap<>() : o;
	}

	private static List<Long> ids(String text) {
		List<Long> ids = new ArrayList<>();
		Matcher x = Pattern.compile("\\d+").matcher(text);
		while (x.find())
			ids.add(Long.parseLong(x.group()));
		return ids;
	}

	private Object route(Req r) throws IOException {
		Store s = st;
		// sign-in
		if (r.is("POST", "sms/(code|voice)"))
			return s.sendCode(r.p("phone"), r.g(1).equals("code") ? "SMS" : "voice");
		if (r.is("POST", "users/login"))
			return login(r, s.loginPhone(r.p("phone"), r.p("authCode")));
		if (r.is("POST", "users/login/email"))
			return login(r, s.loginEmail(r.p("username"), r.p("password")));
		if (r.is("POST", "users/login/oauth"))
			return login(r, s.loginThird(r.p("userType"), r.p("uid"), oauth(r)));
		if (r.is("POST", "users/logout")) {
			s.tokens.remove(r.token());
			return "";
		}
		// account
		if (r.is("GET", "users/account/records/([^/]+)"))
			return s.records(me(r, 1));
		if (r.is("GET", "users/account/([^/]+)"))
			return s.account(me(r, 1));
		if (r.is("POST", "users/account/([^/]+)/recharge"))
			return s.recharge(me(r, 1), r.p("amount"), r.p("payType"), r.ip);
		// user and bindings
		if (r.is("GET", "users/([^/]+)"))
			return s.userBean(me(r, 1));
		if (r.is("POST", "users/([^/]+)/bindThird"))
			return s.bindThird(me(r, 1), r.p("thirdType"), oauth(r));
		if (r.is("POST", "users/([^/]+)/unbindThird"))
			return s.unbindThird(me(r, 1), r.p("thirdType"));
		if (r.is("POST", "users/([^/]+)/bindPhone"))
			return s.bindPhone(me(r, 1), r.p("phone"), r.p("authCode"));
		// addresses
		if (r.is("GET", "users/([^/]+)/locations")) {
			List<Store.Address> list = s.addresses(me(r, 1));
			return list.isEmpty() ? "" : m("locationList", list);
		}
		if (r.is("POST", "users/([^/]+)/locations"))
			return s.saveAddress(me(r, 1), gson.fromJson(r.body, Store.Address.class));
		if (r.is("POST", "users/([^/]+)/locations/delete"))
			return s.deleteAddresses(me(r, 1), ids(r.body));
		if (r.is("DELETE", "users/([^/]+)/locations/(\\d+)")) {
			Store.User u = me(r, 1);
			return s.deleteAddresses(u, List.of(s.address(u, r.id(2)).id));
		}
		// coupons
		if (r.is("GET", "users/([^/]+)/coupons(/v2)?"))
			return s.couponPage(me(r, 1), r.g(2) == null ? 0 : r.i("status"), r.i("pageNo"));
		if (r.is("POST", "qr/coupon/active"))
			return s.activate(me(r), r.p("actveCode"));
		if (r.is("GET", "qr/coupon/show"))
			return s.qrShow(me(r), r.p("keyCode"));
		// orders and payment
		if (r.is("GET", "users/([^/]+)/orders/services"))
			return s.orderPage(me(r, 1), r.i("pageNo"), r.i("orderStatus"));
		if (r.is("GET", "users/([^/]+)/orders/services/(\\d+)"))
			return s.orderDetail(me(r, 1), r.g(2));
		if (r.is("GET", "users/([^/]+)/orders/services/page/(\\d+)"))
			try {
				String id = r.g(2);
				return Pages.order(s.order(me(r, 1), o -> o.orderServicesId.equals(id)));
			} catch (Store.Fail f) {
				return Pages.html(f.code == 401 ? 401 : 404, f.getMessage(), "");
			}
		if (r.is("POST", "orders"))
			return s.createOrder(me(r), gson.fromJson(r.body, Store.OrderReq.class));
		if (r.is("POST", "orders/cancel"))
			return s.cancel(me(r), Long.parseLong(r.p("orderId")), r.p("reason"));
		if (r.is("POST", "pay"))
			return s.pay(me(r), Long.parseLong(r.p("tradeId")), r.p("payType"), r.p("totalFee"), r.ip);
		if (r.is("POST", "evaluation"))
			return s.evaluate(me(r), r.p("childOrderId"), r.p("appDetail"), r.p("comment"), r.p("score"));
		if (r.is("POST", "feedback"))
			return s.feedback(s.tokens.containsKey(r.token()) ? me(r) : null, r.p("content"), r.p("feedbacker"), r.p("phone"));
		// catalogue
		if (r.is("GET", "home/([^/]+)"))
			return s.home(r.g(1));
		if (r.is("GET", "brands/(\\d+)/openCity"))
			return s.openCities(Integer.parseInt(r.g(1)));
		if (r.is("GET", "services"))
			return s.serviceList(r.i("brand"), r.p("city"));
		if (r.is("GET", "services/calendar/(\\d+)"))
			return s.calendar(r.id(1));
		if (r.is("GET", "services/page/(\\d+)"))
			return Pages.product(s, r.id(1), r.p("page"));
		if (r.is("GET", "services/(\\d+)/order/create"))
			return s.quote(me(r), r.id(1), r.p("datetime"));
		if (r.is("GET", "services/(-?\\d+)"))
			return s.serviceInfo(r.id(1), r.p("cityCode"), s.tokens.containsKey(r.token()) ? me(r) : null);
		if (r.is("GET", "citys/([^/]+)"))
			return s.area(r.g(1));
		if (r.is("GET", "img/([\\w.-]+)"))
			return Pages.image(r.g(1));
		throw new Store.Fail(404, "接口不存在: " + r.method + " " + r.path);
	}
}
