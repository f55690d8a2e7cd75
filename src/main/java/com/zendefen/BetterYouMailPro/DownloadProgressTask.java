/*
 * Drives the download of one message entry or greeting and shows its progress in an
 * AudioPlayerController. doInBackground queues the item with folderHelper, then polls its
 * progress, publishing it until it reaches 100, the session drops or it stays at 0% too long.
 * onPostExecute then starts playback or cleans up, but only if the controller still shows the same
 * item. The caller sets entry or greeting before execute; the cancelled flag is shared between the
 * UI thread and the polling thread.
 */
package com.zendefen.BetterYouMailPro;

import android.os.AsyncTask;

class DownloadProgressTask extends AsyncTask<Boolean,Integer,Boolean> {
    final AudioPlayerController controller;
    /**
     * Volatile because onCancelled sets it on the UI thread while the background loop reads it;
     * the loop also sets it itself to stop without cancelling the AsyncTask.
     */
    volatile boolean cancelled;
    /**
     * When both entry and greeting are set, the entry wins in every branch.
     */
    YouMailEntry entry;
    YouMailGreeting greeting;

    DownloadProgressTask(AudioPlayerController controller) {
        this.cancelled = false;
        this.entry = null;
        this.greeting = null;
        this.controller = controller;
    }

    protected Boolean doInBackground(Boolean ... params) {
        String id = null;
        long stuckSince = 0L;
        // With nothing to download, the loop is skipped and only a final 0% is published.
        if(this.entry == null && this.greeting == null) {
            this.cancelled = true;
        } else if(this.entry != null) {
            id = this.entry.id;
            App.folderHelper.queueDownload(this.entry, true);
            if(App.mainActivity != null) {
                // Posted to the UI thread so the controller state changes right after queueing,
                // before the first progress poll.
                App.mainActivity.runOnUiThread(new EntryDownloadDoneRunnable(this));
            }
        } else {
            id = this.greeting.id;
            App.folderHelper.queueDownload(this.greeting, true);
            if(App.greetingsActivity != null) {
                App.greetingsActivity.runOnUiThread(new GreetingDownloadDoneRunnable(this));
            }
        }

        // Poll the download until it completes, gets cancelled or stays at 0% for 20 seconds
        while(!this.cancelled && !this.isCancelled()) {
            boolean queued = App.folderHelper.contains(id);
            boolean connected = false;
            if(queued) {
                connected = App.messageQueue.connection.isConnected(false);
            }

            // Progress is polled only while the item is still queued, the connection is up and the
            // queue is logged in or its auth status is verified; otherwise the download is
            // abandoned.
            boolean canDownload = false;
            if(connected) {
                boolean loggedIn = App.messageQueue.isLoggedIn();
                canDownload = false;
                if(loggedIn) {
                    canDownload = true;
                } else {
                    boolean sessionValid = App.messageQueue.authStatus.isVerified();
                    canDownload = false;
                    if(sessionValid) {
                        canDownload = true;
                    }
                }
            }

            if(canDownload) {
                // A negative progress value is not published to the UI.
                if(App.folderHelper.getProgress(id) >= 0) {
                    Integer[] progress = new Integer[]{Integer.valueOf(App.folderHelper.getProgress(id))};
                    this.publishProgress(progress);
                }

                if(App.folderHelper.getProgress(id) == 100) {
                    break;
                }

                // An item that is queued but not actively downloading is queued again with the
                // same true flag, so a dropped download resumes.
                if(App.folderHelper.isDownloading(id) == false) {
                    AppLogger.logMessage("BetterYouMailYP", "ID " + id + " not in progress, so re-adding the message with high priority");
                    if(this.entry != null) {
                        App.folderHelper.queueDownload(this.entry, true);
                    } else if(this.greeting != null) {
                        App.folderHelper.queueDownload(this.greeting, true);
                    }
                }
            } else {
                // The rest of this pass, logging and sleeping included, still runs; the loop ends
                // at the next check.
                this.cancelled = true;
            }

            try {
                if(App.folderHelper.getProgress(id) < 0) {
                    AppLogger.logMessage("BetterYouMailYP", "download id=" + id + ", progress= -1");
                } else if(App.folderHelper.getProgress(id) == 0) {
                    String downloadTaskId = App.folderHelper.getActiveId();
                    String priorityTaskId = App.folderHelper.getPriorityId();
                    StringBuilder builder = (new StringBuilder()).append("dlTask ID=");
                    if(downloadTaskId == null) {
                        downloadTaskId = "NULL";
                    }

                    StringBuilder message = builder.append(downloadTaskId).append(", priorityTask ID=");
                    if(priorityTaskId == null) {
                        priorityTaskId = "NULL";
                    }

                    AppLogger.logMessage("BetterYouMailYP", message.append(priorityTaskId).toString());
                    // The 20-second limit counts from the first poll that reads 0% and is not
                    // reset if progress later moves; example: at 500 ms per poll, about 40 polls
                    // pass before it is cancelled.
                    if(stuckSince == 0L) {
                        stuckSince = System.currentTimeMillis();
                    }

                    long now = System.currentTimeMillis();
                    if(now - stuckSince > 20000L) {
                        this.cancelled = true;
                        AppLogger.logMessage("BetterYouMailYP", "download Operation timed out");
                    } else {
                        AppLogger.logMessage("BetterYouMailYP", "download stuck at 0%, waiting...");
                    }
                }

                // Slower polling while nothing moves, 25 ms while bytes arrive.
                if(App.folderHelper.getProgress(id) == 0) {
                    Thread.sleep(500L);
                } else {
                    Thread.sleep(25L);
                }
            } catch (InterruptedException e) {
                AppLogger.logException("BetterYouMailYP", e);
            }
        }

        // One last update so the bar shows the final state even if the loop exited between
        // publishes.
        if(this.entry == null && this.greeting == null) {
            this.publishProgress(new Integer[]{Integer.valueOf(0)});
        } else if(App.folderHelper.getProgress(id) >= 0) {
            this.publishProgress(new Integer[]{Integer.valueOf(App.folderHelper.getProgress(id))});
        }


        // The result is never read; onPostExecute works from the cancelled flag and the download
        // state instead.
        return null;
    }

