/*
 * Enable-code counterpart of SecondaryCodeDialListener. With a single forwarding enable code it
 * dials it and finishes the activity when activateForwarding is set. With several codes it shows
 * an alert telling the user to dial them by hand.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class SingleCodeDialListener implements View.OnClickListener {

	SingleCodeDialListener(ForwardingDialogDismissListener forwardingDialogDismissListener) {
		owner = forwardingDialogDismissListener;
	}

	public void onClick(View view) {
		if( App.settings.forwarding.getEnableCodeList().length > 1 ) {
			AlertDialogHelper.showAlert(owner.settings, "Multiple Codes Found", "There were multiple activation codes found for your carrier. They need to be dialed one after another, "
							+ "which has to be done manually.\n\nPlease make a note of the codes, then dial them one after the other.");
		} else {
			// In this branch the list holds at most one entry, and the first is dialed.
			App.dialNumber(owner.settings, App.settings.forwarding.getEnableCodeList()[0]);
			if( owner.settings.activateForwarding ) {
				owner.settings.finish();
			}
		}
	}

	final ForwardingDialogDismissListener owner;

}
