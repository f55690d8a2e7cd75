/*
 * Background task that records microphone audio for a greeting, buffers it in memory, writes it
 * out as a WAV file and then plays it back. recordGreeting runs on the worker thread and reads
 * 16-bit mono PCM at 8000 Hz into a byte stream. The loop ends on a stop request, a cancel, the
 * two-minute limit, a write failure or the activity finishing. The cancelled flag, set by the time
 * limit, by failures or by onCancelled, decides whether the file is written and whether the panels
 * are reset. finishRecording runs on the UI thread; when the file exists and is non-empty, it
 * builds a greeting from the name and description fields and plays it.
 */
package com.zendefen.BetterYouMailPro;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;

class GreetingRecordTask extends AsyncTask {
    final BetterYouMailGreetings greetings;
    /**
     * Set from outside to end the loop normally; unlike cancelled, a stop still writes the
     * recording.
     */
    public boolean stopRequested = false;
    private boolean cancelled = false;
    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;
    private long startTime;
    private String greetingName;
    /**
     * Minimum AudioRecord buffer size for this format; the same value sizes the recorder buffer
     * and each read chunk.
     */
    private int bufferSize;

    GreetingRecordTask(BetterYouMailGreetings activity) {
        this.greetings = activity;
        sampleRate = 8000;
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        greetingName = "";
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return recordGreeting((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishRecording((Boolean) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }

    @Override
    public void onCancelled() {
        // Runs only after recordGreeting returns; the read loop watches isCancelled().
        cancelled = true;
    }

    protected Boolean recordGreeting(String... params) {
        boolean shutdownRecording = false;

        // params[0] is required: it is both the greeting id and the file's base name, with the
        // configured audio extension appended.
        greetingName = params[0];

        AppLogger.logMessage("BetterYouMailGreetings", "starting recording task");
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        greetings.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                channelConfig, audioFormat, bufferSize);
        try {
            // delete old file first
            DataSizeFormatter.deleteCachedFile(greetings, greetingName + App.settings.getAudioExtension(), false);

            byte[] buffer = new byte[bufferSize];
            startTime = System.currentTimeMillis();
            // Urgent audio priority keeps the read loop from falling behind the recorder.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            greetings.audioRecord.startRecording();
            ByteArrayOutputStream stream = new ByteArrayOutputStream(bufferSize);
            boolean recordForTooLong = false;

            // The loop also stops if the activity's audioRecord is cleared to null while
            // recording.
            while (!cancelled && !isCancelled() && !stopRequested && !shutdownRecording && !greetings.isFinishing() && (greetings.audioRecord != null)) {
                // Each pass appends the whole buffer to the stream, bufferSize bytes per read.
                greetings.audioRecord.read(buffer, 0, bufferSize);
                try {
                    stream.write(buffer);
                    // updateProgress ignores the value; each publish just redraws the record timer
                    // on the UI thread.
                    publishProgress(new Integer[] { 1 });
                } catch (Throwable ex) {
                    // Throwable is caught so that an OutOfMemoryError from the growing stream ends
                    // recording and later shows the out-of-memory dialog.
                    AppLogger.logException("BetterYouMailGreetings", ex);
                    publishProgress(new Integer[] { 1 });
                    shutdownRecording = true;
                }

                // check elapsed time
                if ((System.currentTimeMillis() - startTime) / 1000.0 > 120) {
                    // Elapsed time over 120 s ends the take and marks it cancelled, so nothing is
                    // written; e.g. 120500 ms gives 120.5 > 120.
                    recordForTooLong = true;
                    cancelled = true;
                }
            }
            // A cancel, or a recorder cleared while recording, skips the WAV write.
            if (isCancelled()) cancelled = true;
            if (greetings.audioRecord == null) {
                cancelled = true;
            } else {
                // Stopping here means the recorder is halted before the stream size is read and
                // the file written.
                greetings.stopRecording();
            }

            try {
                // recordTicks holds the byte count: at 8000 Hz 16-bit mono that is 16000 bytes per
                // second, so a 10 s take is about 160000.
                greetings.recordTicks = stream.size();
                if (!shutdownRecording && !cancelled && !greetings.isFinishing())
                    App.writeWavFile(greetings, greetingName + App.settings.getAudioExtension(),
                            stream.toByteArray(), greetings.recordTicks, sampleRate);
                stream.close();
            } catch (Throwable ex) {
                AppLogger.logException("BetterYouMailGreetings", ex);
                shutdownRecording = true;
            }

            // A buffering or write failure wins over the too-long notice; either dialog is posted
            // to the UI thread through the activity's handler.
            if (shutdownRecording) {
                cancelled = true;
                greetings.handler.post(new OutOfMemoryDialogRunnable(this));
            } else if (recordForTooLong) {
                greetings.handler.post(new GreetingTooLongDialogRunnable(this));
            }
        } catch (Exception ex) {
            AppLogger.logException("BetterYouMailGreetings", ex);
        }

        // Runs on every path, including after an exception, so the recorder is stopped even when
        // the try block fails early.
        greetings.stopRecording();

        // A cancelled take clears the tick count, stops playback and posts a panel reset to the UI
        // thread.
        if (cancelled) {
            greetings.recordTicks = 0;
            if (App.callManager != null) App.callManager.stop(false);
            AppLogger.logMessage("BetterYouMailGreetings", "CANCELLED recording task");
            greetings.handler.post(new RecordCancelledRunnable(this));
        }
        AppLogger.logMessage("BetterYouMailGreetings", "finished recording task");

        // The return value is always null, so finishRecording gets null and does not use its
        // argument.
        return null;
    }

    protected void updateProgress(Integer... values) {
        greetings.updateRecordTimer(startTime);
    }

    protected void finishRecording(Boolean result) {
        // The existence check means a skipped or failed write plays nothing.
        if (!cancelled && !greetings.isFinishing()) {
            greetings.updateRecordTimer(startTime);
            if (DataSizeFormatter.existsAndNonEmpty(greetings, greetingName + App.settings.getAudioExtension(), false)) {
                YouMailGreeting greeting = new YouMailGreeting();
                greeting.id = greetingName;
                if (greetings.nameEdit != null) {
                    greeting.name = greetings.nameEdit.getText().toString();
                    // An empty name falls back to "Recorded Greeting"; without nameEdit the name
                    // stays unset.
                    if (TextUtils.isEmpty(greeting.name)) greeting.name = "Recorded Greeting";
                }
                if (greetings.descEdit != null)
                    greeting.description = Html.toHtml(greetings.descEdit.getText());
                // The player is stopped only when it is idle; if playGreeting then succeeds, the
                // player state and control visibility switch to playback.
                if (App.callManager != null && !App.callManager.isPlaying()) App.callManager.stop(false);
                if ((App.callManager != null) && App.callManager.playGreeting(greeting)) {
                    App.callManager.applyStateAnimated(1, false);
                    App.callManager.setControlVisibility(View.GONE, View.VISIBLE, View.GONE);
                }
            }
        }
    }
}
