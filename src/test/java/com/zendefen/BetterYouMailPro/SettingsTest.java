package com.zendefen.BetterYouMailPro;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import stub.server.VoicemailServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings screen: each row opens its editor, which shows and saves its values. */
public class SettingsTest extends AppTestBase
{
	ActivityController<BetterYouMailSettings> ctrl;
	BetterYouMailSettings act;

	/** App keeps one preferences editor in a static; a new test's App has new preferences. */
	@Before
	public void newPrefsEditor() throws Exception
	{
		java.lang.reflect.Field f = App.class.getDeclaredField("prefsEditor");
		f.setAccessible(true);
		f.set(null, null);
	}

	private BetterYouMailSettings open()
	{
		licencePassed();
		logIn();
		ctrl = Robolectric.buildActivity(BetterYouMailSettings.class).setup();
		act = ctrl.get();
		idle();
		return act;
	}

	/** Taps the row with this label as a user does and returns the editor that opens. */
	private Dialog row(String label) throws Exception
	{
		RecyclerView rv = act.recyclerView;
		int pos = ((OptionsAdapter) rv.getAdapter()).findPositionByLabel(label);
		assertTrue(label, pos >= 0);
		rv.scrollToPosition(pos);
		frame();
		Dialog before = ShadowDialog.getLatestDialog();
		if(before != null && !before.isShowing())
			before = null;
		rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
		frame();
		return editor(before);
	}

	/** Lets the next frame (layout of the list) run. */
	private static void frame()
	{
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}

	/** Waits (background loads) for a dialog other than before and a progress dialog to show. */
	private static Dialog editor(final Dialog before) throws Exception
	{
		return until(new Callable<Dialog>()
		{
			public Dialog call()
			{
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && !(d instanceof ProgressDialog) && d != before ? d : null;
			}
		});
	}

