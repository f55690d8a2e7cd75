/*
 * Gathers the given widget ids whose provider is exactly the Widget_refresh class, then updates
 * them in one call with the refresh button id set. Exceptions are logged, and widget.updating is
 * cleared after the try, so it is also cleared after a logged exception.
 */
package com.zendefen.BetterYouMailPro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import java.util.ArrayList;

class RefreshWidgetUpdater implements Runnable {
	final Widget_refresh widget;
	final int[] widgetIds;
	final AppWidgetManager manager;
	final Context context;

	RefreshWidgetUpdater(Widget_refresh widget_refresh, int[] appWidgetId, AppWidgetManager appWidgetManager, Context context) {
		widget = widget_refresh;
		widgetIds = appWidgetId;
		manager = appWidgetManager;
		this.context = context;
	}

	public void run() {
		try {
			ArrayList matchingIds = new ArrayList();
			int[] ids = widgetIds;
			int count = ids.length;

			for (int index = 0; index < count; ++index) {
				int widgetId = ids[index];
				AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
				// An exact class-name match, unlike the substring test used for the latest-message
				// widget; ids with no provider info are skipped.
				if (info != null && info.provider.getClassName().equals(Widget_refresh.class.getName())) {
					matchingIds.add(Integer.valueOf(widgetId));
				}
			}

			if (!matchingIds.isEmpty()) {
				int[] updatedIds = new int[matchingIds.size()];

				for (int i = 0; i < updatedIds.length; ++i) {
					updatedIds[i] = ((Integer) matchingIds.get(i)).intValue();
				}

				// Set before updateWidgets so the update uses this button id.
				widget.refreshButtonId = R.id.btn_refresh_widget;
				Widget_refresh.updateWidgets(widget, context, manager, updatedIds);
			}
		} catch (Exception ex) {
			AppLogger.logException(Widget_refresh.REFRESH_TAG, ex);
		}

		widget.updating = false;
	}
}
