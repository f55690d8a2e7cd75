/*
 * Applies the new-message count and click actions to each widget and pushes the result to the
 * widget manager. For each id it starts from the provider's cached RemoteViews or, if none, the
 * widget's initial layout, sets the count badge, wires the optional refresh broadcast and the
 * open-app click, then calls updateAppWidget.
 */
package com.zendefen.BetterYouMailPro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

class WidgetUpdateTask implements Runnable {

		private final WidgetProvider owner;
		private final int[] appWidgetIds;
		private final Context context;
		private final AppWidgetManager appWidgetManager;
		
		WidgetUpdateTask(WidgetProvider owner, int[] appWidgetIds, Context context, AppWidgetManager appWidgetManager) {
			this.owner = owner;
			this.appWidgetIds = appWidgetIds;
			this.context = context;
			this.appWidgetManager = appWidgetManager;
		}
		
		@Override
		public void run() {
			try { 
				for (int appWidgetId : appWidgetIds) {
					RemoteViews views = (RemoteViews)owner.cachedViews.get(appWidgetId);
					if (views == null) {
						// Without a cached view the layout comes from the widget's provider info.
						views = new RemoteViews(context.getPackageName(), appWidgetManager.getAppWidgetInfo(appWidgetId).initialLayout);		
					}
					
					// A zero count hides the badge but keeps its space in the layout (INVISIBLE,
					// not GONE).
					if (App.notificationHelper.getNewCount() == 0) {
						views.setViewVisibility(R.id.widget_count, View.INVISIBLE);
					} else {
						views.setViewVisibility(R.id.widget_count, View.VISIBLE);
						views.setTextViewText(R.id.widget_count, "" + App.notificationHelper.getNewCount());
					}
		
					if(owner.refreshButtonId > 0){
						Intent refIntent = new Intent(context, ReceiverMain.class);
						refIntent.setAction("com.zendefen.BetteryouMail.CHECK_NEW_MSG");
				        // Each widget id is the request code, so each widget keeps its own refresh
				        // intent; FLAG_CANCEL_CURRENT replaces any earlier one with the same id.
				        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				        views.setOnClickPendingIntent(owner.refreshButtonId, pendingIntent);
					}
					
					Intent intent = new Intent(context, BetterYouMail.class);
					intent.setAction("com.zendefen.BetteryouMail.WIDGET_CLICK");
					// One PendingIntent opens the main activity from both the whole layout and the
					// icon.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
					views.setOnClickPendingIntent(R.id.widget_icon, pendingIntent);

					// Instruct the widget manager to update the widget
					appWidgetManager.updateAppWidget(appWidgetId, views);
				}
			} catch(Exception err ) {
				// The whole loop shares one try, so an exception on one widget also skips the
				// widgets after it.
				AppLogger.logException(WidgetProvider.logTag, err);
			}
		}

}
