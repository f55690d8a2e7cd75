/*
 * Button handler that runs a supplied retry action, or, when that action is null, simply dismisses
 * the owning activity's dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final BaseDialogActivity adapter;
	final Runnable retryAction;
	
	RetryClickListener(BaseDialogActivity adapter, Runnable retryAction) {
		this.adapter = adapter;
		this.retryAction = retryAction;
	}
	
	@Override
	public void onClick(View v) {
		// run the given action, or just close the dialog
		if (retryAction != null)
			retryAction.run();
		else
			adapter.dismissDialog();
	}
}
