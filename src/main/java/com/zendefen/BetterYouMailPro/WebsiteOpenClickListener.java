/*
 * Opens a contact's website with ACTION_VIEW from the detail card.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

class WebsiteOpenClickListener implements View.OnClickListener
	{
		WebsiteOpenClickListener(HistoryDetailsLoader parent, String website)
			{
				this.parent = parent;
				this.url = website;
			}

		final HistoryDetailsLoader parent;
		final String url;

		@Override
		public void onClick(View v)
			{
				String url = this.url;
				if(!url.toLowerCase(Locale.getDefault()).startsWith("http"))
						url = "http://" + url;

				Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				this.parent.history.startActivity(webIntent);
			}
	}
