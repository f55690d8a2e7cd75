package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.server.VoicemailServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main voicemail list. */
public class MainListTest extends AppTestBase
{
	BetterYouMail act;
	ActivityController<BetterYouMail> ctl;

	@Before
	public void freshProcess()
	{
		// A new process starts without the player controller an earlier test's screen made.
		App.callManager = null;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	static VoicemailServer.Rec msg(String id)
	{
		return server.accounts.get(VoicemailServer.DEMO_PHONE).messages.get(id);
	}

	YouMailEntryAdapter adapter()
	{
		return (YouMailEntryAdapter)act.recyclerView.getAdapter();
	}

	java.util.concurrent.Callable<?> beforeStart;

	/** Starts the main list logged in and waits until the folder's rows show. */
	void open(int rows) throws Exception
	{
		licencePassed();
		// The licence worker first clears the login and logs in anew: let it pass that step.
		Field f = App.class.getDeclaredField("worker");
		f.setAccessible(true);
		Thread w = (Thread)f.get(app);
		assertTrue(waitUntil(() -> (w==null||!w.isAlive()||w.getState()==Thread.State.TIMED_WAITING)&&!App.messageQueue.authTask.isRunning(), 10000));
		logIn();
		if(beforeStart!=null) beforeStart.call();
		ctl = Robolectric.buildActivity(BetterYouMail.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		act = ctl.get();
		showing(rows);
	}

	void showing(int rows) throws Exception
	{
		assertTrue("rows", waitUntil(() -> adapter()!=null&&adapter().getItemCount()==rows&&!act.swipeRefresh.isRefreshing(), 15000));
	}

	/** Lets animations (the drawer's) run to their end. */
	void settle()
	{
		// Robolectric draws no frames by itself; the drawer slides in computeScroll, called from draw.
		android.graphics.Canvas c = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
		for(int i = 0; i<20; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			act.getWindow().getDecorView().draw(c);
		}
	}

	/** Pulls the list down: the swipe layout's refresh listener. */
	void pull() throws Exception
	{
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener)f.get(act.swipeRefresh)).onRefresh();
	}

	View row(int pos) throws Exception
	{
		assertTrue("row "+pos, waitUntil(() -> act.recyclerView.findViewHolderForAdapterPosition(pos)!=null, 5000));
		return act.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
	}

	/** Taps a row whose audio was downloaded before and waits until it is loaded in the player. */
	YouMailEntry select(int pos) throws Exception
	{
		java.nio.file.Files.write(new java.io.File(DataSizeFormatter.getInternalDir(act), adapter().getEntry(pos).id+App.settings.getAudioExtension()).toPath(), VoicemailServer.wav(5000));
		return fetch(pos);
	}

	/** Taps a row and waits until its audio is downloaded (if needed) and loaded in the player. */
	YouMailEntry fetch(int pos) throws Exception
	{
		row(pos).performClick();
		YouMailEntry e = adapter().getSelectedEntry();
		assertTrue("loaded", waitUntil(() -> App.callManager.isCurrentEntry(e)&&App.callManager.getState()==1, 15000));
		return e;
	}

	/** Opens a row spinner through its overlay, as a tap does, and picks the item labelled so. */
	void pick(View row, int spinner, int overlay, String label) throws Exception
	{
		Spinner s = row.findViewById(spinner);
		row.findViewById(overlay).performClick();
		for(int i = 0; i<s.getCount(); i++) if(label.equals(s.getItemAtPosition(i))) s.setSelection(i);
		idle();
	}

	@Test
	public void showsTheInboxFromTheServer() throws Exception
	{
		open(3);
		assertEquals("Inbox", act.folderName.getText().toString());
		java.util.Set<String> names = new java.util.HashSet<>();
		for(int i = 0; i<3; i++) names.add(adapter().getEntry(i).callerName);
		assertTrue(names.contains("Alex Smith")&&names.contains("Dentist Office"));
	}

	@Test
	public void pullToRefreshFetchesNewMessages() throws Exception
	{
		open(3);
		server.leaveVoicemail(VoicemailServer.DEMO_PHONE, "5550009999", "New Caller", 3000, "");
		pull();
		showing(4);
	}

