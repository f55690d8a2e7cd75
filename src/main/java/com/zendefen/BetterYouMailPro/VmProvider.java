/*
 * Activity that, on GSM carriers, shows a progress dialog that can't be cancelled and runs
 * DismissProgressRunnable on a background thread, with VoicemailDismissListener reacting when the
 * dialog is dismissed. On other carriers it shows a yes/no dialog that runs
 * ActivateForwardingRunnable or FinishProviderRunnable. It finishes itself whenever it is paused.
 */
package com.zendefen.BetterYouMailPro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;

public class VmProvider extends android.support.v7.app.AppCompatActivity {
	/**
	 * Set only on the GSM path and stays null otherwise.
	 */
	ProgressDialog progressDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeResources.DIM_THEME_IDS[App.settings.appTheme]);
		super.onCreate(savedInstanceState);
		try {
		    if (getWindow().peekDecorView() != null) {
	            getWindow().clearFlags(android.view.WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
	        }
	    } catch (Exception e) {
	    }
		// RESULT_CANCELED stays the result unless something later changes it.
		setResult(RESULT_CANCELED);
		if (App.isGsmCarrier(this)) {
			progressDialog = ProgressDialog.show(this, "", "Retrieving Information. Please wait...", true, true);
			progressDialog.setCancelable(false);
			progressDialog.setOnDismissListener(new VoicemailDismissListener(this));
			
			new Thread(new DismissProgressRunnable(this)).start();
		} else {
			
			AlertDialogHelper.showOptionDialog(VmProvider.this, null, "It's not possible to set Better YouMail as your voicemail service from this menu on your phone. " +
					"You have to do it from Better YouMail Settings --> Activate YouMail Service. " +
					"\n\nWould you like to go to that setting?", false, "yes", new ActivateForwardingRunnable(this), "no", 
					new FinishProviderRunnable(this));
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Finishing on pause means the activity never remains behind another screen.
		finish();
	}
}
