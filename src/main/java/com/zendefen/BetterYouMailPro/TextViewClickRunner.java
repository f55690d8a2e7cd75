/*
 * Simulates a click on the stored text view, which runs its click listener. Unlike
 * ClickAndRefreshRunner, it does not reset any dialog.
 */
package com.zendefen.BetterYouMailPro;

import android.widget.TextView;

class TextViewClickRunner implements Runnable {

	TextViewClickRunner(ForwardingDialogDismissListener forwardingDialogDismissListener, TextView textview) {
		owner = forwardingDialogDismissListener;
		textView = textview;
	}

	public void run() {
		textView.performClick();
	}

	final ForwardingDialogDismissListener owner;
	final TextView textView;
}
