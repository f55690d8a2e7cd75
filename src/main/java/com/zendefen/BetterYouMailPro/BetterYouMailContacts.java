/*
 * Runs the contacts screen: a swipe-to-refresh list of synced contacts, a toolbar spinner with
 * three filters, per-row action and greeting spinners and buttons, a detail card beside the list
 * on tablets, options-menu actions, search, and a bulk-upload dialog. onCreate stops at once if
 * contact sync is off; otherwise it finds the views and posts a ContactsReloadRunnable. setUpViews
 * wires the listeners and then calls initViews and startSync, which starts an AuthWaitTask on a
 * new thread, while loadContacts fills contactMap and posts a ContactListLoader. filterIndex is
 * read throughout: at 1 ("All Contacts") rows, buttons and intents switch to device-contact
 * behaviour. Bulk-upload state lives outside the activity, in the "uploadAllContacts" entry and
 * the App.settings.contactUpload counters.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Set;

public class BetterYouMailContacts extends BaseDialogActivity {
	static final String logTag = null;
	ScrollView landscapeScroll;
	LinearLayout landscapeLayout;

	/**
	 * These stay null until onCreateOptionsMenu runs; updateMenuItems tests spacerItem to tell
	 * whether the menu exists yet.
	 */
	MenuItem spacerItem, openItem, calendarItem, deleteItem, uploadItem;
	private MenuItem searchItem;
	SearchView searchView;

	private Spinner filterSpinner;
	private ImageButton addButton;

	/**
	 * Built on the first showUploadDialog call and reused afterwards; uploadStatusLabel and
	 * uploadProgressBar are only assigned then, so updateUploadStatus needs the dialog to have
	 * been built first.
	 */
	Dialog uploadDialog;

	Account account;
	SwipeRefreshLayout swipeRefresh;

	/**
	 * Filled by loadContacts and keyed by aggregate id, since deleteContact looks contacts up by
	 * aggregateId; values are cast to YouMailContact. It is null until the first load.
	 */
	HashMap contactMap = null;
	boolean contactsLoading = false, spinnersLoading = false;

	/**
	 * Cancelled in onDestroy.
	 */
	SyncProgressTask uploadTask = new SyncProgressTask(this);

	private TextView uploadStatusLabel = null;
	private ProgressBar uploadProgressBar = null;

	/**
	 * filterIndex indexes this array, so index 1 means "All Contacts", the mode that loads device
	 * names and uses the system contact viewer.
	 */
	private final String[] filterOptions = { "YouMail", "All Contacts", "Ditched" };
	int filterIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static back-reference to the live screen; onDestroy clears it.
		App.contactsActivity = this;
		handler = new Handler();

		// In the finish branch no views are looked up, so nothing below may run for this instance.
		if (!App.settings.enableContactsSync) {
			finish();
		} else {
			if (App.contactSyncer == null) {
				App.contactSyncer = new ContactSyncer(this);
			}

			account = App.contactSyncer.buildAccount(App.settings.userId);

			swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_view);
			recyclerView = (RecyclerView) findViewById(R.id.contacts_list_view);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));

			landscapeScroll = (ScrollView) findViewById(R.id.landscape_scroll);
			landscapeLayout = (LinearLayout) findViewById(R.id.landscape_layout);

			filterSpinner = (Spinner) findViewById(R.id.spinner_filter);
			addButton = (ImageButton) findViewById(R.id.btn_add);
			// Posting defers the reload until onCreate has returned and the main loop picks the
			// runnable up.
			handler.post(new ContactsReloadRunnable(this));
		}
	}

	final void setUpViews() {
		TypefaceAdapter toolbarSpinnerAdapter = new TypefaceAdapter(BetterYouMailContacts.this, R.layout.spinner_toolbar_item, filterOptions);
		toolbarSpinnerAdapter.setDropDownViewResource(R.layout.spinner_toolbar_open_item);
		filterSpinner.setAdapter(toolbarSpinnerAdapter);
		// Restores the current filter before the listener is attached.
		filterSpinner.setSelection(filterIndex);
		filterSpinner.setOnItemSelectedListener(new SpinnerSelectionListener2(this));

		swipeRefresh.setColorSchemeResources(R.color.material_green_500, R.color.material_red_500, R.color.material_blue_500, R.color.material_orange);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));

		addButton.setOnClickListener(new NewContactClickListener(this));

		// initViews resets the flags and selection first; startSync then clears the selection
		// again and begins the sync.
		initViews();
		hideKeyboard();
		startSync();
	}

	@Override
	synchronized void initViews() {
		// On tablets the list is fixed at 320dp so the landscape card can sit beside it, and the
		// add button is pinned to the parent's right and bottom. Rules set to 0 are removed, so
		// each branch undoes the other branch's alignment.
		int width = App.isTablet(this) ? App.dpToPx(this, 320.0) : ViewGroup.LayoutParams.MATCH_PARENT;
		if (App.isTablet(this)) {
			((RelativeLayout.LayoutParams)addButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, 0);
			((RelativeLayout.LayoutParams)addButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, 0);
			((RelativeLayout.LayoutParams)addButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.swipe_refresh_view);
			((RelativeLayout.LayoutParams)addButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.swipe_refresh_view);
		} else {
			((RelativeLayout.LayoutParams)addButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, R.id.swipe_refresh_view);
			((RelativeLayout.LayoutParams)addButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.swipe_refresh_view);
			((RelativeLayout.LayoutParams)addButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			((RelativeLayout.LayoutParams)addButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		}

		swipeRefresh.getLayoutParams().width = width;
		contactsLoading = false;
		spinnersLoading = false;
		// If the adapter holds a selected row, isPaused is set so the next bindContactView
		// re-posts its selection; otherwise the selection is cleared.
		if (recyclerView == null || recyclerView.getAdapter() == null) {
			clearContactSelection(true);
		} else if (((ContactAdapter)recyclerView.getAdapter()).getSelectedPosition() >= 0) {
			isPaused = true;
		} else {
			clearContactSelection(true);
		}
		if (recyclerView != null && recyclerView.getAdapter() != null) {
			recyclerView.getAdapter().notifyDataSetChanged();
		}
		updateMenuItems();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The session token is keyed by this class name, and onPause clears it with the same key.
		App.setSessionToken(getComponentName().getClassName());
		if (recyclerView != null && recyclerView.getAdapter() != null) {
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	final void loadContacts() {
		// Sets the playback state to 0 when the media helper is empty, otherwise -1.
		int selectedGreeting = App.mediaHelper.isEmpty() ? 0 : -1;
		App.mediaHelper.setPlaybackState(selectedGreeting);
		contactMap = ContactsSyncUtils.loadSyncedContactsById(this);
		// Only the "All Contacts" filter loads device names and organizations; every other filter
		// passes null to the loader.
		final HashMap devicePhoneNumbers = filterIndex == 1 ? ContactsSyncUtils.loadNamesAndOrganizations(this) : null;
		handler.post(new ContactListLoader(this, devicePhoneNumbers));
	}

	final void startSync() {
		dismissUploadDialog(true);
		clearContactSelection(true);
		if (!swipeRefresh.isRefreshing()) {
			// Gives the view a 20dp by 20dp size, so the refresh indicator can be shown before the
			// first layout pass.
			swipeRefresh.measure(App.dpToPx(this, 20.0), App.dpToPx(this, 20.0));
			swipeRefresh.setRefreshing(true);
		}
		// The sync waits on a background thread so the UI thread stays free.
		new Thread(new AuthWaitTask(this)).start();
	}

	void bindContactView(int index, MessageViewHolder holder, YouMailContact contact) {
		// A null contact means nothing can be shown for this row, so any selection is dropped.
		if (contact == null) {
			clearContactSelection(true);
		} else {
			Spinner spinAct = (Spinner) holder.itemView.findViewById(R.id.spin_act);
			Spinner spinGreet = (Spinner) holder.itemView.findViewById(R.id.spin_greet);

			setupSpinners(contact, index, holder, spinAct, holder.itemView.findViewById(R.id.spin_act_overlay), spinGreet, holder.itemView.findViewById(R.id.spin_greet_overlay));

			Button btnOpen = (Button) holder.itemView.findViewById(R.id.btn_open);
			btnOpen.setTypeface(App.robotoBold);
			btnOpen.setText(filterIndex == 1 ? "OPEN" : "EDIT");
			btnOpen.setOnClickListener(new ContactDeleteClickListener(this, contact));

			Button btnMeet = (Button) holder.itemView.findViewById(R.id.btn_meet);
			btnMeet.setTypeface(App.robotoBold);
			btnMeet.setOnClickListener(new ContactEditClickListener(this, contact));

			Button btnUpload = (Button) holder.itemView.findViewById(R.id.btn_upload);
			btnUpload.setTypeface(App.robotoBold);

			Button btnDelete = (Button) holder.itemView.findViewById(R.id.btn_delete);
			btnDelete.setTypeface(App.robotoBold);

			// The "All Contacts" filter shows the upload button; the other filters show the delete
			// button instead. Only one of the two is visible at a time.
			if (filterIndex == 1) {
				btnDelete.setVisibility(View.GONE);
				btnUpload.setVisibility(View.VISIBLE);
				btnUpload.setOnClickListener(new ContactOpenClickListener(this, contact));
			} else {
				btnUpload.setVisibility(View.GONE);
				btnDelete.setVisibility(View.VISIBLE);
				btnDelete.setOnClickListener(new ContactClickListener(this, contact));
			}

			// The selection is re-posted 200 ms later when initViews set isPaused, or when this
			// contact is not the adapter's expanded one. isPaused is reset at once, so only one
			// bind consumes it.
			if (isPaused || !contact.aggregateId.equals(((ContactAdapter)recyclerView.getAdapter()).getExpandedNumber())) {
				isPaused = false;
				recyclerView.postDelayed(new SelectPositionRunnable(this, index), 200L);
			}

			if (App.isTablet(this)) {
				holder.greetingView.setVisibility(View.VISIBLE);
			}

			// Skips rebuilding the card when it is already visible for this same contact.
			if (landscapeScroll.getVisibility() != View.VISIBLE || !contact.aggregateId.equals(((ContactAdapter)recyclerView.getAdapter()).getExpandedNumber())) {
				showContactCard(contact, index, holder);
			}

			updateMenuItems();
		}
	}

	final void setupSpinners(final YouMailContact contact, final int index, final MessageViewHolder holder, Spinner spinAct, View overAct, Spinner spinGreet, View overGreet) {
		GreetingNames greetingNames = App.mediaHelper.getGreetingNames();

		contactsLoading = false;

		// The option list depends on App.notifier.includePrivacyGuard, and the selection uses
		// contact.getActionType() as a position, so that value must fall inside this list.
		ArrayAdapter<String> adapterAct = new ArrayAdapter<String>(BetterYouMailContacts.this, R.layout.spinner_static_item, contact.getActionOptions(App.notifier.includePrivacyGuard));
		adapterAct.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		spinAct.setAdapter(adapterAct);

		spinAct.setSelection(contact.getActionType());
		spinAct.setOnItemSelectedListener(new ActionSpinnerListener(this, contact, index, holder));
		overAct.setOnClickListener(new ActionSpinnerClickListener(this, spinAct));

		spinnersLoading = false;

		GreetingAdapter2 adapterGreet = new GreetingAdapter2(this, R.layout.spinner_static_item, greetingNames.labels, greetingNames.ids);
		adapterGreet.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

		String selectedGreetingId = contact.greetingId;
		// An empty id or "0" falls back to the default greeting. For example, greetingId "0"
		// becomes getDefaultGreetingId(), and findPositionByTag turns that id into a spinner
		// position.
		if (TextUtils.isEmpty(selectedGreetingId) || "0".equals(selectedGreetingId)) {
			selectedGreetingId = App.mediaHelper.getDefaultGreetingId();
		}

		spinGreet.setAdapter(adapterGreet);
		spinGreet.setSelection(adapterGreet.findPositionByTag(selectedGreetingId));
		spinGreet.setOnItemSelectedListener(new GreetingSpinnerListener(this, contact, index, holder));
		overGreet.setOnClickListener(new GreetingSpinnerClickListener(this, spinGreet));
	}

	private void showContactCard(final YouMailContact contact, final int index, final MessageViewHolder holder) {
		// The old card is always removed first, so a stale card never stays. The new one is built
		// in a posted runnable.
		landscapeLayout.removeAllViews();
		if (contact == null || !App.isTablet(this)) {
			landscapeScroll.setVisibility(View.GONE);
		} else {
			landscapeScroll.setVisibility(View.VISIBLE);
			handler.post(new ContactCardBuilder(this, contact, index, holder));
		}
	}

	void openCalendarEvent(YouMailContact contact) {
		if (contact != null) {
			// The event editor opens with the contact's full name as its title. If no activity can
			// handle the intent, startActivity throws, and the exception is only logged.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra(CalendarContract.Events.TITLE, contact.getFullName(false));
			try {
				startActivity(intent);
			} catch (Exception e) {
				AppLogger.logException(logTag, e);

			}
		}
	}

	void openContact(String aggregateId) {
		if (!TextUtils.isEmpty(aggregateId)) {
			// The URI is the contacts content URI plus the aggregate id. The "All Contacts" filter
			// opens it in the system viewer; the other filters open SyncContactEditor on it.
			Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, aggregateId);
			Intent intent;
			if (filterIndex == 1) {
				intent = new Intent(Intent.ACTION_VIEW, lookupUri);
			} else {
				intent = new Intent(this, SyncContactEditor.class);
				intent.setData(lookupUri);
			}
			try {
				startActivity(intent);
			} catch (Exception e) {
				AppLogger.logException(logTag, e);
			}
		}
	}

	void uploadContact(final YouMailContact contact) {
		if (contact != null) {
			String errorMessage = null;

			// a new contact must not share its name with an existing YouMail contact
			if (!contact.hasId()) {
				for (String key : (Set<String>) contactMap.keySet()) {
					YouMailContact compare = (YouMailContact)contactMap.get(key);

					if (contact.matchesName(new String[]{compare.firstName, compare.middleName, compare.lastName}, true)) {
						errorMessage = "There is already a YouMail contact with this name, and YouMail doesn't allow duplicate contacts in their system.";
						break;
					}
				}
			}

			if (errorMessage == null) {
				isLoading = false;

				// The progress dialog is cancelable, and its dismiss listener is given the
				// contact. The upload itself runs on a separate thread.
				progressDialog = ProgressDialog.show(this, "", "Uploading Contact. Please Wait...", true, true);
				progressDialog.setOnDismissListener(new UploadDismissListener(this, contact));

				new Thread(new ContactUploadTask(this, contact)).start();
			} else {
				// Duplicate names are never uploaded: the user sees the error and the selection is
				// cleared.
				AlertDialogHelper.showAlert(this, "Error", errorMessage);
				clearContactSelection(true);
			}
		}
	}

	void deleteContact(String aggregateId) {
		if (!TextUtils.isEmpty(aggregateId)) {
			YouMailContact contact = (YouMailContact)contactMap.get(aggregateId);
			// Deletion needs both an id and a non-empty rawId. "yes" runs ContactDeleteTask and
			// "no" runs AdapterRefresher2.
			if (contact.hasId() && !TextUtils.isEmpty(contact.rawId)) {
				AlertDialogHelper.showConfirmDialog(this, null, "Are you sure that you want to delete this contact?", "yes", new ContactDeleteTask(this, contact, aggregateId), "no", new AdapterRefresher2(this));
			} else {
				AlertDialogHelper.showAlertDialog(this, "Error", "This is not a YouMail contact, and it can't be deleted using this app", false);
			}
		}
	}

	private void showUploadDialog() {
		// Later calls skip construction and only refresh the status and re-bind the two buttons.
		if (uploadDialog == null) {
			uploadDialog = new Dialog(this);
			uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			uploadDialog.getWindow().setBackgroundDrawableResource(App.dataStore.dialogBackground);
			uploadDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			uploadDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			uploadDialog.setCancelable(true);
			uploadDialog.setContentView(R.layout.dialog_upload);

			uploadStatusLabel = (TextView) uploadDialog.findViewById(R.id.lbl_ul_status);
			uploadProgressBar = (ProgressBar) uploadDialog.findViewById(R.id.ul_progress);
		}

		updateUploadStatus();

		Button btnUpload = (Button) uploadDialog.findViewById(R.id.btn_upload);
		btnUpload.setText(isUploadingAll() ? "stop" : "Start");
		btnUpload.setOnClickListener(new SyncToggleListener(this));

		Button btnClose = (Button) uploadDialog.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new SyncCancelClickListener(this));

		// Showing a dialog on a finishing activity fails, so it is only shown while the activity
		// is alive.
		if (!isFinishing()) {
			uploadDialog.show();
		}
	}

	final boolean isUploadingAll() {
		// The flag is the "uploadAllContacts" entry, which setUploadingAll writes when true and
		// deletes when false.
		return DataSizeFormatter.existsAndNonEmpty(this, "uploadAllContacts", false);
	}

	final void setUploadingAll(boolean value) {
		if (value) {
			DataSizeFormatter.saveObject(this, "uploadAllContacts", "", false);
		} else {
			DataSizeFormatter.deleteCachedFile(this, "uploadAllContacts", false);
		}
	}

	final void resetUploadState() {
		// reset is followed by saveSettings so the cleared counters are persisted.
		App.settings.contactUpload.reset();
		App.settings.contactUpload.saveSettings();
	}

	final void updateUploadStatus() {
		// There are three cases. While uploading with none processed, the bar is emptied and shows
		// "preparing". While uploading, the bar tracks the counters, e.g. 40 of 250 sets max 250
		// and progress 40. When not uploading, the label is blank if both end time and count are
		// 0, and otherwise summarises the last run.
		if (isUploadingAll()) {
			uploadProgressBar.setVisibility(View.VISIBLE);
			if (App.settings.contactUpload.numProcessed == 0) {
				uploadProgressBar.setMax(0);
				uploadProgressBar.setProgress(0);
				uploadStatusLabel.setText(Html.fromHtml("<b>Status:</b> preparing contacts"));
			} else {
				uploadProgressBar.setMax(App.settings.contactUpload.numTotal);
				uploadProgressBar.setProgress(App.settings.contactUpload.numProcessed);

				uploadStatusLabel.setText(Html.fromHtml("<b>Status:</b> processed " + App.settings.contactUpload.numProcessed + " of " + App.settings.contactUpload.numTotal));
			}
		} else {

			uploadProgressBar.setVisibility(View.GONE);
			if (App.settings.contactUpload.uploadEndTime == 0 && App.settings.contactUpload.numProcessed == 0) {
				uploadStatusLabel.setText("");
			} else {
				uploadStatusLabel.setText(Html.fromHtml("<b>Last Upload:</b> uploaded or modified " + App.settings.contactUpload.numProcessed + " contacts on " + DateFormatter.formatTimestamp(App.settings.contactUpload.uploadEndTime, "M/dd/yyyy 'at' h:mm a")));
			}
		}

		// The button label is refreshed only while the dialog is on screen.
		if (uploadDialog != null && uploadDialog.isShowing()) {
			Button btnUpload = (Button) uploadDialog.findViewById(R.id.btn_upload);
			btnUpload.setText(isUploadingAll() ? "stop" : "Start");
		}
	}

	final void setSearchFilter(boolean value) {
		dismissUploadDialog(true);

		try {
			// Search opens only when asked for and enabled in settings, and filters by the current
			// query. Otherwise it collapses and the filter is cleared with "". Any exception is
			// logged.
			if (value && App.settings.enableSearch) {
				if (!isSearchOpen()) {
					MenuItemCompat.expandActionView(searchItem);
				}
				if (recyclerView != null && recyclerView.getAdapter() != null) {
					((ContactAdapter)recyclerView.getAdapter()).getFilter().filter(searchView.getQuery());
				}
			} else {
				if (isSearchOpen()) {
					MenuItemCompat.collapseActionView(searchItem);
				}
				if (recyclerView != null && recyclerView.getAdapter() != null) {
					((ContactAdapter)recyclerView.getAdapter()).getFilter().filter("");
				}
			}
		} catch (Exception e) {
			AppLogger.logException(logTag, e);
		}
	}

	final boolean isSearchOpen() {
		// False before onCreateOptionsMenu has created searchView.
		return searchView != null && !searchView.isIconified();
	}

	void clearContactSelection(boolean isModal) {
		// isModal only decides whether focus returns to the list; the selection, menu update and
		// card hiding always happen.
		if (recyclerView != null && recyclerView.getAdapter() != null) {
			((ContactAdapter)recyclerView.getAdapter()).setSelectedNumber((String) null);
		}

		updateMenuItems();
		landscapeLayout.removeAllViews();
		landscapeScroll.setVisibility(View.GONE);
		if (isModal) {
			recyclerView.requestFocus();
		}
	}

	/**
	 * The return value reports whether the dialog was showing, even when cancel is false. Dismiss
	 * errors are swallowed, and the keyboard is hidden only after an actual dismissal.
	 */
	boolean dismissUploadDialog(boolean cancel) {
		boolean found = false;
		if (uploadDialog != null && uploadDialog.isShowing()) {
			found = true;
			if (cancel) {
				try {
					uploadDialog.dismiss();
				} catch (Exception e) {}
			}
		}

		if (cancel && found) {
			hideKeyboard();
		}

		return found;
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// searchView supplies the window token, so this does nothing before the menu exists.
		if (imm != null && searchView != null) {
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
	}

	@Override protected int getLayoutResId() {
		return R.layout.contacts;
	}

	private void updateMenuItems() {
		// The update is deferred through the handler and skipped until the menu items exist.
		if (spacerItem != null) {
			handler.post(new MenuStateUpdater(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contacts, menu);

		spacerItem = menu.findItem(R.id.action_spacer);
		MenuItemCompat.setActionView(spacerItem, R.layout.spacer);
		openItem = menu.findItem(R.id.action_open);
		calendarItem = menu.findItem(R.id.action_calendar);
		deleteItem = menu.findItem(R.id.action_delete);
		uploadItem = menu.findItem(R.id.action_upload);

		updateMenuItems();

		searchItem = menu.findItem(R.id.action_search);
		// The search item's visibility follows the enableSearch setting.
		searchItem.setVisible(App.settings.enableSearch);

		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint("Search Contacts");
		searchView.setOnQueryTextListener(new SearchQueryListener2(this));

		MenuItemCompat.setOnActionExpandListener(searchItem, new SearchViewExpandListener(this));

		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		YouMailContact contact = null;
		// Every item, even home, is handled only once the list has an adapter; otherwise it falls
		// through to super.
		if (recyclerView != null && recyclerView.getAdapter() != null) {
			contact = ((ContactAdapter)recyclerView.getAdapter()).getSelectedContact();

			switch (item.getItemId()) {
				case android.R.id.home:
					finish();
					return true;
				case R.id.action_settings:
					startActivity(new Intent(this, BetterYouMailSettings.class));
					// The settings screen replaces this one, so this activity finishes.
					finish();
					return true;
				case R.id.action_resync:
					// A full re-sync runs ResetSyncTask only after the user confirms.
					AlertDialogHelper.showConfirmDialog(this, null, "A full re-sync may take a long time to complete. Would you like to proceed?", "yes", new ResetSyncTask(this), "no", null);
					return true;
				case R.id.action_upload_all:
					showUploadDialog();
					return true;
				case R.id.action_upload:
					// uploadContact and openCalendarEvent check for null themselves; open and
					// delete are guarded here.
					uploadContact(contact);
					return true;
				case R.id.action_open:
					if (contact != null) {
						openContact(contact.aggregateId);
					}
					return true;
				case R.id.action_calendar:
					openCalendarEvent(contact);
					return true;
				case R.id.action_delete:
					if (contact != null) {
						deleteContact(contact.aggregateId);
					}
					return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onSearchRequested() {
		// The search key opens the search view instead of the default search.
		setSearchFilter(true);
		return true;
	}

	@Override public void onBackPressed() {
		// Back closes one layer at a time: first the upload dialog, then search, then the
		// selection; only then does it finish.
		if (dismissUploadDialog(true)) {

		} else if (isSearchOpen()) {
			setSearchFilter(false);
		} else if (recyclerView != null && recyclerView.getAdapter() != null && ((ContactAdapter)recyclerView.getAdapter()).getSelectedPosition() >= 0) {
			clearContactSelection(true);
		} else {
			finish();
		}
	}

	@Override protected void onPause() {
		super.onPause();

		// Mirrors onResume, clearing the token stored under the same class name.
		App.clearSessionToken(getComponentName().getClassName());
	}

	@Override protected void onDestroy() {
		super.onDestroy();

		App.contactsActivity = null;
		// Clearing the static reference stops other code reaching the destroyed screen, and the
		// upload task is cancelled with it.
		uploadTask.cancel(true);
	}
}
