/*
 * Keeps three alert settings as decimal flag strings, plus an email-attachment setting, loaded
 * from and saved to shared preferences. Slots 0, 1 and 2 use the keys newMessage, missedCall and
 * ditchedCall. Callers read or write a slot either as the raw string or as two booleans packed
 * into the low two bits of the number.
 */
package com.zendefen.BetterYouMailPro;

public class AlertSettings {
	/**
	 * Only indexes 0 to 2 exist; any other index passed to the accessors throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final String[] alertFlags = new String[]{"0", "0", "0"};
	public String emailAttachment = "1";

	/**
	 * Does not call load, so every value keeps its default until load is called.
	 */
	public AlertSettings() {
	}

	public void load() {
		this.emailAttachment = App.getPrefs().getString("emailAttachment", this.emailAttachment);
		this.alertFlags[0] = App.getPrefs().getString("newMessage", "0");
		this.alertFlags[1] = App.getPrefs().getString("missedCall", "0");
		this.alertFlags[2] = App.getPrefs().getString("ditchedCall", "0");
	}

	public void save() {
		App.getPrefsEditor().putString("newMessage", this.alertFlags[0]);
		App.getPrefsEditor().putString("missedCall", this.alertFlags[1]);
		App.getPrefsEditor().putString("ditchedCall", this.alertFlags[2]);
		App.getPrefsEditor().putString("emailAttachment", this.emailAttachment);
		App.getPrefsEditor().commit();
	}

	public String getFlag(int idx) {
		return this.alertFlags[idx];
	}

	public boolean[] getAlertOptions(int idx) {
		return parseAlertOptions(this.alertFlags[idx]);
	}

	/**
	 * Only slot 0 has the value-8 bit stripped; slots 1 and 2 store the string as given.
	 */
	public void setFlag(int idx, String value) {
		this.alertFlags[idx] = value;
		if (idx == 0) {
			this.alertFlags[0] = this.clearReservedBit(this.alertFlags[0]);
		}

	}

	public void setAlertOptions(int idx, boolean callerEnabled, boolean textEnabled) {
		this.alertFlags[idx] = encodeAlertOptions(this.alertFlags[idx], callerEnabled, textEnabled);
	}

	// flags are stored as a decimal number: bit 1 is the first option, bit 2 the second
	private static boolean[] parseAlertOptions(String strFlag) {
		boolean[] returnArray = new boolean[]{false, false};
		// A null, empty or non-numeric string yields both options false, and a parse error is
		// logged.
		if (strFlag != null && strFlag.length() > 0) {
			try {
				int value = Integer.parseInt(strFlag);
				returnArray[0] = (value & 1) == 1;
				returnArray[1] = (value & 2) == 2;
			} catch (Exception ex) {
				AppLogger.logException("YouMailAlerts", ex);
			}
		}

		return returnArray;
	}

	private static String encodeAlertOptions(String origFlagString, boolean callerEnabled, boolean textEnabled) {
		String newFlagString = origFlagString;
		// A null, empty or unparseable string is returned unchanged.
		if (origFlagString != null && origFlagString.length() > 0) {
			try {
				int value = Integer.parseInt(origFlagString);
				if (callerEnabled) {
					value |= 1;
				} else {
					// -2 is all ones except the lowest bit, so this clears option one; -3 below
					// clears option two. Example: "13" with caller off and text on becomes 12,
					// then 14, then 6.
					value &= -2;
				}

				if (textEnabled) {
					value |= 2;
				} else {
					value &= -3;
				}

				// bit 8 is always cleared
				value &= -9;
				newFlagString = "" + value;
			} catch (Exception ex) {
				AppLogger.logException("YouMailAlerts", ex);
			}
		}

		return newFlagString;
	}

	/**
	 * Applies the same parse-and-mask as encodeAlertOptions without touching the option bits, so
	 * "13" becomes "5".
	 */
	String clearReservedBit(String origFlagString) {
		String newFlagString = origFlagString;
		if (origFlagString != null && origFlagString.length() > 0) {
			try {
				int value = Integer.parseInt(origFlagString);
				value &= -9;
				newFlagString = "" + value;
			} catch (Exception ex) {
				AppLogger.logException("YouMailAlerts", ex);
			}
		}

		return newFlagString;
	}
}
