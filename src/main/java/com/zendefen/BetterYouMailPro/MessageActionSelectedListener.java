/*
 * Acts on the overflow spinner choice for one message once boldSelection is set. The label is
 * matched by substring in a fixed order: Mark, Flag, SMS, Reverse. A label containing two of these
 * words takes the earlier branch.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class MessageActionSelectedListener implements AdapterView.OnItemSelectedListener {
	final BetterYouMail mail;
	final YouMailEntry entry;
	
	MessageActionSelectedListener(BetterYouMail bym, YouMailEntry entry) {
		mail = bym;
		this.entry = entry;
	}
	
	@Override
	public void onItemSelected(AdapterView parentView, View selectedItemView, int position, long id) {
		if (((PlaceholderSpinnerAdapter) parentView.getAdapter()).boldSelection) {
			String selectedItem = (String) parentView.getSelectedItem();
			if (selectedItem.contains("Mark")) {
				// Status flips between "1" and "2", and any other value, such as "0", becomes "1".
				// The change is saved with serverAction doStatus.
				entry.status = entry.status.equals("1") ? "2" : "1";
				entry.serverAction = "doStatus";
				mail.saveEntry(entry);
			} else if (selectedItem.contains("Flag")) {
				// A null or non-"true" flagged value counts as unflagged, so this call flags the
				// entry.
				mail.flagEntry(entry, !"true".equals(entry.flagged));
			} else if (selectedItem.contains("Flag")) {
				mail.flagEntry(entry, "true".equals(entry.flagged) ? false : true);
			} else if (selectedItem.contains("SMS")) {
				// Texting needs a source with dialable characters. Any running call action is
				// stopped, then the entry is trashed before sendText.
				if (ContactsSyncUtils.stripNonDialChars(entry.source, null, false).length() > 0) {
					App.vibrateDefault(mail);
					
					// shutdown any call actions in progress
					if (App.callManager != null) {
						App.callManager.stop(true);
					}

					mail.trashEntry(entry);
					mail.sendText(entry);
				} else {
					Toast.makeText(mail, "Can't dial " + entry.source, Toast.LENGTH_LONG).show();
				}
			} else if (selectedItem.contains("Reverse")) {
				// Reuses the reverse-lookup click handler directly, with a null view.
				new ReverseLookupClickListener3(mail, entry.source).onClick(null);
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parentView) {}
}
