package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Client of the voicemail server. Every synced job goes through the one instance that App holds:
 * authentication (token kept in an AuthStatus), folders and messages, the queue of pending entry
 * updates, greetings and groups, contacts, call history, account and alert settings. Requests go
 * through YouMailHttpClient to apiHosts[App.settings.apiServer] + "/api/v4/"; bodies are XML whose
 * element names are the field names of the model classes.
 */
public class YouMailApiClient {
	public static final String logTag = "ApiClient";

	static final String VERIFIED = "Login Credentials Verified";
	static final String NO_INTERNET = "No Internet Connection";
	static final String UNABLE = "Unable To Verify Login Credentials";
	static final String BAD_LOGIN = "User ID or Password Are Incorrect";
	static final String LICENSE = "Unable To Verify License";

	/**
	 * Server base addresses, 0 "Default" and 1 "Alternate". The code names none: they come from
	 * the system property "bym.apiHost" read here, or from the preference "apiHost" read by
	 * loadApiHosts. The value is one host ("http://host:port") or two separated by a comma.
	 */
	public static String[] apiHosts = splitHosts(System.getProperty("bym.apiHost", ""));

	static final String[] ALERT_KEYS = { "newMessage", "missedCall", "ditchedCall" };
	static final String[] CALL_KEYS = { "customTextEnabledFlag", "outboundCustomText", "includeFullLastName" };
	static final String[] ACCOUNT_KEYS = { "accountId", "firstName", "lastName", "email", "carrierId", "tzCode",
			"pickupNum", "forwardToNumber", "enableCodes", "enableMsg", "disableCodes", "disableMsg", "primaryCodes", "secondaryCodes" };
	static final String[] ACCOUNT_FLAGS = { "hasBusinessPlan", "allowAlertSMS", "includePrivacyGuard", "transActive" };

	public final Context context;
	public boolean initialized = false;
	public boolean forceAuth = false;
	public ArrayList cachedEntries = new ArrayList();
	public final Pending pendingEntries = new Pending();
	public final Pending pendingUpdates = pendingEntries;
	public final ConnectionManager connection;
	public final ConnectionManager connectionState;
	public AuthStatus authStatus;
	public final YouMailHttpClient counter;
	public final CounterMap listener;
	public final Auth auth = new Auth();
	public final Auth authTask = auth, authWaiter = auth, authState = auth;
	public final Results client = new Results();
	public final Results licenseChecker = client, errorNotice = client;
	public final Net network = new Net();
	public final Net checker = network, downloads = network, connectivity = network;

	private final SequenceLock authLock;
	private String phone;
	private String pin;
	private CustomHttpResponse lastResponse = new CustomHttpResponse();
	private FolderRefreshTask refreshTask = null;
	private UpdateQueueTask updateTask = null;

	public YouMailApiClient(Context ctx, String phone, String pin) {
		this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		this.phone = phone;
		this.pin = pin;
		loadApiHosts(context);
		connection = new ConnectionManager(context, App.settings.apiServer);
		connectionState = connection;
		counter = new YouMailHttpClient(context, String.valueOf(phone));
		authStatus = new AuthStatus(App.settings.authToken, App.settings.authTime);
		listener = new CounterMap(this);
		authLock = new SequenceLock(this);
	}

	static String[] splitHosts(String value) {
		String[] parts = (value == null ? "" : value.trim()).split(",");
		String first = parts[0].trim();
		return new String[] { first, parts.length > 1 ? parts[1].trim() : first };
	}

	/**
	 * A non-empty preference "apiHost" replaces both entries of apiHosts.
	 */
	public static void loadApiHosts(Context ctx) {
		try {
			String pref = App.getPrefs().getString("apiHost", "");
			if (!TextUtils.isEmpty(pref))
				apiHosts = splitHosts(pref);
		} catch (Exception e) {
			AppLogger.logException(logTag, e);
		}
	}

	// ---------------------------------------------------------------- nested objects

	/** Views of cachedEntries, which callers reassign. */
	public class Pending {
		public boolean isEmpty() { return cachedEntries == null || cachedEntries.isEmpty(); }
		public int size() { return cachedEntries == null ? 0 : cachedEntries.size(); }
	}