    protected void onProgressUpdate(Integer ... progress) {
        // Runs on the UI thread, so views may be touched here.
        this.controller.downloadProgress.setProgress(progress[0].intValue());
        this.controller.durationText.setText(progress[0] + " %");
    }

    protected void onPostExecute(Boolean result) {
        // Nothing happens unless the controller still shows this same entry or greeting, so a
        // finished download does not hijack a newer selection.
        if(this.entry == null || !this.controller.isCurrentEntry(this.entry)) {
            if(this.greeting != null && this.controller.isCurrentGreeting(this.greeting)) {
                try {
                    // Here cancelled is only the task's own flag, since AsyncTask calls
                    // onCancelled instead of onPostExecute after cancel(); the partial file is
                    // deleted.
                    if(this.cancelled) {
                        AppLogger.logMessage("BetterYouMailYP", "download cancelled");
                        if(App.greetingsActivity != null) {
                            this.controller.applyState(0);
                        }

                        this.controller.resetPlayer();
                        if(this.greeting != null) {
                            App.folderHelper.delete(this.greeting.id, false);
                        }
                    } else {
                        // Playback starts from position 0 only when the greetings screen is in the
                        // foreground; otherwise the player is left paused.
                        if(ConnectionStateUtil.isActivityInForeground(App.greetingsActivity)) {
                            this.controller.resetPlayer();
                            if(this.controller.playInternal(this.entry, this.greeting, 0)) {
                                this.controller.applyState(1);
                                if(App.settings.autoPlay && !this.controller.loading) {
                                    this.controller.resume();
                                }
                            }
                        } else {
                            if(App.greetingsActivity != null) {
                                this.controller.applyState(0);
                            }

                            this.controller.pause(true);
                        }

                        this.controller.downloadProgress.setProgress(0);
                    }
                } catch (Exception e) {
                        AppLogger.logException("BetterYouMailYP", e);
                }
            }
        } else {
            try {
                if(this.cancelled) {
                    AppLogger.logMessage("BetterYouMailYP", "PostExec ID=" + this.entry.id + ", CANCELLED");
                    if(ConnectionStateUtil.isActivityInForeground(App.mainActivity)) {
                        this.controller.applyState(0);
                        App.mainActivity.showDownloadError(this.entry);
                    }

                    this.controller.resetPlayer();
                    if(this.entry != null) {
                        App.folderHelper.delete(this.entry.id, false);
                    }
                } else {
                    if(App.mainActivity != null) {
                        YouMailEntry current = App.mainActivity.getCurrentEntry();
                        // The entry is also checked against the main screen's current entry, so
                        // only the message on screen is played.
                        if(current != null && this.entry.id.equals(current.id)) {
                            if(this.controller.playInternal(this.entry, this.greeting, 0)) {
                                // The entry gets the same status the mark-read action sets and is
                                // saved with the "doStatus" server action.
                                this.entry.status = "2";
                                this.entry.serverAction = "doStatus";
                                App.mainActivity.saveEntry(this.entry);
                                this.controller.applyState(1);
                                if(App.settings.autoPlay && !this.controller.loading) {
                                    this.controller.resume();
                                }

                                this.controller.loading = false;
                            } else {
                                this.controller.applyState(0);
                                this.controller.resetPlayer();
                                AppLogger.logMessage("BetterYouMailYP", "setFilePath FAILED, id" + this.entry.id);
                                // A file that fails to open is marked for retry and queued again.
                                App.folderHelper.retry(this.entry.id);
                                App.folderHelper.queueDownload(this.entry, true);
                            }
                        }
                    }

                    this.controller.downloadProgress.setProgress(0);
                }
            } catch (Exception e) {
                AppLogger.logException("BetterYouMailYP", e);
            }
        }

    }

    /**
     * Setting the flag stops the polling loop at its next check.
     */
    public void onCancelled() {
        this.cancelled = true;
        AppLogger.logMessage("BetterYouMailYP", "DownloadProgressTask CANCELLED");
    }
}
