/*
 * Serves as the account authenticator screen for the contact-sync account type. Unless the intent
 * sets UPDATE_CREDENTIALS, it only shows a dialog whose single option runs CancelAuthRunnable. On
 * an update it stores the app's saved password on the account for the current user id. It then
 * returns the account name, the type and an empty auth token as both the authenticator result and
 * the activity result, and finishes.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * The sync account can't be added manually; this activity only hands back the stored credentials
 * when they are being updated.
 */
public class SyncLoginActivity extends AccountAuthenticatorActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies when the window is created.
		setTheme(ThemeResources.DIM_THEME_IDS[App.settings.appTheme]);		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_login);
		
		try {
			if (getWindow().peekDecorView() != null) {
				// The flag is looked up by reflection and every exception is ignored, so where the
				// field does not exist nothing happens.
				getWindow().clearFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
			}
		} catch(Exception e) { /* not relevant */ }

		if (!getIntent().getBooleanExtra("UPDATE_CREDENTIALS", false)) {
			AlertDialogHelper.showOptionDialog(this, null, "This account can't be added manually. It has to be added from within the Better YouMail app, " +
					"by going into Settings --> YouMail Contact Sync", false, "Ok", new CancelAuthRunnable(this), null, null);
		} else {
			Account account = new Account(App.settings.userId, "com.zendefen.BetterYouMailPro.ContactsSync");
			AccountManager am = AccountManager.get(this);
			am.setPassword(account, App.settings.getPassword());
			Intent nextIntent = new Intent();
			nextIntent.putExtra(AccountManager.KEY_ACCOUNT_NAME, App.settings.userId);
			nextIntent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.zendefen.BetterYouMailPro.ContactsSync");
			nextIntent.putExtra(AccountManager.KEY_AUTHTOKEN, "");
			setAccountAuthenticatorResult(nextIntent.getExtras());
			setResult(RESULT_OK, nextIntent);
			finish();
		}
	}
}
