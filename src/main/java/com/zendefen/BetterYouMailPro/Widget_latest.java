/*
 * App widget provider that refreshes widgets with LatestWidgetUpdater on a background thread, one
 * update at a time per provider instance. When an update is still flagged as running more than 15
 * seconds after it started, its thread is interrupted and a new update begins.
 */
package com.zendefen.BetterYouMailPro;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class Widget_latest extends WidgetProvider {
	static final String widgetTag = null;
	static final int[] layoutIds = new int[] {
		R.layout.widget_full,
		R.layout.widget_full_dark
	};
	boolean updating = false;
	private Thread updateThread = null;
	long lastUpdateTime = 0;
	boolean picMode = false;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		//Do an interrupt if the widget is changing and it's been more than 15 seconds
		if ((updating) && (System.currentTimeMillis()>lastUpdateTime+15000L)) {
			if (updateThread!=null) {
				updateThread.interrupt();
			}
			updating=false;
		}
		if (!updating) {
			updating = true;
			// Start time for the 15-second timeout checked at the top of onUpdate.
			lastUpdateTime = System.currentTimeMillis();
			updateThread = new Thread(new LatestWidgetUpdater(this, appWidgetIds, appWidgetManager, context));
			updateThread.start();
		}
	}
}
