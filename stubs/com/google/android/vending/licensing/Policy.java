// Stand-in for the Google Play licensing library's Policy type (not served here); holds nothing.
package com.google.android.vending.licensing;

public interface Policy {
}
