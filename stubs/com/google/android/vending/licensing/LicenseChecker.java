// Stand-in for the Google Play licensing library's LicenseChecker (not served here).
// There is no licence server: every check is refused, answered through the callback's
// "don't allow" method (b), as a server that finds no licence would. It never calls allow (a).
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	/** Reason passed with the refusal: no licence. */
	public static final int NOT_LICENSED = 0x0231;

	public LicenseChecker(Context context, Policy policy, String publicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.b(NOT_LICENSED);
	}
}
