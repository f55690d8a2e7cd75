/*
 * Rebuilds each latest-message home-screen widget to show the newest stored message, then pushes
 * all rebuilt widgets in one update call. Each widget's RemoteViews are cached on the widget
 * object and reused, with their rows cleared and refilled on every run. The run ends by clearing
 * widget.updating.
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

class LatestWidgetUpdater implements Runnable {
	final Widget_latest widget;
	final int[] widgetIds;
	final AppWidgetManager manager;
	final Context context;

	LatestWidgetUpdater(Widget_latest widget_latest, int[] appWidgetId, AppWidgetManager appWidgetManager, Context context) {
		widget = widget_latest;
		widgetIds = appWidgetId;
		manager = appWidgetManager;
		this.context = context;
	}

	public void run() {
		ArrayList<Integer> updatedWids = new ArrayList<Integer>();
		int[] ids = widgetIds;
		int count = ids.length;

		for (int index = 0; index < count; ++index) {
			int widgetId = ids[index];
			// give up once more than 15 seconds have passed since the last update time
			if (System.currentTimeMillis() > widget.lastUpdateTime + 15000L) {
				// Widgets not reached before the cut-off keep their old views, but those already
				// rebuilt are still pushed below.
				break;
			}

			AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
			// Matches on a substring of the provider class name, so ids of other widget providers
			// are skipped.
			boolean match = info != null && info.provider.getClassName().contains(Widget_latest.class.getName());

			try {
				if (match) {
					RemoteViews views = (RemoteViews) widget.cachedViews.get(widgetId);
					if (views == null) {
						// A new view takes the layout for the current widget theme.
						views = new RemoteViews(context.getPackageName(), Widget_latest.layoutIds[App.settings.widgetTheme]);
					}

					// Clearing first keeps rows from piling up on a reused cached view.
					views.removeAllViews(R.id.message_rows);
					ArrayList entryIds = App.messageStore.getMessageIds();
					if (entryIds.size() > 0) {
						// Only the first id in the store's list is shown, as a single row.
						YouMailEntry entry = App.messageStore.getEntry((String) entryIds.get(0));
						if (entry != null) {
							RemoteViews row = new RemoteViews(context.getPackageName(), WidgetProvider.rowLayouts[App.settings.widgetTheme]);
							// The photo is loaded only in picture mode; otherwise the photo view
							// keeps the row layout's own visibility.
							if (widget.picMode) {
								Bitmap photo = ContactsSyncUtils.getContactPhotoBitmap(context, entry.contactId, true);
								row.setViewVisibility(R.id.photo, View.VISIBLE);
								row.setImageViewBitmap(R.id.photo, photo);
							}

							row.setTextViewText(R.id.widget_tvFrom, entry.callerName);
							row.setTextViewText(R.id.widget_tvSource, entry.sourceDisp);

							try {
								row.setTextViewText(R.id.widget_tvTime, DateFormatter.reformatDate(entry.created, null, DateFormatter.getTimePattern()));
							} catch (Exception ex) {
								AppLogger.logException(Widget_latest.widgetTag, ex);
								row.setTextViewText(R.id.widget_tvTime, "");
							}

							try {
								row.setTextViewText(R.id.widget_tvDate, DateFormatter.reformatDate(entry.created, null, "MM/dd/yyyy"));
							} catch (Exception ex) {
								AppLogger.logException(Widget_latest.widgetTag, ex);
								row.setTextViewText(R.id.widget_tvDate, "");
							}

							Intent intent = new Intent(context, BetterYouMail.class);
							intent.setAction("com.zendefen.BetteryouMail.WIDGET_CLICK;;;" + entry.id);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("srvId", entry.id);
							// The widget id as request code keeps each widget's PendingIntent
							// separate, and FLAG_UPDATE_CURRENT replaces the extras of an existing one.
							PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
							row.setOnClickPendingIntent(R.id.widget_message_row, pendingIntent);
							views.addView(R.id.message_rows, row);
						}
					}

					// Added even when the store is empty, so such widgets are pushed with an empty
					// row area.
					updatedWids.add(widgetId);
					widget.cachedViews.put(widgetId, views);
				}
			} catch (Exception ex) {
				AppLogger.logException(Widget_latest.widgetTag, ex);
			}
		}

		// Skipped when no widget was rebuilt, so updateWidgets never gets an empty array.
		if (!updatedWids.isEmpty()) {
			int[] updatedIds = new int[updatedWids.size()];

			for (int i = 0; i < updatedIds.length; ++i) {
				updatedIds[i] = updatedWids.get(i).intValue();
			}

			widget.refreshButtonId = R.id.btn_refresh_widget;
			Widget_latest.updateWidgets(widget, context, manager, updatedIds);
		}

		widget.updating = false;
	}
}
