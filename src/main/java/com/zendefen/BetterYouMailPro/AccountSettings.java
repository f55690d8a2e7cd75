/*
 * Holds the user's account profile and plan flags as public fields, mirrored to and from the app's
 * shared preferences under keys equal to the field names. Constructing an instance loads the
 * stored values at once. Changes to the fields stay in memory until save is called.
 */
package com.zendefen.BetterYouMailPro;

public class AccountSettings {
	public String accountId = "";
	public String firstName = "";
	public String lastName = "";
	public String email = "";
	public String carrierId = "";
	public String tzCode = "";
	public boolean hasBusinessPlan = false;
	public boolean allowAlertSMS = false;
	public boolean includePrivacyGuard = false;
	public boolean transActive = false;
	public boolean wasChecked = false;

	/**
	 * Field initializers run before load, so any key missing from preferences keeps its
	 * empty-string or false default.
	 */
	public AccountSettings() {
		this.load();
	}

	/**
	 * Each read passes the current field value as the fallback, so calling load again leaves a
	 * field unchanged when its key is absent.
	 */
	void load() {
		this.accountId = App.getPrefs().getString("accountId", this.accountId);
		this.firstName = App.getPrefs().getString("firstName", this.firstName);
		this.lastName = App.getPrefs().getString("lastName", this.lastName);
		this.email = App.getPrefs().getString("email", this.email);
		this.carrierId = App.getPrefs().getString("carrierId", this.carrierId);
		this.tzCode = App.getPrefs().getString("tzCode", this.tzCode);
		this.hasBusinessPlan = App.getPrefs().getBoolean("hasBusinessPlan", this.hasBusinessPlan);
		this.allowAlertSMS = App.getPrefs().getBoolean("allowAlertSMS", this.allowAlertSMS);
		this.includePrivacyGuard = App.getPrefs().getBoolean("includePrivacyGuard", this.includePrivacyGuard);
		this.transActive = App.getPrefs().getBoolean("transActive", this.transActive);
		this.wasChecked = App.getPrefs().getBoolean("wasChecked", this.wasChecked);
	}

	/**
	 * Writes every field under the same key load reads, and calls commit only after the last put.
	 */
	public void save() {
		App.getPrefsEditor().putString("accountId", this.accountId);
		App.getPrefsEditor().putString("firstName", this.firstName);
		App.getPrefsEditor().putString("lastName", this.lastName);
		App.getPrefsEditor().putString("email", this.email);
		App.getPrefsEditor().putString("carrierId", this.carrierId);
		App.getPrefsEditor().putString("tzCode", this.tzCode);
		App.getPrefsEditor().putBoolean("hasBusinessPlan", this.hasBusinessPlan);
		App.getPrefsEditor().putBoolean("allowAlertSMS", this.allowAlertSMS);
		App.getPrefsEditor().putBoolean("includePrivacyGuard", this.includePrivacyGuard);
		App.getPrefsEditor().putBoolean("transActive", this.transActive);
		App.getPrefsEditor().putBoolean("wasChecked", this.wasChecked);
		App.getPrefsEditor().commit();
	}

	/**
	 * Returns a display label rather than the raw flag.
	 */
	public String privacyGuardStatus() {
		return this.includePrivacyGuard ? "Enabled" : "Disabled";
	}
}
