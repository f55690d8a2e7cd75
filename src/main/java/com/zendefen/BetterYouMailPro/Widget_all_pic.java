/*
 * Runs the same widget update as Widget_all, but sets usePictures to true before every update.
 */
package com.zendefen.BetterYouMailPro;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class Widget_all_pic extends Widget_all {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		usePictures = true;
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
