/*
 * Manages this app's contact-sync accounts in AccountManager and asks the system to sync contacts
 * for them. addAccount first removes other accounts through clearAccounts, and registers the new
 * one only when none remain. It then marks the account syncable and auto-syncing and makes its
 * ungrouped contacts visible. clearAccounts starts asynchronous removals whose callbacks reset
 * removalPending, and it polls that flag, blocking its caller for up to about thirty seconds.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class ContactSyncer implements Cloneable {

	private final Context context;
	private final AccountManager accountManager;
	/**
	 * Written by the removal callbacks and read by the polling loop in clearAccounts.
	 */
	volatile boolean removalPending;

	public ContactSyncer(Context ctx) {
		context = ctx;
		accountManager = AccountManager.get(ctx);
		removalPending = false;
	}

	/**
	 * A null or empty name returns null instead of an Account.
	 */
	public Account buildAccount(String accountName) {
		Account account = null;
		if (accountName != null && accountName.length() > 0)
			account = new Account(accountName, "com.zendefen.BetterYouMailPro.ContactsSync");
		return account;
	}

	public int countAccounts() {
		Account[] accounts = accountManager.getAccountsByType("com.zendefen.BetterYouMailPro.ContactsSync");
		return accounts.length;
	}

	/**
	 * True only when the named account exists and is the sole account of this type. An empty name
	 * or any second account gives false.
	 */
	boolean isOnlyAccount(String accountName) {
		boolean onlyAccount = false;
		boolean accountSelected = false;
		if (accountName != null && accountName.length() > 0) {
			Account[] accounts = accountManager.getAccountsByType("com.zendefen.BetterYouMailPro.ContactsSync");
			for (Account acct : accounts) {
				if (acct.name.equals(accountName)) {
					accountSelected = true;
					break;
				}
			}

			if (accountSelected && accounts.length == 1)
				onlyAccount = true;
		}
		return onlyAccount;
	}

	/**
	 * Does nothing if no account has that name. sendData adds the manual and expedited flags to
	 * the sync request.
	 */
	public void requestSync(String accountName, boolean sendData) {
		if (accountName != null && accountName.length() > 0) {
			for (Account acct : accountManager.getAccountsByType("com.zendefen.BetterYouMailPro.ContactsSync")) {
				if (acct.name.equals(accountName)) {
					Bundle extras = new Bundle();
					if (sendData) {
						extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
						extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
					}
					ContentResolver.requestSync(acct, ContactsContract.AUTHORITY, extras);
					break;
				}
			}
		}
	}

	public boolean addAccount(String accountName, boolean forceClearAccounts) {
		boolean success = true;
		if (!TextUtils.isEmpty(accountName)) {
			// Remove any other accounts
			if (forceClearAccounts) {
				// With forced clearing, even the requested account is removed, after its sync is
				// cancelled.
				ContentResolver.cancelSync(buildAccount(accountName), ContactsContract.AUTHORITY);
				clearAccounts(null);
			} else
				clearAccounts(accountName);

			try {
				int numAccounts = countAccounts();
				// Any account left after clearing blocks adding a new one and sets success to
				// false. This holds even when the only survivor is the named account kept by
				// clearAccounts.
				if (numAccounts != 0) {
					if (forceClearAccounts) {
						// Unable to delete old accounts
						AppLogger.logMessage("BetterYouMailSAM", "-----------Adding Sync Account: ERROR - couldn't delete old account(s), count=" + numAccounts);
					} else if (!isOnlyAccount(accountName)) {
						AppLogger.logMessage("BetterYouMailSAM", "-----------Adding Sync Account: ERROR - too many sync accounts");
					}
					success = false;
				} else {
					// No existing accounts
					DataSizeFormatter.deleteCachedFile(context, "uploadAllContacts", false);

					Account account = buildAccount(accountName);
					AppLogger.logMessage("BetterYouMailSAM","addAccount: adding " + accountName);
					// Failures while registering the account are logged but don't clear the success flag
					try {
						if (accountManager.addAccountExplicitly(account, "1234", null)) {
							ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
							ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
							ContentProviderClient provider = context.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY_URI);
							try {
								ContentValues values = new ContentValues();
								values.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);
								values.put(ContactsContract.Settings.ACCOUNT_TYPE, account.type);
								values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, true);
								Uri uri = ContactsContract.Settings.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
								provider.insert(uri, values);
							} catch (Exception ex) {
								AppLogger.logException("BetterYouMailSAM", ex);
							} finally {
								if (provider != null)
									provider.release();
							}

							// Creates the resetSync marker if it is missing or empty;
							// clearAccounts writes the same marker.
							if (!DataSizeFormatter.existsAndNonEmpty(context, "resetSync", false))
								DataSizeFormatter.saveObject(context, "resetSync", "", false);
						}
					} catch (Exception ex) {
						AppLogger.logException("BetterYouMailSAM", ex);
					}
				}
			} catch (Exception ex) {
				success = false;
				AppLogger.logException("BetterYouMailSAM", ex);
			}
		} else
			success = false;

		// Returns whether the named account is now the sole sync account, not the success flag,
		// which only decides the log line. For example, without forced clearing and with that
		// account already alone, success is false but true is returned.
		boolean leftAccount = isOnlyAccount(accountName);
		if (success)
			AppLogger.logMessage("BetterYouMailSAM", "addAccount: success=" + leftAccount);
		return leftAccount;
	}

	public void clearAccounts(String leaveAccount) {
		try {
			Account[] accounts = accountManager.getAccountsByType("com.zendefen.BetterYouMailPro.ContactsSync");
			boolean accountFound = false;
			for (Account account : accounts) {
				// Only the first account matching leaveAccount is spared; later duplicates and all
				// others are removed. With a null leaveAccount, equals is always false, so every
				// account is removed.
				if (accountFound || !account.name.equals(leaveAccount)) {
					ContentResolver.cancelSync(account, ContactsContract.AUTHORITY);
					if (!DataSizeFormatter.existsAndNonEmpty(context, "resetSync", false))
						DataSizeFormatter.saveObject(context, "resetSync", "", false);
					removalPending = true;
					AppLogger.logMessage("BetterYouMailSAM", "clearAccounts: PROCESSING, leaveAcct=" + leaveAccount);
					// On API 22 and above the four-argument removeAccount is used; older releases
					// use the three-argument form with the legacy callback.
					if (Build.VERSION.SDK_INT >= 22)
						accountManager.removeAccount(account, null, new ClearAccountsCallback(this), null);
					else
						accountManager.removeAccount(account, new LegacyClearAccountsCallback(this), null);
				} else
					accountFound = true;
			}
		} catch (Exception ex) {
			AppLogger.logException("BetterYouMailSAM", ex);
		}

		// Wait up to about 30 seconds for the removal callbacks
		int counter = 0;
		// A single flag covers every removal, so the first callback to finish ends the wait. If no
		// callback arrives, the loop stops after the 61st half-second sleep, about 30.5 seconds.
		while (removalPending) {
			try {
				Thread.sleep(500);
			} catch(InterruptedException ex) {}
			counter++;
			if (counter > 60)
				removalPending = false;
		}
	}
}
