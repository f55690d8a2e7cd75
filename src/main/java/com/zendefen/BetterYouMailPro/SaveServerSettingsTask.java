/*
 * Save action for a dialog of general options. It copies two spinner positions, a server choice
 * and several switches into App.settings, and handles message images being turned on or off. It
 * also copies the audio routing into App.settings.audio and saves it, then re-applies the audio
 * path. If App.callManager is present it resets the call manager's state and player. Finally it
 * saves App.settings and closes the dialog with an OK result.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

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
        // Spinner positions are stored as they are, so the order of each spinner's entries defines
        // the saved numbers. Reordering the entries changes what previously saved values select.
        App.settings.orientation = routeSpinner.getSelectedItemPosition();
        App.settings.longPressAct = secondaryRouteSpinner.getSelectedItemPosition();
        // radio_srv_0 maps to 0, and any other choice, including no selection
        // (getCheckedRadioButtonId returns -1), maps to 1.
        App.settings.apiServer = serverRadioGroup.getCheckedRadioButtonId() == R.id.radio_srv_0 ? 0 : 1;
        App.settings.useProximity = firstOptionSwitch.isChecked();
        App.settings.autoHsSwitch = secondOptionSwitch.isChecked();
        App.settings.autoDial = thirdOptionSwitch.isChecked();
        App.settings.ignoreYMApp = fourthOptionSwitch.isChecked();

        // Work is done only when the switch changes. Turning it on sets iconsChanged, clears the
        // photo cache, resets the last message update to 0 and starts IconDownloadService. Turning
        // it off sets App.stopIconDownload, clears the cache and resets the update time. An
        // unchanged switch touches none of these.
        if (!App.settings.enableMsgImg && contactIconsSwitch.isChecked()) {
            App.settings.enableMsgImg = true;
            App.settings.iconsChanged = true;
            App.photoCache.evictAll();
            App.setLastMessageUpdate(0L);
            Intent intent = new Intent(settings, IconDownloadService.class);
            settings.startService(intent);
        } else if (App.settings.enableMsgImg && !contactIconsSwitch.isChecked()) {
            App.stopIconDownload = true;
            App.settings.enableMsgImg = false;
            App.photoCache.evictAll();
            App.setLastMessageUpdate(0L);
        }
        // The switch is inverted: a checked switch stores forceSpeakerOff as false.
        App.settings.audio.forceSpeakerOff = !bluetoothSwitch.isChecked();
        // Each routing flag mirrors its own button, so with the buttons in one group at most one
        // flag is true, and none is true if nothing is checked.
        App.settings.audio.routeAudioAsCall = routeCallButton.isChecked();
        App.settings.audio.routeAudioAsComm = routeCommButton.isChecked();
        App.settings.audio.routeAudioAsMusic = routeMusicButton.isChecked();
        App.settings.audio.saveSettings();
        // Passing the current path back to setAudioPath re-applies it after the routing flags
        // above have changed and been saved.
        App.audio.setAudioPath(App.audio.audioPath);
        // callManager may be null; hiding and resetting the player are skipped then.
        if (App.callManager != null) {
            App.callManager.applyState(0);
            App.callManager.resetPlayer();
        }
        // App.settings is saved last, after the image and audio changes above.
        App.settings.saveSettings();
        settings.setResult(Activity.RESULT_OK);
        settings.resetDialog();
    }
}