	@Test
	public void failedRefreshShowsTheError() throws Exception
	{
		open(3);
		server.failNext("/messages", 403, 1);
		pull();
		assertTrue(waitUntil(() -> { Intent i = shadowOf(act).peekNextStartedActivity(); return i != null && "com.zendefen.BetteryouMail.DISPLAY_ERROR".equals(i.getAction()); }));
	}

	@Test
	public void refreshWhileTheServerIsDownShowsTheErrorAndStopsTheSpinner() throws Exception
	{
		open(3);
		server.failNext("/api", 503, 1000);
		// failed requests ask for connection checks; one runs once 10 s have passed since the last success
		assertTrue(waitUntil(() -> { app.sendBroadcast(new Intent("com.zendefen.BetteryouMail.CHECK_CONN_STATUS")); return !App.messageQueue.connection.isConnected(false); }, 20000));
		act.folderName.performClick();
		settle();
		((ViewGroup)act.findViewById(R.id.folder_list)).findViewWithTag("1").performClick();
		assertTrue(waitUntil(() -> "Refresh Error".equals(latestDialogText(R.id.title)), 30000));
		assertFalse(act.swipeRefresh.isRefreshing());
	}

	@Test
	public void drawerSwitchesFolder() throws Exception
	{
		server.leaveVoicemail(VoicemailServer.DEMO_PHONE, "5550007777", "Saved Caller", 3000, "", "1");
		open(3);
		act.folderName.performClick();
		settle();
		assertTrue(act.drawerLayout.isDrawerOpen(act.navDrawer));
		ViewGroup folders = act.findViewById(R.id.folder_list);
		folders.findViewWithTag("1").performClick();
		showing(1);
		assertEquals("Saved Caller", adapter().getEntry(0).callerName);
		assertEquals("Save", act.folderName.getText().toString());
	}

	@Test
	public void firstSyncFillsTheDrawerAndReverseLookupOpensTheLookupPage() throws Exception
	{
		VoicemailServer.Rec work = new VoicemailServer.Rec();
		work.f.put("id", "7");
		work.f.put("name", "Work");
		server.accounts.get(VoicemailServer.DEMO_PHONE).folders.put("7", work);
		open(3);
		ViewGroup folders = act.findViewById(R.id.folder_list);
		java.util.List<String> names = new java.util.ArrayList<>();
		for(int i = 0; i<folders.getChildCount(); i++) names.add(((TextView)folders.getChildAt(i).findViewById(R.id.lbl)).getText().toString());
		assertEquals(java.util.Arrays.asList("Inbox", "Save", "Spam", "Trash", "Work"), names);
		int pos = position("5550002222");
		select(pos);
		pick(row(pos), R.id.spin_overflow, R.id.spin_overflow_overlay, "Reverse Lookup");
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.reversephonelookup.com/results.php?phone=5550002222", i.getDataString());
	}

	@Test
	public void selectingDownloadsAndPlays() throws Exception
	{
		open(3);
		YouMailEntry e = fetch(0);
		act.findViewById(R.id.btn_play).performClick();
		assertTrue(App.callManager.isPlaying());
		assertTrue(waitUntil(() -> "2".equals(msg(e.id).get("status")), 10000));
	}

	@Test
	public void deleteMovesToTrashOnTheServer() throws Exception
	{
		open(3);
		YouMailEntry e = select(0);
		act.deleteButton.performClick();
		showing(2);
		assertTrue(waitUntil(() -> "3".equals(msg(e.id).get("folderId")), 10000));
	}

	@Test
	public void moveSpinnerMovesOnTheServer() throws Exception
	{
		open(3);
		YouMailEntry e = select(1);
		pick(row(1), R.id.spin_move, R.id.spin_move_overlay, "Save");
		showing(2);
		assertTrue(waitUntil(() -> "1".equals(msg(e.id).get("folderId")), 10000));
	}

	@Test
	public void overflowMarksAndFlagsOnTheServer() throws Exception
	{
		open(3);
		YouMailEntry e = select(0);
		assertTrue(waitUntil(() -> "2".equals(msg(e.id).get("status")), 10000));
		pick(row(0), R.id.spin_overflow, R.id.spin_overflow_overlay, "Mark As New");
		assertTrue(waitUntil(() -> "1".equals(msg(e.id).get("status")), 10000));
		pick(row(0), R.id.spin_overflow, R.id.spin_overflow_overlay, "Flag");
		assertTrue(waitUntil(() -> "true".equals(msg(e.id).get("flagged")), 10000));
	}

