/*
 * Copies the entry's caller name into the reverse-lookup field when the name radio button in
 * HistoryDetailsLoader is clicked, so a name search starts prefilled.
 */
package com.zendefen.BetterYouMailPro;

import android.view.View;
import android.widget.EditText;

class FillNameClickListener implements View.OnClickListener
	{
		FillNameClickListener(HistoryDetailsLoader parent, EditText search)
			{
				this.parent = parent;
				this.nameField = search;
			}

		final HistoryDetailsLoader parent;
		final EditText nameField;

		@Override
		public void onClick(View v)
			{
				this.nameField.setText(this.parent.entry.callerName);
			}
	}
