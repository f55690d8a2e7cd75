package com.zendefen.BetterYouMailPro;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;

import stub.server.VoicemailServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Notifications and home-screen widgets. */
public class NotificationsWidgetsTest extends AppTestBase
{
	static final String A = "com.zendefen.BetteryouMail.";

	interface Cond { boolean ok(); }

	/** Waits up to 10 s, running the main looper and handing on widget updates. */
	void await(Cond c)
	{
		long end = System.currentTimeMillis() + 10000;
		while(!c.ok() && System.currentTimeMillis() < end)
		{
			idle();
			deliverWidgetUpdates();
			try { Thread.sleep(50); } catch(InterruptedException e) { }
		}
		idle();
		assertTrue(c.ok());
	}

	/**
	 * Robolectric registers a manifest receiver under its actions only and drops the data scheme by
	 * which the manifest routes each widget kind's APPWIDGET_UPDATE (bym_widget_<kind>://), so
	 * such broadcasts reach no widget here. This hands each one to the kind its scheme names, as
	 * the system's routing does.
	 */
	void deliverWidgetUpdates()
	{
		ArrayList<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
		shadowOf(app).clearBroadcastIntents();
		for(Intent i : sent)
			if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction()) && i.getScheme() != null && i.getComponent() == null)
				app.sendBroadcast(new Intent(i).setClassName(app, getClass().getPackage().getName() + ".Widget_" + i.getScheme().substring(11)));
	}

	NotificationManager nm() { return (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE); }
	Notification note(int id) { return shadowOf(nm()).getNotification(id); }
	ShadowAppWidgetManager widgets() { return shadowOf(AppWidgetManager.getInstance(app)); }
	ShadowAlarmManager alarms() { return shadowOf((AlarmManager)app.getSystemService(Context.ALARM_SERVICE)); }
	VoicemailServer.Account box() { return server.accounts.get(VoicemailServer.DEMO_PHONE); }
	static String text(View v, int id) { return ((TextView)v.findViewById(id)).getText().toString(); }

	static int nextWidget = 1;

	@Override
	public void startApp() throws Exception
	{
		// A test starts a new process, but Robolectric keeps static fields: App's cached editor
		// would still write to the previous test's preferences.
		java.lang.reflect.Field f = App.class.getDeclaredField("prefsEditor");
		f.setAccessible(true);
		f.set(null, null);
		super.startApp();
	}

	/** Places a widget on the home screen as the launcher does: binds an id, then the system's first update. */
	int place(Class<?> kind)
	{
		android.appwidget.AppWidgetProviderInfo info = new android.appwidget.AppWidgetProviderInfo();
		info.provider = new android.content.ComponentName(app, kind);
		info.initialLayout = R.layout.widget_full;
		int id = nextWidget++;
		widgets().addBoundWidget(id, info);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
			.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
		return id;
	}

	View view(int id) { return widgets().getViewFor(id); }

	int rows(int id) { return view(id) == null ? -1 : ((android.view.ViewGroup)view(id).findViewById(R.id.message_rows)).getChildCount(); }

	/** The system's view of the app's process once the user has left it. */
	void toBackground()
	{
		android.app.ActivityManager.RunningAppProcessInfo p = new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
		p.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((android.app.ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(p));
	}

	/** Starts the main list, whose first sync finds the server's new voicemails. */
	ActivityController<BetterYouMail> openMain()
	{
		licencePassed();
		logIn();
		ActivityController<BetterYouMail> c = Robolectric.buildActivity(BetterYouMail.class).setup();
		await(() -> note(54222) != null);
		return c;
	}

	/** Clicks a view of a notification's expanded layout as the status bar does. */
	void click(Notification n, int id)
	{
		View v = n.bigContentView.apply(app, new FrameLayout(app));
		assertTrue(v.findViewById(id).performClick());
	}

	/** Leaves only the voicemail from the given source unread on the server. */
	void onlyUnread(String source)
	{
		for(VoicemailServer.Rec m : box().messages.values())
			if(!source.equals(m.get("source"))) m.f.put("status", "2");
	}

	String idOf(String source)
	{
		for(VoicemailServer.Rec m : box().messages.values())
			if(source.equals(m.get("source"))) return m.get("id");
		return null;
	}

	@Test
	public void newVoicemailPostsInboxNotificationAndUpdatesWidgets()
	{
		int wid = place(Widget_simple.class);
		openMain();
		Notification n = note(54222);
		assertEquals(3, n.number);
		assertArrayEquals(new long[]{0L, 120L, 50L, 120L}, n.vibrate);
		assertEquals(App.settings.notification.ledColor, n.ledARGB);
		assertEquals(App.settings.notification.getAlertSound(), String.valueOf(n.sound));
		await(() -> "3".equals(text(view(wid), R.id.widget_count)));
		// A further voicemail, found by a scheduled check
		server.leaveVoicemail(VoicemailServer.DEMO_PHONE, "5550009999", "Sam New", 4000, "");
		app.sendBroadcast(new Intent(A + "CHECK_NEW_MSG"));
		await(() -> note(54222).number == 4);
		await(() -> "4".equals(text(view(wid), R.id.widget_count)));
	}

	@Test
	public void scheduledCheckWithNoScreenOpenNotifiesAndUpdatesWidgets()
	{
		int wid = place(Widget_simple.class);
		licencePassed();
		logIn();
		app.sendBroadcast(new Intent(A + "CHECK_NEW_MSG"));
		await(() -> note(54222) != null && note(54222).number == 3);
		await(() -> "3".equals(text(view(wid), R.id.widget_count)));
	}

	@Test
	public void tapOpensInboxAndDismissClearsShowingFlag() throws Exception
	{
		openMain();
		await(() -> App.getPrefs().getBoolean("notIsShowing", false));
		Notification n = note(54222);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(A + "NOTIFICATION_INBOX", tap.getAction());
		assertEquals(BetterYouMail.class.getName(), tap.getComponent().getClassName());
		n.deleteIntent.send();
		idle();
		assertFalse(App.getPrefs().getBoolean("notIsShowing", true));
	}

	@Test
	public void singleMessageButtonsCallAndMarkRead() throws Exception
	{
		onlyUnread("5550002222");
		openMain();
		Notification n = note(54222);
		assertEquals(1, n.number);
		String id = idOf("5550002222");
		click(n, R.id.btn_call);
		await(() -> "2".equals(box().messages.get(id).get("status")));
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(App.settings.autoDial ? Intent.ACTION_CALL : Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550002222", dial.getDataString());
		await(() -> note(54222) == null);
		// A caller without a dialable number gets the mark-read button instead
		String priv = server.leaveVoicemail(VoicemailServer.DEMO_PHONE, "Private", "Private", 3000, "");
		app.sendBroadcast(new Intent(A + "CHECK_NEW_MSG"));
		await(() -> note(54222) != null);
		click(note(54222), R.id.btn_mark_read);
		await(() -> "2".equals(box().messages.get(priv).get("status")));
	}

	@Test
	public void singleMessageDeleteButtonMovesToTrash() throws Exception
	{
		onlyUnread("5550001111");
		openMain();
		String id = idOf("5550001111");
		String inbox = box().messages.get(id).get("folderId");
		click(note(54222), R.id.btn_delete);
		await(() -> !inbox.equals(box().messages.get(id).get("folderId")));
		assertTrue(FolderList.isTrash(App.messageStore.getEntry(id).folderId));
	}

	@Test
	public void reminderRepeatsOnItsAlarm()
	{
		licencePassed();
		App.settings.remindInterval = 5;
		long before = System.currentTimeMillis();
		openMain();
		await(() -> alarms().peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertNotNull(alarm);
		assertTrue(alarm.getTriggerAtMs() >= before + 5 * 60000L);
		assertEquals(A + "NOTIFY", shadowOf(alarm.operation).getSavedIntent().getAction());
		nm().cancel(54222);
		alarms().fireAlarm(alarm);
		// the notifier thread posts the reminder, then sets the next alarm
		ShadowAlarmManager.ScheduledAlarm fired = alarm;
		await(() -> note(54222) != null && alarms().peekNextScheduledAlarm() != null && alarms().peekNextScheduledAlarm() != fired);
		// Reminders off: the next alarm cancels itself
		App.settings.remindInterval = 0;
		alarm = alarms().peekNextScheduledAlarm();
		alarms().fireAlarm(alarm);
		idle();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void playbackNotificationShowsAndCloses() throws Exception
	{
		ActivityController<BetterYouMail> c = openMain();
		YouMailEntry e = App.messageStore.getEntry(idOf("5550001111"));
		App.callManager.startDownload(e, null);
		c.pause();
		toBackground();
		App.notificationHelper.notifyPlayPause(1, false);
		Notification n = note(54666);
		assertNotNull(n);
		assertEquals("Alex Smith", text(n.contentView.apply(app, new FrameLayout(app)), R.id.notName));
		click(n, R.id.btn_delete);
		await(() -> FolderList.isTrash(App.messageStore.getEntry(e.id).folderId));
		await(() -> note(54666) == null);
		App.notificationHelper.notifyPlayPause(1, false);
		assertNotNull(note(54666));
		note(54666).deleteIntent.send();
		idle();
		assertNull(note(54666));
	}

	@Test
	public void connectionErrorShowsAndClearsOnRecovery() throws Exception
	{
		openMain();
		app.sendBroadcast(new Intent(A + "CHANGE_CONN_STATUS").putExtra("status", 503));
		app.sendBroadcast(new Intent(A + "CONN_STATUS"));
		idle();
		Notification n = note(54333);
		assertNotNull(n);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(A + "CONN_ERROR", tap.getAction());
		assertEquals(BetterYouMail.class.getName(), tap.getComponent().getClassName());
		// a failure that may not notify (airplane mode) leaves the error shown
		android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 1);
		app.sendBroadcast(new Intent(A + "CONN_STATUS"));
		idle();
		assertNotNull(note(54333));
		android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0);
		app.sendBroadcast(new Intent(A + "CHANGE_CONN_STATUS").putExtra("status", 200));
		idle();
		assertNull(note(54333));
	}

	@Test
	public void loginErrorNotificationLeadsToSetup()
	{
		licencePassed();
		Robolectric.buildActivity(BetterYouMail.class).setup();
		await(() -> note(54444) != null);
		Intent tap = shadowOf(note(54444).contentIntent).getSavedIntent();
		assertEquals(A + "LOGIN_ERROR", tap.getAction());
		assertEquals(BetterYouMailSetup.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void voicemailBroadcastInPrivateModeAndOut() throws Exception
	{
		licencePassed();
		logIn();
		App.messageQueue.loadMessages();
		App.settings.enableCallLogSync = true;
		App.settings.privateMode = true;
		app.sendBroadcast(new Intent(A + "NOTIFY_VM"));
		await(() -> note(54555) != null);
		assertNull(note(54222));
		await(() -> note(54555) == null);
		App.settings.privateMode = false;
		app.sendBroadcast(new Intent(A + "NOTIFY_VM"));
		await(() -> note(54222) != null);
	}

	@Test
	public void originalAppNotificationOffersUninstall()
	{
		licencePassed();
		EventLogger.notifyOriginalAppDetected();
		Intent tap = shadowOf(note(54777).contentIntent).getSavedIntent();
		FwdYouMailUninstall a = Robolectric.buildActivity(FwdYouMailUninstall.class, tap).setup().get();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.isFinishing());
	}

	@Test
	public void widgetsDrawCountsAndRowsAndRouteClicks()
	{
		licencePassed();
		logIn();
		App.messageQueue.loadMessages();
		App.notificationHelper.refreshMsgList();
		int simple = place(Widget_simple.class), refresh = place(Widget_refresh.class), latest = place(Widget_latest.class),
			latestPic = place(Widget_latest_pic.class), all = place(Widget_all.class), allPic = place(Widget_all_pic.class);
		await(() -> view(simple) != null && "3".equals(text(view(simple), R.id.widget_count)));
		for(int w : new int[]{all, allPic})
			await(() -> rows(w) == 3);
		for(int w : new int[]{latest, latestPic})
			await(() -> rows(w) == 1);
		await(() -> view(refresh) != null);
		String newest = (String)App.messageStore.getMessageIds().get(0);
		assertEquals(App.messageStore.getEntry(newest).callerName, text(view(latest), R.id.widget_tvFrom));
		// Tap on the latest row opens that message in the main list
		view(latest).findViewById(R.id.widget_message_row).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(A + "WIDGET_CLICK;;;" + newest, open.getAction());
		assertEquals(newest, open.getStringExtra("srvId"));
		// Tap on the count widget opens the main list; the refresh button runs a check
		view(simple).findViewById(R.id.widget_icon).performClick();
		assertEquals(A + "WIDGET_CLICK", shadowOf(app).getNextStartedActivity().getAction());
		server.leaveVoicemail(VoicemailServer.DEMO_PHONE, "5550009999", "Sam New", 4000, "");
		assertTrue(view(refresh).findViewById(R.id.btn_refresh_widget).performClick());
		await(() -> App.getPrefs().getLong("lastMsgCheck", 0) > 0);
		await(() -> App.messageStore.getMessageIds().size() == 4);
	}
}
