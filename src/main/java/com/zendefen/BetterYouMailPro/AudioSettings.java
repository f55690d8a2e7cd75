/*
 * Keeps the playback volume boost, a speaker override and three routing flags (call,
 * communication, music), and settles the flags on a route. Construction sets defaults and calls
 * loadSettings, which reads the stored values and then calls saveSettings. saveSettings always
 * runs updateRouting before writing, so every construction rewrites the routing entries.
 * updateRouting reads settings.lastVersion, which must already be set when this object is built.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Build;

public class AudioSettings
{
	final AppSettings settings;

	public int volBoostPercent;

	public boolean routeAudioAsCall;
	public boolean routeAudioAsComm;
	public boolean routeAudioAsMusic;
	public boolean forceSpeakerOff;

	public AudioSettings(AppSettings settings)
	{
		this.settings = settings;

		volBoostPercent = 75;

		routeAudioAsCall = false;
		routeAudioAsComm = false;
		routeAudioAsMusic = false;
		forceSpeakerOff = false;

		loadSettings();
	}

	/**
	 * When music routing is on, it clears the others, except that lastVersion 637 or lower off
	 * CyanogenMod on API 17 and later switches it to communication. With music off, lastVersion
	 * 635 or lower on CyanogenMod switches to music. Otherwise, if call and comm are both off,
	 * CyanogenMod gets music and other systems get comm. When call and comm are both on, they are
	 * left as they are.
	 */
	public void updateRouting()
	{
		if (routeAudioAsMusic)
		{
			if (settings.lastVersion <= 637 && !App.isCyanogenMod() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				// upgrading from an older version off Cyanogen: switch to communication routing
				routeAudioAsComm = true;
				routeAudioAsMusic = false;
				routeAudioAsCall = false;
			}
			else
			{
				// keep music routing only
				routeAudioAsCall = false;
				routeAudioAsComm = false;
			}
		}
		else if (settings.lastVersion <= 635 && App.isCyanogenMod())
		{
			// upgrading from an older version on Cyanogen: use music routing
			routeAudioAsMusic = true;
			routeAudioAsCall = false;
			routeAudioAsComm = false;
		}
		else if(!routeAudioAsCall && !routeAudioAsComm)		// if all are off then pick a default
		{
			// music routing on Cyanogen
			if (App.isCyanogenMod())
			{
				routeAudioAsMusic = true;
			}
			// communication routing for others
			else
			{
				routeAudioAsComm = true;
			}
		}
	}

	public void loadSettings()
	{
		forceSpeakerOff = App.getPrefs().getBoolean("forceSpeakerOff", forceSpeakerOff);

		routeAudioAsCall = App.getPrefs().getBoolean("routeAudioAsCall", routeAudioAsCall);
		routeAudioAsComm = App.getPrefs().getBoolean("routeAudioAsComm", routeAudioAsComm);
		routeAudioAsMusic = App.getPrefs().getBoolean("routeAudioAsMusic", routeAudioAsMusic);

		volBoostPercent = App.getPrefs().getInt("volBoostPercent", volBoostPercent);

		// Saving at the end of every load stores whatever route updateRouting settled on.
		saveSettings();
	}

	public void saveSettings()
	{
		updateRouting();

		App.getPrefsEditor().putBoolean("forceSpeakerOff", forceSpeakerOff);

		App.getPrefsEditor().putBoolean("routeAudioAsCall", routeAudioAsCall);
		App.getPrefsEditor().putBoolean("routeAudioAsComm", routeAudioAsComm);
		App.getPrefsEditor().putBoolean("routeAudioAsMusic", routeAudioAsMusic);

		App.getPrefsEditor().putInt("volBoostPercent", volBoostPercent);

		App.getPrefsEditor().apply();
	}
}
