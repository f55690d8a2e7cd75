/*
 * Chooses and applies the audio route for in-app playback (handset, speakerphone or Bluetooth
 * SCO), while treating wired and A2DP output as external routes. setAudioPath hands a request to
 * applyAudioPath, which compares the detected route and mode with the target and calls
 * changeAudioPath. changeAudioPath pauses App.callManager, sets the mode from resolveMode's index
 * into modeTable and streamTable, switches speakerphone or SCO, then stores the detected route and
 * resumes playback. modeIndex picks the stream used for volume and focus, savedVolumes keeps a
 * level per path for revertAudio, and the chosen path is saved in preferences.
 */
package com.zendefen.BetterYouMailPro;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public class BYMAudio {
	final private static int scoStreamType = readScoStreamType();
	/**
	 * Indexed by resolveMode's result, in step with streamTable: index 0 pairs MODE_NORMAL with
	 * the voice call stream, 3 gives plain media, 4 the SCO stream and 5 in-communication voice.
	 */
	final private static int[] modeTable = new int[] {
			AudioManager.MODE_NORMAL,
			AudioManager.MODE_INVALID,
			AudioManager.MODE_INVALID,
			AudioManager.MODE_NORMAL,
			AudioManager.MODE_NORMAL,
			AudioManager.MODE_IN_COMMUNICATION
	};
	
	final private static int[] streamTable = new int[] {
		AudioManager.STREAM_VOICE_CALL,
		AudioManager.STREAM_SYSTEM,
		AudioManager.STREAM_MUSIC,
		AudioManager.STREAM_MUSIC,
		scoStreamType,
		AudioManager.STREAM_VOICE_CALL
	};
	
	/**
	 * Route stored with detectCurrentPath's numbering; it also indexes savedVolumes (six slots)
	 * and the per-path levels in callSettings.
	 */
	public int audioPath;
	public final ResettableInt pathController;
	
	/**
	 * Starts at 0, meaning MODE_NORMAL with the voice call stream, until applyMode runs.
	 */
	private int modeIndex;
	/**
	 * Volume saved per path before the app changes it; -1 means nothing saved.
	 */
	private int[] savedVolumes;
  /**
   * Null until assigned; each reader checks for null and treats it as no connected device.
   */
  BluetoothHeadset btHeadset;
  BluetoothA2dp btA2dp;
	/**
	 * Set while leaving a Bluetooth SCO route, so revertAudio does not end SCO during the switch.
	 */
	private boolean pathChanging = false;
	private boolean wiredPlugged;
	
	final AudioManager audioManager;
	final AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
	private final BluetoothAdapter btAdapter;
	private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfileListener(this);
	private final Context context;
	
	public final String[] audioLabels;
	public final int[] audioIcons;
	
	public BYMAudio(Context ctx) {
		this.context = ctx;
		
		audioLabels = ctx.getResources().getStringArray(R.array.audio_labels);
		TypedArray icons = ctx.getResources().obtainTypedArray(R.array.audio_icons);
		audioIcons = new int[icons.length()];
		for (int i = 0; i < icons.length(); i++)
			audioIcons[i] = icons.getResourceId(i, 0);
		icons.recycle();
		
		// Profile proxies arrive asynchronously through profileListener; devices without Bluetooth
		// skip this step.
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (btAdapter != null) {
			btAdapter.getProfileProxy(ctx, profileListener, BluetoothProfile.HEADSET);
			btAdapter.getProfileProxy(ctx, profileListener, BluetoothProfile.A2DP);
		}
		
		// init parameters
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// 10 marks an unset preference; it is replaced by speakerphone (1) and saved.
		audioPath = App.getPrefs().getInt("audioPath", 10);
		if (audioPath == 10) {
			audioPath = 1;
			App.getPrefsEditor().putInt("audioPath", audioPath);
			App.getPrefsEditor().commit();
		}
		pathController = new ResettableInt(this);
		resetSavedVolumes();
		// Any non-normal mode found at start is reset, so later mode comparisons begin from
		// MODE_NORMAL.
		if (audioManager != null && audioManager.getMode() != AudioManager.MODE_NORMAL && audioManager.getMode() != AudioManager.MODE_INVALID)
			audioManager.setMode(AudioManager.MODE_NORMAL);
	}
	
	private static int readScoStreamType() {
      try {
      	// Reads the hidden SCO stream constant by reflection; if the field is absent or
      	// inaccessible, the exception is logged and the fixed fallback is returned.
      	Field fld = AudioManager.class.getDeclaredField("STREAM_BLUETOOTH_SCO");
    		if (fld != null) {
    			fld.setAccessible(true);
    			int scoType = (Integer)fld.get(AudioManager.class);
    			return scoType;
    		}
      }
      catch (Exception e) {
      	AppLogger.logException("BetterYouMailAudio", e);
      }
      return 6;
	}
	
	/**
	 * @return Whether or not a routing change is required
	 */
	public boolean isRoutingRequired() {
		return (this.pathController.getValue() == 1 || this.pathController.getValue() == 3) && this.audioPath != 3 && !this.isExternalRoute();
	}
	
	// Returns an index into modeTable and streamTable
	private int resolveMode(int mode) {
		// Example: with neither routing setting on, speakerphone (1) resolves to 3 (MODE_NORMAL,
		// STREAM_MUSIC) and SCO (3) to 4. A handset or wired request resolves to 3 whenever
		// external output is present.
		int audioMode = 3;
		if (App.settings.audio.routeAudioAsCall)
			audioMode = 0;
		else if (App.settings.audio.routeAudioAsComm)
			audioMode = 5;
		
		if (isExternalRoute() && (mode == 0 || mode == 2))
			return 3;
		
		if (mode == 3)
			return 4;
		else if (mode == 4 || (detectCurrentPath() == 4 && (mode == 0 || mode == 2) && !isWiredHeadsetOn()))
			return 3;
		
		return audioMode;
	}
	
	public boolean applyMode(int mode) {
		boolean changed = false;
		int oldModeIndex = modeIndex;
		modeIndex = resolveMode(mode);
		// The mode is set even when the index is unchanged; the return value only reports whether
		// the index moved.
		audioManager.setMode(modeTable[modeIndex]);
		changed = (modeIndex != oldModeIndex);
		return changed;
	}
	
	int getStreamVolume() {
		return audioManager.getStreamVolume(getStreamType());
	}
	
	public void restoreVolume(boolean refresh) {
		int restore = App.settings.callSettings.levels[audioPath];
		
		if (restore < 0) {
			// With no saved level, 60% of the stream maximum rounded up is stored; for example, a
			// maximum of 15 gives 9.
			restore = (int) Math.ceil(audioManager.getStreamMaxVolume(getStreamType()) * 0.6);
			App.settings.callSettings.levels[audioPath] = restore;
			App.settings.callSettings.save();
		}
		
		// Refresh steps the volume one level away and back, so a change is applied even at the
		// target level. From zero it steps up first instead of going to -1.
		if (refresh) {
			if (getStreamVolume() == 0) {
				audioManager.setStreamVolume(getStreamType(), restore + 1, 0);
				audioManager.setStreamVolume(getStreamType(), restore, 0);
			} else {
				audioManager.setStreamVolume(getStreamType(), restore - 1, 0);
				audioManager.setStreamVolume(getStreamType(), restore, 0);
			}
		}
		else if (audioManager.getStreamVolume(this.getStreamType()) != restore)
			audioManager.setStreamVolume(getStreamType(), restore, 0);
	}
	
	public void adjustVolume(int direction, boolean showUi) {
		audioManager.adjustStreamVolume(getStreamType(), direction, showUi ? AudioManager.FLAG_SHOW_UI : 0);
		// The level reached is saved for the current path, so restoreVolume reapplies it next
		// time.
		App.settings.callSettings.levels[audioPath] = getStreamVolume();
		App.settings.callSettings.save();
	}
	
	private boolean requestAudioFocus() {
		return (audioManager.requestAudioFocus(focusListener, getStreamType(), AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
	}
	
	public void abandonAudioFocus() {
		audioManager.abandonAudioFocus(focusListener);
	}
	
	public void setSpeakerphone(boolean on) {
		if (on) {
			if (!audioManager.isSpeakerphoneOn())
				audioManager.setSpeakerphoneOn(true);
		} else {
			if (audioManager.isSpeakerphoneOn())
				audioManager.setSpeakerphoneOn(false);
		}
	}
	
	void saveVolume() {
		int streamType = getStreamType();
		// Only the first save per path counts, so repeated calls keep the level from before the
		// app changed it.
		if (savedVolumes[this.audioPath] == -1) {
			savedVolumes[this.audioPath] = audioManager.getStreamVolume(streamType);
		}
	}
	
	public void restorePrevLevel(boolean resetVals, boolean resetMode, boolean force) {
		// During an off-hook call nothing changes unless forced, but resetVals still clears the
		// saved levels.
		if (!force && App.getCallState(context) == TelephonyManager.CALL_STATE_OFFHOOK) {
			AppLogger.logMessage("BetterYouMailAudio", "restorePrevLevel disallowed -- call in progress");
		} else {
			int streamType = getStreamType();
			if (savedVolumes[this.audioPath] != -1 && audioManager.getStreamVolume(streamType) != savedVolumes[this.audioPath]) {
				audioManager.setStreamVolume(streamType, savedVolumes[this.audioPath], 0);
			}
			if (resetMode && audioManager != null && audioManager.getMode() != AudioManager.MODE_NORMAL && audioManager.getMode() != AudioManager.MODE_INVALID)
				audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		if (resetVals) resetSavedVolumes();
	}
	
	void resetSavedVolumes() {
		savedVolumes = new int[] { -1, -1, -1, -1, -1, -1 };
	}
	
	public int getAudioMode() {
		return modeTable[modeIndex];
	}
	
	public int getStreamType() {
		return streamTable[modeIndex];
	}
	
	public String[] getRouteLabels() {
		// The Bluetooth label is added only when the setting is on, the adapter is enabled and a
		// non-car headset is connected. The first entry is relabelled for a wired headset, a
		// plugged device or A2DP, checked in that order.
		String[] labels = new String[] { audioLabels[0], audioLabels[1] };
		String[] labelsWithBluetooth = new String[] { audioLabels[0], audioLabels[1], audioLabels[3] };
		String[] finalLabels;
		if (App.settings.bluetooth.enabled && isBluetoothEnabled() && hasBluetoothHeadset(false))
			finalLabels = labelsWithBluetooth;
		else
			finalLabels = labels;
		if (isWiredHeadsetOn())
			finalLabels[0] = audioLabels[2];
		else if (isWiredPlugged())
			finalLabels[0] = audioLabels[5];
		else if (audioManager.isBluetoothA2dpOn())
			finalLabels[0] = audioLabels[4];
		
		return finalLabels;
	}
	
	public void setWiredPlugged(boolean value) {
		this.wiredPlugged = value;
	}
	
	public boolean isWiredPlugged() {
		return this.wiredPlugged;
	}
	
	public boolean isExternalRoute() {
		// A2DP counts only when speakerphone, SCO and wired output are all off, since
		// detectCurrentPath checks those first.
		return this.isWiredHeadsetOn() || this.isWiredPlugged() || detectCurrentPath() == 4;
	}
	
  public boolean isWiredHeadsetOn() {
	  return audioManager.isWiredHeadsetOn();
	}
	
	public boolean isBluetoothEnabled() {
		return (btAdapter != null) && (btAdapter.isEnabled());
	}
	
	public boolean hasBluetoothHeadset(boolean doubleCheck) {
		if (btHeadset != null) {
			// Handsfree and car audio devices are skipped; doubleCheck also requires the headset's
			// SCO audio to be connected.
			for(BluetoothDevice btDevice : btHeadset.getConnectedDevices()) {
	      // Skip car kits
	      BluetoothClass btClass = btDevice.getBluetoothClass();
	      if (btClass != null) {
	      	int btClassId = btClass.getDeviceClass();
	      	if (btClassId == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE || btClassId == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO) {
	      		AppLogger.logMessage("BetterYouMailAudio", "BT: skipping car kit");
	      		continue;
	      	}
	      }
				if (!doubleCheck)
					return true;
				else {
					if (btHeadset.isAudioConnected(btDevice))
						return true;
				}
			}
		}
		return false;
	}
	
  public boolean hasA2dpDevice(boolean doubleCheck) {
		if (btA2dp != null) {
			for(BluetoothDevice btDevice : btA2dp.getConnectedDevices()) {
				if (!doubleCheck)
					return true;
				else {
					if (btA2dp.isA2dpPlaying(btDevice))
						return true;
				}
			}
		}
		return false;
	}
	
	boolean[] getBluetoothScoStates() {
		// Index 0 is SCO on and index 1 is A2DP on. Both stay false when Bluetooth is off in
		// settings or on the adapter, and a failing query leaves its entry false.
		boolean[] scoStates = { false, false };
		if (App.settings.bluetooth.enabled && isBluetoothEnabled()) {
			try {
				scoStates[0] = audioManager.isBluetoothScoOn();
			} catch (Exception e) {
				AppLogger.logException("BetterYouMailAudio", e);
			}
			try {
				scoStates[1] = audioManager.isBluetoothA2dpOn();
			} catch (Exception e) {
				AppLogger.logException("BetterYouMailAudio", e);
			}
		}
		return scoStates;
	}
	
	/**
	 * @return Whether or not SCO is activated
	 */
	boolean waitForBluetoothSco() {
		if (App.settings.bluetooth.enabled && isBluetoothEnabled()) {
      try {
        AppLogger.logMessage("BetterYouMailAudio", "starting BT_SCO");
        audioManager.setBluetoothScoOn(true);
        this.startSco();
        // Polls every 50 ms and requests SCO again at the tenth check. After the 41st check, about
        // two seconds, it stops waiting and returns the final state.
        int scoChecks = 0;
        while (!getBluetoothScoStates()[0]) {
          AppLogger.logMessage("BetterYouMailAudio", "waiting for BT_SCO");
          scoChecks++;
        	try {
						Thread.sleep(50);
					} catch (InterruptedException e) {}
          
        	if (scoChecks == 10) {
        		audioManager.setBluetoothScoOn(true);
        		this.startSco();
        	}
        	else if (scoChecks > 40) {
        		AppLogger.logMessage("BetterYouMailAudio", "BT_SCO timed out");
        		break;
        	}
        }

        return getBluetoothScoStates()[0];
      } catch (Throwable e) { AppLogger.logException("BetterYouMailAudio", e); }
    }

    return false;
	}
	
	private void startSco() {
		if (App.settings.bluetooth.enabled && isBluetoothEnabled()) {
			audioManager.startBluetoothSco();
		}
	}
	
  void stopSco() {
  	if (App.settings.bluetooth.enabled && isBluetoothEnabled()) {
  	  audioManager.stopBluetoothSco();
  	}
  }

  void endBluetoothSco() {
  	if (App.settings.bluetooth.enabled && isBluetoothEnabled()) {
  		try {
  			this.stopSco();
  			audioManager.setBluetoothScoOn(false);
  		} catch (Exception e) { AppLogger.logException("BetterYouMailAudio", e); }
  	}
  }
	
	/**
	 * @return The current route: handset (0), speakerphone (1), wired (2), Bluetooth SCO (3) or A2DP (4)
	 */
	public int detectCurrentPath() {
		// Checks run in priority order, so speakerphone hides SCO and wired hides A2DP; any
		// failing query returns handset (0).
		int currentAudioPath = 0;
		
    try {
    	if (audioManager.isSpeakerphoneOn())
    		currentAudioPath = 1;
    	else if (audioManager.isBluetoothScoOn())
    		currentAudioPath = 3;
    	else if (isWiredHeadsetOn() || this.isWiredPlugged())
    		currentAudioPath = 2;
    	else if (audioManager.isBluetoothA2dpOn())
    		currentAudioPath = 4;
    } catch (Exception e) {
      AppLogger.logException("BetterYouMailAudio", e);
    }
    
    return currentAudioPath;
	}
	
	public void setAudioPath(int audioPath) {
		// Unless playback is active the path is only stored; applyAudioPath stores the detected
		// route instead.
		int shownPath = this.audioPath;
		if (App.callManager != null && App.callManager.isActive())
			applyAudioPath(audioPath);
		else
			this.audioPath = audioPath;
		
		// Wired, A2DP and path 5 are never kept as the chosen route; they become handset.
		if (this.audioPath == 2 || this.audioPath == 5 || this.audioPath == 4)
			this.audioPath = 0;
		
		if (this.audioPath != 0)
			pathController.reset();
		
		App.getPrefsEditor().putInt("audioPath", this.audioPath);
		App.getPrefsEditor().commit();
		
		// Setting the path that is already set refreshes nothing: the refresh re-selects the shown
		// route, which sets it here again.
		if (this.audioPath == shownPath && this.audioPath == audioPath)
			return;
		try {
			// Refreshes whichever of the main or greetings screen is in the foreground; failures
			// are logged.
			if (ConnectionStateUtil.isActivityInForeground(App.mainActivity))
				App.mainActivity.postRefresh();
			else if (ConnectionStateUtil.isActivityInForeground(App.greetingsActivity))
				App.greetingsActivity.refreshList();
		} catch (Exception e) { AppLogger.logException("BetterYouMailAudio", e); }
	}
	
	public int applyAudioPath(int audioPath) {
		boolean change = false;
		int shownPath = this.audioPath;
		int currentAudioPath = detectCurrentPath();
		
    // Wired and A2DP output count as handset here, so a handset request while one is active
    // changes nothing on route grounds alone.
    switch (currentAudioPath) {
      case 2:
      case 4:
        currentAudioPath = 0;
        break;
    }
    
		// A change is made if the route, the resolved mode index or the system's actual mode
		// differs from what the request needs.
		if (currentAudioPath != audioPath || modeIndex != resolveMode(audioPath) || audioManager.getMode() != modeTable[modeIndex])
			change = true;
		
		if (change)
			changeAudioPath(audioPath);
		
		// Volume is saved before the per-path level is applied, so revertAudio can return to it;
		// focus is then requested on the resolved stream.
		saveVolume();
		restoreVolume(false);
		requestAudioFocus();
		
		// The screen is refreshed only when the path changed (see setAudioPath).
		if (this.audioPath == shownPath)
			return this.audioPath;
		try {
			if (ConnectionStateUtil.isActivityInForeground(App.mainActivity))
				App.mainActivity.postRefresh();
			else if (ConnectionStateUtil.isActivityInForeground(App.greetingsActivity))
				App.greetingsActivity.refreshList();
		} catch (Exception e) { AppLogger.logException("BetterYouMailAudio", e); }
		
		return this.audioPath;
	}
	
	public void revertAudio(boolean resetVals, boolean resetMode, boolean force) {
		
		// During an off-hook call without force, only ringEnabled is set and focus released.
		if (!force && App.getCallState(context) == TelephonyManager.CALL_STATE_OFFHOOK) {
			AppLogger.logMessage("BetterYouMailAudio", "----- revertAudio disallowed - call in progress");
			App.ringEnabled = true;
		}
		else {
			this.restorePrevLevel(resetVals, resetMode, force);

			if (!pathChanging && isBluetoothEnabled() && detectCurrentPath() == 3) //Bluetooth Headset
				endBluetoothSco();
		}
		abandonAudioFocus();
	}
	
  private void changeAudioPath(int audioPath) {
		int priorCallState = App.getCallState(context);
		int preAudioPath = detectCurrentPath();
		
		// Routing is left alone while a call rings or is active, but pathChanging is still cleared
		// at the end.
		if (priorCallState != TelephonyManager.CALL_STATE_IDLE) {
			AppLogger.logMessage("BetterYouMailAudio", "audio path change disallowed -- call in progress or ringing");
		} else {
	    boolean mustResume = false;
	    int startedState = 0;
	    boolean modeChanged = false;
	    
	    // Returns before pathChanging is set when mode index, route and system mode already match.
	    if (modeIndex == resolveMode(audioPath) && audioPath == preAudioPath && audioManager.getMode() == getAudioMode())
	    	return;
	    
			if (preAudioPath == 3)
				pathChanging = true;
			
			// The playback position is taken before pausing, so playback can restart from the same
			// point after the switch.
			if (App.callManager != null && App.callManager.isActive()) {
				mustResume = true;
				startedState = App.callManager.getCurrentPosition();
				App.callManager.pause(false);
			}
			
			if (preAudioPath == 1 && audioPath != 1) {
        setSpeakerphone(false);
      }
			
			//change audio mode
			modeChanged = applyMode(audioPath);	
			
			//audio path has been changed
			if (audioPath != preAudioPath) {
				try {
					// Switching to handset from handset, wired or A2DP needs no speakerphone or
					// SCO change.
					if (!(audioPath == 0 && (preAudioPath == 0 || preAudioPath == 2 || preAudioPath == 4))) {
		        if (App.settings.bluetooth.enabled && audioPath == 3) {
		          setSpeakerphone(false);
		          boolean isScoOn = waitForBluetoothSco();
		          if (isScoOn && getBluetoothScoStates()[0])
		            audioPath = 3;
		          else {
		            AppLogger.logMessage("BetterYouMailAudio", "BT_SCO not enabled");
		            endBluetoothSco();
		            // On failure the route falls back to the one stored before this call:
		            // speakerphone if it was 1, handset otherwise.
		            Toast.makeText(context, "Could not switch audio to Bluetooth, rerouting to " + (this.audioPath == 1 ? "speaker" : "handset"), Toast.LENGTH_SHORT).show();
		            audioPath = (this.audioPath == 1 ? 1 : 0);
		          }
		        }
		
		        if (audioPath == 1) {
		          if (App.settings.bluetooth.enabled)
		            endBluetoothSco();
		          setSpeakerphone(true);
		        } else if (audioPath != 3) {
		          setSpeakerphone(false);
		          if (App.settings.bluetooth.enabled)
		            endBluetoothSco();
		        }
					}
	    	} catch(Exception ex) { AppLogger.logException("BetterYouMailAudio", ex); }
			}
			
			// The stored path is the route detected after switching, not the one requested, with
			// A2DP recorded as wired (2).
			int currentAudioPath = detectCurrentPath();
	    switch (currentAudioPath) {
	      case 2:
	      case 4:
	        currentAudioPath = 2;
	        break;
	    }
			this.audioPath = currentAudioPath;

			if (App.callManager != null && (App.callManager.isPlaying() || App.callManager.isActive())) {
	      // Waits one second only when the route has just become SCO, before playback continues.
	      if (preAudioPath != 3 && currentAudioPath == 3) {
	      	try { Thread.sleep(1000); } catch (InterruptedException e) {}
	      }
	      
	      // A changed mode reloads the item at the saved position. An unchanged mode resumes it only if it
	      // had been started.
	      if (modeChanged)
	      	App.callManager.restart(startedState > 0 && mustResume, startedState);
	      else if (startedState > 0)
	      	App.callManager.resume();
			}
	    
			App.updateWakeLock();
		}
		
		pathChanging = false;
	}
}
