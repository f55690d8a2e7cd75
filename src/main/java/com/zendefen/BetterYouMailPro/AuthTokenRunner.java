/*
 * Background half of a token renewal: it sets forceAuth, renews the token, then dismisses the
 * shared progress dialog, which fires AuthStatusDismissListener.
 */
package com.zendefen.BetterYouMailPro;

class AuthTokenRunner implements Runnable {

	AuthTokenRunner(AuthTokenClickListener authtokenclicklistener) {
		owner = authtokenclicklistener;
	}

	public void run() {
		App.messageQueue.forceAuth = true;
		App.messageQueue.renewAuthToken();
		// The dismiss is skipped when the dialog is already cleared or the activity is finishing,
		// and any exception from it is swallowed.
		if( owner.settings.progressDialog2 != null && !owner.settings.isFinishing() ) {
			try {
				owner.settings.progressDialog2.dismiss();
				owner.settings.progressDialog2 = null;
			} catch (Exception e) {
			}
		}
	}

	final AuthTokenClickListener owner;
}
