// Stand-in for the Google Play licensing library's AESObfuscator (not served here).
// Only the constructor the app calls; it keeps nothing, since the licence stand-in stores no response.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
