/*
 * Routes Bluetooth media-button presses to voicemail or greeting playback and publishes the
 * current item's metadata to the remote device. On API 21+ a single static MediaSession, created
 * by activate, carries both the buttons and the metadata. Below API 21 a RemoteControlClient is
 * used, and media-button events go to ReceiverAVRCP. The static fields are shared by all methods,
 * and activate must run before setPlaybackState on API 21+. pushMetadata does nothing while no
 * session or client exists, so showEntry, showGreeting and showDefault have no effect before
 * activation.
 */
package com.zendefen.BetterYouMailPro;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * Handles media buttons and playback metadata through MediaSession on API 21+
 * and RemoteControlClient below that.
 */
@TargetApi(21)
class MediaSessionHelper {

	// API 21+
	private static MediaSession mediaSession;
	/**
	 * Decoded from the app icon on every API 21+ activate call, and sent as album art with each
	 * metadata push.
	 */
	private static Bitmap artwork;
	// below API 21
	private static RemoteControlClient remoteClient;

	/* ****** COMBINED API ****** */

	public static boolean activate(Context context) {
		// Both the general Bluetooth setting and the remote setting must be on; otherwise nothing
		// is created and false is returned.
		if (!App.settings.bluetooth.enabled || !App.settings.bluetooth.enableBtRemote)
			return false;
		if (Build.VERSION.SDK_INT >= 21) {
			artwork = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
			// The session is built only once, so later calls only re-decode the artwork and return
			// true.
			if (mediaSession == null) {
				mediaSession = new MediaSession(context, "BetterYouMailMediaSession");
				mediaSession.setCallback(new MediaButtonCallback(context));
				mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS
						| MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
				mediaSession.setActive(true);
				// State 0 maps to STATE_NONE in toPlaybackAction. This call must follow the
				// assignment above, because setPlaybackState dereferences mediaSession without a
				// null check.
				setPlaybackState(0);
			}
			return true;
		} else {
			AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Besides a missing AudioManager, this returns false when the audio path is not 4 or a
			// client is already registered, so repeated calls never register a second client.
			if (myAudioManager == null || App.audio.detectCurrentPath() != 4 || remoteClient != null)
				return false;
			Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			intent.setComponent(new ComponentName(context, ReceiverAVRCP.class));
			// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls resolve to the same
			// PendingIntent.
			PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteClient = new RemoteControlClient(buttonPendingIntent);
			myAudioManager.registerRemoteControlClient(remoteClient);
			if (remoteClient != null)
				remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
						| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
						| RemoteControlClient.FLAG_KEY_MEDIA_STOP
						| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
						| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
			return true;
		}
	}

	/**
	 * On API 21+ the session is released and nulled, so the next activate builds a fresh one.
	 * Below 21 the client is unregistered, but remoteClient stays set, so activate's below-21
	 * branch keeps returning false afterwards.
	 */
	private static void deactivate(Context context) {
		if (Build.VERSION.SDK_INT >= 21) {
			if (mediaSession != null) {
				mediaSession.release();
				mediaSession = null;
			}
		} else {
			AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (mAudioManager != null && remoteClient != null) {
				mAudioManager.unregisterRemoteControlClient(remoteClient);
			}
		}
	}

	public static void updateForState(Context context, boolean buttonsEnabled) {
		// The settings check applies only when enabling; a request to disable always goes through.
		if (buttonsEnabled && (!App.settings.bluetooth.enabled || !App.settings.bluetooth.enableBtRemote))
			return;
		if (Build.VERSION.SDK_INT >= 21) {
			// On API 21+ this acts only while no session exists, and enabling then creates one
			// through activate.
			if (mediaSession == null) {
				if (buttonsEnabled)
					activate(context);
				else
					deactivate(context);
			}
		} else {
			AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (myAudioManager == null)
				return;
			ComponentName mClientName = new ComponentName(context, ReceiverAVRCP.class);
			// Below 21 the receiver is registered only when enabling on audio path 4. Every other
			// case unregisters the same ComponentName.
			if (buttonsEnabled && App.audio.detectCurrentPath() == 4) {
				myAudioManager.registerMediaButtonEventReceiver(mClientName);
			} else {
				myAudioManager.unregisterMediaButtonEventReceiver(mClientName);
			}
		}
	}

