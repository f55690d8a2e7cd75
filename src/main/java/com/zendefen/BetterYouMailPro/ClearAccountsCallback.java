/*
 * Runs when an account removal started by ContactSyncer.clearAccounts finishes. It clears the
 * owner's removalPending flag so the wait loop can stop, then logs the removal result.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

class ClearAccountsCallback implements AccountManagerCallback {
	final ContactSyncer owner;

	ClearAccountsCallback(ContactSyncer _owner) {
		owner = _owner;
	}

	@Override
	public void run(AccountManagerFuture future) {
		try {
			owner.removalPending = false;
			AppLogger.logMessage("BetterYouMailSAM", "clearAccounts: success=" + future.getResult());
		} catch (Exception ex) {
			AppLogger.logException("BetterYouMailSAM", ex);
		}
	}
}
