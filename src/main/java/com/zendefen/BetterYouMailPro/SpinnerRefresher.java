/*
 * Picks the audio menu item's action view. It shows a route spinner when Bluetooth is enabled in
 * settings and on the device and a headset is present, and a checkbox otherwise; each is set to 72
 * dp wide.
 */
package com.zendefen.BetterYouMailPro;

class SpinnerRefresher implements Runnable {
	private final BetterYouMail mail;
	
	SpinnerRefresher(BetterYouMail parent) {
		mail=parent;
	}
	
	@Override
	public void run() {
		// Does nothing until the audio menu item exists.
		if(mail.audioItem!=null) {
			if(App.settings.bluetooth.enabled&&App.audio.isBluetoothEnabled()&&App.audio.hasBluetoothHeadset(false)) {
				// show the spinner
				android.support.v4.view.MenuItemCompat.setActionView(mail.audioItem, mail.audioSpinner);
				
				// update content
				((IconLabelAdapter)mail.audioSpinner.getAdapter()).setItems(App.audio.getRouteLabels());
				
				// update selection
				int idx=0;
				// Maps audioPath to a spinner row: 0, 2, 4 or 5 give row 0, 3 gives row 2, and any
				// other value, e.g. 1, gives row 1.
				if(App.audio.audioPath==0||App.audio.audioPath==2||App.audio.audioPath==5||App.audio.audioPath==4) idx=0;
				else if(App.audio.audioPath==3) idx=2;
				else idx=1;
				mail.audioSpinner.setSelection(idx);
				
				// update layout
				mail.audioSpinner.getLayoutParams().width=App.dpToPx(mail,72);
			} else {
				// show the regular checkbox
				android.support.v4.view.MenuItemCompat.setActionView(mail.audioItem, mail.audioCheckBox);
				// Checked only when audioPath is 1.
				mail.audioCheckBox.setChecked(App.audio.audioPath==1);
				
				// update layout
				mail.audioCheckBox.getLayoutParams().width=App.dpToPx(mail,72);
			}
		}
	}
}
