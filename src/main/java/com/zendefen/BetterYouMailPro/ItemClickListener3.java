/*
 * On an item click it runs the pending negative action if one is set, using defaultAction when
 * that action's runnable is null. It then marks position i as selected in the options adapter.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class ItemClickListener3 implements ItemClickListener2 {

	ItemClickListener3(BetterYouMailSettings betteryoumailsettings) {
		settings = betteryoumailsettings;
	}

	public void onItemClick(View view, int i) {
		if( settings.negativeAction != null ) {
			if( settings.negativeAction.action == null ) {
				settings.defaultAction.run();
			} else {
				settings.negativeAction.action.run();
			}
		}
		((OptionsAdapter) settings.recyclerView.getAdapter()).setSelectedPosition(i);
	}

	final BetterYouMailSettings settings;
}
