/*
 * Dialog key listener that turns a released Back key into a click on a given button, so Back runs
 * the same handler as that button.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final BaseDialogActivity owner;
    final Button button;

    BackKeyListener(BaseDialogActivity parent, Button backButton) {
        owner = parent;
        button = backButton;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_UP clicks, so one press clicks once; the ACTION_DOWN event and all other
        // keys return false and go to the dialog's default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            button.performClick();
            return true;
        }
        return false;
    }
}
