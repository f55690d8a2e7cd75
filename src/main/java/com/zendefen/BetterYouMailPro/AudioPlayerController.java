/*
 * Drives one MediaPlayer over locally stored clips and keeps a panel of player views in step with
 * it. A clip is named by an entry or greeting id plus the configured audio extension. load or
 * playGreeting prepares it, and resume starts it together with a PlayLoop thread that moves the
 * seek bar; pause, stop, resetPlayer and release wind it down. currentEntry and currentGreeting
 * mark the item in hand, and resume's retry path and the isCurrent checks read them. Callers set
 * the stopPlaying flag to end the loop thread, and small runnables carry icon and text changes to
 * the UI thread.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

// Module to encapsulate all the logic for the Audio Player.

public class AudioPlayerController {

  /**
   * Package-private so the helper runnables in this package, such as the icon setters,
   * DurationUpdater and PlayLoop, can update these views directly.
   */
  ImageButton playButton;
  TextView durationText;
  TextView positionText;
  SeekBar seekBar;
  ProgressBar downloadProgress;
  private TextView downloadLabel;
  private ImageButton prevButton;
  private ImageButton nextButton;
  private ImageButton stopDownloadButton;
  private View blockView;
  public boolean loading;
  /**
   * Default used by applyState to decide whether to animate; the constructor sets it false, and it
   * stays false until a caller changes it.
   */
  public boolean animate;
  /**
   * Null only after release; createPlayer, resume, playInternal and resetPlayer all rebuild it on
   * demand.
   */
  MediaPlayer player;
  private View rootView;
  final Activity activity;
  /**
   * The item being played or downloaded; playInternal and startDownload set it together with
   * currentGreeting, and resetPlayer clears both.
   */
  private YouMailEntry currentEntry;
  private YouMailGreeting currentGreeting;
  /**
   * Full path of the last successfully prepared file. resetPlayer leaves it set, so a match here
   * alone does not mean the file is loaded; isPlayingFile pairs it with isPlaying.
   */
  private String currentPath;
  /**
   * Most recent download; startDownload cancels it before replacing it, and cancelDownload both
   * flags and cancels it.
   */
  private DownloadProgressTask downloadTask;

  /**
   * Last loop thread started; startPlayThread replaces this reference without waiting for the old
   * thread to finish.
   */
  private Thread playThread;
  /**
   * Set by requestStop and cleared by PlayLoop.run when a loop starts; the loop exits once it sees
   * true.
   */
  boolean stopPlaying;

  /**
   * One PlayLoop instance is shared by every play thread, so its counters are reset at the top of
   * each run.
   */
  private final Runnable playRunnable = new PlayLoop(this);

  /**
   * These listeners are built once, and createPlayer attaches them to every new MediaPlayer, so
   * they carry over when the player is released and recreated.
   */
  private final MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

  private final MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);

  private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

  // Constructor
  public AudioPlayerController(Activity activityArg, View rootArg) {
    // Views are bound first because applyState below reads rootView and the child views; bindViews
    // itself does not use activity.
    bindViews(rootArg);
    activity = activityArg;
    loading = false;
    animate = false;
    createPlayer();
    // Starts hidden: state 0 tags the root "disabled", and because animate was just set false it
    // sets the root GONE without animating.
    applyState(0);

    // The media session is activated here only when the bluetooth setting is on; the later
    // MediaSessionHelper.activate calls in this class run regardless of that setting.
    if (App.settings.bluetooth.enabled)
      MediaSessionHelper.activate(activity);
  }

  /**
   * Asks any previous loop to stop, then starts a fresh thread on the shared PlayLoop; the new run
   * clears stopPlaying again as it begins.
   */
  private void startPlayThread() {
    if (playThread != null)
      requestStop();
    playThread = new Thread(playRunnable);
    playThread.start();
  }

  private void requestStop() {
    stopPlaying = true;
  }

  // Binds all the nested views to the variables for later re-use.
  public void bindViews(View rootArg) {
    rootView = rootArg;

    blockView = rootArg.findViewById(R.id.block_view);
    blockView.setOnTouchListener(new TouchBlocker(this));

    playButton = (ImageButton) rootArg.findViewById(R.id.btn_play);
    playButton.setOnClickListener(new PlayPauseClickListener(this));

    stopDownloadButton = (ImageButton) rootArg.findViewById(R.id.btn_stop_dl);
    stopDownloadButton.setOnClickListener(new PlayerStopClickListener(this));

    positionText = (TextView) rootArg.findViewById(R.id.txt_progress);
    durationText = (TextView) rootArg.findViewById(R.id.txt_duration);
    prevButton = (ImageButton) rootArg.findViewById(R.id.btn_prev);
    nextButton = (ImageButton) rootArg.findViewById(R.id.btn_next);
    seekBar = (SeekBar) rootArg.findViewById(R.id.player_seekbar);
    seekBar.setOnSeekBarChangeListener(seekListener);
    downloadLabel = (TextView) rootArg.findViewById(R.id.lbl_download);
    downloadProgress = (ProgressBar) rootArg.findViewById(R.id.download_progress);
    // Download progress is measured out of 100.
    downloadProgress.setMax(100);
  }

  /**
   * Does nothing when a player already exists, so the listeners are attached once per MediaPlayer
   * instance; with looping off, the completion listener fires at the end of each clip.
   */
  void createPlayer() {
    if (player == null) {
      player = new MediaPlayer();
      player.setLooping(false);
      player.setOnErrorListener(errorListener);
      player.setOnCompletionListener(completionListener);
    }
  }

  // Manages the UI states of the Audio Player. These are mutually-exclusive states indicating the
  // operation(s) available to the user, e.g. when the player is downloading an audio clip, we don't
  // want the user to be able to skip to the next clip while the first clip is downloading.
  // or mess with the seekbar.
  // States: 0 = hidden, 1 = player controls, 2 = downloading, 3 = invisible.
  public void applyState(int state) {
    applyStateAnimated(state, animate);
  }

  /**
   * Reads the current state before changing any view, since the expand and collapse animations
   * depend on which state the panel is leaving; the animate argument overrides the field.
   */
  public void applyStateAnimated(int state, boolean animate) {
    int currentState = getState();
    if (state == 1) {
      rootView.setTag(null);
      rootView.setVisibility(View.VISIBLE);
      downloadProgress.setVisibility(View.GONE);
      stopDownloadButton.setVisibility(View.GONE);
      blockView.setVisibility(View.GONE);
      durationText.setVisibility(View.VISIBLE);
      positionText.setVisibility(View.VISIBLE);
      downloadLabel.setVisibility(View.GONE);
      seekBar.setVisibility(View.VISIBLE);
      playButton.setVisibility(View.VISIBLE);
      prevButton.setVisibility(View.VISIBLE);
      nextButton.setVisibility(View.VISIBLE);

      // Expands only from hidden (0), to 92dp over 500 ms with slow animations or 400 ms
      // otherwise; from any other state the height is simply set to wrap content.
      if (animate && currentState == 0) {
        AlertDialogHelper.expandView(rootView, App.settings.slowAnimations ? 500 : 400, null,
          App.dpToPx(activity, 92.0));
      }
      else {
        rootView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
      }
    }
    else if (state == 2) {
      rootView.setTag(null);
      rootView.setVisibility(View.VISIBLE);
      durationText.setVisibility(View.VISIBLE);
      positionText.setVisibility(View.GONE);
      downloadProgress.setVisibility(View.VISIBLE);
      downloadLabel.setVisibility(View.VISIBLE);
      stopDownloadButton.setVisibility(View.VISIBLE);
      // The touch-blocking view is shown only while downloading and is GONE in state 1.
      blockView.setVisibility(View.VISIBLE);
      // The seek bar turns INVISIBLE rather than VISIBLE, which is what lets getState tell state 2
      // from state 1.
      seekBar.setVisibility(View.INVISIBLE);
      playButton.setVisibility(View.INVISIBLE);
      prevButton.setVisibility(View.GONE);
      nextButton.setVisibility(View.GONE);

      if (animate && currentState == 0) {
        AlertDialogHelper.expandView(rootView, App.settings.slowAnimations ? 500 : 400, null,
          App.dpToPx(activity, 92.0));
      }
      else {
        rootView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
      }
    }
    else if (state == 3) {
      rootView.setTag(null);
      // State 3 only hides the root while keeping its layout space; the child views stay as state
      // 1 or 2 left them.
      rootView.setVisibility(View.INVISIBLE);
      rootView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
    }
    else if (state == 0) {
      // The "disabled" tag makes getState report 0 at once, even while a collapse animation still
      // leaves the view on screen.
      rootView.setTag("disabled");
      // Collapses over 200 ms only when animating away from a shown state (1 or 2); otherwise the
      // root goes GONE immediately.
      if (animate && (currentState == 1 || currentState == 2)) {
        AlertDialogHelper.collapseView(rootView, 200, App.dpToPx(activity, 92.0));
      }
      else {
        rootView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Derives the state from view flags instead of storing it. Example: with the tag null, the root
   * VISIBLE, seekBar INVISIBLE and downloadProgress VISIBLE, the result is 2. Any non-null tag
   * gives 0, and a null tag with neither bar visible also falls back to 0.
   */
  public int getState() {
    int result = 0;
    if (rootView.getTag() == null) {
      if (rootView.getVisibility() == View.INVISIBLE) {
        result = 3;
      }
      else if (seekBar.getVisibility() == View.VISIBLE) {
        result = 1;
      }
      else if (downloadProgress.getVisibility() == View.VISIBLE) {
        result = 2;
      }
    }
    return result;
  }

  /**
   * Takes View visibility constants; seekBar is untouched, so getState does not change.
   */
  public void setControlVisibility(int prev, int play, int next) {
    prevButton.setVisibility(prev);
    playButton.setVisibility(play);
    nextButton.setVisibility(next);
  }

  public String getCurrentPath() {
    return currentPath;
  }

  public boolean load(YouMailEntry entry) {
    // Logs the caller of this method.
    StackTraceElement[] stackTrace = new Throwable().getStackTrace();
    // Stack index 1 is the direct caller of load.
    AppLogger.logMessage("BetterYouMailYP", "setFilePath() called by "+
      stackTrace[1].getClassName() +"."+ stackTrace[1].getMethodName());
    // Plays from position 0 with no greeting, so a successful load clears currentGreeting.
    return playInternal(entry, null, 0);
  }

  public boolean playGreeting(YouMailGreeting greeting) {
    return playInternal(null, greeting, 0);
  }

  /**
   * Prepares the clip for entry, or for greeting when entry is null, starting at startPos
   * milliseconds, and returns true if the clip is ready or already playing. With both arguments
   * null, nothing changes and the result is false.
   */
  boolean playInternal(YouMailEntry entry, YouMailGreeting greeting, int startPos) {
    String fname = null;
    boolean result = false;
    if (entry != null || greeting != null) {
      if (entry == null)
        fname = greeting.id;
      else
        fname = entry.id;
      // Example: the id "abc" gives the internal dir + "/abc" + the configured extension;
      // isPlayingFile builds the same path.
      String fpath = DataSizeFormatter.getInternalDir(activity) +"/"+
        fname + App.settings.getAudioExtension();
      // An item that is already playing is left running with no reset, and the current items are
      // set again from the arguments below.
      if (isPlayingFile(fname)) {
        // Already playing this item.
        AppLogger.logMessage("BetterYouMailYP", "mp: setFilePath: already playing this file");
        result = true;
      } else {
        try {
          // resetPlayer also clears currentEntry and currentGreeting; the end of this method sets
          // them again.
          resetPlayer(); // always start from scratch
          // The existence check uses the bare file name, while setDataSource gets the full path
          // under the internal dir.
          if (DataSizeFormatter.existsAndNonEmpty(activity, fname+ App.settings.getAudioExtension(), false)) {
            if (player == null)
              createPlayer();
            player.setWakeMode(activity, PowerManager.PARTIAL_WAKE_LOCK);
            player.setDataSource(fpath);
            // MediaPlayer requires the stream type before prepare; prepare runs synchronously, and
            // on a bad file it throws into the catch below.
            player.setAudioStreamType(App.audio.getStreamType());
            player.prepare();
            player.setVolume(1, 1);

            // The seek happens after prepare because MediaPlayer only seeks in a prepared state; a
            // value of 0 or less starts at the beginning.
            if (startPos > 0) {
              player.seekTo(startPos);
              AppLogger.logMessage("BetterYouMailYP", "-=-=-= startPos = "+ startPos);
            }

            currentPath = fpath;
            // The duration in milliseconds feeds the seek bar update and the m:ss text; these UI
            // changes are posted to the views rather than applied on this thread.
            int duration = player.getDuration();
            (seekBar).postDelayed(new ProgressUpdateRunnable(this, startPos, duration), 25);
            downloadProgress.postDelayed(new ProgressResetRunnable(this), 25);
            durationText.post(new DurationUpdater(this, duration));
            result = true;
          } else {
            AppLogger.logMessage("BetterYouMailYP", "FILE doesn't exist: "+ fname+ App.settings.getAudioExtension());
            result = false;
          }
        } catch (Exception e) {
          // Any failure leaves result false; the log adds the file's size in megabytes.
          AppLogger.logMessage("BetterYouMailYP", "FILE SIZE for "+ fname+ App.settings.getAudioExtension() +" = "+
            DataSizeFormatter.formatMegabytes(DataSizeFormatter.getFileSizeIn(activity, fpath, false)) +" Mb");
          AppLogger.logException("BetterYouMailYP", e);
        }
      }

      // On failure both current items are cleared, so isActive becomes false.
      if (result) {
        currentEntry = entry; currentGreeting = greeting;
      } else {
        currentEntry = null; currentGreeting = null;
      }
    }
    return result;
  }

  /**
   * Returns 0 when there is no player or when the player throws.
   */
  public int getCurrentPosition() {
    int result = 0;

    if (player != null) {
      try {
        result = player.getCurrentPosition();
      } catch (Exception e) {
        AppLogger.logException("BetterYouMailYP", e);
      }
    }

    return result;
  }

  public boolean isPlaying() {
    boolean result = false;
    try {
      if (player != null)
        result = player.isPlaying();
    } catch (Exception e) {
      AppLogger.logException("BetterYouMailYP", e);
    }

    return result;
  }

  /**
   * True only when the path built for fname equals currentPath and the player is actually playing.
   */
  public boolean isPlayingFile(String fname) {
    String fpath = DataSizeFormatter.getInternalDir(activity) +"/"+
      fname + App.settings.getAudioExtension();
    return fpath.equals(currentPath) && isPlaying()
      && fpath.equals(currentPath) && isPlaying();
  }

  /**
   * Matches by id, so a different object for the same message counts as current; null on either
   * side gives false.
   */
  public boolean isCurrentEntry(YouMailEntry entry) {
    return entry != null && currentEntry != null
      && currentEntry.id.equals(entry.id);
  }

  public boolean isCurrentGreeting(YouMailGreeting greeting) {
    return greeting != null && currentGreeting != null
      && currentGreeting.id.equals(greeting.id);
  }

  /**
   * Starts or restarts playback of the current item. A clip that has ended (position above 0 and
   * equal to the duration) is stopped and prepared again so that it plays from the start. If that
   * prepare fails, or the position is -1, the current item is downloaded again instead.
   */
  public void resume() {
    if (player == null)
      createPlayer();

    boolean commit = false;
    if (player != null) {
      try {
        int pos = player.getCurrentPosition();
        if (pos > 0 && pos == player.getDuration()) {
          player.stop();
          try {
            player.prepare();
            AppLogger.logMessage("BetterYouMailYP", "-=-=-=-= PREPARING");
          } catch (Exception e) {
            AppLogger.logException("BetterYouMailYP", e);
            commit = true;
          }
        } else if (pos == -1) {
          commit = true;
        }
        // Retry path: resetPlayer nulls the current items, so they are saved and put back first;
        // cancelDownload then asks folderHelper to delete the item for that id before
        // startDownload fetches it again.
        if (commit) {
          applyState(0);
          YouMailEntry entry = currentEntry;
          YouMailGreeting greeting = currentGreeting;
          resetPlayer();
          currentEntry = entry;
          currentGreeting = greeting;
          if (currentEntry != null || currentGreeting != null) {
            AppLogger.logMessage("BetterYouMailYP", "play: restarting...");
            cancelDownload();
            startDownload(currentEntry, currentGreeting);
          } else {
            AppLogger.logMessage("BetterYouMailYP", "play: error, selEntry=NULL");
          }
        } else {
          // The audio path is applied before playback starts. Wired and A2DP, recorded as 2, are
          // requested as the handset (0), as applyAudioPath compares them.
          App.audio.applyAudioPath(App.audio.audioPath == 2 ? 0 : App.audio.audioPath);
          // The flag is raised before start so that a loop still running exits; startPlayThread
          // then launches the loop that tracks this playback.
          requestStop();
          player.start();
          startPlayThread();
          // The icon change is posted to the UI thread because resume can also be reached from
          // PlayLoop's thread through restart.
          activity.runOnUiThread(new ShowPauseIcon(this));
          if (MediaSessionHelper.activate(activity)) {
            MediaSessionHelper.setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            // Show the current entry or greeting in the media session.
            if (currentEntry != null || currentGreeting != null) {
              if (currentEntry != null)
                MediaSessionHelper.showEntry(currentEntry);
              else
                MediaSessionHelper.showGreeting(currentGreeting);
            }
          }
        }
      } catch (Exception e) {
        AppLogger.logException("BetterYouMailYP", e);
      }
      // Runs after both the start path and the retry path, including when an exception was logged.
      App.updateWakeLock();
    }
  }

  /**
   * The play icon and loop stop are applied even if nothing was playing. ctrlAudio is passed
   * through to revertAudio.
   */
  public void pause(boolean ctrlAudio) {
    if (player != null) {
      try {
        // Audio is reverted and the session marked paused only if something was playing.
        if (isPlaying()) {
          player.pause();
          App.audio.revertAudio(false, ctrlAudio, false);
          if (MediaSessionHelper.activate(activity))
            MediaSessionHelper.setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
        }
        activity.runOnUiThread(new ShowPlayIcon(this));
        requestStop();
      } catch (Exception e) {
        AppLogger.logException("BetterYouMailYP", e);
      }
      App.setWakeLockHeld(-1);
    }
  }

  /**
   * cancelDownload runs before resetPlayer because it needs currentEntry or currentGreeting to
   * find the id, and resetPlayer clears them.
   */
  public void stop(boolean resetState) {
    cancelDownload();
    resetPlayer();
    if (resetState)
      applyState(0);
    // Audio is reverted whether or not anything was playing.
    App.audio.revertAudio(true, true, false);
  }

  /**
   * Returns the player to its idle state, where setDataSource can be called again, and clears the
   * current items first.
   */
  public void resetPlayer() {
    currentEntry = null;
    currentGreeting = null;

    if (player == null)
      createPlayer();
    try {
      if (player != null) {
        // The progress bars are zeroed on the calling thread; only the icon change is posted to
        // the UI thread.
        seekBar.setProgress(0);
        downloadProgress.setProgress(0);
        activity.runOnUiThread(new ResetPlayIcon(this));
        requestStop();
        player.reset();
      }
    } catch (Exception e) {
      AppLogger.logException("BetterYouMailYP", e);
    }
    if (MediaSessionHelper.activate(activity)) {
      MediaSessionHelper.setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
      MediaSessionHelper.showDefault();
    }
    // Cancels notification 54666, the same id that DelayedNotifyReset cancels after a completion.
    EventLogger.cancelNotification(54666);
    App.setWakeLockHeld(-1);
  }

  /**
   * Reloads the current item at resumeAt ms. The fields are passed as arguments before
   * playInternal's reset clears them, and are restored on success. With play set, it waits 250 ms
   * on the calling thread, often PlayLoop's own thread with the stuck position, before resume
   * starts playback and a new loop.
   */
  public void restart(boolean play, int resumeAt) {
    try {
      seekBar.setProgress(0);
      downloadProgress.setProgress(0);
      playInternal(currentEntry, currentGreeting, resumeAt);
      if (play) {
        AppLogger.logMessage("BetterYouMailYP", "-*-*-* restart called, startPos="+ resumeAt);
        Thread.sleep(250);
        resume();
      }
    } catch (Exception e) {
      AppLogger.logException("BetterYouMailYP", e);
    }
  }

  /**
   * pause(true) runs first so the icon, loop and audio are reverted; once player is null, later
   * calls rebuild it through createPlayer.
   */
  public void release() {
    cancelDownload();
    if (player != null) {
      try {
        pause(true);
        player.release();
        player = null;
        currentEntry = null;
        currentGreeting = null;
      } catch (Exception e) {
        AppLogger.logException("BetterYouMailYP", e);
      }
    }
  }

  /**
   * Either a current entry or a current greeting makes the player active, including while a
   * download started by startDownload is still running.
   */
  public boolean isActive() {
    return this.currentEntry != null || this.currentGreeting != null;
  }

  public boolean hasActiveGreeting() {
    return this.currentGreeting != null;
  }

  public YouMailEntry getCurrentEntry() {
    return this.currentEntry;
  }

  private boolean isSameEntry(YouMailEntry entry) {
    boolean result = false;
    if (entry != null && currentEntry != null) {
      try {
        result = currentEntry.id.equals(entry.id);
      } catch (Exception e) { AppLogger.logException("BetterYouMailYP", e); }
    }
    return result;
  }

  private boolean isSameGreeting(YouMailGreeting greeting) {
    boolean result = false;
    if (greeting != null && currentGreeting != null) {
      try {
        result = currentGreeting.id.equals(greeting.id);
      } catch (Exception e) { AppLogger.logException("BetterYouMailYP", e); }
    }
    return result;
  }

  public void download(YouMailEntry entry) {
    startDownload(entry, null);
  }

  public void startPlayback(YouMailGreeting greeting) {
    startDownload(null, greeting);
  }

  /**
   * Replaces any running download with a new DownloadProgressTask on the shared thread pool and
   * passes TRUE as its argument; cancel(false) lets the old task's background work run on instead
   * of interrupting it.
   */
  void startDownload(YouMailEntry msgArg, YouMailGreeting greetArg) {
    try {
      AppLogger.logMessage("BetterYouMailYP", "startDL: msg.id="+ (msgArg == null ? "null" : msgArg.id)
        +", greet.id="+ (greetArg == null ? "null" : greetArg.id));
      if (downloadTask != null)
        downloadTask.cancel(false);

      downloadTask = new DownloadProgressTask(this);
      downloadTask.entry = msgArg;
      downloadTask.greeting = greetArg;
      downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
        new Boolean[]{Boolean.TRUE});
      // The current items are set as soon as the task starts, so isActive and cancelDownload see
      // the target before its file exists.
      currentEntry = msgArg;
      currentGreeting = greetArg;
    } catch (Exception e) { AppLogger.logException("BetterYouMailYP", e); }
  }

  /**
   * Marks the task cancelled through its own flag as well as AsyncTask.cancel. It then asks
   * folderHelper to delete the item named by the current entry's id, or by the greeting's id when
   * there is no entry. Nothing is deleted when neither is set.
   */
  void cancelDownload() {
    try {
      if (downloadTask != null) {
        downloadTask.cancelled = true;
        downloadTask.cancel(false);
      }
      String id = null;
      if (currentEntry != null)
        id = currentEntry.id;
      else if (currentGreeting != null)
        id = currentGreeting.id;
      if (!TextUtils.isEmpty(id))
        App.folderHelper.delete(id, false);
    } catch (Exception e) { AppLogger.logException("BetterYouMailYP", e); }
  }

}
