/*
 * Runs the settings screen: a RecyclerView list of setting categories, with one editor per
 * category built by the show and load methods. onCreate loads App.settings and computes the
 * account status. It then builds the list rows from the label, icon and summary arrays, and can
 * preselect a row from the launching intent's action. Each editor inflates a layout and fills its
 * widgets from App.settings. It wires listeners that enable or disable dependent controls, then
 * passes the view and its button Runnables to showDialogInternal. On tablets the view goes to a
 * side panel and the buttons become toolbar menu items, whose actions are kept in the
 * positiveAction, negativeAction and neutralAction fields. Otherwise a full dialog is shown and
 * those fields are null. Changed settings are written back in onPause.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Registers itself in App.settingsActivity for its lifetime, so other code can reach the live
 * screen until onDestroy clears it.
 */
public class BetterYouMailSettings extends BaseDialogActivity {
    static final String logTag = null;
    private TextView errorRingtoneLabel;
    /**
     * Working copy of App.settings.apiServer, refreshed each time the advanced dialog opens; the
     * radio listener and save task get this activity and can read or change it.
     */
    int apiServer;
    /**
     * Shared by loadAccountSettings, loadRemoteSettings, showStatDialog and handleSettingsRefresh;
     * each call overwrites it with a new progress dialog whose dismiss listener opens the next
     * step.
     */
    ProgressDialog progressDialog2 = null;
    CallHandlingSettings loadTask = null;
    AlertSettings syncTask = null;
    /**
     * Both are set back to zero whenever the about or debug dialog opens, so any tally kept in
     * them by the listeners those dialogs attach starts fresh each time.
     */
    long refreshTimestamp = 0;
    int refreshCount = 0;
    /**
     * True only when the activity was launched with the ACTIVATE_FORWARDING intent action;
     * onCreate clears it first, so a relaunch with another action never inherits it.
     */
    boolean activateForwarding = false;

    boolean
            pendingReload = false,
            pendingRefresh = false;

    String
            pendingTitle = "",
            pendingSubtitle = "";

    /**
     * Set in onCreate before buildSettingsList, because the account row's summary text is built
     * from it.
     */
    private String accountStatus;
    private final String uncheckedStatus = "Not Checked";
    /**
     * Set to App.settings.ocr by populateOcnList, so it only refers to the current OCN settings
     * after that method has run.
     */
    OcnList ocnSettings;
    /**
     * Assigned only by showNotificationDialog; updateRingtoneLabel writes to it, so it must not
     * run before that dialog has been shown.
     */
    TextView ringtoneLabel;
    /**
     * Default dismiss action for most dialogs, and the fallback when the negative button or back
     * key has no action of its own.
     */
    final Runnable defaultAction = new SettingsRunnable(this);

    /**
     * Toolbar button actions for the tablet panel; showDialogInternal fills them only on tablets
     * and sets them to null otherwise. Each is null when both its label and Runnable were null.
     */
    SettingsItem
            positiveAction = null,
            negativeAction = null,
            neutralAction = null;
    /**
     * Assigned in onCreateOptionsMenu and null before it; refreshMenuItems checks
     * positiveMenuItem, so menu titles update only once the menu exists.
     */
    MenuItem
            negativeMenuItem,
            neutralMenuItem,
            positiveMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If a message is still playing when settings open, playback is stopped and a fixed
        // notification id is cancelled.
        super.onCreate(savedInstanceState);
        App.settingsActivity = this;

        if (App.callManager != null && App.callManager.isPlaying()) {
            App.callManager.stop(true);
            EventLogger.cancelNotification(54666);
        }

        // Must run before the list is built, because the row summaries below read refresh, remind,
        // contact-sync and tracker values from App.settings.
        App.settings.loadSettings();

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(App.robotoMedium);

        scrollView = (ScrollView) findViewById(R.id.landscape_scroll);

        // Check for previous account setup
        accountStatus = App.messageQueue.isAuthenticated() ? "Authenticated" : "Not Set Up";

        // The layout manager is attached here, before buildSettingsList sets the adapter on the
        // same view.
        recyclerView = (RecyclerView) findViewById(R.id.settings_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        buildSettingsList();

        // Runs after the adapter exists, because resetDialog clears the adapter's selected row.
        initViews();

        final String intentAction = getIntent().getAction();
        activateForwarding = false;

        // Three known actions map to fixed row labels. Any other non-empty action string is itself
        // used as the label, so an intent whose action equals a row label opens that row directly.
        // For example, the CONTACT_SYNC_SETTINGS action becomes the contact-sync label resource.
        if (!TextUtils.isEmpty(intentAction)) {
            String selectItem = intentAction;

            if (intentAction.equals("com.zendefen.BetterYoumail.CONTACT_SYNC_SETTINGS")) {
                selectItem = getResources().getString(R.string.settings_contact_sync_label);
            } else if (intentAction.equals("com.zendefen.BetterYoumail.ACTIVATE_FORWARDING")) {
                activateForwarding = true;
                selectItem = "Activate YouMail Service";
            } else if (intentAction.equals("com.zendefen.BetterYoumail.ABOUT_BYM")) {
                selectItem = "About Better YouMail";
            }

            OptionsAdapter adapter = (OptionsAdapter) recyclerView.getAdapter();
            adapter.selectByLabel(selectItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setSessionToken(getComponentName().getClassName());
    }

    @Override
    synchronized void initViews() {
        recyclerView.getLayoutParams().width = App.isTablet(BetterYouMailSettings.this) ? App.dpToPx(this, 320.0) : ViewGroup.LayoutParams.MATCH_PARENT;
        resetDialog();
    }

    /**
     * Builds one OptionItem per label. The icon and summary at the same index belong to that
     * label, so the values array below and the settings_icons array must stay in the order of
     * settings_labels and be at least as long, or the lookup by index fails.
     */
    private void buildSettingsList() {
        OptionsAdapter adapter = new OptionsAdapter(this, R.layout.row_settings_list);
        String labels[] = getResources().getStringArray(R.array.settings_labels);
        // Summaries are positional. For example, a refreshInterval of 15 gives "15 minutes" and 0
        // gives "None (Manual Refresh)"; a remindInterval of 30 gives "every 30 minutes".
        String values[] = new String[]{
                "Enable or disable Conditional Call Forwarding",
                accountStatus + " - click here to view details",
                App.settings.enableContactsSync ? "Enabled" : "Disabled",
                "YouMal can send auto-replies via Email or SMS to callers after they leave a msg",
                "The server can send Email and SMS alerts for new messages missed or ditched calls",
                "Configure new message and error notifications",
                "Change the app theme and display options",
                "Show and play messages in your phone's call log",
                "Configure Bluetooth settings",
                App.settings.refreshInterval == 0 ? "None (Manual Refresh)" : App.settings.refreshInterval + " minutes",
                App.settings.remindInterval == 0 ? "Disabled" : "every " + App.settings.remindInterval + " minutes",
                "Configure playback settings",
                "Max messages to sync, cache capacity, etc.",
                "Configure search options",
                "If you have multiple phone lines set up in YouMail, configure color-coding for them",
                App.settings.tracker.isEnabled() ? "Enabled" : "Disabled",
                "Patches, workarounds, and other goodies",
                "Version & contact information"
        };

        // Icons are read as resource ids, with 0 when an entry is missing, and the TypedArray is
        // recycled right after the copy, as the platform requires.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.settings_icons);
        int[] icons = new int[typedArray.length()];

        for (int i = 0; i < typedArray.length(); i++) {
            icons[i] = typedArray.getResourceId(i, 0);
        }

        typedArray.recycle();

        ArrayList<OptionItem> items = new ArrayList<>();

        for (int i = 0; i < labels.length; i++) {
            OptionItem item = new OptionItem(Objects.requireNonNull(adapter), icons[i], labels[i], values[i]);

            // The service-activation row is dropped on devices whose phone type is
            // PHONE_TYPE_NONE, so the list can be one row shorter than the label array.
            if ("Activate YouMail Service".equals(item.label)) {
                if (App.getPhoneType(BetterYouMailSettings.this) != TelephonyManager.PHONE_TYPE_NONE) {
                    items.add(item);
                }
            } else {
                items.add(item);
            }
        }

        // Selection, click and long-click listeners all receive this activity and call back into
        // its show and load methods.
        adapter.setItems(items.toArray(new OptionItem[items.size()]));
        adapter.setOnItemSelectedListener(new SettingActivatedListener(this));
        adapter.setOnItemClickListener(new ItemClickListener3(this));
        adapter.setOnItemLongClickListener(new ItemClickCallbackImpl(this));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the version name with no title and no buttons; only the dismiss action is supplied.
     */
    final void showAboutDialog() {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_about, null);

        TextView versionText = (TextView) dialogView.findViewById(R.id.txt_version);
        versionText.setText(App.getVersionName(this));

        // These counters are also reset in showDebugDialog; the logo's tap listener gets this
        // activity and works with these fields.
        refreshTimestamp = 0;
        refreshCount = 0;

        ImageView splashLogo = (ImageView) dialogView.findViewById(R.id.about_logo);
        splashLogo.setOnClickListener(new TapCounterListener(this));

        showDialog(null, dialogView, null, null, null, null, defaultAction);
    }

    void showStatDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_acct, null);

        // Retrieve the current account status.
        if (!App.settings.verifiedAuth || !App.settings.hasCredentials()) {
            App.notifier = new AccountSettings();
            App.notifier.save();
            showDialog(title, dialogView, "log in", new ReloadSettingsTask(this), null, null, defaultAction);
        } else {
            // setCancelable(false) overrides the cancelable flag passed to show(), so the user
            // cannot back out. The account view appears only when the dismiss listener fires after
            // the worker thread finishes.
            progressDialog2 = ProgressDialog.show(this, "", "Retrieving account status. Please wait...", true, true);
            progressDialog2.setCancelable(false);
            progressDialog2.setOnDismissListener(new AccountDialogDismissListener(this, dialogView, title));

            new Thread(new SettingsStatusTask(this)).start();
        }
    }

