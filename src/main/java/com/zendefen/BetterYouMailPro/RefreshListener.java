package com.zendefen.BetterYouMailPro;

class RefreshListener implements android.support.v4.widget.br
	{
		RefreshListener(BetterYouMailHistory hist)
			{
				this.history = hist;
			}

		final BetterYouMailHistory history;

		/**
		 * Each call of a() fetches the history again.
		 */
		@Override
		public void a()
			{
				this.history.fetchHistory();
			}
	}
