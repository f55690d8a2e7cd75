/*
 * Saves display options from three checkboxes and four spinners, writing each only when it differs
 * from the stored value. settingsChanged decides whether settings are saved and RESULT_OK is set.
 * themeChanged is set only by the app theme and brings up a prompt whose "ok" runs
 * RestartPromptTask. Widget and notification theme changes each make their own refresh call right
 * away.
 */
package com.zendefen.BetterYouMailPro;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;

class ThemeSaveTask implements Runnable {
	final BetterYouMailSettings settings;
	final CheckBox militaryTimeBox;
	final CheckBox highlightDateBox;
	final CheckBox highlightDateHistBox;
	final Spinner appThemeSpinner;
	final Spinner widgetThemeSpinner;
	final Spinner notificationThemeSpinner;
	final Spinner fontSizeSpinner;

	ThemeSaveTask(BetterYouMailSettings settings, CheckBox militaryTimeBox, CheckBox highlightDateBox, CheckBox highlightDateHistBox,
					  Spinner appThemeSpinner, Spinner widgetThemeSpinner, Spinner notificationThemeSpinner, Spinner fontSizeSpinner) {
		this.settings = settings;
		this.militaryTimeBox = militaryTimeBox;
		this.highlightDateBox = highlightDateBox;
		this.highlightDateHistBox = highlightDateHistBox;
		this.appThemeSpinner = appThemeSpinner;
		this.widgetThemeSpinner = widgetThemeSpinner;
		this.notificationThemeSpinner = notificationThemeSpinner;
		this.fontSizeSpinner = fontSizeSpinner;
	}

	@Override
	public void run() {
		boolean settingsChanged = false;
		boolean themeChanged = false;
		if (App.settings.useMilitaryTime != militaryTimeBox.isChecked()) {
			App.settings.useMilitaryTime = militaryTimeBox.isChecked();
			settingsChanged = true;
		}
		if (App.settings.highlightDate != highlightDateBox.isChecked()) {
			App.settings.highlightDate = highlightDateBox.isChecked();
			settingsChanged = true;
		}
		if (App.settings.highlightDateHist != highlightDateHistBox.isChecked()) {
			App.settings.highlightDateHist = highlightDateHistBox.isChecked();
			settingsChanged = true;
		}
		// Spinner positions are stored as raw indices, so the entry order must match the numbering
		// that appTheme and the other theme fields use.
		int selectedTheme = appThemeSpinner.getSelectedItemPosition();
		if (App.settings.appTheme != selectedTheme) {
			App.settings.appTheme = selectedTheme;
			themeChanged = true;
			settingsChanged = true;
		}
		selectedTheme = widgetThemeSpinner.getSelectedItemPosition();
		if (App.settings.widgetTheme != selectedTheme) {
			App.settings.widgetTheme = selectedTheme;
			// A widgetTheme change calls notificationHelper.notifyInBackground(false) at once,
			// before anything is saved.
			App.notificationHelper.notifyInBackground(false);
			settingsChanged = true;
		}
		selectedTheme = notificationThemeSpinner.getSelectedItemPosition();
		if (App.settings.notificationTheme != selectedTheme) {
			App.settings.notificationTheme = selectedTheme;
			settingsChanged = true;
			// A notificationTheme change calls EventLogger.updateWidgets at once, before anything
			// is saved.
			EventLogger.updateWidgets();
		}
		selectedTheme = fontSizeSpinner.getSelectedItemPosition();
		// selectedTheme is reused here only as a position holder for the font-size index.
		if (App.settings.transFontSizeIdx != selectedTheme) {
			App.settings.transFontSizeIdx = selectedTheme;
			settingsChanged = true;
		}
		// With no change, nothing is saved and no result is set, but the dialog is still reset.
		if (settingsChanged) {
			App.settings.saveSettings();
			settings.setResult(Activity.RESULT_OK);
		}
		settings.resetDialog();
		// Only an app-theme change needs a restart; the prompt appears after the dialog reset.
		if (themeChanged) {
			Runnable restartTask = new RestartPromptTask(this);
			AlertDialogHelper.showOptionDialog(settings, "App restart Required", "To apply the new theme, Better YouMail has to be closed. You can then launch it again, and it will use the new theme.",
					false, "ok", restartTask, null, null);
		}
	}
}
