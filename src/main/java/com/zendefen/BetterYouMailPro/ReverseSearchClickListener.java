/*
 * Runs a web search on the text in the card's search box: a reverse phone lookup when the phone
 * radio is checked, otherwise a quoted Google search. An empty box does nothing.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

class ReverseSearchClickListener implements View.OnClickListener {

	final EntryCardRunnable card;
	final EditText searchText;
	final RadioButton reverseButton;
	
	ReverseSearchClickListener(EntryCardRunnable card, EditText searchText, RadioButton reverseButton) {
		this.card = card;
		this.searchText = searchText;
		this.reverseButton = reverseButton;
	}
	
	@Override
	public void onClick(View view) {
		if (searchText.getText().length() > 0) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW);
        	// NEW_TASK lets the browser start as its own task.
        	webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	
        	// encode the query so special characters can't alter the URL
        	String query = Uri.encode(searchText.getText().toString());
        	
        	// For example, the text John Smith is encoded to John%20Smith and searched as
        	// q="John%20Smith", an exact-phrase query.
        	if (reverseButton.isChecked()) {
	        	webIntent.setData(Uri.parse("http://www.reversephonelookup.com/results.php?phone=" + query));
        	} else {
        		webIntent.setData(Uri.parse("http://www.google.com/search?q=\"" + query + "\""));
        	}
        	
        	card.mail.startActivity(webIntent);
		}
	}
}
