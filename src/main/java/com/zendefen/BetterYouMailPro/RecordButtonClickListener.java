/*
 * Toggles recording in the greeting editor, using the start button's selected state as the
 * recording flag. A click while selected asks the running record task to stop and relabels the
 * button "Re-Record". Otherwise the greeting is marked recorded, the controls switch to recording,
 * and the duration label shows 120000 ms formatted as "m:ss", which is "2:00".
 */
package com.zendefen.BetterYouMailPro;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

class RecordButtonClickListener implements View.OnClickListener {
    final BetterYouMailGreetings greetings;
    final View view;

    RecordButtonClickListener(BetterYouMailGreetings greetings, View view) {
        this.greetings = greetings;
        this.view = view;
    }

    public void onClick(View view) {
        this.greetings.hideKeyboard();
        if (App.callManager != null) {
            App.callManager.stop(false);
        }
        if (this.greetings.startButton.isSelected()) {
            this.greetings.recordTask.stopRequested = true;
            this.greetings.startButton.setSelected(false);
            this.greetings.startButton.setText("Re-Record");
            return;
        }
        this.greetings.recorded = true;
        App.callManager.applyStateAnimated(2, false);
        App.callManager.setControlVisibility(8, 4, 8);
        this.greetings.progressText.setVisibility(View.VISIBLE);
        ((TextView) this.view.findViewById(R.id.txt_duration)).setText(DateFormatter.formatTimestamp(120000, "m:ss"));
        this.greetings.startButton.setSelected(true);
        this.greetings.startButton.setText("stop Recording");
        // A still-running task is cancelled without interruption and recording is stopped before
        // the field is replaced by a new task writing to "tmprec" on the thread pool.
        if (this.greetings.recordTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.greetings.recordTask.cancel(false);
        }
        this.greetings.stopRecording();
        this.greetings.recordTask = new GreetingRecordTask(this.greetings);
        this.greetings.recordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"tmprec"});
    }
}
