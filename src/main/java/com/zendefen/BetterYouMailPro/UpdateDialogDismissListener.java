/*
 * Runs when the contact-update progress dialog closes. It reads history.isLoading, which
 * ContactUpdateTask set from updateContact's result, and shows an error alert when it is false.
 */
package com.zendefen.BetterYouMailPro;

import android.content.DialogInterface;

class UpdateDialogDismissListener implements DialogInterface.OnDismissListener
	{
		UpdateDialogDismissListener(ActionSpinnerItemListener l)
			{
				this.actionListener = l;
			}

		final ActionSpinnerItemListener actionListener;

		@Override
		public void onDismiss(DialogInterface dialog)
			{
				if(!this.actionListener.history.isLoading)
					AlertDialogHelper.showAlert(this.actionListener.history, "Error", "There was an error updating this contact. Please try again later");
			}
	}
