/*
 * Holds two parallel eight-entry arrays in which the display name at index i belongs to the
 * time-zone id at index i, such as "US/Eastern" for Eastern Standard Time.
 */
package com.zendefen.BetterYouMailPro;

public class TimeZoneNames {
	public static final String[] timeZoneNames = new String[]{"Alaska Standard Time", "Atlantic Standard Time", "Central Standard Time", "Eastern Standard Time", "Hawaii Standard Time", "Mountain Standard Time", "Pacific Standard Time", "Samoa Standard Time"};
	public static final String[] timeZoneIds = new String[]{"US/Alaska", "America/Puerto_Rico", "US/Central", "US/Eastern", "US/Hawaii", "US/Mountain", "US/Pacific", "US/Samoa"};

	public TimeZoneNames() {
	}
}
