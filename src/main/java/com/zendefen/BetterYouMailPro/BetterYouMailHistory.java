/*
 * Shows the call history in a RecyclerView with a filter spinner, pull-to-refresh, a search action
 * and, on tablets, a details pane beside the list. onCreate finds the views, switches to "All
 * Calls" with a pending call id for SELECT_HIST intents, and posts RefreshHistoryRunnable to the
 * handler. setupViews wires the spinner and refresh gesture, then fetchHistory clears the
 * selection, shows the refresh indicator and starts AuthRetryLoader on a new thread; loadEntries
 * reads the stored history and posts HistoryListUpdater. Binding an expanded row wires its buttons
 * and spinners, scrolls to it and fills the details pane, while the action bar items act on the
 * adapter's selected entry. The activity is reachable through App.historyActivity from onCreate
 * until onDestroy.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

public class BetterYouMailHistory extends BaseDialogActivity {

   static final String logTag = null;
   private MenuItem searchItem;
   /**
    * Filled by onCreateOptionsMenu and null before it runs; updateOptionsMenu tests spacerItem to
    * tell whether the menu exists yet.
    */
   MenuItem spacerItem, callItem, smsItem, calendarItem, contactItem;
   SearchView searchView;
   Spinner filterSpinner;
   SwipeRefreshLayout swipeRefresh;
   ScrollView landscapeScroll;
   LinearLayout landscapeLayout;
   /**
    * Replaced on each loadEntries call with the store's recent history.
    */
   ArrayList<YouMailHistEntry> historyEntries = null;

   /**
    * Labels for filterSpinner; selectedFilter indexes this array.
    */
   private final String[] filterOptions = new String[] { "All Calls", "Voicemails", "Hang Ups", "Ditched" };
   /**
    * Index 2 is "Hang Ups" by default; onCreate sets 0 ("All Calls") for a SELECT_HIST intent, and
    * setupViews applies the value to the spinner.
    */
   int selectedFilter = 2;
   /**
    * The call that a SELECT_HIST intent asks for, selected by the next list update.
    */
   String pendingId = null;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Other code reaches this activity through this static field; onDestroy sets it back to
      // null.
      App.historyActivity = this;
      swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_view);
      recyclerView = (RecyclerView) findViewById(R.id.hist_list_view);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      landscapeScroll = (ScrollView) findViewById(R.id.landscape_scroll);
      landscapeLayout = (LinearLayout) findViewById(R.id.landscape_layout);
      filterSpinner = (Spinner) findViewById(R.id.spinner_filter);
      // A call opened from the search results is shown under "All Calls", selected.
      if (getIntent().getAction() != null && getIntent().getAction().contains("com.zendefen.BetterYouMail.SELECT_HIST")) {
         selectedFilter = 0;
         // getStringExtra gives null when the intent carries no "srvId" extra, which leaves
         // pendingId unset.
         pendingId = getIntent().getStringExtra("srvId");
      }
      // Posting defers the refresh until onCreate has returned, rather than running it inside
      // onCreate.
      handler.post(new RefreshHistoryRunnable(this));
   }

   /**
    * Order matters: the adapter and selection are set on filterSpinner before its listener is
    * attached, and that listener is attached only when the posted SpinnerListenerSetup runs, after
    * fetchHistory has started the load.
    */
   final void setupViews() {
      TypefaceAdapter filterAdapter = new TypefaceAdapter(this, R.layout.spinner_toolbar_item, filterOptions);
      filterAdapter.setDropDownViewResource(R.layout.spinner_toolbar_open_item);
      filterSpinner.setAdapter(filterAdapter);
      filterSpinner.setSelection(selectedFilter);

      // The refresh indicator cycles through these four colors.
      swipeRefresh.setColorSchemeResources(R.color.material_green_500, R.color.material_red_500, R.color.material_blue_500, R.color.material_orange);
      swipeRefresh.setOnRefreshListener(new RefreshListener(this));
      initViews();
      hideKeyboard();
      fetchHistory();
      handler.post(new SpinnerListenerSetup(this));
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Keyed by this class name; onPause clears the same key.
      App.setSessionToken(getComponentName()
            .getClassName());
      // Rebinds every shown row when the activity comes back to the foreground.
      if (recyclerView != null && recyclerView.getAdapter() != null)
         recyclerView.getAdapter()
               .notifyDataSetChanged();
   }

   /**
    * On tablets the list is 320 dp wide so the details pane fits beside it; elsewhere it fills the
    * width. A selected row (position 0 or more) is kept and isPaused is set; with no selection the
    * selection and pane are cleared.
    */
   @Override
   synchronized void initViews() {
      (swipeRefresh).getLayoutParams().width = App.isTablet(this) ? App.dpToPx(this, 320.0) : ViewGroup.LayoutParams.MATCH_PARENT;
      boolean keepList = false;
      if (recyclerView != null && recyclerView.getAdapter() != null) {
         int position = ((EntryAdapter) recyclerView.getAdapter()).getSelectedPosition();
         if (position >= 0) {
            keepList = true;
            // isPaused makes the next bindEntryView post a scroll to the bound row and then resets
            // it.
            isPaused = true;
         }
      }
      if (!keepList)
         clearEntries(true);
      if (recyclerView != null && recyclerView.getAdapter() != null)
         recyclerView.getAdapter()
               .notifyDataSetChanged();
      updateOptionsMenu();
   }

   /**
    * Passes 0 to setPlaybackState when mediaHelper is empty and -1 otherwise, loads history
    * limited by the histMaxDaysToKeep setting, then posts the list update to the handler instead
    * of applying it inline.
    */
   final void loadEntries() {
      int selected = -1;
      if (App.mediaHelper.isEmpty())
         selected = 0;
      App.mediaHelper.setPlaybackState(selected);
      historyEntries = App.messageStore.getRecentHistory(App.settings.histMaxDaysToKeep);
      handler.post(new HistoryListUpdater(this));
   }

   /**
    * Returns at once: the selection and pane are cleared here and the loading runs on a new
    * thread.
    */
   final void fetchHistory() {
      clearEntries(true);
      // Skipped when a pull gesture already started refreshing, so the indicator is not restarted.
      if (!swipeRefresh.isRefreshing()) {
         // The raw dp-to-px values are passed as measure specs; with the high mode bits zero they
         // are UNSPECIFIED specs, which lets the indicator show before the first layout pass.
         swipeRefresh.measure(App.dpToPx(this, 20.0), App.dpToPx(this, 20.0));
         swipeRefresh.setRefreshing(true);
      }
      new Thread(new AuthRetryLoader(this)).start();
   }

   /**
    * Fills an expanded row. Action buttons and spinners are wired only for entries with a dialable
    * number. A contact greeting is used only when both settings are on and the matched raw contact
    * holds this caller's number. An actionType of "1" selects the contact greeting from
    * mediaHelper. With both settings on, an empty or "0" greeting falls back to the default; with
    * either off, greetingPref stays null.
    */
   void bindEntryView(int position, EntryViewHolder holder, YouMailHistEntry entry) {
      boolean useContact = false;
      String greetingPref = null;
      Spinner spinnerGreet = (Spinner) holder.itemView.findViewById(R.id.spin_greet);
      View overlayGreet = holder.itemView.findViewById(R.id.spin_greet_overlay);
      Spinner spinnerAct = (Spinner) holder.itemView.findViewById(R.id.spin_act);
      View overlayAct = holder.itemView.findViewById(R.id.spin_act_overlay);
      YouMailContact contact = null;
      Account account = null;
      if (entry.hasDialableNumber()) {
         // Contact lookup happens only when both contact settings are on; otherwise contact,
         // account and greetingPref stay null.
         useContact = App.settings.enableContactsSync && App.settings.enableContactsEdit;
         if (useContact) {
            // Created lazily and kept on App, so later binds reuse the same syncer.
            if (App.contactSyncer == null)
               App.contactSyncer = new ContactSyncer(this);
            account = App.contactSyncer.buildAccount(App.settings.userId);
            // The raw contact id is looked up under the account built for the stored user id.
            String rawId = ContactsSyncUtils.findRawContactId(this, entry.contactId, account);
            contact = ContactsSyncUtils.getContactByRawId(this, rawId);
            if (contact != null && contact.hasNumber(entry.source)) {
               useContact = true;
               greetingPref = contact.greetingId;
               if ("1".equals(contact.actionType))
                  greetingPref = App.mediaHelper.getContactGreeting();
            } else
               useContact = false;
            // This runs whenever both settings are on, also when no matching contact was found and
            // useContact was reset to false.
            if (TextUtils.isEmpty(greetingPref) || "0".equals(greetingPref))
               greetingPref = App.mediaHelper.getDefaultGreetingId();
         }
         ImageButton buttonRevLookup = (ImageButton) holder.itemView.findViewById(R.id.btn_rev_lookup);
         // The reverse lookup button is offered only for callers without a contact id.
         if (TextUtils.isEmpty(entry.contactId)) {
            buttonRevLookup.setVisibility(View.VISIBLE);
            buttonRevLookup.setOnClickListener(new ReverseLookupClickListener3(this, entry.source));
            buttonRevLookup.setOnLongClickListener(new ReverseLookupLongClickListener(this));
         } else
            buttonRevLookup.setVisibility(View.GONE);

         Button button_Call = (Button) holder.itemView.findViewById(R.id.btn_call);
         button_Call.setTypeface(App.robotoBold);
         button_Call.setOnClickListener(new ReverseLookupClickListener2(this, entry));
         Button buttonSms = (Button) holder.itemView.findViewById(R.id.btn_sms);
         buttonSms.setTypeface(App.robotoBold);
         buttonSms.setOnClickListener(new HistoryEntryClickListener2(this, entry));
         Button buttonMeet = (Button) holder.itemView.findViewById(R.id.btn_meet);
         buttonMeet.setTypeface(App.robotoBold);
         buttonMeet.setOnClickListener(new HistoryEntryClickListener(this, entry));
         Button buttonContact = (Button) holder.itemView.findViewById(R.id.btn_contact);
         buttonContact.setTypeface(App.robotoBold);
         // The label follows contactId: "SAVE" when it is empty, "OPEN" otherwise, each with its
         // own listener.
         if (TextUtils.isEmpty(entry.contactId)) {
            buttonContact.setText("SAVE");
            buttonContact.setOnClickListener(new HistoryEntryDeleteClickListener(this, entry));
         } else {
            buttonContact.setText("OPEN");
            buttonContact.setOnClickListener(new HistoryEntryCallClickListener(this, entry));
         }
         // The spinner listeners get the same contact, account and useContact values found above.
         bindActionSpinners(entry, contact, greetingPref, account, useContact, spinnerAct, overlayAct, spinnerGreet, overlayGreet);
      }
      // Scrolls when initViews restored a selection (isPaused) or when this entry is not the
      // adapter's expanded one; clearing isPaused limits the restore scroll to one bind, and the
      // scroll is posted with a 200 ms delay.
      if (isPaused || !entry.id
            .equals(((EntryAdapter) recyclerView.getAdapter()).getExpandedId())) {
         isPaused = false;
         recyclerView.postDelayed(new HistoryPositionRunnable(this, position), 200);
      }
      // The pane is rebuilt only when it is hidden or shows another entry, so rebinding the same
      // expanded row leaves it as is.
      if (landscapeScroll.getVisibility() != View.VISIBLE || !entry.id
            .equals(((EntryAdapter) recyclerView.getAdapter()).getExpandedId())) {
         showDetails(entry, contact, greetingPref, useContact, account);
      }
      updateOptionsMenu();
   }

   /**
    * For a dialable entry both spinners and their overlays are shown: greeting labels and ids come
    * from mediaHelper with greetingPref preselected, and the action list comes from
    * entry.getDitchOptions(). The overlays open the spinners on click.
    */
   void bindActionSpinners(YouMailHistEntry entry, YouMailContact contact, String greetingPref, Account account, boolean useContact, Spinner spinnerAct, View overlayAct, Spinner spinnerGreet, View overlayGreet) {
      if (entry.hasDialableNumber()) {
         spinnerGreet.setVisibility(View.VISIBLE);
         overlayGreet.setVisibility(View.VISIBLE);
         spinnerAct.setVisibility(View.VISIBLE);
         overlayAct.setVisibility(View.VISIBLE);
         GreetingNames greetingNames = App.mediaHelper.getGreetingNames();
         PlaceholderSpinnerAdapter adapterGreet = new PlaceholderSpinnerAdapter(this, R.layout.spinner_static_item, greetingNames.labels, greetingNames.ids, null);
         adapterGreet.setIconResId(App.dataStore.iconByKey.get("greet"));
         adapterGreet.setSelectedValue(greetingPref);
         adapterGreet.setDropDownViewResource(R.layout.spinner_dropdown_item);
         spinnerGreet.setAdapter(adapterGreet);
         spinnerGreet.setOnItemSelectedListener(new ContactGreetingSpinnerListener(this, entry, useContact, contact, account));
         overlayGreet.setOnClickListener(new SpinnerOpenClickListener(this, spinnerGreet));
         overlayGreet.setOnLongClickListener(new GreetingLongClickListener2(this));

         PlaceholderSpinnerAdapter adapterAct = new PlaceholderSpinnerAdapter(this, R.layout.spinner_static_item, entry.getDitchOptions(), null);
         adapterAct.setIconResId(App.dataStore.iconByKey.get("act"));
         adapterAct.setDropDownViewResource(R.layout.spinner_dropdown_item);
         spinnerAct.setAdapter(adapterAct);
         spinnerAct.setOnItemSelectedListener(new ActionSpinnerItemListener(this, entry, useContact, contact, account));
         overlayAct.setOnClickListener(new SpinnerClickListener(this, spinnerAct));
         overlayAct.setOnLongClickListener(new DitchLongClickListener2(this));
      } else {
         spinnerGreet.setVisibility(View.GONE);
         overlayGreet.setVisibility(View.GONE);
         spinnerAct.setVisibility(View.GONE);
         overlayAct.setVisibility(View.GONE);
      }
   }

   /**
    * The pane is always emptied first; it is made visible only for a non-null entry on a tablet,
    * and its content is built by HistoryDetailsLoader posted to the handler.
    */
   private void showDetails(YouMailHistEntry entry, YouMailContact contact, String greetingPref, boolean useContact, Account account) {
      landscapeLayout.removeAllViews();
      if (entry == null || !App.isTablet(this))
         landscapeScroll.setVisibility(View.GONE);
      else {
         landscapeScroll.setVisibility(View.VISIBLE);
         this.handler.post(new HistoryDetailsLoader(this, entry, contact, greetingPref, account, useContact));
      }
   }

   void sendSms(YouMailHistEntry selectedEntry) {
      if (selectedEntry != null && selectedEntry.hasDialableNumber()) {
         // The number passes through stripNonDialChars with the "0-9\\*" pattern before it is put
         // in the sms: URI.
         Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + ContactsSyncUtils.stripNonDialChars(selectedEntry.source, "0-9\\*", true)));
         try {
            startActivity(intent);
         } catch (Exception e) {
            AppLogger.logException(logTag, e);
            AlertDialogHelper.showAlert(this, "Error", "This device doesn't have the ability so send Text Messages");
         }
      } else
         Toast.makeText(this, "This entry doesn't have a valid phone#", Toast.LENGTH_LONG)
               .show();
   }

   /**
    * The event title joins callerName and sourceDisp with ", ". If no app can edit events, the
    * failure is only logged.
    */
   void editCalendarEvent(YouMailHistEntry selectedEntry) {
      if (selectedEntry == null || !selectedEntry.hasDialableNumber())
         Toast.makeText(this, "There is no information avalable about the caller", Toast.LENGTH_LONG)
               .show();
      else {
         Intent intent = new Intent(Intent.ACTION_EDIT);
         intent.setType("vnd.android.cursor.item/event");
         intent.putExtra("title", selectedEntry.callerName + ", " + selectedEntry.sourceDisp);
         try {
            startActivity(intent);
         } catch (Exception e) {
            AppLogger.logException(logTag, e);
         }
      }
   }

   void openContact(String contactId) {
      if (!TextUtils.isEmpty(contactId)) {
         Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
         try {
            startActivity(intent);
         } catch (Exception e) {
            AppLogger.logException(logTag, e);
         }
      }
   }

   /**
    * A null entry is ignored without a message; the caller name is filled in only when
    * hasRealCallerName is true, while the number is always passed.
    */
   void saveContact(YouMailHistEntry selectedEntry) {
      if (selectedEntry != null)
         if (selectedEntry.hasDialableNumber()) {
            Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
            intent.setType("vnd.android.cursor.item/contact");
            if (selectedEntry.hasRealCallerName())
               intent.putExtra(ContactsContract.Intents.Insert.NAME, selectedEntry.callerName);
            intent.putExtra("phone", selectedEntry.source);
            try {
               startActivity(intent);
            } catch (Exception e) {
               AppLogger.logException(logTag, e);
            }
         } else
            Toast.makeText(this, "This entry doesn't have a valid phone#", Toast.LENGTH_LONG)
                  .show();
   }

   /**
    * With reset true and search enabled, the search view is expanded if needed and its current
    * query is reapplied to the adapter's filter; otherwise the view is collapsed and an empty
    * filter shows all rows. Before the menu exists searchItem is null, and the resulting exception
    * is caught and logged.
    */
   void toggleSearch(boolean reset) {
      try {
         if (reset && App.settings.enableSearch) {
            if (!isSearchOpen())
               MenuItemCompat.expandActionView(searchItem);
            if (recyclerView != null && recyclerView.getAdapter() != null)
               ((EntryAdapter) recyclerView.getAdapter()).getFilter()
                     .filter(searchView.getQuery());
         } else {
            if (isSearchOpen())
               MenuItemCompat.collapseActionView(searchItem);
            if (recyclerView != null && recyclerView.getAdapter() != null)
               ((EntryAdapter) recyclerView.getAdapter()).getFilter()
                     .filter("");
         }
      } catch (Exception e) {
         AppLogger.logException(logTag, e);
      }
   }

   /**
    * False until onCreateOptionsMenu has set searchView.
    */
   final boolean isSearchOpen() {
      return (searchView != null && !searchView.isIconified());
   }

   /**
    * Deselects the row, refreshes the menu and empties and hides the pane; showTip only decides
    * whether the list takes focus.
    */
   void clearEntries(boolean showTip) {
      if (recyclerView != null && recyclerView.getAdapter() != null)
         ((EntryAdapter) recyclerView.getAdapter()).setSelectedId(null);
      updateOptionsMenu();
      landscapeLayout.removeAllViews();
      landscapeScroll.setVisibility(View.GONE);
      if (showTip)
         recyclerView.requestFocus();
   }

   /**
    * Does nothing until searchView exists.
    */
   final void hideKeyboard() {
      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      if (inputMethodManager != null && searchView != null)
         inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.history;
   }

   /**
    * Runs only once the menu exists; the update itself is posted to the handler.
    */
   private void updateOptionsMenu() {
      if (spacerItem != null)
         handler.post(new ActionBarUpdateTask(this));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.history, menu);
      spacerItem = menu.findItem(R.id.action_spacer);
      MenuItemCompat.setActionView(spacerItem, R.layout.spacer);
      callItem = menu.findItem(R.id.action_call);
      smsItem = menu.findItem(R.id.action_sms);
      calendarItem = menu.findItem(R.id.action_calendar);
      contactItem = menu.findItem(R.id.action_contact);
      // Called after the action items are looked up, so the posted task sees them all.
      updateOptionsMenu();
      searchItem = menu.findItem(R.id.action_search);
      // The search action is shown only when the enableSearch setting is on.
      searchItem.setVisible(App.settings.enableSearch);
      searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
      searchView.setQueryHint("Search Calls");
      searchView.setOnQueryTextListener(new SearchQueryListener3(this));

      MenuItemCompat.setOnActionExpandListener(searchItem, new SearchViewExpandListener2(this));
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Without an adapter every item, including home, goes to the superclass.
      if (recyclerView != null && recyclerView.getAdapter() != null) {
         // May be null when no row is selected.
         YouMailHistEntry selectedEntry = ((EntryAdapter) recyclerView.getAdapter()).getSelectedEntry();
         switch (item.getItemId()) {
            case android.R.id.home:
               finish();
               return true;
            case R.id.action_settings:
               clearEntries(true);
               startActivityForResult(new Intent(this, BetterYouMailSettings.class), 9999);
               return true;
            case R.id.action_call:
               App.vibrateDefault(this);
               App.dialNumber(this, selectedEntry.source);
               return true;
            case R.id.action_sms:
               sendSms(selectedEntry);
               return true;
            case R.id.action_contact:
               if (selectedEntry != null)
                  if (TextUtils.isEmpty(selectedEntry.contactId))
                     saveContact(selectedEntry);
                  else
                     openContact(selectedEntry.contactId);
               return true;
            case R.id.action_calendar:
               editCalendarEvent(selectedEntry);
               return true;
            case R.id.action_clear:
               // ClearHistoryTask runs only when the user picks "clear"; "cancel" has no action.
               AlertDialogHelper.showConfirmDialog(this, null, "Are you sure that you want to clear YouMail call history?", "clear", new ClearHistoryTask(this), "cancel", null);
               return true;
            case R.id.action_resync:
               // Resets the loading flag before the download starts; the dialog is indeterminate
               // and can be cancelled.
               isLoading = false;
               progressDialog = ProgressDialog.show(this, "", "Downloading Call History. Please Wait...", true, true);
               try {
                  progressDialog.setOnDismissListener(new HistoryDownloadDismissListener(this));
                  // The download runs on its own thread while the dialog stays on screen.
                  new Thread(new LoadHistoryTask(this)).start();
               } catch (Exception e) {
                  AppLogger.logException(logTag, e);
               }
               return true;
         }
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public boolean onSearchRequested() {
      toggleSearch(true);
      return true;
   }

   /**
    * Back first closes search, then deselects a selected row, and finishes only when neither
    * applies.
    */
   @Override
   public void onBackPressed() {
      if (isSearchOpen())
         toggleSearch(false);
      else if (recyclerView != null && recyclerView.getAdapter() != null && ((EntryAdapter) recyclerView.getAdapter()).getSelectedPosition() >= 0)
         clearEntries(true);
      else
         this.finish();
   }

   @Override
   protected void onPause() {
      super.onPause();
      App.clearSessionToken(getComponentName().getClassName());
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      App.historyActivity = null;
   }

}
