package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

final class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * True for an empty value and for the placeholders of private, blocked and unknown callers
	 * (the same ones YouMailEntry.hasDisplayableCallerName rejects), ignoring case.
	 */
	static boolean isPrivateNumber(String number) {
		String value = number == null ? "" : number.trim();
		return TextUtils.isEmpty(value) || value.equalsIgnoreCase("unknown") || value.equalsIgnoreCase("blocked") || value.equalsIgnoreCase("private")
				|| value.equalsIgnoreCase("blocked caller id") || value.equalsIgnoreCase("private number");
	}
}
