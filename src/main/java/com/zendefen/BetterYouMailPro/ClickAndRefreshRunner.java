/*
 * Replays a click on the stored text view, then calls resetDialog on the owning settings activity.
 * performClick runs the click handler at once, so the reset always comes after it.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.TextView;

class ClickAndRefreshRunner implements Runnable {

	ClickAndRefreshRunner(ForwardingDialogDismissListener forwardingDialogDismissListener, TextView textview) {
		owner = forwardingDialogDismissListener;
		textView = textview;
	}

	public void run() {
		textView.performClick();
		owner.settings.resetDialog();
	}

	final ForwardingDialogDismissListener owner;
	final TextView textView;

}
