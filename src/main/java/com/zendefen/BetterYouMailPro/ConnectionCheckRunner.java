/*
 * Background half of a connection check: it blocks in waitForConnection with argument 0, then
 * dismisses the shared progress dialog so the dismiss listener can show the outcome.
 */
package com.zendefen.BetterYouMailPro;

class ConnectionCheckRunner implements Runnable {

	ConnectionCheckRunner(ConnectionCheckClickListener connectioncheckclicklistener) {
		owner = connectioncheckclicklistener;
	}

	public void run() {
		App.messageQueue.connection.waitForConnection(0);
		// No dismiss once the dialog is cleared or the activity is finishing, and failures are
		// ignored.
		if( owner.settings.progressDialog2 != null && !owner.settings.isFinishing() ) {
			try {
				owner.settings.progressDialog2.dismiss();
				owner.settings.progressDialog2 = null;
			} catch (Exception e) {
			}
		}
	}

	final ConnectionCheckClickListener owner;
}