	/** The authentication worker and the current auth result. */
	public class Auth {
		volatile Thread worker = null;
		final AtomicInteger busy = new AtomicInteger();
		int retries = 0;

		public boolean isRunning() { return busy.get() > 0 || (worker != null && worker.isAlive()); }
		public boolean isWaiting() { return isRunning(); }
		public boolean isPending() { return isRunning(); }
		public boolean isInProgress() { return isRunning(); }
		public String getStatus() { return authStatus.getCurrentAuth().message; }
		public AuthVal getResult() { return authStatus.getCurrentAuth(); }
		public long getStatusTime() { return authStatus.getCurrentAuth().timestamp; }
		public String getToken() { return authStatus.getCredential(); }
		public void setRetries(int n) { retries = n; }

		/** True when authenticated; with force, starts an authentication when not. */
		public boolean check(boolean force) {
			if (!isAuthenticated() && force)
				authenticate();
			return isAuthenticated();
		}

		synchronized void start() {
			if (worker != null && worker.isAlive())
				return;
			worker = new Thread(new Runnable() {
				public void run() {
					while (!doAuth(phone, pin) && retries > 0 && authStatus.getCurrentAuth().code != 403) {
						retries--;
						try { Thread.sleep(2000); } catch (InterruptedException e) { break; }
					}
				}
			});
			worker.start();
		}
	}

	/** Last auth result, last HTTP response, and the login-error notice rate. */
	public class Results {
		long lastNotice = 0;

		public AuthVal getStatus() { return authStatus.getCurrentAuth(); }
		public AuthVal lastResponse() { return authStatus.getCurrentAuth(); }
		public AuthVal getLastResult() { return authStatus.getCurrentAuth(); }
		public AuthVal getResult() { return authStatus.getCurrentAuth(); }
		public CustomHttpResponse getLastResponse() { return lastResponse; }

		/** At most one login-error notice in 15 minutes unless forced. */
		public synchronized boolean shouldShow(boolean force) {
			long now = System.currentTimeMillis();
			if (!force && now - lastNotice < 15 * 60 * 1000L)
				return false;
			lastNotice = now;
			return true;
		}
	}

	/** Device network state next to the server connection. */
	public class Net {
		public final Net monitor = this;

		public boolean isAvailable(boolean check) { return connection.isConnected(check); }
		public boolean isAvailable() { return isOnline(); }
		public boolean isOnline() {
			NetworkInfo info = connection.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		public boolean isBackgroundDataEnabled() {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm != null && cm.getBackgroundDataSetting();
		}
		public void markOffline() { connection.setConnVal(-1); }
		public void cancel() { connection.setConnVal(-1); }
		public void stop() { auth.retries = 0; }
		public boolean hasPending(int timeout) { return connection.waitForConnection(timeout); }
	}

	// ---------------------------------------------------------------- authentication

	/**
	 * GET authenticate/{phone}/{pin}. Success stores the token in a new AuthStatus and in
	 * App.settings; failure records the outcome text with the HTTP status. A standing licence
	 * refusal (App.restartPending) stays the recorded status; while no licence check has passed
	 * (authEnd 0), a success runs the check again now that the server has answered.
	 */
	boolean doAuth(String ph, String pw) {
		if (TextUtils.isEmpty(ph) || TextUtils.isEmpty(pw))
			return false;
		auth.busy.incrementAndGet();
		authLock.nextSequence();
		try {
			CustomHttpResponse r = counter.get(connection.baseUrl + "/v4/authenticate/" + enc(ph) + "/" + enc(pw), false, null);
			lastResponse = r;
			String token = r.isSuccess() ? first(r.body, "authToken") : null;
			if (!TextUtils.isEmpty(token)) {
				long now = System.currentTimeMillis();
				AuthStatus status = new AuthStatus(token, now);
				status.recordStatusCode(App.restartPending ? LICENSE : VERIFIED, r.statusCode);
				authStatus = status;
				phone = ph;
				pin = pw;
				App.settings.setAuthentication(ph, pw, token, now, true);
				if (App.settings.authEnd == 0)
					((App) context.getApplicationContext()).startWorker();
				return true;
			}
			String message = App.restartPending ? LICENSE : r.statusCode == 403 ? BAD_LOGIN : (r.statusCode == -1 && !network.isOnline()) ? NO_INTERNET : UNABLE;
			authStatus.recordStatusCode(message, r.statusCode);
			AppLogger.logMessage(logTag, "ycomm: auth failed, status=" + r.statusCode);
			return false;
		} finally {
			authLock.unlock();
			auth.busy.decrementAndGet();
		}
	}