	// state: 1 = stopped, 2 = paused, 3 = playing, 4 = error
	private static int toPlaybackAction(int state) {
		// Every switch branch below overwrites this initial value. For example, state 2 gives
		// STATE_PAUSED on API 21+ and PLAYSTATE_PAUSED below. Any unlisted state, including the 0
		// used by activate, gives STATE_NONE or PLAYSTATE_STOPPED.
		int action = Build.VERSION.SDK_INT >= 21 ? PlaybackState.STATE_PLAYING : RemoteControlClient.PLAYSTATE_PLAYING;
		if (Build.VERSION.SDK_INT >= 21) {
			switch (state) {
			case 1:
				action = PlaybackState.STATE_STOPPED;
				break;
			case 2:
				action = PlaybackState.STATE_PAUSED;
				break;
			case 3:
				action = PlaybackState.STATE_PLAYING;
				break;
			case 4:
				action = PlaybackState.STATE_ERROR;
				break;
			default:
				action = PlaybackState.STATE_NONE;
				break;
			}
		} else {
			switch (state) {
			case 1:
				action = RemoteControlClient.PLAYSTATE_STOPPED;
				break;
			case 2:
				action = RemoteControlClient.PLAYSTATE_PAUSED;
				break;
			case 3:
				action = RemoteControlClient.PLAYSTATE_PLAYING;
				break;
			case 4:
				action = RemoteControlClient.PLAYSTATE_ERROR;
				break;
			default:
				action = RemoteControlClient.PLAYSTATE_STOPPED;
				break;
			}
		}
		return action;
	}

