package backend;

import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the backend stand-in (see BackendServer): what it keeps in memory and how each answer is
 * worked out from it. BackendServer routes every request to one method here, one at a time. A
 * method answers a Map or List (sent as JSON), a Raw (sent as it is), or throws Status for an HTTP
 * error code (401 bad token, 403 disabled customer, 404 nothing there).
 */
final class Backend {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The authentication items, in the order the centre lists them. */
	static final String[] ITEMS = {"实名认证", "芝麻信用分", "证件拍照", "房产情况", "紧急联系人", "银行卡认证", "淘宝认证"};
	/** Items that must be authenticated before a credit line is granted. */
	static final String[] REQUIRED = {"实名认证", "证件拍照", "紧急联系人", "银行卡认证"};
	/** The other party of every contract. */
	static final String PARTNER = "示例回收有限公司";
	static final int MAX_UPLOAD = 5 * 1024 * 1024;

	/** An HTTP error answer. */
	static final class Status extends RuntimeException {
		final int code;

		Status(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** An answer sent as it is, not as JSON. */
	static final class Raw {
		final int code;
		final String type;
		final byte[] body;

		Raw(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Raw text(int code, String text) {
			return new Raw(code, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One request: method, path, query and body parameters, uploaded files, Authorization. */
	static final class Req {
		String method;
		String path;
		String auth;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String p(String key) {
			return params.get(key);
		}

		/** The parameter as an int, -1 when absent or not a number. */
		int i(String key) {
			try {
				return Integer.parseInt(params.get(key).trim());
			} catch (RuntimeException e) {
				return -1;
			}
		}
	}

	static final class Customer {
		int id;
		String phone;
		String password;
		String payPassword;
		String avatar = "";
		String realName = "";
		String idCard = "";
		String phoneInfo;
		boolean disabled;
		Card card;
		String[] idPhotos;
		Map<String, String> house;
		List<Map<String, String>> contacts;
		final List<String> feedback = new ArrayList<>();
		final Map<String, Boolean> auth = new HashMap<>();
		/** "productId:businessId" to the granted credit line amount. */
		final Map<String, Integer> lines = new HashMap<>();
	}

	static final class Card {
		int id;
		String number;
		String bank;
		String mobile;
		String signStatus = "pending";
	}

	static final class Product {
		int id;
		String name;
		String caption;
		int minAmount;
		int maxAmount;
		int timeLimit;
		/** Total fee rate of one term in %, split by the two scales (service fee %, interest %). */
		BigDecimal interestRate;
		int[] scales;
	}

	static final class Business {
		int id;
		String name;
	}

	static final class Record {
		int id;
		String sn;
		Customer customer;
		Product product;
		Business business;
		int amount;
		String purpose;
		/** pending, contract_pending, loan_pending, repayment_pending, reject or repaid. */
		String status = "pending";
		final List<String> log = new ArrayList<>();
		LocalDateTime created;
		LocalDateTime loaned;
		LocalDateTime arrived;
		LocalDateTime due;
		LocalDateTime repaid;

		String last() {
			return log.get(log.size() - 1);
		}
	}

	static final class Payment {
		String sn;
		Record record;
		boolean full;
		BigDecimal amount;
		boolean paid;
		LocalDateTime paidAt;
		String repaymentStatus;
	}

	static final class Stored {
		int owner;
		String type;
		byte[] bytes;
	}

	final String base;
	final Random random = new SecureRandom();
	final Map<String, Customer> customers = new HashMap<>();
	final Map<String, Customer> tokens = new HashMap<>();
	/** "purpose:phone" to the code sent last for that purpose. */
	final Map<String, String> codes = new HashMap<>();
	final Map<String, String> lastCode = new HashMap<>();
	final Map<Integer, Product> products = new LinkedHashMap<>();
	final Map<Integer, Business> businesses = new LinkedHashMap<>();
	final List<Record> records = new ArrayList<>();
	final Map<String, Payment> payments = new LinkedHashMap<>();
	final Map<String, Stored> files = new HashMap<>();
	final List<String> ads = new ArrayList<>();
	int nextCustomer = 1;
	int nextCard = 1;
	int nextRecord = 1;
	int nextPayment = 1;
	int nextFile = 1;

	Backend(String base) {
		this.base = base;
		product(1, "手机回收7天", "7天短期,到账快", 500, 1500, 7, "20", 40, 60);
		product(2, "手机回收14天", "14天周转,额度高", 1000, 3000, 14, "30", 30, 70);
		Business b = new Business();
		b.id = 1;
		b.name = "示例回收服务商";
		businesses.put(b.id, b);
		int[] colours = {0x3F7FBF, 0xE08A2E, 0x4CAF50};
		for (int i = 0; i < colours.length; i++) {
			ads.add(store(0, "ad" + (i + 1), "png", Checks.png(640, 240, colours[i])));
		}
	}

	private void product(int id, String name, String caption, int min, int max, int days, String rate,
						 int serviceScale, int interestScale) {
		Product p = new Product();
		p.id = id;
		p.name = name;
		p.caption = caption;
		p.minAmount = min;
		p.maxAmount = max;
		p.timeLimit = days;
		p.interestRate = new BigDecimal(rate);
		p.scales = new int[] {serviceScale, interestScale};
		products.put(id, p);
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	static Map<String, Object> ok(String content) {
		return m("type", "success", "content", content);
	}

	/** Failure for screens that show content. */
	static Map<String, Object> fail(String content) {
		return m("type", "error", "content", content);
	}

	/** Failure for screens that show type: the text goes in both. */
	static Map<String, Object> failT(String text) {
		return m("type", text, "content", text);
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String time(LocalDateTime t) {
		return t == null ? "" : TIME.format(t);
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static LocalDateTime now() {
		return LocalDateTime.now().withNano(0);
	}

	/** The customer of the Authorization token: 401 if none, 403 if disabled. */
	Customer me(Req r) {
		Customer c = r.auth == null ? null : tokens.get(r.auth);
		if (c == null) {
			throw new Status(401, "Unauthorized");
		}
		if (c.disabled) {
			throw new Status(403, "Forbidden");
		}
		return c;
	}

	void sms(String phone, String purpose) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose + ":" + phone, code);
		lastCode.put(phone, code);
		System.out.println("[backend] SMS " + purpose + " to " + phone + ": " + code);
	}

	/** True, and the code used up, when it is the one sent for this purpose. */
	boolean useCode(String phone, String purpose, String code) {
		String key = purpose + ":" + phone;
		if (code == null || !code.equals(codes.get(key))) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	String store(int owner, String kind, String ext, byte[] bytes) {
		Stored s = new Stored();
		s.owner = owner;
		s.type = ext.equals("png") ? "image/png" : "image/jpeg";
		s.bytes = bytes;
		String name = kind + "_" + (nextFile++) + "." + ext;
		files.put(name, s);
		return base + "/files/" + name;
	}

	Stored fileAt(String url) {
		String prefix = base + "/files/";
		return url != null && url.startsWith(prefix) ? files.get(url.substring(prefix.length())) : null;
	}

	boolean authed(Customer c, String item) {
		return c.auth.getOrDefault(item, false);
	}

	Record own(Customer c, int id) {
		for (Record d : records) {
			if (d.id == id && d.customer == c) {
				return d;
			}
		}
		return null;
	}

	Record record(int id) {
		for (Record d : records) {
			if (d.id == id) {
				return d;
			}
		}
		throw new Status(404, "no record " + id);
	}

	/** The line amount less what is applied for and not rejected or repaid; 0 without a line. */
	int available(Customer c, Product p, Business b) {
		Integer line = c.lines.get(p.id + ":" + b.id);
		if (line == null) {
			return 0;
		}
		int out = 0;
		for (Record d : records) {
			if (d.customer == c && d.product == p && d.business == b
					&& !d.status.equals("reject") && !d.status.equals("repaid")) {
				out += d.amount;
			}
		}
		return line - out;
	}

	/** A page of 10 (pageNumber from 1) with total = the number of items. */
	static Map<String, Object> page(List<Object> all, int pageNumber) {
		int from = Math.min((Math.max(pageNumber, 1) - 1) * 10, all.size());
		return m("total", String.valueOf(all.size()), "rows",
				new ArrayList<>(all.subList(from, Math.min(from + 10, all.size()))));
	}

	/** Whole or started days since the due date, 0 while not past it. */
	static int overdueDays(Record d, LocalDateTime at) {
		return at.isAfter(d.due) ? (int) ChronoUnit.DAYS.between(d.due, at) + 1 : 0;
	}

	/** The two renewal charges: a term's fee split like the loan's (service fee, insurance). */
	static BigDecimal[] renewalCharges(Record d) {
		BigDecimal fee = BigDecimal.valueOf(d.amount).multiply(d.product.interestRate).movePointLeft(2);
		return new BigDecimal[] {fee.multiply(BigDecimal.valueOf(d.product.scales[0])).movePointLeft(2),
				fee.multiply(BigDecimal.valueOf(d.product.scales[1])).movePointLeft(2)};
	}

	static BigDecimal penalty(Record d, int days) {
		return BigDecimal.valueOf(d.amount).multiply(BigDecimal.valueOf(days)).movePointLeft(2);
	}

	// ---------------------------------------------------------------- account (E1-E5)

	/** E1 GET /register, E4 GET /findpwd: sends a code to a new (register) or known (reset) phone. */
	Object sendCode(Req r, boolean register) {
		String phone = r.p("username");
		if (!Checks.phone(phone)) {
			return register ? fail("手机号格式不正确") : failT("手机号格式不正确");
		}
		if (register && customers.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		if (!register && !customers.containsKey(phone)) {
			return failT("该手机号未注册");
		}
		sms(phone, register ? "register" : "findpwd");
		return ok("验证码已发送");
	}

	/** E2 POST /register. */
	Object register(Req r) {
		String phone = r.p("username");
		String password = r.p("password");
		if (!Checks.phone(phone)) {
			return fail("手机号格式不正确");
		}
		if (customers.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		if (password == null || password.length() < 6 || password.length() > 20) {
			return fail("密码长度为6-20位");
		}
		if (!useCode(phone, "register", r.p("captcha"))) {
			return fail("验证码错误");
		}
		Customer c = new Customer();
		c.id = nextCustomer++;
		c.phone = phone;
		c.password = password;
		customers.put(phone, c);
		return ok("注册成功");
	}

	/** E3 POST /login: the token is the content. */
	Object login(Req r) {
		Customer c = customers.get(r.p("username"));
		if (c == null || !c.password.equals(r.p("password"))) {
			return fail("用户名或者密码错误");
		}
		if (c.disabled) {
			return fail("该用户已被禁用");
		}
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		tokens.put(token.toString(), c);
		return ok(token.toString());
	}

	/** E5 POST /findpwd. */
	Object resetPassword(Req r) {
		String phone = r.p("username");
		String password = r.p("password");
		if (!customers.containsKey(phone)) {
			return failT("该手机号未注册");
		}
		if (password == null || password.length() < 6 || password.length() > 20) {
			return failT("密码长度为6-20位");
		}
		if (!useCode(phone, "findpwd", r.p("captcha"))) {
			return failT("验证码错误");
		}
		customers.get(phone).password = password;
		return ok("密码已修改");
	}

	// ---------------------------------------------------------------- home (E6-E12)

	/** E6 GET /ad. */
	Object ads() {
		List<Object> rows = new ArrayList<>();
		for (String url : ads) {
			rows.add(m("url", url));
		}
		return m("rows", rows);
	}

	/** E7 GET /1_0/content/ad.jhtml. */
	Object adsSecondHome() {
		List<Object> list = new ArrayList<>();
		for (String url : ads) {
			list.add(m("img", url));
		}
		return list;
	}

	/** E8 GET /credit_product. */
	Object products(Req r) {
		me(r);
		List<Object> list = new ArrayList<>();
		for (Product p : products.values()) {
			list.add(m("id", p.id, "name", p.name, "caption", p.caption, "minAmount", p.minAmount,
					"maxAmount", p.maxAmount, "timeLimit", p.timeLimit,
					"amountEntries", List.of(m("scale", p.scales[0]), m("scale", p.scales[1]))));
		}
		return list;
	}

	/** E9 POST /customer/business. */
	Object businesses(Req r) {
		me(r);
		List<Object> list = new ArrayList<>();
		for (Business b : businesses.values()) {
			list.add(m("id", b.id, "name", b.name));
		}
		return list;
	}

	/** E10 GET /customer/credit_ceiling: the line for product and business, haved false without one. */
	Object ceiling(Req r) {
		Customer c = me(r);
		Product p = products.get(r.i("productId"));
		Business b = businesses.get(r.i("businessId"));
		Integer line = p == null || b == null ? null : c.lines.get(p.id + ":" + b.id);
		if (line == null) {
			return m("haved", false, "totalAmount", "0", "interestRate", "0", "availableAmount", "0");
		}
		return m("haved", true, "totalAmount", String.valueOf(line),
				"interestRate", p.interestRate.toPlainString(),
				"availableAmount", String.valueOf(available(c, p, b)));
	}

	/** E11 POST /customer/credit_ceiling: grants the product's maximum once the required items are done. */
	Object askCeiling(Req r) {
		Customer c = me(r);
		Product p = products.get(r.i("productId"));
		Business b = businesses.get(r.i("businessId"));
		if (p == null || b == null) {
			return fail("产品不存在");
		}
		for (String item : REQUIRED) {
			if (!authed(c, item)) {
				return fail("1111");
			}
		}
		c.lines.put(p.id + ":" + b.id, p.maxAmount);
		return ok("额度已审核通过");
	}

	/** E12 POST /customer/phoneInfo: kept when it is a JSON object. */
	Object phoneInfo(Req r) {
		Customer c = me(r);
		try {
			JsonParser.parseString(r.p("phoneInfo")).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail("手机信息无效");
		}
		c.phoneInfo = r.p("phoneInfo");
		return ok("上传成功");
	}

	// ---------------------------------------------------------------- bank card (E13-E15, sign, lookup)

	/** E13 GET /customer/bank_card: always an object. */
	Object card(Req r) {
		Card k = me(r).card;
		if (k == null) {
			return m("id", "", "bank", "", "cardNumber", "", "bind", false, "signStatus", "none");
		}
		return m("id", String.valueOf(k.id), "bank", k.bank, "cardNumber", k.number, "bind", true,
				"signStatus", k.signStatus);
	}

	/** E14 GET /customer/bank_card/banks. */
	Object banks(Req r) {
		me(r);
		List<Object> list = new ArrayList<>();
		for (String[] bank : Checks.BANKS) {
			list.add(m("name", bank[1]));
		}
		return list;
	}

	/** E15 POST /customer/authentication/openapi/fuiou/bank_card: binds a card, waiting for signing. */
	Object bindCard(Req r) {
		Customer c = me(r);
		String number = r.p("bankCard");
		if (!Checks.cardNumber(number)) {
			return fail("银行卡号不正确");
		}
		String[] bank = Checks.bankOf(number);
		if (bank == null) {
			return fail("暂不支持该银行的银行卡");
		}
		if (!Checks.phone(r.p("mobile"))) {
			return fail("手机号不正确");
		}
		Card k = new Card();
		k.id = nextCard++;
		k.number = number;
		k.bank = bank[1];
		k.mobile = r.p("mobile");
		c.card = k;
		c.auth.put("银行卡认证", true);
		return ok("绑定成功");
	}

	/** POST /customer/bank_card/sign: pending to signed. */
	Object signCard(Req r) {
		Card k = me(r).card;
		if (k == null || !String.valueOf(k.id).equals(r.p("id"))) {
			return fail("银行卡不存在");
		}
		if (!k.signStatus.equals("pending")) {
			return fail("该银行卡已签约");
		}
		k.signStatus = "signed";
		return ok("签约成功");
	}

	/** GET /validateAndCacheCardInfo.json: the bank code from the same prefix table and Luhn check. */
	Object cardLookup(Req r) {
		String[] bank = Checks.bankOf(r.p("cardNo"));
		if (bank == null) {
			return m("validated", false, "stat", "ok");
		}
		return m("validated", true, "bank", bank[2], "cardType", "DC", "stat", "ok");
	}

	// ---------------------------------------------------------------- records (E16-E25)

	/** E16 POST /customer/borrowing_record/apply. */
	Object apply(Req r) {
		Customer c = me(r);
		if (c.payPassword == null || !c.payPassword.equals(r.p("payPassword"))) {
			return fail("1210");
		}
		if (c.card == null || !c.card.signStatus.equals("signed")) {
			return fail("银行卡未签约");
		}
		Product p = products.get(r.i("productId"));
		Business b = businesses.get(r.i("businessId"));
		int amount = r.i("amount");
		if (p == null || b == null || !c.lines.containsKey(p.id + ":" + b.id) || amount > available(c, p, b)) {
			return fail("额度信息未通过审核");
		}
		if (amount < 100 || amount % 100 != 0) {
			return fail("借款金额须为100的整数倍");
		}
		Record d = new Record();
		d.id = nextRecord++;
		d.created = now();
		d.sn = "HT" + DateTimeFormatter.BASIC_ISO_DATE.format(d.created) + String.format("%04d", d.id);
		d.customer = c;
		d.product = p;
		d.business = b;
		d.amount = amount;
		d.purpose = r.p("purpose");
		d.log.add("pending");
		records.add(d);
		return ok(d.sn);
	}

	/** E17-E21 GET /customer/borrowing_record/{status}: this customer's records in it, newest first. */
	Object recordList(Req r, String status) {
		Customer c = me(r);
		List<Object> rows = new ArrayList<>();
		for (int i = records.size() - 1; i >= 0; i--) {
			Record d = records.get(i);
			if (d.customer == c && d.status.equals(status)) {
				Map<String, Object> row = m("id", d.id, "sn", d.sn, "amount", d.amount, "purpose", d.purpose,
						"createDate", time(d.created), "status", d.status);
				if (d.due != null) {
					row.put("finalRepaymentExtensionDate", time(d.due));
				}
				rows.add(row);
			}
		}
		return page(rows, r.i("pageNumber"));
	}

	/** E22 GET /customer/borrowing_record/repayment: settled payments, newest first. */
	Object repayments(Req r) {
		Customer c = me(r);
		List<Payment> all = new ArrayList<>(payments.values());
		List<Object> rows = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) {
			Payment pay = all.get(i);
			if (pay.paid && pay.record.customer == c) {
				rows.add(m("sn", pay.record.sn, "amount", pay.amount, "repaymentDate", time(pay.paidAt),
						"repaymentStatus", pay.repaymentStatus));
			}
		}
		return page(rows, r.i("pageNumber"));
	}

	/** E23 GET /customer/borrowing_record/log. */
	Object log(Req r) {
		Record d = own(me(r), r.i("recordId"));
		if (d == null) {
			throw new Status(404, "no such record");
		}
		List<Object> list = new ArrayList<>();
		for (String type : d.log) {
			list.add(m("type", type));
		}
		return list;
	}

	/** E24 GET /customer/borrowing_record/contract. */
	Object contract(Req r) {
		Customer c = me(r);
		Record d = own(c, r.i("id"));
		if (d == null) {
			throw new Status(404, "no such record");
		}
		return m("name", c.realName, "idCard", c.idCard, "yollon", PARTNER, "business", d.business.name,
				"amount", String.valueOf(d.amount), "timeLimit", d.product.timeLimit);
	}

	/** E25 POST /customer/borrowing_record/contract: signs a record that passed first review. */
	Object signContract(Req r) {
		Record d = own(me(r), r.i("id"));
		if (d == null) {
			return fail("合约不存在");
		}
		if (!d.last().equals("firstReview")) {
			return fail("该合约不在待签约状态");
		}
		d.log.add("contractDuring");
		d.status = "loan_pending";
		return ok("签约成功");
	}

	// ---------------------------------------------------------------- bills (E26-E28)

	/** The record to pay, or null when it is not this customer's, not due for repayment, or a late renewal. */
	private Record billable(Customer c, int id, boolean full) {
		Record d = own(c, id);
		if (d == null || !d.status.equals("repayment_pending") || (!full && overdueDays(d, now()) > 0)) {
			return null;
		}
		return d;
	}

	/** E26 GET /customer/borrowing_record/payment/details/{full|defer}. */
	Object billDetails(Req r, boolean full) {
		Customer c = me(r);
		Record d = billable(c, r.i("id"), full);
		if (d == null) {
			return m("error", true);
		}
		int days = overdueDays(d, now());
		BigDecimal penalty = penalty(d, days);
		BigDecimal[] charges = renewalCharges(d);
		return m("error", false, "id", String.valueOf(d.id), "bankCard", c.card.number,
				"amount", money(BigDecimal.valueOf(d.amount)),
				"dueAmount", money(BigDecimal.valueOf(d.amount).add(penalty)),
				"overdueDay", days, "overdueAmount", money(penalty),
				"charge", money(charges[0].add(charges[1])),
				"charges", List.of(m("charge", money(charges[0])), m("charge", money(charges[1]))));
	}

	/** E27 POST /customer/borrowing_record/payment/{full|defer}: a payment order, unpaid until E28. */
	Object pay(Req r, boolean full) {
		Customer c = me(r);
		Record d = billable(c, r.i("id"), full);
		if (d == null) {
			return m("error", true);
		}
		BigDecimal[] charges = renewalCharges(d);
		Payment pay = new Payment();
		pay.sn = "PO" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(now()) + (nextPayment++);
		pay.record = d;
		pay.full = full;
		pay.amount = (full ? BigDecimal.valueOf(d.amount).add(penalty(d, overdueDays(d, now())))
				: charges[0].add(charges[1])).setScale(2, RoundingMode.HALF_UP);
		payments.put(pay.sn, pay);
		return m("error", false, "sn", pay.sn, "transactionAmount", money(pay.amount),
				"bankCard", c.card.number, "name", c.realName, "customerId", String.valueOf(c.id),
				"idCard", c.idCard);
	}

	/**
	 * E28 POST /fuiou/payment/callback, the pay provider's notice: MCHNTORDERID (the order sn),
	 * AMT (cents) and RESPONSECODE ("0000" = paid). Settles the order: full repayment closes the
	 * record, renewal moves its due date on by the product's term. Answers plain text.
	 */
	Object payCallback(Req r) {
		Payment pay = payments.get(r.p("MCHNTORDERID"));
		if (pay == null) {
			return Raw.text(404, "FAIL unknown order");
		}
		if (pay.paid) {
			return Raw.text(200, "SUCCESS");
		}
		if (!"0000".equals(r.p("RESPONSECODE"))) {
			return Raw.text(400, "FAIL not paid");
		}
		if (r.i("AMT") != pay.amount.movePointRight(2).intValue()) {
			return Raw.text(400, "FAIL amount");
		}
		Record d = pay.record;
		if (!d.status.equals("repayment_pending")) {
			return Raw.text(400, "FAIL record not awaiting repayment");
		}
		LocalDateTime at = now();
		pay.paid = true;
		pay.paidAt = at;
		if (pay.full) {
			pay.repaymentStatus = overdueDays(d, at) > 0 ? "overdue"
					: at.toLocalDate().equals(d.due.toLocalDate()) ? "onTime" : "inAdvance";
			d.status = "repaid";
			d.repaid = at;
		} else {
			pay.repaymentStatus = "grace";
			d.due = d.due.plusDays(d.product.timeLimit);
		}
		return Raw.text(200, "SUCCESS");
	}

	// ---------------------------------------------------------------- trade password, profile (E29-E35)

	/** E29 GET /customer/pay_password/sms/{modify|forgot}: a code to the phone on file. */
	Object payPasswordCode(Req r) {
		Customer c = me(r);
		if (c.payPassword == null) {
			return fail("请先设置交易密码");
		}
		sms(c.phone, "paypassword");
		return ok("验证码已发送至" + c.phone.substring(0, 3) + "****" + c.phone.substring(7));
	}

	/** E30 POST /customer/pay_password/save: the first trade password. */
	Object savePayPassword(Req r) {
		Customer c = me(r);
		String password = r.p("password");
		if (password == null || !password.matches("[0-9]{6}")) {
			return fail("交易密码须为6位数字");
		}
		if (c.payPassword != null) {
			return fail("交易密码已设置");
		}
		c.payPassword = password;
		return ok("设置成功");
	}

	/** E31 POST /customer/pay_password/update: a new trade password with the SMS code. */
	Object updatePayPassword(Req r) {
		Customer c = me(r);
		String password = r.p("password");
		if (password == null || !password.matches("[0-9]{6}")) {
			return fail("交易密码须为6位数字");
		}
		if (!useCode(c.phone, "paypassword", r.p("captcha"))) {
			return fail("验证码错误");
		}
		c.payPassword = password;
		return ok("修改成功");
	}

	/** E32 POST /customer/profile/password. */
	Object changePassword(Req r) {
		Customer c = me(r);
		String password = r.p("newPassword");
		if (!c.password.equals(r.p("oldPassword"))) {
			return failT("原密码错误");
		}
		if (password == null || password.length() < 6 || password.length() > 20) {
			return failT("密码长度为6-20位");
		}
		c.password = password;
		return ok("修改成功");
	}

	/** E33 GET /customer/profile. */
	Object profile(Req r) {
		Customer c = me(r);
		int count = 0;
		for (String item : ITEMS) {
			if (authed(c, item)) {
				count++;
			}
		}
		return m("nick", c.phone, "avatar", c.avatar, "hasPaymentPwd", c.payPassword != null ? "true" : "false",
				"projectCount", String.valueOf(count));
	}

	/** E34 POST /customer/upload/avatar, E35 POST /customer/upload/id_card: a PNG or JPEG up to 5 MB. */
	Object upload(Req r, boolean avatar) {
		Customer c = me(r);
		byte[] file = r.files.get("file");
		String ext = file == null || file.length > MAX_UPLOAD ? null : Checks.imageType(file);
		if (ext == null) {
			return avatar ? fail("上传文件大小或者格式不正确") : failT("上传文件大小或者格式不正确");
		}
		String url = store(c.id, avatar ? "avatar" : "idcard", ext, file);
		if (avatar) {
			c.avatar = url;
		}
		return ok(url);
	}

	// ---------------------------------------------------------------- authentication items (E36-E39, new)

	/** GET /customer/authentication. */
	Object authItems(Req r) {
		Customer c = me(r);
		List<Object> list = new ArrayList<>();
		for (String item : ITEMS) {
			list.add(m("name", item, "isExpired", false, "isAuthenticated", authed(c, item)));
		}
		return list;
	}

	/** E36 POST .../system/id_card: three different photos this customer uploaded. */
	Object idCardPhotos(Req r) {
		Customer c = me(r);
		String[] urls = {r.p("positiveIdCard"), r.p("oppositeIdCard"), r.p("holdIdCard")};
		for (String url : urls) {
			Stored s = fileAt(url);
			if (s == null || s.owner != c.id) {
				return failT("请上传身份证照片");
			}
		}
		if (new HashSet<>(List.of(urls)).size() != 3) {
			return failT("三张照片不能相同");
		}
		c.idPhotos = urls;
		c.auth.put("证件拍照", true);
		return ok("认证成功");
	}

	/** E37 POST .../system/house: all five fields filled. */
	Object house(Req r) {
		Customer c = me(r);
		Map<String, String> house = new LinkedHashMap<>();
		for (String key : new String[] {"houseProperty", "houseType", "registeredAddress", "homeAddress", "contactAddress"}) {
			if (blank(r.p(key))) {
				return failT("请填写完整的房产信息");
			}
			house.put(key, r.p(key));
		}
		c.house = house;
		c.auth.put("房产情况", true);
		return ok("认证成功");
	}

	/**
	 * E38 POST .../zmxy/zmxy_customer_certification: name and a valid ID number; with image (the
	 * face check, base64) it authenticates 实名认证, without it 芝麻信用分 and answers the URL to open.
	 */
	Object realName(Req r) {
		Customer c = me(r);
		String name = r.p("name");
		String idCard = r.p("idCard");
		if (blank(name)) {
			return failT("请输入姓名");
		}
		if (!Checks.idCard(idCard)) {
			return failT("身份证号码不正确");
		}
		String image = r.p("image");
		if (image != null) {
			byte[] face;
			try {
				face = Base64.getDecoder().decode(image.trim());
			} catch (IllegalArgumentException e) {
				face = new byte[0];
			}
			if (face.length == 0) {
				return failT("人脸图像无效");
			}
		}
		c.realName = name.trim();
		c.idCard = idCard.toUpperCase();
		if (image != null) {
			c.auth.put("实名认证", true);
			return ok("认证成功");
		}
		c.auth.put("芝麻信用分", true);
		return ok(base + "/zmxy/verify?customerId=" + c.id);
	}

	/** E39 GET .../limu/limu_taobao. */
	Object taobao(Req r) {
		me(r).auth.put("淘宝认证", true);
		return ok("淘宝认证已完成");
	}

	/** POST .../system/contacts: contactsList[i].name/.phone/.relation from i = 0, each complete. */
	Object contacts(Req r) {
		Customer c = me(r);
		List<Map<String, String>> list = new ArrayList<>();
		for (int i = 0; ; i++) {
			String name = r.p("contactsList[" + i + "].name");
			String phone = r.p("contactsList[" + i + "].phone");
			String relation = r.p("contactsList[" + i + "].relation");
			if (name == null && phone == null && relation == null) {
				break;
			}
			if (blank(name) || blank(relation)) {
				return fail("请填写完整的联系人信息");
			}
			if (!Checks.phone(phone)) {
				return fail("联系人手机号不正确");
			}
			Map<String, String> one = new LinkedHashMap<>();
			one.put("name", name);
			one.put("phone", phone);
			one.put("relation", relation);
			list.add(one);
		}
		if (list.isEmpty()) {
			return fail("请填写紧急联系人");
		}
		c.contacts = list;
		c.auth.put("紧急联系人", true);
		return ok("提交成功");
	}

	/** POST /customer/feedback: content, not empty, kept with the customer. */
	Object feedback(Req r) {
		Customer c = me(r);
		String content = r.p("content");
		if (blank(content)) {
			return fail("请输入您的建议");
		}
		c.feedback.add(content);
		return ok("提交成功");
	}

	// ---------------------------------------------------------------- operator paths (/admin/...)

	/** GET /admin/sms?phone=: the last code sent to a phone, plain text. */
	Object adminSms(Req r) {
		String code = lastCode.get(r.p("phone"));
		if (code == null) {
			throw new Status(404, "no code for this phone");
		}
		return Raw.text(200, code);
	}

	/** /admin/disable?phone=[&disabled=false]: disables (or enables again) a customer. */
	Object adminDisable(Req r) {
		Customer c = customers.get(r.p("phone"));
		if (c == null) {
			throw new Status(404, "no such customer");
		}
		c.disabled = !"false".equals(r.p("disabled"));
		return ok(c.disabled ? "disabled" : "enabled");
	}

	/**
	 * /admin/review?id=&result=firstReview|reject: first review of a pending record; reject also
	 * after the contract is signed and before the loan is sent.
	 */
	Object adminReview(Req r) {
		Record d = record(r.i("id"));
		String result = r.p("result");
		if ("firstReview".equals(result) && d.status.equals("pending")) {
			d.status = "contract_pending";
		} else if ("reject".equals(result) && (d.status.equals("pending") || d.last().equals("contractDuring"))) {
			d.status = "reject";
		} else {
			return fail("cannot " + result + " a record in " + d.status + " (log " + d.log + ")");
		}
		d.log.add(result);
		return ok(d.status);
	}

	/** /admin/loan?id=: money sent for a signed record. */
	Object adminLoan(Req r) {
		Record d = record(r.i("id"));
		if (!d.last().equals("contractDuring") || !d.status.equals("loan_pending")) {
			return fail("record " + d.id + " is not signed and waiting for the loan (log " + d.log + ")");
		}
		d.log.add("loanDuring");
		d.loaned = now();
		return ok(d.status);
	}

	/**
	 * /admin/arrive?id=[&date=yyyy-MM-dd HH:mm:ss]: money arrived (now or at date); the due date is
	 * arrival plus the product's timeLimit days.
	 */
	Object adminArrive(Req r) {
		Record d = record(r.i("id"));
		if (!d.last().equals("loanDuring")) {
			return fail("record " + d.id + " has no loan sent (log " + d.log + ")");
		}
		LocalDateTime at;
		try {
			at = r.p("date") == null ? now() : LocalDateTime.parse(r.p("date"), TIME);
		} catch (DateTimeParseException e) {
			return fail("date must be yyyy-MM-dd HH:mm:ss");
		}
		d.log.add("arrival");
		d.arrived = at;
		d.due = at.plusDays(d.product.timeLimit);
		d.status = "repayment_pending";
		return ok(time(d.due));
	}

	/** GET /files/{name}: an uploaded file or an ad image. */
	Object file(String name) {
		Stored s = files.get(name);
		if (s == null) {
			throw new Status(404, "no such file");
		}
		return new Raw(200, s.type, s.bytes);
	}

	/** GET /zmxy/verify: the page the Zhima URL of E38 opens. */
	Object zmxyPage() {
		return new Raw(200, "text/html;charset=UTF-8",
				"<html><body><p>芝麻信用授权已完成</p></body></html>".getBytes(StandardCharsets.UTF_8));
	}
}
