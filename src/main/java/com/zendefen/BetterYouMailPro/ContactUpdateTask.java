/*
 * Saves the listener's contact on a worker thread. It stamps the chosen action type onto the
 * shared contact and stores updateContact's success flag in history.isLoading for
 * UpdateDialogDismissListener. It then calls history.runDelayed(1000L).
 */
package com.zendefen.BetterYouMailPro;

class ContactUpdateTask implements Runnable
	{
		ContactUpdateTask(ActionSpinnerItemListener l, String actionType)
			{
				this.actionListener = l;
				this.actionType = actionType;
			}

		final ActionSpinnerItemListener actionListener;
		final String actionType;

		@Override
		public void run()
			{
				this.actionListener.contact.actionType = this.actionType;
				this.actionListener.history.isLoading = ContactsSyncUtils.updateContact(this.actionListener.history,
						this.actionListener.account, this.actionListener.contact, false);
				this.actionListener.history.runDelayed(1000L);
			}
	}