	public void login(String ph, String pw) {
		if (doAuth(ph, pw))
			fetchAccount();
	}

	public boolean authenticated() { return isAuthenticated(); }

	public void authenticate() {
		if (!isAuthenticated())
			auth.start();
	}

	public void init() {
		if (!isAuthenticated())
			doAuth(phone, pin);
	}

	public void requestAuth() { auth.start(); }

	public void clearAuth() {
		AuthStatus cleared = new AuthStatus();
		if (App.restartPending)
			cleared.recordStatus(LICENSE);
		authStatus = cleared;
		App.settings.authToken = "";
		App.settings.authTime = 0;
		App.settings.saveAuth();
	}

	public void resetAuth() {
		clearAuth();
		auth.start();
	}

	public void renewAuthToken() {
		if (forceAuth || !isAuthenticated() || authStatus.getRemainingMillis() <= 0)
			doAuth(phone, pin);
		forceAuth = false;
	}

	public void retryLogin() { auth.start(); }

	public void refreshAccessInfo(boolean force) {
		forceAuth = force;
		renewAuthToken();
		fetchAccount();
	}

	// ---------------------------------------------------------------- status

	public boolean isAuthenticated() { return authStatus.hasCredential() && authStatus.isVerified(); }
	public boolean isReady() { return isAuthenticated(); }
	public boolean isLoggedIn() { return isAuthenticated(); }
	public boolean isAuthorized() { return isAuthenticated(); }
	public boolean hasPending() { return isAuthenticated(); }
	public boolean isBusy() { return isAuthenticated(); }
	public boolean isAvailable() { return isAuthenticated(); }
	public boolean isOnline() { return connection.isConnected(false); }
	public boolean isSyncing() { return refreshTask != null && !refreshTask.finished; }
	public boolean isRefreshing() { return isSyncing(); }
	public boolean isLoading() { return isSyncing(); }
	public boolean isUpdateRunning() { return updateTask != null && !updateTask.finished; }
	public boolean hasPendingUploads() { return isUpdateRunning(); }
	public boolean hasPendingDownloads() { return isSyncing(); }

	/** Fetches the account and forwarding details; true when they arrived. */
	public boolean isVerified() { return fetchAccount(); }

	public Object getUpdateStatus() { return updateTask == null ? "none" : updateTask.finished ? "done" : "running"; }
	public Object getRefreshStatus() { return refreshTask == null ? "none" : refreshTask.finished ? "done" : "running"; }

	// ---------------------------------------------------------------- messages

	public void enqueue(YouMailEntry entry) {
		new Thread(new EntrySendTask(this, entry)).start();
	}

	public synchronized void startUpdate() {
		if (!isUpdateRunning()) {
			updateTask = new UpdateQueueTask(this);
			updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Boolean.TRUE);
		}
	}

	public void flush() {
		cachedEntries = App.messageStore.getPendingEntries();
		if (!cachedEntries.isEmpty())
			startUpdate();
	}