    /**
     * Opens the advanced options: orientation and long-press spinners, API server choice, several
     * switches and audio routing. Every widget is handed to SaveServerSettingsTask, which reads
     * them when Save is pressed.
     */
    void showAdvancedDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_adv, null);

        apiServer = App.settings.apiServer;

        final Spinner orientationSp = (Spinner) dialogView.findViewById(R.id.spin_rotation);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_static_item, new ArrayList<>(Arrays.asList(AppSettings.orientationLabels)));
        orientationSp.setAdapter(spinnerArrayAdapter);
        // The stored orientation is used directly as the spinner position, so it must index into
        // AppSettings.orientationLabels.
        orientationSp.setSelection(App.settings.orientation);

        View overlay = dialogView.findViewById(R.id.rotation_overlay);
        // A click on the overlay view is forwarded to a listener that holds the spinner; the same
        // pattern repeats for the long-press spinner and in the limits dialog.
        overlay.setOnClickListener(new SpinnerOpenListener2(this, orientationSp));

        final Spinner longPressSP = (Spinner) dialogView.findViewById(R.id.spin_long_press);

        String[] longPressLabels = getResources().getStringArray(R.array.long_press_actions);
        spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_static_item, new ArrayList<>(Arrays.asList(longPressLabels)));
        longPressSP.setAdapter(spinnerArrayAdapter);
        longPressSP.setSelection(App.settings.longPressAct);

        View longPressOverlay = dialogView.findViewById(R.id.long_press_overlay);
        longPressOverlay.setOnClickListener(new SpinnerClickListener2(this, longPressSP));

        RadioGroup apiGroup = (RadioGroup) dialogView.findViewById(R.id.rg_api_server);
        // Only a stored value of 1 selects server 1; 0 and any other value select server 0. The
        // listener is attached after this check, so the initial state does not reach it.
        apiGroup.check(apiServer == 1 ? R.id.radio_srv_1 : R.id.radio_srv_0);
        apiGroup.setOnCheckedChangeListener(new ServerRadioListener(this));

        SwitchCompat useProximity = (SwitchCompat) dialogView.findViewById(R.id.switch_proximity);
        useProximity.setChecked(App.settings.useProximity);

        SwitchCompat autoHsSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_headset);
        autoHsSwitch.setChecked(App.settings.autoHsSwitch);

        SwitchCompat dialSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_dial);
        dialSwitch.setChecked(App.settings.autoDial);

        SwitchCompat downloadIconsSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_download_icons);
        downloadIconsSwitch.setChecked(App.settings.enableMsgImg);
        // The listener is attached after setChecked, so only user changes reach it.
        downloadIconsSwitch.setOnCheckedChangeListener(new FeatureToggleListener(this, downloadIconsSwitch));

        SwitchCompat ignoreSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_ignore_ym);
        ignoreSwitch.setChecked(App.settings.ignoreYMApp);

        RadioGroup audioRoute = (RadioGroup) dialogView.findViewById(R.id.rg_audio_routing);
        RadioButton audioRouteMusic = (RadioButton) dialogView.findViewById(R.id.radio_route_music);
        TextView audioRouteMusicLabel = (TextView) dialogView.findViewById(R.id.lbl_route_music);
        RadioButton audioRouteHeadset = (RadioButton) dialogView.findViewById(R.id.radio_route_call);
        TextView audioRouteHeadsetLabel = (TextView) dialogView.findViewById(R.id.lbl_route_call);
        RadioButton audioRouteBluetooth = (RadioButton) dialogView.findViewById(R.id.radio_route_comm);
        TextView audioRouteBluetoothLabel = (TextView) dialogView.findViewById(R.id.lbl_route_comm);
        SwitchCompat useSpeakerSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_speaker);

        // The switch shows the inverse of forceSpeakerOff, so checked means the speaker is
        // allowed.
        useSpeakerSwitch.setChecked(!App.settings.audio.forceSpeakerOff);
        audioRouteHeadsetLabel.setOnClickListener(new RouteCallClickListener(this, audioRoute));

        audioRouteBluetooth.setVisibility(View.VISIBLE);
        audioRouteBluetooth.setChecked(App.settings.audio.routeAudioAsComm);
        audioRouteBluetoothLabel.setVisibility(View.VISIBLE);
        audioRouteBluetoothLabel.setOnClickListener(new RouteCommClickListener(this, audioRoute));

        audioRouteMusicLabel.setOnClickListener(new RouteMusicClickListener(this, audioRoute));

        // Routing flags are checked in priority order call, comm, music; if none is set, no radio
        // button is checked.
        if (App.settings.audio.routeAudioAsCall) {
            audioRoute.check(R.id.radio_route_call);
        } else if (App.settings.audio.routeAudioAsComm) {
            audioRoute.check(R.id.radio_route_comm);
        } else if (App.settings.audio.routeAudioAsMusic) {
            audioRoute.check(R.id.radio_route_music);
        }

        showDialog(title,
                dialogView,
                "Save",
                new SaveServerSettingsTask(this,
                        orientationSp,
                        longPressSP,
                        apiGroup,
                        useProximity,
                        autoHsSwitch,
                        dialSwitch,
                        ignoreSwitch,
                        downloadIconsSwitch,
                        useSpeakerSwitch,
                        audioRouteHeadset,
                        audioRouteBluetooth,
                        audioRouteMusic), "Cancel", null, defaultAction);
    }

    /**
     * Same progress-then-thread pattern as showStatDialog, for the alerts settings. The title is
     * passed to the dismiss listener so the following view can use it.
     */
    final void loadAccountSettings(String title) {
        progressDialog2 = ProgressDialog.show(this, "", "Retrieving Settings... Please wait...", true, true);
        progressDialog2.setCancelable(false);
        progressDialog2.setOnDismissListener(new AlertsDialogDismissListener(this, title));

        new Thread(new LoadAlertsRunnable(this)).start();
    }

    /**
     * Same pattern again, for the receipts settings.
     */
    final void loadRemoteSettings(String title) {
        progressDialog2 = ProgressDialog.show(this, "", "Retrieving Settings... Please wait...", true, true);
        progressDialog2.setCancelable(false);
        progressDialog2.setOnDismissListener(new ReceiptsDialogDismissListener(this, title));

        new Thread(new LoadReceiptsRunnable(this)).start();
    }

    /**
     * Edits Bluetooth quality and remote-button options. The main switch drives the enabled state
     * of every other control through EnableSectionToggleListener, and the remote switch drives the
     * six button checkboxes.
     */
    final void showBluetoothDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_bt, null);

        final CheckBox
                useHighBit = (CheckBox) dialogView.findViewById(R.id.chk_bt_quality);
        final TextView
                hiQualLabel = (TextView) dialogView.findViewById(R.id.lbl_bt_quality),
                btWarning = (TextView) dialogView.findViewById(R.id.lbl_bt_warning);

        final SwitchCompat btRemote = (SwitchCompat) dialogView.findViewById(R.id.switch_enable_remote);
        final TextView remoteLabel = (TextView) dialogView.findViewById(R.id.lbl_enable_remote);
        final CheckBox
                play = (CheckBox) dialogView.findViewById(R.id.chk_bt_remote_play),
                pause = (CheckBox) dialogView.findViewById(R.id.chk_bt_remote_pause),
                playPause = (CheckBox) dialogView.findViewById(R.id.chk_bt_remote_play_pause),
                prev = (CheckBox) dialogView.findViewById(R.id.chk_bt_remote_prev),
                next = (CheckBox) dialogView.findViewById(R.id.chk_bt_remote_next),
                stop = (CheckBox) dialogView.findViewById(R.id.chk_bt_remote_stop);

        SwitchCompat enableSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_enable);
        enableSwitch.setOnCheckedChangeListener(new EnableSectionToggleListener(this, useHighBit, btRemote, remoteLabel, play, pause, playPause, prev, next, stop, hiQualLabel, btWarning));
        // The switch is first set to the opposite of the stored value, then performClick toggles
        // it back. The listener, attached just before, therefore always runs with the real stored
        // state and updates the dependent views even when that state equals the layout default.
        enableSwitch.setChecked(!App.settings.bluetooth.enabled);
        enableSwitch.performClick();

        // High quality is shown as checked only when dataFormat is exactly 1.
        useHighBit.setChecked(App.settings.dataFormat == 1);

        btRemote.setOnCheckedChangeListener(new CheckBoxGroupToggleListener(this, play, pause, playPause, prev, next, stop));
        btRemote.setChecked(App.settings.bluetooth.enableBtRemote);
        play.setChecked(App.settings.bluetooth.enableBtPlay);
        pause.setChecked(App.settings.bluetooth.enableBtPause);
        playPause.setChecked(App.settings.bluetooth.enableBtPlayPause);
        prev.setChecked(App.settings.bluetooth.enableBtPrev);
        next.setChecked(App.settings.bluetooth.enableBtNext);
        stop.setChecked(App.settings.bluetooth.enableBtStop);

        // The enabled state is set explicitly from the remote switch, because setChecked above
        // only fires the group listener when the value actually changes.
        remoteLabel.setEnabled(btRemote.isChecked());
        play.setEnabled(btRemote.isChecked());
        pause.setEnabled(btRemote.isChecked());
        playPause.setEnabled(btRemote.isChecked());
        prev.setEnabled(btRemote.isChecked());
        next.setEnabled(btRemote.isChecked());
        stop.setEnabled(btRemote.isChecked());

        showDialog(title,
                dialogView,
                "Save",
                new SaveNotificationsTask(this,
                        enableSwitch,
                        useHighBit,
                        btRemote,
                        play,
                        pause,
                        playPause,
                        prev,
                        next,
                        stop), "Cancel", null, defaultAction);
    }

    /**
     * On JELLY_BEAN (API 16) and later, a reload request is always turned into false before it
     * reaches the dismiss listener; only older releases pass true through.
     */
    void handleSettingsRefresh(boolean isReload) {
        if (isReload &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            isReload = false;

        // Same progress-then-thread pattern as the other loaders; the dismiss listener takes the
        // possibly changed isReload flag.
        progressDialog2 = ProgressDialog.show(this, "", "Downloading instructions. Please wait...", true, true);
        progressDialog2.setCancelable(false);
        progressDialog2.setOnDismissListener(new ForwardingDialogDismissListener(this, isReload));

        new Thread(new ConnectionDialogCleanup(this)).start();
    }

    /**
     * Call-log options: the delete checkbox only makes sense while call-log sync is on, so its
     * state follows the sync checkbox.
     */
    final void showCallLogDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_call_log, null);

        final TextView deleteLabel = (TextView) dialogView.findViewById(R.id.lbl_delete);
        final CheckBox deleteMsgCheck = (CheckBox) dialogView.findViewById(R.id.chk_delete);
        final CheckBox clSyncChk = (CheckBox) dialogView.findViewById(R.id.chk_integrate);
        clSyncChk.setChecked(App.settings.enableCallLogSync);
        // The listener is attached after the initial setChecked, so the block below sets the
        // starting state of the dependent controls itself.
        clSyncChk.setOnCheckedChangeListener(new FeatureToggleListener2(this, deleteLabel, deleteMsgCheck));

        if (App.settings.enableCallLogSync) {
            deleteLabel.setEnabled(true);
            deleteMsgCheck.setEnabled(true);
            deleteMsgCheck.setChecked(App.settings.enableCallLogDel);
        } else {
            deleteLabel.setEnabled(false);
            deleteMsgCheck.setEnabled(false);
            deleteMsgCheck.setChecked(false);
        }

        showDialog(title,
                dialogView,
                "Save",
                new SaveSettingsRunner(this,
                        clSyncChk,
                        deleteMsgCheck), "Cancel", null, defaultAction);
    }

    final void showContactsDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_contacts, null);

        final CheckBox
                contactsEdit = (CheckBox) dialogView.findViewById(R.id.chk_contact_edit);
        final TextView
                contEditLabel = (TextView) dialogView.findViewById(R.id.lbl_contact_edit);
        final CheckBox
                fullSync = (CheckBox) dialogView.findViewById(R.id.chk_full_sync);
        final TextView
                fullSyncLabel = (TextView) dialogView.findViewById(R.id.lbl_full_sync);

        SwitchCompat enableSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_enable);

        // The contact syncer is created lazily on first use, so this dialog can be the first place
        // it exists.
        if (App.contactSyncer == null)
            App.contactSyncer = new ContactSyncer(this);

        // Contact sync stays on only when exactly one account is counted. For example, with 0 or 2
        // accounts the setting is turned off in memory, and onPause later saves that change.
        if (App.settings.enableContactsSync &&
                App.contactSyncer.countAccounts() != 1)
            App.settings.enableContactsSync = false;

        enableSwitch.setChecked(App.settings.enableContactsSync);
        enableSwitch.setOnCheckedChangeListener(new SyncToggleListener2(this, contactsEdit, contEditLabel, fullSync, fullSyncLabel));

        // Editing contacts depends on sync, so the edit flag is also cleared whenever sync is off.
        if (!App.settings.enableContactsSync)
            App.settings.enableContactsEdit = false;

        contEditLabel.setEnabled(App.settings.enableContactsSync);
        contactsEdit.setChecked(App.settings.enableContactsEdit);
        contactsEdit.setEnabled(App.settings.enableContactsSync);

        fullSyncLabel.setEnabled(App.settings.enableContactsSync);
        fullSync.setEnabled(App.settings.enableContactsSync);
        // Full sync always opens unchecked; it is never read back from stored settings here.
        fullSync.setChecked(false);

        showDialog(title,
                dialogView,
                "Save",
                new ContactSyncSaveRunner(this,
                        title,
                        enableSwitch,
                        contactsEdit,
                        fullSync), "Cancel", null, defaultAction);
    }

    /**
     * Debug info view with connection and auth-token buttons. The counter reset matches
     * showAboutDialog.
     */
    final void showDebugDialog() {
        refreshTimestamp = 0;
        refreshCount = 0;

        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_debug, null);

        Button forceCxAction = (Button) dialogView.findViewById(R.id.btn_force_conn);
        forceCxAction.setOnClickListener(new ConnectionCheckClickListener(this, dialogView));

        Button resetToken = (Button) dialogView.findViewById(R.id.btn_auth_reset);
        resetToken.setOnClickListener(new AuthTokenClickListener(this, dialogView));

        // One Runnable fills the status fields now and is reused as the Refresh button's action,
        // so the view is populated before the dialog appears.
        Runnable updateReporting = new StatusRefreshRunner(this, dialogView);

        updateReporting.run();

        showTripleButtonDialog("Debug Info",
                dialogView,
                "Send Log",
                new LogRetrieveRunner(this,
                        dialogView), "Cancel", null, "Refresh", updateReporting, defaultAction);
    }

    /**
     * Message and day limits. Each spinner shows labels from one resource array, while positions
     * are matched and saved against a parallel integer array, so each label array must stay in the
     * same order as its value array.
     */
    final void showLimitsDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayAdapter<String> spinnerArrayAdapter;
        View dialogView = mInflater.inflate(R.layout.settings_limits, null);

        final String[] msgLabels = getResources().getStringArray(R.array.max_messages_lbl);
        final String[] dayLbls = getResources().getStringArray(R.array.max_days_lbl);
        final String[] unlimDayLbls = getResources().getStringArray(R.array.max_days_unlimited_lbl);

        final int msgVals[] = getResources().getIntArray(R.array.max_messages_val);
        final int dayVals[] = getResources().getIntArray(R.array.max_days_val);

        final Spinner maxMsgSp = (Spinner) dialogView.findViewById(R.id.spin_max_msg);

        spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_static_item, new ArrayList<>(Arrays.asList(msgLabels)));
        maxMsgSp.setAdapter(spinnerArrayAdapter);

        View overlay = dialogView.findViewById(R.id.max_msg_overlay);
        overlay.setOnClickListener(new SpinnerOpenListener(this, maxMsgSp));

        final Spinner maxDaysSp = (Spinner) dialogView.findViewById(R.id.spin_max_days);

        // The max-days spinner shows the unlimited-day labels but its position is found with
        // dayVals, so those two arrays must line up by index.
        spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_static_item, new ArrayList<>(Arrays.asList(unlimDayLbls)));
        maxDaysSp.setAdapter(spinnerArrayAdapter);

        View maxDaysOverlay = dialogView.findViewById(R.id.max_days_overlay);
        maxDaysOverlay.setOnClickListener(new SpinnerOpenClickListener2(this, maxDaysSp));

        final Spinner maxHistorySpinner = (Spinner) dialogView.findViewById(R.id.spin_max_hist);

        spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_static_item, new ArrayList<>(Arrays.asList(dayLbls)));
        maxHistorySpinner.setAdapter(spinnerArrayAdapter);

        View maxHistOverlay = dialogView.findViewById(R.id.max_hist_overlay);
        maxHistOverlay.setOnClickListener(new SpinnerTapListener(this, maxHistorySpinner));

        final Spinner cacheSpinner = (Spinner) dialogView.findViewById(R.id.spin_cache);
        // The cache spinner shares the history spinner's adapter, so both show the same day
        // labels.
        cacheSpinner.setAdapter(spinnerArrayAdapter);
        // The selection listener is attached before the selection loop below, so the initial
        // setSelection can reach it.
        cacheSpinner.setOnItemSelectedListener(new RetentionSpinnerListener(this, cacheSpinner, dayVals));

        View cacheOverlay = dialogView.findViewById(R.id.cache_overlay);
        cacheOverlay.setOnClickListener(new SpinnerPerformClickListener(this, cacheSpinner));

        // Stops at the first matching message count. With no match, the spinner keeps the position
        // its adapter starts on.
        for (int i = 0; i < msgVals.length; i++) {
            if (msgVals[i] == App.settings.maxMsg) {
                maxMsgSp.setSelection(i);
                break;
            }
        }

        // No break here: one pass sets all three day spinners, and if dayVals held a value twice
        // the later index would win.
        for (int i = 0; i < dayVals.length; i++) {
            if (dayVals[i] == App.settings.maxDays) {
                maxDaysSp.setSelection(i);
            }

            if (dayVals[i] == App.settings.histMaxDaysToKeep) {
                maxHistorySpinner.setSelection(i);
            }

            if (dayVals[i] == App.settings.purgeInterval) {
                cacheSpinner.setSelection(i);
            }
        }

        showTripleButtonDialog(title,
                dialogView,
                "Save",
                new SaveSyncSettingsRunnable(this,
                        maxMsgSp,
                        msgVals,
                        maxDaysSp,
                        dayVals,
                        maxHistorySpinner,
                        cacheSpinner),
                "Cancel",
                null,
                "Clear Cache",
                new PurgeConfirmRunnable(this), defaultAction);
    }

    /**
     * Notification options for new-message alerts and error alerts. A master switch enables or
     * disables the alert controls, and the LED colour group is covered by an overlay while LED
     * alerts are off.
     */
    final void showNotificationDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_notification, null);

        final TextView
                alertSoundLabel = (TextView) dialogView.findViewById(R.id.lbl_alert);
        // These two label fields must be set before the updateRingtoneLabel calls below and before
        // any ringtone picker result arrives in onActivityResult.
        ringtoneLabel = (TextView) dialogView.findViewById(R.id.lbl_ringtone);
        final ImageButton ringtoneButton = (ImageButton) dialogView.findViewById(R.id.btn_set_alert);
        ringtoneButton.setOnClickListener(new AlertSoundClickListener(this));

        errorRingtoneLabel = (TextView) dialogView.findViewById(R.id.lbl_error_ringtone);
        final ImageButton ringtoneButton2 = (ImageButton) dialogView.findViewById(R.id.btn_set_error);
        ringtoneButton2.setOnClickListener(new ErrorSoundClickListener(this));

        final CheckBox dupErrorBox = (CheckBox) dialogView.findViewById(R.id.chk_dup_error);
        // Both checkboxes show the inverse of their stored "no" or "disable" flags, so checked
        // means the error is shown.
        dupErrorBox.setChecked(!App.settings.notification.noDupErrors);
        dupErrorBox.setOnCheckedChangeListener(new RepeatToggleListener(this));

        final CheckBox lockedErrorBox = (CheckBox) dialogView.findViewById(R.id.chk_locked_error);
        lockedErrorBox.setChecked(!App.settings.notification.disableLockedErr);
        lockedErrorBox.setOnCheckedChangeListener(new LockscreenToggleListener(this));

        // Each label shows the title of the stored sound URI: false selects the alert label, true
        // the error label.
        updateRingtoneLabel(false, App.settings.notification.getAlertSound());
        updateRingtoneLabel(true, App.settings.notification.getErrorSound());

        final TextView
                persistLabel = (TextView) dialogView.findViewById(R.id.lbl_persist);
        final CheckBox persistentBox = (CheckBox) dialogView.findViewById(R.id.chk_persist);
        persistentBox.setChecked(App.settings.notification.usePersistentNot);
        persistentBox.setOnCheckedChangeListener(new ShowPreviewToggleListener(this));

        final TextView priorityLabel = (TextView) dialogView.findViewById(R.id.lbl_priority);
        final CheckBox highPriBox = (CheckBox) dialogView.findViewById(R.id.chk_priority);

        // The priority option is shown only on JELLY_BEAN (API 16) and later and is hidden
        // entirely below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            highPriBox.setVisibility(View.VISIBLE);
            priorityLabel.setVisibility(View.VISIBLE);
            highPriBox.setChecked(App.settings.notification.setHighPriority);
            highPriBox.setOnCheckedChangeListener(new HeadsUpToggleListener(this));
        } else {
            highPriBox.setVisibility(View.GONE);
            priorityLabel.setVisibility(View.GONE);
        }

        final CheckBox vibBox = (CheckBox) dialogView.findViewById(R.id.chk_vib);
        vibBox.setChecked(App.settings.notification.useVib);
        vibBox.setOnCheckedChangeListener(new VibrateToggleListener(this));

        final RadioGroup ledRG = (RadioGroup) dialogView.findViewById(R.id.rg_led_not);
        final View ledOverlay = dialogView.findViewById(R.id.overlay_disabled_led);
        // The overlay takes clicks while it is visible, so the radio group under it cannot be
        // changed when LED alerts are off.
        ledOverlay.setOnClickListener(new NoOpClickListener(this));

        final CheckBox ledBox = (CheckBox) dialogView.findViewById(R.id.chk_led);
        ledBox.setOnCheckedChangeListener(new LedToggleListener(BetterYouMailSettings.this,
                ledOverlay,
                ledRG));

        SwitchCompat enableSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_enable);
        enableSwitch.setOnCheckedChangeListener(new AdvancedToggleListener(this,
                persistentBox,
                persistLabel,
                highPriBox,
                priorityLabel,
                vibBox,
                ledBox,
                ringtoneButton,
                alertSoundLabel,
                ledOverlay,
                ledRG));
        // The master listener is attached first, but the enable block below still sets every
        // dependent control directly, because setChecked fires the listener only on a change.
        enableSwitch.setChecked(App.settings.notification.enableAlerts);

        if (App.settings.notification.enableAlerts) {
            ringtoneButton.setEnabled(true);
            ringtoneLabel.setEnabled(true);
            alertSoundLabel.setEnabled(true);

            persistentBox.setEnabled(true);
            persistLabel.setEnabled(true);
            if (highPriBox != null) {
                highPriBox.setEnabled(false);
                priorityLabel.setEnabled(false);
            }
            highPriBox.setEnabled(true);
            priorityLabel.setEnabled(true);
            vibBox.setEnabled(true);
            ledBox.setEnabled(true);
            ledBox.setChecked(App.settings.notification.useLed);
            if (ledBox.isChecked()) {
                ledOverlay.setVisibility(View.GONE);

                // Only blue, red, green, white and yellow map to a radio button; any other stored
                // colour leaves the group without a selection.
                if (App.settings.notification.ledColor == Color.BLUE) {
                    ledRG.check(R.id.led_not_blue);
                } else if (App.settings.notification.ledColor == Color.RED) {
                    ledRG.check(R.id.led_not_red);
                } else if (App.settings.notification.ledColor == Color.GREEN) {
                    ledRG.check(R.id.led_not_green);
                } else if (App.settings.notification.ledColor == Color.WHITE) {
                    ledRG.check(R.id.led_not_white);
                } else if (App.settings.notification.ledColor == Color.YELLOW) {
                    ledRG.check(R.id.led_not_yellow);
                }
            } else {
                ledOverlay.setVisibility(View.VISIBLE);
                ledRG.clearCheck();
            }
        } else {
            ringtoneButton.setEnabled(false);
            ringtoneLabel.setEnabled(false);
            alertSoundLabel.setEnabled(false);

            ledOverlay.setVisibility(View.VISIBLE);
            ledRG.clearCheck();

            persistentBox.setEnabled(false);
            persistLabel.setEnabled(false);

            if (highPriBox != null) {
                highPriBox.setEnabled(false);
                priorityLabel.setEnabled(false);
            }

            vibBox.setEnabled(false);
            ledBox.setEnabled(false);
        }

        final CheckBox vibErrorBox = (CheckBox) dialogView.findViewById(R.id.chk_vib_error);
        vibErrorBox.setChecked(App.settings.notification.useVibError);
        vibErrorBox.setOnCheckedChangeListener(new SoundToggleListener(this));

        final CheckBox ledErrorBox = (CheckBox) dialogView.findViewById(R.id.chk_led_error);
        ledErrorBox.setChecked(App.settings.notification.useLedError);
        ledErrorBox.setOnCheckedChangeListener(new WakeScreenToggleListener(this));

        // Save runs the LED colour saver. Cancel and dismissal both run the same
        // SaveAndCloseRunnable, so they behave alike.
        final LedColorSaveRunnable ledColorSaver = new LedColorSaveRunnable(this, ledRG);

        final SaveAndCloseRunnable closeRunnable = new SaveAndCloseRunnable(this);

        showDialog(title,
                dialogView,
                "Save",
                ledColorSaver, "Cancel", closeRunnable, closeRunnable);
    }

    /**
     * Fills the OCN list with one row per number and rebuilds it from scratch on every call.
     */
    void populateOcnList(LinearLayout ocnList, boolean forceRefresh) {
        ocnList.setVisibility(View.VISIBLE);
        ocnList.removeAllViews();

        ocnSettings = App.settings.ocr;
        ArrayList<String> ocns = ocnSettings.getList();

        // The cached list is reused unless a refresh is forced or the cache is null or empty. In
        // that case the destinations come from the message store and are written back into the OCN
        // settings.
        if (forceRefresh || ocns == null || ocns.isEmpty()) {
            ocns = App.messageStore.getDestinations();
            ocnSettings.setList(ocns);
        }

        if (ocns != null && !ocns.isEmpty()) {
            for (String ocn : ocns) {
                View row = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.row_ocn_list, null);

                // Each row is built inside its own try, so a failing row is logged and left out
                // while the other numbers are still added.
                try {
                    TextView tv = (TextView) row.findViewById(R.id.ocn_row_text);
                    tv.setText(ContactsSyncUtils.formatPhoneNumber(ocn, false));

                    int colorResId = ocnSettings.getColor(ocn);
                    // A swatch is coloured only when the number has a colour other than
                    // transparent; otherwise the row keeps the layout's default swatch.
                    if (colorResId != android.R.color.transparent) {
                        ImageView v = (ImageView) row.findViewById(R.id.ocn_color);
                        v.setBackgroundColor(getResources().getColor(colorResId));
                    }

                    ImageButton delBtn = (ImageButton) row.findViewById(R.id.btn_del);
                    // The delete button carries its number both as a tag and in its listener,
                    // along with the list, so that listener can update the list.
                    delBtn.setTag(ocn);
                    delBtn.setOnClickListener(new DeleteConfirmListener(this, ocn, ocnList));

                    row.findViewById(R.id.row_separator).setBackgroundResource(App.dataStore.separatorColor);

                    ocnList.addView(row);
                } catch (Exception e) {
                    AppLogger.logException(logTag, e);
                }
            }
        }
    }

    final void showOcnDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_ocn, null);

        final LinearLayout ocnList = (LinearLayout) dialogView.findViewById(R.id.ocn_list_view);

        SwitchCompat enableSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_enable);
        // The listener is attached before the initial setChecked, so a stored value that differs
        // from the layout's state reaches it.
        enableSwitch.setOnCheckedChangeListener(new LayoutToggleListener(this, ocnList));
        enableSwitch.setChecked(App.settings.enableOcn);

        ToggleSwitchRunnable saveAction = new ToggleSwitchRunnable(this, enableSwitch);

        String centerButtonLabel = null;
        RescanWarningRunnable rescanAction = null;

        // A reset button is offered only while OCN is already enabled. Otherwise the null label
        // and action mean no neutral button, and on tablets no neutral item.
        if (App.settings.enableOcn) {
            centerButtonLabel = "reset";
            rescanAction = new RescanWarningRunnable(this, ocnList);
        }

        showTripleButtonDialog(title, dialogView, "Save", saveAction, "Cancel", null, centerButtonLabel, rescanAction, defaultAction);
    }

    final void showPlayDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_play, null);

        final CheckBox autoPlayBox = (CheckBox) dialogView.findViewById(R.id.chk_autoPlay);
        autoPlayBox.setChecked(App.settings.autoPlay);

        final CheckBox autoTransBox = (CheckBox) dialogView.findViewById(R.id.chk_autoTransrcibe);
        autoTransBox.setChecked(App.settings.autoTranscribe);

        final CheckBox enableDelay = (CheckBox) dialogView.findViewById(R.id.chk_delay);
        enableDelay.setChecked(App.settings.enableDelay);

        final CheckBox fixVbrBox = (CheckBox) dialogView.findViewById(R.id.chk_fix_vbr);
        fixVbrBox.setChecked(App.settings.fixMp3Vbr);

        final CheckBox restartBox = (CheckBox) dialogView.findViewById(R.id.chk_restart_stuck);
        restartBox.setChecked(App.settings.restartIfStuck);

        showDialog(title,
                dialogView,
                "Save",
                new SaveFlagsTask(this,
                        autoPlayBox,
                        autoTransBox,
                        enableDelay,
                        fixVbrBox,
                        restartBox), "Cancel", null, defaultAction);
    }

    /**
     * Refresh options: the switch holds refresh-after-missed, and the spinner holds the interval,
     * matched against refresh_interval_val by value.
     */
    final void showRefreshDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_refresh, null);

        SwitchCompat enableSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_enable);
        enableSwitch.setChecked(App.settings.refreshAfterMissed);

        int vals[] = getResources().getIntArray(R.array.refresh_interval_val);
        // Stays -1 when the stored interval is not in the array, and is passed to setSelection as
        // it is.
        int selIdx = -1;

        for (int j = 0; j < vals.length; j++) {
            if (vals[j] == App.settings.refreshInterval) {
                selIdx = j;
                break;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_static_item, getResources().getStringArray(R.array.refresh_interval_lbl));
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spinner interval = (Spinner) dialogView.findViewById(R.id.spin_refresh);
        interval.setAdapter(adapter);
        interval.setSelection(selIdx);

        showDialog(title,
                dialogView,
                "Save",
                new RetentionSaveTask(this,
                        interval, vals,
                        enableSwitch, title), "Cancel", null, defaultAction);
    }

    final void showRemindersDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_reminders, null);

        final TextView reminderLbl = (TextView) dialogView.findViewById(R.id.reminders_lbl);

        int vals[] = getResources().getIntArray(R.array.reminder_interval_val);
        int selIdx = -1;

        // A stored interval of 0 means disabled and skips the search, so selIdx stays -1 and the
        // switch below is off.
        if (App.settings.remindInterval > 0) {
            for (int j = 0; j < vals.length; j++) {
                if (vals[j] == App.settings.remindInterval) {
                    selIdx = j;
                    break;
                }
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_static_item, getResources().getStringArray(R.array.reminder_interval_lbl));
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        final Spinner remindIntervalSpinner = (Spinner) dialogView.findViewById(R.id.spin_remind);
        remindIntervalSpinner.setAdapter(adapter);
        remindIntervalSpinner.setSelection(selIdx);

        SwitchCompat enableSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_enable);
        // The listener is attached before setChecked, and the two explicit setEnabled calls below
        // still set the label and spinner to match the stored state.
        enableSwitch.setOnCheckedChangeListener(new EnableSpinnerListener(this, reminderLbl, remindIntervalSpinner));
        enableSwitch.setChecked(App.settings.remindInterval > 0);

        reminderLbl.setEnabled(App.settings.remindInterval > 0);
        remindIntervalSpinner.setEnabled(App.settings.remindInterval > 0);

        showDialog(title,
                dialogView,
                "Save",
                new AutoDeleteSaveTask(this, enableSwitch,
                        remindIntervalSpinner, vals, title), "Cancel", null, defaultAction);
    }

    /**
     * Search options: the three field checkboxes and their label are enabled only while search is
     * enabled.
     */
    final void showSearchDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_search, null);

        final CheckBox searchFullName = (CheckBox) dialogView.findViewById(R.id.chk_searchName);
        final CheckBox searchNumber = (CheckBox) dialogView.findViewById(R.id.chk_searchNum);
        final CheckBox searchTranscript = (CheckBox) dialogView.findViewById(R.id.chk_searchTrans);
        final TextView searchLabel = (TextView) dialogView.findViewById(R.id.lbl_search);

        SwitchCompat enableSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_enable);
        enableSwitch.setOnCheckedChangeListener(new MultiCheckToggleListener(this, searchLabel, searchFullName, searchNumber, searchTranscript));
        enableSwitch.setChecked(App.settings.enableSearch);

        // Sets the dependent enabled states directly, since setChecked above fires the listener
        // only if the switch value changed.
        if (App.settings.enableSearch) {
            searchLabel.setEnabled(true);
            searchFullName.setEnabled(true);
            searchNumber.setEnabled(true);
            searchTranscript.setEnabled(true);
        } else {
            searchLabel.setEnabled(false);
            searchFullName.setEnabled(false);
            searchNumber.setEnabled(false);
            searchTranscript.setEnabled(false);
        }

        // Each field keeps its stored value even while disabled, so turning search back on
        // restores the earlier choices.
        searchFullName.setChecked(App.settings.searchFullName);
        searchNumber.setChecked(App.settings.searchNumber);
        searchTranscript.setChecked(App.settings.searchTranscript);

        showDialog(title,
                dialogView,
                "Save",
                new SearchSaveTask(this,
                        enableSwitch,
                        searchFullName,
                        searchNumber,
                        searchTranscript), "Cancel", null, defaultAction);
    }

    /**
     * Theme options. The app, notification and widget spinners share one adapter built from
     * app_themes, and each stored theme number is used directly as a spinner position.
     */
    final void showThemeDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_theme, null);

        final Spinner appTheme = (Spinner) dialogView.findViewById(R.id.app_theme);

        String[] themes = getResources().getStringArray(R.array.app_themes);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_static_item, new ArrayList<>(Arrays.asList(themes)));
        appTheme.setAdapter(adapter);
        appTheme.setSelection(App.settings.appTheme);

        Spinner notTheme = (Spinner) dialogView.findViewById(R.id.notification_theme);
        notTheme.setAdapter(adapter);
        notTheme.setSelection(App.settings.notificationTheme);

        Spinner wgtTheme = (Spinner) dialogView.findViewById(R.id.widget_theme);
        wgtTheme.setAdapter(adapter);
        wgtTheme.setSelection(App.settings.widgetTheme);

        // Font sizes use their own adapter pairing labels with AppSettings.fontSizes;
        // transFontSizeIdx is the stored position.
        TextSizeAdapter fontSizeAdapter = new TextSizeAdapter(this,
                getResources().getStringArray(R.array.font_sizelabels), AppSettings.fontSizes);

        Spinner transFontSize = (Spinner) dialogView.findViewById(R.id.trans_font_size);
        transFontSize.setAdapter(fontSizeAdapter);
        transFontSize.setSelection(App.settings.transFontSizeIdx);

        final CheckBox showMilitaryTimeChk = (CheckBox) dialogView.findViewById(R.id.chk_military_time);
        showMilitaryTimeChk.setChecked(App.settings.useMilitaryTime);

        final CheckBox highlightDate = (CheckBox) dialogView.findViewById(R.id.chk_highlight_date);
        highlightDate.setChecked(App.settings.highlightDate);

        final CheckBox highlightDateHist = (CheckBox) dialogView.findViewById(R.id.chk_highlight_date_hist);
        highlightDateHist.setChecked(App.settings.highlightDateHist);

        showDialog(title,
                dialogView,
                "Save",
                new ThemeSaveTask(this,
                        showMilitaryTimeChk,
                        highlightDate,
                        highlightDateHist,
                        appTheme,
                        wgtTheme,
                        notTheme,
                        transFontSize), "Cancel", null, defaultAction);
    }

    /**
     * Data-usage tracker view: an enable switch, a mobile-only filter, the tracking period, and
     * sent and received totals with a reset button.
     */
    final void showDataDialog(String title) {
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = mInflater.inflate(R.layout.settings_data, null);

        final SwitchCompat enableSwitch = (SwitchCompat) dialogView.findViewById(R.id.switch_enable);
        final CheckBox mobileDataOnly = (CheckBox) dialogView.findViewById(R.id.chk_dataOnlyMobile);
        final TextView startLabel = (TextView) dialogView.findViewById(R.id.lbl_dataStart);
        final TextView endLabel = (TextView) dialogView.findViewById(R.id.lbl_dataEnd);
        final TextView sentLabel = (TextView) dialogView.findViewById(R.id.lbl_dataSent);
        final TextView receivedLabel = (TextView) dialogView.findViewById(R.id.lbl_dataReceived);

        enableSwitch.setChecked(App.settings.tracker.isEnabled());
        enableSwitch.setOnCheckedChangeListener(new ToggleEnableListener(this, mobileDataOnly, startLabel, endLabel, sentLabel, receivedLabel));

        mobileDataOnly.setEnabled(enableSwitch.isChecked());
        startLabel.setEnabled(enableSwitch.isChecked());
        endLabel.setEnabled(enableSwitch.isChecked());
        sentLabel.setEnabled(enableSwitch.isChecked());
        receivedLabel.setEnabled(enableSwitch.isChecked());

        String dateFormat = DateFormatter.getDatePattern();
        // A start or end time of 0 leaves the text after the bold label empty; any other value is
        // formatted with the device's date pattern.
        String startLabelTextToSet = "<b>Starting: </b>" + (App.settings.tracker.getStartTime() == 0 ? "" : DateFormatter.formatTimestamp(App.settings.tracker.getStartTime(), dateFormat));
        startLabel.setText(Html.fromHtml(startLabelTextToSet));
        String endLabelTextToSet = "<b>Ending: </b>" + (App.settings.tracker.getEndTime() == 0 ? "" : DateFormatter.formatTimestamp(App.settings.tracker.getEndTime(), dateFormat));
        endLabel.setText(Html.fromHtml(endLabelTextToSet));

        mobileDataOnly.setChecked(App.settings.tracker.onlyShowMobile);
        mobileDataOnly.setOnCheckedChangeListener(new CounterCheckedListener(this, sentLabel, receivedLabel));

        // Totals are read once with the mobile-only state at the time of opening; the checkbox
        // listener gets both labels to update them later.
        sentLabel.setText(Html.fromHtml("<b>Sent: </b>" + DataSizeFormatter.formatBytes(App.settings.tracker.getSent(mobileDataOnly.isChecked()))));
        receivedLabel.setText(Html.fromHtml("<b>Received: </b>" + DataSizeFormatter.formatBytes(App.settings.tracker.getReceived(mobileDataOnly.isChecked()))));

        // The reset task holds every label it has to clear and the mobile-only checkbox, so the
        // view can be refreshed in place after a reset.
        ResetCounterTask resetCounterTask = new ResetCounterTask(this, startLabel, endLabel, sentLabel, mobileDataOnly, receivedLabel);

        showTripleButtonDialog(title,
                dialogView,
                "Save",
                new CounterSaveTask(this, enableSwitch, mobileDataOnly),
                "Cancel", null, "reset", resetCounterTask, defaultAction);
    }

    /**
     * The isError flag selects the label to update. Both labels are created by
     * showNotificationDialog, so this only works after that dialog has been shown.
     */
    private void updateRingtoneLabel(boolean isError, String uriString) {
        if (isError) {
            errorRingtoneLabel.setText(App.settings.notification.getRingtoneTitle(uriString));
        } else {
            ringtoneLabel.setText(App.settings.notification.getRingtoneTitle(uriString));
        }
    }

    /**
     * Two-button form: no list adapter, no click listener and no neutral button.
     */
    final void showDialog(String title,
                    View contents,
                    String positiveLabel,
                    Runnable positiveAction,
                    String negativeLabel,
                    Runnable negativeAction,
                    Runnable dismissAction) {
        showDialogInternal(title, contents, null, null, positiveLabel, positiveAction, negativeLabel, negativeAction, null, null, dismissAction);
    }

    /**
     * Three-button form. Passing a null neutral label and a null action gives no neutral button.
     */
    final void showTripleButtonDialog(String title,
                                View contents,
                                String positiveLabel,
                                Runnable positiveAction,
                                String negLabel,
                                Runnable negAction,
                                String neutralLabel,
                                Runnable neutralAction,
                                Runnable dismissAction) {
        showDialogInternal(title,
                contents,
                null,
                null,
                positiveLabel, positiveAction, negLabel, negAction, neutralLabel, neutralAction, dismissAction);
    }

    /**
     * The single route for every editor. The tablet check decides between the side panel and a
     * full dialog, and the menu titles are refreshed at the end in both cases.
     */
    private void showDialogInternal(String title,
                                    View contents, CheckedListAdapter listAdapter,
                                    AdapterView.OnItemClickListener clickListener,
                                    String positiveLabel,
                                    Runnable positiveAction,
                                    String negLabel,
                                    Runnable negAction,
                                    String neutralLabel,
                                    Runnable neutralAction,
                                    Runnable dismissAction) {
        if (App.isTablet(BetterYouMailSettings.this)) {
            // Any full dialog is dismissed first, so on tablets the panel replaces it rather than
            // showing on top of it.
            dismissDialog();

            // Each action item is created when either its label or its Runnable is non-null. For
            // example, a "Cancel" label with a null action still creates an item, which the
            // negative handlers treat as a request for defaultAction.
            this.positiveAction = positiveLabel == null && positiveAction == null ? null : new SettingsItem(this, positiveLabel, positiveAction);
            this.negativeAction = negLabel == null && negAction == null ? null : new SettingsItem(this, negLabel, negAction);
            this.neutralAction = neutralLabel == null && neutralAction == null ? null : new SettingsItem(this, neutralLabel, neutralAction);

            // The contents are attached through a posted task, so the panel changes on the
            // handler's next pass rather than during this call.
            handler.post(new SettingsPanelTask(this, contents));
        } else {
            // On phones the dialog's own buttons carry the actions, so the toolbar action fields
            // are cleared and the side panel is hidden.
            this.positiveAction = null;
            this.negativeAction = null;
            this.neutralAction = null;

            scrollView.setVisibility(View.GONE);

            showFullDialog(title, contents, listAdapter, clickListener, positiveLabel, positiveAction, negLabel, negAction, neutralLabel, neutralAction, dismissAction);
        }

        refreshMenuItems();
    }

    /**
     * Returns to the plain list: clears the selected row, drops the toolbar actions, dismisses any
     * dialog, hides the panel and gives focus back to the list.
     */
    void resetDialog() {
        // The adapter check lets this run even when no adapter has been attached yet.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            OptionsAdapter adapter = (OptionsAdapter) recyclerView.getAdapter();
            adapter.setSelectedPosition(RecyclerView.NO_POSITION);
        }

        positiveAction = null;
        negativeAction = null;
        neutralAction = null;

        dismissDialog();
        refreshMenuItems();
        scrollView.setVisibility(View.GONE);
        recyclerView.requestFocus();
    }

    /**
     * Returns whether a dialog was showing before any dismissal. The flag only controls whether it
     * is dismissed, so the return value is the same either way.
     */
    private boolean closeDialog(boolean flag) {
        boolean flag1 = false;

        if (isDialogShowing())
            flag1 = true;

        if (flag)
            dismissDialog();

        return flag1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Result from the alert sound picker. A null picked URI is stored as the
        // "com.zendefen.SILENT" marker string, not as null. A null data intent throws inside the
        // try and is only logged.
        if (requestCode == 5555) {
            if (resultCode == RESULT_OK) {
                try {
                    String tone;
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (uri == null) {
                        tone = "com.zendefen.SILENT";
                    } else {
                        tone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI).toString();
                    }

                    // If the settings reject the sound, an alert is shown and the label is set to
                    // the title of a fixed app resource URI.
                    if (App.settings.notification.setAlertSound(tone)) {
                        updateRingtoneLabel(false, tone);
                    } else {
                        AlertDialogHelper.showAlert(this,
                                "Error Applying Ringtone",
                                "The alert sound you picked could not be applied."
                                        + "\n\nThe BetterYouMail default alert sound will be used instead.");

                        updateRingtoneLabel(false, "android.resource://com.zendefen.BetterYouMailPro/2131099648");
                    }
                } catch (Exception e) {
                    AppLogger.logException(logTag, e);
                }
            }
        } else if (requestCode == 6666) {
            if (resultCode == RESULT_OK) {
                try {
                    String tone = "com.zendefen.SILENT";

                    if (data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI) != null) {
                        tone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI).toString();
                    }

                    if (App.settings.notification.setErrorSound(tone)) {
                        updateRingtoneLabel(true, tone);
                    } else {
                        AlertDialogHelper.showAlert(this,
                                "Error Applying Ringtone",
                                "The error sound you picked could not be applied."
                                        + "\n\nThe error notification will be set to 'Silent'.");
                        updateRingtoneLabel(true, "com.zendefen.SILENT");
                    }
                } catch (Exception e) {
                    AppLogger.logException(logTag, e);
                }
            }
        } else if (requestCode == 7777) {
            AppLogger.logMessage(logTag, "onActResult: CCF result=" + resultCode);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings;
    }

    /**
     * Menu titles are updated through a posted task, and only after onCreateOptionsMenu has stored
     * the menu items.
     */
    private void refreshMenuItems() {
        if (positiveMenuItem != null) {
            handler.post(new MenuTitleTask(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings, menu);

        // These items show the tablet panel's actions; onOptionsItemSelected maps each one to the
        // matching SettingsItem field.
        positiveMenuItem = menu.findItem(R.id.action_positive);
        negativeMenuItem = menu.findItem(R.id.action_negative);
        neutralMenuItem = menu.findItem(R.id.action_neutral);

        refreshMenuItems();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;

            // The neutral and positive items do nothing when they have no item or a null action.
            // The negative item runs defaultAction whenever it exists but has a null action.
            case R.id.action_neutral:
                if (neutralAction != null && neutralAction.action != null) {
                    neutralAction.action.run();
                }

                break;

            case R.id.action_negative:
                if (negativeAction != null) {
                    if (negativeAction.action == null) {
                        defaultAction.run();
                    } else {
                        negativeAction.action.run();
                    }
                }

                break;

            case R.id.action_positive:
                if (positiveAction != null && positiveAction.action != null) {
                    positiveAction.action.run();
                }

                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Back first closes any showing dialog. Otherwise, with a row selected, it runs the negative
     * action (or defaultAction when that action is null) and resets to the list. With no row
     * selected it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // If a dialog is showing, close it first
        if (!closeDialog(true)) {
            OptionsAdapter optionsAdapter = (OptionsAdapter) recyclerView.getAdapter();

            // A selected position of 0 or more means a category is open in the panel;
            // RecyclerView.NO_POSITION, which resetDialog sets, means none is open.
            if (optionsAdapter.getSelectedPosition() >= 0) {
                if (negativeAction != null) {
                    if (negativeAction.action == null) {
                        defaultAction.run();
                    } else {
                        negativeAction.action.run();
                    }
                }

                resetDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the session token registered in onResume and saves settings, so in-memory changes
        // made by the dialogs are stored whenever the screen leaves the foreground.
        App.clearSessionToken(getComponentName().getClassName());
        App.settings.saveSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference set in onCreate, so App.settingsActivity no longer points at
        // a destroyed activity.
        App.settingsActivity = null;
    }
}
