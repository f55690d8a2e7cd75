/*
 * Widget_latest variant that sets picMode to true before handing each update to the parent's
 * onUpdate, so the shared update path runs in picture mode.
 */
package com.zendefen.BetterYouMailPro;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class Widget_latest_pic extends Widget_latest {
	public static final String PICTURE_TAG = null;

	public Widget_latest_pic() {
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	    picMode = true;
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
