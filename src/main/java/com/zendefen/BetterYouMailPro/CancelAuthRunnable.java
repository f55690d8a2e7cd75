/*
 * Ends the login screen as a cancelled authentication: passes error code 4 to the account
 * authenticator result and to a RESULT_CANCELED activity result, then finishes.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

class CancelAuthRunnable
  implements Runnable
{
  final SyncLoginActivity activity;
  
  CancelAuthRunnable(SyncLoginActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    Intent localIntent = new Intent();
    localIntent.putExtra("errorCode", 4);
    this.activity.setAccountAuthenticatorResult(localIntent.getExtras());
    this.activity.setResult(0, localIntent);
    this.activity.finish();
  }
}
