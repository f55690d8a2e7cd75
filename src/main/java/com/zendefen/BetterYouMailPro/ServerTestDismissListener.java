/*
 * Runs when the server test dialog closes. pendingReload, set by ServerTestTask just before it
 * dismisses the dialog, decides between switching apiServer to the tested index and showing an
 * error while keeping the old server.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class ServerTestDismissListener implements DialogInterface.OnDismissListener {
    final ServerRadioListener listener;
    final int index;

    ServerTestDismissListener(ServerRadioListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (listener.settings.pendingReload) {
            listener.settings.apiServer = index;
        } else {
            // Error!
            AlertDialogHelper.showAlert(listener.settings, "Error", "Couldn't connect to the server");
        }
    }
}
