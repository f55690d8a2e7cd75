/*
 * Dials the stored forwarding disable code when there is a single one, then finishes the activity
 * if activateForwarding is set. With more than one code it only shows an alert asking the user to
 * dial them by hand.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class SecondaryCodeDialListener implements View.OnClickListener {
	
	SecondaryCodeDialListener(ForwardingDialogDismissListener owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		if( App.settings.forwarding.getDisableCodeList().length > 1 ) {
			AlertDialogHelper.showAlert(owner.settings, "Multiple Codes Found", "There were multiple activation codes found for your carrier. They need to be dialed one after another, "
					+ "which has to be done manually.\n\nPlease make a note of the codes to dial, then dial them one after the other.");
		} else {
			// In this branch the list holds at most one entry, and index 0 is dialed.
			App.dialNumber(owner.settings, App.settings.forwarding.getDisableCodeList()[0]);
			if( owner.settings.activateForwarding ) {
				owner.settings.finish();
			}
		}
	}

	final ForwardingDialogDismissListener owner;
}
