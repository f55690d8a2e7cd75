/*
 * Dispatches a tapped settings list entry to the matching method on settings, keyed by the item's
 * label text. Labels are compared exactly with equals. A label not matched here is only logged and
 * otherwise ignored. Most branches pass the label on as the dialog title.
 */
package com.zendefen.BetterYouMailPro;

class SettingActivatedListener implements ItemSelectedListener {
    final BetterYouMailSettings settings;
    
    SettingActivatedListener(BetterYouMailSettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onItemSelected(OptionViewHolder holder, OptionItem item) {
        String title = item.label;

        AppLogger.logMessage(BetterYouMailSettings.logTag, "--=-= Setting ACTIVATED: " + item.label);

        if ("Theme Settings".equals(title)) {
            settings.showThemeDialog(title);
        } else if ("YouMail Contact Sync".equals(title)) {
            // Contact sync needs stored credentials. Without them, a confirm dialog with a single
            // "ok" button explains the requirement instead of opening the sync dialog.
            if (!App.settings.hasCredentials()) {
                AlertDialogHelper.showConfirmDialog(settings, "Error Setting Up Sync",
                        "You must provide valid YouMail login credentials before you can set up contact sync", "ok", null, null, null);
            } else {
                settings.showContactsDialog(title);
            }
        } else if ("Auto-Reply Settings".equals(title)) {
            settings.loadRemoteSettings(title);
        } else if ("YouMail Server Alerts".equals(title)) {
            settings.loadAccountSettings(title);
        } else if ("Bluetooth".equals(title)) {
            settings.showBluetoothDialog(title);
        } else if ("Playback".equals(title)) {
            settings.showPlayDialog(title);
        } else if ("Call Log Integration".equals(title)) {
            settings.showCallLogDialog(title);
        } else if ("Notifications".equals(title)) {
            settings.showNotificationDialog(title);
        } else if ("Refresh Interval".equals(title)) {
            settings.showRefreshDialog(title);
        } else if ("Reminders".equals(title)) {
            settings.showRemindersDialog(title);
        } else if ("Sync Limits".equals(title)) {
            settings.showLimitsDialog(title);
        } else if ("Multiple Phone Lines".equals(title)) {
            settings.showOcnDialog(title);
        } else if ("Search Settings".equals(title)) {
            settings.showSearchDialog(title);
        } else if ("Advanced Settings".equals(title)) {
            settings.showAdvancedDialog(title);
        } else if ("YouMail Account Status".equals(title)) {
            // The status dialog gets a fixed shorter title rather than the item label.
            settings.showStatDialog("Account Status");
        } else if ("Activate YouMail Service".equals(title)) {
            // The activation entry passes App.isGsmCarrier's result to handleSettingsRefresh, the
            // same GSM/CDMA choice that ForwardingDialogDismissListener takes.
            settings.handleSettingsRefresh(App.isGsmCarrier(settings));
        } else if ("Track Data Usage".equals(title)) {
            settings.showDataDialog(title);
        } else if ("About Better YouMail".equals(title)) {
            settings.showAboutDialog();
        }
    }
}
