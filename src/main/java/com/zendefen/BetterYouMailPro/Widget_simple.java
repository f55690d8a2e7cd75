/*
 * Widget provider that runs each update in a SimpleWidgetUpdater on a new thread. While updating
 * is set, later calls start nothing unless the running update began more than 15000 ms earlier.
 */
package com.zendefen.BetterYouMailPro;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class Widget_simple extends WidgetProvider {
	boolean updating = false;
	private Thread updateThread = null;
	private long updateStartTime =0;

	public Widget_simple() {
	}


	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Past the 15000 ms limit the old thread is interrupted and the flag is cleared, so the
		// block below can start a replacement.
		if(updating && System.currentTimeMillis()>updateStartTime+15000) {
			if(updateThread!=null)updateThread.interrupt();
			updating=false;
		}
		if(!updating) {
			updating=true;
			updateStartTime=System.currentTimeMillis();
			updateThread = new Thread(new SimpleWidgetUpdater(this, appWidgetIds, appWidgetManager, context));
			updateThread.start();
		}
	}
}
