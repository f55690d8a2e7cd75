/*
 * Holds the app's options and account credentials in memory, reading them through App.getPrefs()
 * and writing them through App.getPrefsEditor(). The constructor reads lastVersion and builds the
 * data-usage, volume, Bluetooth and audio helpers. It then calls loadSettings, which reads every
 * option and rebuilds the notification, forwarding, OCN list and contact-upload objects.
 * loadSettings also moves credentials left in cached files or plain entries by older formats into
 * encrypted entries. Credential changes go through saveAuth, which commits at once and deletes the
 * legacy files, while saveSettings commits the other options. saveAuth stores the password and
 * token as AesCrypto ciphertext keyed on the SHA-1 hex of App.deviceUUID.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class AppSettings
{
	final Context context;

	public int appTheme = 0;
	public int widgetTheme = 0;
	/**
	 * Defaults to 0 on API 21 and later and to 1 on older releases; loadSettings replaces it with
	 * any stored value.
	 */
	public int notificationTheme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 0 : 1;
	public boolean highlightDate = false;
	public boolean highlightDateHist = false;
	public int transFontSizeIdx = 2;
	/**
	 * Static, so all instances share one array, which each loadSettings call refills from the
	 * R.array.font_sizes resource.
	 */
	public static int[] fontSizes;

	/**
	 * The four final helpers are built once by the constructor and get this instance. loadSettings
	 * reloads callSettings but never replaces these four, unlike notification, forwarding, ocr and
	 * contactUpload.
	 */
	public final VolumeLevels callSettings;
	public final BluetoothSettings bluetooth;
	public final DataUsage tracker;
	public final AudioSettings audio;

	public String userId = "";
	/**
	 * Outside this class it is read through getPassword and changed by setAuthentication,
	 * setCredentials and clearAuth, each of which persists it through saveAuth.
	 */
	private String password = "";
	public boolean verifiedAuth = false;
	/**
	 * authStart and authEnd are restored from preferences only when authTime is above zero, and
	 * all three are zeroed whenever the stored token cannot be recovered.
	 */
	public long authStart = 0;
	public long authEnd = 0;
	public long lastAuthAttempt = 0;
	public long authTime = 0;
	public String authToken = null;
	public int apiServer = 0;
	public int lastVersion = 0;

	public boolean resetHistory = false;
	public int histMaxDaysToKeep = 14;

	public int maxMsg = 50;
	public int maxDays = 0;
	public final int maxAttempts = 10;
	public boolean refreshAfterMissed = true;

	public int refreshInterval = 10;
	public int remindInterval = 0;
	public int purgeInterval = 3;

	public boolean enableCallLogSync = false;
	public boolean enableCallLogDel = true;
	public String lastCallLogError = "";
	
	private boolean enableLog = false;
	public boolean fixMp3Vbr = true;
	public boolean restartIfStuck = false;

	public boolean enableDelay = false;
	public boolean autoDial = true;
	public boolean autoPlay = false;
	public boolean autoTranscribe = false;
	private boolean autoTranscribeLand = false;
	public boolean useProximity = true;
	public int orientation = 0;					// 0=use sensor, 1=force portrait, 2=force landscape

	/**
	 * Indexed by getAudioExtension, which maps dataFormat onto these two entries.
	 */
	public final static String[] audioExtensions = new String[] { ".wav", ".mp3" };
	/**
	 * Index matches the orientation values described on that field.
	 */
	public final static String[] orientationLabels = new String[] { "Use Sensor", "Force Portrait", "Force Landscape" };
	public NotificationSettings notification;
	public int dataFormat = 2;

	public int longPressAct = 6;

	public boolean enableMsgImg = false;
	public boolean enableOcn = false;
	public OcnList ocr;

	public boolean enableSearch = true;
	public boolean searchFullName = true;
	public boolean searchNumber = true;
	public boolean searchTranscript = true;

	public boolean autoHsSwitch = false;

	public boolean enableContactsSync = false;
	public boolean enableContactsEdit = false;
	private boolean enableContactQuickDitch = false;
	private boolean showContactInsertWarning = true;
	public ContactUploadState contactUpload;
	public ForwardingSettings forwarding;

	/**
	 * Each read passes the field's current value as the fallback, so the initializers act as
	 * defaults when an entry is missing. Calling it again re-reads every entry and builds fresh
	 * notification, forwarding, ocr and contactUpload objects, discarding any unsaved changes they
	 * held.
	 */
	public void loadSettings()
	{
		lastVersion = App.getPrefs().getInt("lastVersion", lastVersion);

		appTheme = App.getPrefs().getInt("appTheme", appTheme);

		widgetTheme = App.getPrefs().getInt("widgetTheme", widgetTheme);
		notificationTheme = App.getPrefs().getInt("notificationTheme", notificationTheme);

		// Theme repair runs after lastVersion is read. Below version 700 a stored theme of 0 or 1
		// becomes 0, a negative value becomes 0, and an index past the end of THEME_IDS becomes 1;
		// with four theme ids, a stored 7 ends up as 1.
		if(lastVersion < 700 && appTheme <= 1)
			appTheme = 0;
		if(appTheme < 0)
			appTheme = 0;
		if(appTheme >= ThemeResources.THEME_IDS.length)
			appTheme = 1;
		
		highlightDate = App.getPrefs().getBoolean("highlightDate", highlightDate);
		highlightDateHist = App.getPrefs().getBoolean("highlightDateHist", highlightDateHist);
		transFontSizeIdx = App.getPrefs().getInt("transFontSizeIdx", transFontSizeIdx);
		fontSizes = context.getResources().getIntArray(R.array.font_sizes);

		// callSettings exists already, because the constructor creates it before calling this
		// method.
		callSettings.load();

		apiServer = App.getPrefs().getInt("apiServer", apiServer);
		// clearTipsPopup is declared near the end of the class but is initialized before the
		// constructor body runs, so its false default is in place here. For lastVersion below 700
		// the stored value is ignored.
		clearTipsPopup = lastVersion >= 700 ? App.getPrefs().getBoolean("clearTipsPopup", clearTipsPopup) : false;

		orientation = App.getPrefs().getInt("orientation", orientation);

		resetHistory = App.getPrefs().getBoolean("resetHistory", resetHistory);
		histMaxDaysToKeep = App.getPrefs().getInt("histMaxDaysToKeep", histMaxDaysToKeep);

		maxDays = App.getPrefs().getInt("maxDays", maxDays);

		maxMsg = App.getPrefs().getInt("maxMsg", maxMsg);
		// Capped at 1000 with no lower bound, so a stored 5000 loads as 1000.
		if(maxMsg > 1000)
			maxMsg = 1000;

		refreshInterval = App.getPrefs().getInt("refreshInterval", refreshInterval);
		remindInterval = App.getPrefs().getInt("remindInterval", remindInterval);
		purgeInterval = App.getPrefs().getInt("purgeInterval", purgeInterval);
		// Capped at 90 the same way; a stored 0 or a negative value is kept.
		if(purgeInterval > 90)
			purgeInterval = 90;
		// Must follow the refreshInterval read above: with no stored entry, the default is false
		// when refreshInterval is 0 and true otherwise.
		refreshAfterMissed = App.getPrefs().getBoolean("refreshAfterMissed", refreshInterval != 0);		// if auto refresh turned off, then turn this off too

		enableContactsSync = App.getPrefs().getBoolean("enableContactsSync", enableContactsSync);
		enableContactsEdit = App.getPrefs().getBoolean("enableContactsEdit", enableContactsEdit);
		enableContactQuickDitch = App.getPrefs().getBoolean("enableContactQuickDitch", enableContactQuickDitch);
		showContactInsertWarning = App.getPrefs().getBoolean("showContactInsertWarning", showContactInsertWarning);

		enableLog = App.getPrefs().getBoolean("enableLog", enableLog);

		autoPlay = App.getPrefs().getBoolean("autoPlay", autoPlay);
		autoDial = App.getPrefs().getBoolean("autoDial", autoDial);
		useProximity = App.getPrefs().getBoolean("useProximity", useProximity);

		enableMsgImg = App.getPrefs().getBoolean("enableMsgImg", enableMsgImg);
		enableOcn = App.getPrefs().getBoolean("enableOcn", enableOcn);

		enableSearch = App.getPrefs().getBoolean("enableSearch", enableSearch);
		searchFullName = App.getPrefs().getBoolean("searchFullName", searchFullName);
		searchNumber = App.getPrefs().getBoolean("searchNumber", searchNumber);
		searchTranscript = App.getPrefs().getBoolean("searchTranscript", searchTranscript);

		autoTranscribe = App.getPrefs().getBoolean("autoTranscribe", autoTranscribe);
		autoTranscribeLand = App.getPrefs().getBoolean("autoTranscribeLand", autoTranscribeLand);

		enableDelay = App.getPrefs().getBoolean("enableDelay", enableDelay);
		fixMp3Vbr = App.getPrefs().getBoolean("fixMp3Vbr", fixMp3Vbr);
		restartIfStuck = App.getPrefs().getBoolean("restartIfStuck", restartIfStuck);

		ignoreYMApp = App.getPrefs().getBoolean("ignoreYMApp", ignoreYMApp);
		useMilitaryTime = App.getPrefs().getBoolean("useMilitaryTime", useMilitaryTime);
		autoHsSwitch = App.getPrefs().getBoolean("autoHsSwitch", autoHsSwitch);
		applied = App.getPrefs().getBoolean("applied", applied);
		privateMode = App.getPrefs().getBoolean("privateMode", privateMode);
		slowAnimations = App.getPrefs().getBoolean("slowAnimations", slowAnimations);
		contactSyncMode = App.getPrefs().getInt("contactSyncMode", contactSyncMode);

		enableCallLogSync = App.getPrefs().getBoolean("enableCallLogSync", enableCallLogSync);
		enableCallLogDel = App.getPrefs().getBoolean("enableCallLogDel", enableCallLogDel);
		// saveSettings writes under the same spelling, so the two names must change together.
		lastCallLogError = App.getPrefs().getString("lasCallLogError", lastCallLogError);

		// Built during each load, so NotificationSettings reads its own entries again every time.
		notification = new NotificationSettings(this);

		dataFormat = App.getPrefs().getInt("dataFormat", dataFormat);

		longPressAct = App.getPrefs().getInt("longPressAct", longPressAct);

		forwarding = new ForwardingSettings(this);

		// Set when credentials come from a legacy source, so the end of the method rewrites them
		// as encrypted preference entries and deletes the old copies.
		boolean saveAuth = false;

		String tempAuthToken = null;
		byte[] buf;

		userId = App.getPrefs().getString("userId", userId);
		// An encPass entry takes precedence; the legacy cached files are examined only when it is
		// absent and lastVersion is below 700.
		if(App.getPrefs().contains("encPass"))
		{
			password = AesCrypto.decrypt(App.getPrefs().getString("encPass", null), App.sha1Hex(App.deviceUUID));
		}
		else if(lastVersion < 700)
		{
			// legacy credentials stored in cached files; migrate them to preferences
			saveAuth = true;
			buf = null;
			// Legacy files are decrypted with a DesCipher keyed on the same SHA-1 hex of
			// App.deviceUUID that AesCrypto uses for the current entries.
			DesCipher cipher = new DesCipher(App.sha1Hex(App.deviceUUID));
			if(DataSizeFormatter.existsAndNonEmpty(context, "ctext", false))
			{
				try
				{
					buf = (byte[])DataSizeFormatter.loadObject(context, "ctext", false);
					// Only digits survive from the decrypted text, so a plaintext of "12a34"
					// yields "1234". An empty result deletes that cached file so it is not read
					// again.
					password = buf == null ? "" : new String(cipher.decrypt(buf)).replaceAll("[^0-9]", "");
				}
				catch(Exception ex)
				{
					AppLogger.logException("BetterYouMailAppSettings", ex);
				}
				if(TextUtils.isEmpty(password))
					DataSizeFormatter.deleteCachedFile(context, "ctext", false);
			}

			// The second cached location, selected by the true flag, is tried only when the first
			// produced no password.
			if(TextUtils.isEmpty(password))
			{
				if(DataSizeFormatter.existsAndNonEmpty(context, "ctext", true))
				{
					try
					{
						buf = (byte[])DataSizeFormatter.loadObject(context, "ctext", true);
						password = buf == null ? "" : new String(cipher.decrypt(buf)).replaceAll("[^0-9]", "");
					}
					catch(Exception ex)
					{
						AppLogger.logException("BetterYouMailAppSettings", ex);
					}
					if(TextUtils.isEmpty(password))
						DataSizeFormatter.deleteCachedFile(context, "ctext", true);
				}
			}

			try
			{
				// The legacy token is held in tempAuthToken and used below only when no encToken
				// entry exists. A failure here zeroes the auth times, which the credential block
				// may then reload from preferences.
				buf = (byte[])DataSizeFormatter.loadObject(context, "auth", false);
				if(buf != null)
					tempAuthToken = new String(cipher.decrypt(buf));
			}
			catch(Exception ex)
			{
				authTime = 0;
				authStart = 0;
				authEnd = 0;
				AppLogger.logException("BetterYouMailAppSettings", ex);
			}

		}

		// TextUtils.isEmpty is true for null, so this leaves password non-null for the length()
		// calls and saveAuth that follow.
		if(TextUtils.isEmpty(password))
			password = "";

		// Auth state is restored only when both userId and password are non-empty; otherwise these
		// fields keep their initial values.
		if(hasCredentials())
		{
			verifiedAuth = App.getPrefs().getBoolean("verifiedAuth", verifiedAuth);
			lastAuthAttempt = App.getPrefs().getLong("lastAuthAttempt", lastAuthAttempt);

			authTime = App.getPrefs().getLong("authTime", authTime);
			if(authTime > 0)
			{
				authStart = App.getPrefs().getLong("authStart", authStart);
				authEnd = App.getPrefs().getLong("authEnd", authEnd);

				if(App.getPrefs().contains("encToken"))
					authToken = AesCrypto.decrypt(App.getPrefs().getString("encToken", null), App.sha1Hex(App.deviceUUID));
				else if(lastVersion < 700)
					authToken = tempAuthToken;

				// A missing or undecryptable token clears the token and its times together, so the
				// next saveAuth removes all four stored auth entries.
				if(TextUtils.isEmpty(authToken))
				{
					AppLogger.logMessage("BetterYouMailAppSettings", "appSet: ----authToken not retrieved - couldn't be decrypted");
					authToken = "";
					authTime = 0;
					authStart = 0;
					authEnd = 0;
				}
			}
			else
			{
				AppLogger.logMessage("BetterYouMailAppSettings", "appSet: ----authToken not retrieved - authTime=0");
			}
		}

		// ocr is created on every load but reads its data only when enableOcn is true.
		ocr = new OcnList(this);
		if(enableOcn)
			ocr.load();

		contactUpload = new ContactUploadState(this);

		// Older plain ph and pin entries fill userId and password only when those are still empty.
		// Their removals are only staged on the editor; the saveAuth call below commits them.
		if(App.getPrefs().contains("ph"))
		{
			saveAuth = true;
			if(userId.length() == 0)
				userId = App.getPrefs().getString("ph", "");
			App.getPrefsEditor().remove("ph");
		}

		if(App.getPrefs().contains("pin"))
		{
			saveAuth = true;
			if(password.length() == 0)
				password = App.getPrefs().getString("pin", "");
			App.getPrefsEditor().remove("pin");
		}

		if(saveAuth)
			saveAuth();
	}

	/**
	 * lastVersion is read before the helpers are built because AudioSettings, during its own
	 * construction, calls updateRouting, which compares settings.lastVersion. loadSettings then
	 * reads it again.
	 */
	public AppSettings(Context context)
	{
		this.context = context;
		lastVersion = App.getPrefs().getInt("lastVersion", lastVersion);

		tracker = new DataUsage(this);
		callSettings = new VolumeLevels(this);
		bluetooth = new BluetoothSettings(this);
		audio = new AudioSettings(this);

		loadSettings();
	}

	/**
	 * Static and read straight from preferences, giving 0 when the entry is missing; nothing in
	 * this class writes it.
	 */
	public static long getLastMsgCheck()
	{
		return App.getPrefs().getLong("lastMsgCheck", 0);
	}

	/**
	 * dataFormat 1 gives index 0 (".wav") and 2 gives index 1 (".mp3"); any other value, such as 0
	 * or 5, falls back to index 1.
	 */
	public String getAudioExtension()
	{
		int i = 1;
		if(dataFormat == 1 || dataFormat == 2)
			i = dataFormat - 1;
		return audioExtensions[i];
	}

	public boolean hasCredentials()
	{
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password);
	}

	public String getPassword()
	{
		return password;
	}

	/**
	 * Empty or null arguments never match, even when the stored userId and password are also
	 * empty.
	 */
	public boolean matchesCredentials(String id, String pass)
	{
		return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(pass) &&
				id.equals(userId) && pass.equals(password);
	}

	/**
	 * Does nothing unless id, pass and authToken are all non-empty. authStart and authEnd are left
	 * as they are and saved with the rest.
	 */
	public void setAuthentication(String id, String pass, String authToken, long authTime, boolean verifiedAuth)
	{
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(authToken))
		{
			this.verifiedAuth = verifiedAuth;
			this.userId = id;
			this.password = pass;
			this.authToken = authToken;
			this.authTime = authTime;

			saveAuth();
		}
	}

	/**
	 * lastAuthAttempt, authStart and authEnd keep their in-memory values. Because the token
	 * becomes empty, saveAuth removes the stored authTime, authStart and authEnd entries.
	 */
	public void clearAuth(boolean keepUserId)
	{
		verifiedAuth = false;
		if(!keepUserId)
			userId = "";
		password = "";
		authToken = "";
		authTime = 0;
		saveAuth();
	}

	/**
	 * Replaces the credentials, drops any existing token and verification, then persists. An empty
	 * id or pass leaves everything unchanged.
	 */
	public void setCredentials(String id, String pass)
	{
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pass))
		{
			verifiedAuth = false;
			this.userId = id;
			this.password = pass;
			authToken = "";
			authTime = 0;

			saveAuth();
		}
	}

	/**
	 * Writes every credential field and commits synchronously. It removes the token entries when
	 * authToken is empty and removes encPass when password is empty; userId is always written,
	 * even when empty.
	 */
	public void saveAuth()
	{
		App.getPrefsEditor().putBoolean("verifiedAuth", verifiedAuth);
		App.getPrefsEditor().putLong("lastAuthAttempt", lastAuthAttempt);

		String enc;
		if(TextUtils.isEmpty(authToken))
		{
			App.getPrefsEditor().remove("authTime");
			App.getPrefsEditor().remove("authStart");
			App.getPrefsEditor().remove("authEnd");
			App.getPrefsEditor().remove("encToken");
		}
		else
		{
			App.getPrefsEditor().putLong("authTime", this.authTime);
			App.getPrefsEditor().putLong("authStart", this.authStart);
			App.getPrefsEditor().putLong("authEnd", this.authEnd);

			enc = AesCrypto.encrypt(authToken, App.sha1Hex(App.deviceUUID));
			App.getPrefsEditor().putString("encToken", enc);
		}

		App.getPrefsEditor().putString("userId", userId);
		if(TextUtils.isEmpty(password))
		{
			App.getPrefsEditor().remove("encPass");
		}
		else
		{
			enc = AesCrypto.encrypt(password, App.sha1Hex(App.deviceUUID));
            App.getPrefsEditor().putString("encPass", enc);
		}

		// The commit happens before the legacy cached files are deleted, so the stored credentials
		// exist before their old copies are removed.
		App.getPrefsEditor().commit();

		DataSizeFormatter.deleteCachedFile(context, "auth", false);
		DataSizeFormatter.deleteCachedFile(context, "ctext", false);
		DataSizeFormatter.deleteCachedFile(context, "ctext", true);
	}

	/**
	 * Covers the plain options only: credential fields go through saveAuth, lastVersion is not
	 * written here, and the helper objects save through their own methods. commit writes
	 * synchronously.
	 */
	public void saveSettings()
	{
		App.getPrefsEditor().putInt("appTheme", appTheme);
		App.getPrefsEditor().putInt("widgetTheme", widgetTheme);
		App.getPrefsEditor().putInt("notificationTheme", notificationTheme);
		App.getPrefsEditor().putBoolean("highlightDate", highlightDate);
		App.getPrefsEditor().putBoolean("highlightDateHist", highlightDateHist);
		App.getPrefsEditor().putInt("transFontSizeIdx", transFontSizeIdx);

		App.getPrefsEditor().putInt("apiServer", apiServer);

		App.getPrefsEditor().putBoolean("clearTipsPopup", clearTipsPopup);

		App.getPrefsEditor().putInt("orientation", orientation);

		App.getPrefsEditor().putBoolean("resetHistory", resetHistory);
		App.getPrefsEditor().putInt("histMaxDaysToKeep", histMaxDaysToKeep);

		App.getPrefsEditor().putInt("maxDays", maxDays);
		App.getPrefsEditor().putInt("maxMsg", maxMsg);

		App.getPrefsEditor().putBoolean("refreshAfterMissed", refreshAfterMissed);
		App.getPrefsEditor().putInt("refreshInterval", refreshInterval);
		App.getPrefsEditor().putInt("remindInterval", remindInterval);
		App.getPrefsEditor().putInt("purgeInterval", purgeInterval);

		App.getPrefsEditor().putBoolean("enableLog", enableLog);

		App.getPrefsEditor().putBoolean("enableContactsSync", enableContactsSync);
		App.getPrefsEditor().putBoolean("enableContactsEdit", enableContactsEdit);
		App.getPrefsEditor().putBoolean("enableContactQuickDitch", enableContactQuickDitch);
		App.getPrefsEditor().putBoolean("showContactInsertWarning", showContactInsertWarning);

		App.getPrefsEditor().putBoolean("autoPlay", autoPlay);
		App.getPrefsEditor().putBoolean("autoDial", autoDial);
		App.getPrefsEditor().putBoolean("useProximity", useProximity);

		App.getPrefsEditor().putBoolean("autoTranscribe", autoTranscribe);
		App.getPrefsEditor().putBoolean("autoTranscribeLand", autoTranscribeLand);

		App.getPrefsEditor().putBoolean("enableDelay", enableDelay);
		App.getPrefsEditor().putBoolean("fixMp3Vbr", fixMp3Vbr);
		App.getPrefsEditor().putBoolean("restartIfStuck", restartIfStuck);

		App.getPrefsEditor().putBoolean("enableMsgImg", enableMsgImg);
		App.getPrefsEditor().putBoolean("enableOcn", enableOcn);

		App.getPrefsEditor().putBoolean("enableSearch", enableSearch);
		App.getPrefsEditor().putBoolean("searchFullName", searchFullName);
		App.getPrefsEditor().putBoolean("searchNumber", searchNumber);
		App.getPrefsEditor().putBoolean("searchTranscript", searchTranscript);

		App.getPrefsEditor().putBoolean("enableCallLogSync", enableCallLogSync);
		App.getPrefsEditor().putBoolean("enableCallLogDel", enableCallLogDel);
		App.getPrefsEditor().putString("lasCallLogError", lastCallLogError);

		App.getPrefsEditor().putBoolean("ignoreYMApp", ignoreYMApp);
		App.getPrefsEditor().putBoolean("useMilitaryTime", useMilitaryTime);
		App.getPrefsEditor().putBoolean("autoHsSwitch", autoHsSwitch);
		App.getPrefsEditor().putBoolean("applied", applied);
		App.getPrefsEditor().putBoolean("privateMode", privateMode);
		App.getPrefsEditor().putBoolean("slowAnimations", slowAnimations);
		App.getPrefsEditor().putInt("contactSyncMode", contactSyncMode);

		App.getPrefsEditor().putInt("dataFormat", dataFormat);

		App.getPrefsEditor().putInt("longPressAct", longPressAct);

		App.getPrefsEditor().commit();
	}

	/**
	 * Declared after the methods but still initialized before the constructor body runs, so
	 * loadSettings sees these defaults.
	 */
	public boolean clearTipsPopup = false;
	public boolean ignoreYMApp = false;
	public boolean useMilitaryTime = false;
	public boolean applied = false;
	public boolean privateMode = false;
	public boolean slowAnimations = false;
	public int contactSyncMode = 0;
	// Not stored: set when icons are switched on or the cache is purged.
	public boolean iconsChanged = false;
	public boolean purged = false;
}
