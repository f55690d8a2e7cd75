package com.zendefen.BetterYouMailPro;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.bluetooth.BluetoothProfile;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.VoicemailContract;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;


import stub.server.VoicemailServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background work. */
public class BackgroundTest extends AppTestBase
{
	static VoicemailServer.Account account()
	{
		return server.accounts.get(VoicemailServer.DEMO_PHONE);
	}

	ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager)app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm whose intent has the action (null when none). */
	ShadowAlarmManager.ScheduledAlarm alarm(String action)
	{
		for(ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
			if(shadowOf(a.operation).getSavedIntent().getAction().endsWith(action)) return a;
		return null;
	}

	/** Fires the alarm whose intent has the action (null when none). */
	Intent fire(String action)
	{
		ShadowAlarmManager.ScheduledAlarm a = alarm(action);
		if(a==null) return null;
		try { a.operation.send(); } catch(android.app.PendingIntent.CanceledException e) { throw new AssertionError(e); }
		idle();
		return shadowOf(a.operation).getSavedIntent();
	}

	/** App's statics outlive a test's App: drop the previous App's shared editor and player. */
	@Before
	public void forgetPreviousApp() throws Exception
	{
		java.lang.reflect.Field f = App.class.getDeclaredField("prefsEditor");
		f.setAccessible(true);
		f.set(null, null);
		App.callManager = null;
	}

	static Object fieldOf(Object o, String name) throws Exception
	{
		java.lang.reflect.Field f = o.getClass().getSuperclass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Lets the start-up worker (LicenseCheckRunnable) end now instead of after its wait. */
	void endStartWorker() throws Exception
	{
		java.lang.reflect.Field f = App.class.getDeclaredField("worker");
		f.setAccessible(true);
		Thread t = (Thread)f.get(app);
		t.interrupt();
		t.join(5000);
		licencePassed();
	}

	/** Logged in, with the server's messages in the database. */
	void loggedInWithMessages() throws Exception
	{
		licencePassed();
		logIn();
		App.messageQueue.loadMessages();
		assertEquals(3, App.messageStore.getMessageIds().size());
	}

	@Test
	public void scheduledCheckFetchesNewMessages() throws Exception
	{
		licencePassed();
		logIn();
		endStartWorker();
		app.startWorker();
		assertTrue(waitUntil(() -> fire("CHECK_NEW_MSG")!=null));
		assertTrue(waitUntil(() -> App.messageStore.getMessageIds().size()==3));
		assertTrue(App.getPrefs().getLong("lastMsgCheck", 0)>0);
	}

	@Test
	public void pushTriggersCheck() throws Exception
	{
		licencePassed();
		logIn();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, ServiceGcmListener.class);
		push.putExtra("type", "1");
		org.robolectric.android.controller.ServiceController<ServiceGcmListener> service = Robolectric.buildService(ServiceGcmListener.class, push).create();
		service.startCommand(0, 1);
		// a call-log push (type 2) refreshes the call history instead
		Robolectric.buildService(ServiceGcmListener.class, new Intent(push).putExtra("type", "2")).create().startCommand(0, 1);
		assertTrue(waitUntil(() -> App.messageStore.getMessageIds().size()==3&&App.messageStore.getRecentHistory(30).size()==5));
		// a later push to the same service, after its first check ended, checks again
		server.leaveVoicemail(VoicemailServer.DEMO_PHONE, "5550009999", "New Caller", 3000, "");
		service.startCommand(0, 2);
		assertTrue(waitUntil(() -> App.messageStore.getMessageIds().size()==4));
	}

	@Test
	public void connectivityChangeSchedulesOnlineCheck() throws Exception
	{
		licencePassed();
		logIn();
		app.sendBroadcast(new Intent("com.zendefen.BetteryouMail.CHANGE_CONN_STATUS").putExtra("status", -1));
		idle();
		assertTrue(!App.messageQueue.connection.connVal.isSuccess());
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(change);
		idle();
		assertTrue(Math.abs(alarm("CHECK_ONLINE_STATUS").triggerAtTime-System.currentTimeMillis()-15000)<2000);
		assertNotNull(fire("CHECK_ONLINE_STATUS"));
		// a lost connection schedules nothing
		((AlarmManager)app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm("CHECK_ONLINE_STATUS").operation);
		change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(change);
		idle();
		assertNull(alarm("CHECK_ONLINE_STATUS"));
	}

	@Test
	public void queuedChangesReachTheServer() throws Exception
	{
		loggedInWithMessages();
		String[] ids = account().messages.keySet().toArray(new String[0]);
		App.markAsRead(ids[0]);
		App.moveToTrash(ids[1]);
		assertTrue(waitUntil(() -> "2".equals(account().messages.get(ids[0]).get("status"))
			&& "3".equals(account().messages.get(ids[1]).get("folderId"))));
		assertTrue(waitUntil(() -> App.messageStore.getPendingEntries().isEmpty()));
	}

	@Test
	public void refusedChangeIsTriedThreeTimesAndStaysPending() throws Exception
	{
		loggedInWithMessages();
		String id = account().messages.keySet().iterator().next();
		server.failNext("messages/" + id, 403, 1000);
		App.markAsRead(id);
		assertTrue(waitUntil(() -> App.messageQueue.listener.getCount(id, 403) >= 3 && "done".equals(App.messageQueue.getUpdateStatus())));
		Thread.sleep(2000);
		assertEquals(3, App.messageQueue.listener.getCount(id, 403));
		assertEquals(1, App.messageStore.getPendingEntries().size());
	}

	@Test
	public void cacheCleanerTrimsByAge() throws Exception
	{
		java.io.File dir = DataSizeFormatter.getInternalDir(app);
		java.io.File old = new java.io.File(dir, "old.mp3"), fresh = new java.io.File(dir, "new.mp3"), icon = new java.io.File(dir, "icon_1");
		for(java.io.File f : new java.io.File[] { old, fresh, icon }) java.nio.file.Files.write(f.toPath(), new byte[] { 1 });
		long past = System.currentTimeMillis()-(App.settings.purgeInterval+1)*86400000L;
		old.setLastModified(past);
		icon.setLastModified(past);
		App.settings.enableMsgImg = true;
		App.purgeData(app, false);
		assertTrue(waitUntil(() -> !old.exists()));
		assertTrue(fresh.exists());
		assertTrue(icon.exists()); // caller icons stay while message images are on
	}

	@Test
	public void dataUsageCounts() throws Exception
	{
		App.settings.tracker.setEnabled(true);
		App.messageQueue.counter.setCollectMetrics(true);
		loggedInWithMessages();
		assertTrue(waitUntil(() -> App.settings.tracker.getReceived(false)>0&&App.settings.tracker.getSent(false)>0));
	}

	@Test
	public void callEndSchedulesCheck() throws Exception
	{
		licencePassed();
		logIn();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		idle();
		assertNull(fire("CHECK_NEW_MSG_ONCE"));
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		idle();
		assertNotNull(fire("CHECK_NEW_MSG_ONCE"));
		assertTrue(waitUntil(() -> App.messageStore.getMessageIds().size()==3));
	}

	@Test
	public void bluetoothDisconnectLeavesScoRoute() throws Exception
	{
		App.settings.bluetooth.enabled = true;
		App.audio.audioPath = 3;
		app.sendBroadcast(new Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
			.putExtra("android.bluetooth.profile.extra.STATE", BluetoothProfile.STATE_DISCONNECTED));
		assertTrue(waitUntil(() -> App.audio.audioPath==1));
	}

	@Test
	public void headsetPlugSavesAndRestoresRoute() throws Exception
	{
		licencePassed();
		logIn();
		App.settings.autoHsSwitch = true;
		Robolectric.buildActivity(BetterYouMail.class).setup();
		// The receiver is registered from a thread of its own; the route spinner's first selection settles on idle.
		assertTrue(waitUntil(() -> shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_HEADSET_PLUG))));
		idle();
		App.audio.setAudioPath(1);
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		idle();
		assertEquals(0, App.audio.audioPath);
		// the screen's audio box follows each change on a thread of its own: the route settles there
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertTrue(waitUntil(() -> App.audio.audioPath==1));
	}

	@Test
	public void logExportZipsTheDeviceLogInTheInternalDirWithoutExternalStorage() throws Exception
	{
		android.util.Log.i("BackgroundTest", "a line to export");
		java.io.File dir = DataSizeFormatter.getInternalDir(app);
		String zip = AppLogger.exportLog(app, dir.getAbsolutePath(), "");
		assertEquals(new java.io.File(dir, "BetterYouMailLog.zip").getAbsolutePath(), zip);
		assertTrue(!new java.io.File(dir, "log.txt").exists());
		java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zip));
		assertEquals("log.txt", in.getNextEntry().getName());
		assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("a line to export"));
		assertEquals("", AppLogger.exportLog(app, "", ""));
	}

	@Test
	public void messageAudioDownloads() throws Exception
	{
		loggedInWithMessages();
		YouMailEntry e = App.messageStore.getEntry((String)App.messageStore.getMessageIds().get(0));
		App.folderHelper.queueDownload(e, true);
		// complete counts once the last byte is in; the file is saved after that, before the task ends
		assertTrue(waitUntil(() -> App.folderHelper.isComplete(e.id)&&App.folderHelper.getPriorityId()==null));
		java.io.File[] files = DataSizeFormatter.getInternalDir(app).listFiles((d, n) -> n.startsWith(e.id));
		assertTrue(files.length==1&&files[0].length()>0);
		// one frame of the server's kind, holding the Xing tag after its side info, comes first
		byte[] saved = java.nio.file.Files.readAllBytes(files[0].toPath());
		assertEquals("Xing", new String(saved, 4+17, 4, "US-ASCII"));
		assertEquals(0, saved.length%417);
	}

	/**
	 * Robolectric has no voicemail provider: this one stands in for com.android.voicemail, with the
	 * voicemail and status tables (only the columns the app uses) and one audio file per row.
	 */
	public static class FakeVoicemail extends ContentProvider
	{
		SQLiteDatabase db;
		java.io.File dir;

		@Override public boolean onCreate()
		{
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE voicemail(_id INTEGER PRIMARY KEY AUTOINCREMENT, source_package TEXT, source_data TEXT, date TEXT, number TEXT, duration TEXT, is_read INTEGER DEFAULT 0, has_content INTEGER DEFAULT 0, mime_type TEXT, transcription TEXT)");
			db.execSQL("CREATE TABLE status(_id INTEGER PRIMARY KEY AUTOINCREMENT, source_package TEXT, configuration_state INTEGER, data_channel_state INTEGER, notification_channel_state INTEGER, settings_uri TEXT, voicemail_access_uri TEXT)");
			return true;
		}

		static String where(Uri uri, String selection)
		{
			String id = uri.getPathSegments().size()>1 ? "_id="+Long.parseLong(uri.getLastPathSegment()) : null;
			return id==null ? selection : selection==null ? id : "("+selection+") AND "+id;
		}

		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, sort);
		}

		@Override public Uri insert(Uri uri, ContentValues values)
		{
			return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getPathSegments().get(0), null, values));
		}

		@Override public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
		}

		@Override public int delete(Uri uri, String selection, String[] args)
		{
			return db.delete(uri.getPathSegments().get(0), where(uri, selection), args);
		}

		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException
		{
			return ParcelFileDescriptor.open(new java.io.File(getContext().getCacheDir(), "vm"+uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
		}

		@Override public String getType(Uri uri)
		{
			return null;
		}

		long count(String where)
		{
			return android.database.DatabaseUtils.queryNumEntries(db, "voicemail", where);
		}
	}

	@Test
	public void systemVoicemailProviderMirrorsMessages() throws Exception
	{
		FakeVoicemail vm = Robolectric.setupContentProvider(FakeVoicemail.class, VoicemailContract.AUTHORITY);
		licencePassed();
		logIn();
		App.settings.enableCallLogSync = true;
		// the system's change notice registers the app as a source and schedules a sync (sent without
		// its content: data, since Robolectric keeps only the actions of the manifest's filters)
		app.sendBroadcast(new Intent("android.intent.action.PROVIDER_CHANGED"));
		assertTrue(waitUntil(() -> alarm("SYNC_VM")!=null));
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(vm.db, "status", "configuration_state=0 AND voicemail_access_uri='tel:/5559990000'"));
		// loaded messages are mirrored with their audio; unread ones notify
		App.messageQueue.loadMessages();
		assertTrue(waitUntil(() -> vm.count("has_content=1")==3));
		assertNotNull(alarm("NOTIFY_VM"));
		// read in the call log, deleted from the call log: the sync reports the one, trashes the other
		String[] ids = account().messages.keySet().toArray(new String[0]);
		vm.db.execSQL("UPDATE voicemail SET is_read=1 WHERE source_data=?", new Object[] { ids[0] });
		vm.db.execSQL("DELETE FROM voicemail WHERE source_data=?", new Object[] { ids[1] });
		assertNotNull(fire("SYNC_VM"));
		assertTrue(waitUntil(() -> "2".equals(account().messages.get(ids[0]).get("status"))));
		assertTrue(waitUntil(() -> fire("DELETE_BYM")!=null));
		assertTrue(waitUntil(() -> "3".equals(account().messages.get(ids[1]).get("folderId"))));
		// DELETE_VM removes the row of a message
		app.sendBroadcast(new Intent("com.zendefen.BetteryouMail.DELETE_VM").putExtra("srvId", ids[2]));
		assertTrue(waitUntil(() -> vm.count(null)==1));
	}

	@Test
	public void voicemailIntegrationFailsWithoutProvider() throws Exception
	{
		licencePassed();
		logIn();
		App.settings.enableCallLogSync = true;
		app.sendBroadcast(new Intent("android.intent.action.PROVIDER_CHANGED"));
		assertTrue(waitUntil(() -> App.settings.lastCallLogError.contains("returned an error")));
	}

	/** The contacts stand-in, with a photo for every contact. */
	public static class FakeContactsWithPhotos extends ContactsTest.FakeContacts
	{
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			if(!uri.getPath().endsWith("/photo")) return super.query(uri, projection, selection, args, sort);
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
			android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
			c.addRow(new Object[] { png.toByteArray() });
			return c;
		}
	}

	@Test
	public void contactPhotosCacheAndRefresh() throws Exception
	{
		Robolectric.setupContentProvider(FakeContactsWithPhotos.class, android.provider.ContactsContract.AUTHORITY);
		YouMailContact c = new YouMailContact();
		c.aggregateId = "7";
		App.runListTask(app, new java.util.ArrayList<>(java.util.Arrays.asList(c)));
		assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedService()!=null));
		Intent fetch = shadowOf(app).getNextStartedService();
		assertEquals("com.zendefen.BetterYouMailPro.FETCH_PHOTO", fetch.getAction());
		Robolectric.buildService(ContactPhotoService.class, fetch).create().startCommand(0, 1);
		String key = "7x"+App.dpToPx(app, 48.0);
		assertTrue(waitUntil(() -> App.photoCache.get(key)!=null&&((PhotoQueueEntry)App.photoCache.get(key)).photo!=null));
		assertTrue(waitUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().endsWith("PHOTOS_CHANGED"))));
		assertEquals(0, App.listCache.size());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void callerIconsDownload() throws Exception
	{
		loggedInWithMessages();
		App.settings.enableMsgImg = true;
		Robolectric.buildService(IconDownloadService.class).create().startCommand(0, 1);
		String url = account().messages.values().stream().filter(m -> !m.get("imageUrl").isEmpty()).findFirst().get().get("imageUrl");
		java.io.File icon = new java.io.File(DataSizeFormatter.getInternalDir(app), App.getIconFileName(server.url()+url));
		assertTrue(waitUntil(() -> icon.length()>0));
		assertNotNull(App.loadShadowedPhoto(app, icon.getName(), false, 48));
	}

	/** The main list, logged in, playing the first message (its audio stored before). */
	BetterYouMail playing() throws Exception
	{
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
		licencePassed();
		// the licence worker first clears the login and logs in anew: let it pass that step
		Thread w = (Thread)fieldOf(app, "worker");
		assertTrue(waitUntil(() -> (w==null||!w.isAlive()||w.getState()==Thread.State.TIMED_WAITING)&&!App.messageQueue.authTask.isRunning()));
		logIn();
		BetterYouMail act = Robolectric.buildActivity(BetterYouMail.class).setup().get();
		assertTrue("rows", waitUntil(() -> act.recyclerView.getAdapter()!=null&&act.recyclerView.getAdapter().getItemCount()==3
			&&!act.swipeRefresh.isRefreshing(), 15000));
		assertTrue("row", waitUntil(() -> act.recyclerView.findViewHolderForAdapterPosition(0)!=null));
		YouMailEntryAdapter list = (YouMailEntryAdapter)act.recyclerView.getAdapter();
		java.nio.file.Files.write(new java.io.File(DataSizeFormatter.getInternalDir(act), list.getEntry(0).id+App.settings.getAudioExtension()).toPath(), VoicemailServer.wav(5000));
		act.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertTrue(waitUntil(() -> App.callManager.isCurrentEntry(list.getEntry(0))&&App.callManager.getState()==1, 15000));
		act.findViewById(R.id.btn_play).performClick();
		assertTrue(App.callManager.isPlaying());
		return act;
	}

	@Test
	public void ringingPausesPlayback() throws Exception
	{
		playing();
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		idle();
		assertTrue(!App.callManager.isPlaying());
	}

	@Test
	public void playbackTakesFocusAndRoute() throws Exception
	{
		android.media.AudioManager am = (android.media.AudioManager)app.getSystemService(Context.AUDIO_SERVICE);
		App.audio.audioPath = 1;
		playing();
		assertTrue(am.isSpeakerphoneOn());
		assertNotNull(shadowOf(am).getLastAudioFocusRequest());
		// a lasting loss of focus gives it up
		android.media.AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(focus, shadowOf(am).getLastAbandonedAudioFocusListener());
		App.callManager.pause(true);
		idle();
		assertEquals(android.media.AudioManager.MODE_NORMAL, am.getMode());
	}

	@Test
	public void mediaButtonsControlTheList() throws Exception
	{
		((android.media.AudioManager)app.getSystemService(Context.AUDIO_SERVICE)).setBluetoothA2dpOn(true);
		App.settings.bluetooth.enabled = true;
		App.audio.audioPath = 0;
		BetterYouMail act = playing();
		YouMailEntryAdapter list = (YouMailEntryAdapter)act.recyclerView.getAdapter();
		MediaButtonCallback buttons = new MediaButtonCallback(app);
		java.util.function.IntConsumer press = k -> buttons.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
			.putExtra(Intent.EXTRA_KEY_EVENT, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, k)));
		press.accept(android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(!App.callManager.isPlaying());
		press.accept(android.view.KeyEvent.KEYCODE_MEDIA_NEXT);
		assertTrue(waitUntil(() -> App.callManager.isCurrentEntry(list.getEntry(1))&&App.callManager.getState()==1, 15000));
		press.accept(android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertTrue(waitUntil(() -> App.callManager.isCurrentEntry(list.getEntry(0))&&App.callManager.getState()==1, 15000));
	}

	@Test
	public void proximityWakeLockWhilePlayingOnTheHandset() throws Exception
	{
		shadowOf((android.hardware.SensorManager)app.getSystemService(Context.SENSOR_SERVICE))
			.addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_PROXIMITY));
		shadowOf((android.os.PowerManager)app.getSystemService(Context.POWER_SERVICE)).setIsWakeLockLevelSupported(android.os.PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
		new ProximityWakeLockSetup(app).run();
		assertNotNull(App.wakeLock);
		App.settings.useProximity = true;
		// on the speaker (the first run's route) the screen stays on; the checkbox moves it to the handset
		BetterYouMail act = playing();
		assertTrue(!App.wakeLock.isHeld());
		// the message plays a moment before the route changes
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		act.audioCheckBox.setChecked(false);
		assertTrue(waitUntil(() -> App.wakeLock.isHeld()));
		App.callManager.pause(true);
		assertTrue(!App.wakeLock.isHeld());
	}

	@Test
	public void connectionMonitorReportsStatus() throws Exception
	{
		licencePassed();
		ConnectionManager conn = App.messageQueue.connection;
		conn.checkConnection();
		assertTrue(waitUntil(() -> !conn.checkInProgress&&conn.connVal.isSuccess()));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().endsWith(".CONN_STATUS")));
		// a failed check reports too
		int port = server.port();
		server.stop();
		try
		{
			conn.connVal = new ConnVal();
			conn.checkConnection();
			assertTrue(waitUntil(() -> !conn.checkInProgress&&conn.connVal.timestamp>0&&!conn.connVal.isSuccess(), 30000));
		}
		finally
		{
			server.start(port);
		}
	}
}
