package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import android.app.Dialog;
import android.widget.TextView;

import android.os.Looper;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.EditText;
import org.robolectric.fakes.RoboMenuItem;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.Spinner;
import org.robolectric.shadows.ShadowContentResolver;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import java.time.Duration;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.VoicemailServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts screen, the contact editor and the sync account. */
public class ContactsTest extends AppTestBase
{
	Account account;

	/**
	 * Robolectric has no contacts provider at all (queries give null, batches do nothing), so this
	 * small one stands in for com.android.contacts: one aggregate per raw contact, rows written
	 * without caller_is_syncadapter are marked dirty, and such deletes only mark the row deleted.
	 */
	public static class FakeContacts extends ContentProvider
	{
		SQLiteDatabase db;

		@Override public boolean onCreate()
		{
			db = SQLiteDatabase.create(null);
			StringBuilder d = new StringBuilder();
			for(int i = 1; i <= 15; i++) d.append(", data").append(i).append(" TEXT");
			db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, sourceid TEXT, sync1 TEXT, sync2 TEXT, deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT" + d + ")");
			db.execSQL("CREATE TABLE settings(account_name TEXT, account_type TEXT, ungrouped_visible INTEGER)");
			db.execSQL("CREATE VIEW v_raw AS SELECT *, CAST(CASE WHEN deleted=0 THEN _id END AS INTEGER) AS contact_id FROM raw_contacts");
			db.execSQL("CREATE VIEW v_data AS SELECT d.*, r.contact_id, r.account_name, r.account_type, r.deleted FROM data d JOIN v_raw r ON d.raw_contact_id=r._id");
			db.execSQL("CREATE VIEW v_contacts AS SELECT _id, _id AS lookup FROM raw_contacts WHERE deleted=0");
			return true;
		}

