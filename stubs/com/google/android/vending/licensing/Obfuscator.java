// Stand-in for the Google Play licensing library's Obfuscator type (not served here); holds nothing.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
