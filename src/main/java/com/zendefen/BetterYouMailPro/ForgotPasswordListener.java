/*
 * On click, opens the password-recovery page with an ACTION_VIEW intent, which the app handling
 * http links shows. If no app handles it, startActivity throws ActivityNotFoundException.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ForgotPasswordListener implements View.OnClickListener {
	final BetterYouMailSetup activity;
	ForgotPasswordListener(BetterYouMailSetup activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.youmail.com/login/user/passwordRecover.do")));
	}
}