	private static <T> T until(Callable<T> c) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		T v;
		while((v = c.call()) == null || Boolean.FALSE.equals(v))
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			idle();
		}
		return v;
	}

	private static void click(Dialog d, int id)
	{
		d.findViewById(id).performClick();
		idle();
	}

	private static String text(Dialog d, int id)
	{
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void check(Dialog d, int id, boolean on)
	{
		((CompoundButton) d.findViewById(id)).setChecked(on);
	}

	private static void select(Dialog d, int id, int pos)
	{
		((Spinner) d.findViewById(id)).setSelection(pos);
	}

	private static boolean pref(String key)
	{
		return App.getPrefs().getBoolean(key, false);
	}

	private static int prefInt(String key)
	{
		return App.getPrefs().getInt(key, -99);
	}

	private static int indexOf(int[] vals, int v)
	{
		for(int i = 0; i < vals.length; i++)
			if(vals[i] == v)
				return i;
		return -1;
	}

	private int alarms()
	{
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void forwardingShowsTheCarrierCodesAndDialsThem() throws Exception
	{
		open();
		Dialog d = row("Activate YouMail Service");
		assertEquals("*71,*72", text(d, R.id.enable_link));
		assertEquals("*73", text(d, R.id.disable_link));
		assertTrue(text(d, R.id.call_fwd_cdma_notes).contains("Dial the code, then the number."));
		// two activation codes: no dialing, a note to dial them one after another
		click(d, R.id.enable_link);
		assertEquals("Multiple Codes Found", text(ShadowDialog.getLatestDialog(), R.id.title));
		click(d, R.id.disable_link);
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Uri.parse("tel:" + Uri.encode("*73")), dial.getData());
	}

	@Test
	public void accountStatusShowsWhatTheServerHolds() throws Exception
	{
		open();
		App.messageQueue.requestUpdate(true);
		Dialog d = row("YouMail Account Status");
		assertEquals("pat@example.com", text(d, R.id.ym_email));
		assertEquals("Subscribed", text(d, R.id.trans_status));
		server.accounts.get(VoicemailServer.DEMO_PHONE).info.f.put("email", "new@example.com");
		click(d, R.id.btn_3);
		until(new Callable<Boolean>() { public Boolean call() { return App.notifier.email.equals("new@example.com") && act.progressDialog2 == null; } });
		idle();
		assertEquals("new@example.com", text(d, R.id.ym_email));
		click(d, R.id.pickup_num);
		assertTrue(shadowOf(act).getNextStartedActivity().getData().toString().contains("5559990000"));
	}

	@Test
	public void autoReplyLoadsAndSavesOnTheServer() throws Exception
	{
		open();
		Dialog d = row("Auto-Reply Settings");
		assertFalse(((CompoundButton) d.findViewById(R.id.switch_enable)).isChecked());
		check(d, R.id.switch_enable, true);
		check(d, R.id.chk_missedCalls, true);
		check(d, R.id.chk_sms, true);
		click(d, R.id.btn_positive);
		final VoicemailServer.Rec ch = server.accounts.get(VoicemailServer.DEMO_PHONE).callHandling;
		until(new Callable<Boolean>() { public Boolean call() { return "true".equals(ch.get("availableFlag")); } });
		assertEquals("1", ch.get("outboundContactsMissed"));
		assertEquals("1", ch.get("outboundMedium"));
		assertFalse(act.isDialogShowing());
	}

	@Test
	public void serverAlertsLoadAndSaveOnTheServer() throws Exception
	{
		open();
		server.accounts.get(VoicemailServer.DEMO_PHONE).alerts.f.put("missedCall", "2");
		Dialog d = row("YouMail Server Alerts");
		assertTrue(((CheckBox) d.findViewById(R.id.chk_sms_missed)).isChecked());
		assertFalse(((CheckBox) d.findViewById(R.id.chk_email_vm)).isChecked());
		check(d, R.id.chk_email_vm, true);
		click(d, R.id.btn_positive);
		final VoicemailServer.Rec al = server.accounts.get(VoicemailServer.DEMO_PHONE).alerts;
		until(new Callable<Boolean>() { public Boolean call() { return "1".equals(al.get("newMessage")); } });
		assertEquals("2", al.get("missedCall"));
		assertEquals("1", App.getPrefs().getString("newMessage", ""));
	}

	@Test
	public void notificationsSaveToggles_ledColour_andPickedSound() throws Exception
	{
		open();
		Dialog d = row("Notifications");
		assertTrue(((CompoundButton) d.findViewById(R.id.switch_enable)).isChecked());
		check(d, R.id.chk_vib, false);
		check(d, R.id.chk_persist, true);
		((android.widget.RadioGroup) d.findViewById(R.id.rg_led_not)).check(R.id.led_not_green);
		click(d, R.id.btn_set_alert);
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
		shadowOf(act).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent());
		assertEquals("com.zendefen.SILENT", App.settings.notification.getAlertSound());
		click(d, R.id.btn_positive);
		assertFalse(pref("useVib"));
		assertTrue(pref("usePersistentNot"));
		assertEquals(android.graphics.Color.GREEN, prefInt("alertLedColor"));
		assertEquals("com.zendefen.SILENT", App.getPrefs().getString("alertSound", ""));
		// cancel drops what was toggled
		d = row("Notifications");
		check(d, R.id.chk_vib, true);
		click(d, R.id.btn_negative);
		assertFalse(App.settings.notification.useVib);
	}

	@Test
	public void themeSavesAndAsksForARestart() throws Exception
	{
		open();
		Dialog d = row("Theme Settings");
		check(d, R.id.chk_military_time, true);
		select(d, R.id.app_theme, 1);
		select(d, R.id.trans_font_size, 4);
		select(d, R.id.widget_theme, 1);
		click(d, R.id.btn_positive);
		assertTrue(pref("useMilitaryTime"));
		assertEquals(1, prefInt("appTheme"));
		assertEquals(4, prefInt("transFontSizeIdx"));
		assertEquals(1, App.settings.widgetTheme);
		assertEquals(0, App.settings.notificationTheme);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("App restart Required", text(prompt, R.id.title));
	}

	@Test
	public void callLogIntegrationSaves() throws Exception
	{
		// the system voicemail provider the integration registers with (Robolectric has none)
		org.robolectric.Robolectric.setupContentProvider(BackgroundTest.FakeVoicemail.class, android.provider.VoicemailContract.AUTHORITY);
		open();
		Dialog d = row("Call Log Integration");
		assertFalse(d.findViewById(R.id.chk_delete).isEnabled());
		check(d, R.id.chk_integrate, true);
		assertTrue(d.findViewById(R.id.chk_delete).isEnabled());
		click(d, R.id.btn_positive);
		until(new Callable<Boolean>() { public Boolean call() { return pref("enableCallLogSync"); } });
	}

	@Test
	public void bluetoothSaves() throws Exception
	{
		open();
		Dialog d = row("Bluetooth");
		check(d, R.id.switch_enable, true);
		check(d, R.id.switch_enable_remote, true);
		check(d, R.id.chk_bt_remote_next, true);
		check(d, R.id.chk_bt_quality, true);
		click(d, R.id.btn_positive);
		assertTrue(App.settings.bluetooth.enabled);
		assertTrue(App.settings.bluetooth.enableBtNext);
		assertEquals(1, App.settings.dataFormat);
		d = row("Bluetooth");
		assertTrue(((CompoundButton) d.findViewById(R.id.chk_bt_remote_next)).isChecked());
	}

	@Test
	public void refreshIntervalReschedulesTheCheck() throws Exception
	{
		open();
		int[] vals = act.getResources().getIntArray(R.array.refresh_interval_val);
		Dialog d = row("Refresh Interval");
		assertEquals(indexOf(vals, 10), ((Spinner) d.findViewById(R.id.spin_refresh)).getSelectedItemPosition());
		int before = alarms();
		select(d, R.id.spin_refresh, indexOf(vals, 0));
		click(d, R.id.btn_positive);
		assertEquals(0, prefInt("refreshInterval"));
		assertTrue(alarms() < before || before == 0);
		// a scheduled check runs now: the next one is due a whole interval later
		app.sendBroadcast(new Intent("com.zendefen.BetteryouMail.CHECK_NEW_MSG").setClass(app, ReceiverMain.class));
		idle();
		d = row("Refresh Interval");
		select(d, R.id.spin_refresh, indexOf(vals, 60));
		click(d, R.id.btn_positive);
		assertEquals(60, prefInt("refreshInterval"));
		long due = 0;
		for(org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if(a.interval == 3600000L)
				due = a.triggerAtTime;
		assertEquals(System.currentTimeMillis() + 3600000L, due, 120000L);
	}

	@Test
	public void remindersScheduleAndCancelTheAlarm() throws Exception
	{
		open();
		int[] vals = act.getResources().getIntArray(R.array.reminder_interval_val);
		Dialog d = row("Reminders");
		assertFalse(d.findViewById(R.id.spin_remind).isEnabled());
		check(d, R.id.switch_enable, true);
		select(d, R.id.spin_remind, 1);
		int before = alarms();
		click(d, R.id.btn_positive);
		assertEquals(vals[1], prefInt("remindInterval"));
		assertEquals(before + 1, alarms());
		d = row("Reminders");
		check(d, R.id.switch_enable, false);
		click(d, R.id.btn_positive);
		assertEquals(0, prefInt("remindInterval"));
		assertEquals(before, alarms());
	}

	@Test
	public void playbackSaves() throws Exception
	{
		open();
		App.notifier.transActive = true;
		Dialog d = row("Playback");
		check(d, R.id.chk_autoPlay, true);
		check(d, R.id.chk_autoTransrcibe, true);
		check(d, R.id.chk_restart_stuck, true);
		click(d, R.id.btn_positive);
		assertTrue(pref("autoPlay"));
		assertTrue(pref("autoTranscribe"));
		assertTrue(pref("restartIfStuck"));
	}

	@Test
	public void limitsSave_andClearCachePurgesFiles() throws Exception
	{
		open();
		int[] msgVals = act.getResources().getIntArray(R.array.max_messages_val);
		int[] dayVals = act.getResources().getIntArray(R.array.max_days_val);
		Dialog d = row("Sync Limits");
		select(d, R.id.spin_max_msg, msgVals.length - 1);
		select(d, R.id.spin_max_hist, dayVals.length - 1);
		click(d, R.id.btn_positive);
		assertEquals(Math.min(1000, msgVals[msgVals.length - 1]), App.settings.maxMsg);
		assertEquals(msgVals[msgVals.length - 1], prefInt("maxMsg"));
		assertEquals(dayVals[dayVals.length - 1], prefInt("histMaxDaysToKeep"));

		final File f = new File(DataSizeFormatter.getInternalDir(act), "cached.mp3");
		f.getParentFile().mkdirs();
		assertTrue(f.createNewFile());
		d = row("Sync Limits");
		click(d, R.id.btn_3);
		click(ShadowDialog.getLatestDialog(), R.id.btn_positive);
		until(new Callable<Boolean>() { public Boolean call() { return !f.exists(); } });
		assertTrue(App.settings.purged);
	}

	@Test
	public void searchAndDataUsageSave() throws Exception
	{
		open();
		Dialog d = row("Search Settings");
		check(d, R.id.chk_searchName, true);
		check(d, R.id.chk_searchNum, false);
		check(d, R.id.chk_searchTrans, false);
		click(d, R.id.btn_positive);
		assertTrue(pref("searchFullName"));
		assertFalse(pref("searchNumber"));
		assertFalse(pref("searchTranscript"));

		d = row("Track Data Usage");
		check(d, R.id.switch_enable, true);
		check(d, R.id.chk_dataOnlyMobile, true);
		click(d, R.id.btn_positive);
		assertTrue(App.settings.tracker.isEnabled());
		assertTrue(App.settings.tracker.onlyShowMobile);
	}

	@Test
	public void lineColourCodingListsTheLinesAndSaves() throws Exception
	{
		open();
		Dialog d = row("Multiple Phone Lines");
		check(d, R.id.switch_enable, true);
		click(d, R.id.btn_positive);
		assertTrue(pref("enableOcn"));
		assertEquals(-1, shadowOf(act).getResultCode());
	}

	@Test
	public void advancedSaves() throws Exception
	{
		open();
		Dialog d = row("Advanced Settings");
		select(d, R.id.spin_rotation, 1);
		check(d, R.id.switch_proximity, false);
		check(d, R.id.switch_headset, true);
		click(d, R.id.lbl_route_call);
		click(d, R.id.btn_positive);
		assertEquals(1, prefInt("orientation"));
		assertFalse(pref("useProximity"));
		assertTrue(pref("autoHsSwitch"));
		assertTrue(App.getPrefs().getBoolean("routeAudioAsCall", false));
		// routed as a call, a message plays on the voice-call stream
		App.audio.applyMode(0);
		assertEquals(android.media.AudioManager.STREAM_VOICE_CALL, App.audio.getStreamType());
	}

	@Test
	public void aboutDebugAndConnectionCheck_logMail() throws Exception
	{
		open();
		Dialog d = row("About Better YouMail");
		assertEquals(App.getVersionName(act), text(d, R.id.txt_version));
		for(int i = 0; i < 5; i++)
			d.findViewById(R.id.about_logo).performClick();
		idle();
		final Dialog dbg = ShadowDialog.getLatestDialog();
		assertEquals("Debug Info", text(dbg, R.id.title));
		assertEquals(VoicemailServer.DEMO_PHONE, text(dbg, R.id.auth_user));
		click(dbg, R.id.btn_force_conn);
		until(new Callable<Boolean>() { public Boolean call() { return act.progressDialog2 == null; } });
		idle();
		assertTrue(App.messageQueue.connection.connVal.isSuccess());
		// Send Log: the device's log (logcat) is zipped and offered by mail
		android.util.Log.w("SettingsTest", "a line of the device's log");
		click(dbg, R.id.btn_positive);
		until(new Callable<Boolean>() { public Boolean call() { return act.progressDialog2 == null; } });
		idle();
		Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(act.getString(R.string.dev_email), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Status: " + text(dbg, R.id.conn_status)));
		assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).contains(App.messageQueue.auth.getToken()));
		java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.FileInputStream(((Uri)send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		assertEquals("log.txt", zip.getNextEntry().getName());
		assertTrue(new java.util.Scanner(zip, "UTF-8").useDelimiter("\\A").next().contains("a line of the device's log"));
	}

	@Test
	public void backClosesTheEditor_pauseSaves_backLeaves() throws Exception
	{
		open();
		row("Playback");
		act.onBackPressed();
		idle();
		assertFalse(act.isDialogShowing());
		assertFalse(act.isFinishing());
		App.settings.autoDial = false;
		ctrl.pause();
		assertFalse(App.getPrefs().getBoolean("autoDial", true));
		ctrl.resume();
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void contactSyncTurnsOnWithASyncAccount() throws Exception
	{
		open();
		Dialog d = row("YouMail Contact Sync");
		assertFalse(d.findViewById(R.id.chk_contact_edit).isEnabled());
		check(d, R.id.switch_enable, true);
		check(d, R.id.chk_contact_edit, true);
		click(d, R.id.btn_positive);
		until(new Callable<Boolean>() { public Boolean call() { return act.progressDialog2 == null && !act.isDialogShowing(); } });
		assertTrue(pref("enableContactsSync"));
		assertTrue(pref("enableContactsEdit"));
		// the sync account exists and the contact editor is switched on
		until(new Callable<Boolean>() { public Boolean call() { return App.contactSyncer.countAccounts() == 1
				&& app.getPackageManager().getComponentEnabledSetting(new android.content.ComponentName(app, SyncContactEditor.class)) == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED; } });
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void storedValuesOutOfRangeAreCappedOrShownUnselected() throws Exception
	{
		licencePassed();
		App.getPrefsEditor().putInt("maxMsg", 5000).putInt("purgeInterval", 365).putInt("remindInterval", 7).commit();
		open();
		assertEquals(1000, App.settings.maxMsg);
		assertEquals(90, App.settings.purgeInterval);
		Dialog d = row("Sync Limits");
		assertEquals(5, ((Spinner) d.findViewById(R.id.spin_max_msg)).getSelectedItemPosition());
		click(d, R.id.btn_negative);
		d = row("Reminders");
		// a stored reminder interval that is not offered shows the first choice, which Save keeps
		assertEquals(0, ((Spinner) d.findViewById(R.id.spin_remind)).getSelectedItemPosition());
		click(d, R.id.btn_positive);
		assertEquals(act.getResources().getIntArray(R.array.reminder_interval_val)[0], prefInt("remindInterval"));
	}

	@Test
	public void searchEnabledWithNoFieldIsRefused() throws Exception
	{
		open();
		Dialog d = row("Search Settings");
		check(d, R.id.chk_searchName, false);
		check(d, R.id.chk_searchNum, false);
		check(d, R.id.chk_searchTrans, false);
		click(d, R.id.btn_positive);
		assertEquals("Error", text(ShadowDialog.getLatestDialog(), R.id.title));
		assertTrue(d.isShowing());
		assertTrue(App.settings.searchFullName);
	}

	@Test
	public void serverErrors_autoReplyShowsTheErrorView_alertsUseTheStoredCopy() throws Exception
	{
		open();
		App.getPrefsEditor().putString("missedCall", "1").commit();
		server.accounts.get(VoicemailServer.DEMO_PHONE).pin = "0000";
		server.expireTokens();
		Dialog d = row("Auto-Reply Settings");
		assertEquals("CHANGE SETTING", text(d, R.id.btn_positive));
		click(d, R.id.btn_negative);
		d = row("YouMail Server Alerts");
		assertTrue(((CheckBox) d.findViewById(R.id.chk_email_missed)).isChecked());
		check(d, R.id.chk_email_vm, true);
		click(d, R.id.btn_positive);
		assertEquals("1", App.getPrefs().getString("newMessage", ""));
	}

	/** On a tablet: taps the row and returns the editor shown in the panel beside the list. */
	private View panel(String label) throws Exception
	{
		RecyclerView rv = act.recyclerView;
		int pos = ((OptionsAdapter) rv.getAdapter()).findPositionByLabel(label);
		rv.scrollToPosition(pos);
		frame();
		act.scrollView.removeAllViews();
		rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
		return until(new Callable<View>() { public View call() { return act.scrollView.getChildCount() > 0 ? act.scrollView.getChildAt(0) : null; } });
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp")
	public void tabletEditorsShowInThePanelAndSaveFromTheMenu() throws Exception
	{
		open();
		View p = panel("Bluetooth");
		assertEquals(View.VISIBLE, act.scrollView.getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		((CompoundButton) p.findViewById(R.id.switch_enable)).setChecked(true);
		assertTrue(act.positiveMenuItem.isVisible());
		shadowOf(act).clickMenuItem(R.id.action_positive);
		idle();
		assertTrue(App.settings.bluetooth.enabled);
		// an editor that loads from the server; Back closes the panel, not the screen
		App.messageQueue.requestUpdate(true);
		p = panel("YouMail Account Status");
		assertEquals("pat@example.com", ((TextView) p.findViewById(R.id.ym_email)).getText().toString());
		act.onBackPressed();
		idle();
		assertEquals(View.GONE, act.scrollView.getVisibility());
		assertFalse(act.isFinishing());
	}
}
