/*
 * Greys out or restores a whole settings section as one switch changes. A checkbox, a secondary
 * switch, three headings and six further checkboxes all receive setEnabled with the switch's new
 * state, and nothing else is touched.
 */
package com.zendefen.BetterYouMailPro;

import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

class EnableSectionToggleListener implements CompoundButton.OnCheckedChangeListener {
    final TextView headingView;
    final CheckBox vibrateBox;
    final CheckBox vibrate1Box;
    final CheckBox vibrate2Box;
    final CheckBox vibrate3Box;
    final CheckBox vibrate4Box;
    final CheckBox vibrate5Box;
    final CheckBox vibrate6Box;
    final TextView secondHeadingView;
    final TextView thirdHeadingView;
    final SwitchCompat secondarySwitch;
    final BetterYouMailSettings settings;
    
    /**
     * The parameter order differs from the field order: vibrateBox and secondarySwitch come before
     * headingView, and the two extra headings come last. Callers must pass arguments in exactly
     * this order, or the wrong views are toggled.
     */
    EnableSectionToggleListener(BetterYouMailSettings settings, CheckBox vibrateBox, SwitchCompat secondarySwitch, TextView headingView, CheckBox vibrate1Box, CheckBox vibrate2Box, 
            CheckBox vibrate3Box, CheckBox vibrate4Box, CheckBox vibrate5Box, CheckBox vibrate6Box, TextView secondHeadingView, TextView thirdHeadingView) {
        this.settings = settings;
        this.vibrateBox = vibrateBox;
        this.secondarySwitch = secondarySwitch;
        this.headingView = headingView;
        this.vibrate1Box = vibrate1Box;
        this.vibrate2Box = vibrate2Box;
        this.vibrate3Box = vibrate3Box;
        this.vibrate4Box = vibrate4Box;
        this.vibrate5Box = vibrate5Box;
        this.vibrate6Box = vibrate6Box;
        this.secondHeadingView = secondHeadingView;
        this.thirdHeadingView = thirdHeadingView;
    }
    
    /**
     * Only enablement changes; no view's checked value is altered. The secondary switch is
     * disabled as well but keeps its own state, so switching the section back on shows it as it
     * was left. buttonView is not read, so the listener behaves the same whichever switch it is
     * registered on.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        vibrateBox.setEnabled(isChecked);
        secondarySwitch.setEnabled(isChecked);
        headingView.setEnabled(isChecked);
        vibrate1Box.setEnabled(isChecked);
        vibrate2Box.setEnabled(isChecked);
        vibrate3Box.setEnabled(isChecked);
        vibrate4Box.setEnabled(isChecked);
        vibrate5Box.setEnabled(isChecked);
        vibrate6Box.setEnabled(isChecked);
        secondHeadingView.setEnabled(isChecked);
        thirdHeadingView.setEnabled(isChecked);
    }
}
