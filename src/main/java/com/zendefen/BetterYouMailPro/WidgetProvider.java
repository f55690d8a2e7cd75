/*
 * Base widget provider that hands each update to WidgetUpdateTask on a new thread and holds the
 * per-widget views and settings that the update tasks read and write.
 */
package com.zendefen.BetterYouMailPro;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.util.SparseArray;

public class WidgetProvider extends AppWidgetProvider {
	
	/**
	 * Indexed by App.settings.widgetTheme, so the theme value must be 0 or 1, matching the two
	 * layout pairs.
	 */
	static final int[] fullLayouts = new int[] { R.layout.widget_full, R.layout.widget_full_dark };
	static final int[] rowLayouts = new int[] { R.layout.widget_row, R.layout.widget_row_dark };
	
	/**
	 * RemoteViews cached per widget id; WidgetUpdateTask reuses an entry instead of building from
	 * the widget's initial layout.
	 */
	protected final SparseArray cachedViews = new SparseArray();
	/**
	 * 0 means no refresh button is wired; WidgetUpdateTask wires the refresh broadcast only for a
	 * positive view id.
	 */
	protected int refreshButtonId = 0;
	
	static final String logTag = null; // NOLOGTAG
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		AppLogger.logMessage(logTag, "bymWidgetProvider: widget starting update");
		// The views are built on a new thread, not on the caller's thread.
		new Thread(new WidgetUpdateTask(this, appWidgetIds, context, appWidgetManager)).start();
	}

	/**
	 * The base onUpdate for a given widget, for subclasses whose own onUpdate starts an updater.
	 */
	static void updateWidgets(WidgetProvider widget, Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		AppLogger.logMessage(logTag, "bymWidgetProvider: widget starting update");
		new Thread(new WidgetUpdateTask(widget, appWidgetIds, context, appWidgetManager)).start();
	}
}
