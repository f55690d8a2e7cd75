/*
 * Builds the message-list widget for each requested widget id on a background thread. The list
 * comes from App.messageStore: for each widget it makes one row view per message with caller,
 * number, time, date, optional contact photo and a click action for that message. The rows go into
 * the widget's cached full layout, which is stored back in owner.cachedViews. The ids that were
 * built are then handed to Widget_all.updateWidgets with the refresh button set, and
 * owner.updating is cleared at the end.
 */
package com.zendefen.BetterYouMailPro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

class WidgetListUpdateTask implements Runnable {

		private final Widget_all owner;
		private final int[] appWidgetIds;
		private final AppWidgetManager appWidgetManager;
		private final Context context;
		
		WidgetListUpdateTask(Widget_all owner, int[] appWidgetIds, AppWidgetManager appWidgetManager, Context context) {
			this.owner = owner;
			this.appWidgetIds = appWidgetIds;
			this.appWidgetManager = appWidgetManager;
			this.context = context;
		}
		
		@Override
		public void run() {
			ArrayList updateIds = new ArrayList();
			
			for(int appWidgetId : appWidgetIds) {
				// Stop building when this update has run too long
				if (System.currentTimeMillis() > owner.lastUpdateTime + 15000L) {
					break;
				}
				
				AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
				// Skips ids with no provider info and ids whose provider class name does not
				// contain Widget_all's class name.
				if(widgetInfo == null || !widgetInfo.provider.getClassName().contains(Widget_all.class.getName())) {
					continue;
				}
				
				try {
					
					ArrayList alOrderKey;
					RemoteViews rowView;		        
					YouMailEntry temp = null;
					// owner.pendingIds is shared state, reset for each widget, so one widget's
					// rows never carry over into the next.
					owner.pendingIds = new ArrayList();
					
					alOrderKey = App.messageStore.getMessageIds();
					
					// j runs from 0 through 10, so at most 11 messages are shown, in the order
					// getMessageIds returns.
					for(int j=0; j<= 10 && j< alOrderKey.size(); j++) { 
						rowView = new RemoteViews(context.getPackageName(), WidgetProvider.rowLayouts[App.settings.widgetTheme]);
						
						// When a key has no stored entry, that message is left out and no row is
						// added for it.
						if ((temp = App.messageStore.getEntry(((String)alOrderKey.get(j)))) == null) {// No stored entry for this key, skip it
							continue;
						}
						
						if (owner.usePictures) {
							Bitmap bitmap = ContactsSyncUtils.getContactPhotoBitmap(context, temp.contactId, true);
							rowView.setViewVisibility(R.id.photo, View.VISIBLE);
							rowView.setImageViewBitmap(R.id.photo, bitmap);
						}
						
						rowView.setTextViewText(R.id.widget_tvFrom, ((YouMailEntry)temp).callerName);
						rowView.setTextViewText(R.id.widget_tvSource, temp.source );
						try {
							rowView.setTextViewText(R.id.widget_tvTime, DateFormatter.reformatDate(((YouMailEntry)temp).created, null, DateFormatter.getTimePattern()));
						} catch (Exception e) {
							AppLogger.logException(Widget_all.widgetTag, e);
							rowView.setTextViewText(R.id.widget_tvTime, "");
						}
						try {
							rowView.setTextViewText(R.id.widget_tvDate, DateFormatter.reformatDate(((YouMailEntry)temp).created, null, "MM/dd/yyyy"));
						} catch (Exception e) {
							AppLogger.logException(Widget_all.widgetTag, e);
							rowView.setTextViewText(R.id.widget_tvDate, "");
						}
						
						// Each row but the last gets a separator; e.g. with 3 ids, rows 0 and 1
						// show one and row 2 does not.
						if (j < 10 && j < alOrderKey.size() - 1) { 	rowView.setViewVisibility(R.id.widget_row_sep, View.VISIBLE); }
						Intent intent = new Intent(context, BetterYouMail.class);
						// Adds the message id to the action, because PendingIntent matching
						// ignores extras and every row of a widget uses the same request code
						// (appWidgetId); without it all rows would share one intent and open the
						// same message.
						intent.setAction("com.zendefen.BetteryouMail.WIDGET_CLICK" + ";;;" + temp.id);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("srvId", temp.id);
						PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						rowView.setOnClickPendingIntent(R.id.widget_message_row, pendingIntent);
						owner.pendingIds.add(rowView);
					}
					
					// Reuses the widget's cached full layout if there is one; removeAllViews below
					// keeps old rows from piling up on top of the new ones.
					rowView = (RemoteViews)owner.cachedViews.get(appWidgetId);
					if( rowView == null ) {
						rowView = new RemoteViews(context.getPackageName(), WidgetProvider.fullLayouts[App.settings.widgetTheme]);
					}
					// The icon shows only when the store has no message ids at all.
					rowView.setViewVisibility(R.id.widget_icon, alOrderKey.size() == 0 ? View.VISIBLE : View.GONE);
					rowView.setViewVisibility(R.id.spacer, View.VISIBLE);
					rowView.removeAllViews(R.id.message_rows);
					if(!owner.pendingIds.isEmpty()) {
						for (Object tmpView : owner.pendingIds) {
							rowView.addView(R.id.message_rows, (RemoteViews) tmpView);
						}
					}
					
					updateIds.add(appWidgetId);
					owner.cachedViews.put(appWidgetId, rowView);
				}catch(Exception e) {
					AppLogger.logException(Widget_all.widgetTag, e);
				}
			}
			
			// Only widgets that were fully built are passed on; ids that were skipped, or built
			// after the 15-second cutoff, are not updated.
			if( !updateIds.isEmpty() ) {
				int[] wIds = new int[updateIds.size()];
				for(int i=0; i < wIds.length; i++){
					wIds[i] = (Integer)updateIds.get(i);
				}
				owner.refreshButtonId = R.id.btn_refresh_widget;
				Widget_all.updateWidgets(owner, context, appWidgetManager, wIds);
			}
			// Cleared whether or not any widget was updated.
			owner.updating = false;
		}
	}
