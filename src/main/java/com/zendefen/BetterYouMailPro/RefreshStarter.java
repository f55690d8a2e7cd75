/*
 * Measures the swipe-refresh layout with 20 dp converted to pixels for both dimensions, then turns
 * its refresh indicator on.
 */
package com.zendefen.BetterYouMailPro;

class RefreshStarter implements Runnable {
	private final BetterYouMail mail;
	
	RefreshStarter(BetterYouMail parent) {
		mail=parent;
	}
	
	@Override
	public void run() {
		mail.swipeRefresh.measure(App.dpToPx(mail,20), App.dpToPx(mail,20));

		// Show the refresh indicator
		mail.swipeRefresh.setRefreshing(true);
	}
}
