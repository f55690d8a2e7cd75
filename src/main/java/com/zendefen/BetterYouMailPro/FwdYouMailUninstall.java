/*
 * Shows an OK/cancel dialog asking the user to uninstall the original app. The chosen action is
 * left to OkClickListener and UninstallFinisher, which both receive this activity.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.os.Bundle;

public class FwdYouMailUninstall extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialog is skipped when the activity is already finishing.
		if (!this.isFinishing()) {
			AlertDialogHelper.showOptionDialog(
					this,
					null,
					"Better YouMail is a standalone app. Having the original YouMail app installed  at the same time" +
					" can cause serious problems.\n\nPlease press 'OK' to be taken to the play Store " +
					"to uninstall the original app.",
					false,
					"ok",
					new OkClickListener(this),
					"cancel",
					new UninstallFinisher(this)
					);
		}
	}

}
