/*
 * Dismiss handler for the greeting-update progress dialog started by
 * ContactGreetingSpinnerListener. It learns the outcome of the background update from the history
 * activity's isLoading flag, which GreetingUpdateRunnable2 sets to updateContact's result.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;
import android.widget.AdapterView;

class GreetingUpdateDismissListener2 implements DialogInterface.OnDismissListener {
    final ContactGreetingSpinnerListener listener;
    /**
     * The spinner's AdapterView; on success its adapter must be a PlaceholderSpinnerAdapter.
     */
    final AdapterView view;
    final String greetingId;

    GreetingUpdateDismissListener2(ContactGreetingSpinnerListener parent, AdapterView<?> parent1, String greetingId) {
        this.listener = parent;
        this.view = parent1;
        this.greetingId = greetingId;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        // Reads isLoading stored by the worker thread; success sets the adapter's selected
        // value, failure shows an error alert.
        if (listener.history.isLoading)
            ((PlaceholderSpinnerAdapter) view.getAdapter()).setSelectedValue(greetingId);
        else
            AlertDialogHelper.showAlert(listener.history, "Error", "There was an error updating the greeting. Please try again later");
    }
}