	@Test
	public void rowButtonsSendTheirIntents() throws Exception
	{
		open(3);
		YouMailEntry e = select(0);
		View r = row(0);
		r.findViewById(R.id.btn_sms).performClick();
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals("android.intent.action.SENDTO", i.getAction());
		assertEquals("sms:"+e.source, i.getDataString());
		r.findViewById(R.id.btn_meet).performClick();
		i = shadowOf(act).getNextStartedActivity();
		assertEquals("android.intent.action.EDIT", i.getAction());
		assertEquals(e.callerName+", "+e.sourceDisp, i.getStringExtra("title"));
		r.findViewById(R.id.btn_contact).performClick();
		i = shadowOf(act).getNextStartedActivity();
		assertEquals("android.intent.action.INSERT_OR_EDIT", i.getAction());
		assertEquals(e.source, i.getStringExtra("phone"));
		r.findViewById(R.id.btn_share).performClick();
		i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("android.intent.action.SEND", send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void searchFiltersTheList() throws Exception
	{
		open(3);
		act.onSearchRequested();
		act.searchView.setQuery("Dentist", false);
		showing(1);
		assertEquals("Dentist Office", adapter().getEntry(0).callerName);
		act.onBackPressed();
		showing(3);
	}

	void longPress(View v) throws Exception
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle();
		assertTrue(waitUntil(() -> act.actionMode!=null, 3000));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t+700, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	@Test
	public void multiSelectTrashesEverySelected() throws Exception
	{
		App.settings.longPressAct = 6;
		open(3);
		longPress(row(0));
		row(2).performClick();
		assertEquals(2, adapter().getSelectedIds().size());
		act.findViewById(R.id.action_delete).performClick();
		showing(1);
		String left = adapter().getEntry(0).id;
		assertTrue(waitUntil(() -> {
			int trashed = 0;
			for(VoicemailServer.Rec m : server.accounts.get(VoicemailServer.DEMO_PHONE).messages.values())
				if("3".equals(m.get("folderId"))) trashed++;
			return trashed==2;
		}, 10000));
		assertEquals("0", msg(left).get("folderId"));
	}

	@Test
	public void backWalksDrawerSelectionFolderThenFinishes() throws Exception
	{
		open(3);
		act.folderName.performClick();
		settle();
		act.onBackPressed();
		settle();
		assertFalse(act.drawerLayout.isDrawerOpen(act.navDrawer));
		select(0);
		act.onBackPressed();
		idle();
		assertNull(adapter().getSelectedEntry());
		act.openFolder("3");
		showing(0);
		act.onBackPressed();
		showing(3);
		assertTrue(App.isCurrentFolder("0"));
		assertFalse(act.isFinishing());
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	static String latestDialogText(int id)
	{
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d==null||!d.isShowing() ? null : ((TextView)d.findViewById(id)).getText().toString();
	}

	@Test
	public void fullResyncFetchesWhatTheServerHoldsNow() throws Exception
	{
		open(3);
		server.leaveVoicemail(VoicemailServer.DEMO_PHONE, "5550009999", "New Caller", 3000, "");
		shadowOf(act).clickMenuItem(R.id.action_resync);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertTrue(waitUntil(() -> App.messageStore.getRecentEntries(0, 0).size()==4, 15000));
		showing(4);
	}

	@Test
	public void drawerAndMenuOpenTheOtherScreens() throws Exception
	{
		open(3);
		ViewGroup acts = act.findViewById(R.id.activities_list);
		acts.getChildAt(0).performClick();
		assertEquals(BetterYouMailHistory.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		acts.getChildAt(1).performClick();
		assertEquals(BetterYouMailGreetings.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		shadowOf(act).clickMenuItem(R.id.action_settings);
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(BetterYouMailSettings.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(9999, r.requestCode);
	}

	@Test
	public void nextAndPreviousSelectTheNeighbours() throws Exception
	{
		open(3);
		select(0);
		act.findViewById(R.id.btn_next).performClick();
		idle();
		YouMailEntry second = adapter().getEntry(1);
		assertEquals(second, adapter().getSelectedEntry());
		// the buttons show again once the next message is loaded
		assertTrue(waitUntil(() -> App.callManager.isCurrentEntry(second)&&App.callManager.getState()==1, 15000));
		act.findViewById(R.id.btn_prev).performClick();
		assertTrue(waitUntil(() -> adapter().getSelectedPosition()==0, 5000));
	}

	@Test
	public void callButtonDialsTheCaller() throws Exception
	{
		open(3);
		YouMailEntry e = select(0);
		act.findViewById(R.id.btn_call).performClick();
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:"+e.source, i.getDataString());
	}

	@Test
	public void smsAndDeleteTrashesAndTexts() throws Exception
	{
		open(3);
		YouMailEntry e = select(0);
		pick(row(0), R.id.spin_overflow, R.id.spin_overflow_overlay, "SMS & Delete");
		assertEquals("android.intent.action.SENDTO", shadowOf(act).getNextStartedActivity().getAction());
		showing(2);
		assertTrue(waitUntil(() -> "3".equals(msg(e.id).get("folderId")), 10000));
	}

	@Test
	public void audioCheckboxAndVolumeKeysChangeTheAudioState() throws Exception
	{
		open(3);
		act.audioCheckBox.setChecked(true);
		assertTrue(waitUntil(() -> App.audio.audioPath==1, 5000));
		android.media.AudioManager am = (android.media.AudioManager)act.getSystemService("audio");
		int stream = App.audio.getStreamType();
		int before = am.getStreamVolume(stream);
		assertTrue(act.onKeyDown(24, new android.view.KeyEvent(0, 24)));
		assertEquals("not playing: the key is eaten", before, am.getStreamVolume(stream));
		select(0);
		act.findViewById(R.id.btn_play).performClick();
		before = am.getStreamVolume(stream);
		act.onKeyDown(24, new android.view.KeyEvent(0, 24));
		assertEquals(before+1, am.getStreamVolume(stream));
	}

	@Test
	public void speakerCheckboxSwitchesTheRouteWhileAMessagePlaysOn() throws Exception
	{
		open(3);
		android.media.AudioManager am = (android.media.AudioManager)act.getSystemService("audio");
		assertEquals("Speaker", act.audioCheckBox.getText().toString());
		act.audioCheckBox.setChecked(false);
		assertTrue(waitUntil(() -> App.audio.audioPath==0, 5000));
		select(0);
		act.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		act.audioCheckBox.setChecked(true);
		assertTrue(waitUntil(() -> am.isSpeakerphoneOn()&&App.callManager.isPlaying(), 5000));
		assertTrue(App.callManager.getCurrentPosition()>=1000);
	}

	@Test
	public void audioRouteSpinnerShowsWithABluetoothHeadsetAndSetsTheRoute() throws Exception
	{
		open(3);
		App.settings.bluetooth.enabled = true;
		// the headset connects with this screen in front: the spinner shows, and its selection does not loop
		connectHeadset();
		assertTrue(settles(() -> act.audioItem.getActionView()==act.audioSpinner));
		assertEquals("Earpiece", act.audioSpinner.getItemAtPosition(0));
		assertEquals("Speaker", act.audioSpinner.getItemAtPosition(1));
		act.audioSpinner.setSelection(2);
		assertEquals(3, App.audio.audioPath);
		act.audioSpinner.setSelection(0);
		assertEquals(0, App.audio.audioPath);
		assertTrue(settles(() -> act.audioSpinner.getSelectedItemPosition()==0));
	}

	@Test
	public void downloadFailureShowsAnError() throws Exception
	{
		open(3);
		server.accounts.get(VoicemailServer.DEMO_PHONE).messages.remove(adapter().getEntry(0).id);
		row(0).performClick();
		assertTrue(waitUntil(() -> "Download Error".equals(latestDialogText(R.id.title)), 30000));
		assertFalse(App.callManager.isPlaying());
	}

	@Test
	public void actionsWithNothingSelected() throws Exception
	{
		App.settings.longPressAct = 6;
		open(3);
		shadowOf(act).clickMenuItem(R.id.action_sms);
		assertEquals("This entry doesn't have a valid phone#", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
		longPress(row(0));
		row(0).performClick();
		act.findViewById(R.id.action_delete).performClick();
		assertEquals("No messages selected", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(3, adapter().getItemCount());
	}

	/** Returns the row showing the caller so named. */
	int rowOf(String name)
	{
		for(int i = 0; i<adapter().getItemCount(); i++) if(name.equals(adapter().getEntry(i).callerName)) return i;
		throw new AssertionError(name);
	}

	static void touch(View v, int action, float x)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 5, 0));
		idle();
	}

	@Test
	public void callSliderDialsAndTrashes() throws Exception
	{
		open(3);
		YouMailEntry e = select(0);
		int[] at = new int[2];
		act.deleteButton.getLocationInWindow(at);
		View call = act.findViewById(R.id.btn_call);
		touch(call, MotionEvent.ACTION_DOWN, 1);
		touch(call, MotionEvent.ACTION_MOVE, 1+App.dpToPx(act, 20));
		assertEquals(View.VISIBLE, act.callSliderTrack.getVisibility());
		touch(call, MotionEvent.ACTION_MOVE, at[0]+5);
		touch(call, MotionEvent.ACTION_UP, at[0]+5);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:"+e.source, i.getDataString());
		assertEquals(View.GONE, act.callSliderTrack.getVisibility());
		showing(2);
		assertTrue(waitUntil(() -> "3".equals(msg(e.id).get("folderId")), 10000));
		// a short drag that stops before the delete button neither dials nor trashes
		select(0);
		touch(call, MotionEvent.ACTION_DOWN, 1);
		touch(call, MotionEvent.ACTION_MOVE, 1+App.dpToPx(act, 20));
		touch(call, MotionEvent.ACTION_UP, 1+App.dpToPx(act, 20));
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(2, adapter().getItemCount());
		// held for half a second, the icon vibrates and lets go as a long press
		touch(call, MotionEvent.ACTION_DOWN, 1);
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(40, shadowOf((android.os.Vibrator)act.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertFalse(call.isPressed());
		touch(call, MotionEvent.ACTION_UP, 1);
	}

	@Test
	public void transcriptDialogCopiesSharesAndCloses() throws Exception
	{
		open(3);
		int pos = rowOf("Dentist Office");
		YouMailEntry e = adapter().getEntry(pos);
		row(pos).findViewById(R.id.lbl_transcript).performClick();
		idle();
		assertEquals(e.transcript, latestDialogText(R.id.trans_text));
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_3).performClick();
		android.content.ClipboardManager cb = (android.content.ClipboardManager)act.getSystemService("clipboard");
		assertEquals(e.transcript, cb.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(d.isShowing());
		d.findViewById(R.id.btn_positive).performClick();
		assertFalse(d.isShowing());
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(e.transcript, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("BetterYouMail message transcript from Dentist Office", send.getStringExtra(Intent.EXTRA_SUBJECT));
		row(pos).findViewById(R.id.lbl_transcript).performClick();
		idle();
		d.findViewById(R.id.btn_negative).performClick();
		assertFalse(d.isShowing());
	}

	/** Holds a row down past the long-press delay, then lifts. */
	void longClick(int pos) throws Exception
	{
		View v = row(pos);
		touch(v, MotionEvent.ACTION_DOWN, 5);
		long end = System.currentTimeMillis()+800;
		waitUntil(() -> System.currentTimeMillis()>end, 2000);
		touch(v, MotionEvent.ACTION_UP, 5);
	}

	@Test
	public void longPressRunsTheChosenAction() throws Exception
	{
		App.settings.longPressAct = 4;
		open(3);
		YouMailEntry e = adapter().getEntry(0);
		longClick(0);
		assertTrue(waitUntil(() -> "true".equals(msg(e.id).get("flagged")), 10000));
		App.settings.longPressAct = 3;
		java.nio.file.Files.write(new java.io.File(DataSizeFormatter.getInternalDir(act), adapter().getEntry(1).id+App.settings.getAudioExtension()).toPath(), VoicemailServer.wav(5000));
		longClick(1);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
		App.settings.longPressAct = 2;
		int pos = rowOf("Alex Smith");
		longClick(pos);
		assertEquals(adapter().getEntry(pos).transcript, latestDialogText(R.id.trans_text));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		App.settings.longPressAct = 1;
		longClick(2);
		YouMailEntry third = adapter().getEntry(2);
		assertEquals(third, adapter().getSelectedEntry());
		assertTrue(waitUntil(() -> App.callManager.isCurrentEntry(third)&&App.callManager.getState()==1, 15000));
		App.settings.longPressAct = 5;
		YouMailEntry m = adapter().getEntry(0);
		longClick(0);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.ListView lv = d.findViewById(R.id.list_view);
		assertTrue("move picker", d.isShowing()&&lv.getAdapter()!=null);
		int save = -1;
		for(int i = 0; i<lv.getAdapter().getCount(); i++) if(String.valueOf(lv.getAdapter().getItem(i)).contains("Save")) save = i;
		shadowOf(lv).performItemClick(save);
		showing(2);
		assertTrue(waitUntil(() -> "1".equals(msg(m.id).get("folderId")), 10000));
	}

	@Test
	public void pauseNotifiesAndDestroyReleases() throws Exception
	{
		open(3);
		YouMailEntry e = select(0);
		act.findViewById(R.id.btn_play).performClick();
		assertTrue(App.callManager.isPlaying());
		ctl.pause();
		android.app.NotificationManager nm = (android.app.NotificationManager)act.getSystemService("notification");
		android.app.Notification n = shadowOf(nm).getNotification(54666);
		assertNotNull("playback notification", n);
		assertEquals(e.callerName, n.extras.getString(android.app.Notification.EXTRA_TITLE, e.callerName));
		assertTrue("still playing in the background", App.callManager.isPlaying());
		assertEquals(2, receivers());
		ctl.stop().destroy();
		assertNull(shadowOf(nm).getNotification(54666));
		assertFalse(App.callManager.isPlaying());
		assertFalse(App.callManager.isCurrentEntry(e));
		assertNull(App.mainActivity);
		assertEquals(0, receivers());
	}

	int receivers()
	{
		int n = 0;
		for(org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if(w.broadcastReceiver instanceof HeadsetReceiver||w.broadcastReceiver instanceof DockReceiver) n++;
		return n;
	}

	@Test
	public void greetingAndActionSpinnersOpenTheContactEditor() throws Exception
	{
		Robolectric.setupContentProvider(ContactsTest.FakeContacts.class, android.provider.ContactsContract.AUTHORITY);
		open(3);
		int pos = rowOf("Dentist Office");
		YouMailEntry e = select(pos);
		// contact sync off: the pick asks to turn it on and opens nothing
		pick(row(pos), R.id.spin_greet, R.id.spin_greet_overlay, "Vacation");
		assertEquals("YouMail Contact Sync", latestDialogText(R.id.title));
		assertNull(shadowOf(act).getNextStartedActivity());
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		syncContacts();
		pick(row(pos), R.id.spin_greet, R.id.spin_greet_overlay, "Vacation");
		Intent in = shadowOf(act).getNextStartedActivity();
		assertEquals(SyncContactEditor.class.getName(), in.getComponent().getClassName());
		assertEquals(Intent.ACTION_INSERT, in.getAction());
		assertEquals(e.source, in.getStringExtra("phone"));
		assertEquals("Dentist Office", in.getStringExtra("bym_contact_name"));
		assertTrue(server.accounts.get(VoicemailServer.DEMO_PHONE).greetings.containsKey(in.getStringExtra("bym_greeting_id")));
		pick(row(pos), R.id.spin_act, R.id.spin_act_overlay, "Ditch Caller");
		in = shadowOf(act).getNextStartedActivity();
		assertEquals(SyncContactEditor.class.getName(), in.getComponent().getClassName());
		assertEquals("1", in.getStringExtra("bym_action_type"));
		assertEquals(e.source, in.getStringExtra("phone"));
	}

	@Test
	public void syncedCallerGreetingAndActionUpdateTheContactAndTheServer() throws Exception
	{
		Robolectric.setupContentProvider(ContactsTest.FakeContacts.class, android.provider.ContactsContract.AUTHORITY);
		open(3);
		android.accounts.Account a = syncContacts();
		// a refresh matches the callers with the synced contacts
		pull();
		assertTrue(waitUntil(() -> !adapter().getEntry(position("5550001111")).contactId.isEmpty(), 10000));
		int pos = position("5550001111");
		select(pos);
		YouMailContact alex = ContactsSyncUtils.loadSyncedContactsById(app).values().stream().filter(c -> "Alex".equals(c.firstName)).findFirst().get();
		// a synced caller is updated in place behind a progress dialog: no editor opens
		pick(row(pos), R.id.spin_greet, R.id.spin_greet_overlay, "Vacation");
		assertNull(shadowOf(act).getNextStartedActivity());
		assertTrue(waitUntil(() -> "Vacation".equals(ContactsSyncUtils.getContactByRawId(app, alex.rawId).greetingName), 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(act.progressDialog.isShowing());
		// no error alert came after the progress dialog
		assertEquals(act.progressDialog, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		pick(row(pos), R.id.spin_act, R.id.spin_act_overlay, "Ditch Caller");
		assertNull(shadowOf(act).getNextStartedActivity());
		assertTrue(waitUntil(() -> "1".equals(ContactsSyncUtils.getContactByRawId(app, alex.rawId).actionType), 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(act.progressDialog.isShowing());
		// the next sync takes both to the server
		new SyncAdapter(app).onPerformSync(a, new android.os.Bundle(), android.provider.ContactsContract.AUTHORITY, null, new android.content.SyncResult());
		VoicemailServer.Rec r = server.accounts.get(VoicemailServer.DEMO_PHONE).contacts.get(alex.id);
		assertEquals("1", r.get("actionType"));
		assertEquals("Vacation", server.accounts.get(VoicemailServer.DEMO_PHONE).greetings.get(r.get("greetingId")).get("name"));
	}

	/** A device contact (ContactsTest's stand-in provider) with one row of each kind the card shows. */
	static void deviceContact(android.content.Context ctx, String phone)
	{
		YouMailContact c = new YouMailContact();
		c.firstName = "Alex";
		c.organization = "Acme";
		c.mobileNumber = phone;
		c.emailAddress = "alex@example.com";
		ContactsSyncUtils.insertContact(ctx, new android.accounts.Account("me@example.com", "com.example"), c, true);
		for(String[] r : new String[][] { { "vnd.android.cursor.item/website", "www.web.test" }, { "vnd.android.cursor.item/postal-address_v2", "1 Main St" } })
		{
			android.content.ContentValues v = new android.content.ContentValues();
			v.put("raw_contact_id", c.rawId);
			v.put("mimetype", r[0]);
			v.put("data1", r[1]);
			v.put("data2", "1");
			ctx.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, v);
		}
	}

	int position(String source)
	{
		int i = 0;
		while(!source.equals(adapter().getEntry(i).source)) i++;
		return i;
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp")
	public void tabletCardShowsTheContactOrAReverseLookup() throws Exception
	{
		Robolectric.setupContentProvider(ContactsTest.FakeContacts.class, android.provider.ContactsContract.AUTHORITY);
		deviceContact(app, "5550001111");
		open(3);
		// the sync resolves the callers' contacts in the background and shows the list again
		assertTrue(waitUntil(() -> !adapter().getEntry(position("5550001111")).contactId.isEmpty(), 10000));
		select(position("5550001111"));
		assertEquals(View.VISIBLE, act.scrollView.getVisibility());
		assertEquals("tel:5550001111", tapCard(act, act.cardContainer, "555-000-1111").getDataString());
		assertEquals("mailto:alex@example.com", tapCard(act, act.cardContainer, "alex@example.com").getDataString());
		assertEquals("http://www.web.test", tapCard(act, act.cardContainer, "www.web.test").getDataString());
		assertEquals("geo:0,0?q=1%20Main%20St", tapCard(act, act.cardContainer, "1 Main St").getDataString());
		assertTrue(tapCard(act, act.cardContainer, "Acme").getDataString().contains("Acme"));
		// a caller with no contact: the reverse lookup box, filled with the number or the name
		select(position("5550002222"));
		android.widget.EditText box = act.cardContainer.findViewById(R.id.txt_search_land);
		assertEquals("5550002222", box.getText().toString());
		act.cardContainer.findViewById(R.id.btn_search_land).performClick();
		assertTrue(shadowOf(act).getNextStartedActivity().getDataString().endsWith("phone=5550002222"));
		act.cardContainer.findViewById(R.id.radio_rev_name).performClick();
		assertEquals("Dentist Office", box.getText().toString());
		act.cardContainer.findViewById(R.id.btn_search_land).performClick();
		assertEquals("http://www.google.com/search?q=\"Dentist%20Office\"", shadowOf(act).getNextStartedActivity().getDataString());
	}
}
