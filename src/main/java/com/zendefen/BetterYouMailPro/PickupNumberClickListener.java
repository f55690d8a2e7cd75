/*
 * Dials the stored forwarding number when the pickup field is tapped; the number is read at click
 * time, so later changes apply.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class PickupNumberClickListener implements View.OnClickListener {
	final AccountDialogDismissListener owner;
	PickupNumberClickListener(AccountDialogDismissListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		App.dialNumber(owner.settings, App.settings.forwarding.number);
	}
}
