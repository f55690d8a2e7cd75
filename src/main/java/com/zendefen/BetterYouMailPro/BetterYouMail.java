/*
 * Main screen: it lists the voicemail entries of the current folder in a RecyclerView and pairs
 * them with one shared audio player, a navigation drawer of folders and other screens, per-entry
 * action spinners, and a detail panel that appears only on tablets. onCreate binds the views and
 * posts a refresh. onResume reads the message queue's status and, depending on it, raises a
 * notification, handles the incoming intent action, runs the initial sync behind a progress
 * dialog, or starts a background RefreshTask. Edits to an entry go through App.messageQueue with a
 * serverAction string, while entryCache keeps copies with that action blanked. Most UI changes are
 * posted to handler as small runnables, and App.callManager is created lazily from several methods
 * and released in onDestroy.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Activity that owns the message list and the player. Inherited fields such as recyclerView,
 * handler, scrollView, cardContainer, isPaused and progressDialog are used throughout.
 */
public class BetterYouMail extends BaseDialogActivity {
  /**
   * Tag passed to every AppLogger call in this class.
   */
  static final String TAG = null;
  private ImageButton nextButton;
  private ImageButton prevButton;
  ImageButton deleteButton;
  View callDeleteLayout;
  Spinner audioSpinner;
  CheckBox audioCheckBox;
  SwipeRefreshLayout swipeRefresh;
  private ImageButton callButton;
  MenuItem audioItem;
  MenuItem spacerItem;
  MenuItem shareItem;
  MenuItem smsItem;
  MenuItem calendarItem;
  MenuItem contactItem;
  TextView callSliderTrack;
  private View mainPlayer;
  View playerShadow;
  DrawerLayout drawerLayout;
  View navDrawer;
  TextView titleText;
  TextView folderName;
  /**
   * Entries keyed by entry id. reloadEntries replaces the whole map with the current folder's
   * entries. moveEntries removes ids, and submitEntryChanges and refreshEntry put copies whose
   * serverAction is blanked.
   */
  HashMap entryCache = new HashMap();
  /**
   * reloadEntries sets this to null when contacts sync is off, so readers must allow for null
   * despite the empty initial list.
   */
  ArrayList contacts = new ArrayList();
  /**
   * Folder id recorded by reloadEntries when entryCache was last filled.
   */
  String currentFolder = null;
  /**
   * Folder types other than the current one. loadFolderNames rebuilds it, and setupSpinners uses
   * it as the move spinner's choices.
   */
  private String[] folderNames;
  /**
   * Unregistered and cleared in onDestroy when non-null.
   */
  HeadsetReceiver connectivityReceiver = null;
  DockReceiver screenReceiver = null;
  /**
   * An AsyncTask can execute only once, so startSync cancels this instance and replaces it with a
   * new one on every sync.
   */
  private RefreshTask refreshTask = new RefreshTask(this);
  /**
   * Server id taken from the "srvId" extra of a widget click. onResume selects that entry when the
   * list adapter exists.
   */
  String pendingServerId = null;
  /**
   * Set before this screen starts another activity of the app.
   */
  boolean launchingActivity = false;
  SearchView searchView;
  private MenuItem searchItem;
  /**
   * Callback for the list's contextual action mode. onBackPressed finishes actionMode while it is
   * non-null.
   */
  final android.support.v7.view.ActionMode.Callback actionModeCallback = new MessageActionModeCallback(this);
  android.support.v7.view.ActionMode actionMode;

