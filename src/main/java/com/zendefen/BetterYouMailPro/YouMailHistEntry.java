package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;

public final class YouMailHistEntry {

	public static String DEFAULT_TYPE = "1";
	public static String DEFAULT_CODE = "105";

	// CONTENT FIELDS
	public String id = "";
	public String contactId = "";
	private String entryId = "";
	public String callerName = "";
	public String created = "";
	public String imageUrl = "";
	public String source = "";
	public String sourceDisp = "";
	public String result = "";
	private String length = "";

	/**
	 * contactId is not listed, so isKnownField rejects it and toString appends it separately. The
	 * constructor sorts this per-instance array for the binary search.
	 */
	private final String[] fieldNames = { "id", "entryId", "callerName", "created", "imageUrl", "result",
			"length", "source", "sourceDisp" };

	/**
	 * Create empty object for random access to the static key strings and
	 * get/set methods.
	 */
	public YouMailHistEntry() {
		Arrays.sort(fieldNames);
	}

	public String toString() {
		String result = "";
		for (String key : this.fieldNames) {
			result += "\n" + key + ": " + getField(key);
		}
		// contactId is added at the end, untrimmed, after the sorted fields.
		return result + "\ncontactId: " + this.contactId;
	}

	/**
	 * Whether the field is one of the standard field names
	 * 
	 * @param field
	 *            key to check
	 * @return true if a standard field
	 */
	public boolean isKnownField(String field) {
		// Null and empty keys are rejected before binarySearch, which would throw on null.
		if (field == null || field.length() == 0)
			return false;
		return (Arrays.binarySearch(this.fieldNames, field) >= 0);
	}

	public boolean matchesSearch(String searchText, boolean searchName, boolean searchNumber) {
		boolean match = false;
		// searchText and callerName must be non-null or this throws.
		String target = searchText.toLowerCase(Locale.getDefault());

		if (searchName)
			match = this.callerName.toLowerCase(Locale.getDefault()).contains(target);
		if (!match && searchNumber) {
			// Compared as YouMailEntry does. Example: "(555) 123" becomes "555123", which matches
			// "5512" and "55-12".
			match = YouMailEntry.numberMatches(this.source, target);
		}
		return match;
	}

	/**
	 * Get the value of the field with the request key
	 * 
	 * @param key
	 *            key to the value to get
	 */
	public String getField(String key) {
		String value = null;
		if (!TextUtils.isEmpty(key)) {
			if (key.equals("id"))
				value = this.id;
			else if (key.equals("contactId"))
				value = this.contactId;
			else if (key.equals("entryId"))
				value = this.entryId;
			else if (key.equals("callerName"))
				value = this.callerName;
			else if (key.equals("created"))
				value = this.created;
			else if (key.equals("imageUrl"))
				value = this.imageUrl;
			else if (key.equals("result"))
				value = this.result;
			else if (key.equals("length"))
				value = this.length;
			else if (key.equals("source"))
				value = this.source;
			else if (key.equals("sourceDisp"))
				value = this.sourceDisp;
		}
		// This always returns a non-null, trimmed string, including for empty or unknown keys.
		return (value == null) ? "" : value.trim();
	}

	/**
	 * Set the value of the field with the request key
	 * 
	 * @param key
	 *            key to the value to set
	 * @return true if the value was set, false if the key was not recognized
	 */
	public boolean setField(String key, String value) {
		boolean set = false;
		if (!TextUtils.isEmpty(key)) {
			if (value == null || value.trim().length() == 0)
				value = ""; // get rid of null values
			if (key.equals("id")) {
				this.id = value;
				set = true;
			} else if (key.equals("contactId")) {
				this.contactId = value;
				set = true;
			} else if (key.equals("entryId")) {
				this.entryId = value;
				set = true;
			} else if (key.equals("callerName")) {
				this.callerName = value;
				set = true;
			} else if (key.equals("created")) {
				this.created = value;
				set = true;
			} else if (key.equals("imageUrl")) {
				this.imageUrl = value;
				set = true;
			} else if (key.equals("result")) {
				this.result = value;
				set = true;
			} else if (key.equals("length")) {
				this.length = value;
				set = true;
			} else if (key.equals("source")) {
				this.source = value;
				set = true;
			} else if (key.equals("sourceDisp")) {
				this.sourceDisp = value;
				set = true;
			}
		}
		return set;
	}

	boolean isValid() {
		// A null source throws. A whitespace-only source counts as missing.
		return (!TextUtils.isEmpty(this.id) && !TextUtils.isEmpty(this.source.trim()));
	}

	public boolean hasRealCallerName() {
		// Names are lowercased with the root locale before comparing, so an upper-case placeholder
		// lowers to these exact strings in every locale.
		return (callerName != null
				&& callerName.trim().length() != 0
				&& !callerName.toLowerCase(Locale.ROOT).equals("unknown")
				&& !callerName.toLowerCase(Locale.ROOT).equals("blocked")
				&& !callerName.toLowerCase(Locale.ROOT).equals("private")
				&& !callerName.toLowerCase(Locale.ROOT).equals("blocked caller id") && !callerName
				.toLowerCase(Locale.ROOT).equals("private number"));
	}

	public boolean hasDialableNumber() {
		String allowableNonNums = "0-9\\*\\,\\;";
		String dialable = ContactsSyncUtils.stripNonDialChars(source, allowableNonNums, false);
		return dialable != null && dialable.length() > 0;
	}

	public String[] getDitchOptions() {
		String[] s = new String[2];
		s[0] = "Ditch Caller";
		s[1] = "Un-Ditch Caller";
		return s;
	}

}
