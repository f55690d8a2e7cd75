/*
 * Shows the user's greetings in a list, plays the selected one through the shared App.callManager
 * player, and opens a dialog to record or edit a greeting. onCreate finds the views and posts
 * UpdateViewsRunnable to the handler. initViews2 attaches the listeners, then calls initViews and
 * reloadGreetings, which starts a RefreshGreetingsTask to fill the list. The GreetingAdapter holds
 * the selection, and resetPanels clears it. keepDialogOpen decides whether the player survives a
 * reset and where onResume binds it. The activity registers itself in App.greetingsActivity while
 * it lives, and onDestroy releases the player, receivers and recording task.
 */
package com.zendefen.BetterYouMailPro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioRecord;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

/**
 * handler, recyclerView, keepDialogOpen, isPaused, progressDialog and the dialog helpers are not
 * declared here, so they are inherited from BaseDialogActivity.
 */
public class BetterYouMailGreetings extends BaseDialogActivity
{

	// Constants
	private static final String TAG = "BetterYouMailGreetings";

	// Toolbar audio controls
	MenuItem audioMenuItem, editMenuItem, deleteMenuItem, spacerMenuItem;
	/**
	 * Inflated in initViews2 and set as the action view of audioMenuItem in onCreateOptionsMenu.
	 * It stays null until initViews2 has run.
	 */
	CheckBox audioCheckBox;
	Spinner audioSpinner;

	// Views holding record info
	EditText nameEdit;
	/**
	 * nameEdit and descEdit are rebound to new views each time showRecordView inflates the record
	 * dialog, and hideKeyboard reads both.
	 */
	EditText descEdit;
	TextView progressText;
	/**
	 * Its maximum is set to 120 in updateRecordButton, and updateRecordTimer advances it by one
	 * per elapsed second.
	 */
	private ProgressBar downloadProgress;
	Button startButton;

	// Background tasks
	RefreshGreetingsTask loadTask = new RefreshGreetingsTask(this);
	/**
	 * Replaced in showRecordView rather than reused, because an AsyncTask instance can be executed
	 * only once.
	 */
	GreetingRecordTask recordTask = new GreetingRecordTask(this);

	// Voice recording
	AudioRecord audioRecord;

	// Labels for the greeting action checkboxes
	private String[] actionLabels;
	// Top-level "Greetings" views
	private ImageButton prevButton, nextButton, recButton;
	/**
	 * Null until the record dialog has been built. onResume uses it to choose whether the player
	 * binds to the dialog or to the main view.
	 */
	private View recPlayerView;
	SwipeRefreshLayout swipeRefresh;
	boolean recorded = false;
	/**
	 * Reset to zero in onCreate and in each showRecordView.
	 */
	int recordTicks;
	// Split-layout views
	ScrollView landscapeScroll;
	LinearLayout landscapeLayout;
	/**
	 * Whichever receiver is non-null is unregistered and set to null in onDestroy.
	 */
	HeadsetReceiver connectivityReceiver = null;
	DockReceiver dockReceiver = null;
	// Message player
	View mainPlayerView;
	View playerShadow;

	/**
	 * Posted to the handler, so the header update runs after the current message. Both onResume
	 * and onCreateOptionsMenu call it.
	 */
	public void refreshList()
	{handler.post( new GreetingsHeaderUpdater( this ) );}

	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Static reference to this screen, cleared again at the end of onDestroy.
		App.greetingsActivity = this;

		mainPlayerView = findViewById(R.id.main_player);

		// Creates the player only when none exists yet, so an existing controller is kept across
		// screens.
		if (App.callManager == null)
		{App.callManager = new AudioPlayerController( this, mainPlayerView);}

		// bindCheckboxes reads indexes 0 to 3 of this array, so it needs at least four entries.
		actionLabels = getResources().getStringArray(R.array.greet_actions);

