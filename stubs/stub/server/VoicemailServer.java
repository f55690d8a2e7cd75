/*
 * STAND-IN for the hosted voicemail service that the app's YouMailApiClient talks to. The real
 * service cannot be reached, so this small HTTP server plays its part on the loopback interface
 * (127.0.0.1 only), for runs and tests. JDK classes only (com.sun.net.httpserver).
 *
 * It keeps mailboxes in memory and the requests change them: log in with a number and PIN (a token
 * comes back), folders and voicemails, audio bytes, message status/flag/move, greetings
 * (list/create/update/delete; a greeting becomes active through a slot contact's or a group's
 * greetingId), contact groups, contacts (list changes since a date, upload, delete, the three
 * slot contacts), call history, account/forwarding details, alert and call-handling settings.
 *
 * Wire format (what the client sends and reads): base "/api", version path "/api/v4/", token in
 * the "Authorization" header as "<scheme> <token>", XML bodies whose element names are the field
 * names of the app's model classes, errors as <error><errorCode>X</errorCode><message>..</message>.
 *
 * Seeding: the public methods addAccount, leaveVoicemail, addCall, addGreeting, addContact,
 * expireTokens, reset, or the control endpoints under /stub/ (query parameters, no token):
 *   POST /stub/accounts?phone=&pin=&firstName=&lastName=&email=
 *   POST /stub/voicemail?phone=&source=&callerName=&lengthMs=&transcript=&folderId=
 *   POST /stub/call?phone=&source=&callerName=&result=     (101 voicemail, 102 hang-up, 103 ditched)
 *   POST /stub/contacts/touch?phone=&id=   POST /stub/tokens/expire   POST /stub/reset
 *   GET  /stub/state?phone=                (the whole mailbox as XML)
 * Caller pictures: GET /images/<name> (no token) gives a small PNG; an imageUrl field that starts
 * with "/" goes out with this server's address in front (the demo's third voicemail has one).
 * Start: java -cp <classes> stub.server.VoicemailServer [--port N]  (0 or none = any free port);
 * it seeds the mailbox 5551234567 / PIN 1234 and prints the port. The app finds the server
 * through the setting described in YouMailApiClient (system property bym.apiHost or the
 * preference apiHost), e.g. http://127.0.0.1:PORT.
 */
package stub.server;

