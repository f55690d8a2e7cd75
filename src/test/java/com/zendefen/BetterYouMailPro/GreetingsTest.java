package com.zendefen.BetterYouMailPro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.VoicemailServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Greetings screen. */
public class GreetingsTest extends AppTestBase
{
	BetterYouMailGreetings a;

	VoicemailServer.Account box()
	{return server.accounts.get(VoicemailServer.DEMO_PHONE);}

	String idOf(String name)
	{
		for (VoicemailServer.Rec g : box().greetings.values())
			if (name.equals(g.get("name"))) return g.get("id");
		return null;
	}

	/** Lets 50 ms pass, on the main looper's clock as on the wall clock. */
	static void tick() throws InterruptedException
	{
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static void waitFor(String what, Callable<Boolean> c) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!c.call())
		{
			if (System.currentTimeMillis() > end) fail("timed out: " + what);
			tick();
		}
		idle();
	}

	GreetingAdapter adapter()
	{return (GreetingAdapter) a.recyclerView.getAdapter();}

	/** Opens the screen from the start and waits for the list the refresh loads. */
	void open() throws Exception
	{
		// Robolectric's MediaPlayer has no codecs: every file plays as two seconds of audio.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// The player's progress loop refreshes the seek bar without pause; frames that move the
		// clock on by themselves would play the clip out at once: the clock moves with the test's ticks.
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		App.callManager = null; // a new process has no player yet
		licencePassed();
		logIn();
		a = Robolectric.buildActivity(BetterYouMailGreetings.class).setup().get();
		waitFor("list", () -> adapter() != null && !a.swipeRefresh.isRefreshing());
	}

	View row(int pos)
	{
		a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		a.recyclerView.layout(0, 0, 480, 800);
		RecyclerView.ViewHolder h = a.recyclerView.findViewHolderForAdapterPosition(pos);
		return h == null ? null : h.itemView;
	}

	int pos(String name)
	{
		for (int i = 0; i < adapter().getItemCount(); i++)
			if (name.equals(adapter().getGreeting(i).name)) return i;
		return -1;
	}

	/** Clicks a row and waits until its greeting is downloaded and loaded in the player. */
	View select(String name) throws Exception
	{
		int p = pos(name);
		row(p).performClick();
		idle();
		waitFor("play " + name, () -> App.callManager.isCurrentGreeting(adapter().getGreeting(p)) && App.callManager.getCurrentPath() != null);
		return row(p);
	}

	Dialog dialog()
	{return ShadowDialog.getLatestDialog();}

	void click(Dialog d, int id)
	{d.findViewById(id).performClick(); idle();}

	/** The microphone: Robolectric's AudioRecord fed with a tone in real time (16,000 bytes a second). */
	static void microphone()
	{
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override public int readInByteArray(byte[] b, int off, int n, boolean blocking)
			{
				for (int i = off; i < off + n; i++) b[i] = (byte) (i * 7);
				try {Thread.sleep(Math.max(1, n / 16));} catch (InterruptedException e) {return 0;}
				return n;
			}
		});
	}

	VoicemailServer.Rec slot(String type)
	{
		for (VoicemailServer.Rec c : box().contacts.values())
			if (type.equals(c.get("contactType"))) return c;
		return null;
	}

	/** The message of the latest alert, or null when the latest dialog is no alert. */
	String alert()
	{
		TextView m = (TextView) dialog().findViewById(R.id.message);
		return m == null || !dialog().isShowing() ? null : m.getText().toString();
	}

	/** Waits until the screen's progress dialog has closed. */
	void done() throws Exception
	{waitFor("progress", () -> a.progressDialog != null && !a.progressDialog.isShowing());}

	@Test
	public void listShowsTheServersGreetingsAndPullRefreshes() throws Exception
	{
		open();
		assertEquals(2, adapter().getItemCount());
		assertEquals("Standard", adapter().getGreeting(0).name);
		assertEquals("Vacation", ((TextView) row(1).findViewById(R.id.greet_name)).getText().toString());
		server.addGreeting(VoicemailServer.DEMO_PHONE, "Birthday", "", VoicemailServer.wav(1000));
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(a.swipeRefresh, "mListener")).onRefresh();
		waitFor("refresh", () -> adapter().getItemCount() == 3 && !a.swipeRefresh.isRefreshing());
		assertEquals("Birthday", adapter().getGreeting(0).name);
	}

	@Test
	public void refreshErrorOffersRetryAndCancel() throws Exception
	{
		server.reset();
		licencePassed();
		a = Robolectric.buildActivity(BetterYouMailGreetings.class).setup().get();
		waitFor("error", () -> dialog() != null && alert() != null);
		assertEquals("There was a problem contacting the YouMail server", alert());
		Dialog error = dialog();
		server.seedDemo();
		logIn();
		click(error, R.id.btn_positive);
		waitFor("retry", () -> adapter() != null && adapter().getItemCount() == 2 && !a.swipeRefresh.isRefreshing());
		server.reset();
		a.reloadGreetings();
		waitFor("error", () -> dialog() != error && alert() != null);
		click(dialog(), R.id.btn_negative);
		assertFalse(a.isFinishing());
		assertFalse(a.swipeRefresh.isRefreshing());
	}

	@Test
	public void rowClickDownloadsAndPlaysAndNextMoves() throws Exception
	{
		open();
		select("Standard");
		a.mainPlayerView.findViewById(R.id.btn_play).performClick();
		idle();
		assertTrue(App.callManager.isPlaying());
		waitFor("end", () -> !App.callManager.isPlaying());
		a.findViewById(R.id.btn_next).performClick();
		waitFor("next", () -> idOf("Vacation").equals(adapter().getSelectedId()));
		waitFor("play next", () -> App.callManager.getCurrentPath() != null && App.callManager.getCurrentPath().contains(idOf("Vacation")));
		assertTrue(DataSizeFormatter.existsAndNonEmpty(a, idOf("Vacation") + App.settings.getAudioExtension(), false));
	}

	@Test
	public void recordAndUploadCreatesTheGreeting() throws Exception
	{
		open();
		microphone();
		a.findViewById(R.id.btn_rec).performClick();
		idle();
		Dialog d = dialog();
		assertTrue(d.isShowing());
		a.startButton.performClick();
		waitFor("mic", () -> a.audioRecord != null);
		android.media.AudioRecord mic = a.audioRecord;
		Thread.sleep(500);
		a.startButton.performClick();
		waitFor("wav", () -> DataSizeFormatter.existsAndNonEmpty(a, "tmprec" + App.settings.getAudioExtension(), false));
		assertEquals("the microphone is released", android.media.AudioRecord.STATE_UNINITIALIZED, mic.getState());
		a.nameEdit.setText("Hello");
		a.descEdit.setText("Mine");
		click(d, R.id.btn_positive);
		done();
		VoicemailServer.Rec g = box().greetings.get(idOf("Hello"));
		assertEquals("Mine", g.get("description"));
		assertTrue(Long.parseLong(g.get("duration")) >= 400);
		waitFor("list", () -> adapter().getItemCount() == 3);
		assertFalse(d.isShowing());
	}

	@Test
	public void cancelledRecordingStopsAtOnceAndKeepsNothing() throws Exception
	{
		open();
		microphone();
		a.findViewById(R.id.btn_rec).performClick();
		idle();
		a.startButton.performClick();
		waitFor("mic", () -> a.audioRecord != null);
		a.recordTask.cancel(false);
		waitFor("stopped", () -> a.audioRecord == null);
		assertFalse(DataSizeFormatter.existsAndNonEmpty(a, "tmprec" + App.settings.getAudioExtension(), false));
	}

	@Test
	public void uploadRefusesAMissingNameOrRecording() throws Exception
	{
		open();
		a.findViewById(R.id.btn_rec).performClick();
		idle();
		Dialog d = dialog();
		click(d, R.id.btn_positive);
		assertEquals("You must enter a name for this greeting!", alert());
		a.nameEdit.setText("Hello");
		click(d, R.id.btn_positive);
		assertEquals("You haven't recorded anything yet!", alert());
		assertEquals(2, box().greetings.size());
		assertTrue(d.isShowing());
	}

	@Test
	public void editRenamesAndCancelDiscards() throws Exception
	{
		open();
		String id = idOf("Vacation");
		String length = box().greetings.get(id).get("duration");
		select("Vacation").findViewById(R.id.btn_edit).performClick();
		idle();
		Dialog d = dialog();
		assertEquals("Vacation", a.nameEdit.getText().toString());
		a.nameEdit.setText("Holiday");
		click(d, R.id.btn_positive);
		done();
		assertEquals("Holiday", box().greetings.get(id).get("name"));
		assertEquals(length, box().greetings.get(id).get("duration"));
		waitFor("list", () -> pos("Holiday") >= 0);

		a.findViewById(R.id.btn_rec).performClick();
		idle();
		a.nameEdit.setText("Draft");
		click(d, R.id.btn_negative);
		assertEquals("Are you sure that you want to discard this greeting?", alert());
		click(dialog(), R.id.btn_positive);
		assertFalse(d.isShowing());
		assertEquals(2, box().greetings.size());
	}

	@Test
	public void deleteRemovesTheGreetingAndResetsTheDefault() throws Exception
	{
		String id = idOf("Vacation");
		slot("3").f.put("greetingId", id);
		open();
		select("Vacation").findViewById(R.id.btn_del).performClick();
		idle();
		click(dialog(), R.id.btn_positive);
		done();
		assertFalse(box().greetings.containsKey(id));
		assertNull(App.messageStore.getGreeting(id));
		assertFalse(DataSizeFormatter.existsAndNonEmpty(a, id + App.settings.getAudioExtension(), false));
		done();
		assertEquals(idOf("Standard"), slot("3").get("greetingId"));
		assertNull(alert());
		waitFor("list", () -> adapter().getItemCount() == 1);
	}

	@Test
	public void deleteOfTheStandardAndTheSystemGreetingIsRefused() throws Exception
	{
		open();
		select("Standard").findViewById(R.id.btn_del).performClick();
		idle();
		click(dialog(), R.id.btn_positive);
		done();
		assertEquals("There was an error deleting this greeting. Please try again later.", alert());
		assertTrue(box().greetings.containsKey(idOf("Standard")));

		YouMailGreeting g = adapter().getGreeting(pos("Vacation"));
		g.source = "11";
		a.confirmDelete(g);
		assertEquals("This is a system greeting generated by the YouMail service. It can not be deleted.", alert());
		assertTrue(box().greetings.containsKey(idOf("Vacation")));
	}

	@Test
	public void setAsChoicesAreSavedToTheServer() throws Exception
	{
		open();
		String id = idOf("Vacation");
		select("Vacation").findViewById(R.id.btn_set_as).performClick();
		idle();
		Dialog d = dialog();
		click(d, R.id.chk_unknown);
		done();
		assertEquals(id, slot("1").get("greetingId"));
		assertNull(alert());
		click(d, R.id.chk_ditched);
		waitFor("ditched", () -> id.equals(box().groups.values().iterator().next().get("greetingId")));
		done();
		click(d, R.id.chk_default);
		waitFor("default", () -> id.equals(slot("3").get("greetingId")));
		done();
		assertNull(alert());
	}

	@Test
	public void callerIdOptionsAreSavedToTheServer() throws Exception
	{
		open();
		shadowOf(a).clickMenuItem(R.id.action_no_id);
		idle();
		ListView list = (ListView) dialog().findViewById(R.id.list_view);
		shadowOf(list).performItemClick(1);
		done();
		assertEquals("1", slot("1").get("actionType"));
		shadowOf(a).clickMenuItem(R.id.action_blocked_id);
		idle();
		list = (ListView) dialog().findViewById(R.id.list_view);
		String before = slot("2").get("lastUpdateTime");
		ProgressDialog last = a.progressDialog;
		shadowOf(list).performItemClick(0);
		idle();
		assertSame(last, a.progressDialog);
		assertEquals(before, slot("2").get("lastUpdateTime"));
	}

	@Test
	public void audioRouteAndVolumeKeys() throws Exception
	{
		open();
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.HEADSET_PLUG")).isEmpty());
		a.audioCheckBox.setChecked(true);
		waitFor("route", () -> App.audio.audioPath == 1);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void routeCheckboxSwitchesTheRouteWhileAGreetingPlaysOn() throws Exception
	{
		open();
		android.media.AudioManager am = (android.media.AudioManager) app.getSystemService("audio");
		select("Vacation");
		a.mainPlayerView.findViewById(R.id.btn_play).performClick();
		assertTrue(am.isSpeakerphoneOn());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		a.audioCheckBox.setChecked(false);
		waitFor("handset", () -> !am.isSpeakerphoneOn() && App.callManager.isPlaying());
		assertTrue(App.callManager.getCurrentPosition() >= 500);
	}

	@Test
	public void bluetoothHeadsetShowsTheRouteSpinnerWithoutLooping() throws Exception
	{
		open();
		connectHeadset();
		assertTrue(settles(() -> a.audioMenuItem.getActionView() == a.audioSpinner));
		a.audioSpinner.setSelection(0);
		assertEquals(0, App.audio.audioPath);
		assertTrue(settles(() -> a.audioSpinner.getSelectedItemPosition() == 0));
	}

	@Test
	public void playPauseKeyResumesAGreetingOnBluetoothMedia() throws Exception
	{
		open();
		a.audioCheckBox.setChecked(false);
		waitFor("handset", () -> App.audio.audioPath == 0);
		select("Vacation");
		View play = a.mainPlayerView.findViewById(R.id.btn_play);
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		play.performClick();
		((android.media.AudioManager) app.getSystemService("audio")).setBluetoothA2dpOn(true);
		MediaButtonCallback keys = new MediaButtonCallback(app);
		Runnable press = () -> keys.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
			.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
		press.run();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(App.callManager.isPlaying());
		assertTrue("from where it was paused", App.callManager.getCurrentPosition() >= 700);
		// paused and played again on that route
		press.run();
		assertFalse(App.callManager.isPlaying());
		press.run();
		assertTrue(App.callManager.isPlaying());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp")
	public void tabletPanelShowsTheDescriptionAndSetsAsUnknown() throws Exception
	{
		open();
		String id = idOf("Vacation");
		select("Vacation");
		assertEquals(View.VISIBLE, a.landscapeScroll.getVisibility());
		assertEquals("Out of office", ((TextView) a.landscapeLayout.findViewById(R.id.data)).getText().toString());
		a.landscapeLayout.findViewById(R.id.chk_unknown).performClick();
		idle();
		done();
		assertEquals(id, slot("1").get("greetingId"));
	}
}
