/*
 * Worker-thread body that stores the chosen greeting on the contact, pushes it with updateContact
 * and leaves the result in the history activity's isLoading flag for the dismiss listener.
 */
package com.zendefen.BetterYouMailPro;

class GreetingUpdateRunnable2 implements Runnable {
    final ContactGreetingSpinnerListener listener;
    final String greetingId;
    final String selection;

    GreetingUpdateRunnable2(ContactGreetingSpinnerListener parent, String greetingId, String selectedName) {
        this.listener = parent;
        this.greetingId = greetingId;
        this.selection = selectedName;
    }

    @Override
    public void run() {
        // The contact is changed in place before the update, so it keeps the new greeting even
        // when the update fails.
        listener.contact.greetingId = greetingId;
        listener.contact.greetingName = selection;

        listener.history.isLoading = ContactsSyncUtils.updateContact(listener.history, listener.account, listener.contact, false);
        listener.history.runDelayed(1000L);
    }
}
