package com.zendefen.BetterYouMailPro;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.bluetooth.BluetoothProfile;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import stub.server.VoicemailServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background work: J121–J141. */
public class BackgroundTest extends AppTestBase
{
	/** Polls cond for up to 10 s, idling the main looper between looks. */
	static boolean waitFor(Callable<Boolean> cond) throws Exception
	{
		long end = System.currentTimeMillis()+10000;
		while(System.currentTimeMillis()<end)
		{
			idle();
			if(Boolean.TRUE.equals(cond.call())) return true;
			Thread.sleep(50);
		}
		return false;
	}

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
	Intent fire(String action) throws Exception
	{
		ShadowAlarmManager.ScheduledAlarm a = alarm(action);
		if(a==null) return null;
		a.operation.send();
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
		assertTrue(waitFor(() -> fire("CHECK_NEW_MSG")!=null));
		assertTrue(waitFor(() -> App.messageStore.getMessageIds().size()==3));
		assertTrue(App.getPrefs().getLong("lastMsgCheck", 0)>0);
	}

	@Test
	public void pushTriggersCheck() throws Exception
	{
		licencePassed();
		logIn();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, ServiceGcmListener.class);
		push.putExtra("type", "1");
		Robolectric.buildService(ServiceGcmListener.class, push).create().startCommand(0, 1);
		// a call-log push (type 2) refreshes the call history instead
		Robolectric.buildService(ServiceGcmListener.class, new Intent(push).putExtra("type", "2")).create().startCommand(0, 1);
		assertTrue(waitFor(() -> App.messageStore.getMessageIds().size()==3&&App.messageStore.getRecentHistory(30).size()==5));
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
		assertTrue(waitFor(() -> "2".equals(account().messages.get(ids[0]).get("status"))
			&& "3".equals(account().messages.get(ids[1]).get("folderId"))));
		assertTrue(waitFor(() -> App.messageStore.getPendingEntries().isEmpty()));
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
		assertTrue(waitFor(() -> !old.exists()));
		assertTrue(fresh.exists());
		assertTrue(icon.exists()); // caller icons stay while message images are on
	}

	@Test
	public void dataUsageCounts() throws Exception
	{
		App.settings.tracker.setEnabled(true);
		App.messageQueue.counter.setCollectMetrics(true);
		loggedInWithMessages();
		assertTrue(waitFor(() -> App.settings.tracker.getReceived(false)>0&&App.settings.tracker.getSent(false)>0));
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
		assertTrue(waitFor(() -> App.messageStore.getMessageIds().size()==3));
	}

	@Test
	public void bluetoothDisconnectLeavesScoRoute() throws Exception
	{
		App.settings.bluetooth.enabled = true;
		App.audio.audioPath = 3;
		app.sendBroadcast(new Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
			.putExtra("android.bluetooth.profile.extra.STATE", BluetoothProfile.STATE_DISCONNECTED));
		assertTrue(waitFor(() -> App.audio.audioPath==1));
	}

	@Test
	public void headsetPlugSavesAndRestoresRoute() throws Exception
	{
		licencePassed();
		logIn();
		App.settings.autoHsSwitch = true;
		Robolectric.buildActivity(BetterYouMail.class).setup();
		assertTrue(waitFor(() -> App.mainActivity.connectivityReceiver!=null));
		App.audio.setAudioPath(1);
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		idle();
		assertEquals(0, App.audio.audioPath);
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		assertEquals(1, App.audio.audioPath);
	}

	@Test
	public void messageAudioDownloads() throws Exception
	{
		loggedInWithMessages();
		YouMailEntry e = App.messageStore.getEntry((String)App.messageStore.getMessageIds().get(0));
		App.folderHelper.queueDownload(e, true);
		assertTrue(waitFor(() -> App.folderHelper.isComplete(e.id)));
		java.io.File[] files = DataSizeFormatter.getInternalDir(app).listFiles((d, n) -> n.startsWith(e.id));
		assertTrue(files.length==1&&files[0].length()>0);
	}
}
