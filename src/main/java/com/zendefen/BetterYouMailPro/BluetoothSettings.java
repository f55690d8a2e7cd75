/*
 * Holds the Bluetooth options: a master switch, automatic SCO switching and one flag per
 * remote-control button, all on by default except autoScoSwitch. The constructor sets the
 * defaults, then loadSettings overlays the stored values; saveSettings writes them back with
 * apply.
 */
package com.zendefen.BetterYouMailPro;

public class BluetoothSettings
{
	final AppSettings settings;

	public boolean enabled;
	public boolean autoScoSwitch;

	public boolean enableBtRemote;
	public boolean enableBtPlay;
	public boolean enableBtPause;
	public boolean enableBtPlayPause;
	public boolean enableBtPrev;
	public boolean enableBtNext;
	public boolean enableBtStop;

	public BluetoothSettings(AppSettings settings)
	{
		this.settings = settings;

		enabled = true;
		autoScoSwitch = false;

		enableBtRemote = true;
		enableBtPlay = true;
		enableBtPause = true;
		enableBtPlayPause = true;

		enableBtPrev = true;
		enableBtNext = true;
		enableBtStop = true;

		loadSettings();
	}

	/**
	 * Each read falls back to the current field value, so a missing entry keeps whatever is in
	 * memory, which on first load is the constructor default.
	 */
	public void loadSettings()
	{
		// Stored as useBT rather than under the field's name, in both loadSettings and
		// saveSettings.
		enabled = App.getPrefs().getBoolean("useBT", enabled);
		autoScoSwitch = App.getPrefs().getBoolean("autoScoSwitch", autoScoSwitch);

		enableBtRemote = App.getPrefs().getBoolean("enableBtRemote", enableBtRemote);
		enableBtPlay = App.getPrefs().getBoolean("enableBtPlay", enableBtPlay);
		enableBtPause = App.getPrefs().getBoolean("enableBtPause", enableBtPause);
		enableBtPlayPause = App.getPrefs().getBoolean("enableBtPlayPause", enableBtPlayPause);

		enableBtPrev = App.getPrefs().getBoolean("enableBtPrev", enableBtPrev);
		enableBtNext = App.getPrefs().getBoolean("enableBtNext", enableBtNext);
		enableBtStop = App.getPrefs().getBoolean("enableBtStop", enableBtStop);
	}

	public void saveSettings()
	{
		App.getPrefsEditor().putBoolean("useBT", enabled);
		App.getPrefsEditor().putBoolean("autoScoSwitch", autoScoSwitch);

		App.getPrefsEditor().putBoolean("enableBtRemote", enableBtRemote);
		App.getPrefsEditor().putBoolean("enableBtPlay", enableBtPlay);
		App.getPrefsEditor().putBoolean("enableBtPause", enableBtPause);
		App.getPrefsEditor().putBoolean("enableBtPlayPause", enableBtPlayPause);

		App.getPrefsEditor().putBoolean("enableBtNext", enableBtNext);
		App.getPrefsEditor().putBoolean("enableBtPrev", enableBtPrev);
		App.getPrefsEditor().putBoolean("enableBtStop", enableBtStop);

		// apply writes asynchronously, unlike the commit used by AppSettings.
		App.getPrefsEditor().apply();
	}
}
