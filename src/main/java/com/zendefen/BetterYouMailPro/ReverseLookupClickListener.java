/*
 * Launches a browser search for the reverse-lookup text, choosing the kind of search by the phone
 * radio button's state when clicked.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

class ReverseLookupClickListener implements View.OnClickListener
	{
		ReverseLookupClickListener(HistoryDetailsLoader parent, EditText search, RadioButton rbPhone)
			{
				this.parent = parent;
				this.searchText = search;
				this.revPhone = rbPhone;
			}

		final HistoryDetailsLoader parent;
		final EditText searchText;
		final RadioButton revPhone;

		@Override
		public void onClick(View v)
			{
				// An empty box does nothing.
				if(this.searchText.getText().length() > 0)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Starts the browser activity as a new task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// Check radio button to decide how to search
						if(this.revPhone.isChecked())
							{
								// Reverse phone search
								intent.setData(Uri.parse("http://www.reversephonelookup.com/results.php?phone=" + Uri.encode(this.searchText.getText().toString())));
							}
						else
							{
								// Reverse name search
								intent.setData(Uri.parse("http://www.google.com/search?q=\"" + Uri.encode(this.searchText.getText().toString()) + "\""));
							}

						// Phone mode sends the text to a reverse phone lookup page, while name
						// mode sends it as a web search wrapped in double quotes. In both modes
						// the text is URI-encoded first.
						this.parent.history.startActivity(intent);
					}
			}
	}
