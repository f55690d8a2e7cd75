/*
 * Swaps the settings panel content: a non-null view replaces all children, is made visible and
 * scrolled to the top, while null hides the panel and empties it.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class SettingsPanelTask implements Runnable {
	final BetterYouMailSettings settings;
	final View view;

	SettingsPanelTask(BetterYouMailSettings settings, View view) {
		this.settings = settings;
		this.view = view;
	}

	@Override
	public void run() {
		if (view != null) {
			settings.scrollView.setVisibility(View.VISIBLE);
			settings.scrollView.removeAllViews();
			settings.scrollView.addView(view);
			settings.scrollView.scrollTo(0, 0);
		} else {
			settings.scrollView.setVisibility(View.GONE);
			settings.scrollView.removeAllViews();
		}
	}
}
