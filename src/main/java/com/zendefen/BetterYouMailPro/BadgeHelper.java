package com.zendefen.BetterYouMailPro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the unread count on the launcher icon, for launchers that take the badge broadcast.
 */
final class BadgeHelper {

	private BadgeHelper() {
	}

	/**
	 * A count of 0 clears the badge.
	 */
	static void updateBadge(Context context, int count) {
		ComponentName launcher = new ComponentName(context, BetterYouMail.class);
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", launcher.getPackageName());
		intent.putExtra("badge_count_class_name", launcher.getClassName());
		context.sendBroadcast(intent);
	}
}
