/*
 * Opens the dialer for one number on the contact card, using ACTION_VIEW on a tel: URI.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class PhoneDialClickListener implements View.OnClickListener
	{
		PhoneDialClickListener(HistoryDetailsLoader parent, String number)
			{
				this.parent = parent;
				this.number = number;
			}

		final HistoryDetailsLoader parent;
		final String number;

		@Override
		public void onClick(View v)
			{
				String num = ContactsSyncUtils.stripNonDialChars(this.number, null, false);
				// If stripping leaves nothing dialable, a toast shows the raw number and nothing
				// launches. The URI itself is built from the original string, not the stripped
				// one.
				if(num.length() == 0)
					{
						// Can't dial #
						Toast.makeText(this.parent.history, "Can't dial " + this.number, Toast.LENGTH_LONG).show();
						return;
					}

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + this.number));
				this.parent.history.startActivity(intent);
			}
	}
