/*
 * Validates the greeting editor and starts an upload. A running recording is stopped first, and a
 * name is required, plus either an existing greeting or a non-empty temporary recording. An
 * existing greeting also needs its cached audio file. Any "tmprec" recording is read and
 * Base64-encoded, then a non-cancelable progress dialog with UploadFinishedListener is shown and
 * UploadWorkerRunnable runs on a new thread.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Base64;

class UploadGreetingRunnable implements Runnable {
    final BetterYouMailGreetings greetings;
    final YouMailGreeting greeting;

    UploadGreetingRunnable(BetterYouMailGreetings greetings, YouMailGreeting greeting) {
        this.greetings = greetings;
        this.greeting = greeting;
    }

    public void run() {
        byte[] readFileBytes;
        String encodedAudio = null;
        this.greetings.hideKeyboard();
        // Clicking the selected start button stops recording, and the one-second sleep waits on
        // the calling thread before the recorded file is checked.
        if (this.greetings.startButton.isSelected()) {
            this.greetings.startButton.performClick();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        if (this.greetings.nameEdit.getText().toString().trim().length() == 0) {
            AlertDialogHelper.showAlert(this.greetings, "Missing Data", "You must enter a name for this greeting!");
        } else if (this.greeting != null || (this.greetings.recordTicks != 0 && DataSizeFormatter.existsAndNonEmpty(this.greetings, "tmprec" + App.settings.getAudioExtension(), false))) {
            String recordingPath;
            if (this.greeting == null || DataSizeFormatter.existsAndNonEmpty(this.greetings, this.greeting.id + App.settings.getAudioExtension(), false)) {
                if (DataSizeFormatter.existsAndNonEmpty(this.greetings, "tmprec" + App.settings.getAudioExtension(), false)) {
                    recordingPath = DataSizeFormatter.getInternalDir(this.greetings).getPath();
                    recordingPath = recordingPath + "/" + "tmprec" + App.settings.getAudioExtension();
                } else {
                    recordingPath = null;
                }
                if (TextUtils.isEmpty(recordingPath)) {
                    readFileBytes = null;
                } else {
                    readFileBytes = DataSizeFormatter.readFileBytes(recordingPath);
                }
                // without a new recording the audio is sent as null
                if (readFileBytes != null) {
                    // Flag 0 is Base64.DEFAULT, which inserts line breaks in long output.
                    encodedAudio = Base64.encodeToString(readFileBytes, 0);
                }
                // The listener is attached before the worker starts, so the result left in
                // isLoading is handled when the dialog is dismissed.
                this.greetings.progressDialog = ProgressDialog.show(this.greetings, "", "Uploading greeting. Please wait...", true, true);
                this.greetings.progressDialog.setCancelable(false);
                this.greetings.progressDialog.setOnDismissListener(new UploadFinishedListener(this));
                new Thread(new UploadWorkerRunnable(this, encodedAudio)).start();
                return;
            }
            AlertDialogHelper.showAlert(this.greetings, "Missing Data", "There was a problem opening the recorded greeting. Please try again.");
        } else {
            AlertDialogHelper.showAlert(this.greetings, "Missing Data", "You haven't recorded anything yet!");
        }
    }
}
