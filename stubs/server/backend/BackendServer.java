/*
 * Serves requests on one executor thread, with each call into Backend also made under a lock on
 * it. read turns the query string and the form or multipart body into a Backend.Req. route then
 * picks a Backend method: exact method-and-path cases first, then the /files/ and record-list
 * prefixes, and finally the /admin/ paths, which match whatever the HTTP method. handle writes the
 * result as JSON, or as given when it is a Backend.Raw. A Backend.Status is answered with its code
 * and message as plain text, any other RuntimeException with 500, and an unmatched path with 404.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, for tests and tries: one HTTP server on 127.0.0.1 that keeps
 * everything in memory (customers, SMS codes, tokens, authentication items, credit lines, bank
 * cards, borrowing records, bills, payments, uploaded files) and works every answer out from what
 * it was sent and what it stored. It answers every endpoint the app calls (whatever host the app's
 * URL names; routing goes by method and path), the public card lookup path, and operator paths
 * under /admin/ that only the back office, tests and tries use.
 *
 * start(0) picks a free port; tests point the app's xUtils stand-in at it with the system
 * property vantran.server = "http://127.0.0.1:" + port(). main starts it on args[0] or 8123.
 * SMS codes are printed on the console and returned by GET /admin/sms?phone=... as plain text.
 */
public final class BackendServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String[] RECORD_LISTS = {"pending", "contract_pending", "loan_pending", "repayment_pending", "reject"};

	private final HttpServer http;
	private final ExecutorService executor;
	private final Backend backend;

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		backend = new Backend("http://127.0.0.1:" + http.getAddress().getPort());
		executor = Executors.newSingleThreadExecutor();
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a new, empty backend on 127.0.0.1 (port 0 = a free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
		System.out.println("Backend stand-in running at http://127.0.0.1:" + server.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		try {
			Object out;
			Backend.Req req = read(ex);
			synchronized (backend) {
				out = route(req);
			}
			if (out instanceof Backend.Raw) {
				Backend.Raw raw = (Backend.Raw) out;
				code = raw.code;
				type = raw.type;
				body = raw.body;
			} else {
				body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Backend.Status s) {
			code = s.code;
			type = "text/plain;charset=UTF-8";
			body = s.getMessage().getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain;charset=UTF-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	private Object route(Backend.Req r) {
		Backend b = backend;
		String path = r.path;
		switch (r.method + " " + path) {
			case "GET /register": return b.sendCode(r, true);
			case "POST /register": return b.register(r);
			case "POST /login": return b.login(r);
			case "GET /findpwd": return b.sendCode(r, false);
			case "POST /findpwd": return b.resetPassword(r);
			case "GET /ad": return b.ads();
			case "GET /1_0/content/ad.jhtml": return b.adsSecondHome();
			case "GET /credit_product": return b.products(r);
			case "POST /customer/business": return b.businesses(r);
			case "GET /customer/credit_ceiling": return b.ceiling(r);
			case "POST /customer/credit_ceiling": return b.askCeiling(r);
			case "POST /customer/phoneInfo": return b.phoneInfo(r);
			case "GET /customer/bank_card": return b.card(r);
			case "GET /customer/bank_card/banks": return b.banks(r);
			case "POST /customer/bank_card/sign": return b.signCard(r);
			case "POST /customer/authentication/openapi/fuiou/bank_card": return b.bindCard(r);
			case "GET /validateAndCacheCardInfo.json": return b.cardLookup(r);
			case "POST /customer/borrowing_record/apply": return b.apply(r);
			case "GET /customer/borrowing_record/repayment": return b.repayments(r);
			case "GET /customer/borrowing_record/log": return b.log(r);
			case "GET /customer/borrowing_record/contract": return b.contract(r);
			case "POST /customer/borrowing_record/contract": return b.signContract(r);
			case "GET /customer/borrowing_record/payment/details/full": return b.billDetails(r, true);
			case "GET /customer/borrowing_record/payment/details/defer": return b.billDetails(r, false);
			case "POST /customer/borrowing_record/payment/full": return b.pay(r, true);
			case "POST /customer/borrowing_record/payment/defer": return b.pay(r, false);
			case "POST /fuiou/payment/callback": return b.payCallback(r);
			case "GET /customer/pay_password/sms/modify":
			case "GET /customer/pay_password/sms/forgot": return b.payPasswordCode(r);
			case "POST /customer/pay_password/save": return b.savePayPassword(r);
			case "POST /customer/pay_password/update": return b.updatePayPassword(r);
			case "POST /customer/profile/password": return b.changePassword(r);
			case "GET /customer/profile": return b.profile(r);
			case "POST /customer/feedback": return b.feedback(r);
			case "POST /customer/upload/avatar": return b.upload(r, true);
			case "POST /customer/upload/id_card": return b.upload(r, false);
			case "GET /customer/authentication": return b.authItems(r);
			case "POST /customer/authentication/openapi/system/id_card": return b.idCardPhotos(r);
			case "POST /customer/authentication/openapi/system/house": return b.house(r);
			case "POST /customer/authentication/openapi/system/contacts": return b.contacts(r);
			case "POST /customer/authentication/openapi/zmxy/zmxy_customer_certification": return b.realName(r);
			case "GET /customer/authentication/openapi/limu/limu_taobao": return b.taobao(r);
			case "GET /zmxy/verify": return b.zmxyPage();
			default: break;
		}
		if (r.method.equals("GET") && path.startsWith("/files/")) {
			return b.file(path.substring("/files/".length()));
		}
		if (r.method.equals("GET") && path.startsWith("/customer/borrowing_record/")) {
			String status = path.substring("/customer/borrowing_record/".length());
			for (String list : RECORD_LISTS) {
				if (list.equals(status)) {
					return b.recordList(r, status);
				}
			}
		}
		switch (path) {
			case "/admin/sms": return b.adminSms(r);
			case "/admin/disable": return b.adminDisable(r);
			case "/admin/review": return b.adminReview(r);
			case "/admin/loan": return b.adminLoan(r);
			case "/admin/arrive": return b.adminArrive(r);
			default: throw new Backend.Status(404, "no endpoint " + r.method + " " + path);
		}
	}

	/** Method, path, Authorization, query parameters, then form or multipart body parameters. */
	private static Backend.Req read(HttpExchange ex) throws IOException {
		Backend.Req r = new Backend.Req();
		r.method = ex.getRequestMethod().toUpperCase();
		r.path = ex.getRequestURI().getPath();
		r.auth = ex.getRequestHeaders().getFirst("Authorization");
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/") && boundary.find()) {
			multipart(body, boundary.group(1), r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
		return r;
	}

	private static void form(String text, Backend.Req r) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			r.params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Parts with a filename go to files, the others to params (as UTF-8 text). */
	private static void multipart(byte[] body, String boundary, Backend.Req r) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String separator = "--" + boundary;
		int at = s.indexOf(separator);
		while (at >= 0 && !s.startsWith("--", at + separator.length())) {
			int headEnd = s.indexOf("\r\n\r\n", at);
			int next = headEnd < 0 ? -1 : s.indexOf("\r\n" + separator, headEnd + 4);
			if (next < 0) {
				return;
			}
			String head = s.substring(at + separator.length(), headEnd);
			byte[] data = s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (name != null && filename != null) {
				r.files.put(name, data);
			} else if (name != null) {
				r.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
