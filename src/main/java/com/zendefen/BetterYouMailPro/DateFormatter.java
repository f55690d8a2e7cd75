package com.zendefen.BetterYouMailPro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helper. The server writes its timestamps (created, updated, createTime,
 * lastUpdateTime) in UTC as "yyyy-MM-dd HH:mm:ss"; a null input pattern means that format.
 * Output is in the device's time zone.
 */
public final class DateFormatter {
	static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private DateFormatter() {
	}

	/**
	 * A null pattern gives the full date and time used in log lines. Patterns made only of
	 * minutes and seconds ("m:ss") format a duration, so they are formatted in UTC.
	 */
	public static String formatTimestamp(long millis, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern == null ? SERVER_PATTERN : pattern, Locale.getDefault());
		if (pattern != null && pattern.matches("[ms:.']+"))
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	/**
	 * Parses date with inPattern (null = the server format) and formats it with outPattern. A
	 * null outPattern gives the epoch milliseconds as a decimal string. A date that does not parse
	 * throws IllegalArgumentException.
	 */
	public static String reformatDate(String date, String inPattern, String outPattern) {
		Date parsed;
		try {
			parsed = parser(inPattern).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
		if (outPattern == null)
			return String.valueOf(parsed.getTime());
		return new SimpleDateFormat(outPattern, Locale.getDefault()).format(parsed);
	}

	/**
	 * Returns null when date is null or does not parse.
	 */
	public static Date parseDate(String date, String pattern) {
		try {
			return parser(pattern).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getTimePattern() {
		return App.settings.useMilitaryTime ? "HH:mm" : "h:mm a";
	}

	public static String getDatePattern() {
		return "MM/dd/yyyy " + getTimePattern();
	}

	/**
	 * 5 gives "05"; values of two or more digits are unchanged.
	 */
	public static String twoDigits(int value) {
		return (value >= 0 && value < 10 ? "0" : "") + value;
	}

	private static SimpleDateFormat parser(String pattern) {
		SimpleDateFormat format;
		if (pattern == null) {
			format = new SimpleDateFormat(SERVER_PATTERN, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		} else
			format = new SimpleDateFormat(pattern, Locale.US);
		return format;
	}
}
