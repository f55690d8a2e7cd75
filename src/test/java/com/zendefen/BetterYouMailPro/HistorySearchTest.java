package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.server.VoicemailServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Call history (BetterYouMailHistory), search (BetterYouMailSearch) and FwdVoiceSearch. */
public class HistorySearchTest extends AppTestBase
{
	interface Cond { boolean ok() throws Exception; }

	/** Polls up to 10 s, running the main looper (and its 100 ms delays) between checks. */
	static void await(Cond c) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while(!c.ok())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception
	{
		Class<?> c = o.getClass();
		while(true)
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			}
			catch(NoSuchFieldException e) { c = c.getSuperclass(); }
	}

	static View row(RecyclerView rv, int pos)
	{
		rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 1080, 4000);
		return rv.findViewHolderForAdapterPosition(pos).itemView;
	}

	static String dialogText()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	BetterYouMailHistory openHistory() throws Exception
	{
		licencePassed();
		logIn();
		final BetterYouMailHistory h = Robolectric.buildActivity(BetterYouMailHistory.class).setup().get();
		await(() -> h.recyclerView.getAdapter() != null && !h.swipeRefresh.isRefreshing());
		return h;
	}

	static int shown(BetterYouMailHistory h)
	{
		return h.recyclerView.getAdapter().getItemCount();
	}

	/** Selects the first listed row, which opens its action panel. */
	static View openFirstRow(BetterYouMailHistory h)
	{
		row(h.recyclerView, 0).performClick();
		idle();
		return row(h.recyclerView, 0);
	}

	@Test
	public void historyLoadsFromServerIntoDatabaseAndList() throws Exception
	{
		BetterYouMailHistory h = openHistory();
		assertEquals(5, App.messageStore.getRecentHistory(14).size());
		// the list starts on the "Hang Ups" filter
		assertEquals(2, h.filterSpinner.getSelectedItemPosition());
		assertEquals(1, shown(h));
		// pull to refresh fetches again
		server.addCall(VoicemailServer.DEMO_PHONE, "5550006666", "Late Caller", "102");
		SwipeRefreshLayout.OnRefreshListener l = field(h.swipeRefresh, "mListener");
		l.onRefresh();
		await(() -> shown(h) == 2);
		assertEquals(6, App.messageStore.getRecentHistory(14).size());
	}

	@Test
	public void filterNarrowsTheList() throws Exception
	{
		BetterYouMailHistory h = openHistory();
		int[] expected = { 5, 3, 1, 1 };
		for(int i : new int[] { 0, 1, 3 })
		{
			h.filterSpinner.setSelection(i);
			await(() -> h.selectedFilter == i && shown(h) == expected[i]);
		}
		assertEquals("Spam Caller", ((EntryAdapter) h.recyclerView.getAdapter()).getEntry(0).callerName);
	}

	@Test
	public void resyncDownloadsTheHistoryAgain() throws Exception
	{
		BetterYouMailHistory h = openHistory();
		server.addCall(VoicemailServer.DEMO_PHONE, "5550006666", "Late Caller", "102");
		shadowOf(h).clickMenuItem(R.id.action_resync);
		await(() -> !h.progressDialog.isShowing());
		assertEquals(6, App.messageStore.getRecentHistory(14).size());
		assertEquals(2, shown(h));
		assertNull(dialogText());
	}

	@Test
	public void resyncFailureEmptiesTheListAndTellsSo() throws Exception
	{
		BetterYouMailHistory h = openHistory();
		server.accounts.remove(VoicemailServer.DEMO_PHONE);
		App.messageQueue.clearAuth();
		shadowOf(h).clickMenuItem(R.id.action_resync);
		await(() -> !h.progressDialog.isShowing());
		assertEquals(0, App.messageStore.getRecentHistory(14).size());
		assertEquals("There was an error downloading the call history. Please try again later.", dialogText());
	}

	@Test
	public void clearEmptiesServerAndDatabaseHistory() throws Exception
	{
		BetterYouMailHistory h = openHistory();
		shadowOf(h).clickMenuItem(R.id.action_clear);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("CLEAR", ((TextView) confirm.findViewById(R.id.btn_positive)).getText().toString());
		confirm.findViewById(R.id.btn_positive).performClick();
		idle();
		await(() -> h.progressDialog != null && !h.progressDialog.isShowing() && !h.swipeRefresh.isRefreshing());
		assertTrue(server.accounts.get(VoicemailServer.DEMO_PHONE).history.isEmpty());
		assertEquals(0, App.messageStore.getRecentHistory(14).size());
		assertEquals(0, shown(h));
	}

	@Test
	public void rowAndMenuActionsCallTextPlanAndSave() throws Exception
	{
		BetterYouMailHistory h = openHistory();
		View r = openFirstRow(h);
		r.findViewById(R.id.btn_call).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(App.settings.autoDial ? Intent.ACTION_CALL : Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:5550004444", i.getDataString());
		r.findViewById(R.id.btn_sms).performClick();
		i = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("sms:5550004444", i.getDataString());
		r.findViewById(R.id.btn_meet).performClick();
		i = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, i.getAction());
		assertEquals("Unknown, 5550004444", i.getStringExtra("title"));
		TextView contact = (TextView) r.findViewById(R.id.btn_contact);
		assertEquals("SAVE", contact.getText().toString());
		contact.performClick();
		i = shadowOf(h).getNextStartedActivity();
		assertEquals("android.intent.action.INSERT_OR_EDIT", i.getAction());
		assertEquals("5550004444", i.getStringExtra("phone"));
		// the toolbar's actions act on the selected entry
		shadowOf(h).clickMenuItem(R.id.action_sms);
		assertEquals("sms:5550004444", shadowOf(h).getNextStartedActivity().getDataString());
		shadowOf(h).clickMenuItem(R.id.action_calendar);
		assertEquals(Intent.ACTION_EDIT, shadowOf(h).getNextStartedActivity().getAction());
	}

	@Test
	public void ditchAndGreetingOpenTheContactEditor() throws Exception
	{
		App.settings.enableContactsSync = true;
		App.settings.enableContactsEdit = true;
		BetterYouMailHistory h = openHistory();
		View r = openFirstRow(h);
		r.findViewById(R.id.spin_act_overlay).performClick();
		((Spinner) r.findViewById(R.id.spin_act)).setSelection(1);
		await(() -> shadowOf(h).peekNextStartedActivity() != null);
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(SyncContactEditor.class.getName(), i.getComponent().getClassName());
		assertEquals(Intent.ACTION_INSERT, i.getAction());
		assertEquals("1", i.getStringExtra("bym_action_type"));
		assertEquals("5550004444", i.getStringExtra("phone"));
		r.findViewById(R.id.spin_greet_overlay).performClick();
		((Spinner) r.findViewById(R.id.spin_greet)).setSelection(1);
		await(() -> shadowOf(h).peekNextStartedActivity() != null);
		i = shadowOf(h).getNextStartedActivity();
		assertEquals(SyncContactEditor.class.getName(), i.getComponent().getClassName());
		assertNotNull(i.getStringExtra("bym_greeting_id"));
	}

	@Test
	public void ditchWithoutContactSyncAsksToEnableIt() throws Exception
	{
		BetterYouMailHistory h = openHistory();
		View r = openFirstRow(h);
		r.findViewById(R.id.spin_act_overlay).performClick();
		((Spinner) r.findViewById(R.id.spin_act)).setSelection(1);
		await(() -> dialogText() != null && dialogText().startsWith("In order to be able"));
		assertNull(shadowOf(h).getNextStartedActivity());
	}

	@Test
	public void reverseLookupAndSearchInHistory() throws Exception
	{
		BetterYouMailHistory h = openHistory();
		View r = openFirstRow(h);
		r.findViewById(R.id.btn_rev_lookup).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString(), i.getDataString().endsWith("phone=5550004444"));
		h.filterSpinner.setSelection(0);
		await(() -> shown(h) == 5);
		h.searchView.setIconified(false);
		h.searchView.setQuery("spam", false);
		await(() -> shown(h) == 1);
		h.searchView.setQuery("nobody", false);
		await(() -> shown(h) == 0);
		h.searchView.setQuery("", false);
		await(() -> shown(h) == 5);
	}

	// ------------------------------------------------------------------ search

	/** The mailbox as an earlier sync left it in the database. */
	static void synced()
	{
		licencePassed();
		logIn();
		App.messageQueue.refreshAll();
		App.messageQueue.fetchAll();
	}

	/** Starts the search screen and waits for its results. */
	static BetterYouMailSearch openSearch(Intent intent) throws Exception
	{
		final BetterYouMailSearch s = Robolectric.buildActivity(BetterYouMailSearch.class, intent).setup().get();
		await(() -> results(s) != null && !((SwipeRefreshLayout) s.findViewById(R.id.swipe_refresh_view)).isRefreshing());
		return s;
	}

	static SearchResultAdapter results(BetterYouMailSearch s)
	{
		return (SearchResultAdapter) s.resultsView.getAdapter();
	}

	static SearchView searchView(BetterYouMailSearch s) throws Exception
	{
		return field(s, "searchView");
	}

	static int filter(BetterYouMailSearch s) throws Exception
	{
		return ((Spinner) field(s, "filterSpinner")).getSelectedItemPosition();
	}

	@Test
	public void searchIntentStripsPrefixAndFindsTheMessage() throws Exception
	{
		synced();
		BetterYouMailSearch s = openSearch(new Intent("com.zendefen.BetterYouMail.SEARCH").putExtra("search_str", "Messages from Alex"));
		assertEquals(1, filter(s));
		assertEquals("Alex", searchView(s).getQuery().toString());
		await(() -> results(s).getItemCount() == 1);
		TextView name = (TextView) row(s.resultsView, 0).findViewById(R.id.tvFrom);
		assertEquals("Alex Smith", name.getText().toString());
		// dark text on the light list, not the toolbar's white
		assertEquals(0xDE000000, name.getCurrentTextColor());
	}

	@Test
	public void voiceSearchActionPicksNewMessagesAndKeepsItOnResume() throws Exception
	{
		synced();
		Intent intent = new Intent("com.google.android.gms.actions.SEARCH_ACTION").putExtra("query", "new messages from Dentist");
		ActivityController<BetterYouMailSearch> c = Robolectric.buildActivity(BetterYouMailSearch.class, intent).setup();
		BetterYouMailSearch s = c.get();
		// header row plus the one new message
		await(() -> results(s) != null && results(s).getItemCount() == 2);
		assertEquals(2, filter(s));
		assertEquals("Dentist", searchView(s).getQuery().toString());
		c.pause().resume();
		assertEquals(2, filter(s));
	}

	@Test
	public void searchListsMessagesAndCallsAndFiltersByTypedText() throws Exception
	{
		synced();
		BetterYouMailSearch s = openSearch(new Intent(app, BetterYouMailSearch.class));
		await(() -> results(s).getItemCount() == 8);
		searchView(s).setQuery("spam", false);
		await(() -> results(s).getItemCount() == 1);
		searchView(s).setQuery("nobody", false);
		await(() -> results(s).getItemCount() == 0);
		searchView(s).setQuery("", false);
		await(() -> results(s).getItemCount() == 8);
		// "Messages" drops the calls
		((Spinner) field(s, "filterSpinner")).setSelection(1);
		await(() -> results(s).getItemCount() == 3);
	}

	@Test
	public void openingResultsOpensTheMessageOrTheCall() throws Exception
	{
		synced();
		BetterYouMailSearch s = openSearch(new Intent("com.zendefen.BetterYouMail.SEARCH").putExtra("search_str", "Alex"));
		await(() -> results(s).getItemCount() == 2);
		RecyclerView rv = s.resultsView;
		View r0 = row(rv, 0), r1 = row(rv, 1);
		r0.performClick();
		Intent a = shadowOf(s).getNextStartedActivity();
		r1.performClick();
		Intent b = shadowOf(s).getNextStartedActivity();
		Intent m = a.getComponent().getClassName().equals(BetterYouMail.class.getName()) ? a : b;
		Intent call = m == a ? b : a;
		assertEquals(BetterYouMailHistory.class.getName(), call.getComponent().getClassName());
		assertTrue(call.getAction().startsWith("com.zendefen.BetterYouMail.SELECT_HIST;;;"));
		String id = m.getStringExtra("srvId");
		assertEquals("0", m.getStringExtra("fldId"));
		assertTrue(s.isFinishing());
		// the main screen selects that message
		BetterYouMail main = Robolectric.buildActivity(BetterYouMail.class, m).setup().get();
		await(() -> main.recyclerView.getAdapter() != null && id.equals(((YouMailEntryAdapter) main.recyclerView.getAdapter()).getSelectedId()));
		// the call log shows that call selected, under "All Calls"
		BetterYouMailHistory h = Robolectric.buildActivity(BetterYouMailHistory.class, call).setup().get();
		await(() -> h.recyclerView.getAdapter() != null && !h.swipeRefresh.isRefreshing());
		assertEquals(0, h.filterSpinner.getSelectedItemPosition());
		assertEquals(call.getStringExtra("srvId"), ((EntryAdapter) h.recyclerView.getAdapter()).getSelectedEntry().id);
	}

	@Test
	public void voiceSearchForwarderOpensTheMainScreen() throws Exception
	{
		licencePassed();
		Activity f = Robolectric.buildActivity(FwdVoiceSearch.class, new Intent().putExtra("query", "Alex")).setup().get();
		Intent i = shadowOf(f).getNextStartedActivity();
		assertEquals(BetterYouMail.class.getName(), i.getComponent().getClassName());
		assertTrue(f.isFinishing());
	}

	static void selectSource(BetterYouMailHistory h, String source) throws Exception
	{
		EntryAdapter a = (EntryAdapter) h.recyclerView.getAdapter();
		int i = 0;
		while(!source.equals(a.getEntry(i).source)) i++;
		row(h.recyclerView, i).performClick();
		idle();
	}

	@Test
	public void refreshKeepsTheSyncedCallersContact() throws Exception
	{
		Robolectric.setupContentProvider(ContactsTest.FakeContacts.class, android.provider.ContactsContract.AUTHORITY);
		licencePassed();
		logIn();
		syncContacts();
		// a second call from the synced caller
		server.addCall(VoicemailServer.DEMO_PHONE, "5550001111", "Alex Smith", "102");
		BetterYouMailHistory h = openHistory();
		h.filterSpinner.setSelection(0);
		await(() -> h.selectedFilter == 0 && shown(h) == 6);
		((SwipeRefreshLayout.OnRefreshListener) field(h.swipeRefresh, "mListener")).onRefresh();
		await(() -> !h.swipeRefresh.isRefreshing());
		EntryAdapter a = (EntryAdapter) h.recyclerView.getAdapter();
		View r = null;
		for(int i = 0; i < shown(h); i++)
			if("5550001111".equals(a.getEntry(i).source))
			{
				row(h.recyclerView, i).performClick();
				idle();
				r = row(h.recyclerView, i);
				assertEquals("OPEN", ((TextView) r.findViewById(R.id.btn_contact)).getText().toString());
			}
		// the synced contact is ditched in place: no editor opens
		YouMailContact alex = ContactsSyncUtils.loadSyncedContactsById(app).values().stream().filter(c -> "Alex".equals(c.firstName)).findFirst().get();
		r.findViewById(R.id.spin_act_overlay).performClick();
		((Spinner) r.findViewById(R.id.spin_act)).setSelection(1);
		await(() -> "1".equals(ContactsSyncUtils.getContactByRawId(app, alex.rawId).actionType));
		assertNull(shadowOf(h).getNextStartedActivity());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp")
	public void tabletPanelShowsTheCallersContactOrAReverseLookup() throws Exception
	{
		Robolectric.setupContentProvider(ContactsTest.FakeContacts.class, android.provider.ContactsContract.AUTHORITY);
		MainListTest.deviceContact(app, "5550004444");
		BetterYouMailHistory h = openHistory();
		h.filterSpinner.setSelection(0);
		await(() -> shown(h) == 5);
		selectSource(h, "5550004444");
		assertEquals(View.VISIBLE, h.landscapeScroll.getVisibility());
		assertEquals("tel:5550004444", tapCard(h, h.landscapeLayout, "555-000-4444").getDataString());
		assertEquals("mailto:alex@example.com", tapCard(h, h.landscapeLayout, "alex@example.com").getDataString());
		assertEquals("http://www.web.test", tapCard(h, h.landscapeLayout, "www.web.test").getDataString());
		assertEquals("geo:0,0?q=1%20Main%20St", tapCard(h, h.landscapeLayout, "1 Main St").getDataString());
		assertTrue(tapCard(h, h.landscapeLayout, "Acme").getDataString().contains("Acme"));
		selectSource(h, "5550005555");
		android.widget.EditText box = h.landscapeLayout.findViewById(R.id.txt_search_land);
		assertEquals("5550005555", box.getText().toString());
		h.landscapeLayout.findViewById(R.id.radio_rev_name).performClick();
		assertEquals("Spam Caller", box.getText().toString());
		h.landscapeLayout.findViewById(R.id.btn_search_land).performClick();
		assertEquals("http://www.google.com/search?q=\"Spam%20Caller\"", shadowOf(h).getNextStartedActivity().getDataString());
	}
}
