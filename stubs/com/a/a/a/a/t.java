// Stand-in for the Google Play licensing library's server-managed policy, under the obfuscated
// name com.a.a.a.a.t that LicenseCheckRunnable creates (library not served here). It holds nothing:
// the LicenseChecker stand-in refuses every check whatever the policy.
package com.a.a.a.a;

import android.content.Context;

import com.google.android.vending.licensing.Obfuscator;
import com.google.android.vending.licensing.Policy;

public class t implements Policy {
	public t(Context context, Obfuscator obfuscator) {
	}
}
