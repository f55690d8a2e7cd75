/*
 * Holds the alert and error notification options: sound URIs, vibration, LED use and colors, and
 * persistent and high-priority flags. reset puts in defaults and then calls loadSettings, and the
 * constructor calls reset, so a new instance reflects the stored values. setAlertSound and
 * setErrorSound accept a URI only when getRingtoneTitle returns a non-empty title. The getters
 * turn an empty URI into the silent marker.
 */
package com.zendefen.BetterYouMailPro;

import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

public class NotificationSettings implements Cloneable
{
	final AppSettings settings;

	public boolean enableAlerts;
	public boolean useVib;
	/**
	 * Set only by reset and setAlertSound, which replaces a URI without a title with the packaged
	 * default.
	 */
	private String alertSoundUri;

	public boolean enableErrors;
	public boolean useVibError;
	private String errorSoundUri;

	public boolean disableLockedErr;
	public boolean noDupErrors;

	public boolean useLed;
	public boolean useLedError;
	public boolean usePersistentNot;
	public boolean setHighPriority;

	public int ledColor;
	public int errorLedColor;

	public NotificationSettings(AppSettings settings)
	{
		this.settings = settings;
		reset();
	}

	public String getAlertSound()
	{
		return alertSoundUri.length() > 0 ? alertSoundUri : "com.zendefen.SILENT";	// default to silent if empty string
	}

	/**
	 * Returns true only when the URI has a title. An untitled URI installs the packaged default
	 * and returns false, and an exception leaves the current URI in place and also returns false.
	 */
	public boolean setAlertSound(String soundUri)
	{
		boolean success = false;

		try
		{
			String title = getRingtoneTitle(soundUri);
			if(title.equals(""))
				alertSoundUri = "android.resource://com.zendefen.BetterYouMailPro/2131099648";	// fall back to the default alert sound
			else
			{
				alertSoundUri = soundUri;
				success = true;
			}
		}
		catch(Exception ex)
		{
			AppLogger.logException("BetterYouMailAppSettings", ex);
		}

		return success;
	}

	public String getErrorSound()
	{
		return errorSoundUri.length() > 0 ? errorSoundUri : "com.zendefen.SILENT";	// default to silent if empty string
	}

	/**
	 * Unlike the alert sound, an untitled URI falls back to the silent marker.
	 */
	public boolean setErrorSound(String soundUri)
	{
		boolean success = false;

		try
		{
			String title = getRingtoneTitle(soundUri);
			if(title.equals(""))
				errorSoundUri = "com.zendefen.SILENT";
			else
			{
				errorSoundUri = soundUri;
				success = true;
			}
		}
		catch(Exception ex)
		{
			AppLogger.logException("BetterYouMailAppSettings", ex);
		}

		return success;
	}

	/**
	 * The packaged resource URIs and the silent marker are named without a lookup, and any other
	 * URI goes through RingtoneManager. A null ringtone, a null argument or any exception yields
	 * "", which the setters treat as invalid.
	 */
	public String getRingtoneTitle(String uri)
	{
		String title = "";

		try
		{
			if(uri.equals("android.resource://com.zendefen.BetterYouMailPro/2131099648"))
				title = "BetterYouMail Default";
			else if(uri.equals("android.resource://com.zendefen.BetterYouMailPro/2131099650"))
				title = "BetterYouMail Default";
			else if(uri.equals("com.zendefen.SILENT"))
				title = "Silent";
			else if(uri.equals(""))	// shouldn't get empty string, but just in case...
				title = "";
			else
			{
				Ringtone r = RingtoneManager.getRingtone(settings.context, Uri.parse(uri));
				if(r != null)
					title = r.getTitle(settings.context);
			}
		}
		catch(Exception ex)
		{
			AppLogger.logException("BetterYouMailAppSettings", ex);
		}

		return title;
	}

	/**
	 * loadSettings runs last, so stored values override these defaults; reset gives plain defaults
	 * only for entries missing from preferences.
	 */
	public void reset()
	{
		enableAlerts = true;
		useVib = true;
		alertSoundUri = "android.resource://com.zendefen.BetterYouMailPro/2131099648";

		enableErrors = true;
		useVibError = false;
		errorSoundUri = "com.zendefen.SILENT";

		disableLockedErr = true;
		noDupErrors = true;

		useLed = true;
		useLedError = false;

		usePersistentNot = false;
		setHighPriority = false;

		ledColor = Color.BLUE;
		errorLedColor = Color.RED;

		loadSettings();
	}

	public void loadSettings()
	{
 		usePersistentNot = App.getPrefs().getBoolean("usePersistentNot", usePersistentNot);
		// Below API 16 the stored flag is ignored and setHighPriority stays false, though
		// saveSettings still writes it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
 			setHighPriority = App.getPrefs().getBoolean("setHighPriority", setHighPriority);

		enableAlerts = App.getPrefs().getBoolean("enableAlerts", enableAlerts);
		enableErrors = App.getPrefs().getBoolean("enableErrors", enableErrors);

		useVib = App.getPrefs().getBoolean("useVib", useVib);
		useVibError = App.getPrefs().getBoolean("useVibError", useVibError);

		// An empty or missing entry skips the setter and keeps the default. A stored URI that no
		// longer has a title is replaced by the setter's fallback.
		String sound = App.getPrefs().getString("alertSound", "");
		if(sound.length() > 0)
			setAlertSound(sound);

		sound = App.getPrefs().getString("errorSound", "");
		if(sound.length() > 0)
			setErrorSound(sound);

		disableLockedErr = App.getPrefs().getBoolean("disableLockedErr", disableLockedErr);
		noDupErrors = App.getPrefs().getBoolean("noDupErrors", noDupErrors);

		useLed = App.getPrefs().getBoolean("useLed", useLed);
		useLedError = App.getPrefs().getBoolean("useLedError", useLedError);

		ledColor = App.getPrefs().getInt("alertLedColor", ledColor);
		errorLedColor = App.getPrefs().getInt("errorLedColor", errorLedColor);
	}

	public void saveSettings()
	{
		App.getPrefsEditor().putBoolean("usePersistentNot", usePersistentNot);
		App.getPrefsEditor().putBoolean("setHighPriority", setHighPriority);

		App.getPrefsEditor().putBoolean("enableAlerts", enableAlerts);
		App.getPrefsEditor().putBoolean("enableErrors", enableErrors);

		App.getPrefsEditor().putBoolean("useVib", useVib);
		App.getPrefsEditor().putBoolean("useVibError", useVibError);

		// Written through the getters, so an empty URI is stored as the silent marker rather than
		// as an empty string.
		App.getPrefsEditor().putString("alertSound", getAlertSound());

		App.getPrefsEditor().putString("errorSound", getErrorSound());

		App.getPrefsEditor().putBoolean("disableLockedErr", disableLockedErr);
		App.getPrefsEditor().putBoolean("noDupErrors", noDupErrors);

		App.getPrefsEditor().putBoolean("useLed", useLed);
		App.getPrefsEditor().putBoolean("useLedError", useLedError);

		App.getPrefsEditor().putInt("alertLedColor", ledColor);
		App.getPrefsEditor().putInt("errorLedColor", errorLedColor);

		App.getPrefsEditor().apply();
	}
}
