/*
 * Posted by GreetingRecordTask when buffering or writing a take fails; shows the out-of-memory
 * alert on the UI thread unless the activity is finishing.
 */
package com.zendefen.BetterYouMailPro;

class OutOfMemoryDialogRunnable implements Runnable {
    final GreetingRecordTask task;

    OutOfMemoryDialogRunnable(GreetingRecordTask parent) {
        this.task = parent;
    }

    @Override
    public void run() {
        if (!task.greetings.isFinishing())
            AlertDialogHelper.showAlert(task.greetings, "Out Of Memory", "Recording has stopped because your device doesn't have enough memory to keep recording this message");
    }
}
