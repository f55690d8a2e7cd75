/*
 * A tap on a contact phone row dials the number if any dialable character remains after stripping;
 * otherwise a toast reports that it can't be dialed.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class DialClickListener2 implements View.OnClickListener {
	final EntryCardRunnable card;
	final String number;
	
	DialClickListener2(EntryCardRunnable card, String number) {
		this.card = card;
		this.number = number;
	}
	
	@Override
	public void onClick(View view) {
        	String sanitizedNumber = ContactsSyncUtils.stripNonDialChars(number, null, false);
        	
        	if (sanitizedNumber.length() == 0) {
        		Toast.makeText(card.mail, "Can't dial " + number, Toast.LENGTH_LONG).show();
        	} else {
        		// ACTION_VIEW with a tel: URI opens the dialer prefilled with the number, without
        		// placing the call.
        		Intent callIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:" + number));
        		card.mail.startActivity(callIntent);
        	}
	}
}