	public static void setPlaybackState(int state) {
		int action = toPlaybackAction(state);
		if (Build.VERSION.SDK_INT >= 21) {
			PlaybackState.Builder stateBuilder = new PlaybackState.Builder();
			// The same six transport actions are advertised whatever the state, so the remote
			// keeps all buttons available.
			stateBuilder.setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
					| PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_STOP | PlaybackState.ACTION_SKIP_TO_NEXT
					| PlaybackState.ACTION_SKIP_TO_PREVIOUS);
			// The position is reported as unknown, with a playback speed of 1.0.
			stateBuilder.setState(action, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1.0f);
			mediaSession.setPlaybackState(stateBuilder.build());
		} else {
			if (remoteClient != null)
				remoteClient.setPlaybackState(action);
		}
	}

	public static void showEntry(YouMailEntry entry) {
		if (entry == null) {
			showDefault();
		} else {
			try {
				// The album shows the type of the folder currently displayed, looked up from App's
				// current folder id, not from the entry's own folderId.
				String folder = App.messageStore.folderCodec.getFolderType(App.getCurrentFolderId());
				String date = DateFormatter.reformatDate(entry.created, null, "MM/dd/yyyy");
				// An empty length becomes 0. A non-numeric length throws NumberFormatException,
				// which is caught below, so nothing is pushed and the previous metadata stays.
				Long length = (long) (TextUtils.isEmpty(entry.length) ? 0 : Integer.parseInt(entry.length));
				pushMetadata(entry.callerName, entry.sourceDisp, folder, date, null, length);
			} catch (Exception e) {
				// Any failure in folder lookup, date reformatting or parsing is only logged.
				AppLogger.logException(null, e);
			}
		}
	}

	public static void showGreeting(YouMailGreeting greeting) {
		if (greeting == null) {
			showDefault();
		} else {
			try {
				String title = greeting.name;
				String date = DateFormatter.reformatDate(greeting.createTime, null, "MM/dd/yyyy");
				String description = greeting.description;
				// Parsed the same way as an entry length: an empty value gives 0, and a
				// non-numeric value is logged and skips the push.
				Long duration = (long) (TextUtils.isEmpty(greeting.duration) ? 0 : Integer
						.parseInt(greeting.duration));
				pushMetadata(title, null, null, date, description, duration);
			} catch (Exception e) {
				AppLogger.logException(null, e);
			}
		}
	}

	/**
	 * Each empty or null string is sent as a single space, and any duration of 0 or less is sent
	 * as 0. For example, showDefault sends the title "Better YouMail", a space for every other
	 * text key, and duration 0.
	 */
	private static void pushMetadata(String title, String authorOrNum, String album, String date,
			String description, Long duration) {
		if (Build.VERSION.SDK_INT >= 21) {
			if (mediaSession != null) {
				MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder()
						.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, artwork)
						.putString(MediaMetadata.METADATA_KEY_TITLE, TextUtils.isEmpty(title) ? " " : title)
						.putString(MediaMetadata.METADATA_KEY_ARTIST, TextUtils.isEmpty(authorOrNum) ? " " : authorOrNum)
						.putString(MediaMetadata.METADATA_KEY_ALBUM, TextUtils.isEmpty(album) ? " " : album)
						.putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, TextUtils.isEmpty(description) ? " "
								: description)
						.putString(MediaMetadata.METADATA_KEY_DATE, TextUtils.isEmpty(date) ? " " : date)
						.putLong(MediaMetadata.METADATA_KEY_DURATION, duration > 0 ? duration : 0);
				mediaSession.setMetadata(metadataBuilder.build());
			}
		} else {
			if (remoteClient != null) {
				// the description, when present, is shown in place of the artist
				String description2 = TextUtils.isEmpty(description) ? authorOrNum : description;				
				remoteClient.editMetadata(true)
						.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, TextUtils.isEmpty(title) ? " " : title)
						.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, TextUtils.isEmpty(description2) ? " " : description2)
						.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, TextUtils.isEmpty(album) ? " " : album)
						.putString(MediaMetadataRetriever.METADATA_KEY_DATE, TextUtils.isEmpty(date) ? " " : date)
						.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, duration > 0 ? duration : 0).apply();
			}
		}
	}

	public static void showDefault() {
		// Used whenever showEntry or showGreeting receives null.
		pushMetadata("Better YouMail", null, null, null, null, (long) 0);
	}

	public static void handleMediaKey(Intent intent, boolean handleVoicemails, boolean handleGreetingsOnly) {
		try {
			// Keys are ignored unless both Bluetooth settings are on, the audio path is 4, and at
			// least one target flag is set. When both flags are true, handleVoicemails wins and
			// the main activity receives each action.
			if (!App.settings.bluetooth.enabled || !App.settings.bluetooth.enableBtRemote
					|| App.audio.detectCurrentPath() != 4 || !(handleVoicemails || handleGreetingsOnly))
				return;
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event != null) {
				int keycode = event.getKeyCode();
				// Only the first key-down of a press acts, so key-up events and auto-repeats from
				// a held button are dropped. Each key also has its own enable setting.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY && App.settings.bluetooth.enableBtPlay) {
						if (handleVoicemails)
							App.mainActivity.play();
						else
							App.greetingsActivity.play();
					} else if (keycode == KeyEvent.KEYCODE_MEDIA_PAUSE && App.settings.bluetooth.enableBtPause) {
						// Pause pauses playback, and only while it is playing.
						if (App.callManager != null && App.callManager.isPlaying()) {
							App.callManager.pause(false);
						}
					} else if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && App.settings.bluetooth.enableBtPlayPause) {
						// Play/pause pauses while playing, and otherwise plays.
						if (App.callManager != null && App.callManager.isPlaying()) {
							App.callManager.pause(false);
						} else {
							if (handleVoicemails)
								App.mainActivity.play();
							else
								App.greetingsActivity.play();
						}

					} else if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS && App.settings.bluetooth.enableBtPrev) {
						if (handleVoicemails)
							App.mainActivity.showPreviousEntry();
						else
							App.greetingsActivity.playPrevious();
					} else if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT && App.settings.bluetooth.enableBtNext) {
						if (handleVoicemails)
							App.mainActivity.showNextEntry();
						else
							App.greetingsActivity.playNext();
					} else if (keycode == KeyEvent.KEYCODE_MEDIA_STOP && App.settings.bluetooth.enableBtStop) {
						// Stop does not touch playback here; it refreshes the voicemail list or
						// resets the greetings view.
						if (handleVoicemails)
							App.mainActivity.refreshList();
						else
							App.greetingsActivity.resetView();
					}
				}
			}
		} catch (Exception e) {
			// Exceptions from dispatch are logged and not rethrown to the caller.
			AppLogger.logException(null, e);
		}
	}

}
