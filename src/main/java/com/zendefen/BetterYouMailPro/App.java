package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * The application: created first by the system. It holds the app-wide objects (settings, the
 * server client, the database, audio, notifications ...), the open screens, and the small helpers
 * the screens, receivers and tasks share. onCreate builds the objects in the order their
 * constructors need them, then starts the background work.
 */
public class App extends Application
{
	private static final String TAG = "BetterYouMail";
	private static final String ACTION = "com.zendefen.BetteryouMail.";

	private static App app;
	private static SharedPreferences.Editor prefsEditor;
	private static PowerManager.WakeLock cpuLock;
	private static String currentFolderId = "0";
	private static volatile long lastMessageUpdate = 0;

	// app-wide objects
	public static AppSettings settings;
	public static AccountSettings notifier;
	public static YouMailApiClient messageQueue;
	public static YouMailDatabase messageStore;
	public static RefreshUtils mediaHelper;
	public static AudioPlayerController callManager;
	public static BYMAudio audio;
	public static CallStateTracker numberHelper;
	public static EventLogger notificationHelper;
	public static DownloadQueue folderHelper;
	public static ContactPhotoQueue listCache;
	public static ByteSizeCache photoCache;
	public static VoicemailProviderSync voicemailProvider;
	public static ContactSyncer contactSyncer;
	public static ThemeResources dataStore;
	public static PowerManager.WakeLock wakeLock;
	public static ArrayList<String> pendingFilePaths;
	public static ArrayList<String> pendingObjectFiles;

	// open screens, set and cleared by the screens themselves
	public static BetterYouMail mainActivity;
	public static BetterYouMailContacts contactsActivity;
	public static BetterYouMailHistory historyActivity;
	public static BetterYouMailGreetings greetingsActivity;
	public static BetterYouMailSettings settingsActivity;
	public static BetterYouMailSetup setupActivity;
	public static Activity currentActivity;
	public static String currentActivityName = "";

