/*
 * On tablets, each of the positive, negative and neutral menu items is shown only when its
 * SettingsItem exists and has a non-empty label, and that label becomes the title. On other
 * devices all three are hidden. All three menu items must already exist, since each branch calls
 * them.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

class MenuTitleTask implements Runnable {
	final BetterYouMailSettings settings;
	MenuTitleTask(BetterYouMailSettings settings) {
		this.settings = settings;
	}

	@Override
	public void run() {
		if (App.isTablet(settings)) {
			// A null action and an empty label are treated alike, and either hides the item.
			if ((settings.positiveAction != null) && !TextUtils.isEmpty(settings.positiveAction.label)) {
				settings.positiveMenuItem.setVisible(true);
				settings.positiveMenuItem.setTitle(settings.positiveAction.label);
			} else {
				settings.positiveMenuItem.setVisible(false);
			}
			if ((settings.negativeAction != null) && !TextUtils.isEmpty(settings.negativeAction.label)) {
				settings.negativeMenuItem.setVisible(true);
				settings.negativeMenuItem.setTitle(settings.negativeAction.label);
			} else {
				settings.negativeMenuItem.setVisible(false);
			}
			if ((settings.neutralAction != null) && !TextUtils.isEmpty(settings.neutralAction.label)) {
				settings.neutralMenuItem.setVisible(true);
				settings.neutralMenuItem.setTitle(settings.neutralAction.label);
			} else {
				settings.neutralMenuItem.setVisible(false);
			}
		} else {
			settings.positiveMenuItem.setVisible(false);
			settings.negativeMenuItem.setVisible(false);
			settings.neutralMenuItem.setVisible(false);
		}
	}
}
