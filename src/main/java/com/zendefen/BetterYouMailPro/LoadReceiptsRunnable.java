/*
 * Downloads receipt settings into settings.loadTask and records the outcome in
 * settings.pendingRefresh. ReceiptsDialogDismissListener reads that flag to choose between the
 * error dialog and the edit dialog.
 */
package com.zendefen.BetterYouMailPro;

class LoadReceiptsRunnable implements Runnable {
    final BetterYouMailSettings settings;
    
    LoadReceiptsRunnable(BetterYouMailSettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void run() {
        settings.loadTask = App.messageQueue.downloadReceipts();
        // A null download sets pendingRefresh to true while loadTask stays null, so the edit
        // dialog, which reads loadTask, must not be built in that case.
        if (settings.loadTask == null) {
            settings.pendingRefresh = true;
        } else {
            settings.pendingRefresh = false;
        }
        if (settings.progressDialog2 != null && !settings.isFinishing()) {
            try {
                settings.progressDialog2.dismiss();
                settings.progressDialog2 = null;
            } catch (Exception e) {
            }
        }
    }
}
