/*
 * Fetches alert options through App.messageQueue and stores them in settings.syncTask. If the
 * download returns null, it falls back to a new AlertSettings filled by load(). It then closes the
 * second progress dialog.
 */
package com.zendefen.BetterYouMailPro;

class LoadAlertsRunnable implements Runnable {
    final BetterYouMailSettings settings;
    
    LoadAlertsRunnable(BetterYouMailSettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void run() {
        settings.syncTask = App.messageQueue.downloadAlerts();
        if (settings.syncTask == null) {
            settings.syncTask = new AlertSettings();
            settings.syncTask.load();
        }
        // Dismissal is skipped while the activity is finishing, and any exception from it is
        // swallowed. The field is cleared only after a dismiss that succeeds.
        if (settings.progressDialog2 != null && !settings.isFinishing()) {
            try {
                settings.progressDialog2.dismiss();
                settings.progressDialog2 = null;
            } catch (Exception e) {
            }
        }
    }
}
