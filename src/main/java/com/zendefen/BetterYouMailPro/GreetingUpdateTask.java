/*
 * Worker that writes the chosen greeting id and name onto the listener's contact and saves it with
 * ContactsSyncUtils.updateContact. It stores the returned success flag in isLoading, then calls
 * runDelayed(1000) on the activity.
 */
package com.zendefen.BetterYouMailPro;

class GreetingUpdateTask implements Runnable {
	final GreetingSelectListener handler;
	final String greetingId, name;
	
	GreetingUpdateTask(GreetingSelectListener owner, String selectedGreeting, String selectedGreetingName) {
		handler=owner;
		greetingId=selectedGreeting;
		name=selectedGreetingName;
	}
	
	@Override
	public void run() {
		handler.contact.greetingId=greetingId;
		handler.contact.greetingName=name;
		handler.mail.isLoading=ContactsSyncUtils.updateContact(handler.mail, handler.account, handler.contact, false);
		handler.mail.runDelayed(1000);
	}
}
