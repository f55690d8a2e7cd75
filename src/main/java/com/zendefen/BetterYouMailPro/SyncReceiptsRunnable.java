/*
 * Uploads settings.loadTask through App.messageQueue on the thread that SaveReceiptsTask starts,
 * reaching settings through the save task's dismiss listener.
 */
package com.zendefen.BetterYouMailPro;

class SyncReceiptsRunnable implements Runnable {
    final SaveReceiptsTask saveTask;
    
    SyncReceiptsRunnable(SaveReceiptsTask saveTask) {
        this.saveTask = saveTask;
    }
    
    @Override
    public void run() {
        App.messageQueue.uploadReceipts(saveTask.dismissListener.settings.loadTask);
    }
}
