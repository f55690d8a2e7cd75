/*
 * Gathers the given widget ids whose provider class name equals Widget_simple into an int array
 * and updates them in one call. Unlike the other widget updaters, it leaves refreshButtonId alone.
 */
package com.zendefen.BetterYouMailPro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import java.util.ArrayList;

class SimpleWidgetUpdater implements Runnable {
	final Widget_simple widget;
	final int[] widgetIds;
	final AppWidgetManager manager;
	final Context context;

	SimpleWidgetUpdater(Widget_simple widget_simple, int[] appWidgetId, AppWidgetManager appWidgetManager, Context context) {
		widget = widget_simple;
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
				// Ids with no provider info, or with another provider, are skipped.
				if (info != null && info.provider.getClassName().equals(Widget_simple.class.getName())) {
					matchingIds.add(Integer.valueOf(widgetId));
				}
			}

			if (!matchingIds.isEmpty()) {
				int[] updatedIds = new int[matchingIds.size()];

				for (int i = 0; i < updatedIds.length; ++i) {
					updatedIds[i] = ((Integer) matchingIds.get(i)).intValue();
				}

				Widget_simple.updateWidgets(widget, context, manager, updatedIds);
			}
		} catch (Exception ex) {
			// Errors are logged with a null tag, and widget.updating is still cleared below.
			AppLogger.logException((String) null, ex);
		}

		widget.updating = false;
	}
}
