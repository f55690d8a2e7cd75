/*
 * Sync adapter the system runs on its own sync thread; each onPerformSync passes its arguments
 * straight to SyncAdapterService.performSync.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

class SyncAdapter extends AbstractThreadedSyncAdapter {

	private final Context context;

	/**
	 * Set up the sync adapter
	 */
	public SyncAdapter(Context context) {
		// Passing true asks the framework to auto-initialize, so new accounts are marked syncable
		// without a separate initialization sync.
		super(context, true);
		this.context = context;
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
		try {
			// A cancellation is swallowed, so the sync just ends without an error recorded in
			// syncResult.
			SyncAdapterService.performSync(context, account, extras, authority, provider, syncResult);
		} catch (OperationCanceledException e) {
		}
	}

}
