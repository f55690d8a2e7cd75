/*
 * Posted by GreetingRecordTask after a take passes 120 seconds; shows the length alert on the UI
 * thread unless the activity is finishing.
 */
package com.zendefen.BetterYouMailPro;

class GreetingTooLongDialogRunnable implements Runnable {
    final GreetingRecordTask task;

    GreetingTooLongDialogRunnable(GreetingRecordTask parent) {
        this.task = parent;
    }

    @Override
    public void run() {
        if (!task.greetings.isFinishing())
            AlertDialogHelper.showAlert(task.greetings, "Greeting Is Too Long", "Your greeting can't be longer than 2 minutes");
    }
}
