/*
 * Uploads settings.syncTask through App.messageQueue on the thread that SaveAlertsTask starts,
 * reaching settings through the save task's dismiss listener.
 */
package com.zendefen.BetterYouMailPro;

class SyncAlertsRunnable implements Runnable {
    final SaveAlertsTask saveTask;
    
    SyncAlertsRunnable(SaveAlertsTask saveTask) {
        this.saveTask = saveTask;
    }
    
    @Override
    public void run() {
        App.messageQueue.uploadAlerts(saveTask.dismissListener.settings.syncTask);
    }
}
