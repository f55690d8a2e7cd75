/*
 * Widget provider that runs each update in a RefreshWidgetUpdater on a new thread, given this
 * provider, the widget ids, the manager and the context. While updating is set, further update
 * calls start nothing.
 */
package com.zendefen.BetterYouMailPro;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class Widget_refresh extends WidgetProvider {
	static final String REFRESH_TAG = null;

	boolean updating = false;
	private Thread updateThread = null;
	private long updateStartTime =0;

	public Widget_refresh() {
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// A run flagged as updating for more than 15000 ms is interrupted and cleared. Example:
		// started at t=1000, a call at t=16001 starts a fresh thread.
		if(updating && System.currentTimeMillis()>updateStartTime+15000) {
			if(updateThread!=null)updateThread.interrupt();
			updating=false;
		}
		if(!updating) {
			updating=true;
			updateStartTime=System.currentTimeMillis();
			updateThread = new Thread(new RefreshWidgetUpdater(this, appWidgetIds, appWidgetManager, context));
			updateThread.start();
		}
	}
}
