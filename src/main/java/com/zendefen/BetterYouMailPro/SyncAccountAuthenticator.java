/*
 * Account authenticator for the contact-sync account type; it stores no credentials and issues no
 * tokens. Adding an account and updating credentials both answer with a KEY_INTENT bundle for
 * SyncLoginActivity, which AccountManager hands back to its caller to launch. Every other
 * operation returns null.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class SyncAccountAuthenticator extends AbstractAccountAuthenticator {

	// Authentication Service context
	private final Context context;

	public SyncAccountAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		return null;
	}

	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
		String authTokenType, String[] requiredFeatures, Bundle options) {
		Bundle reply = new Bundle();
		Intent i = new Intent(context, SyncLoginActivity.class);
		// The response travels with the intent, so the login screen can report the finished
		// account back to AccountManager.
		i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		reply.putParcelable(AccountManager.KEY_INTENT, i);

		return reply;
	}

	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	public Bundle getAuthToken(	AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		return null;
	}

	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		final Intent intent = new Intent(context, SyncLoginActivity.class);
		// Marks this launch as a credential update. Unlike addAccount, no authenticator response
		// is attached.
		intent.putExtra("UPDATE_CREDENTIALS", true);
		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		return null;
	}
}
