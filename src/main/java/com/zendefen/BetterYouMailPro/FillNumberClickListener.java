/*
 * Fills the reverse-lookup field with the entry's source after stripNonDialChars, using the same
 * pattern HistoryDetailsLoader uses to decide whether the entry has a number. HistoryDetailsLoader
 * clicks this button by default.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.EditText;

class FillNumberClickListener implements View.OnClickListener
	{
		FillNumberClickListener(HistoryDetailsLoader parent, EditText search)
			{
				this.parent = parent;
				this.numberField = search;
			}

		final HistoryDetailsLoader parent;
		final EditText numberField;

		@Override
		public void onClick(View v)
			{
				this.numberField.setText(ContactsSyncUtils.stripNonDialChars(this.parent.entry.source, "0-9\\*", false));
			}
	}