import com.sun.net.httpserver.Headers;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoicemailServer {
	public static final String DEMO_PHONE = "5551234567";
	public static final String DEMO_PIN = "1234";

	static final String[] CONTACT_FIELDS = { "firstName", "middleName", "lastName", "sortName", "organization",
			"emailAddress", "emailAddress2", "emailAddress3", "mobileNumber", "workNumber", "homeNumber", "pagerNumber",
			"otherNumber1", "otherNumber2", "otherNumber3", "otherNumber4", "street", "city", "state", "zipCode",
			"country", "notes", "contactType", "actionType", "greetingId" };
	static final String[] CALL_FLAGS = { "availableFlag", "askUnknownCallersForIdentity", "customTextEnabledFlag",
			"includeFullLastName" };
	static final String[] CALL_NUMBERS = { "inboundMedium", "inboundMissed", "inboundVoicemail", "outboundMedium",
			"outboundContactsMissed", "outboundContactsVoicemail", "outboundNonContactsMissed",
			"outboundNonContactsVoicemail" };
	static final String[] ALERT_FIELDS = { "newMessage", "missedCall", "ditchedCall", "emailAttachment" };

	/** One record: its XML fields in order, plus audio and times kept beside them. */
	public static class Rec {
		public final LinkedHashMap<String, String> f = new LinkedHashMap<String, String>();
		byte[] audio;
		long lengthMs;
		long updated;

		Rec put(String... kv) {
			for (int i = 0; i + 1 < kv.length; i += 2)
				f.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
			return this;
		}

		public String get(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}
	}

	/** A mailbox. */
	public static class Account {
		public String phone, pin;
		public final Rec info = new Rec(), alerts = new Rec(), callHandling = new Rec();
		public final LinkedHashMap<String, Rec> folders = new LinkedHashMap<String, Rec>(), messages = new LinkedHashMap<String, Rec>(),
				greetings = new LinkedHashMap<String, Rec>(), groups = new LinkedHashMap<String, Rec>(),
				contacts = new LinkedHashMap<String, Rec>(), history = new LinkedHashMap<String, Rec>();
		public final LinkedHashMap<String, Long> deletedContacts = new LinkedHashMap<String, Long>();
	}

	static class Reply {
		final int code;
		final byte[] data;
		final String type;

		Reply(int code, String xml) {
			this(code, xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
		}

		Reply(int code, byte[] data, String type) {
			this.code = code;
			this.data = data;
			this.type = type;
		}
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, Long> tokenTimes = new HashMap<String, Long>();
	public long tokenTtlMs = 8L * 60 * 60 * 1000;
	long nextId = 1000;
	private HttpServer http;
	private ExecutorService pool;

	// ------------------------------------------------------------------ start / stop

	/** Binds 127.0.0.1 (port 0 = any free port) and returns the bound port. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
		return http.getAddress().getPort();
	}

	public synchronized void stop() {
		if (http != null)
			http.stop(0);
		if (pool != null)
			pool.shutdownNow();
		http = null;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for the app's server address setting. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public static void main(String[] args) throws Exception {
		int port = 0;
		for (int i = 0; i + 1 < args.length; i++)
			if ("--port".equals(args[i]))
				port = Integer.parseInt(args[i + 1]);
		VoicemailServer s = new VoicemailServer();
		s.seedDemo();
		int bound = s.start(port);
		System.out.println("VoicemailServer listening on http://127.0.0.1:" + bound + "  (mailbox " + DEMO_PHONE + ", PIN " + DEMO_PIN + ")");
		System.out.println("port=" + bound);
	}

	// ------------------------------------------------------------------ seeding

	/** A mailbox with a few voicemails, a custom greeting and calls. */
	public synchronized Account seedDemo() {
		Account a = addAccount(DEMO_PHONE, DEMO_PIN, "Pat", "Doe", "pat@example.com");
		leaveVoicemail(DEMO_PHONE, "5550001111", "Alex Smith", 12000, "Hi, it's Alex. Call me back when you can.");
		leaveVoicemail(DEMO_PHONE, "5550002222", "Dentist Office", 8000, "This is a reminder of your appointment tomorrow at ten.");
		a.messages.get(leaveVoicemail(DEMO_PHONE, "5550003333", "", 5000, "")).put("imageUrl", "/images/5550003333.png");
		addCall(DEMO_PHONE, "5550004444", "Unknown", "102");
		addCall(DEMO_PHONE, "5550005555", "Spam Caller", "103");
		addGreeting(DEMO_PHONE, "Vacation", "Out of office", wav(3000));
		addContact(DEMO_PHONE, "Alex", "Smith", "5550001111", "alex@example.com");
		return a;
	}

	/** Creates a mailbox with the system folders, a standard greeting, slot contacts and a group. */
	public synchronized Account addAccount(String phone, String pin, String first, String last, String email) {
		Account a = new Account();
		a.phone = phone;
		a.pin = pin;
		a.info.put("accountId", id(), "firstName", first, "lastName", last, "email", email, "carrierId", "1",
				"tzCode", "America/New_York", "hasBusinessPlan", "false", "allowAlertSMS", "true",
				"includePrivacyGuard", "false", "transActive", "true", "pickupNum", "5559990000",
				"forwardToNumber", "5559990001", "enableCodes", "*71,*72", "enableMsg", "Dial the code, then the number.",
				"disableCodes", "*73", "disableMsg", "Dial the code to stop forwarding.", "primaryCodes", "*71",
				"secondaryCodes", "*73");
		a.alerts.put("newMessage", "0", "missedCall", "0", "ditchedCall", "0", "emailAttachment", "1");
		a.callHandling.put("availableFlag", "false", "askUnknownCallersForIdentity", "false",
				"customTextEnabledFlag", "false", "outboundCustomText", "", "includeFullLastName", "false");
		for (String k : CALL_NUMBERS)
			a.callHandling.put(k, "0");
		String[] names = { "Inbox", "Save", "Spam", "Trash" };
		for (int i = 0; i < names.length; i++)
			a.folders.put("" + i, new Rec().put("id", "" + i, "name", names[i], "sysType", "true", "description", names[i]));
		Rec std = new Rec().put("id", id(), "name", "Standard", "description", "Standard greeting", "greetingType", "2",
				"ownerDeletable", "false", "disabled", "false", "userAdded", "false");
		std.audio = wav(2000);
		stamp(std, "createTime", "lastUpdateTime");
		std.f.put("duration", "2000");
		a.greetings.put(std.get("id"), std);
		for (String slot : new String[] { "1", "2", "3" }) {
			Rec c = new Rec().put("id", id(), "contactType", slot, "actionType", "0", "greetingId", "3".equals(slot) ? std.get("id") : "0");
			stamp(c, "createTime", "lastUpdateTime");
			a.contacts.put(c.get("id"), c);
		}
		Rec g = new Rec().put("id", id(), "displayName", "Ditched", "contactType", "0", "actionType", "1", "greetingId", "0");
		stamp(g, "createTime", "lastUpdateTime");
		a.groups.put(g.get("id"), g);
		accounts.put(phone, a);
		return a;
	}

	/** A caller leaves a voicemail: a new message in the inbox (or folderId) and a history row. */
	public synchronized String leaveVoicemail(String phone, String source, String callerName, long lengthMs, String transcript) {
		return leaveVoicemail(phone, source, callerName, lengthMs, transcript, "0");
	}

	public synchronized String leaveVoicemail(String phone, String source, String callerName, long lengthMs, String transcript, String folderId) {
		Account a = accounts.get(phone);
		Rec m = new Rec().put("id", id(), "folderId", folderId == null || folderId.isEmpty() ? "0" : folderId,
				"callerName", callerName, "status", "1", "flagged", "false", "length", "" + lengthMs, "source", source,
				"sourceDisp", source, "destination", phone, "transcript", transcript,
				"transcriptionStatus", transcript == null || transcript.isEmpty() ? "" : "TRANSCRIBED", "imageUrl", "");
		m.lengthMs = lengthMs;
		stamp(m, "created", "updated");
		a.messages.put(m.get("id"), m);
		Rec h = new Rec().put("id", id(), "entryId", m.get("id"), "callerName", callerName, "created", m.get("created"),
				"imageUrl", "", "result", "101", "length", "" + lengthMs, "source", source, "sourceDisp", source);
		a.history.put(h.get("id"), h);
		return m.get("id");
	}

	/** A call without a message: result 102 hang-up, 103 ditched. */
	public synchronized String addCall(String phone, String source, String callerName, String result) {
		Rec h = new Rec().put("id", id(), "entryId", "", "callerName", callerName, "created", now(), "imageUrl", "",
				"result", result, "length", "0", "source", source, "sourceDisp", source);
		accounts.get(phone).history.put(h.get("id"), h);
		return h.get("id");
	}

	public synchronized String addGreeting(String phone, String name, String description, byte[] audio) {
		Rec g = new Rec().put("id", id(), "name", name, "description", description, "greetingType", "1",
				"ownerDeletable", "true", "disabled", "false", "userAdded", "true");
		g.audio = audio;
		g.f.put("duration", "" + wavMillis(audio));
		stamp(g, "createTime", "lastUpdateTime");
		accounts.get(phone).greetings.put(g.get("id"), g);
		return g.get("id");
	}

	public synchronized String addContact(String phone, String first, String last, String mobile, String email) {
		Rec c = new Rec().put("id", id(), "firstName", first, "lastName", last, "mobileNumber", mobile,
				"emailAddress", email, "contactType", "0", "actionType", "0", "greetingId", "0");
		stamp(c, "createTime", "lastUpdateTime");
		accounts.get(phone).contacts.put(c.get("id"), c);
		return c.get("id");
	}

	public synchronized void expireTokens() {
		tokens.clear();
		tokenTimes.clear();
	}

	/** Seeds an outage: the next count requests whose path contains pathPart are answered with code. */
	public synchronized void failNext(String pathPart, int code, int count) {
		failPath = pathPart;
		failCode = code;
		failCount = count;
	}

	String failPath;
	int failCode, failCount;

	public synchronized void reset() {
		accounts.clear();
		failCount = 0;
		expireTokens();
	}

	// ------------------------------------------------------------------ HTTP

	void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			synchronized (this) {
				if (failCount > 0 && ex.getRequestURI().getPath().contains(failPath)) {
					failCount--;
					r = error(failCode, "ServerError", "Service Unavailable");
				} else
				r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
						body, ex.getRequestHeaders());
			}
		} catch (Exception e) {
			r = error(500, "ServerError", String.valueOf(e));
		}
		SimpleDateFormat rfc = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		rfc.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Date", rfc.format(new Date()));
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, r.data.length == 0 ? -1 : r.data.length);
		OutputStream os = ex.getResponseBody();
		os.write(r.data);
		os.close();
	}

	Reply route(String method, String path, Map<String, String> q, String body, Headers headers) {
		String host = "http://" + (headers.getFirst("Host") != null ? headers.getFirst("Host") : "127.0.0.1:" + port());
		if (path.startsWith("/stub/"))
			return control(method, path.substring(6), q);
		if (path.startsWith("/images/") && method.equals("GET"))
			return new Reply(200, png(), "image/png");
		if (path.equals("/api") || path.equals("/api/"))
			return new Reply(200, "<status>ok</status>");
		if (!path.startsWith("/api/v4/"))
			return error(404, "NoSuchResource", "Unknown path " + path);
		List<String> p = new ArrayList<String>();
		for (String s : path.substring(8).split("/"))
			if (!s.isEmpty())
				p.add(decode(s));
		String first = p.isEmpty() ? "" : p.get(0);
		int n = p.size();
		if (first.equals("authenticate") && n == 3 && method.equals("GET"))
			return authenticate(p.get(1), p.get(2));
		if (first.equals("accounts") && n == 2 && p.get(1).equals("create"))
			return createAccount(q);
		Account a = accountFor(headers.getFirst("Authorization"));
		if (a == null)
			return error(403, "InvalidToken", "Missing or expired token");
		Map<String, String> in = fields(body);
		if (first.equals("account") && method.equals("GET"))
			return new Reply(200, xml("account", a.info, host));
		if (first.equals("folders") && method.equals("GET"))
			return folders(a);
		if (first.equals("messages"))
			return messages(a, method, p, q, in, host);
		if (first.equals("greetings"))
			return greetings(a, method, p, q, in, host);
		if (first.equals("groups"))
			return groups(a, method, p, in, host);
		if (first.equals("contacts"))
			return contacts(a, method, p, q, in, host);
		if (first.equals("history")) {
			if (method.equals("DELETE")) {
				a.history.clear();
				return new Reply(200, "<history></history>");
			}
			return list("history", "historyEntry", newestFirst(a.history.values(), "created"), host, -1);
		}
		if (first.equals("settings") && n == 2 && (p.get(1).equals("alerts") || p.get(1).equals("callhandling")))
			return settings(a, method, p.get(1).equals("alerts"), in, host);
		return error(404, "NoSuchResource", "Unknown path " + path);
	}

	Reply authenticate(String phone, String pin) {
		Account a = accounts.get(phone);
		if (a == null || !a.pin.equals(pin))
			return error(403, "InvalidCredentials", "User ID or Password Are Incorrect");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, phone);
		tokenTimes.put(token, System.currentTimeMillis());
		return new Reply(200, "<authentication><authToken>" + token + "</authToken></authentication>");
	}

	Account accountFor(String authorization) {
		if (authorization == null)
			return null;
		String token = authorization.substring(authorization.indexOf(' ') + 1).trim();
		Long t = tokenTimes.get(token);
		if (t == null || System.currentTimeMillis() - t > tokenTtlMs)
			return null;
		return accounts.get(tokens.get(token));
	}

	Reply createAccount(Map<String, String> q) {
		String phone = q.get("phone"), pin = q.get("pin"), email = q.get("email");
		if (phone == null || !phone.matches("\\d{10}") || pin == null || !pin.matches("\\d{4,12}") || email == null
				|| !email.contains("@") || isEmpty(q.get("firstName")) || isEmpty(q.get("lastName")))
			return error(400, "InvalidParameter", "Please check the phone number, PIN, name and email address");
		if (accounts.containsKey(phone))
			return error(409, "PhoneInUse", "This phone number is already in use");
		Account a = addAccount(phone, pin, q.get("firstName"), q.get("lastName"), email);
		if (!isEmpty(q.get("carrierId")))
			a.info.f.put("carrierId", q.get("carrierId"));
		if (!isEmpty(q.get("timeZone")))
			a.info.f.put("tzCode", q.get("timeZone"));
		return new Reply(200, xml("account", a.info, ""));
	}

	Reply folders(Account a) {
		StringBuilder b = new StringBuilder("<folders>");
		for (Rec f : a.folders.values()) {
			int visible = 0, unread = 0;
			String last = "";
			for (Rec m : a.messages.values())
				if (m.get("folderId").equals(f.get("id"))) {
					visible++;
					if ("1".equals(m.get("status")))
						unread++;
					if (m.get("updated").compareTo(last) > 0)
						last = m.get("updated");
				}
			Rec out = new Rec();
			out.f.putAll(f.f);
			out.put("lastEntryUpdated", last, "visibleEntryCount", "" + visible, "newEntryCount", "" + unread);
			b.append(xml("folder", out, ""));
		}
		return new Reply(200, b.append("</folders>").toString());
	}

	Reply messages(Account a, String method, List<String> p, Map<String, String> q, Map<String, String> in, String host) {
		if (p.size() == 1 && method.equals("GET")) {
			long since = num(q.get("updatedFrom"), 0);
			String folder = q.get("folderId");
			List<Rec> hits = new ArrayList<Rec>();
			for (Rec m : newestFirst(a.messages.values(), "created"))
				if (m.updated >= since && (isEmpty(folder) || folder.equals(m.get("folderId"))))
					hits.add(m);
			int offset = (int) Math.max(0, num(q.get("offset"), 0));
			int limit = (int) Math.min(1000, Math.max(1, num(q.get("limit"), 50)));
			List<Rec> page = hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size()));
			return list("entries", "entry", page, host, hits.size());
		}
		Rec m = p.size() >= 2 ? a.messages.get(p.get(1)) : null;
		if (m == null)
			return error(404, "InvalidEntry", "No such message");
		if (p.size() == 3 && p.get(2).equals("audio") && method.equals("GET"))
			return "2".equals(q.get("type")) ? new Reply(200, mp3(m.lengthMs), "audio/mpeg") : new Reply(200, wav(m.lengthMs), "audio/wav");
		if (p.size() == 2 && method.equals("GET"))
			return new Reply(200, xml("entry", m, host));
		if (p.size() == 2 && method.equals("PUT")) {
			String status = in.get("status"), flagged = in.get("flagged"), folder = in.get("folderId");
			if (status != null && !status.matches("[12]") || flagged != null && !flagged.matches("true|false"))
				return error(400, "InvalidParameter", "Bad status or flag");
			if (folder != null && !a.folders.containsKey(folder))
				return error(404, "InvalidFolder", "No such folder");
			if (status != null)
				m.f.put("status", status);
			if (flagged != null)
				m.f.put("flagged", flagged);
			if (folder != null)
				m.f.put("folderId", folder);
			stamp(m, null, "updated");
			return new Reply(200, xml("entry", m, host));
		}
		return error(405, "MethodNotAllowed", method);
	}

	Reply greetings(Account a, String method, List<String> p, Map<String, String> q, Map<String, String> in, String host) {
		if (p.size() == 1 && method.equals("GET"))
			return list("greetings", "greeting", new ArrayList<Rec>(a.greetings.values()), host, -1);
		if (p.size() == 1 && method.equals("POST")) {
			byte[] audio = audio(in.get("audioData"));
			if (audio == null || isEmpty(in.get("name")))
				return error(400, "InvalidParameter", "A greeting needs a name and audio");
			String id = addGreeting(a.phone, in.get("name"), in.containsKey("description") ? in.get("description") : "", audio);
			return new Reply(200, xml("greeting", a.greetings.get(id), host));
		}
		Rec g = a.greetings.get(p.get(1));
		if (g == null)
			return error(404, "GreetingNotFound", "No such greeting");
		if (p.size() == 3 && p.get(2).equals("audio") && method.equals("GET")) {
			byte[] data = g.audio != null ? g.audio : "2".equals(q.get("type")) ? mp3(2000) : wav(2000);
			boolean isWav = data.length > 4 && data[0] == 'R' && data[1] == 'I';
			return new Reply(200, data, isWav ? "audio/wav" : "audio/mpeg");
		}
		if (method.equals("PUT")) {
			if (in.containsKey("audioData")) {
				byte[] audio = audio(in.get("audioData"));
				if (audio == null)
					return error(400, "InvalidParameter", "Bad audio");
				g.audio = audio;
				g.f.put("duration", "" + wavMillis(audio));
			}
			if (!isEmpty(in.get("name")))
				g.f.put("name", in.get("name"));
			if (in.containsKey("description"))
				g.f.put("description", in.get("description"));
			stamp(g, null, "lastUpdateTime");
			return new Reply(200, xml("greeting", g, host));
		}
		if (method.equals("DELETE")) {
			if ("2".equals(g.get("greetingType")))
				return error(403, "NotDeletable", "The standard greeting cannot be deleted");
			a.greetings.remove(g.get("id"));
			for (Rec c : a.contacts.values())
				if (g.get("id").equals(c.get("greetingId")))
					c.f.put("greetingId", "0");
			for (Rec c : a.groups.values())
				if (g.get("id").equals(c.get("greetingId")))
					c.f.put("greetingId", "0");
			return new Reply(200, "<greeting><id>" + g.get("id") + "</id></greeting>");
		}
		return error(405, "MethodNotAllowed", method);
	}

	Reply groups(Account a, String method, List<String> p, Map<String, String> in, String host) {
		if (p.size() == 1 && method.equals("GET"))
			return list("groups", "group", withGreetingNames(a, a.groups.values()), host, -1);
		Rec g = p.size() == 2 ? a.groups.get(p.get(1)) : null;
		if (g == null)
			return error(404, "ContactNotFound", "No such group");
		if (!method.equals("PUT"))
			return error(405, "MethodNotAllowed", method);
		String greeting = in.get("greetingId");
		if (greeting != null && !greeting.equals("0") && !a.greetings.containsKey(greeting))
			return error(400, "InvalidParameter", "No such greeting");
		for (String k : new String[] { "greetingId", "actionType", "displayName" })
			if (in.containsKey(k) && !(k.equals("displayName") && isEmpty(in.get(k))))
				g.f.put(k, in.get(k));
		stamp(g, null, "lastUpdateTime");
		return new Reply(200, xml("group", withGreetingNames(a, Collections.singletonList(g)).get(0), host));
	}

	Reply contacts(Account a, String method, List<String> p, Map<String, String> q, Map<String, String> in, String host) {
		if (p.size() == 1 && method.equals("GET")) {
			long since = num(q.get("updatedFrom"), 0);
			List<Rec> changed = new ArrayList<Rec>();
			for (Rec c : a.contacts.values())
				if ("0".equals(c.get("contactType")) && c.updated >= since)
					changed.add(c);
			StringBuilder b = new StringBuilder("<contacts>");
			for (Rec c : withGreetingNames(a, changed))
				b.append(xml("contact", c, host));
			if (since > 0)
				for (Map.Entry<String, Long> d : a.deletedContacts.entrySet())
					if (d.getValue() >= since)
						b.append("<deletedId>").append(d.getKey()).append("</deletedId>");
			return new Reply(200, b.append("</contacts>").toString());
		}
		if (p.size() == 3 && p.get(1).equals("type") && method.equals("GET")) {
			for (Rec c : a.contacts.values())
				if (p.get(2).equals(c.get("contactType")))
					return new Reply(200, xml("contact", withGreetingNames(a, Collections.singletonList(c)).get(0), host));
			return error(404, "ContactNotFound", "No such slot");
		}
		String greeting = in.get("greetingId");
		if (greeting != null && !greeting.isEmpty() && !greeting.equals("0") && !a.greetings.containsKey(greeting))
			return error(400, "InvalidParameter", "No such greeting");
		if (p.size() == 1 && method.equals("POST")) {
			boolean named = !isEmpty(in.get("firstName")) || !isEmpty(in.get("lastName")) || !isEmpty(in.get("organization"));
			boolean reachable = !isEmpty(in.get("emailAddress")) || !isEmpty(in.get("mobileNumber"))
					|| !isEmpty(in.get("homeNumber")) || !isEmpty(in.get("workNumber"));
			if (!named || !reachable)
				return error(400, "InvalidParameter", "A contact needs a name and a phone number or email address");
			Rec c = new Rec().put("id", id());
			for (String k : CONTACT_FIELDS)
				if (in.containsKey(k))
					c.f.put(k, in.get(k));
			if (isEmpty(c.get("contactType")))
				c.f.put("contactType", "0");
			stamp(c, "createTime", "lastUpdateTime");
			a.contacts.put(c.get("id"), c);
			return new Reply(200, xml("contact", c, host));
		}
		Rec c = p.size() == 2 ? a.contacts.get(p.get(1)) : null;
		if (c == null)
			return error(404, "ContactNotFound", "No such contact");
		if (method.equals("PUT")) {
			for (String k : CONTACT_FIELDS)
				if (in.containsKey(k) && !(k.equals("contactType") && isEmpty(in.get(k))))
					c.f.put(k, in.get(k));
			stamp(c, null, "lastUpdateTime");
			return new Reply(200, xml("contact", withGreetingNames(a, Collections.singletonList(c)).get(0), host));
		}
		if (method.equals("DELETE")) {
			if (!"0".equals(c.get("contactType")))
				return error(403, "NotDeletable", "Slot contacts cannot be deleted");
			a.contacts.remove(c.get("id"));
			a.deletedContacts.put(c.get("id"), System.currentTimeMillis());
			return new Reply(200, "<contact><id>" + c.get("id") + "</id></contact>");
		}
		return error(405, "MethodNotAllowed", method);
	}

	Reply settings(Account a, String method, boolean alerts, Map<String, String> in, String host) {
		Rec r = alerts ? a.alerts : a.callHandling;
		String root = alerts ? "alerts" : "callHandling";
		if (method.equals("PUT")) {
			Map<String, String> set = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : in.entrySet()) {
				String k = e.getKey(), v = e.getValue();
				if (alerts && contains(ALERT_FIELDS, k)) {
					if (!v.matches("\\d+"))
						return error(400, "InvalidParameter", "Bad value for " + k);
					set.put(k, k.equals("emailAttachment") ? v : "" + (Integer.parseInt(v) & ~8));
				} else if (!alerts && contains(CALL_FLAGS, k)) {
					if (!v.matches("true|false"))
						return error(400, "InvalidParameter", "Bad value for " + k);
					set.put(k, v);
				} else if (!alerts && contains(CALL_NUMBERS, k)) {
					if (!v.matches("[0-3]"))
						return error(400, "InvalidParameter", "Bad value for " + k);
					set.put(k, v);
				} else if (!alerts && k.equals("outboundCustomText"))
					set.put(k, v);
			}
			r.f.putAll(set);
		} else if (!method.equals("GET"))
			return error(405, "MethodNotAllowed", method);
		return new Reply(200, xml(root, r, host));
	}

	Reply control(String method, String what, Map<String, String> q) {
		String phone = q.containsKey("phone") ? q.get("phone") : DEMO_PHONE;
		if (what.equals("reset")) {
			reset();
			return new Reply(200, "<ok/>");
		}
		if (what.equals("tokens/expire")) {
			expireTokens();
			return new Reply(200, "<ok/>");
		}
		if (what.equals("accounts")) {
			if (accounts.containsKey(phone))
				return error(409, "PhoneInUse", "This phone number is already in use");
			addAccount(phone, q.containsKey("pin") ? q.get("pin") : DEMO_PIN, q.get("firstName"), q.get("lastName"), q.get("email"));
			return new Reply(200, "<ok/>");
		}
		Account a = accounts.get(phone);
		if (a == null)
			return error(404, "NoSuchAccount", "No mailbox " + phone);
		if (what.equals("voicemail"))
			return new Reply(200, "<id>" + leaveVoicemail(phone, q.get("source"), q.get("callerName"),
					num(q.get("lengthMs"), 5000), q.get("transcript"), q.get("folderId")) + "</id>");
		if (what.equals("call"))
			return new Reply(200, "<id>" + addCall(phone, q.get("source"), q.get("callerName"),
					q.containsKey("result") ? q.get("result") : "102") + "</id>");
		if (what.equals("contacts/touch")) {
			Rec c = a.contacts.get(q.get("id"));
			if (c == null)
				return error(404, "ContactNotFound", "No such contact");
			stamp(c, null, "lastUpdateTime");
			return new Reply(200, "<ok/>");
		}
		if (what.equals("state")) {
			StringBuilder b = new StringBuilder("<state>").append(xml("account", a.info, ""));
			String[][] parts = { { "folders", "folder" }, { "entries", "entry" }, { "greetings", "greeting" },
					{ "groups", "group" }, { "contacts", "contact" }, { "history", "historyEntry" } };
			List<Map<String, Rec>> maps = new ArrayList<Map<String, Rec>>();
			Collections.addAll(maps, a.folders, a.messages, a.greetings, a.groups, a.contacts, a.history);
			for (int i = 0; i < parts.length; i++) {
				b.append('<').append(parts[i][0]).append('>');
				for (Rec r : maps.get(i).values())
					b.append(xml(parts[i][1], r, ""));
				b.append("</").append(parts[i][0]).append('>');
			}
			b.append(xml("alerts", a.alerts, "")).append(xml("callHandling", a.callHandling, ""));
			return new Reply(200, b.append("</state>").toString());
		}
		return error(404, "NoSuchResource", "Unknown control " + what);
	}

	// ------------------------------------------------------------------ helpers

	List<Rec> withGreetingNames(Account a, java.util.Collection<Rec> in) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : in) {
			Rec copy = new Rec();
			copy.f.putAll(r.f);
			Rec g = a.greetings.get(r.get("greetingId"));
			copy.f.put("greetingName", g != null ? g.get("name") : "Default");
			out.add(copy);
		}
		return out;
	}

	static List<Rec> newestFirst(java.util.Collection<Rec> in, final String key) {
		List<Rec> out = new ArrayList<Rec>(in);
		Collections.sort(out, (x, y) -> {
			int c = y.get(key).compareTo(x.get(key));
			return c != 0 ? c : Long.compare(num(y.get("id"), 0), num(x.get("id"), 0));
		});
		return out;
	}

	Reply list(String root, String item, List<Rec> recs, String host, int total) {
		StringBuilder b = new StringBuilder("<").append(root).append(total >= 0 ? " total=\"" + total + "\"" : "").append('>');
		for (Rec r : recs)
			b.append(xml(item, r, host));
		return new Reply(200, b.append("</").append(root).append('>').toString());
	}

	/** The record as XML; entries and greetings get their absolute audio address. */
	static String xml(String root, Rec r, String host) {
		StringBuilder b = new StringBuilder("<").append(root).append('>');
		for (Map.Entry<String, String> e : r.f.entrySet())
			b.append('<').append(e.getKey()).append('>').append(e.getKey().equals("imageUrl") && e.getValue().startsWith("/") ? host : "")
					.append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
		if (root.equals("entry"))
			b.append("<messageDataUrl>").append(host).append("/api/v4/messages/").append(r.get("id")).append("/audio?type=1</messageDataUrl>");
		if (root.equals("greeting"))
			b.append("<dataUrl>").append(host).append("/api/v4/greetings/").append(r.get("id")).append("/audio?type=1</dataUrl>");
		return b.append("</").append(root).append('>').toString();
	}

	static Reply error(int code, String errorCode, String message) {
		return new Reply(code, "<error><errorCode>" + errorCode + "</errorCode><message>" + esc(message) + "</message></error>");
	}

	/** Flat request bodies: child element name to text. */
	static Map<String, String> fields(String body) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		Matcher x = Pattern.compile("<(\\w+)>([^<]*)</\\1>|<(\\w+)\\s*/>").matcher(body == null ? "" : body);
		while (x.find())
			if (x.group(1) != null)
				m.put(x.group(1), unesc(x.group(2)));
			else
				m.put(x.group(3), "");
		return m;
	}

	static byte[] audio(String base64) {
		if (isEmpty(base64))
			return null;
		try {
			byte[] data = Base64.getMimeDecoder().decode(base64.trim());
			return data.length == 0 ? null : data;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** A 16x16 grey PNG (a caller picture). */
	static byte[] png() {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, 16, 16, new int[256], 0, 16);
			javax.imageio.ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		}
	}

	/** 8 kHz 8-bit mono PCM, a soft 440 Hz tone. */
	public static byte[] wav(long ms) {
		int n = (int) (8000 * ms / 1000);
		byte[] out = new byte[44 + n];
		System.arraycopy(header(n), 0, out, 0, 44);
		for (int i = 0; i < n; i++)
			out[44 + i] = (byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
		return out;
	}

	static byte[] header(int n) {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
		return b.array();
	}

	static long wavMillis(byte[] audio) {
		if (audio == null || audio.length < 44 || audio[0] != 'R' || audio[1] != 'I')
			return 0;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(audio).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		int byteRate = b.getInt(28);
		return byteRate <= 0 ? 0 : (audio.length - 44) * 1000L / byteRate;
	}

	/** Silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono), 26 ms each. */
	public static byte[] mp3(long ms) {
		int frames = (int) Math.max(1, ms * 44100 / 1152 / 1000);
		byte[] out = new byte[frames * 417];
		for (int i = 0; i < frames; i++) {
			out[i * 417] = (byte) 0xFF;
			out[i * 417 + 1] = (byte) 0xFB;
			out[i * 417 + 2] = (byte) 0x90;
			out[i * 417 + 3] = (byte) 0xC0;
		}
		return out;
	}

	synchronized String id() {
		return "" + (nextId++);
	}

	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	/** Sets the creation field (when given) and the change field to now. */
	static void stamp(Rec r, String created, String changed) {
		String t = now();
		if (created != null)
			r.f.put(created, t);
		r.f.put(changed, t);
		r.updated = System.currentTimeMillis();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int k; (k = in.read(buf)) > 0;)
			out.write(buf, 0, k);
		return out.toByteArray();
	}

	static long num(String s, long dflt) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static boolean contains(String[] a, String k) {
		for (String s : a)
			if (s.equals(k))
				return true;
		return false;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String unesc(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
