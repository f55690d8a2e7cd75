package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

/**
 * Save action of the server settings dialog. It copies every control into App.settings, applies
 * the side effects, then persists the settings and closes the dialog.
 */
class SaveServerSettingsTask implements Runnable {
    final Spinner routeSpinner;
    final Spinner secondaryRouteSpinner;
    final RadioGroup serverRadioGroup;
    final SwitchCompat firstOptionSwitch;
    final SwitchCompat secondOptionSwitch;
    final SwitchCompat thirdOptionSwitch;
    final SwitchCompat fourthOptionSwitch;
    final SwitchCompat contactIconsSwitch;
    final SwitchCompat bluetoothSwitch;
    final RadioButton routeCallButton;
    final RadioButton routeCommButton;
    final RadioButton routeMusicButton;
    final BetterYouMailSettings settings;

    SaveServerSettingsTask(BetterYouMailSettings settings, Spinner routeSpinner, Spinner secondaryRouteSpinner, RadioGroup serverRadioGroup,
            SwitchCompat firstOptionSwitch, SwitchCompat secondOptionSwitch, SwitchCompat thirdOptionSwitch, SwitchCompat fourthOptionSwitch, SwitchCompat contactIconsSwitch,
            SwitchCompat bluetoothSwitch, RadioButton routeCallButton, RadioButton routeCommButton, RadioButton routeMusicButton) {
        this.settings = settings;
        this.routeSpinner = routeSpinner;
        this.secondaryRouteSpinner = secondaryRouteSpinner;
        this.serverRadioGroup = serverRadioGroup;
        this.firstOptionSwitch = firstOptionSwitch;
        this.secondOptionSwitch = secondOptionSwitch;
        this.thirdOptionSwitch = thirdOptionSwitch;
        this.fourthOptionSwitch = fourthOptionSwitch;
        this.contactIconsSwitch = contactIconsSwitch;
        this.bluetoothSwitch = bluetoothSwitch;
        this.routeCallButton = routeCallButton;
        this.routeCommButton = routeCommButton;
        this.routeMusicButton = routeMusicButton;
    }

    @Override
    public void run() {
        // Spinner positions are stored as the option values, so reordering spinner entries changes
        // what saved values mean.
        App.settings.routeOption = routeSpinner.getSelectedItemPosition();
        App.settings.secondaryRouteOption = secondaryRouteSpinner.getSelectedItemPosition();
        // Any checked id other than radio_srv_0 maps to index 1. That includes no button checked,
        // which is -1.
        App.settings.serverIndex = serverRadioGroup.getCheckedRadioButtonId() == R.id.radio_srv_0 ? 0 : 1;
        App.settings.firstOption = firstOptionSwitch.isChecked();
        App.settings.secondOption = secondOptionSwitch.isChecked();
        App.settings.thirdOption = thirdOptionSwitch.isChecked();
        App.settings.fourthOption = fourthOptionSwitch.isChecked();

        // Icon state is only touched on a real transition. Comparing the old flag with the switch
        // avoids clearing the photo cache and the update time when nothing changed.
        if (!App.settings.showContactIcons && contactIconsSwitch.isChecked()) {
            App.settings.showContactIcons = true;
            App.settings.iconsChanged = true;
            App.photoCache.evictAll();
            App.setLastMessageUpdate(0L);
            Intent intent = new Intent(settings, IconDownloadService.class);
            settings.startService(intent);
        } else if (App.settings.showContactIcons && !contactIconsSwitch.isChecked()) {
            App.syncEnabled = true;
            App.settings.showContactIcons = false;
            App.photoCache.evictAll();
            App.setLastMessageUpdate(0L);
        }
        // Bluetooth flags are set and saved before the route is reapplied, so the current route is
        // re-evaluated with the new flags.
        App.settings.bluetooth.enabled = bluetoothSwitch.isChecked();
        App.settings.bluetooth.routeCall = routeCallButton.isChecked();
        App.settings.bluetooth.routeComm = routeCommButton.isChecked();
        App.settings.bluetooth.routeMusic = routeMusicButton.isChecked();
        App.settings.bluetooth.save();
        App.audio.applyRoute(App.audio.currentRoute);
        // callManager may be null; refresh and redraw are skipped then.
        if (App.callManager != null) {
            App.callManager.refresh(0);
            App.callManager.redraw();
        }
        App.settings.save();
        // -1 is Activity.RESULT_OK.
        settings.setResult(-1);
        settings.resetDialog();
    }
}
