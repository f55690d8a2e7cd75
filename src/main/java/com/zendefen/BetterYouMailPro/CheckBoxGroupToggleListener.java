/*
 * Enables or disables six checkboxes together, following the state of whichever compound button
 * this listener is attached to.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class CheckBoxGroupToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CheckBox firstBox;
    final CheckBox secondBox;
    final CheckBox thirdBox;
    final CheckBox fourthBox;
    final CheckBox fifthBox;
    final CheckBox sixthBox;
    final BetterYouMailSettings settings;
    
    CheckBoxGroupToggleListener(BetterYouMailSettings settings, CheckBox firstBox, CheckBox secondBox, CheckBox thirdBox, CheckBox fourthBox, CheckBox fifthBox, 
            CheckBox sixthBox) {
        this.settings = settings;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.thirdBox = thirdBox;
        this.fourthBox = fourthBox;
        this.fifthBox = fifthBox;
        this.sixthBox = sixthBox;
    }
    
    /**
     * Only isChecked is read; buttonView is ignored. The boxes keep their checked values, so
     * switching back on restores them exactly as they were left, and only whether they can be
     * changed follows the toggle.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        firstBox.setEnabled(isChecked);
        secondBox.setEnabled(isChecked);
        thirdBox.setEnabled(isChecked);
        fourthBox.setEnabled(isChecked);
        fifthBox.setEnabled(isChecked);
        sixthBox.setEnabled(isChecked);
    }
}
