/*
 * Updates a contact off the UI thread. It stores the ditch flag on the contact, saves it with the
 * result going into isLoading, reloads action-type contacts only when sync is enabled, then calls
 * runDelayed with one second.
 */
package com.zendefen.BetterYouMailPro;

class ContactUpdateRunnable implements Runnable {
	final ContactActionSelectedListener parent;
	final String ditchFlag;
	
	ContactUpdateRunnable(ContactActionSelectedListener acl, String ditchFlag) {
		parent = acl;
		this.ditchFlag = ditchFlag;
	}
	
	@Override
	public void run() {
		parent.contact.actionType = ditchFlag;
		parent.mail.isLoading = ContactsSyncUtils.updateContact(parent.mail, parent.account, parent.contact, false);
		parent.mail.contacts = App.settings.enableContactsSync ? ContactsSyncUtils.getActionTypeContacts(parent.mail, false) : null;
		parent.mail.runDelayed(1000L);
	}
}
