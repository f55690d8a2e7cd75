/*
 * Retry action for a failed contact save: calls updateContacts again with the field names and
 * group held by the dismiss listener.
 */
package com.zendefen.BetterYouMailPro;

class RetrySaveRunnable implements Runnable {
    final ContactGroupSaveDismissListener parent;

    RetrySaveRunnable(ContactGroupSaveDismissListener contactGroupSaveDismissListener) {
        this.parent = contactGroupSaveDismissListener;
    }

    public void run() {
        this.parent.greetings.updateContacts(this.parent.names, this.parent.group);
    }
}