		static boolean sync(Uri uri)
		{
			return uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false);
		}

		static String and(String selection, String more)
		{
			return selection == null ? more : "(" + selection + ") AND " + more;
		}

		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			List<String> p = uri.getPathSegments();
			String table = p.get(0), id = p.size() == 2 ? p.get(1) : null;
			if(p.size() > 2 && !"lookup".equals(p.get(1))) return null;
			if(table.equals("phone_lookup"))
				return db.rawQuery("SELECT DISTINCT contact_id AS _id FROM v_data WHERE mimetype=? AND contact_id IS NOT NULL AND replace(replace(replace(replace(data1,'-',''),' ',''),'(',''),')','')=?",
						new String[] { Phone.CONTENT_ITEM_TYPE, p.get(1).replaceAll("[^0-9]", "") });
			if(table.equals("contacts") && p.size() > 2) { selection = "lookup=?"; args = new String[] { p.get(2) }; id = null; }
			if(id != null) selection = and(selection, "_id=" + Long.parseLong(id));
			if(uri.getQueryParameter("account_name") != null)
				selection = and(selection, "account_name='" + uri.getQueryParameter("account_name").replace("'", "''") + "'");
			String view = table.equals("raw_contacts") ? "v_raw" : table.equals("data") ? "v_data" : table.equals("contacts") ? "v_contacts" : table;
			return db.query(view, projection, selection, args, null, null, sort);
		}

		@Override public Uri insert(Uri uri, ContentValues values)
		{
			String table = uri.getPathSegments().get(0);
			if(table.equals("raw_contacts") && !sync(uri)) values.put("dirty", 1);
			long id = db.insertOrThrow(table, null, values);
			if(table.equals("data") && !sync(uri)) db.execSQL("UPDATE raw_contacts SET dirty=1 WHERE _id=?", new Object[] { values.getAsLong("raw_contact_id") });
			return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
		}

		@Override public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			String table = uri.getPathSegments().get(0);
			if(table.equals("raw_contacts") && !sync(uri) && !values.containsKey("dirty")) values.put("dirty", 1);
			return db.update(table, values, selection, args);
		}

		@Override public int delete(Uri uri, String selection, String[] args)
		{
			String table = uri.getPathSegments().get(0);
			if(!table.equals("raw_contacts")) return db.delete(table, selection, args);
			if(!sync(uri))
			{
				ContentValues v = new ContentValues();
				v.put("deleted", 1);
				v.put("dirty", 1);
				return db.update(table, v, selection, args);
			}
			db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + (selection == null ? "1" : selection) + ")", args == null ? new Object[0] : args);
			return db.delete(table, selection, args);
		}

		@Override public String getType(Uri uri)
		{
			return null;
		}
	}

	FakeContacts contacts;

	@Before
	public void setUpContacts()
	{
		contacts = Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		// spinners report a selection as on a device: with their selected view, after layout
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void plainSpinners()
	{
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Logged in with contact sync on, as setup and the settings screen leave it. */
	void signedIn()
	{
		licencePassed();
		App.settings.userId = VoicemailServer.DEMO_PHONE;
		logIn();
		App.settings.enableContactsSync = true;
		App.settings.enableContactsEdit = true;
	}

	/** What the system's sync manager does for a requested sync: run the adapter. */
	SyncResult runSync(Account a)
	{
		SyncResult r = new SyncResult();
		new SyncAdapter(app).onPerformSync(a, new Bundle(), ContactsContract.AUTHORITY, null, r);
		return r;
	}

	static <T> T await(Callable<T> c) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while(System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T v = c.call();
			if(v != null && !Boolean.FALSE.equals(v)) return v;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Signed in, the sync account added and synced once: the server's contacts are local. */
	void synced() throws Exception
	{
		signedIn();
		App.contactSyncer = new ContactSyncer(app);
		assertTrue(App.contactSyncer.addAccount(VoicemailServer.DEMO_PHONE, false));
		account = App.contactSyncer.buildAccount(VoicemailServer.DEMO_PHONE);
		runSync(account);
	}

	/** A contact of another account on the device, as the system contacts app keeps it. */
	String deviceContact(String first, String last, String phone)
	{
		YouMailContact c = new YouMailContact();
		c.firstName = first;
		c.lastName = last;
		c.mobileNumber = phone;
		ContactsSyncUtils.insertContact(app, new Account("me@example.com", "com.example"), c, true);
		return c.rawId;
	}

	BetterYouMailContacts openScreen() throws Exception
	{
		final BetterYouMailContacts a = Robolectric.buildActivity(BetterYouMailContacts.class).setup().get();
		await(() -> a.recyclerView.getAdapter() != null && !a.swipeRefresh.isRefreshing());
		return a;
	}

	static ContactAdapter adapter(BetterYouMailContacts a)
	{
		return (ContactAdapter)a.recyclerView.getAdapter();
	}

	/** Clicks the row of the contact so its action panel opens. */
	static View selectRow(BetterYouMailContacts a, String first) throws Exception
	{
		ContactAdapter ad = adapter(a);
		for(int i = 0; i < ad.getItemCount(); i++)
			if(first.equals(ad.getContact(i).firstName))
			{
				a.recyclerView.scrollToPosition(i);
				row(a, i).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return row(a, i);
			}
		throw new AssertionError("no row " + first);
	}

	/** The row's view once the list has been laid out. */
	static View row(final BetterYouMailContacts a, final int pos) throws Exception
	{
		return await(() -> {
			a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
			a.recyclerView.layout(0, 0, 1080, 1800);
			RecyclerView.ViewHolder h = a.recyclerView.findViewHolderForAdapterPosition(pos);
			return h == null ? null : h.itemView;
		});
	}

	/** The app's dialogs are plain Dialogs with title, message and two buttons (AlertDialogHelper). */
	static void clickDialogButton(int id)
	{
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	static String latestAlert()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		if(d == null || !d.isShowing() || d.findViewById(R.id.message) == null) return null;
		return ((TextView)d.findViewById(R.id.title)).getText() + ": " + ((TextView)d.findViewById(R.id.message)).getText();
	}

	/** Picks an item as a touch does: the spinner lays out its selected view, then reports it. */
	static void pick(Spinner s, int position)
	{
		s.setSelection(position);
		s.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		s.layout(0, 0, 800, 100);
		idle();
	}

	VoicemailServer.Rec serverContact(String first)
	{
		for(VoicemailServer.Rec r : server.accounts.get(VoicemailServer.DEMO_PHONE).contacts.values())
			if(first.equals(r.get("firstName"))) return r;
		return null;
	}

	// ---------------------------------------------------------------- contacts screen

	@Test
	public void screenListsTheSyncedContacts() throws Exception
	{
		synced();
		BetterYouMailContacts a = openScreen();
		assertEquals(1, adapter(a).getItemCount());
		assertEquals("Alex", adapter(a).getContact(0).firstName);
	}

	@Test
	public void filterPicksServiceAllOrDitchedContacts() throws Exception
	{
		server.accounts.get(VoicemailServer.DEMO_PHONE).contacts.get(server.addContact(VoicemailServer.DEMO_PHONE, "Dana", "Ditch", "5550002222", "")).f.put("actionType", "1");
		synced();
		deviceContact("Devi", "Local", "5550003333");
		final BetterYouMailContacts a = openScreen();
		assertEquals(2, adapter(a).getItemCount());
		Spinner filter = (Spinner)a.findViewById(R.id.spinner_filter);
		filter.setSelection(2);
		await(() -> adapter(a).getItemCount() == 1);
		assertEquals("Dana", adapter(a).getContact(0).firstName);
		filter.setSelection(1);
		await(() -> adapter(a).getItemCount() == 3);
	}

	@Test
	public void addButtonOpensTheEditorToInsert() throws Exception
	{
		synced();
		BetterYouMailContacts a = openScreen();
		a.findViewById(R.id.btn_add).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SyncContactEditor.class.getName(), i.getComponent().getClassName());
		assertEquals(ContactsContract.Intents.Insert.ACTION, i.getAction());
	}

	@Test
	public void openGoesToTheEditorOrInAllContactsToTheSystemViewer() throws Exception
	{
		synced();
		final BetterYouMailContacts a = openScreen();
		String id = adapter(a).getContact(0).aggregateId;
		selectRow(a, "Alex").findViewById(R.id.btn_open).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SyncContactEditor.class.getName(), i.getComponent().getClassName());
		assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id), i.getData());
		((Spinner)a.findViewById(R.id.spinner_filter)).setSelection(1);
		await(() -> adapter(a).getSelectedPosition() < 0);
		selectRow(a, "Alex");
		shadowOf(a).clickMenuItem(R.id.action_open);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertNull(i.getComponent());
	}

	@Test
	public void uploadSendsADeviceContactToTheServer() throws Exception
	{
		synced();
		deviceContact("Devi", "Local", "5550003333");
		deviceContact("Nora", "", "");
		final BetterYouMailContacts a = openScreen();
		((Spinner)a.findViewById(R.id.spinner_filter)).setSelection(1);
		await(() -> adapter(a).getItemCount() == 3);
		selectRow(a, "Devi").findViewById(R.id.btn_upload).performClick();
		await(() -> latestAlert() != null && latestAlert().startsWith("Success"));
		assertEquals("5550003333", serverContact("Devi").get("mobileNumber"));
		assertTrue(ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests > 0);
		// the server refuses a contact without a number or address: its message is shown
		ShadowDialog.reset();
		selectRow(a, "Nora").findViewById(R.id.btn_upload).performClick();
		await(() -> latestAlert() != null && latestAlert().startsWith("Upload Error"));
		assertTrue(latestAlert().contains("needs a name and a phone number"));
		assertNull(serverContact("Nora"));
	}

	@Test
	public void uploadAllRunsTheFullUploadInTheSync() throws Exception
	{
		synced();
		deviceContact("Devi", "Local", "5550003333");
		deviceContact("Dup", "Twin", "5550003333");
		BetterYouMailContacts a = openScreen();
		shadowOf(a).clickMenuItem(R.id.action_upload_all);
		a.uploadDialog.findViewById(R.id.btn_upload).performClick();
		assertTrue(a.isUploadingAll());
		assertTrue(ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests > 0);
		runSync(account);
		assertFalse(a.isUploadingAll());
		// of the two contacts with the same number only one is sent
		assertTrue(serverContact("Devi") == null ^ serverContact("Dup") == null);
		assertEquals(3, App.settings.contactUpload.numProcessed);
		assertEquals(0, App.settings.contactUpload.numFailed);
		assertFalse(DataSizeFormatter.existsAndNonEmpty(app, "forceSync", false));
		assertEquals("Alex", serverContact("Alex").get("firstName"));
	}

	@Test
	public void deleteRemovesLocallyAndTheSyncOnTheServer() throws Exception
	{
		synced();
		final BetterYouMailContacts a = openScreen();
		String serverId = adapter(a).getContact(0).id;
		selectRow(a, "Alex").findViewById(R.id.btn_delete).performClick();
		clickDialogButton(R.id.btn_positive);
		assertEquals(0, adapter(a).getItemCount());
		assertTrue(ContactsSyncUtils.loadSyncedContactsById(app).isEmpty());
		assertNotNull(serverContact("Alex"));
		runSync(account);
		assertNull(serverContact("Alex"));
		assertTrue(server.accounts.get(VoicemailServer.DEMO_PHONE).deletedContacts.containsKey(serverId));
		assertNull(ContactsSyncUtils.findRawContactBySourceId(app, serverId, account));
	}

	@Test
	public void actionAndGreetingAreSavedAndSynced() throws Exception
	{
		String greeting = server.addGreeting(VoicemailServer.DEMO_PHONE, "Busy", "busy", new byte[] { 1, 2 });
		synced();
		final BetterYouMailContacts a = openScreen();
		View row = selectRow(a, "Alex");
		row.findViewById(R.id.spin_act_overlay).performClick();
		pick((Spinner)row.findViewById(R.id.spin_act), 1);
		await(() -> "1".equals(ContactsSyncUtils.loadSyncedContactsById(app).values().iterator().next().actionType) && !a.progressDialog.isShowing());
		row = selectRow(a, "Alex");
		row.findViewById(R.id.spin_greet_overlay).performClick();
		Spinner g = (Spinner)row.findViewById(R.id.spin_greet);
		pick(g, ((GreetingAdapter2)g.getAdapter()).findPositionByTag(greeting));
		await(() -> greeting.equals(ContactsSyncUtils.loadSyncedContactsById(app).values().iterator().next().greetingId) && !a.progressDialog.isShowing());
		runSync(account);
		assertEquals("1", serverContact("Alex").get("actionType"));
		assertEquals(greeting, serverContact("Alex").get("greetingId"));
	}

	@Test
	public void calendarResyncAndSearch() throws Exception
	{
		synced();
		deviceContact("Devi", "Local", "5550003333");
		final BetterYouMailContacts a = openScreen();
		selectRow(a, "Alex").findViewById(R.id.btn_meet).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, i.getAction());
		assertEquals("Alex Smith", i.getStringExtra(CalendarContract.Events.TITLE));
		shadowOf(a).clickMenuItem(R.id.action_resync);
		clickDialogButton(R.id.btn_positive);
		assertTrue(DataSizeFormatter.existsAndNonEmpty(a, "resetSync", false));
		assertTrue(ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests > 0);
		await(() -> !a.swipeRefresh.isRefreshing());
		((Spinner)a.findViewById(R.id.spinner_filter)).setSelection(1);
		await(() -> adapter(a).getItemCount() == 2);
		a.searchView.setIconified(false);
		a.searchView.setQuery("dev", false);
		await(() -> adapter(a).getItemCount() == 1);
		assertEquals("Devi", adapter(a).getContact(0).firstName);
	}

	// ---------------------------------------------------------------- contact editor

	/** The editor once its greeting load has finished and the form is filled. */
	SyncContactEditor openEditor(Intent i) throws Exception
	{
		final SyncContactEditor e = Robolectric.buildActivity(SyncContactEditor.class, i).setup().get();
		await(() -> e.progressDialog != null && !e.progressDialog.isShowing() && ((TextView)e.findViewById(R.id.toolbar_title)).getText().length() > 0);
		return e;
	}

	static EditText field(SyncContactEditor e, int layout, int index)
	{
		return (EditText)e.findViewById(layout).findViewById((layout == R.id.name_layout || layout == R.id.phone_layout ? 1000 : 2000) + index).findViewById(R.id.edit_txt);
	}

	static void save(SyncContactEditor e)
	{
		e.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
	}

	@Test
	public void editorCreatesAContactAndUploadsIt() throws Exception
	{
		synced();
		Intent i = new Intent(app, SyncContactEditor.class).setAction(ContactsContract.Intents.Insert.ACTION)
				.putExtra(ContactsContract.Intents.Insert.NAME, "Erin New").putExtra(ContactsContract.Intents.Insert.PHONE, "(555) 777-8888");
		final SyncContactEditor e = openEditor(i);
		assertEquals("Erin", field(e, R.id.name_layout, 0).getText().toString());
		assertEquals("555-777-8888", field(e, R.id.phone_layout, 0).getText().toString());
		save(e);
		await(() -> e.isFinishing());
		assertEquals("New", serverContact("Erin").get("lastName"));
		assertTrue(ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests > 0);
	}

	@Test
	public void editorValidationCatchesBadInput() throws Exception
	{
		synced();
		SyncContactEditor e = openEditor(new Intent(app, SyncContactEditor.class).setAction(ContactsContract.Intents.Insert.ACTION));
		save(e);
		assertTrue(latestAlert().contains("blank"));
		field(e, R.id.name_layout, 0).setText("Default");
		save(e);
		assertTrue(latestAlert().contains("reserved"));
		field(e, R.id.name_layout, 0).setText("Finn");
		save(e);
		assertTrue(latestAlert().contains("at least one phone number"));
		field(e, R.id.email_layout, 0).setText("not-an-address");
		save(e);
		assertTrue(latestAlert().contains("Email1"));
		field(e, R.id.email_layout, 0).setText("");
		field(e, R.id.phone_layout, 0).setText("5550009999");
		field(e, R.id.phone_layout, 1).setText("5550009999");
		save(e);
		assertTrue(latestAlert().contains("multiple fields"));
		// a second contact of the service with the same name
		field(e, R.id.phone_layout, 1).setText("");
		field(e, R.id.name_layout, 0).setText("Alex");
		field(e, R.id.name_layout, 2).setText("Smith");
		save(e);
		assertTrue(latestAlert().contains("already a YouMail contact"));
		assertFalse(e.isFinishing());
		assertNull(serverContact("Finn"));
	}

	@Test
	public void editorEditsRevertsAndDeletes() throws Exception
	{
		synced();
		YouMailContact alex = ContactsSyncUtils.loadSyncedContactsById(app).values().iterator().next();
		Intent i = new Intent(app, SyncContactEditor.class).setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, alex.aggregateId));
		final SyncContactEditor e = openEditor(i);
		assertEquals("Smith", field(e, R.id.name_layout, 2).getText().toString());
		field(e, R.id.name_layout, 2).setText("Smythe");
		shadowOf(e).clickMenuItem(R.id.action_revert);
		clickDialogButton(R.id.btn_positive);
		assertEquals("Smith", field(e, R.id.name_layout, 2).getText().toString());
		field(e, R.id.name_layout, 2).setText("Smythe");
		save(e);
		await(() -> e.isFinishing());
		assertEquals("Smythe", serverContact("Alex").get("lastName"));
		final SyncContactEditor d = openEditor(i);
		shadowOf(d).clickMenuItem(R.id.action_delete);
		clickDialogButton(R.id.btn_positive);
		assertTrue(d.isFinishing());
		assertTrue(ContactsSyncUtils.loadSyncedContactsById(app).isEmpty());
		runSync(account);
		assertNull(serverContact("Alex"));
	}

	@Test
	public void forwardersOpenTheEditorAndItsComponentFollowsTheSettings() throws Exception
	{
		synced();
		YouMailContact alex = ContactsSyncUtils.loadSyncedContactsById(app).values().iterator().next();
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, alex.aggregateId);
		FwdActionType f = Robolectric.buildActivity(FwdActionType.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
		Intent i = shadowOf(f).getNextStartedActivity();
		assertEquals("com.zendefen.BetterYouMailPro.ShowActionType", i.getAction());
		assertEquals(uri, i.getData());
		assertTrue(f.isFinishing());
		FwdSyncError s = Robolectric.buildActivity(FwdSyncError.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
		openEditor(shadowOf(s).getNextStartedActivity());
		assertEquals("Sync Errors: There were no errors syncing this contact", latestAlert());
		final ComponentName editor = new ComponentName(app, SyncContactEditor.class);
		await(() -> app.getPackageManager().getComponentEnabledSetting(editor) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
		App.settings.enableContactsEdit = false;
		App.setSyncContactEnabled(app, false, false);
		await(() -> app.getPackageManager().getComponentEnabledSetting(editor) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
	}

	// ---------------------------------------------------------------- authenticator and sync

	@Test
	public void authenticatorRefusesAManualAddAndUpdatesCredentials() throws Exception
	{
		synced();
		SyncAccountAuthenticator auth = new SyncAccountAuthenticator(app);
		Intent add = auth.addAccount(null, account.type, null, null, null).getParcelable(AccountManager.KEY_INTENT);
		SyncLoginActivity l = Robolectric.buildActivity(SyncLoginActivity.class, add).setup().get();
		assertTrue(latestAlert().contains("can't be added manually"));
		clickDialogButton(R.id.btn_positive);
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(l).getResultCode());
		Intent upd = auth.updateCredentials(null, account, null, null).getParcelable(AccountManager.KEY_INTENT);
		l = Robolectric.buildActivity(SyncLoginActivity.class, upd).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		assertEquals(VoicemailServer.DEMO_PIN, AccountManager.get(app).getPassword(account));
	}

	@Test
	public void syncMergesServerChangesAndKeepsUploadErrors() throws Exception
	{
		String bob = server.addContact(VoicemailServer.DEMO_PHONE, "Bob", "Old", "5550004444", "");
		synced();
		// changed on the server: the local copy follows
		serverContact("Bob").f.put("lastName", "New");
		java.net.HttpURLConnection c = (java.net.HttpURLConnection)new java.net.URL(server.url() + "/stub/contacts/touch?phone=" + VoicemailServer.DEMO_PHONE + "&id=" + bob).openConnection();
		c.setRequestMethod("POST");
		assertEquals(200, c.getResponseCode());
		// a local change the server refuses: the error is kept on the contact and shown in the editor
		YouMailContact alex = null;
		for(YouMailContact m : ContactsSyncUtils.loadSyncedContactsById(app).values()) if("Alex".equals(m.firstName)) alex = m;
		alex.greetingId = "999999";
		ContactsSyncUtils.updateContact(app, account, alex, false);
		App.getPrefsEditor().putLong("lastContactSyncTime", 0).commit();
		runSync(account);
		YouMailContact bobLocal = null;
		for(YouMailContact m : ContactsSyncUtils.loadSyncedContactsById(app).values()) if("Bob".equals(m.firstName)) bobLocal = m;
		assertEquals("New", bobLocal.lastName);
		YouMailContact failed = ContactsSyncUtils.getContactByRawId(app, alex.rawId);
		assertEquals(400, failed.uploadResult.code);
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, alex.aggregateId);
		SyncContactEditor e = openEditor(new Intent("com.zendefen.BetterYouMailPro.ShowSyncError", uri, app, SyncContactEditor.class));
		assertTrue(latestAlert(), latestAlert().startsWith("Server Error 400: No such greeting"));
		// deleted on the server: the local copy goes
		server.accounts.get(VoicemailServer.DEMO_PHONE).contacts.remove(bob);
		server.accounts.get(VoicemailServer.DEMO_PHONE).deletedContacts.put(bob, System.currentTimeMillis());
		runSync(account);
		assertNull(ContactsSyncUtils.findRawContactBySourceId(app, bob, account));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp")
	public void tabletCardDialsMailsAndOpensTheSite() throws Exception
	{
		synced();
		final BetterYouMailContacts a = openScreen();
		selectRow(a, "Alex");
		assertEquals(View.VISIBLE, a.landscapeScroll.getVisibility());
		assertEquals("tel:5550001111", tapCard(a, a.landscapeLayout, "555-000-1111").getDataString());
		assertEquals("mailto:alex@example.com", tapCard(a, a.landscapeLayout, "alex@example.com").getDataString());
		// in all contacts the card reads the device's data, websites too
		String raw = deviceContact("Devi", "Local", "5550003333");
		ContentValues v = new ContentValues();
		v.put("raw_contact_id", raw);
		v.put("mimetype", ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
		v.put("data1", "www.web.test");
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
		((Spinner)a.findViewById(R.id.spinner_filter)).setSelection(1);
		await(() -> adapter(a).getItemCount() == 2);
		selectRow(a, "Devi");
		assertEquals("http://www.web.test", tapCard(a, a.landscapeLayout, "www.web.test").getDataString());
	}
}
