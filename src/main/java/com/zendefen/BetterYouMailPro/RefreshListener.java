package com.zendefen.BetterYouMailPro;

class RefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener
	{
		RefreshListener(BetterYouMailHistory hist)
			{
				this.history = hist;
			}

		final BetterYouMailHistory history;

		/**
		 * Each call of onRefresh() fetches the history again.
		 */
		@Override
		public void onRefresh()
			{
				this.history.fetchHistory();
			}
	}
