/*
 * App widget provider that refreshes widgets on a background WidgetListUpdateTask thread, allowing
 * one update at a time per provider instance. An update still marked as running after 15 seconds
 * is interrupted and a new one is started.
 */
package com.zendefen.BetterYouMailPro;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.ArrayList;

public class Widget_all extends WidgetProvider {
	static final String widgetTag = null;
	boolean updating = false;
	private Thread updateThread = null;
	long lastUpdateTime = 0;
	ArrayList pendingIds;
	/**
	 * Widget_all_pic sets this to true before each update.
	 */
	protected boolean usePictures = false;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		//If the widget is updating and it's been more than 15 seconds then trigger an interrupt
		if ((updating) && (System.currentTimeMillis()>lastUpdateTime+15000L)) {
			if (updateThread!=null) {
				updateThread.interrupt();
			}
			updating=false;
		}
		if (!updating) {
			updating = true;
			// Records the start time that the 15-second timeout above is measured from.
			lastUpdateTime = System.currentTimeMillis();
			updateThread = new Thread(new WidgetListUpdateTask(this, appWidgetIds, appWidgetManager, context));
			updateThread.start();
		}
	}
}
