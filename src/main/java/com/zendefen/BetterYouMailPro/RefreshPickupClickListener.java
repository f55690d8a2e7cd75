/*
 * Dials the forwarding number on tap, reaching the activity through RefreshDismissListener,
 * AccountRefreshTask and AccountDialogDismissListener in turn.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class RefreshPickupClickListener implements View.OnClickListener {
	final RefreshDismissListener owner;
	RefreshPickupClickListener(RefreshDismissListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		App.dialNumber(owner.owner.owner.settings, App.settings.forwarding.number);
	}
}
