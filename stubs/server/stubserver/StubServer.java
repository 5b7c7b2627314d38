// Stand-in for the SDK's account and payment server: loopback HTTP, every answer computed from the request and kept in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves "sdk/" + each AgreementType name in lower case, plus sdkcom/auth/getToken.lg and
 * sdkcom/auth/getUserInfo.lg, as form POSTs answered with JSON: "result" 0 on success, else a code
 * of DESC with that text as "desc" (1 to 3, the login codes, come without: the client names them).
 * Passwords arrive as lower-case hex MD5 and are stored so, except UPDATE_PWD_BY_EMAIL's plain one.
 */
public class StubServer {
	interface Answer {
		JSONObject answer(Map<String, String> p) throws JSONException;
	}

	static class Account {
		int id;
		String loginName, passwordMd5, nickName, areaCode, tel, email, contactEmail, resetMailTo;
		String guestPassword; // a guest's generated password, handed out again at each quick login
		long registerTime, lastLoginTime;
		boolean locked;
	}

	static class Order {
		final String number;
		final Map<String, String> params;
		final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
		boolean paid;

		Order(String number, Map<String, String> params) {
			this.number = number;
			this.params = params;
		}
	}

	/** Texts of the result codes; 1 user does not exist, 2 wrong password, 3 account locked. */
	private static final String[] DESC = { null, null, null, null, "a field is missing", "no such order",
			"already taken", "wrong verification code", "account name taken", "no reset mail was sent",
			"not signed in", "not bound to this account", "bad authorization code", "client banned",
			"pay type not offered", "bad request" };

	/**
	 * The pay list: {type (BluePayChannel code), goodsId, amount, currency, kind of order answer}; a
	 * "web" order answers orderUrl and its callback URLs, a "page" order payUrl, all on /pay/page.
	 */
	private static final String[][] PAY_LIST = {
			{ "91", "upay_100", "100", "TWD", "web" },
			{ "61", "bank_35", "35", "THB", "plain" },
			{ "60", "sms_35", "35", "THB", "plain" },
			{ "10", "gems_60", "1.99", "USD", "google" },
			{ "67", "gamecash_60", "60", "TWD", "plain" },
			{ "85", "friday_60", "60", "TWD", "friday" },
			{ "40", "mol_100", "100", "MYR", "web" },
			{ "45", "svc45.item60", "60", "EUR", "plain" }, // Fortumo's goodsId: serviceId.itemId
			{ "84", "lumi_60", "60", "TWD", "page" },
			{ "88", "vnpt_20000", "20000", "VND", "page" } };

