/*
 * Rebuilds the main screen by calling setupViews, wrapped as a Runnable so the rebuild can be
 * scheduled.
 */
package com.zendefen.BetterYouMailPro;

class MailRefreshRunnable implements Runnable {
	
	final BetterYouMail mail;
	
	MailRefreshRunnable(BetterYouMail bym) {
		mail = bym;
	}
	
	@Override
	public void run() {
		mail.setupViews();
	}
};
