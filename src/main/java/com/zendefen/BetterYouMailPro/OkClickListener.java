package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;

/**
 * The "ok" action of the uninstall prompt: opens a store search for the original YouMail app, from where
 * it can be uninstalled, then closes the prompt.
 */
class OkClickListener implements Runnable {
	final FwdYouMailUninstall activity;

	OkClickListener(FwdYouMailUninstall activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=YouMail&c=apps")));
		activity.finish();
	}
}