  /**
   * Posts SpinnerRefresher to the handler. Called from onResume and onCreateOptionsMenu.
   */
  public void postRefresh() {
    this.handler.post(new SpinnerRefresher(this));
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Registered globally before App.initialize; onDestroy sets it back to null.
    App.mainActivity = this;
    App.initialize(this);
    this.mainPlayer = findViewById(R.id.main_player);

    // One player controller lives in App across activity instances; it is created here only if
    // none exists yet.
    if (App.callManager == null) {
      App.callManager = new AudioPlayerController(this, this.mainPlayer);
    }

    // The screen always starts in folder "0", the folder onBackPressed returns to before
    // finishing.
    App.setLastFolderId("0");
    this.drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
    this.navDrawer = this.drawerLayout.findViewById(R.id.nav_drawer);
    this.swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_view);
    this.recyclerView = (RecyclerView)findViewById(R.id.vm_list_view);
    this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    this.folderName = (TextView)findViewById(R.id.folder_name);
    this.folderName.setTypeface(App.robotoMedium);
    this.nextButton = (ImageButton)findViewById(R.id.btn_next);
    this.prevButton = (ImageButton)findViewById(R.id.btn_prev);
    this.deleteButton = (ImageButton)findViewById(R.id.btn_del);
    this.callButton = (ImageButton)findViewById(R.id.btn_call);
    this.callDeleteLayout = findViewById(R.id.layout_call_del);
    this.callSliderTrack = (TextView)findViewById(R.id.call_slider_track);
    this.playerShadow = findViewById(R.id.player_shadow);
    this.scrollView = (ScrollView)findViewById(R.id.landscape_scroll);
    this.cardContainer = (LinearLayout)findViewById(R.id.landscape_layout);
    // Receiver registration runs on its own thread rather than on the UI thread.
    new Thread(new HeadsetReceiverRegistrar(this)).start();
    this.handler.post(new MailRefreshRunnable(this));
    // Marks the list as changed so onResume runs startSync once the sync state allows it.
    App.listChanged = true;
    AppLogger.logMessage(TAG, "-=-=-=-=-=-=- onCreate() finished");
  }

  @SuppressLint("InflateParams")
  final void setupViews() {
    loadFolderNames();
    android.support.v7.app.ActionBarDrawerToggle drawerToggle = new NavDrawerToggle(this, this, this.drawerLayout, this.toolbar,
      R.string.drawer_open, R.string.drawer_closed);
    this.drawerLayout.setDrawerListener(drawerToggle);
    drawerToggle.syncState();

    this.folderName.setOnClickListener(new ServiceClickListener(this));

    IconLabelAdapter audioAdapter = new IconLabelAdapter(this, R.layout.spinner_toolbar_item,
      App.audio.getRouteLabels());
    audioAdapter.setDropDownViewResource(R.layout.spinner_toolbar_open_item);
    // Inflated with no parent, hence the InflateParams suppression. It becomes a menu action view
    // rather than part of the layout.
    this.audioSpinner = ((Spinner)((LayoutInflater)getSystemService("layout_inflater")).inflate(
      R.layout.audio_action_spinner, null));
    this.audioSpinner.setAdapter(audioAdapter);
    this.handler.post(new ListenerInstallRunnable(this));

    this.audioCheckBox = ((CheckBox)((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.audio_action_checkbox, null));
    // The checkbox starts checked whenever the current audio path is nonzero.
    this.audioCheckBox.setChecked(App.audio.audioPath != 0);
    this.audioCheckBox.setOnCheckedChangeListener(new LoadingSwitchListener(this));

    if (App.callManager == null) {
      App.callManager = new AudioPlayerController(this, this.mainPlayer);
    }

    this.prevButton.setOnClickListener(new ReloadClickListener(this));
    this.nextButton.setOnClickListener(new MainClickListener(this));

    this.swipeRefresh.setColorSchemeResources(new int[] { R.color.material_green_500,
      R.color.material_red_500, R.color.material_blue_500, R.color.material_orange });

    this.swipeRefresh.setOnRefreshListener(new MailRefreshListener(this));
    this.recyclerView.setOnScrollListener(new ScrollIdleListener(this));
    // "Call & Delete" fills indices 0 to 12 and is followed by three spaces at 13, 14 and 15. The
    // span over 15 to 16 therefore replaces the last space with the arrow icon.
    Spannable spannable = new SpannableString("Call & Delete   ");
    spannable.setSpan(new ImageSpan(this, R.drawable.ic_arrow_right, ImageSpan.ALIGN_BOTTOM), 15,
      16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    this.callSliderTrack.setText(spannable);
    initViews();

    // Offered until clearTipsPopup is set, which openTutorialVideo does. "yes" runs
    // MainRefreshRunnable and "no" runs SyncEnableRunnable.
    if (!App.settings.clearTipsPopup) {
      AlertDialogHelper.showConfirmDialog(this, null,
        "Would you like to view a quick tutorial on using Better YouMail?",
        "yes", new MainRefreshRunnable(this),
        "no", new SyncEnableRunnable(this));
    }
  }

  @Override
  synchronized void initViews() {
    // Tablets get a fixed 320dp list column instead, leaving room for the landscape detail panel.
    int width = App.isTablet(this) ? App.dpToPx(this, 320.0) : RelativeLayout.LayoutParams.MATCH_PARENT;

    ((RelativeLayout.LayoutParams)this.swipeRefresh.getLayoutParams()).addRule(RelativeLayout.ABOVE,
      R.id.main_player);
    ((RelativeLayout.LayoutParams)this.prevButton.getLayoutParams()).leftMargin = App.dpToPx(this, 72.0);
    ((RelativeLayout.LayoutParams)this.nextButton.getLayoutParams()).rightMargin = App.dpToPx(this, 72.0);
    ((RelativeLayout.LayoutParams)this.callDeleteLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, 0);
    ((RelativeLayout.LayoutParams)this.callDeleteLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, R.id.main_player);
    ((RelativeLayout.LayoutParams)this.callDeleteLayout.getLayoutParams()).bottomMargin = App.dpToPx(this, 48.0);

    // On phones, MATCH_PARENT gives the list the full width.
    this.swipeRefresh.getLayoutParams().width = width;

    // A live selection sets isPaused, which makes the next bindDetailView re-post the selection.
    // Without an adapter or selection, the player and detail panel are cleared.
    if ((this.recyclerView != null) && (this.recyclerView.getAdapter() != null)) {
      if (((YouMailEntryAdapter)this.recyclerView.getAdapter()).getSelectedPosition() >= 0) {
        this.isPaused = true;
      } else {
        clearSelection(true);
      }
    } else {
      clearSelection(true);
    }

    if ((this.recyclerView != null) && (this.recyclerView.getAdapter() != null)) {
      // Forces every row to rebind under the new layout params.
      this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    refreshOptionsMenu();
  }

  @Override
  protected void onResume() {
    super.onResume();
    boolean forceRefresh = false;
    // The session token is this activity's class name.
    App.setSessionToken(getComponentName().getClassName());

    if (App.callManager == null) {
      App.callManager = new AudioPlayerController(this, this.mainPlayer);
    } else {
      // An existing controller is pointed at this activity's player view, and its loading flag is
      // reset.
      App.callManager.bindViews(this.mainPlayer);
      App.callManager.loading = false;
    }

    if (!App.callManager.isPlaying()) {
      // Audio routing is reverted only when nothing is playing, so playback that continues keeps
      // its route.
      App.audio.revertAudio(true, true, false);
    }

    // onDestroy cancels the same notification id.
    EventLogger.cancelNotification(54666);
    setRequestedOrientation(App.getOrientation(this));
    new Thread(new ServiceCheckRunnable(this)).start();
    postRefresh();

    // Only one branch runs: a license failure with an empty queue, then a login failure or
    // unverified auth, and otherwise the normal path. Only the normal path handles the intent and
    // syncs.
    if ((!App.messageQueue.hasPending()) && (App.messageQueue.client.getStatus().message.equals("Unable To Verify License"))) {
      EventLogger.notifyUnreadAsync(false, true);
    } else if ((!App.settings.verifiedAuth)
      || (App.messageQueue.client.getStatus().message.equals("Unable To Verify Login Credentials"))
      || (App.messageQueue.client.getStatus().message.equals("User ID or Password Are Incorrect"))) {
      EventLogger.notifyUnreadAsync(true, true);
    } else {
      Intent intent = getIntent();
      if ((intent != null) && (intent.getAction() != null)) {
        AppLogger.logMessage(TAG, "Action: " + intent.getAction());
        String action = intent.getAction();
        // Clearing the action means a later resume with the same intent does not handle it again.
        intent.setAction(null);

        if ("com.zendefen.BetteryouMail.DO_REFRESH".equals(action)) {
          App.listChanged = true;
        } else if (("com.zendefen.BetteryouMail.NOTIFICATION_INBOX".equals(action))
          || (action.contains("com.zendefen.BetteryouMail.WIDGET_CLICK"))) {
          // 8388611 is Gravity.START, the drawer's edge. The open drawer is dealt with on the next
          // loop.
          if ((this.drawerLayout != null) && (this.drawerLayout.isDrawerOpen(8388611))) {
            this.handler.post(new QueueFlushRunnable(this));
          }

          // While audio plays, the current selection is left untouched.
          if ((App.callManager == null) || (!App.callManager.isPlaying())) {
            if ((action.contains("com.zendefen.BetteryouMail.WIDGET_CLICK"))
              && (intent.getExtras() != null)
              && (intent.getExtras().containsKey("srvId"))) {
              this.pendingServerId = intent.getExtras().getString("srvId");
            }

            if ((!TextUtils.isEmpty(this.pendingServerId)) && (this.recyclerView != null)
              && (this.recyclerView.getAdapter() != null)) {
              // Marks the player as loading before the adapter selects the pending entry.
              App.callManager.loading = true;
              ((YouMailEntryAdapter)this.recyclerView.getAdapter()).setSelectedId(this.pendingServerId);
            } else {
              clearSelection(true);
            }
          }

          // Notification and widget opens always land on folder "0" with a reload pending.
          App.setLastFolderId("0");
          App.listChanged = true;
        } else if ("com.zendefen.BetteryouMail.CONN_ERROR".equals(action)) {
          // A connection error both reloads the list and, further down, schedules a message check.
          forceRefresh = true;
          App.listChanged = true;
        } else if ("com.zendefen.BetteryouMail.DISPLAY_ERROR".equals(action)) {
          AlertDialogHelper.showMessage(this, "There was an error communicating with the YouMail Server");
        }
      }

      // The initial sync runs behind a blocking dialog. Otherwise a sync starts only if something
      // marked the list as changed.
      if (App.messageStore.getNeedsSync()) {
        showLoadingDialog("Performing initial message sync. Please wait...");
      } else {
        if (App.listChanged) {
          startSync(false, false);
        }

        if (forceRefresh) {
          App.scheduleMessageCheck(this, 1, true, App.settings);
        }
      }
    }

    App.updateWakeLock();
    refreshDrawer();
    AppLogger.logMessage(TAG, "-=-=-=-=-=-=- onresume finished, forceRefresh=" + forceRefresh);
  }

  void showLoadingDialog(String message) {
    // An empty message falls back to the default download text. The dialog is indeterminate and
    // cannot be cancelled, and RefreshMessagesRunnable does the work on a new thread.
    this.progressDialog = ProgressDialog.show(
      this, "", TextUtils.isEmpty(message) ? "Downloading messages. Please wait..." : message, true, false);
    new Thread(new RefreshMessagesRunnable(this)).start();
  }

  /**
   * mediaOnly is handed to RefreshTask as its only argument, and indicator starts the swipe
   * spinner unless it is already spinning.
   */
  public void startSync(boolean mediaOnly, boolean indicator) {
    if ((indicator)
      && (!this.swipeRefresh.isRefreshing())) {
      this.handler.post(new RefreshStarter(this));
    }

    if (this.refreshTask != null) {
      // cancel(false) marks the old task cancelled without interrupting work it is already doing.
      this.refreshTask.cancel(false);
    }

    // Folder names are reloaded before the task starts, so the move spinner reflects the current
    // folder.
    loadFolderNames();
    this.refreshTask = new RefreshTask(this);
    // THREAD_POOL_EXECUTOR lets the task run in parallel instead of waiting on the default serial
    // executor.
    this.refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[] { mediaOnly });
    // Cleared here so onResume does not start a second sync for the same change.
    App.listChanged = false;
  }

  private void loadFolderNames() {
    // The current folder id is mapped to its type, and the codec returns the folder types to
    // offer, excluding that one. StatusTextUpdater is then posted.
    this.folderNames = App.messageStore.folderCodec.getFolderTypesExcept(
      App.messageStore.folderCodec.getFolderType(App.getCurrentFolderId()));
    this.handler.post(new StatusTextUpdater(this));
  }

  void openFolder(String folderId) {
    // Selection and swipe state are cleared on every call, even when the folder does not change.
    clearSelection(true);
    if ((this.recyclerView != null) && (this.recyclerView.getAdapter() != null)) {
      ((YouMailEntryAdapter)this.recyclerView.getAdapter()).clearSwipeState();

      // Scrolls only when there are items to scroll to.
      if (this.recyclerView.getAdapter().getItemCount() > 0) {
        this.recyclerView.scrollToPosition(0);
      }
    }

    // Switching folders updates the label and the stored folder id, closes search so its filter
    // does not carry over, and starts a media-only sync with the indicator.
    if (!App.isCurrentFolder(folderId)) {
      this.folderName.setText(App.messageStore.folderCodec.getFolderType(folderId));
      App.setLastFolderId(folderId);

      if (isSearchOpen()) {
        updateSearch(false);
      }

      startSync(true, true);
    }

    // The drawer is closed and rebuilt in every case, so the highlighted row follows the current
    // folder.
    this.drawerLayout.closeDrawers();
    refreshDrawer();
  }

  void refreshDrawer() {
    // Fills the account header from the notifier's name and the formatted user id, then rebuilds
    // the folder, activity and settings rows from scratch.
    String ownerName = App.notifier.firstName + " " + App.notifier.lastName;
    ((TextView)this.drawerLayout.findViewById(R.id.acct_name)).setText(ownerName);
    String ownerPhone = ContactsSyncUtils.formatPhoneNumber(App.settings.userId, false);
    ((TextView)this.drawerLayout.findViewById(R.id.acct_phone)).setText(ownerPhone);

    LinearLayout folderList = (LinearLayout)this.drawerLayout.findViewById(R.id.folder_list);
    // Each rebuild starts empty, so repeated calls never duplicate rows.
    folderList.removeAllViews();
    String[] folders = App.messageStore.folderCodec.getFolderTypes();
    int folderCt = folders.length;

    for (int i = 0; i < folderCt; i++) {
      String folderLabel = folders[i];
      View folderRow = ((LayoutInflater)getSystemService("layout_inflater")).inflate(
        R.layout.row_drawer, folderList, false);
      ((ImageView)folderRow.findViewById(R.id.icon)).setImageResource(
        App.messageStore.folderCodec.getFolderIcon(folderLabel));
      ((TextView)folderRow.findViewById(R.id.lbl)).setText(folderLabel);
      // The folder name from the codec is both the row's tag, read by TagClickListener, and the
      // value compared with the current folder id to mark the selected row.
      String folderKey = App.messageStore.folderCodec.getFolderName(folderLabel);
      folderRow.setTag(folderKey);
      folderRow.setSelected(folderKey.equals(App.getCurrentFolderId()));
      folderRow.setOnClickListener(new TagClickListener(this));
      folderList.addView(folderRow);
    }

    LinearLayout activitiesList = (LinearLayout)this.drawerLayout.findViewById(R.id.activities_list);
    activitiesList.removeAllViews();
    String[] activities = { "Call Log", "Greetings", "Contacts" };
    int actCt = activities.length;

    for (int i = 0; i < actCt; i++) {
      String activityLabel = activities[i];

      View actRow = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.row_drawer,
        activitiesList, false);
      ImageView icon = (ImageView)actRow.findViewById(R.id.icon);
      ((TextView)actRow.findViewById(R.id.lbl)).setText(activityLabel);
      Intent launchIntent;
      int iconRes = 0;

      // Any label other than "Call Log" or "Greetings" gets the contacts icon and screen.
      if ("Call Log".equals(activityLabel)) {
        iconRes = R.drawable.ic_call_log;
        launchIntent = new Intent(this, BetterYouMailHistory.class);
      } else if ("Greetings".equals(activityLabel)) {
        iconRes = R.drawable.ic_greetings;
        launchIntent = new Intent(this, BetterYouMailGreetings.class);
      } else {
        iconRes = R.drawable.ic_contacts;
        launchIntent = new Intent(this, BetterYouMailContacts.class);
      }

      icon.setImageResource(iconRes);
      // The label and the prepared intent go to the listener, which starts that screen when the
      // row is tapped.
      actRow.setOnClickListener(new ActivityLaunchClickListener(this, activityLabel, launchIntent));
      activitiesList.addView(actRow);
    }

    LinearLayout settingsList = (LinearLayout)this.drawerLayout.findViewById(R.id.settings_list);
    settingsList.removeAllViews();
    String[] otherLinks = { "Settings", "Tutorial" };
    int linkCt = otherLinks.length;

    for (int i = 0; i < linkCt; i++) {
      String settingsLabel = otherLinks[i];
      View linkRow = ((LayoutInflater)getSystemService("layout_inflater")).inflate(
        R.layout.row_drawer, settingsList, false);
      ImageView icon = (ImageView)linkRow.findViewById(R.id.icon);
      ((TextView)linkRow.findViewById(R.id.lbl)).setText(settingsLabel);
      int iconRes = 0;

      // Only "Settings" and "Tutorial" get listeners; any other label would keep icon 0 and no
      // click handler.
      if ("Settings".equals(settingsLabel)) {
        iconRes = R.drawable.ic_settings_small;
        linkRow.setOnClickListener(new SettingsClickListener(this));
      } else if ("Tutorial".equals(settingsLabel)) {
        iconRes = R.drawable.ic_tutorial;
        linkRow.setOnClickListener(new MenuClickListener(this));
      }

      icon.setImageResource(iconRes);
      settingsList.addView(linkRow);
    }
  }

  final void reloadEntries() {
    // The mode is 0 when mediaHelper is empty and -1 otherwise.
    int mode = App.mediaHelper.isEmpty() ? 0 : -1;
    App.mediaHelper.setPlaybackState(mode);
    this.currentFolder = App.getCurrentFolderId();
    // The folder's entries are loaded, capped by the maxMsg and maxDays settings.
    this.entryCache = App.messageStore.getFolderEntries(App.getCurrentFolderId(),
      App.settings.maxMsg, App.settings.maxDays);
    this.contacts = ((App.settings.enableContactsSync) ? ContactsSyncUtils.getActionTypeContacts(
      this, false) : null);
    // The adapter is updated later, through EntryListUpdater on the handler.
    this.handler.post(new EntryListUpdater(this));
  }

  void configureAdapter(YouMailEntryAdapter adapter) {
    // A longPressAct of 0 turns long presses off on the list rows.
    if (App.settings.longPressAct == 0) {
      adapter.setLongClickListener(null);
    } else {
      adapter.setLongClickListener(new EntryClickHandler(this));
    }
  }

  /**
   * Binds the action buttons and spinners in an expanded row to the entry, loads contact and
   * greeting data when contacts sync allows it, and refreshes the detail panel and the selection.
   * A null entry does nothing.
   */
  void bindDetailView(int po, EntryViewHolder2 viewHolder, YouMailEntry entry) {
    if (entry != null) {
      // Only a newly active entry is sent to displayEntry, so rebinding the active row does not
      // restart playback.
      if (!entry.id.equals(((YouMailEntryAdapter)this.recyclerView.getAdapter()).getActiveId())) {
        displayEntry(entry);
      }

      boolean syncEnabled = false;
      Account account = null;
      String selectedNumber = null;
      Button shareButton = (Button)viewHolder.itemView.findViewById(R.id.btn_share);
      shareButton.setTypeface(App.robotoBold);
      Button smsButton = (Button)viewHolder.itemView.findViewById(R.id.btn_sms);
      smsButton.setTypeface(App.robotoBold);
      Button meetButton = (Button)viewHolder.itemView.findViewById(R.id.btn_meet);
      meetButton.setTypeface(App.robotoBold);
      Button contactButton = (Button)viewHolder.itemView.findViewById(R.id.btn_contact);
      contactButton.setTypeface(App.robotoBold);
      Spinner greetSpinner = (Spinner)viewHolder.itemView.findViewById(R.id.spin_greet);
      View greetOverlay = viewHolder.itemView.findViewById(R.id.spin_greet_overlay);
      Spinner actSpinner = (Spinner)viewHolder.itemView.findViewById(R.id.spin_act);
      View actOverlay = viewHolder.itemView.findViewById(R.id.spin_act_overlay);
      Spinner moveSpinner = (Spinner)viewHolder.itemView.findViewById(R.id.spin_move);
      View moveOverlay = viewHolder.itemView.findViewById(R.id.spin_move_overlay);
      Spinner overflowSpinner = (Spinner)viewHolder.itemView.findViewById(R.id.spin_overflow);
      View overflowOverlay = viewHolder.itemView.findViewById(R.id.spin_overflow_overlay);
      YouMailContact contact = null;

      if (entry.hasDialableNumber()) {
        greetSpinner.setVisibility(View.VISIBLE);
        greetOverlay.setVisibility(View.VISIBLE);
        actSpinner.setVisibility(View.VISIBLE);
        actOverlay.setVisibility(View.VISIBLE);
        smsButton.setVisibility(View.VISIBLE);
        meetButton.setVisibility(View.VISIBLE);
        contactButton.setVisibility(View.VISIBLE);
        // Greeting and action edits need both contacts sync and contact editing turned on.
        syncEnabled = (App.settings.enableContactsSync) && (App.settings.enableContactsEdit);

        if (syncEnabled) {
          if (App.contactSyncer == null) {
            App.contactSyncer = new ContactSyncer(this);
          }

          // The entry's contact is looked up as a raw contact under the account built for this
          // user id.
          account = App.contactSyncer.buildAccount(App.settings.userId);
          contact = ContactsSyncUtils.getContactByRawId(this,
            ContactsSyncUtils.findRawContactId(this, entry.contactId, account));

          // When the contact is missing or does not hold the entry's number, editing is turned off
          // so the spinner listeners do not change it.
          if ((contact != null) && (contact.hasNumber(entry.source))) {
            selectedNumber = contact.greetingId;
            // A contact with actionType "1" shows the contact greeting instead of its own
            // greeting id.
            if ("1".equals(contact.actionType)) {
              selectedNumber = App.mediaHelper.getContactGreeting();
            }
          } else {
            syncEnabled = false;
          }

          // An empty greeting id, or "0", falls back to the default greeting.
          if ((TextUtils.isEmpty(selectedNumber)) || ("0".equals(selectedNumber))) {
            selectedNumber = App.mediaHelper.getDefaultGreetingId();
          }
        }

        meetButton.setOnClickListener(new EntryOptionClickListener(this, entry));
        smsButton.setOnClickListener(new EntryMenuClickListener(this, entry));

        // Without a contact id the button offers to save the number; with one it opens the
        // contact.
        if (TextUtils.isEmpty(entry.contactId)) {
          contactButton.setText("SAVE");
          contactButton.setOnClickListener(new EntryAltClickListener(this, entry));
        } else {
          contactButton.setText("OPEN");
          contactButton.setOnClickListener(new EntryIdClickListener(this, entry));
        }
      } else {
        greetSpinner.setVisibility(View.GONE);
        greetOverlay.setVisibility(View.GONE);
        actSpinner.setVisibility(View.GONE);
        actOverlay.setVisibility(View.GONE);
        smsButton.setVisibility(View.GONE);
        meetButton.setVisibility(View.GONE);
        contactButton.setVisibility(View.GONE);
      }

      // showReverseLookup is true here, so the overflow spinner can offer a reverse lookup.
      setupSpinners(entry, contact, selectedNumber, account, syncEnabled, true,
        moveSpinner, moveOverlay, actSpinner, actOverlay, greetSpinner, greetOverlay,
        overflowSpinner, overflowOverlay);
      // The call, slider and delete buttons belong to the shared player, so they are rebound to
      // whichever entry was bound last.
      this.callButton.setOnClickListener(new DialClickListener(this, entry));
      this.callButton.setOnTouchListener(new SwipeToDialTouchListener(this, entry));
      this.deleteButton.setOnClickListener(new EntryShowClickListener(this, entry));
      shareButton.setOnClickListener(new EntryEditClickListener(this, entry));

      // The detail panel is rebuilt when it is hidden or when a different entry has become active.
      if ((this.scrollView.getVisibility() != View.VISIBLE)
        || (!entry.id.equals(((YouMailEntryAdapter)this.recyclerView.getAdapter()).getActiveId()))) {
        showDetailPanel(entry, contact, selectedNumber, syncEnabled, account);
      }

      // isPaused, set by initViews, forces the selection to be re-posted after 300 ms, as does a
      // change of active entry. The flag is cleared so this happens once.
      if ((this.isPaused)
        || (!entry.id.equals(((YouMailEntryAdapter)this.recyclerView.getAdapter()).getActiveId()))) {
        this.isPaused = false;
        this.recyclerView.postDelayed(new DelayedSelectionTask(this, po), 300L);
      }

      refreshOptionsMenu();
    }
  }

  final void setupSpinners(YouMailEntry entry, YouMailContact contact, String selectedNumber,
      Account account, boolean syncEnabled, boolean showReverseLookup,
      Spinner moveSpinner, View moveOverlay, Spinner actSpinner, View actOverlay,
      Spinner greetSpinner, View greetOverlay, Spinner overflowSpinner, View overflowOverlay) {
    // The greeting and action spinners need a dialable number. The move and overflow spinners are
    // always set up.
    if (entry.hasDialableNumber()) {
      greetSpinner.setVisibility(View.VISIBLE);
      greetOverlay.setVisibility(View.VISIBLE);
      actSpinner.setVisibility(View.VISIBLE);
      actOverlay.setVisibility(View.VISIBLE);
      GreetingNames greetingNames = App.mediaHelper.getGreetingNames();
      // Greeting labels and ids come from mediaHelper, and the adapter preselects selectedNumber.
      PlaceholderSpinnerAdapter greetAdapter = new PlaceholderSpinnerAdapter(this,
        R.layout.spinner_static_item, greetingNames.labels, greetingNames.ids, null);
      greetAdapter.setIconResId((Integer)App.dataStore.iconByKey.get("greet"));
      greetAdapter.setSelectedValue(selectedNumber);
      greetAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
      greetSpinner.setAdapter(greetAdapter);
      // syncEnabled, the contact and the account go to both listeners, so edits are possible only
      // when bindDetailView found a matching contact.
      greetSpinner.setOnItemSelectedListener(new GreetingSelectListener(this, entry,
        syncEnabled, contact, account));
      greetOverlay.setOnClickListener(new GreetingSpinnerOpener(this, greetSpinner));
      greetOverlay.setOnLongClickListener(new GreetingLongClickListener(this));
      PlaceholderSpinnerAdapter actAdapter = new PlaceholderSpinnerAdapter(this,
          R.layout.spinner_static_item, entry.getDitchOptions(), null);
      actAdapter.setIconResId((Integer)App.dataStore.iconByKey.get("act"));
      actAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
      actSpinner.setAdapter(actAdapter);
      actSpinner.setOnItemSelectedListener(new ContactActionSelectedListener(
        this, entry, syncEnabled, contact, account));
      actOverlay.setOnClickListener(new ActionSpinnerOpener(this, actSpinner));
      actOverlay.setOnLongClickListener(new DitchLongClickListener(this));
    } else {
      greetSpinner.setVisibility(View.GONE);
      greetOverlay.setVisibility(View.GONE);
      actSpinner.setVisibility(View.GONE);
      actOverlay.setVisibility(View.GONE);
    }

    PlaceholderSpinnerAdapter moveAdapter = new PlaceholderSpinnerAdapter(this,
      R.layout.spinner_static_item, this.folderNames, null);
    moveAdapter.setIconResId((Integer)App.dataStore.iconByKey.get("move"));
    moveAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    moveSpinner.setAdapter(moveAdapter);
    moveSpinner.setOnItemSelectedListener(new MoveMessageSelectedListener(this, entry));
    moveOverlay.setOnClickListener(new MoveSpinnerOpener(this, moveSpinner));
    moveOverlay.setOnLongClickListener(new MoveLongClickListener(this));

    ArrayList messageActions = new ArrayList();
    // Each label shows the opposite of the current state: status "1" offers "Mark As Old", any
    // other status "Mark As New", and flagged "true" offers "Un-Flag".
    messageActions.add(entry.status.equals("1") ? "Mark As Old" : "Mark As New");
    messageActions.add("true".equals(entry.flagged) ? "Un-Flag" : "Flag");
    messageActions.add("SMS & Delete");

    // A reverse lookup is listed only when the caller allows it, the entry has no contact, and
    // stripping the source with the pattern 0-9\\* leaves a non-empty string.
    if ((showReverseLookup) && (TextUtils.isEmpty(entry.contactId))
      && (!TextUtils.isEmpty(ContactsSyncUtils.stripNonDialChars(entry.source, "0-9\\*", false)))) {
      messageActions.add("Reverse Lookup");
    }

    // The list is copied into a String array. The " " argument is passed to the adapter as its
    // last parameter.
    PlaceholderSpinnerAdapter overflowAdapter = new PlaceholderSpinnerAdapter(this,
      R.layout.spinner_static_item, (String[])messageActions.toArray(new String[messageActions.size()]), " ");
    overflowAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    overflowSpinner.setAdapter(overflowAdapter);
    overflowSpinner.setOnItemSelectedListener(new MessageActionSelectedListener(this, entry));
    overflowOverlay.setOnClickListener(new OverflowSpinnerOpener(this, overflowSpinner));
  }

  /**
   * Phones, and a null entry, always hide the panel. Tablets clear it, show it and post
   * EntryCardRunnable to build the entry's card.
   */
  private void showDetailPanel(YouMailEntry entry, YouMailContact contact, String selectedNumber,
      boolean syncEnabled, Account account) {
    this.cardContainer.removeAllViews();

    if ((entry == null) || (!App.isTablet(this))) {
      this.scrollView.setVisibility(View.GONE);
    } else {
      this.scrollView.setVisibility(View.VISIBLE);
      this.handler.post(new EntryCardRunnable(this, entry, contact, selectedNumber, account, syncEnabled));
    }
  }

  void openEntry(YouMailEntry entry) {
    // Opening is posted to the handler rather than done in this call.
    this.handler.post(new MessageOpenRunnable(this, entry));
  }

  /**
   * serverAction must be set before saveEntry, which queues the entry.
   */
  void flagEntry(YouMailEntry entry, boolean flagOn) {
    // A null entry is ignored. The flag is kept as the string "true" or "false".
    if (entry != null) {
      entry.flagged = (flagOn ? "true" : "false");
      entry.serverAction = "doFlag";
      saveEntry(entry);
    }
  }

  /**
   * Shares the downloaded audio through a chooser: the file is copied to a shared path, and the
   * mail subject and body are built from the entry's caller data.
   */
  final void shareEntry(YouMailEntry entry) {
    if (entry != null) {
      String ext = App.settings.getAudioExtension();
      String url = entry.id + ext;

      // The file name is the entry id plus the configured extension, and it must exist and be
      // non-empty.
      if (DataSizeFormatter.existsAndNonEmpty(this, url, false)) {
        String tmpPath = DataSizeFormatter.copyToShared(this, entry.id);

        // An empty copy path means the copy failed, so the user sees an alert and no intent is
        // sent.
        if (TextUtils.isEmpty(tmpPath)) {
          AlertDialogHelper.showAlert(
            this, "Attachment Error",
            "There was an error trying to send this message as an email attachment. Please try again later, and if this" +
            "problem persists, please countact our technical support department.");
        } else {
          Intent intent = new Intent("android.intent.action.SEND");
          // Any extension other than ".mp3" is sent as audio/wav.
          intent.setType(ext.equals(".mp3") ? "audio/mp3" : "audio/wav");
          // The caller name "UNKNOWN" is replaced by the raw source number in the subject.
          intent.putExtra("android.intent.extra.SUBJECT", "BetterYouMail Voicemail From " +
            (entry.callerName.equals("UNKNOWN") ? entry.source : entry.callerName));
          // Rounded to whole seconds. For example, "65999" gives 66, which becomes minute 1 and
          // second 6.
          int len = Math.round(Integer.parseInt(entry.length) / 1000f);
          String txt = "From: " + entry.callerName + "\n" + "Caller ID: " + entry.source;

          // Each block logs its own failure and carries on, so the share still opens with whatever
          // text was built before it.
          try {
            txt = txt + "\nDuration: " + DateFormatter.twoDigits((int)Math.floor(len / 60)) + ":" + DateFormatter.twoDigits(len % 60);
            txt = txt + "\nTime: " + DateFormatter.reformatDate(entry.created, null, DateFormatter.getTimePattern());
            txt = txt + "\nDate: " + DateFormatter.reformatDate(entry.created, null, "MM/dd/yyyy");
          } catch (Exception ex) {
            AppLogger.logException(TAG, ex);
          }

          // The body goes into both sms_body and EXTRA_TEXT, so messaging and email targets each
          // find it.
          intent.putExtra("sms_body", txt);
          intent.putExtra("android.intent.extra.TEXT", txt);

          try {
            Uri uri = Uri.parse("file://" + tmpPath);
            intent.putExtra("android.intent.extra.STREAM", uri);
          } catch (Exception ex) {
            AppLogger.logException(TAG, ex);
          }

          try {
            startActivity(Intent.createChooser(intent, "Share Voicemail"));
          } catch (Exception ex) {
            AppLogger.logException(TAG, ex);
          }
        }
      } else {
        AlertDialogHelper.showAlert(this, "Attachment Error",
          "This message has not been downloaded yet. It can not be shared until it is downloaded.");
      }
    }
  }

  final void sendText(YouMailEntry entry) {
    if ((entry != null) && (entry.hasDialableNumber())) {
      // The sms: URI uses the source number stripped with the pattern 0-9\\*.
      Intent intent = new Intent("android.intent.action.SENDTO",
        Uri.parse("sms:" + ContactsSyncUtils.stripNonDialChars(entry.source, "0-9\\*", true)));

      try {
        startActivity(intent);
      } catch (Exception ex) {
        AppLogger.logException(TAG, ex);
        AlertDialogHelper.showAlert(this, "Error", "This device doesn't have the ability so send Text Messages");
      }
    } else {
      Toast.makeText(this, "This entry doesn't have a valid phone#", Toast.LENGTH_LONG).show();
    }
  }

  final void addToCalendar(YouMailEntry entry) {
    if ((entry != null) && (entry.hasDialableNumber())) {
      // Opens a new calendar event carrying only a title made of the caller name and the display
      // number. If no app handles it, the failure is only logged.
      Intent intent = new Intent("android.intent.action.EDIT");
      intent.setType("vnd.android.cursor.item/event");
      intent.putExtra("title", entry.callerName + ", " + entry.sourceDisp);

      try {
        startActivity(intent);
      } catch (Exception ex) {
        AppLogger.logException(TAG, ex);
      }
    } else {
      Toast.makeText(this, "There is no information avalable about the caller", Toast.LENGTH_LONG).show();
    }
  }

  void openContact(String cid) {
    if (!TextUtils.isEmpty(cid)) {
      // The contact id is appended to the Contacts content URI. An empty id does nothing.
      Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, cid);
      Intent intent = new Intent("android.intent.action.VIEW", uri);

      try {
        startActivity(intent);
      } catch (Exception ex) {
        AppLogger.logException(TAG, ex);
      }
    }
  }

  final void saveContact(YouMailEntry entry) {
    if (entry != null) {
      if (entry.hasDialableNumber()) {
        // The system insert-or-edit screen gets the number and, only when it can be displayed, the
        // caller name.
        Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
        intent.setType("vnd.android.cursor.item/contact");

        if (entry.hasDisplayableCallerName()) {
          intent.putExtra(ContactsContract.Intents.Insert.NAME, entry.callerName);
        }

        intent.putExtra("phone", entry.source);

        try {
          startActivity(intent);
        } catch (Exception ex) {
          AppLogger.logException(TAG, ex);
        }
      } else {
        Toast.makeText(this, "This entry doesn't have a valid phone#", Toast.LENGTH_LONG).show();
      }
    }
  }

  public void trashEntry(YouMailEntry entry) {
    // "Trash" is passed as the target folder id.
    moveEntry(entry, "Trash");
  }

  void trashEntries(Set<YouMailEntry> entries) {
    moveEntries(entries, "Trash");
  }

  void moveEntry(YouMailEntry entry, String targetFolderId) {
    // An entry with no id is ignored. The active entry is cleared first, through the handler.
    if ((entry != null) && (!TextUtils.isEmpty(entry.id))) {
      if (entry.id.equals(((YouMailEntryAdapter)this.recyclerView.getAdapter()).getActiveId())) {
        this.handler.post(new ClearActiveRunnable(this));
      }

      Set targets = new HashSet();
      targets.add(entry);
      moveEntries(targets, targetFolderId);
    }
  }

  /**
   * Requires a non-empty set and target folder. Each entry is queued with a move action and
   * dropped from entryCache, and then the moved ids are posted together.
   */
  void moveEntries(Set<YouMailEntry> targets, String targetFolderId) {
    if ((targets != null) && (!targets.isEmpty()) && (!TextUtils.isEmpty(targetFolderId))) {
      App.vibrateDefault(this);
      Set movedIds = new HashSet();
      Iterator it = targets.iterator();

      while (it.hasNext()) {
        YouMailEntry thisEntry = (YouMailEntry)it.next();

        // Moving the entry that is playing stops the player.
        if ((thisEntry.id.equals(((YouMailEntryAdapter)this.recyclerView.getAdapter()).getActiveId()))
          && (App.callManager != null)) {
          this.handler.post(new StopPlayerRunnable(this));
        }

        // the previous folder is kept in the pending action for the server-side move
        thisEntry.serverAction = ("doMove;;;" + thisEntry.folderId);
        thisEntry.folderId = targetFolderId;
        App.messageQueue.enqueue(thisEntry);
        movedIds.add(thisEntry.id);
        this.entryCache.remove(thisEntry.id);
      }

      this.handler.post(new SetSelectionRunnable(this, movedIds));
    }
  }

  public void saveEntry(YouMailEntry entry) {
    // A single edited entry goes through the same path as a batch, so it is queued and cached the
    // same way.
    if ((entry != null) && (!TextUtils.isEmpty(entry.id))) {
      Set targets = new HashSet();
      targets.add(entry);
      submitEntryChanges(targets);
    }
  }

  /**
   * Set before this screen starts another screen of the app.
   */
  void setLaunchingActivity(boolean launching) {
    this.launchingActivity = launching;
  }

  /**
   * Shows an entry changed elsewhere: the cached copy and the list row are updated the way
   * submitEntryChanges does it, but nothing is queued, since the caller queues the entry itself.
   */
  public void refreshEntry(YouMailEntry entry) {
    if ((entry != null) && (!TextUtils.isEmpty(entry.id))) {
      Set targets = new HashSet();
      targets.add(entry);
      // The copy is cached with a blank action, so the list shows the change without holding any
      // pending server action.
      YouMailEntry clone = entry.copy();
      clone.serverAction = "";
      this.entryCache.put(entry.id, clone);
      this.handler.post(new ApplySelectionRunnable(this, targets));
    }
  }

  /**
   * Every entry is queued with its serverAction intact, and the rows are updated once for the
   * whole set.
   */
  void submitEntryChanges(Set<YouMailEntry> targets) {
    if ((targets != null) && (!targets.isEmpty())) {
      Iterator it = targets.iterator();

      while (it.hasNext()) {
        YouMailEntry thisEntry = (YouMailEntry)it.next();
        App.messageQueue.enqueue(thisEntry);
        // The queued entry keeps its serverAction. The cached copy has it blanked, so the
        // in-memory list does not hold the action that is waiting for the queue.
        YouMailEntry clone = thisEntry.copy();
        clone.serverAction = "";
        this.entryCache.put(thisEntry.id, clone);
      }

      this.handler.post(new ApplySelectionRunnable(this, targets));
    }
  }

  /**
   * Decides whether the entry must first be downloaded, played after a delay, or played at once.
   * Each path hands its UI work to runOnUiThread and skips it once the activity is finishing.
   */
  private void displayEntry(YouMailEntry entry) {
    if (App.callManager == null) {
      App.callManager = new AudioPlayerController(this, this.mainPlayer);
    }

    App.callManager.animate = true;

    // Download when the audio file is missing or empty, or when folderHelper tracks the entry but
    // has not completed it.
    if ((!DataSizeFormatter.existsAndNonEmpty(this, entry.id + App.settings.getAudioExtension(), false))
      || ((App.folderHelper.contains(entry.id)) && (!App.folderHelper.isComplete(entry.id)))) {
      // A different entry resets the player so the previous audio does not keep going during the
      // download.
      if ((App.callManager != null) && (!App.callManager.isCurrentEntry(entry))) {
        App.callManager.resetPlayer();
      }

      if (App.messageQueue.network.isAvailable(true)) {
        // With pending queue work, the download runs directly. Otherwise a login progress is shown
        // and AuthWaitRunnable waits on its own thread.
        if (App.messageQueue.hasPending()) {
          if (!isFinishing()) {
            runOnUiThread(new DownloadMessageRunnable(this, entry));
          }
        } else {
          try {
            if (!isFinishing()) {
              runOnUiThread(new LoginProgressRunnable(this, entry));
              new Thread(new AuthWaitRunnable(this)).start();
            }
          } catch (Exception ex) {
            AppLogger.logException(TAG, ex);
          }
        }
      } else {
        // With no network, only the no-connection message is shown.
        runOnUiThread(new NoConnectionRunnable(this));
      }
    } else if (App.settings.enableDelay) {
      try {
        if (!isFinishing()) {
          runOnUiThread(new PlaybackDelayRunnable(this, entry));
          // enableDelay shows the delay UI and waits 2000 ms through runDelayed.
          runDelayed(2000L);
        }
      } catch (Exception ex) {
        AppLogger.logException(TAG, ex);
      }
    } else if (!isFinishing()) {
      runOnUiThread(new PlayMessageRunnable(this, entry));
    }
  }

  public void play() {
    // An empty list does nothing. With no selection the first row is selected; the same entry
    // resumes if paused, and another entry goes to displayEntry.
    if (this.recyclerView.getAdapter().getItemCount() > 0) {
      YouMailEntry entry = ((YouMailEntryAdapter)this.recyclerView.getAdapter()).getSelectedEntry();

      if (entry == null) {
        ((YouMailEntryAdapter)this.recyclerView.getAdapter()).selectPosition(0);
      } else if ((App.callManager != null) && (App.callManager.isCurrentEntry(entry))) {
        if (!App.callManager.isPlaying()) {
          App.callManager.resume();
        }
      } else {
        displayEntry(entry);
      }
    }
  }

  public void showPreviousEntry() {
    // Works only while the previous button is visible. The target is one above the selection,
    // clamped at 0.
    if (this.prevButton.getVisibility() == View.VISIBLE) {
      try {
        if (this.recyclerView.getAdapter().getItemCount() > 1) {
          int selectedIndex = ((YouMailEntryAdapter)this.recyclerView.getAdapter()).getSelectedPosition();
          // For example, selected 3 gives 2, selected -1 gives 0 and so selects the first row, and
          // selected 0 gives 0, which equals the selection, so nothing happens.
          int index = selectedIndex <= 0 ? 0 : selectedIndex - 1;

          if ((index >= 0) && (index != selectedIndex)) {
            YouMailEntry entry = ((YouMailEntryAdapter)this.recyclerView.getAdapter()).getEntry(index);

            if ((entry != null) && (!TextUtils.isEmpty(entry.id))) {
              final String eid = entry.id;
              this.handler.post(new ApplyFilterRunnable(this, eid));
            }
          }
        }
      } catch (Exception ex) {
        AppLogger.logException(TAG, ex);
      }
    }
  }

  public void showNextEntry() {
    // Works only while the next button is visible. The target is one below the selection, clamped
    // at the last row.
    if (this.nextButton.getVisibility() == View.VISIBLE) {
      try {
        int selectedIndex = ((YouMailEntryAdapter)this.recyclerView.getAdapter()).getSelectedPosition();
        int total = this.recyclerView.getAdapter().getItemCount();
        int last = total - 1;
        // With 5 rows, last is 4: selected 2 gives 3, selected 4 stays 4 and does nothing, and
        // selected -1 gives 0. With 0 rows, last is -1, so the index is -1 and fails the range
        // check.
        int index = selectedIndex >= last ? last : selectedIndex + 1;

        if ((index >= 0) && (index <= last) && (index != selectedIndex)) {
          YouMailEntry entry = ((YouMailEntryAdapter)this.recyclerView.getAdapter()).getEntry(index);

          if ((entry != null) && (!TextUtils.isEmpty(entry.id))) {
            final String eid = entry.id;
            this.handler.post(new ApplyFilterAltRunnable(this, eid));
          }
        }
      } catch (Exception ex) {
        AppLogger.logException(TAG, ex);
      }
    }
  }

  public void refreshList() {
    clearSelection(true);
  }

  public YouMailEntry getCurrentEntry() {
    // Returns null only when recyclerView is null; otherwise the adapter's selected entry is
    // returned, which may itself be null.
    return this.recyclerView != null ?
      ((YouMailEntryAdapter)this.recyclerView.getAdapter()).getSelectedEntry() : null;
  }

  void updateSearch(boolean search) {
    // Turning search on clears any selection, expands the search item and filters by the current
    // query. Turning it off collapses the item and filters by "", which restores the full list.
    try {
      if ((search) && (App.settings.enableSearch)) {
        if (!isSearchOpen()) {
          hasSelection(true);
          android.support.v4.view.MenuItemCompat.expandActionView(this.searchItem);
        }

        ((YouMailEntryAdapter)this.recyclerView.getAdapter()).getFilter().filter(this.searchView.getQuery());
      } else {
        if (isSearchOpen()) {
          android.support.v4.view.MenuItemCompat.collapseActionView(this.searchItem);
        }

        ((YouMailEntryAdapter)this.recyclerView.getAdapter()).getFilter().filter("");
      }
    } catch (Exception ex) {
      AppLogger.logException(TAG, ex);
    }
  }

  final boolean isSearchOpen() {
    // The search view counts as open while it is not iconified.
    return (this.searchView != null) && (!this.searchView.isIconified());
  }

  boolean hasSelection(boolean deselect) {
    // A selection exists when the player's state is nonzero or the adapter has a selected row.
    // With deselect, the keyboard is hidden and any selection is cleared.
    boolean selection = (App.callManager != null) && (App.callManager.getState() != 0);

    if ((this.recyclerView != null) &&
      (this.recyclerView.getAdapter() != null) &&
      (((YouMailEntryAdapter)this.recyclerView.getAdapter()).getSelectedPosition() >= 0)) {
      selection = true;
    }

    if (deselect) {
      hideKeyboard();

      if (selection) {
        clearSelection(true);
      }
    }

    return selection;
  }

  /**
   * Clears the adapter's selected id, stops the player, and hides and empties the detail panel.
   * moveFocus returns focus to the list.
   */
  void clearSelection(boolean moveFocus) {
    if ((this.recyclerView != null) && (this.recyclerView.getAdapter() != null)) {
      ((YouMailEntryAdapter)this.recyclerView.getAdapter()).setSelectedId((String)null);
    }

    if (App.callManager != null) {
      App.callManager.stop(true);
    }

    refreshOptionsMenu();
    this.cardContainer.removeAllViews();
    this.scrollView.setVisibility(View.GONE);

    if (moveFocus) {
      this.recyclerView.requestFocus();
    }
  }

  public void refreshListLater() {
    // ClearStateRunnable runs on a later handler pass.
    this.handler.post(new ClearStateRunnable(this));
  }

  void openTutorialVideo() {
    // Saved before the viewer is launched, so the tutorial prompt is not offered again even if the
    // launch fails.
    App.settings.clearTipsPopup = true;
    App.settings.saveSettings();

    try {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/watch?v=Ld0GRWFOGxs"));
      startActivity(intent);
    } catch (Exception ex) {
      AppLogger.logException(TAG, ex);
    }
  }

  public void showDownloadError(YouMailEntry entry) {
    // The alert names the caller, or the display number when there is no caller name. An entry
    // with status "1" is switched to "2" and queued with a status action.
    if ((entry != null) && (!TextUtils.isEmpty(entry.id))) {
      String callerName = entry.callerName;
      AlertDialogHelper.showAlert(this, "Download Error", "There was an error downloading the message from " +
        (TextUtils.isEmpty(callerName) ? entry.sourceDisp : callerName));

      if ("1".equals(entry.status)) {
        entry.status = "2";
        entry.serverAction = "doStatus";
        App.messageQueue.enqueue(entry);
      }
    }
  }

  final void hideKeyboard() {
    // Does nothing until the search view exists, since its window token is the one used.
    InputMethodManager inputManager = (InputMethodManager)getSystemService("input_method");

    if ((inputManager != null) && (this.searchView != null)) {
      inputManager.hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
    }
  }

  @Override
  protected void onActivityResult(int request, int result, Intent data) {
    AppLogger.logMessage(TAG, "onActivityResult: " + request);

    // 9999 is the request code used when starting the settings screen.
    if (request == 9999) {
      // A pending list change makes the sync media-only.
      if (result == RESULT_OK) {
        startSync(App.listChanged, true);
      }
    } else if (request == 8888) {
      // The previous player controller, if any, is released before it is replaced.
      if (App.callManager != null) {
        App.callManager.release();
      }
      App.callManager = new AudioPlayerController(this, this.mainPlayer);
      reloadEntries();
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.drawer;
  }

  private void refreshOptionsMenu() {
    // spacerItem is null until onCreateOptionsMenu runs, so earlier calls do nothing.
    if (this.spacerItem != null) {
      this.handler.post(new UpdateToolbarRunnable(this));
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    this.audioItem = menu.findItem(R.id.action_audio);
    // The action view is the checkbox built in setupViews.
    android.support.v4.view.MenuItemCompat.setActionView(this.audioItem, this.audioCheckBox);
    postRefresh();
    this.spacerItem = menu.findItem(R.id.action_spacer);
    android.support.v4.view.MenuItemCompat.setActionView(this.spacerItem, R.layout.spacer);
    this.shareItem = menu.findItem(R.id.action_share);
    this.smsItem = menu.findItem(R.id.action_sms);
    this.calendarItem = menu.findItem(R.id.action_calendar);
    this.contactItem = menu.findItem(R.id.action_contact);
    // Called once the share, SMS, calendar and contact items are found, since the toolbar update
    // works on them.
    refreshOptionsMenu();
    this.searchItem = menu.findItem(R.id.action_search);
    // The search item is shown only when search is enabled in settings.
    this.searchItem.setVisible(App.settings.enableSearch);
    this.searchView = ((SearchView)android.support.v4.view.MenuItemCompat.getActionView(this.searchItem));
    this.searchView.setQueryHint("Search Messages");
    this.searchView.setOnQueryTextListener(new SearchQueryListener(this));
    android.support.v4.view.MenuItemCompat.setOnActionExpandListener(this.searchItem, new SearchViewCloseListener(this));
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if ((this.recyclerView != null) && (this.recyclerView.getAdapter() != null)) {
      // Many actions accept a null entry: sendText and addToCalendar show a toast, and shareEntry
      // does nothing.
      YouMailEntry entry = ((YouMailEntryAdapter)this.recyclerView.getAdapter()).getSelectedEntry();
      switch (item.getItemId()) {
        case R.id.action_contact:
          if (entry != null) {
            if (TextUtils.isEmpty(entry.contactId)) {
              saveContact(entry);
            } else {
              openContact(entry.contactId);
            }
          }

          return true;
        case R.id.action_sms:
          sendText(entry);
          return true;
        case R.id.action_share:
          shareEntry(entry);
          return true;
        case R.id.action_calendar:
          addToCalendar(entry);
          return true;
        case R.id.action_settings:
          clearSelection(true);
          // The result comes back to onActivityResult with request code 9999.
          startActivityForResult(new Intent(this, BetterYouMailSettings.class), 9999);
          return true;
        case R.id.action_resync:
          // ClearFilterRunnable runs only on "yes".
          AlertDialogHelper.showConfirmDialog(this, null,
            "A full re-sync may take a long time to complete. Would you like to proceed?",
            "yes", new ClearFilterRunnable(this),
            "no", null);
          return true;
        default:
      }
    }

    // Other items, or an absent adapter, fall through to the default handling.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onSearchRequested() {
    updateSearch(true);
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean b = true;
    // Key codes 24 and 25 are the volume up and down keys. They are always consumed and adjust the
    // volume through App.audio only while audio plays.
    if (keyCode == 24) {
      if ((App.callManager != null) && (App.callManager.isPlaying())) {
        App.audio.adjustVolume(AudioManager.ADJUST_RAISE, true);
      }
    } else if (keyCode == 25) {
      if ((App.callManager != null) && (App.callManager.isPlaying())) {
        App.audio.adjustVolume(AudioManager.ADJUST_LOWER, true);
      }
    } else {
      b = super.onKeyDown(keyCode, event);
    }

    return b;
  }

  @Override
  public void onBackPressed() {
    // Back works in order: close the drawer, clear a selection, finish action mode, close search,
    // return to folder "0", and finally finish.
    if ((this.drawerLayout != null) && (this.drawerLayout.isDrawerOpen(8388611))) {
      this.handler.post(new RefreshFeedRunnable(this));
    } else if (!hasSelection(true)) {
      if (this.actionMode != null) {
        this.actionMode.finish();
      } else if (isSearchOpen()) {
        updateSearch(false);
      } else if (!App.isCurrentFolder("0")) {
        openFolder("0");
      } else {
        finish();
      }
    }
  }

  @Override
  protected void onPause() {
    AppLogger.logMessage(TAG, "paused");
    super.onPause();
    hideKeyboard();
    // Releases the wake lock hold and shows the play and pause notification while audio is still
    // playing.
    App.setWakeLockHeld(-1);

    if ((App.callManager != null) && (App.callManager.isPlaying())) {
      App.notificationHelper.notifyPlayPause(0, true);
    }

    if (!App.callManager.isPlaying()) {
      App.audio.revertAudio(true, true, false);
    }
  }

  @Override
  protected void onDestroy() {
    AppLogger.logMessage(TAG, "destroyed");
    super.onDestroy();
    // Tears down in this order: the notification, the media session state, the receivers, and the
    // player. App.mainActivity is cleared last.
    EventLogger.cancelNotification(54666);
    MediaSessionHelper.updateForState(this, false);

    // When the media session can be activated, it is set to playback state 2 and shows its default
    // display.
    if (MediaSessionHelper.activate(this)) {
      MediaSessionHelper.setPlaybackState(2);
      MediaSessionHelper.showDefault();
    }

    if (this.connectivityReceiver != null) {
      unregisterReceiver(this.connectivityReceiver);
      this.connectivityReceiver = null;
    }

    if (this.screenReceiver != null) {
      unregisterReceiver(this.screenReceiver);
      this.screenReceiver = null;
    }

    if (App.callManager != null) {
      App.callManager.release();
    }

    App.mainActivity = null;
  }
}