		recordTicks = 0;
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_view);
		recyclerView = (RecyclerView) findViewById(R.id.greet_list_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		((TextView) findViewById(R.id.toolbar_title)).setTypeface(App.robotoMedium);
		playerShadow = findViewById(R.id.player_shadow);
		landscapeScroll = (ScrollView) findViewById(R.id.landscape_scroll);
		landscapeLayout = (LinearLayout) findViewById(R.id.landscape_layout);
		nextButton = (ImageButton) findViewById(R.id.btn_next);
		prevButton = (ImageButton) findViewById(R.id.btn_prev);
		recButton = (ImageButton) findViewById(R.id.btn_rec);

		// Registration runs on its own thread and can finish after onCreate has returned.
		new Thread( new RegisterHeadsetReceiversRunnable( this ) ).start();

		// Posting defers the view update until after onCreate and the rest of the current message
		// have completed.
		handler.post( new UpdateViewsRunnable( this ) );
	}

	@SuppressLint("InflateParams")
	final void initViews2()
	{
		final IconLabelAdapter labelAdapter = new IconLabelAdapter(this, R.layout.spinner_toolbar_item, App.audio.getRouteLabels());
		labelAdapter.setDropDownViewResource(R.layout.spinner_toolbar_open_item);
		// Inflated with no parent because it is used as a menu action view, which is why
		// InflateParams is suppressed.
		audioSpinner = (Spinner) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.audio_action_spinner,null);
		audioSpinner.setAdapter(labelAdapter);

		// The selection listener is attached in a later handler message rather than right here.
		handler.post( new AttachSpinnerListenerRunnable( this ) );

		audioCheckBox = (CheckBox) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.audio_action_checkbox, null);
		// Starts checked whenever App.audio.audioPath is non-zero.
		audioCheckBox.setChecked(App.audio.audioPath != 0);
		audioCheckBox.setOnCheckedChangeListener(new SettingCheckedChangeListener(this));

		prevButton.setOnClickListener(new FirstActionClickListener(this));
		nextButton.setOnClickListener(new SecondActionClickListener(this));

		swipeRefresh.setColorSchemeResources(R.color.material_green_500, R.color.material_red_500, R.color.material_blue_500, R.color.material_orange);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshListener2(this));

		recButton.setOnClickListener( new NullActionClickListener(this) );

		initViews();

		reloadGreetings();
	}

	/**
	 * Clears the selection, shows the refresh indicator, then starts a new load. Any earlier load
	 * task is cancelled first.
	 */
	final void reloadGreetings()
	{
		resetPanels(true);

		if (!swipeRefresh.isRefreshing())
		{
			// Raw pixel counts used as MeasureSpecs have zero mode bits, which means UNSPECIFIED,
			// with 20dp as the size hint in each direction.
			swipeRefresh.measure(App.dpToPx(this, 20.0), App.dpToPx(this, 20.0));
			swipeRefresh.setRefreshing(true);
		}

		// cancel(false) lets a running doInBackground finish, but onCancelled runs in place of
		// onPostExecute. The new task receives the single argument true.
		loadTask.cancel(false);
		loadTask = new RefreshGreetingsTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{true});
	}

	/**
	 * Lays out the record button, list width and margins for tablet or phone, then restores or
	 * clears the selection state. For ALIGN_PARENT_* verbs RelativeLayout treats any non-zero
	 * value as true, and 0 removes a rule.
	 */
	@Override synchronized void initViews()
	{
		// Set some layout dimensions based on landscape mode
		final int landscapeWidth = App.isTablet(this) ? App.dpToPx(this, 320.0) : RelativeLayout.LayoutParams.MATCH_PARENT;

		// Position rec button differently for landscape layout
		if (App.isTablet(this))
		{
			((RelativeLayout.LayoutParams) recButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, 0);
			((RelativeLayout.LayoutParams) recButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, 0);
			((RelativeLayout.LayoutParams) recButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.swipe_refresh_view);
			((RelativeLayout.LayoutParams) recButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.swipe_refresh_view);
		}
		else
		{
			((RelativeLayout.LayoutParams) recButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, R.id.swipe_refresh_view);
			((RelativeLayout.LayoutParams) recButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, R.id.swipe_refresh_view);
			((RelativeLayout.LayoutParams) recButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			((RelativeLayout.LayoutParams) recButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		}

		((RelativeLayout.LayoutParams) swipeRefresh.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.main_player);

		((RelativeLayout.LayoutParams) prevButton.getLayoutParams()).leftMargin = App.dpToPx(this, 24.0);
		((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).rightMargin = App.dpToPx(this, 24.0);

		// On a tablet the list is 320dp wide, leaving room for the details panel. Otherwise it
		// fills the parent.
		swipeRefresh.getLayoutParams().width = landscapeWidth;

		if (recyclerView != null && recyclerView.getAdapter() != null)
		{
			// With a row selected, the dialog state is checked and isPaused is set. The next
			// updateGreetingActionButton then scrolls to the row even when the same greeting is
			// still expanded.
			if (((GreetingAdapter)recyclerView.getAdapter()).getSelectedPosition() >= 0)
			{
				updatePlayerState(true);
				isPaused = true;
			}
			else
			{resetPanels(true);}
		}
		else
		{resetPanels(true);}

		// Rebinds every row so each picks up the new layout.
		if (recyclerView != null && recyclerView.getAdapter() != null)
		{recyclerView.getAdapter().notifyDataSetChanged();}

		updateMenuItems();
	}

	@Override protected void onResume()
	{
		super.onResume();

		AppLogger.logMessage( TAG, "-=-= BYMGreetings ONRESUME");

		App.setSessionToken(getComponentName().getClassName());

		// With no player, an open record dialog is abandoned: recording is cancelled and the
		// dialog closed before a new player is bound to the main view.
		if (App.callManager == null)
		{
			if (keepDialogOpen)
			{
				// Cancel recording
				if (recordTask != null) {recordTask.cancel(false);}
				stopRecording();

				dismissDialog();
			}

			App.callManager = new AudioPlayerController(this, mainPlayerView);
		}
		else if (keepDialogOpen)
		{
			// The dialog flag is set but no record view exists, so the dialog is closed and the
			// player goes back to the main view. Otherwise the player reattaches to the dialog's
			// player view.
			if (recPlayerView == null)
			{
				// Cancel recording
				if (recordTask != null) {recordTask.cancel(false);}
				stopRecording();

				dismissDialog();

				App.callManager.bindViews(mainPlayerView);
				App.callManager.loading = false;
			}
			else
			{
				App.callManager.bindViews(recPlayerView);
				App.callManager.loading = false;
			}
		}
		else
		{
			App.callManager.bindViews(mainPlayerView);
			App.callManager.loading = false;
		}

		setRequestedOrientation(App.getOrientation((Context) this));

		MediaSessionHelper.updateForState(this, true);

		// When the media session activates, it starts in the paused state.
		if (MediaSessionHelper.activate(this))
		{
			MediaSessionHelper.setPlaybackState(PlaybackState.STATE_PAUSED);
			MediaSessionHelper.showDefault();
		}

		refreshList();
	}

	/**
	 * Passes -1 to mediaHelper.setPlaybackState, then posts a list reload to the handler.
	 */
	final void clearSelection()
	{
		App.mediaHelper.setPlaybackState(-1);
		handler.post( new GreetingsListLoader( this ) );
	}

	/**
	 * Called for a row. A null greeting does nothing. Playback starts only when the row is not the
	 * adapter's expanded greeting.
	 */
	void updateGreetingActionButton(final int position, final GreetingViewHolder holder, final YouMailGreeting g)
	{
		if (g != null)
		{
			if (!g.id.equals(((GreetingAdapter) recyclerView.getAdapter()).getExpandedId()))
			{playGreeting(g);}

			// Greetings whose source is "11" get no edit or delete buttons, the same value
			// confirmDelete refuses. The set-as button is always wired.
			final String sysId = "11";

			final Button editButton = ((Button) holder.itemView.findViewById(R.id.btn_edit));
			editButton.setTypeface(App.robotoBold);

			final Button delButton = ((Button) holder.itemView.findViewById(R.id.btn_del));
			delButton.setTypeface(App.robotoBold);

			if (sysId.equals(g.source))
			{
				editButton.setVisibility(View.GONE);
				delButton.setVisibility(View.GONE);
			}
			else
			{
				editButton.setVisibility(View.VISIBLE);
				editButton.setOnClickListener(new GreetingEditClickListener(this, g));
				delButton.setVisibility(View.VISIBLE);
				delButton.setOnClickListener(new GreetingRowClickListener2(this, g));
			}

			final Button infoButton = ((Button) holder.itemView.findViewById(R.id.btn_set_as));
			infoButton.setTypeface(App.robotoBold);
			infoButton.setOnClickListener(new GreetingInfoClickListener(this, g));

			// Refresh the landscape details panel when it is hidden or another greeting is bound
			if (landscapeScroll.getVisibility() != View.VISIBLE || !g.id.equals(((GreetingAdapter) recyclerView.getAdapter()).getExpandedId()))
			{updatePlayerVisibility(g);}

			// The scroll to the row runs 200 ms later through recyclerView.postDelayed, and
			// isPaused is cleared so it fires once.
			if (isPaused || !g.id.equals(((GreetingAdapter) recyclerView.getAdapter()).getExpandedId()))
			{
				isPaused = false;

				recyclerView.postDelayed( new AdapterPositionRunnable( this, position), 200);
			}

			updateMenuItems();
		}
	}

	/**
	 * Each of the four boxes is checked when the greeting id matches the stored id for its key.
	 * For example, if getGreetingId("1") returns this greeting's id, chkUnknown is checked. An
	 * empty or null section name hides the label and clears the row background.
	 */
	void bindCheckboxes(final YouMailGreeting greeting, final View v, final String sectionName)
	{
		// Set rec-row label
		final TextView lbl = (TextView) v.findViewById(R.id.lbl);
		if (TextUtils.isEmpty(sectionName))
		{
			lbl.setVisibility(View.GONE);
			v.setBackgroundResource(0);
		}
		else
		{
			lbl.setVisibility(View.VISIBLE);
			// Upper-cased with the default locale, so the result depends on the device language.
			lbl.setText(sectionName.toUpperCase(Locale.getDefault()));
		}

		// Can be null, and then the ditched box is left unchecked.
		final YouMailContactGroup cg = App.messageStore.loadGroup("Ditched");

		final String defId = App.mediaHelper.store.getGreetingId("3");

		final String unknId = App.mediaHelper.store.getGreetingId("1");

		final String blkId = App.mediaHelper.store.getGreetingId("2");

		// Set up default checkbox
		final CheckBox chkDefault = (CheckBox) v.findViewById(R.id.chk_default);
		chkDefault.setText(actionLabels[0]);
		chkDefault.setChecked(greeting.id.equals(defId));
		chkDefault.setOnClickListener(new OptionThreeCheckListener(this, greeting));

		// Set up ditched checkbox
		final CheckBox chkDitched = (CheckBox) v.findViewById(R.id.chk_ditched);
		chkDitched.setText(actionLabels[1]);
		// A group with a greetingId that is neither empty nor "0" is checked only when that id
		// matches this greeting. Otherwise it falls back to the default greeting id. With no
		// "Ditched" group at all the box is always unchecked.
		chkDitched.setChecked(cg != null && (!TextUtils.isEmpty(cg.greetingId) && !"0".equals(cg.greetingId) ? cg.greetingId.equals(greeting.id) : defId.equals(greeting.id)));
		chkDitched.setOnClickListener(new ContactGroupCheckListener(this, greeting));

		// Set up unknown checkbox
		final CheckBox chkUnknown = (CheckBox) v.findViewById(R.id.chk_unknown);
		chkUnknown.setText(actionLabels[2]);
		chkUnknown.setChecked(greeting.id.equals(unknId));
		chkUnknown.setOnClickListener(new OptionOneCheckListener(this, greeting));

		// Set up blocked checkbox
		final CheckBox chkBlocked = (CheckBox) v.findViewById(R.id.chk_blocked);
		chkBlocked.setText(actionLabels[3]);
		chkBlocked.setChecked(greeting.id.equals(blkId));
		chkBlocked.setOnClickListener(new OptionTwoCheckListener(this, greeting));
	}

	/**
	 * Empties the details panel every time. It is shown, and filled in a posted message, only on
	 * tablets with a non-null greeting.
	 */
	private void updatePlayerVisibility(YouMailGreeting g)
	{
		landscapeLayout.removeAllViews();

		if (g == null || !App.isTablet(this))
		{landscapeScroll.setVisibility(View.GONE);}
		else
		{
			landscapeScroll.setVisibility(View.VISIBLE);
			handler.post( new ShowGreetingDetailsRunnable( this, g ) );
		}
	}

	/**
	 * A null greeting is ignored. The download is only queued, so the dialog can open before the
	 * file exists. showRecordView then finds no local file and uses player state 3.
	 */
	void editGreeting(final YouMailGreeting greeting)
	{
		if (greeting != null)
		{
			// Download the file if necessary
			if (!DataSizeFormatter.existsAndNonEmpty(this, greeting.id + App.settings.getAudioExtension(), false))
			{App.folderHelper.queueDownload(greeting, true);}

			// Show the record view
			showRecordView(greeting);
		}
	}

	void confirmDelete(final YouMailGreeting greeting)
	{
		if (greeting != null)
		{
			if ("11".equals(greeting.source))
			{
				AlertDialogHelper.showAlert( this, "Error", "This is a system greeting generated by the YouMail service. It can not be deleted.");
				// Rebinds the rows after the alert, since nothing was removed.
				recyclerView.getAdapter().notifyDataSetChanged();
			}
			else
			{
				// "yes" runs DeleteGreetingRunnable for this greeting, and "no" runs
				// RefreshAdapterRunnable.
				AlertDialogHelper.showConfirmDialog(this, null, "Are you sure that you want to delete this greeting?",
						"yes", new DeleteGreetingRunnable( this, greeting),
						"no", new RefreshAdapterRunnable( this ) );
			}
		}
	}

	/**
	 * A local, non-empty file plays right away on the UI thread. Otherwise the player is reset
	 * when it holds a different greeting, and then one of three paths runs: no connection, a busy
	 * queue, or a login progress step plus a background wait.
	 */
	void playGreeting(final YouMailGreeting greeting)
	{
		if (App.callManager == null)
		{App.callManager = new AudioPlayerController(this, mainPlayerView);}

		App.callManager.animate = true;

		if (DataSizeFormatter.existsAndNonEmpty(this, greeting.id + App.settings.getAudioExtension(), false))
		{runOnUiThread( new PlayGreetingRunnable( this, greeting ) );}
		else
		{
			if (App.callManager != null && !App.callManager.isCurrentGreeting(greeting))
			{App.callManager.resetPlayer();}

			if (App.messageQueue.connection.isConnected(true))
			{
				if (App.messageQueue.isBusy())
				{
					if (!isFinishing())
					{runOnUiThread( new StartPlaybackRunnable( this, greeting));}
				}
				else
				{
					try
					{
						if (!isFinishing())
						{
							runOnUiThread( new LoginProgressRunnable2( this, greeting));
							new Thread( new WaitForAuthRunnable( this )).start();
						}
					}
					catch (final Exception ex)
					{
						AppLogger.logException(TAG, ex);
					}
				}
			}
			else
			{runOnUiThread( new NoInternetRunnable( this ));}
		}
	}

	/**
	 * An empty list does nothing. With no selection, the first row is selected. If the selected
	 * greeting is already loaded, the player only resumes, and only when not playing.
	 */
	public void play()
	{
		if (recyclerView.getAdapter().getItemCount() > 0)
		{
			final YouMailGreeting g = ((GreetingAdapter) recyclerView.getAdapter()).getSelectedGreeting();
			if (g == null)
			{((GreetingAdapter) recyclerView.getAdapter()).selectPosition(0);}
			else
			{
				if (App.callManager != null && App.callManager.isCurrentGreeting(g))
				{
					if (!App.callManager.isPlaying()) {App.callManager.resume();}
				}
				else
				{playGreeting(g);}
			}
		}
	}

	/**
	 * Needs a visible previous button and at least two rows. pos 3 gives 2. pos 0 gives 0, equal
	 * to pos, so nothing happens. No selection (-1) gives 0, which selects the first row.
	 */
	public void playPrevious()
	{
		if (prevButton.getVisibility() == View.VISIBLE)
		{
			try
			{
				if (recyclerView.getAdapter().getItemCount() > 1)
				{

					final int pos = ((GreetingAdapter) recyclerView.getAdapter()).getSelectedPosition();

					int newPos;

					if (pos <= 0)
					{newPos = 0;}
					else
					{newPos = pos - 1;}

					if (newPos >= 0 && newPos != pos)
					{
						final YouMailGreeting greeting = ((GreetingAdapter) recyclerView.getAdapter()).getGreeting(newPos);

						if (greeting != null && !TextUtils.isEmpty(greeting.id))
						{
							final String selectedGreetingId = greeting.id;
							handler.post(new AdapterUpdateRunnable(this, selectedGreetingId));
						}
					}
				}
			}
			catch (final Exception ex) {AppLogger.logException(TAG, ex);}
		}
	}

	/**
	 * With five rows, lastPos is 4. pos -1 gives 0, and pos 4 stays 4, so nothing happens. An
	 * empty list gives lastPos -1 and newPos -1, which fails the range check. Errors are logged,
	 * not thrown.
	 */
	public void playNext()
	{
		if (nextButton.getVisibility() == View.VISIBLE)
		{
			try
			{
				final int pos = ((GreetingAdapter) recyclerView.getAdapter()).getSelectedPosition();
				final int lastPos = recyclerView.getAdapter().getItemCount() - 1;

				int newPos;

				if (pos >= lastPos)
				{newPos = lastPos;}
				else
				{newPos = pos + 1;}

				if (newPos >= 0 && newPos <= lastPos && newPos != pos)
				{
					final YouMailGreeting greeting = ((GreetingAdapter) recyclerView.getAdapter()).getGreeting(newPos);

					if (greeting != null && !TextUtils.isEmpty(greeting.id))
					{
						final String selectedGreetingId = greeting.id;
						handler.post(new AdapterUpdateStringRunnable(this, selectedGreetingId));
					}
				}
			}
			catch (final Exception ex) {AppLogger.logException(TAG, ex);}
		}
	}

	public void resetView()
	{resetPanels(true);}

	/**
	 * The earlier resetPanels call still sees the previous keepDialogOpen value. The flag is set
	 * to true only after the dialog is shown.
	 */
	final void showRecordView(final YouMailGreeting g)
	{
		resetPanels(true);

		final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View recView = inflater.inflate(R.layout.greeting_rec, null);

		recPlayerView = recView.findViewById(R.id.greet_player);

		if (App.callManager == null)
		{App.callManager = new AudioPlayerController(this, recPlayerView);}
		else
		{App.callManager.bindViews(recPlayerView);}

		// Removes any temporary recording left from an earlier session before new controls are
		// bound.
		DataSizeFormatter.deleteCachedFile(this, "tmprec" + App.settings.getAudioExtension(), false);

		nameEdit = (EditText) recView.findViewById(R.id.greet_rec_name);
		descEdit = (EditText) recView.findViewById(R.id.greet_rec_desc);
		progressText = (TextView) recView.findViewById(R.id.txt_progress);
		downloadProgress = (ProgressBar) recView.findViewById(R.id.download_progress);
		startButton = (Button) recView.findViewById(R.id.btn_rec_start);
		startButton.setOnClickListener(new RecordButtonClickListener(this, recView));

		recorded = false;

		recordTicks = 0;

		// The player is stopped with false here, whereas resetPanels passes true.
		if (App.callManager != null) {App.callManager.stop(false);}

		// Set default record view text strings
		String s = "Record A Greeting";

		// Use greeting data if available
		if (g == null)
		{
			nameEdit.setText("");
			descEdit.setText("");

			// A new greeting always starts in player state 3. An existing greeting uses state 1
			// only when its stored file loaded into the player.
			App.callManager.applyStateAnimated(3, false);
			updateRecordButton(false);
		}
		else
		{
			s = "Edit Greeting";

			boolean canPlay = false;

			// Load the stored recording into the player when it is already downloaded
			if (DataSizeFormatter.existsAndNonEmpty(this, g.id + App.settings.getAudioExtension(), false) && App.callManager.playGreeting(g))
			{
				App.callManager.setControlVisibility(View.GONE, View.VISIBLE, View.GONE);
				canPlay = true;
			}

			if (canPlay)
			{App.callManager.applyStateAnimated(1, false);}
			else
			{App.callManager.applyStateAnimated(3, false);}

			nameEdit.setText(g.name);
			descEdit.setText(g.description);

			updateRecordButton(canPlay);
		}

		// Only a running task is cancelled. A fresh instance is created either way, because an
		// AsyncTask cannot run twice.
		if (recordTask.getStatus() == AsyncTask.Status.RUNNING)
		{recordTask.cancel(false);}

		recordTask = new GreetingRecordTask(this);

		// Save runs UploadGreetingRunnable with g, which is null for a new greeting. Cancel runs
		// DiscardGreetingRunnable. SaveGreetingRunnable is passed as the last argument.
		showDialog(s, recView, "Save", new UploadGreetingRunnable( this, g),
				"Cancel", new DiscardGreetingRunnable( this ),
				null, null, new SaveGreetingRunnable( this ) );

		// From here on, resetPanels keeps the player running, updatePlayerState leaves the dialog
		// open, and onResume rebinds to the dialog's player view.
		keepDialogOpen = true;
	}

	/**
	 * The 120 maximum matches the per-second progress, so the bar fills at 2:00.
	 */
	private void updateRecordButton(final boolean canPlay)
	{
		// Reset the recording controls
		startButton.setSelected(false);
		startButton.setText(canPlay ? "Re-Record" : "Start Recording");
		progressText.setText("0:00");
		downloadProgress.setProgress(0);
		downloadProgress.setMax(120);
		App.callManager.setControlVisibility(View.GONE, canPlay ? View.VISIBLE : View.INVISIBLE, View.GONE);
	}

	/**
	 * For example, a start 65,400 ms ago shows "1:05" and sets progress to round(65.4) = 65 out of
	 * 120.
	 */
	void updateRecordTimer(long recordStartTime)
	{
		final long time = System.currentTimeMillis() - recordStartTime;
		progressText.setText(DateFormatter.formatTimestamp(time, "m:ss"));
		downloadProgress.setProgress((int) Math.round(time / 1000d));
	}

	/**
	 * The dialog cannot be dismissed by the user. The save runs on a new thread, and the dismiss
	 * listener receives the same phones and group.
	 */
	void updateContacts(final String[] phones, final YouMailContactGroup cg)
	{
		progressDialog = ProgressDialog.show(this, "", "Updating...", true, true);
		progressDialog.setCancelable(false);

		progressDialog.setOnDismissListener(new ContactGroupSaveDismissListener( this, phones, cg ) );

		new Thread( new SaveWorkerRunnable( this, phones, cg ) ).start();
	}

	final void stopRecording()
	{
		if (audioRecord != null)
		{
			// stop() can throw when the recorder is not recording. That is ignored, and the
			// recorder is released and dropped either way.
			try {audioRecord.stop();} catch (final Exception ignored) {}
			try {audioRecord.release();} catch (final Exception ignored) {}
			// Nulling the field makes repeat calls skip the whole block.
			audioRecord = null;
		}
	}

	/**
	 * Before the record view has been built, nameEdit is null. The resulting exception is caught
	 * and logged.
	 */
	final void hideKeyboard()
	{
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		try
		{
			imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(descEdit.getWindowToken(), 0);
		}
		catch (final Exception ex)
		{
			AppLogger.logException(TAG, ex);
		}
	}

	/**
	 * Dismisses the dialog unless keepDialogOpen is set, clears the adapter selection, stops
	 * playback unless the dialog is kept, refreshes the menu, and hides the details panel.
	 */
	void resetPanels(final boolean focus)
	{
		updatePlayerState(true);

		if (recyclerView != null && recyclerView.getAdapter() != null)
		{((GreetingAdapter) recyclerView.getAdapter()).setSelectedId((String) null);}

		if (App.callManager != null && !keepDialogOpen) {App.callManager.stop(true);}

		updateMenuItems();

		landscapeLayout.removeAllViews();
		landscapeScroll.setVisibility(View.GONE);

		if (focus) {recyclerView.requestFocus();}
	}

	/**
	 * Returns whether the dialog was showing beforehand. It is dismissed only when collapse is
	 * requested and keepDialogOpen is false.
	 */
	private boolean updatePlayerState(final boolean collapseDialog)
	{
		final boolean isExpanded = isDialogShowing();
		if (isExpanded && collapseDialog && !keepDialogOpen)
		{dismissDialog();}
		return isExpanded;
	}

	@Override protected int getLayoutResId()
	{return R.layout.greetings;}

	// Menu handlers
	private void updateMenuItems()
	{
		// Does nothing until onCreateOptionsMenu has assigned spacerMenuItem.
		if (spacerMenuItem != null)
		{handler.post( new GreetingViewRefresher( this ) );}
	}

	/**
	 * audioCheckBox, inflated in initViews2, becomes the audio item's action view.
	 */
	@Override public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.greetings, menu);

		audioMenuItem = menu.findItem(R.id.action_audio);
		MenuItemCompat.setActionView( audioMenuItem, audioCheckBox);

		refreshList();

		spacerMenuItem = menu.findItem(R.id.action_spacer);
		MenuItemCompat.setActionView( spacerMenuItem, R.layout.spacer);

		editMenuItem = menu.findItem(R.id.action_edit);
		deleteMenuItem = menu.findItem(R.id.action_delete);

		updateMenuItems();

		return true;
	}

	/**
	 * Without a list adapter, every item, including home, falls through to the superclass.
	 */
	@Override public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (recyclerView != null && recyclerView.getAdapter() != null)
		{
			final YouMailGreeting g = ((GreetingAdapter) recyclerView.getAdapter()).getSelectedGreeting();
			switch (item.getItemId())
			{
				case R.id.action_edit:
					editGreeting(g);
					return true;

				case R.id.action_delete:
					confirmDelete(g);
					return true;

				case R.id.action_no_id:	// Used when caller ID is unknown
					// The list's checked entry comes from getContactValue("1"), and
					// FirstOptionClickListener handles the choice.
					showListDialog("When Caller ID is Unknown", new CheckedListAdapter(this, App.mediaHelper.store.getContactIds(), App.mediaHelper.store.getContactValue("1")), new FirstOptionClickListener(this));
					return true;

				case R.id.action_blocked_id:	// Used when caller ID is blocked
					showListDialog("When Caller ID is Blocked", new CheckedListAdapter(this, App.mediaHelper.store.getContactIds(), App.mediaHelper.store.getContactValue("2")), new SecondOptionClickListener(this));
					return true;

				case android.R.id.home:
					finish();
					return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A missing player or player state 0 closes the screen with RESULT_CANCELED. Any other state
	 * only resets the panels.
	 */
	@Override public void onBackPressed()
	{
		if (App.callManager == null || App.callManager.getState() == 0)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else {resetPanels(true);}
	}

	// Handle volume buttons
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Both volume keys are always consumed. The volume changes only while the player is
		// playing, so otherwise these keys do nothing here.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (App.callManager != null && App.callManager.isPlaying())
				{App.audio.adjustVolume(1, true);}
				return true;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (App.callManager != null && App.callManager.isPlaying())
				{App.audio.adjustVolume(-1, true);}
				return true;
		}

		return super.onKeyDown( keyCode, event );
	}

	@Override protected void onPause()
	{
		super.onPause();

		AppLogger.logMessage( TAG, "-=-= BYMGreetings ONPAUSE");

		// Recording is stopped, in a posted message, only when the activity is finishing.
		if (isFinishing()) {handler.post( new StopRecordingRunnable( this ));}

		App.clearSessionToken(getComponentName().getClassName());

		// Audio settings are reverted only when nothing is playing.
		if (!App.callManager.isPlaying())
		{App.audio.revertAudio(true, true, false);}
	}

	// Clean up resources
	@Override protected void onDestroy()
	{
		super.onDestroy();

		MediaSessionHelper.updateForState(this, false);

		if (MediaSessionHelper.activate(this))
		{
			MediaSessionHelper.setPlaybackState(PlaybackState.STATE_PAUSED);
			MediaSessionHelper.showDefault();
		}

		if (connectivityReceiver != null)
		{
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}

		if (dockReceiver != null)
		{
			unregisterReceiver(dockReceiver);
			dockReceiver = null;
		}

		if (App.callManager != null) {App.callManager.release();}

		try
		{
			// cancel(true) may interrupt a running recording thread. Any throwable is swallowed.
			recordTask.cancel(true);
		}
		catch (final Throwable ignore) {}

		App.greetingsActivity = null;
	}
}
