/*
 * Holds the call-forwarding setup as strings: enable and disable code lists with their messages, a
 * pickup number and a forward-to number. The constructor clears the fields to empty strings and
 * then loads the stored values; saveSettings commits them.
 */
package com.zendefen.BetterYouMailPro;

public class ForwardingSettings
{
	final AppSettings settings;

	public String enableCodes;
	public String enableMsg;

	public String disableCodes;
	public String disableMsg;

	public String number;

	public String forwardNumber;
	// Number the carrier's enable code is written with; nothing sets it yet, so it stays null.
	public String templateNumber;

	public ForwardingSettings(AppSettings settings)
	{
		this.settings = settings;
		clear();
		loadSettings();
	}

	public void clear()
	{
		enableCodes = "";
		enableMsg = "";

		disableCodes = "";
		disableMsg = "";

		number = "";

		forwardNumber = "";
	}

	/**
	 * Codes are kept as one comma-separated string. An empty string gives null rather than an
	 * empty array, and String.split drops trailing empty items, so "a,b," gives ["a", "b"].
	 */
	public String[] getEnableCodeList()
	{
		return enableCodes.length() == 0 ? null : enableCodes.split(",");
	}

	public String[] getDisableCodeList()
	{
		return disableCodes.length() == 0 ? null : disableCodes.split(",");
	}

	/**
	 * enableCodes, enableMsg and disableCodes fall back to their current values, but disableMsg,
	 * number and forwardNumber fall back to "". number and forwardNumber are stored under
	 * pickupNum and forwardToNumber.
	 */
	public void loadSettings()
	{
		enableCodes = App.getPrefs().getString("enableCodes", enableCodes);
		enableMsg = App.getPrefs().getString("enableMsg", enableMsg);

		disableCodes = App.getPrefs().getString("disableCodes", disableCodes);
		disableMsg = App.getPrefs().getString("disableMsg", "");

		number = App.getPrefs().getString("pickupNum", "");

		forwardNumber = App.getPrefs().getString("forwardToNumber", "");
	}

	public void saveSettings()
	{
		App.getPrefsEditor().putString("enableCodes", enableCodes);
		App.getPrefsEditor().putString("enableMsg", App.settings.forwarding.enableMsg);

		App.getPrefsEditor().putString("disableCodes", disableCodes);
		App.getPrefsEditor().putString("disableMsg", App.settings.forwarding.disableMsg);

		App.getPrefsEditor().putString("pickupNum", number);

		App.getPrefsEditor().putString("forwardToNumber", forwardNumber);

		App.getPrefsEditor().commit();
	}
}
