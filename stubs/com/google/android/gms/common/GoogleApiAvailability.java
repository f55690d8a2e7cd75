// Stand-in for Google Play services' GoogleApiAvailability (not served here).
// There are no Play services to repair, so no error has a resolution: the pending intent is null.
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public PendingIntent getErrorResolutionPendingIntent(Context context, int errorCode, int requestCode) {
		return null;
	}
}
