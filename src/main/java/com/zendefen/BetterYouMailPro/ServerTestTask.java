/*
 * Background half of the server test. It builds a ConnectionManager for the chosen index, waits
 * for a connection with 15 as the argument, and stores the result in pendingReload before
 * dismissing the dialog.
 */
package com.zendefen.BetterYouMailPro;

class ServerTestTask implements Runnable {
    final ServerRadioListener listener;
    final int index;

    ServerTestTask(ServerRadioListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        final ConnectionManager util = new ConnectionManager(listener.settings, index);
        listener.settings.pendingReload = util.waitForConnection(15);
        // Skipped when the dialog is already null or the activity is finishing; errors while
        // dismissing are ignored.
        if (listener.settings.progressDialog2 != null && !listener.settings.isFinishing()) {
            try {
                listener.settings.progressDialog2.dismiss();
                listener.settings.progressDialog2 = null;
            } catch (Exception e) {
            }
        }
    }
}