	public synchronized void fetchMessages(boolean force, boolean fromStart) {
		if (isSyncing())
			return;
		refreshTask = new FolderRefreshTask(this);
		refreshTask.forceRefresh = force;
		refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Boolean.valueOf(fromStart));
	}

	public void refresh(boolean force, boolean fromStart) { fetchMessages(force, fromStart); }
	public void startSync(boolean force, boolean fromStart) { fetchMessages(force, fromStart); }
	public void checkNow() { fetchMessages(true, false); }

	/** Blocking first-page download, for an empty local store. */
	public void loadMessages() {
		if (isReady())
			downloadMessagesPage(this, null, 0, null);
	}

	public static boolean downloadMessagesSince(YouMailApiClient c, Date since) {
		return downloadMessagesPage(c, null, 0, since);
	}

	/**
	 * GET folders, then GET messages (newest first, at most App.settings.maxMsg) and upsert them.
	 * Entries with a local action still pending are left as they are.
	 */
	public static boolean downloadMessagesPage(YouMailApiClient c, String folderId, int offset, Date since) {
		if (!c.ready() || !c.syncFolders())
			return false;
		String query = "messages?offset=" + offset + "&limit=" + App.settings.maxMsg
				+ (since != null ? "&updatedFrom=" + since.getTime() : "")
				+ (!TextUtils.isEmpty(folderId) ? "&folderId=" + enc(folderId) : "");
		CustomHttpResponse r = c.call("GET", query, null);
		if (!r.isSuccess())
			return false;
		HashSet pendingIds = new HashSet();
		for (Object o : App.messageStore.getPendingEntries())
			pendingIds.add(((YouMailEntry) o).id);
		ArrayList<YouMailEntry> entries = new ArrayList<YouMailEntry>();
		for (HashMap<String, String> m : parse(r.body, "entry")) {
			YouMailEntry e = new YouMailEntry();
			for (String k : m.keySet())
				if (e.isKnownField(k))
					e.setField(k, m.get(k));
			if (!pendingIds.contains(e.id))
				entries.add(e);
		}
		if (!entries.isEmpty()) {
			SQLiteDatabase db = App.messageStore.beginBatch();
			try {
				for (YouMailEntry e : entries)
					App.messageStore.upsertEntry(db, e);
			} finally {
				App.messageStore.endBatch(db);
			}
			if (App.voicemailProvider != null)
				for (YouMailEntry e : entries)
					new EntryArchiveTask(c, e).run();
			App.setLastMessageUpdate(System.currentTimeMillis());
			// the callers' contacts of the shown folder (entries with an action pending stay as they are)
			App.messageStore.syncEntries(c.context, App.getCurrentFolderId(), new ArrayList(pendingIds));
		}
		AppLogger.logMessage(logTag, "ycomm: downloaded " + entries.size() + " entries");
		return true;
	}

	/** GET folders into the folder list, so Save/Spam/Trash ids are known. */
	boolean syncFolders() {
		CustomHttpResponse r = call("GET", "folders", null);
		if (!r.isSuccess())
			return false;
		for (HashMap<String, String> m : parse(r.body, "folder")) {
			YouMailFolder f = new YouMailFolder();
			for (String k : m.keySet())
				if (f.isKnownField(k))
					f.setField(k, m.get(k));
			App.messageStore.folderCodec.addFolder(f);
		}
		return true;
	}

	/**
	 * Sends the entry's serverAction: "doStatus" (status), "doFlag" (flagged) or
	 * "doMove;;;previousFolder" (folderId). Returns 200 when done, else the HTTP status (-1: no
	 * response).
	 */
	public static int performUpdate(YouMailApiClient c, YouMailEntry e) {
		String action = e.serverAction == null ? "" : e.serverAction;
		String body;
		if (action.startsWith("doStatus"))
			body = "<entry>" + tag("status", e.status) + "</entry>";
		else if (action.startsWith("doFlag"))
			body = "<entry>" + tag("flagged", e.flagged) + "</entry>";
		else if (action.startsWith("doMove")) {
			String folder = e.folderId;
			if (FolderList.isSystemFolder(folder))
				folder = App.messageStore.folderCodec.getFolderName(folder);
			body = "<entry>" + tag("folderId", folder) + "</entry>";
		} else
			return 0;
		CustomHttpResponse r = c.call("PUT", "messages/" + enc(e.id), body);
		return r.isSuccess() ? 200 : r.statusCode;
	}

	/** After updates are given up, a full refresh brings back the server's view of them. */
	public static void discardFailed(YouMailApiClient c, ArrayList ids) {
		AppLogger.logMessage(logTag, "ycomm: discarded updates " + ids);
		c.fetchMessages(false, true);
	}

	/** Downloads a caller image into App.getIconFileName(url); returns 1 when one was saved. */
	public int downloadImage(String imageUrl, boolean force) {
		if (TextUtils.isEmpty(imageUrl))
			return 0;
		if (!force && DataSizeFormatter.existsAndNonEmpty(context, App.getIconFileName(imageUrl), false))
			return 0;
		return new UrlConnClient(context, String.valueOf(phone)).get(imageUrl).statusCode == 200 ? 1 : 0;
	}

	public int downloadIcon(String imageUrl, boolean force) { return downloadImage(imageUrl, force); }
	public int getSyncStatus(String imageUrl, boolean force) { return downloadImage(imageUrl, force); }

	// ---------------------------------------------------------------- account and settings

	/**
	 * GET accounts/create (no token yet). Returns {Boolean ok, String server text}.
	 */
	public Object[] createAccount(String ph, String pw, String carrierId, String timeZone, String first, String last, String email) {
		CustomHttpResponse r = counter.get(connection.baseUrl + "/v4/accounts/create?phone=" + enc(ph) + "&pin=" + enc(pw)
				+ "&carrierId=" + enc(carrierId) + "&timeZone=" + enc(timeZone) + "&firstName=" + enc(first)
				+ "&lastName=" + enc(last) + "&email=" + enc(email), false, null);
		lastResponse = r;
		if (r.isSuccess()) {
			phone = ph;
			pin = pw;
			return new Object[] { Boolean.TRUE, "" };
		}
		String text = first(r.body, "message");
		return new Object[] { Boolean.FALSE, TextUtils.isEmpty(text) ? (r.statusCode == -1 ? NO_INTERNET : r.body) : text };
	}

	/** Authenticates and pulls account, messages, greetings, groups and slot contacts. */
	public void syncAll() {
		if (!ready())
			return;
		fetchAccount();
		downloadMessagesPage(this, null, 0, null);
		fetchGreetings();
		fetchGroups(0L);
		refreshContacts();
	}

	public void refreshAll() { syncAll(); }

	/** Uploads an AlertSettings or CallHandlingSettings in the background. */
	public void addSetting(final Object setting) {
		new Thread(new Runnable() {
			public void run() {
				if (setting instanceof AlertSettings)
					uploadAlerts((AlertSettings) setting);
				else if (setting instanceof CallHandlingSettings)
					uploadReceipts((CallHandlingSettings) setting);
			}
		}).start();
	}

	/** GET account into the AccountSettings and ForwardingSettings preferences. */
	boolean fetchAccount() {
		if (!ready())
			return false;
		CustomHttpResponse r = call("GET", "account", null);
		ArrayList<HashMap<String, String>> list = parse(r.body, "account");
		if (!r.isSuccess() || list.isEmpty())
			return false;
		HashMap<String, String> m = list.get(0);
		SharedPreferences.Editor ed = App.getPrefsEditor();
		for (String k : ACCOUNT_KEYS)
			if (m.containsKey(k))
				ed.putString(k, m.get(k));
		for (String k : ACCOUNT_FLAGS)
			if (m.containsKey(k))
				ed.putBoolean(k, "true".equals(m.get(k)));
		ed.commit();
		if (App.settings.forwarding != null)
			App.settings.forwarding.loadSettings();
		if (App.notifier != null)
			App.notifier.load();
		return true;
	}

	public void refresh(boolean force) { fetchAccount(); }
	public void syncAccount(boolean force) { fetchAccount(); }
	public void requestUpdate(boolean force) { fetchAccount(); }
	public void stop(boolean force) { fetchAccount(); }

	public AlertSettings downloadAlerts() {
		HashMap<String, String> m = getOne("settings/alerts", "alerts");
		if (m == null)
			return null;
		AlertSettings a = new AlertSettings();
		for (int i = 0; i < ALERT_KEYS.length; i++)
			if (m.containsKey(ALERT_KEYS[i]))
				a.setFlag(i, m.get(ALERT_KEYS[i]));
		if (m.containsKey("emailAttachment"))
			a.emailAttachment = m.get("emailAttachment");
		return a;
	}

	public void uploadAlerts(AlertSettings a) {
		if (a == null || !ready())
			return;
		StringBuilder b = new StringBuilder("<alerts>");
		for (int i = 0; i < ALERT_KEYS.length; i++)
			b.append(tag(ALERT_KEYS[i], a.getFlag(i)));
		b.append(tag("emailAttachment", a.emailAttachment)).append("</alerts>");
		call("PUT", "settings/alerts", b.toString());
	}

	public CallHandlingSettings downloadReceipts() {
		HashMap<String, String> m = getOne("settings/callhandling", "callHandling");
		if (m == null)
			return null;
		CallHandlingSettings s = new CallHandlingSettings();
		for (String k : m.keySet())
			s.setSetting(k, m.get(k));
		return s;
	}

	public void uploadReceipts(CallHandlingSettings s) {
		if (s == null || !ready())
			return;
		StringBuilder b = new StringBuilder("<callHandling>");
		for (String k : s.FIELD_NAMES)
			b.append(tag(k, s.getSetting(k)));
		for (String k : CALL_KEYS)
			b.append(tag(k, s.getSetting(k)));
		call("PUT", "settings/callhandling", b.append("</callHandling>").toString());
	}

	// ---------------------------------------------------------------- greetings and groups

	public void fetchGreetings() {
		if (!ready())
			return;
		CustomHttpResponse r = call("GET", "greetings", null);
		if (!r.isSuccess())
			return;
		SQLiteDatabase db = App.messageStore.beginBatch();
		try {
			for (HashMap<String, String> m : parse(r.body, "greeting")) {
				YouMailGreeting g = new YouMailGreeting();
				for (String k : m.keySet())
					if (g.isKnownField(k))
						g.setField(k, m.get(k));
				App.messageStore.upsertGreeting(db, g);
			}
		} finally {
			App.messageStore.endBatch(db);
		}
	}

	public void fetchGroups(long since) {
		if (!ready())
			return;
		CustomHttpResponse r = call("GET", "groups", null);
		if (!r.isSuccess())
			return;
		SQLiteDatabase db = App.messageStore.beginBatch();
		try {
			for (HashMap<String, String> m : parse(r.body, "group")) {
				YouMailContactGroup g = new YouMailContactGroup();
				for (String k : m.keySet())
					if (g.isFieldName(k) || "greetingName".equals(k))
						g.setField(k, m.get(k));
				App.messageStore.upsertGroup(db, g);
			}
		} finally {
			App.messageStore.endBatch(db);
		}
	}

	static String greetingBody(String name, String description, String audio) {
		return "<greeting>" + tag("name", name) + tag("description", description)
				+ (audio != null ? tag("audioData", audio) : "") + "</greeting>";
	}

	public boolean createGreeting(String name, String description, String audio) {
		return ready() && call("POST", "greetings", greetingBody(name, description, audio)).isSuccess();
	}

	public boolean updateGreeting(String id, String name, String description, String audio) {
		return ready() && call("PUT", "greetings/" + enc(id), greetingBody(name, description, audio)).isSuccess();
	}

	public boolean deleteGreeting(String id) {
		return ready() && call("DELETE", "greetings/" + enc(id), null).isSuccess();
	}

	/** PUT groups/{id}; null when done. */
	public UploadResult sendGroup(YouMailContactGroup g) {
		if (!ready())
			return failure(lastResponse);
		CustomHttpResponse r = call("PUT", "groups/" + enc(g.id), body("group", YouMailContactGroup.groupFields, g));
		return r.isSuccess() ? null : failure(r);
	}

	// ---------------------------------------------------------------- contacts

	static String body(String root, String[] names, ContactRecord2 c) {
		StringBuilder b = new StringBuilder("<").append(root).append('>');
		for (String k : names)
			b.append(tag(k, c.getField(k)));
		return b.append("</").append(root).append('>').toString();
	}

	static String contactBody(ContactRecord2 c) {
		if (c instanceof YouMailContact)
			return body("contact", YouMailContact.allFields, c);
		return body("contact", new String[] { "id", "contactType", "actionType", "greetingId" }, c);
	}

	static void fill(YouMailContact c, HashMap<String, String> m) {
		for (String k : m.keySet())
			if (c.isFieldName(k) || "greetingName".equals(k))
				c.setField(k, m.get(k));
	}

	static UploadResult failure(CustomHttpResponse r) {
		String text = first(r.body, "message");
		return new UploadResult(r.statusCode, TextUtils.isEmpty(text) ? r.body : text, System.currentTimeMillis());
	}

	/** The special contact of slot "1", "2" or "3", or null. */
	public YouMailContact fetchContact(String contactType) {
		HashMap<String, String> m = getOne("contacts/type/" + enc(contactType), "contact");
		if (m == null)
			return null;
		YouMailContact c = new YouMailContact();
		fill(c, m);
		return c;
	}

	/** PUT contacts/{id}; as ContactCache reads it, a result means done and null means failed. */
	public UploadResult updateContact(ContactRecord2 c) {
		if (TextUtils.isEmpty(c.id) || !ready())
			return null;
		CustomHttpResponse r = call("PUT", "contacts/" + enc(c.id), contactBody(c));
		return r.isSuccess() ? new UploadResult(r.statusCode, "", System.currentTimeMillis()) : null;
	}

	/** POST contacts/; as updateContact, a result means done. The new id goes into c.id. */
	public UploadResult createContact(ContactRecord2 c) {
		if (!ready())
			return null;
		CustomHttpResponse r = call("POST", "contacts/", contactBody(c));
		if (!r.isSuccess())
			return null;
		String id = first(r.body, "id");
		if (!TextUtils.isEmpty(id))
			c.id = id;
		return new UploadResult(r.statusCode, "", System.currentTimeMillis());
	}

	/** Updates the contact when it has an id, else creates it; null when done. */
	public UploadResult upload(YouMailContact c) {
		return TextUtils.isEmpty(c.id) ? uploadNewContact(c) : uploadExistingContact(c);
	}

	public UploadResult uploadContact(YouMailContact c) { return upload(c); }

	public UploadResult uploadExistingContact(YouMailContact c) {
		if (!ready())
			return failure(lastResponse);
		CustomHttpResponse r = call("PUT", "contacts/" + enc(c.id), contactBody(c));
		if (!r.isSuccess())
			return failure(r);
		ArrayList<HashMap<String, String>> l = parse(r.body, "contact");
		if (!l.isEmpty())
			fill(c, l.get(0));
		return null;
	}

	public UploadResult uploadNewContact(YouMailContact c) {
		if (!ready())
			return failure(lastResponse);
		CustomHttpResponse r = call("POST", "contacts/", contactBody(c));
		if (!r.isSuccess())
			return failure(r);
		ArrayList<HashMap<String, String>> l = parse(r.body, "contact");
		if (!l.isEmpty())
			fill(c, l.get(0));
		return null;
	}

	public boolean deleteOnServer(String serverId) {
		if (TextUtils.isEmpty(serverId) || !ready())
			return false;
		CustomHttpResponse r = call("DELETE", "contacts/" + enc(serverId), null);
		return r.isSuccess() || r.hasServerError();
	}

	public void deleteContact(String id) { deleteOnServer(id); }

	/**
	 * GET contacts?updatedFrom: changed contacts go to contacts, ids deleted on the server to
	 * names, the clock difference to count. fullSync marks a failed request.
	 */
	public ContactServerList fetchServerChanges(long since) {
		ContactServerList list = new ContactServerList();
		list.fullSync = true;
		if (!ready())
			return list;
		CustomHttpResponse r = call("GET", "contacts?updatedFrom=" + since, null);
		if (!r.isSuccess())
			return list;
		for (HashMap<String, String> m : parse(r.body, "contact")) {
			YouMailContact c = new YouMailContact();
			fill(c, m);
			list.contacts.add(c);
		}
		for (HashMap<String, String> m : parse(r.body, "deletedId"))
			list.names.add(m.get("deletedId"));
		list.count = r.resultCode;
		list.lastSyncTime = System.currentTimeMillis();
		list.fullSync = false;
		return list;
	}

	public void refreshContacts() {
		if (App.mediaHelper != null)
			App.mediaHelper.store.refreshContacts(true);
	}

	// ---------------------------------------------------------------- call history

	public boolean fetchAll() {
		if (!ready())
			return false;
		CustomHttpResponse r = call("GET", "history", null);
		if (!r.isSuccess())
			return false;
		SQLiteDatabase db = App.messageStore.beginBatch();
		try {
			for (HashMap<String, String> m : parse(r.body, "historyEntry")) {
				YouMailHistEntry h = new YouMailHistEntry();
				for (String k : m.keySet())
					if (h.isKnownField(k))
						h.setField(k, m.get(k));
				// the caller's contact on the device, looked up before the row replaces the stored one
				ContactsSyncUtils.refreshHistEntry(context, h);
				App.messageStore.upsertHistory(db, h);
			}
		} finally {
			App.messageStore.endBatch(db);
		}
		App.messageStore.syncHistory(context, new ArrayList());
		return true;
	}

	/** Clears the call history on the server and here. */
	public boolean fetchPage(Object unused) {
		if (!ready() || !call("DELETE", "history", null).isSuccess())
			return false;
		App.messageStore.deleteAllHistory();
		return true;
	}

	public void checkCallLog() {
		new Thread(new Runnable() {
			public void run() {
				fetchAll();
			}
		}).start();
	}

	// ---------------------------------------------------------------- transport

	/** Authenticates with the stored login when needed; true when a token is held. */
	boolean ready() {
		if (!isAuthenticated())
			init();
		return isAuthenticated();
	}

	/**
	 * One request with the token. A token the server no longer knows (403 InvalidToken) leads to
	 * one new authentication and one retry.
	 */
	CustomHttpResponse call(String method, String path, String body) {
		CustomHttpResponse r = null;
		for (int attempt = 0; attempt < 2; attempt++) {
			String url = connection.baseUrl + "/v4/" + path;
			String token = authStatus.getCredential();
			if ("GET".equals(method))
				r = counter.get(url, true, token);
			else if ("POST".equals(method))
				r = counter.post(url, body, token);
			else if ("PUT".equals(method))
				r = counter.put(url, body, token);
			else
				r = counter.delete(url, token);
			lastResponse = r;
			if (r.statusCode != 403 || r.body == null || !r.body.contains("<errorCode>InvalidToken</errorCode>") || !doAuth(phone, pin))
				break;
		}
		return r;
	}

	HashMap<String, String> getOne(String path, String tag) {
		if (!ready())
			return null;
		CustomHttpResponse r = call("GET", path, null);
		ArrayList<HashMap<String, String>> l = parse(r.body, tag);
		return r.isSuccess() && !l.isEmpty() ? l.get(0) : null;
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static String tag(String name, String value) {
		String v = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + v + "</" + name + ">";
	}

	static String first(String xml, String tag) {
		ArrayList<HashMap<String, String>> l = parse(xml, tag);
		return l.isEmpty() ? null : l.get(0).get(tag);
	}

	/**
	 * Every element named tag, as a map of its child elements' names to their text; an element
	 * without children maps tag to its own text.
	 */
	static ArrayList<HashMap<String, String>> parse(String xml, String tag) {
		ArrayList<HashMap<String, String>> out = new ArrayList<HashMap<String, String>>();
		if (TextUtils.isEmpty(xml) || !xml.contains("<" + tag))
			return out;
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml));
			HashMap<String, String> cur = null;
			int depth = 0;
			StringBuilder text = new StringBuilder();
			for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
				if (ev == XmlPullParser.START_TAG) {
					if (cur == null && tag.equals(p.getName())) {
						cur = new HashMap<String, String>();
						depth = p.getDepth();
					}
					text.setLength(0);
				} else if (ev == XmlPullParser.TEXT) {
					text.append(p.getText());
				} else if (ev == XmlPullParser.END_TAG && cur != null) {
					if (p.getDepth() == depth + 1)
						cur.put(p.getName(), text.toString());
					else if (p.getDepth() == depth) {
						if (cur.isEmpty())
							cur.put(tag, text.toString());
						out.add(cur);
						cur = null;
					}
					text.setLength(0);
				}
			}
		} catch (Exception e) {
			AppLogger.logException(logTag, e);
		}
		return out;
	}
}