	private final HttpServer http;
	private final Random random = new Random();
	private final List<String> paths = new ArrayList<String>();
	private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Account> guests = new HashMap<String, Account>(); // by deviceNum
	private final Map<String, Account> tokens = new HashMap<String, Account>(); // access_token
	private final Map<String, Account> authCodes = new HashMap<String, Account>(); // OAuth "code"
	private final Map<String, String> phoneCodes = new HashMap<String, String>(); // tel -> code
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, String> promotions = new HashMap<String, String>(); // prom_token -> propId
	private final Set<String> claimedPromotions = new HashSet<String>();
	private final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private int forbid;
	private boolean phonePanel;

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		sdk("QUICK_LOGIN_REQ", this::quickLogin);
		sdk("QUICK_LOGIN_FB_REQ", this::facebookLogin);
		sdk("GPRO_DREG", p -> ok(accountNamed(p.get("loginName")) != null ? 0 : 1));
		sdk("FEEDBACK", p -> {
			feedback.add(p);
			return ok(0);
		});
		sdk("GPL_REQ", this::payList);
		sdk("PGPL_REQ", this::payList);
		sdk("DSYN_REQ", p -> {
			devices.put(p.get("loginName"), p);
			return ok(0);
		});
		sdk("FEEDBACK_GL_PROM_ORDER", this::promOrder);
		sdk("FEEDBACK_GL_PROM_NOTIFY", this::promNotify);
		sdk("GPM_QO", this::queryOrder);
		sdk("REG_GET_BV", p -> sendCode(p, null));
		sdk("REG_GET_FPV", p -> accountByTel(p.get("tel")) == null ? ok(1) : sendCode(p, accountByTel(p.get("tel"))));
		sdk("REG_GET_RV", p -> accountByTel(p.get("tel")) != null ? ok(6) : sendCode(p, null));
		sdk("REG_GET_UBV", this::unbindCode);
		sdk("REG_VERIFY_CODE", p -> codeMatches(p.get("tel"), p.get("vCode")) ? withCode(ok(0), null) : ok(7));
		sdk("LOGIN_REQ", this::login);
		sdk("REG_REQ", this::register);
		sdk("REG_TEL_REQ", this::registerByTel);
		sdk("REG_RPW", this::resetPassword);
		sdk("CHECK_EMAIL_LINK", this::checkEmailLink);
		sdk("UPDATE_PWD_BY_EMAIL", this::updatePasswordByEmail);
		sdk("SEND_PWD_MODIFY_EMAIL", this::sendResetMail);
		sdk("MODIFY_PWD", this::modifyPassword);
		sdk("REG_UNBIND_TEL", this::unbindTel);
		sdk("REG_BIND_TEL", this::bindTel);
		sdk("UPDATE_PASS_WORD_AUTH_ACCOUNT", p -> userDetail(tokens.get(p.get("loginName"))));
		sdk("SEND_BIND_EMAIL", p -> bindEmail(p, false));
		sdk("SUBMIT_EMAIL", p -> bindEmail(p, true));
		sdk("UNBIND_EMAIL", this::unbindEmail);
		sdk("GETUSERINFO_REQ", p -> userDetail(tokens.get(p.get("access_token"))));
		sdk("GET_PHONE_SWITCH", p -> ok(0).put("phoneEnable", phonePanel ? 1 : 0).put("phoneCodeEnable", 1)
				.put("contactEmailEnable", 1));
		sdk("PAY_ORDER", this::payOrder);
		sdk("PAY_FEEDBACK", this::payFeedback);
		handle("sdkcom/auth/getToken.lg", this::getToken);
		handle("sdkcom/auth/getUserInfo.lg", p -> userDetail(tokens.get(p.get("access_token"))));
		http.createContext("/pay/page", this::payPage);
	}

	// ------------------------------------------------------------------ test API

	/** A running server on 127.0.0.1 at a free port. */
	public static StubServer start() throws IOException {
		StubServer server = new StubServer();
		server.http.start();
		return server;
	}

	/** "http://127.0.0.1:PORT/", for ServerConfig.setServers. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The paths requested so far, in order, e.g. "sdk/login_req". */
	public synchronized List<String> paths() {
		return new ArrayList<String>(paths);
	}

	/** The form fields of the last request to path, or null. */
	public synchronized Map<String, String> lastParams(String path) {
		return lastParams.get(path.startsWith("/") ? path.substring(1) : path);
	}

	/** The verification code last issued for that phone, or null. */
	public synchronized String lastCode(String tel) {
		return phoneCodes.get(tel);
	}

	/** The number of the order made last, or null. */
	public synchronized String lastOrderNumber() {
		String last = null;
		for (String number : orders.keySet()) {
			last = number;
		}
		return last;
	}

	/** Marks the order paid, as the pay channel's notice to the server would; false if unknown. */
	public synchronized boolean markPaid(String orderNumber) {
		Order order = orders.get(orderNumber);
		if (order != null) {
			order.paid = true;
		}
		return order != null;
	}

	/** The feedback stored so far (FEEDBACK requests' fields). */
	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	/** A non-zero code bans every client: each answer is then result 13 with that "forbid". */
	public synchronized void setForbid(int forbidCode) {
		forbid = forbidCode;
	}

	/** Locks (blacklists) an account: its logins answer 3. */
	public synchronized void lockAccount(String loginName) {
		Account a = accounts.get(loginName);
		if (a != null) {
			a.locked = true;
		}
	}

	/** Asks logged-in users without a phone to bind one ("telPanel", "phoneEnable"). */
	public synchronized void setPhonePanel(boolean on) {
		phonePanel = on;
	}

	// ------------------------------------------------------------------ plumbing

	private void sdk(String agreementType, Answer answer) {
		handle("sdk/" + agreementType.toLowerCase(Locale.ROOT), answer);
	}

	private void handle(final String path, final Answer answer) {
		http.createContext("/" + path, exchange -> {
			Map<String, String> p = formFields(exchange);
			String body;
			synchronized (StubServer.this) {
				paths.add(path);
				lastParams.put(path, p);
				try {
					body = (forbid != 0 ? ok(13).put("forbid", forbid) : answer.answer(p)).toString();
				} catch (JSONException | RuntimeException e) {
					body = "{\"result\":15,\"desc\":\"bad request\"}";
				}
			}
			reply(exchange, "application/json; charset=utf-8", body);
		});
	}

	private static Map<String, String> formFields(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(body);
		}
		String query = exchange.getRequestURI().getRawQuery();
		String form = body.toString(StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty() || eq == 0) {
				continue;
			}
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static void reply(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JSONObject ok(int result) throws JSONException {
		return new JSONObject().put("result", result).put("desc", DESC[result]);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ accounts

	private Account accountNamed(String name) {
		if (empty(name)) {
			return null;
		}
		Account a = accounts.get(name);
		for (Account other : accounts.values()) {
			if (a == null && (name.equals(other.tel) || name.equalsIgnoreCase(other.email))) {
				a = other;
			}
		}
		return a;
	}

	private Account accountByTel(String tel) {
		for (Account a : accounts.values()) {
			if (!empty(tel) && tel.equals(a.tel)) {
				return a;
			}
		}
		return null;
	}

	private Account newAccount(String loginName, String passwordMd5, String nickName) {
		Account a = new Account();
		a.id = accounts.size() + 1;
		a.loginName = loginName;
		a.passwordMd5 = passwordMd5;
		a.nickName = nickName;
		a.registerTime = System.currentTimeMillis();
		accounts.put(loginName, a);
		return a;
	}

	/** Adds an OAuth "code" (for getToken.lg) that the client's result classes require of a success. */
	private JSONObject withCode(JSONObject json, Account a) throws JSONException {
		String code = UUID.randomUUID().toString().replace("-", "");
		authCodes.put(code, a);
		return json.put("code", code);
	}

	/** The login answer: a new access token plus the account's fields. */
	private JSONObject signedIn(Account a, boolean registered, Map<String, String> p) throws JSONException {
		a.lastLoginTime = System.currentTimeMillis();
		String token = UUID.randomUUID().toString();
		tokens.put(token, a);
		return accountJson(a).put("access_token", token).put("isRegister", registered ? 1 : 0)
				.put("loginType", empty(p.get("loginType")) ? 0 : Integer.parseInt(p.get("loginType")));
	}

	private JSONObject accountJson(Account a) throws JSONException {
		JSONObject json = withCode(ok(0), a).put("id", a.id).put("sdkuserid", 100000L + a.id)
				.put("username", a.loginName).put("account", a.loginName).put("registerTime", a.registerTime)
				.put("lastLoginTime", a.lastLoginTime).put("telPanel", phonePanel ? 1 : 0);
		json.put("nickName", a.nickName).put("tel", a.tel).put("regionCode", a.areaCode).put("email", a.email);
		return json.put("contactEmail", a.contactEmail); // put(key, null) leaves a key out
	}

	private JSONObject userDetail(Account a) throws JSONException {
		return a == null ? ok(10) : accountJson(a);
	}

	private JSONObject quickLogin(Map<String, String> p) throws JSONException {
		String device = p.get("deviceNum");
		if (empty(device)) {
			return ok(4);
		}
		Account a = guests.get(device);
		boolean created = a == null;
		if (created) {
			String password = Long.toString(100000000L + random.nextInt(900000000), 36);
			a = newAccount("guest" + (accounts.size() + 1), md5(password), null);
			a.guestPassword = password;
			guests.put(device, a);
		}
		return a.locked ? ok(3) : signedIn(a, created, p).put("password", a.guestPassword);
	}

	private JSONObject facebookLogin(Map<String, String> p) throws JSONException {
		String fbAccount = p.get("fbAccount");
		if (empty(fbAccount)) {
			return ok(4);
		}
		Account a = accounts.get("fb_" + fbAccount);
		boolean created = a == null;
		if (created) {
			a = newAccount("fb_" + fbAccount, null, p.get("fbName"));
		}
		return a.locked ? ok(3) : signedIn(a, created, p);
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		Account a = accountNamed(p.get("loginName"));
		if (a == null) {
			return ok(1);
		}
		if (a.passwordMd5 == null || !a.passwordMd5.equals(p.get("password"))) {
			return ok(2);
		}
		return a.locked ? ok(3) : signedIn(a, false, p);
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		String name = p.get("loginName");
		if (empty(name) || empty(p.get("password"))) {
			return ok(4);
		}
		if (accountNamed(name) != null) {
			return ok(8);
		}
		return signedIn(newAccount(name, p.get("password"), p.get("nickName")), true, p);
	}

	private JSONObject registerByTel(Map<String, String> p) throws JSONException {
		String tel = p.get("tel");
		if (empty(tel) || empty(p.get("password"))) {
			return ok(4);
		}
		if (accountNamed(tel) != null) {
			return ok(8);
		}
		if (!useCode(tel, p.get("vCode"))) {
			return ok(7);
		}
		Account a = newAccount(tel, p.get("password"), p.get("nickName"));
		a.tel = tel;
		a.areaCode = p.get("areaCode");
		return signedIn(a, true, p);
	}

	private JSONObject modifyPassword(Map<String, String> p) throws JSONException {
		Account a = accountNamed(p.get("loginName"));
		if (a == null) {
			return ok(1);
		}
		if (a.passwordMd5 == null || !a.passwordMd5.equals(p.get("password"))) {
			return ok(2);
		}
		if (empty(p.get("newPassword"))) {
			return ok(4);
		}
		a.passwordMd5 = p.get("newPassword");
		a.guestPassword = null;
		return ok(0);
	}

	// ------------------------------------------------------------------ verification codes, phone, email

	private JSONObject sendCode(Map<String, String> p, Account a) throws JSONException {
		String tel = p.get("tel");
		if (empty(tel)) {
			return ok(4);
		}
		phoneCodes.put(tel, String.format("%06d", random.nextInt(1000000)));
		return withCode(ok(0), a);
	}

	private boolean codeMatches(String tel, String vCode) {
		return !empty(tel) && !empty(vCode) && vCode.equals(phoneCodes.get(tel));
	}

	/** Checks and spends the code, so each one changes an account once. */
	private boolean useCode(String tel, String vCode) {
		boolean match = codeMatches(tel, vCode);
		if (match) {
			phoneCodes.remove(tel);
		}
		return match;
	}

	private JSONObject unbindCode(Map<String, String> p) throws JSONException {
		Account a = tokens.get(p.get("access_token"));
		if (a == null) {
			return ok(10);
		}
		return a.tel == null || !a.tel.equals(p.get("tel")) ? ok(11) : sendCode(p, a);
	}

	private JSONObject bindTel(Map<String, String> p) throws JSONException {
		Account a = tokens.get(p.get("access_token"));
		String tel = p.get("tel");
		if (a == null) {
			return ok(10);
		}
		Account owner = accountByTel(tel);
		if (owner != null && owner != a) {
			return ok(6);
		}
		if (!useCode(tel, p.get("vCode"))) {
			return ok(7);
		}
		a.tel = tel;
		a.areaCode = p.get("areaCode");
		return withCode(ok(0), a);
	}

	private JSONObject unbindTel(Map<String, String> p) throws JSONException {
		Account a = tokens.get(p.get("access_token"));
		if (a == null) {
			return ok(10);
		}
		if (a.tel == null) {
			return ok(11);
		}
		if (!useCode(a.tel, p.get("vCode"))) {
			return ok(7);
		}
		a.tel = null;
		a.areaCode = null;
		return withCode(ok(0), a);
	}

	private JSONObject resetPassword(Map<String, String> p) throws JSONException {
		String tel = p.get("tel");
		Account a = accountByTel(tel);
		if (a == null) {
			return ok(1);
		}
		String code = phoneCodes.get(tel);
		// the client sends the code's MD5 as "token"
		if (code == null || !md5(code).equals(p.get("token")) || empty(p.get("password"))) {
			return ok(7);
		}
		phoneCodes.remove(tel);
		a.passwordMd5 = p.get("password");
		a.guestPassword = null;
		return accountJson(a);
	}

	private JSONObject sendResetMail(Map<String, String> p) throws JSONException {
		String email = p.get("email");
		for (Account a : accounts.values()) {
			if (!empty(email) && email.equalsIgnoreCase(a.email)) {
				a.resetMailTo = a.email;
				return withCode(ok(0), a);
			}
		}
		return ok(1);
	}

	/** Answers 0 when a reset mail went to the account (named by login name or email). */
	private JSONObject checkEmailLink(Map<String, String> p) throws JSONException {
		Account a = accountNamed(p.get("email"));
		if (a == null) {
			return ok(1);
		}
		return a.resetMailTo == null ? ok(9) : withCode(ok(0), a);
	}

	private JSONObject updatePasswordByEmail(Map<String, String> p) throws JSONException {
		Account a = accountNamed(p.get("email"));
		if (a == null) {
			return ok(1);
		}
		if (a.resetMailTo == null) {
			return ok(9);
		}
		if (empty(p.get("password"))) {
			return ok(4);
		}
		a.passwordMd5 = md5(p.get("password"));
		a.guestPassword = null;
		a.resetMailTo = null;
		return accountJson(a);
	}

	/** SEND_BIND_EMAIL binds the sign-in email (no mail goes out here); SUBMIT_EMAIL sets the contact email. */
	private JSONObject bindEmail(Map<String, String> p, boolean contact) throws JSONException {
		Account a = tokens.get(p.get("access_token"));
		String email = p.get("email");
		if (a == null) {
			return ok(10);
		}
		if (empty(email)) {
			return ok(4);
		}
		if (contact) {
			a.contactEmail = email;
			return ok(0);
		}
		Account owner = accountNamed(email);
		if (owner != null && owner != a) {
			return ok(6);
		}
		a.email = email;
		return withCode(ok(0), a);
	}

	private JSONObject unbindEmail(Map<String, String> p) throws JSONException {
		Account a = tokens.get(p.get("access_token"));
		if (a == null) {
			return ok(10);
		}
		if (a.email == null || !a.email.equalsIgnoreCase(p.get("email"))) {
			return ok(11);
		}
		a.email = null;
		a.resetMailTo = null;
		return withCode(ok(0), a);
	}

	private JSONObject getToken(Map<String, String> p) throws JSONException {
		String code = p.get("code");
		Account a = empty(code) ? null : authCodes.remove(code);
		if (a == null || !"authorization_code".equals(p.get("grant_type"))) {
			return ok(12);
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, a);
		return ok(0).put("access_token", token).put("token_type", "bearer").put("expires_in", 7200)
				.put("sdkuserid", 100000L + a.id);
	}

	// ------------------------------------------------------------------ payment

	private static String[] payItem(String payId) {
		for (String[] item : PAY_LIST) {
			if (item[0].equals(payId)) {
				return item;
			}
		}
		return null;
	}

	/** The pay list; with a propId (PGPL_REQ) each entry is for that prop. */
	private JSONObject payList(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < PAY_LIST.length; i++) {
			String[] item = PAY_LIST[i];
			JSONObject json = new JSONObject().put("id", String.valueOf(i + 1)).put("type", Integer.parseInt(item[0]))
					.put("goodsId", item[1]).put("amount", Double.parseDouble(item[2])).put("currency", item[3])
					.put("serverId", p.get("serverId")).put("propId", p.get("propId"));
			if ("friday".equals(item[4])) {
				json.put("combined", "ft" + (i + 1) + "|" + (1000 + i)).put("merchantKey", "mk" + (i + 1));
			}
			list.put(json);
		}
		return ok(0).put("merchant", 0).put("paies", list);
	}

	private JSONObject payOrder(Map<String, String> p) throws JSONException {
		String[] item = payItem(p.get("payId"));
		if (item == null) {
			return ok(14);
		}
		if (empty(p.get("loginName")) || empty(p.get("amount"))) {
			return ok(4);
		}
		String number = "SO" + (10001 + orders.size());
		orders.put(number, new Order(number, p));
		JSONObject json = ok(0).put("platformOrderNum", number);
		String page = baseUrl() + "pay/page?platformOrderNum=" + number;
		if ("web".equals(item[4])) {
			json.put("orderUrl", page).put("callBackUrl", page + "&done=1").put("failedCallBackUrl", page + "&done=0");
		} else if ("page".equals(item[4])) {
			json.put("payUrl", page);
		} else if ("google".equals(item[4])) {
			json.put("_d_", new JSONObject().put("platformOrderNum", number).put("goodsId", p.get("goodsId"))
					.put("amount", p.get("amount")).toString()).put("_p_", number);
		}
		return json;
	}

	/** A channel's report of a payment is kept with its order; only markPaid makes an order paid. */
	private JSONObject payFeedback(Map<String, String> p) throws JSONException {
		Order order = orders.get(p.get("platformOrderNum"));
		if (order == null) {
			return ok(5);
		}
		order.feedback.add(p);
		return ok(0);
	}

	/** "status" 0 = paid, 1 = not paid yet. */
	private JSONObject queryOrder(Map<String, String> p) throws JSONException {
		Order order = orders.get(p.get("platformOrderNum"));
		return order == null ? ok(5) : ok(0).put("status", order.paid ? 0 : 1).put("platformOrderNum", order.number);
	}

	/** One promoted prop for a known player, claimed once with its token. */
	private JSONObject promOrder(Map<String, String> p) throws JSONException {
		Account a = accountNamed(p.get("loginName"));
		if (a == null) {
			return ok(1);
		}
		String token = UUID.randomUUID().toString();
		String propId = "prom" + a.id;
		promotions.put(token, propId);
		return ok(0).put("propId", propId).put("price", "0").put("prom_token", token);
	}

	private JSONObject promNotify(Map<String, String> p) throws JSONException {
		String token = p.get("prom_token");
		String propId = token == null ? null : promotions.get(token);
		if (propId == null || !propId.equals(p.get("propId"))) {
			return ok(4);
		}
		return claimedPromotions.add(token) ? ok(0) : ok(6);
	}

	/** The page an order URL shows: the order and whether it is paid; a paid one tells the app's JS bridge. */
	private void payPage(HttpExchange exchange) throws IOException {
		String number = formFields(exchange).get("platformOrderNum");
		Order order;
		synchronized (this) {
			order = number == null ? null : orders.get(number);
		}
		String text = order == null ? "No such order" : "Order " + number + ": " + order.params.get("amount") + " "
				+ order.params.get("currency") + (order.paid ? ", paid" : ", not paid");
		String done = order != null && order.paid ? "<script>if (window.local_obj) local_obj.paymentCompleted();</script>" : "";
		reply(exchange, "text/html; charset=utf-8", "<html><body><p>" + text + "</p>" + done + "</body></html>");
	}
}
