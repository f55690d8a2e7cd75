// Stand-in for the Google Play licensing library's LicenseCheckerCallback (not served here).
// The app implements it with the obfuscated names: a = allow, b = don't allow, c = application error.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void a(int reason);

	void b(int reason);

	void c(int errorCode);
}
