// Stand-in for the app's back end: its state in memory, seeded from seed.json. JSON keys follow the com.hk.landerix bean fields.
package hkserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class Store {

	/** A refused request: its code and msg go into the reply envelope. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static Fail fail(String msg) {
		return new Fail(400, msg);
	}

	// servicesStatus of an order (the app: 0 unpaid, 1 waiting to be locked, 30..50 closed)
	static final int UNPAID = 0, PAID = 1, CANCELLED = 40;
	// login types of the login replies (the app's logout reads 1, 3, 13, 14); a user's loginType 4 = shown by phone
	static final int[] THIRD_LOGIN = {14, 13, 12};
	static final int PAGE = 10;
	static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	// ---- seed ----
	static class Street { long streetAreaId; String streetName; }
	static class District { long districtAreaId; String districtName; List<Street> streets; }
	static class City { String code, name, province; List<District> districts; }
	static class Service { long id; int modelId, brandId; String city, name, summary, icon, viewPic; double listPrice; }
	static class Model { int modelId, brand; String name, summary, detail, icon, viewPic; List<Object> demand, saleProperties; List<Service> services; }
	static class Rule { int am, pm, day; List<Integer> closedWeekdays; }
	static class CouponTpl { long id; String name, detail; double amount; int discountType, validDays; List<String> citys; List<Long> services; }
	static class QrKey { boolean needActive; List<Long> coupons; }
	static class Offer { long id; String name, detail, logoUrl, code; double amount; int discountType, validDays; long useEndDate; List<Integer> brands; }
	static class Account { String phone, userName; double balance; List<Address> addresses; }
	static class Seed {
		List<City> cities; List<Model> models; Map<String, Rule> stock; List<CouponTpl> coupons;
		Map<String, List<Long>> codes; Map<String, QrKey> qrKeys; List<Offer> offers; Account account;
	}

	// ---- records ----
	static class User {
		long id; String phone, email, passHash, userName, avatar; double balance; int lastLoginType;
		Map<Integer, String[]> thirds = new HashMap<>(); // thirdType -> {uid, nickname}
		Map<String, String> qr = new HashMap<>();         // activation ticket -> keyCode; an activated keyCode -> itself
	}
	static class Address {
		Long id; long userId, districtAreaId, streetAreaId; int area; boolean defaultLocation;
		String contactName, contactPhone, province, city, district, street, address, remark, fullAddress, community, doorplate;
	}
	static class Coupon {
		long id, couponId, useStartDate, useEndDate; String name, detail; double amount; int discountType, status;
		List<String> citys; transient List<Long> services; transient long userId; transient String qrKey;
	}
	static class Order {
		long orderId, serviceId, tradeRecordId; String orderServicesId, orderNo, serviceName, serviceIcon, summary, serviceTime,
				locAddress, createTime, price; int orderStatus, servicesStatus, brandId, score; double payPrice;
		String appDetail, comment;
		transient long userId, skuid; transient String demand, cityCode, day, half, cancelReason; transient int payType;
		transient boolean useBalance; transient Long couponId, promotionId; transient double balancePaid;
	}
	static class Trade {
		int id, userId, tradeType, direction, tradeStatus, payType, display; long createTime; double payTime, payAmount,
				moneyAmount, cashAmount, totlePayAmount; String outTradeNo, inTradeNo, detail;
		transient long orderId;
	}
	static class OrderReq { long servicesId, locationId, skuid; String serviceTime, demand, cityCode; int payType, quantity; boolean useBalance; Long couponId, promotionId; }

	final Seed seed;
	final List<Service> services = new ArrayList<>();
	final Map<Long, User> users = new LinkedHashMap<>();
	final Map<String, Long> tokens = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>(), sent = new HashMap<>();
	final List<Address> addresses = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<Trade> trades = new ArrayList<>();
	final List<Coupon> coupons = new ArrayList<>();
	final Set<String> usedCodes = new HashSet<>();
	final List<Map<String, Object>> feedback = new ArrayList<>();
	final Random random = new Random();
	private long nextId = 1000;

	Store(Seed seed) {
		this.seed = seed;
		long now = System.currentTimeMillis();
		for (Model m : seed.models)
			for (Service s : m.services) {
				s.modelId = m.modelId;
				s.brandId = m.brand;
				s.name = m.name;
				s.summary = m.summary;
				s.icon = m.icon;
				s.viewPic = m.viewPic;
				services.add(s);
			}
		for (Offer o : seed.offers)
			o.useEndDate = now + o.validDays * 86400000L;
		User u = newUser(seed.account.userName);
		u.phone = seed.account.phone;
		u.balance = seed.account.balance;
		for (Address a : seed.account.addresses)
			saveAddress(u, a);
	}

	long id() {
		return ++nextId;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static <T> List<T> filter(List<T> list, Predicate<T> p) {
		return list.stream().filter(p).collect(Collectors.toList());
	}

	// ---- catalogue ----
	City city(String code) {
		for (City c : seed.cities)
			if (c.code.equals(code))
				return c;
		return null;
	}

	City cityByName(String name) {
		for (City c : seed.cities)
			if (name != null && c.name.equals(name.replace("市", "")))
				return c;
		return null;
	}

	Service service(long id) {
		for (Service s : services)
			if (s.id == id)
				return s;
		return null;
	}

	Model model(int modelId) {
		for (Model m : seed.models)
			if (m.modelId == modelId)
				return m;
		return null;
	}

	List<Map<String, Object>> slides(List<Service> list) {
		List<Map<String, Object>> slides = new ArrayList<>();
		for (Service s : list)
			slides.add(m("img", s.viewPic, "url", "{base}services/page/" + s.id));
		return slides;
	}

	Map<String, Object> home(String cityCode) {
		Set<Integer> brands = new TreeSet<>();
		List<Service> first = new ArrayList<>();
		for (Service s : services)
			if (s.city.equals(cityCode) && brands.add(s.brandId))
				first.add(s);
		List<Map<String, Object>> open = new ArrayList<>();
		for (City c : seed.cities)
			if (services.stream().anyMatch(s -> s.city.equals(c.code)))
				open.add(m("cityName", c.name));
		return m("brand", brands, "slide", slides(first), "openCitys", open);
	}

	List<Map<String, Object>> openCities(int brand) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (City c : seed.cities)
			for (Service s : services)
				if (s.city.equals(c.code) && s.brandId == brand) {
					list.add(m("cityName", c.name, "servicesId", s.id, "cityCode", c.code));
					break;
				}
		return list;
	}

	Map<String, Object> serviceList(int brand, String cityCode) {
		List<Service> list = filter(services, s -> s.brandId == brand && s.city.equals(cityCode));
		return m("slides", slides(list), "services", list);
	}

	/** services/{id}: id is a service id, or a model id looked up in the given city. */
	Map<String, Object> serviceInfo(long id, String cityCode, User u) {
		Service s = service(id);
		if (s == null)
			for (Service x : services)
				if (x.modelId == id && x.city.equals(cityCode))
					s = x;
		Model md = s == null ? null : model(s.modelId);
		List<Map<String, Object>> values = new ArrayList<>();
		City c = s == null ? null : city(s.city);
		if (c != null)
			for (District d : c.districts)
				values.add(m("id", d.districtAreaId, "name", d.districtName, "prompt",
						d.streets.stream().map(x -> x.streetName).collect(Collectors.joining("、"))));
		return m("demand", md == null ? new ArrayList<>() : md.demand,
				"userLocationList", u == null ? new ArrayList<>() : addresses(u),
				"districtProperties", m("id", 1, "propertyValueList", values), "servicesTime", "",
				"saleProperties", md == null || md.saleProperties == null ? new ArrayList<>() : md.saleProperties);
	}

	Map<String, Object> area(String cityCode) {
		City c = city(cityCode);
		return m("districts", c == null ? new ArrayList<>() : c.districts);
	}

	// ---- calendar and stock ----
	static final Pattern TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\s+(\\d{1,2}))?.*");

	/** {day, half}: half is "am", "pm", or "day" for a booking with no time (00:00). */
	static String[] slot(String serviceTime) {
		Matcher x = serviceTime == null ? null : TIME.matcher(serviceTime.trim());
		if (x == null || !x.matches())
			throw fail("请选择服务时间");
		LocalDate d = LocalDate.of(Integer.parseInt(x.group(1)), Integer.parseInt(x.group(2)), Integer.parseInt(x.group(3)));
		int hour = x.group(4) == null ? 0 : Integer.parseInt(x.group(4));
		return new String[] { d.toString(), hour == 0 ? "day" : hour < 12 ? "am" : "pm" };
	}

	static long sku(Service s, String half) {
		return s.id * 10 + (half.equals("am") ? 1 : half.equals("pm") ? 2 : 0);
	}

	int stock(Service s, String day, String half) {
		Rule r = seed.stock.get(String.valueOf(s.brandId));
		LocalDate d = LocalDate.parse(day), today = LocalDate.now();
		if (r == null || !d.isAfter(today) || d.isAfter(today.plusMonths(2)) || r.closedWeekdays.contains(d.getDayOfWeek().getValue()))
			return 0;
		int cap = half.equals("am") ? r.am : half.equals("pm") ? r.pm : r.day;
		long booked = orders.stream().filter(o -> o.serviceId == s.id && o.servicesStatus != CANCELLED && day.equals(o.day)
				&& half.equals(o.half)).count();
		return (int) Math.max(0, cap - booked);
	}

	Map<String, Object> calendar(long servicesId) {
		Service s = service(servicesId);
		if (s == null)
			throw fail("服务不存在");
		List<Map<String, Object>> days = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (LocalDate d = today; !d.isAfter(today.plusMonths(2)); d = d.plusDays(1)) {
			int am = stock(s, d.toString(), "am"), pm = stock(s, d.toString(), "pm");
			days.add(m("date", d.toString(), "dNum", am + pm, "pointStocks", List.of(
					m("timePoint", millis(d.atTime(8, 0)), "pNum", am), m("timePoint", millis(d.atTime(14, 0)), "pNum", pm))));
		}
		return m("calendar", m("props", "s" + s.id, "dayStocks", days));
	}

	static long millis(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** The booking quote: the sku of the chosen time, the user's balance, usable coupons, company offers. */
	Map<String, Object> quote(User u, long servicesId, String datetime) {
		Service s = service(servicesId);
		if (s == null)
			throw fail("服务不存在");
		String[] slot = slot(datetime);
		if (stock(s, slot[0], slot[1]) == 0)
			throw fail("所选时段已约满，请重新选择");
		return m("amount", round(u.balance), "coupon", filter(coupons, c -> usable(c, u, s)), "skuId", String.valueOf(sku(s, slot[1])),
				"activity", filter(seed.offers, o -> offerFits(o, s)));
	}

	// ---- users ----
	User newUser(String name) {
		User u = new User();
		u.id = id();
		u.userName = name;
		u.avatar = "{base}img/avatar.png";
		users.put(u.id, u);
		return u;
	}

	String issueToken(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u.id);
		return t;
	}

	String sendCode(String phone, String kind) {
		if (phone == null || !phone.matches("1\\d{10}"))
			throw fail("请输入正确的手机号码");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		sent.put(phone, code);
		System.out.println("[hkserver] " + kind + " code for " + phone + ": " + code);
		return "";
	}

	void checkCode(String phone, String code) {
		if (phone == null || code == null || !code.trim().equals(smsCodes.get(phone)))
			throw fail("验证码错误");
		smsCodes.remove(phone);
	}

	User byPhone(String phone) {
		for (User u : users.values())
			if (phone.equals(u.phone))
				return u;
		return null;
	}

	User loginPhone(String phone, String code) {
		checkCode(phone, code);
		User u = byPhone(phone);
		if (u == null) {
			u = newUser("用户" + phone.substring(7));
			u.phone = phone;
		}
		u.lastLoginType = 1;
		return u;
	}

	static String hash(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Email login; the first login with an address creates its account. */
	User loginEmail(String email, String password) {
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw fail("请输入正确的邮箱");
		if (empty(password))
			throw fail("请输入密码");
		User u = null;
		for (User x : users.values())
			if (email.equalsIgnoreCase(x.email))
				u = x;
		if (u == null) {
			u = newUser(email);
			u.email = email;
			u.passHash = hash(password);
		} else if (!hash(password).equals(u.passHash))
			throw fail("邮箱或密码错误");
		u.lastLoginType = 3;
		return u;
	}

	static int thirdType(String t) {
		if (t == null || !t.matches("[012]"))
			throw fail("不支持的第三方账号类型");
		return Integer.parseInt(t);
	}

	User byThird(int type, String uid) {
		for (User u : users.values())
			if (u.thirds.containsKey(type) && u.thirds.get(type)[0].equals(uid))
				return u;
		return null;
	}

	User loginThird(String type, String uid, Map<String, Object> oauth) {
		int t = thirdType(type);
		if (empty(uid))
			throw fail("第三方账号信息不完整");
		User u = byThird(t, uid);
		if (u == null) {
			u = newUser(String.valueOf(oauth.getOrDefault("nickname", "用户")));
			if (!empty((String) oauth.get("imgurl")))
				u.avatar = (String) oauth.get("imgurl");
			u.thirds.put(t, new String[] { uid, u.userName });
		}
		u.lastLoginType = THIRD_LOGIN[t];
		return u;
	}

	Map<String, Object> userBean(User u) {
		Address def = null;
		for (Address a : addresses(u))
			if (a.defaultLocation)
				def = a;
		return m("userBaseInfo", m("id", u.id, "phone", u.phone, "userName", u.userName, "avatar", u.avatar),
				"loginType", u.lastLoginType == 1 ? 4 : u.lastLoginType, "bindPhone", u.phone != null,
				"bindWeiXin", u.thirds.containsKey(2), "bindWeiBo", u.thirds.containsKey(0), "bindQQ", u.thirds.containsKey(1),
				"wxNickName", nick(u, 2), "wbNickName", nick(u, 0), "qqNickName", nick(u, 1), "userLocation", def);
	}

	static String nick(User u, int type) {
		return u.thirds.containsKey(type) ? u.thirds.get(type)[1] : "";
	}

	Map<String, Object> bindThird(User u, String type, Map<String, Object> oauth) {
		int t = thirdType(type);
		String uid = (String) oauth.get("uid");
		if (empty(uid))
			throw fail("第三方账号信息不完整");
		User other = byThird(t, uid);
		if (other != null && other != u)
			throw fail("该账号已绑定其他用户");
		u.thirds.put(t, new String[] { uid, String.valueOf(oauth.getOrDefault("nickname", "")) });
		return userBean(u);
	}

	/** The last way to log in (phone, email or a third party) cannot be removed. */
	Map<String, Object> unbindThird(User u, String type) {
		int t = thirdType(type);
		if (!u.thirds.containsKey(t))
			throw fail("该账号未绑定");
		if (u.thirds.size() + (u.phone != null ? 1 : 0) + (u.email != null ? 1 : 0) == 1)
			throw fail("至少需要保留一个登录账号");
		u.thirds.remove(t);
		return userBean(u);
	}

	Map<String, Object> bindPhone(User u, String phone, String code) {
		checkCode(phone, code);
		User other = byPhone(phone);
		if (other != null && other != u)
			throw fail("该手机号已绑定其他账号");
		u.phone = phone;
		return userBean(u);
	}

	// ---- addresses ----
	List<Address> addresses(User u) {
		return filter(addresses, a -> a.userId == u.id);
	}

	Address address(User u, long id) {
		for (Address a : addresses)
			if (a.userId == u.id && a.id == id)
				return a;
		throw fail("地址不存在");
	}

	/** Creates the address (no id) or replaces the user's address with that id. */
	Map<String, Object> saveAddress(User u, Address a) {
		if (empty(a.contactName) || empty(a.city) || empty(a.address))
			throw fail("请填写完整的服务地址");
		a.contactPhone = a.contactPhone == null ? "" : a.contactPhone.replace(" ", "");
		if (!a.contactPhone.matches("1\\d{10}"))
			throw fail("请输入正确的联系电话");
		City c = cityByName(a.city);
		if (c != null)
			for (District d : c.districts)
				if (d.districtAreaId == a.districtAreaId || d.districtName.equals(a.district)) {
					a.districtAreaId = d.districtAreaId;
					a.district = d.districtName;
					for (Street s : d.streets)
						if (s.streetAreaId == a.streetAreaId || s.streetName.equals(a.street)) {
							a.streetAreaId = s.streetAreaId;
							a.street = s.streetName;
						}
				}
		if (empty(a.province))
			a.province = c != null ? c.province : a.city;
		a.fullAddress = (a.province.equals(a.city) ? "" : a.province) + a.city + nz(a.district) + nz(a.street) + a.address;
		a.userId = u.id;
		if (a.id != null && a.id != 0)
			addresses.set(addresses.indexOf(address(u, a.id)), a);
		else {
			a.id = id();
			addresses.add(a);
		}
		List<Address> mine = addresses(u);
		if (a.defaultLocation || mine.stream().noneMatch(x -> x.defaultLocation))
			for (Address x : mine)
				x.defaultLocation = x == a;
		return m("userLocation", a);
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	String deleteAddresses(User u, List<Long> ids) {
		addresses.removeIf(a -> a.userId == u.id && ids.contains(a.id));
		List<Address> mine = addresses(u);
		if (!mine.isEmpty() && mine.stream().noneMatch(x -> x.defaultLocation))
			mine.get(0).defaultLocation = true;
		return "";
	}

	// ---- coupons and offers ----
	static int status(Coupon c) {
		return c.status == 0 && c.useEndDate < System.currentTimeMillis() ? 1 : c.status;
	}

	boolean usable(Coupon c, User u, Service s) {
		long now = System.currentTimeMillis();
		if (c.userId != u.id)
			return false;
		c.status = status(c);
		return c.status == 0 && c.useStartDate <= now && (c.citys.isEmpty() || c.citys.contains(s.city))
				&& (c.services.isEmpty() || c.services.contains(s.id));
	}

	static boolean offerFits(Offer o, Service s) {
		return o.brands.contains(s.brandId) && o.useEndDate > System.currentTimeMillis();
	}

	CouponTpl template(long id) {
		for (CouponTpl t : seed.coupons)
			if (t.id == id)
				return t;
		throw new IllegalStateException("seed: no coupon " + id);
	}

	List<Coupon> grant(User u, List<Long> templates, String qrKey) {
		List<Coupon> got = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (long id : templates) {
			CouponTpl t = template(id);
			Coupon c = new Coupon();
			c.id = id();
			c.couponId = t.id;
			c.userId = u.id;
			c.name = t.name;
			c.detail = t.detail;
			c.amount = t.amount;
			c.discountType = t.discountType;
			c.useStartDate = now;
			c.useEndDate = now + t.validDays * 86400000L;
			c.citys = t.citys;
			c.services = t.services;
			c.qrKey = qrKey;
			coupons.add(c);
			got.add(c);
		}
		return got;
	}

	/** The coupons of a user by status (-1 all, 0 unused, 1 expired, 2 used), newest first. */
	Map<String, Object> couponPage(User u, int status, int page) {
		coupons.forEach(c -> c.status = status(c));
		List<Coupon> mine = filter(coupons, c -> c.userId == u.id && (status == -1 || c.status == status));
		// none at all: no "coupons", so the app shows its empty button
		return mine.isEmpty() ? m("pageNo", 1, "hasNext", false) : page(mine, page, "coupons");
	}

	static <T> Map<String, Object> page(List<T> list, int page, String key) {
		List<T> newest = new ArrayList<>(list);
		java.util.Collections.reverse(newest);
		int from = Math.min(Math.max(page, 1) * PAGE - PAGE, newest.size()), to = Math.min(from + PAGE, newest.size());
		return m("pageNo", Math.max(page, 1), "hasNext", to < newest.size(), key, newest.subList(from, to));
	}

	List<Coupon> activate(User u, String code) {
		code = code == null ? "" : code.trim();
		List<Long> templates = seed.codes.get(code);
		if (templates == null)
			throw fail("激活码无效");
		if (!usedCodes.add(u.id + " " + code))
			throw fail("该激活码已被使用");
		return grant(u, templates, null);
	}

	/**
	 * The scan and the activation share this call. A key that needs activation is shown with a
	 * ticket as its keyCode, and the call that sends the ticket back activates it; a key that needs
	 * none is activated when scanned. An activated key shows what it gave.
	 */
	Map<String, Object> qrShow(User u, String code) {
		String keyCode = code == null ? null : u.qr.getOrDefault(code, code);
		QrKey k = keyCode == null ? null : seed.qrKeys.get(keyCode);
		if (k == null)
			throw fail("无效的优惠券二维码");
		List<Map<String, Object>> infos = new ArrayList<>();
		if (!u.qr.containsKey(keyCode) && k.needActive && keyCode.equals(code)) {
			String ticket = keyCode + "-" + UUID.randomUUID().toString().replace("-", "");
			u.qr.put(ticket, keyCode);
			long now = System.currentTimeMillis();
			for (long id : k.coupons) {
				CouponTpl t = template(id);
				infos.add(info(t.id, t.id, t.name, t.detail, t.amount, t.discountType, now, now + t.validDays * 86400000L, t.citys, t.services));
			}
			return m("keyCode", ticket, "needActive", true, "couponCodes", infos);
		}
		if (!u.qr.containsKey(keyCode)) {
			grant(u, k.coupons, keyCode);
			u.qr.put(keyCode, keyCode);
		}
		for (Coupon c : coupons)
			if (c.userId == u.id && keyCode.equals(c.qrKey))
				infos.add(info(c.id, c.couponId, c.name, c.detail, c.amount, c.discountType, c.useStartDate, c.useEndDate, c.citys, c.services));
		return m("keyCode", keyCode, "needActive", false, "couponCodes", infos);
	}

	Map<String, Object> info(long id, long couponId, String name, String detail, double amount, int type, long start, long end,
			List<String> citys, List<Long> serviceIds) {
		return m("id", id, "couponId", couponId, "name", name, "detail", detail, "amount", amount, "discountType", type,
				"useStartDate", start, "useEndDate", end, "citys", citys, "servicesInfos", filter(services, s -> serviceIds.contains(s.id)));
	}

	// ---- account ----
	Map<String, Object> account(User u) {
		return m("userAmount", round(u.balance), "couponsAmount", coupons.stream().filter(c -> c.userId == u.id && status(c) == 0).count());
	}

	Map<String, Object> records(User u) {
		List<Trade> list = filter(trades, t -> t.userId == u.id && t.display == 1);
		java.util.Collections.reverse(list);
		return m("tradeList", list);
	}

	Trade trade(User u, int type, int direction, double amount, String detail) {
		Trade t = new Trade();
		t.id = (int) id();
		t.userId = (int) u.id;
		t.tradeType = type;
		t.direction = direction;
		t.payAmount = t.totlePayAmount = round(amount);
		t.detail = detail;
		t.createTime = System.currentTimeMillis();
		t.inTradeNo = "IN" + t.id;
		trades.add(t);
		return t;
	}

	String tradeNo() {
		return "HK" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id();
	}

	Map<String, Object> recharge(User u, String amount, String payType, String ip) {
		int fee = amount == null || !amount.matches("\\d{1,6}") ? 0 : Integer.parseInt(amount);
		if (fee <= 0)
			throw fail("请选择充值金额");
		Trade t = trade(u, 2, 1, fee, "账户充值");
		t.payType = Integer.parseInt(payType);
		t.outTradeNo = tradeNo();
		return m("outTradeNo", t.outTradeNo, "clientIp", ip, "totalFee", fee);
	}

	// ---- orders ----
	static double discount(double price, double amount, int type) {
		return round(type == 1 ? Math.min(price, amount) : Math.max(0, price - amount));
	}

	Order order(User u, Predicate<Order> p) {
		for (Order o : orders)
			if (o.userId == u.id && p.test(o))
				return o;
		throw fail("订单不存在");
	}

	Coupon coupon(User u, Long id) {
		for (Coupon c : coupons)
			if (id != null && c.id == id && c.userId == u.id)
				return c;
		return null;
	}

	Map<String, Object> createOrder(User u, OrderReq q) {
		Service s = service(q.servicesId);
		if (s == null)
			throw fail("服务不存在");
		Address a = null;
		for (Address x : addresses(u))
			if (x.id == q.locationId)
				a = x;
		if (a == null)
			throw fail("请选择服务地址");
		String[] slot = slot(q.serviceTime);
		if (q.skuid != sku(s, slot[1]))
			throw fail("服务时间与所选规格不符");
		if (stock(s, slot[0], slot[1]) == 0)
			throw fail("所选时段已约满，请重新选择");
		double due = s.listPrice;
		if (q.couponId != null) {
			Coupon c = coupon(u, q.couponId);
			if (c == null || !usable(c, u, s))
				throw fail("优惠券不可用");
			due = discount(due, c.amount, c.discountType);
		}
		if (q.promotionId != null) {
			Offer f = null;
			for (Offer x : seed.offers)
				if (x.id == q.promotionId && offerFits(x, s))
					f = x;
			if (f == null)
				throw fail("企业特惠不可用");
			due = discount(due, f.amount, f.discountType);
		}
		Order o = new Order();
		o.orderId = id();
		o.orderServicesId = String.valueOf(id());
		o.orderNo = tradeNo();
		o.userId = u.id;
		o.serviceId = s.id;
		o.serviceName = s.name;
		o.serviceIcon = s.icon;
		o.summary = s.summary;
		o.brandId = s.brandId;
		o.skuid = q.skuid;
		o.day = slot[0];
		o.half = slot[1];
		o.serviceTime = q.serviceTime.trim().length() > 16 ? q.serviceTime.trim().substring(0, 16) : q.serviceTime.trim();
		o.locAddress = a.fullAddress;
		o.createTime = LocalDateTime.now().format(MINUTES);
		o.price = String.format("%.2f", s.listPrice);
		o.payPrice = due;
		o.demand = q.demand;
		o.cityCode = q.cityCode;
		o.payType = q.payType;
		o.useBalance = q.useBalance;
		o.couponId = q.couponId;
		o.promotionId = q.promotionId;
		Trade t = trade(u, 1, 0, due, s.name);
		t.orderId = o.orderId;
		o.tradeRecordId = t.id;
		orders.add(o);
		return m("orderServicesId", o.orderServicesId, "tradeId", t.id, "orderName", s.name);
	}

	/**
	 * Pays an unpaid order. The balance is used when the order asked for it and the request is not
	 * a third-party payment (totalFee given); otherwise the reply names the amount left and a trade number.
	 */
	Map<String, Object> pay(User u, long tradeId, String payType, String totalFee, String ip) {
		Trade t = null;
		for (Trade x : trades)
			if (x.id == tradeId && x.userId == u.id && x.orderId != 0)
				t = x;
		if (t == null)
			throw fail("交易不存在");
		long orderId = t.orderId;
		Order o = order(u, x -> x.orderId == orderId);
		if (o.servicesStatus != UNPAID)
			throw fail("订单已支付或已取消");
		Coupon c = coupon(u, o.couponId);
		if (c != null && status(c) != 0)
			throw fail("优惠券已使用或已过期");
		boolean balance = o.useBalance && totalFee == null;
		if (o.payPrice == 0 || (balance && u.balance >= o.payPrice)) {
			u.balance = round(u.balance - o.payPrice);
			t.tradeStatus = 1;
			t.display = 1;
			t.createTime = System.currentTimeMillis();
			t.payTime = t.createTime;
			t.moneyAmount = o.payPrice;
			o.balancePaid = o.payPrice;
			o.orderStatus = 1;
			o.servicesStatus = PAID;
			if (c != null)
				c.status = 2;
			return m("success", true);
		}
		t.outTradeNo = tradeNo();
		t.payType = Integer.parseInt(payType);
		return m("success", false, "payAmount", round(balance ? o.payPrice - u.balance : o.payPrice), "outTradeNo", t.outTradeNo,
				"clientIp", ip);
	}

	String cancel(User u, long orderId, String reason) {
		Order o = order(u, x -> x.orderId == orderId);
		if (!List.of(UNPAID, PAID, 3, 20).contains(o.servicesStatus))
			throw fail("该订单不能取消");
		if (o.balancePaid > 0) {
			u.balance = round(u.balance + o.balancePaid);
			Trade t = trade(u, 3, 1, o.balancePaid, "退款-" + o.serviceName);
			t.tradeStatus = 1;
			t.display = 1;
			t.moneyAmount = o.balancePaid;
			o.balancePaid = 0;
		}
		Coupon c = coupon(u, o.couponId);
		if (c != null && o.servicesStatus != UNPAID)
			c.status = 0;
		o.servicesStatus = CANCELLED;
		o.orderStatus = 2;
		o.cancelReason = reason;
		return "";
	}

	Map<String, Object> orderPage(User u, int page, int status) {
		List<Order> mine = filter(orders, o -> o.userId == u.id && (status == -1 || o.orderStatus == status));
		// none at all: no "userOrderList", so the app shows "当前没有订单"
		return mine.isEmpty() ? m("pageNo", 1, "hasNext", false) : page(mine, page, "userOrderList");
	}

	Map<String, Object> orderDetail(User u, String orderServicesId) {
		Order o = order(u, x -> x.orderServicesId.equals(orderServicesId));
		return m("detail", m("status", o.servicesStatus, "totlePrice", o.payPrice, "id", Long.parseLong(o.orderServicesId),
				"orderId", o.orderId, "serviceName", o.serviceName, "summary", o.summary, "brandId", o.brandId, "serviceId", o.serviceId,
				"tradeRecordId", o.tradeRecordId));
	}

	String evaluate(User u, String orderServicesId, String appDetail, String comment, String score) {
		Order o = order(u, x -> x.orderServicesId.equals(orderServicesId));
		if (o.score > 0)
			throw fail("该订单已评价");
		if (o.servicesStatus == UNPAID || o.servicesStatus == CANCELLED)
			throw fail("该订单暂不能评价");
		int sc = score == null || !score.matches("[1-5]") ? 0 : Integer.parseInt(score);
		if (sc == 0)
			throw fail("请选择评分");
		o.score = sc;
		o.appDetail = nz(appDetail).trim();
		o.comment = nz(comment).trim();
		return "";
	}

	String feedback(User u, String content, String feedbacker, String phone) {
		if (empty(content))
			throw fail("请输入反馈内容");
		feedback.add(m("userId", u == null ? null : u.id, "content", content, "feedbacker", feedbacker, "phone", phone,
				"time", LocalDateTime.now().format(MINUTES)));
		return "";
	}
}