	public static Typeface robotoBold = Typeface.create("sans-serif", Typeface.BOLD);
	public static Typeface robotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
	public static Typeface robotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);

	public static boolean listChanged = false;
	public static boolean pendingRefresh = false;
	public static boolean restartPending = false;
	public static boolean ringEnabled = false;
	public static boolean notifyEnabled = false;
	public static volatile boolean stopIconDownload = false;
	public static int sizeSmall = 0;

	// ids: deviceUUID keys the stored credentials, deviceId and hashKey feed the licence check
	public static String deviceUUID;
	public static String deviceId;
	public static final byte[] hashKey = new byte[] { 46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89 };
	public static String dialedNumber;

	// licence check state, used by LicenseCheckRunnable
	volatile boolean initialized = false;
	LicenseChecker shutdownHook;
	LicenseCheckerCallback taskRunner;
	private Thread worker;

	@Override
	public void onCreate()
	{
		super.onCreate();
		app = this;
		AppLogger.logMessage(TAG, "bymApp: onCreate");
		// The credentials are decrypted with deviceUUID, so it must be read before the settings.
		Object uuid = DataSizeFormatter.loadObject(this, "uuid", false);
		if(uuid instanceof String&&!TextUtils.isEmpty((String)uuid)) deviceUUID = (String)uuid;
		else
		{
			deviceUUID = UUID.randomUUID().toString();
			DataSizeFormatter.saveObject(this, "uuid", deviceUUID, false);
		}
		initDeviceId(false);

		settings = new AppSettings(this);
		notifier = new AccountSettings();
		dataStore = new ThemeResources(settings.appTheme);
		sizeSmall = dpToPx(this, 320.0);
		messageStore = new YouMailDatabase(this);
		mediaHelper = new RefreshUtils();
		audio = new BYMAudio(this);
		numberHelper = new CallStateTracker();
		folderHelper = new DownloadQueue(this);
		listCache = new ContactPhotoQueue();
		photoCache = new ByteSizeCache(this, (int)Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory()/8));
		messageQueue = new YouMailApiClient(this, settings.userId, settings.getPassword());
		notificationHelper = new EventLogger(this);

		int version = getVersionCode(this);
		if(version>settings.lastVersion)
		{
			getPrefsEditor().putInt("lastVersion", version);
			getPrefsEditor().commit();
		}

		new Thread(new ProximityWakeLockSetup(this)).start();
		new Thread(new ConfigRefresher(this)).start();
		purgeData(this, false);
		startWorker();
	}

	/**
	 * Renews the authorization and runs the licence check (LicenseCheckRunnable) on a thread of
	 * its own. Cheap to call again: nothing new starts while the last one still runs.
	 */
	public void startWorker()
	{
		if(worker==null||!worker.isAlive())
		{
			worker = new Thread(new LicenseCheckRunnable(this));
			worker.start();
		}
	}

	void initDeviceId(boolean refresh)
	{
		if(!refresh&&!TextUtils.isEmpty(deviceId)) return;
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if(TextUtils.isEmpty(deviceId)) deviceId = deviceUUID;
	}

	/** Ensures the app-wide objects the main screen needs exist. */
	public static void initialize(BetterYouMail mail)
	{
		if(messageQueue==null) messageQueue = new YouMailApiClient(mail, settings.userId, settings.getPassword());
	}

	// ---------------------------------------------------------------- preferences

	public static SharedPreferences getPrefs()
	{
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** One shared editor: callers put values in one statement and commit in another. */
	public static synchronized SharedPreferences.Editor getPrefsEditor()
	{
		if(prefsEditor==null) prefsEditor = getPrefs().edit();
		return prefsEditor;
	}

	// ---------------------------------------------------------------- screen

	public static int dpToPx(Context ctx, double dp)
	{
		return (int)(dp*ctx.getResources().getDisplayMetrics().density+0.5);
	}

	public static float pxToDp(Context ctx, float px)
	{
		return px/ctx.getResources().getDisplayMetrics().density;
	}

	/** Two panes (a 320dp list beside the details) once the screen is 640dp wide. */
	public static boolean isTablet(Context ctx)
	{
		return getDisplayDimension(ctx)>=dpToPx(ctx, 640.0);
	}

	/** settings.orientation: 0 use the sensor, 1 portrait, 2 landscape. */
	public static int getOrientation(Context ctx)
	{
		if(settings.orientation==1) return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if(settings.orientation==2) return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	public static int getDisplayDimension(Context ctx)
	{
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static void updateScreenSize(Activity activity)
	{
		sizeSmall = dpToPx(activity, 320.0);
	}

	public static void setSessionToken(String activityName)
	{
		currentActivityName = activityName;
	}

	public static void clearSessionToken(String activityName)
	{
		if(activityName!=null&&activityName.equals(currentActivityName)) currentActivityName = "";
	}

	public static void vibrateDefault(Context ctx)
	{
		vibrate(ctx, 40);
	}

	public static void vibrate(Context ctx, int ms)
	{
		Vibrator vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
		if(vibrator!=null) vibrator.vibrate(ms);
	}

	/** Expands or collapses the notification shade. */
	public static void toggleStatusBar(Context ctx, boolean expand)
	{
		try
		{
			Object statusBar = ctx.getSystemService("statusbar");
			String method = Build.VERSION.SDK_INT>=17 ? (expand ? "expandNotificationsPanel" : "collapsePanels") : (expand ? "expand" : "collapse");
			Class.forName("android.app.StatusBarManager").getMethod(method).invoke(statusBar);
		}
		catch(Exception ex)
		{
			AppLogger.logException(TAG, ex);
		}
	}

	/** Closes the tips popup for good. */
	public static void dismissTooltips()
	{
		settings.clearTipsPopup = true;
		settings.saveSettings();
	}

	// ---------------------------------------------------------------- folders and messages

	public static String getCurrentFolderId()
	{
		return currentFolderId;
	}

	public static void setLastFolderId(String folderId)
	{
		currentFolderId = folderId;
	}

	public static boolean isCurrentFolder(String folderId)
	{
		return folderId!=null&&folderId.equals(currentFolderId);
	}

	public static long getLastMessageUpdate()
	{
		return lastMessageUpdate;
	}

	public static void setLastMessageUpdate(long time)
	{
		lastMessageUpdate = time;
	}

	public static void markAsRead(String srvId)
	{
		YouMailEntry entry = messageStore.getEntry(srvId);
		if(entry!=null&&"1".equals(entry.status))
		{
			entry.status = "2";
			entry.serverAction = "doStatus";
			messageQueue.enqueue(entry);
			listChanged = true;
		}
	}

	/** Calls the message's caller back and marks the message read. */
	public static void markRead(Context ctx, String srvId)
	{
		YouMailEntry entry = messageStore.getEntry(srvId);
		if(entry==null) return;
		markAsRead(srvId);
		dialNumber(ctx, entry.source);
	}

	public static void moveToTrash(String srvId)
	{
		YouMailEntry entry = messageStore.getEntry(srvId);
		if(entry!=null&&!FolderList.isTrash(entry.folderId))
		{
			entry.serverAction = "doMove;;;"+entry.folderId;
			entry.folderId = "Trash";
			messageQueue.enqueue(entry);
			listChanged = true;
		}
	}

	public static void callAndDelete(String srvId)
	{
		markRead(app, srvId);
		moveToTrash(srvId);
	}

	public static void recordSearch(ArrayList results)
	{
		AppLogger.logMessage(TAG, "bymApp: search results="+(results==null ? 0 : results.size()));
	}

	public static void onHomePressed()
	{
		listChanged = true;
	}

	/** The detailed new-message notification, posted for a voicemail new in the call log. */
	public static void runStartup(Context ctx, NotificationSettings notification)
	{
		if(notificationHelper!=null) notificationHelper.refreshMsgList();
	}

	// ---------------------------------------------------------------- alarms and broadcasts

	private static PendingIntent alarmIntent(Context ctx, Class receiver, String action, String srvId)
	{
		Intent intent = new Intent(ctx, receiver);
		intent.setAction(ACTION+action);
		if(srvId!=null) intent.putExtra("srvId", srvId);
		return PendingIntent.getBroadcast(ctx, srvId==null ? 0 : srvId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static void setAlarm(Context ctx, PendingIntent pi, int delaySeconds)
	{
		AlarmManager alarmMan = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		if(alarmMan!=null) alarmMan.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+delaySeconds*1000L, pi);
	}

	/**
	 * The new-message check (ReceiverMain) in delaySeconds: once, or repeating every
	 * s.refreshInterval minutes (none when the interval is 0).
	 */
	public static void scheduleMessageCheck(Context ctx, int delaySeconds, boolean once, AppSettings s)
	{
		if(once)
		{
			setAlarm(ctx, alarmIntent(ctx, ReceiverMain.class, "CHECK_NEW_MSG_ONCE", null), delaySeconds);
			return;
		}
		cancelMessageCheck(ctx);
		AlarmManager alarmMan = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		if(alarmMan!=null&&s.refreshInterval>0)
		{
			alarmMan.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+delaySeconds*1000L, s.refreshInterval*60000L,
				alarmIntent(ctx, ReceiverMain.class, "CHECK_NEW_MSG", null));
		}
	}

	public static void cancelMessageCheck(Context ctx)
	{
		AlarmManager alarmMan = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		if(alarmMan!=null) alarmMan.cancel(alarmIntent(ctx, ReceiverMain.class, "CHECK_NEW_MSG", null));
	}

	public static void scheduleOnlineCheck(Context ctx, int delaySeconds)
	{
		setAlarm(ctx, alarmIntent(ctx, ReceiverMain.class, "CHECK_ONLINE_STATUS", null), delaySeconds);
	}

	/** Deletes the local message in delaySeconds (DELETE_BYM). */
	public static void scheduleDeleteMessage(Context ctx, String srvId, int delaySeconds)
	{
		setAlarm(ctx, alarmIntent(ctx, ReceiverMain.class, "DELETE_BYM", srvId), delaySeconds);
	}

	public static void scheduleVoicemailNotify(Context ctx)
	{
		setAlarm(ctx, alarmIntent(ctx, ReceiverVM.class, "NOTIFY_VM", null), 1);
	}

	/** Re-syncs the system voicemail provider in delaySeconds (SYNC_VM). */
	public static void queueCommand(Context ctx, int delaySeconds)
	{
		setAlarm(ctx, alarmIntent(ctx, ReceiverVM.class, "SYNC_VM", null), delaySeconds);
	}

	/** A connectivity change (null: the active network): checks the server once connected. */
	public static void onNetworkChanged(NetworkInfo networkInfo)
	{
		if(networkInfo==null)
		{
			ConnectivityManager connMan = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connMan==null ? null : connMan.getActiveNetworkInfo();
		}
		if(networkInfo!=null&&networkInfo.isConnected()&&messageQueue!=null
			&&(!messageQueue.pendingEntries.isEmpty()||!messageQueue.connection.connVal.isSuccess()))
		{
			scheduleOnlineCheck(app, 15);
		}
	}

	public static void setPushEnabled(boolean disabled)
	{
		getPrefsEditor().putBoolean("disablePush", disabled);
		getPrefsEditor().commit();
	}

	/** Status code of the platform push services, 0 = available. */
	public static int getGcmSenderId()
	{
		return getPrefs().getInt("gcmStatus", 0);
	}

	// ---------------------------------------------------------------- call log, contacts, files

	public static void setVoicemailProvider(Context ctx, boolean enable)
	{
		applyVoicemailProvider(ctx, enable, false);
	}

	/**
	 * Enable: registers with the system voicemail provider (an error is left in the settings).
	 * Disable: unregisters, with deleteExisting also removing this app's voicemails.
	 */
	public static void applyVoicemailProvider(Context ctx, boolean enable, boolean deleteExisting)
	{
		try
		{
			if(enable)
			{
				if(voicemailProvider==null) voicemailProvider = new VoicemailProviderSync(ctx.getApplicationContext());
				voicemailProvider.enableCallLog();
			}
			else if(voicemailProvider!=null||deleteExisting)
			{
				VoicemailProviderSync provider = voicemailProvider!=null ? voicemailProvider : new VoicemailProviderSync(ctx.getApplicationContext());
				voicemailProvider = null;
				if(deleteExisting) provider.deleteAll();
				provider.clearCallLog();
			}
		}
		catch(Exception ex)
		{
			AppLogger.logException(TAG, ex);
		}
	}

	/** Removes the contacts sync accounts when asked or when sync is off; otherwise re-checks it. */
	public static void syncContacts(Context ctx, boolean clearAccounts)
	{
		if(contactSyncer==null) contactSyncer = new ContactSyncer(ctx);
		if(clearAccounts||!settings.enableContactsSync) new Thread(new SyncRunnable()).start();
		else setSyncContactEnabled(ctx, false, false);
	}

	/** Re-checks the sync account and turns the contact editor on or off to match the settings. */
	public static void setSyncContactEnabled(Context ctx, boolean forceSync, boolean notifyUser)
	{
		ComponentName editor = new ComponentName(ctx, SyncContactEditor.class);
		if(settings.enableContactsSync)
		{
			if(contactSyncer==null) contactSyncer = new ContactSyncer(ctx);
			new Thread(new ComponentToggler(forceSync, notifyUser, ctx, editor)).start();
		}
		else ctx.getPackageManager().setComponentEnabledSetting(editor, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}

	public static void runListTask(Context ctx, ArrayList contacts)
	{
		new Thread(new ContactChangeRunnable(contacts, ctx)).start();
	}

	public static void runCollectionTask(Context ctx, Collection entries)
	{
		new Thread(new ContactEntryPhotoChecker(entries, ctx)).start();
	}

	public static void runBulkListTask(Context ctx, ArrayList entries)
	{
		new Thread(new HistoryPhotoChecker(entries, ctx)).start();
	}

	/** Deletes old cached files (every file with clearAll) on a thread. */
	public static void purgeData(Context ctx, boolean clearAll)
	{
		new Thread(new CacheCleaner(clearAll, ctx)).start();
	}

	/** File name of a downloaded caller image; null without a url. */
	public static String getIconFileName(String imageUrl)
	{
		return TextUtils.isEmpty(imageUrl) ? null : "icon_"+sha1Hex(imageUrl);
	}

	/** A downloaded image as a shadowed circle sizePx wide, or null. */
	public static CircleBitmapDrawable loadShadowedPhoto(Context ctx, String fileName, boolean external, int sizePx)
	{
		// the icon service saves the image as a serialized byte array (UrlConnClient)
		byte[] data = (byte[])DataSizeFormatter.loadObject(ctx, fileName, external);
		Bitmap bitmap = data==null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		if(bitmap==null) return null;
		return new CircleBitmapDrawable(Bitmap.createScaledBitmap(bitmap, sizePx, sizePx, true), dpToPx(ctx, 2.0),
			ctx.getResources().getColor(dataStore.shadowColor));
	}

	/** Saves 16-bit mono PCM as a WAV file in internal storage. */
	public static void writeWavFile(Context ctx, String name, byte[] pcm, int byteCount, int sampleRate)
	{
		byte[] wav = new byte[44+byteCount];
		int[] header = { 0x46464952, 36+byteCount, 0x45564157, 0x20746d66, 16, 0x00010001, sampleRate, sampleRate*2, 0x00100002, 0x61746164, byteCount };
		for(int i = 0; i<header.length; i++)
			for(int b = 0; b<4; b++) wav[i*4+b] = (byte)(header[i]>>(8*b));
		System.arraycopy(pcm, 0, wav, 44, byteCount);
		DataSizeFormatter.saveBytes(ctx, name, wav, false);
	}

	// ---------------------------------------------------------------- wake locks

	/** A partial wake lock around background work; acquires and releases nest. */
	public static synchronized void acquireWakeLock(Context ctx)
	{
		if(cpuLock==null)
		{
			PowerManager powerManager = (PowerManager)ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			if(powerManager==null) return;
			cpuLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BetterYouMail:cpu");
			cpuLock.setReferenceCounted(true);
		}
		cpuLock.acquire();
	}

	public static synchronized void releaseWakeLock(Context ctx)
	{
		if(cpuLock!=null&&cpuLock.isHeld()) cpuLock.release();
	}

	/** Holds the proximity lock while a message plays through the earpiece. */
	public static synchronized void updateWakeLock()
	{
		if(wakeLock==null) return;
		boolean hold = settings.useProximity&&callManager!=null&&callManager.isPlaying()
			&&audio!=null&&audio.audioPath==0&&!audio.isExternalRoute();
		if(hold&&!wakeLock.isHeld()) wakeLock.acquire();
		else if(!hold&&wakeLock.isHeld()) wakeLock.release();
	}

	/** -1 releases the proximity lock; other values re-evaluate it. */
	public static synchronized void setWakeLockHeld(int state)
	{
		if(state>=0) updateWakeLock();
		else if(wakeLock!=null&&wakeLock.isHeld()) wakeLock.release();
	}

	// ---------------------------------------------------------------- device

	public static int getCallState(Context ctx)
	{
		try
		{
			return ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
		}
		catch(Exception ex)
		{
			return TelephonyManager.CALL_STATE_IDLE;
		}
	}

	public static boolean isAirplaneModeOn(Context ctx)
	{
		if(Build.VERSION.SDK_INT>=17) return Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0)!=0;
		return Settings.System.getInt(ctx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0)!=0;
	}

	public static int getPhoneType(Context ctx)
	{
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm==null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
	}

	public static boolean isGsmCarrier(Context ctx)
	{
		return getPhoneType(ctx)==TelephonyManager.PHONE_TYPE_GSM;
	}

	public static String getNetworkOperatorName(Context ctx)
	{
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm==null ? "" : tm.getNetworkOperatorName();
	}

	public static String getSimOperatorName(Context ctx)
	{
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm==null ? "" : tm.getSimOperatorName();
	}

	public static boolean isCyanogenMod()
	{
		return System.getProperty("os.version", "").toLowerCase().contains("cyanogenmod");
	}

	/** A number that can be called back (not private or unknown). */
	public static boolean isDialable(String number)
	{
		return !TextUtils.isEmpty(number)&&PhoneNumberUtils.isGlobalPhoneNumber(PhoneNumberUtils.stripSeparators(number));
	}

	/** Calls the number (only dials it when autoDial is off); # and the like are encoded. */
	public static void dialNumber(Context ctx, String number)
	{
		try
		{
			Intent intent = new Intent(settings.autoDial ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:"+Uri.encode(number)));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
		catch(Exception ex)
		{
			AppLogger.logException(TAG, ex);
		}
	}

	private static PackageInfo packageInfo(Context ctx, int flags)
	{
		try
		{
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), flags);
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public static int getVersionCode(Context ctx)
	{
		PackageInfo info = packageInfo(ctx, 0);
		return info==null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context ctx)
	{
		PackageInfo info = packageInfo(ctx, 0);
		return info==null||info.versionName==null ? "" : info.versionName;
	}

	public static String getFailedPermissions(Context ctx)
	{
		StringBuilder text = new StringBuilder("-------------------- Failed Permissions --------------------");
		PackageInfo info = packageInfo(ctx, PackageManager.GET_PERMISSIONS);
		if(info!=null&&info.requestedPermissions!=null)
			for(String permission : info.requestedPermissions)
				if(ctx.checkCallingOrSelfPermission(permission)!=PackageManager.PERMISSION_GRANTED) text.append("\n").append(permission);
		return text.toString();
	}

	/** Upper-case hex SHA-1 of the string. */
	public static String sha1Hex(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((text==null ? "" : text).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for(byte b : digest) hex.append(String.format("%02X", b));
			return hex.toString();
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	// ---------------------------------------------------------------- navigation and process

	public static void openMain(Context ctx)
	{
		Intent intent = new Intent(ctx, BetterYouMail.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	public static void restartToSetup(Context ctx)
	{
		Intent intent = new Intent(ctx, BetterYouMailSetup.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ctx.startActivity(intent);
	}

	/** Closes the screens and opens the main screen or setup again. */
	public static void restart(Context ctx, boolean openMain, boolean toSetup)
	{
		shutdown(false);
		if(toSetup) restartToSetup(ctx.getApplicationContext());
		else if(openMain) openMain(ctx.getApplicationContext());
	}

	/** Closes every open screen; terminate also ends the process. */
	public static void shutdown(boolean terminate)
	{
		Activity[] screens = { mainActivity, contactsActivity, historyActivity, greetingsActivity, settingsActivity, setupActivity, currentActivity };
		for(Activity screen : screens)
			if(screen!=null) screen.finish();
		if(terminate) Process.killProcess(Process.myPid());
	}
}
