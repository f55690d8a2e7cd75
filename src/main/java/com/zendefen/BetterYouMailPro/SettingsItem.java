package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.util.Locale;

/**
 * A labelled action of the settings screen; the label is kept upper-cased
 */
public class SettingsItem {
	final BetterYouMailSettings settings;
	public final String label;
	public final Runnable action;

	public SettingsItem(BetterYouMailSettings settings, String label, Runnable action) {
		this.settings = settings;
		// Null or empty labels are kept as given. Others are upper-cased in the default locale.
		if (TextUtils.isEmpty(label)) {
			this.label = label;
		} else {
			this.label = label.toUpperCase(Locale.getDefault());
		}
		this.action = action;
	}
}
