package com.zendefen.BetterYouMailPro;

/**
 * Every field starts as "" through clear() and is then overwritten from stored preferences.
 */
public class ForwardingSettings
{
	final AppSettings settings;

	public String enableCodes;
	public String enableMsg;

	public String disableCodes;
	public String disableMsg;

	public String pickupNum;

	public String forwardToNumber;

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

		pickupNum = "";

		forwardToNumber = "";
	}

	/**
	 * Returns null rather than an empty array when nothing is stored, so callers must check for
	 * null. "a,b," yields two entries because split drops trailing empty strings.
	 */
	public String[] getEnableCodeList()
	{
		return enableCodes.length() == 0 ? null : enableCodes.split(",");
	}

	public String[] getDisableCodeList()
	{
		return disableCodes.length() == 0 ? null : disableCodes.split(",");
	}

	public void loadSettings()
	{
		enableCodes = App.getPrefs().getString("enableCodes", enableCodes);
		enableMsg = App.getPrefs().getString("enableMsg", enableMsg);

		disableCodes = App.getPrefs().getString("disableCodes", disableCodes);
		disableMsg = App.getPrefs().getString("disableMsg", "");

		pickupNum = App.getPrefs().getString("pickupNum", "");

		forwardToNumber = App.getPrefs().getString("forwardToNumber", "");
	}

	public void saveSettings()
	{
		App.getPrefsEditor().putString("enableCodes", enableCodes);
		App.getPrefsEditor().putString("enableMsg", App.appSettings.forwarding.enableMsg);

		App.getPrefsEditor().putString("disableCodes", disableCodes);
		App.getPrefsEditor().putString("disableMsg", App.appSettings.forwarding.disableMsg);

		App.getPrefsEditor().putString("pickupNum", pickupNum);

		App.getPrefsEditor().putString("forwardToNumber", forwardToNumber);

		App.getPrefsEditor().commit();
	}
}
