package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;
import android.widget.AdapterView;

class GreetingDismissListener implements DialogInterface.OnDismissListener {
	final GreetingSelectListener handler;
	final AdapterView parent;
	final String greetingId;
	
	GreetingDismissListener(GreetingSelectListener owner, AdapterView greetingList, String greetingKey) {
		handler=owner;
		parent=greetingList;
		greetingId=greetingKey;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Reads isLoading as set by the worker. Success selects the greeting in the list;
		// failure shows an alert.
		if(handler.mail.isLoading) {
	    	((PlaceholderSpinnerAdapter)parent.getAdapter()).setSelectedValue(greetingId);
		} else {
        	AlertDialogHelper.showAlert(handler.mail, "Error", "There was an error updating the greeting. Please try again later");
		}
	}
}
