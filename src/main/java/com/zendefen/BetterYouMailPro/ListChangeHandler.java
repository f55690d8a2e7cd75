/*
 * Runs when the adapter reports a selection change, and branches on whether a selected id remains.
 * With none, it hides the call/delete bar and player shadow and, on tablets, empties and hides the
 * detail card area.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;
import android.view.View;

class ListChangeHandler implements OnSelectionClearedListener {
	final EntryListUpdater task;
	
	ListChangeHandler(EntryListUpdater parent) {
		task=parent;
	}

	@Override
	public void onSelectionCleared() {
		if(TextUtils.isEmpty(((YouMailEntryAdapter)task.mail.recyclerView.getAdapter()).getSelectedId())) {
			task.mail.callDeleteLayout.setVisibility(View.GONE);
			task.mail.playerShadow.setVisibility(View.GONE);
			if(App.isTablet(task.mail)) {
				task.mail.cardContainer.removeAllViews();
				task.mail.scrollView.setVisibility(View.GONE);
			}
		} else {
			// The bar reappears 350 ms later through DelayedShowTask, while the shadow is shown at
			// once.
			task.mail.callDeleteLayout.postDelayed(new DelayedShowTask(this), 350);
			task.mail.playerShadow.setVisibility(View.VISIBLE);
			if(App.isTablet(task.mail)) {
				task.mail.scrollView.setVisibility(View.VISIBLE);
			}
		}
	}
}
