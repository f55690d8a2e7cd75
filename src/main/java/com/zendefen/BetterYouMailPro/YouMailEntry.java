package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;

/**
 * Holds voicemail info.
 */
public final class YouMailEntry {

	/**
	 * Declared order is not kept: the constructor sorts this shared array in place, so toString
	 * and copy walk the keys alphabetically. contactId and serverAction are not listed, so both
	 * are outside isKnownField.
	 */
	private static final String[] FIELD_NAMES = { "id", "folderId", "callerName", "created", "updated",
			"status", "flagged", "length", "source", "sourceDisp", "destination", "transcript",
			"transcriptionStatus", "imageUrl", "messageDataUrl" };

	public String id = "";
	public String contactId = "";
	public String folderId = "";
	public String callerName = "";
	public String created = "";
	public String updated = "";
	public String status = "";
	public String flagged = "";
	public String length = "";
	public String source = "";
	public String sourceDisp = "";
	public String destination = "";
	public String transcript = "";
	private String transcriptionStatus = "";
	public String imageUrl = "";
	public String messageDataUrl = "";
	public String serverAction = "";
	public int flags = 0;

	/**
	 * Create empty object for random access to the get and set field methods.
	 */
	public YouMailEntry() {
		// isKnownField uses a binary search, which needs this array sorted. Every construction
		// sorts it again, which has no effect after the first time.
		Arrays.sort(FIELD_NAMES);
	}

	public String toString() {
		String result = "";
		for (String key : FIELD_NAMES) {
			// Values come through getField, so they are trimmed. contactId, serverAction and flags
			// are not printed.
			result += "\n" + key + ": " + getField(key);
		}
		return result;
	}
    public YouMailEntry copy() {
        YouMailEntry copy = new YouMailEntry();
        for (String key : FIELD_NAMES)
            copy.setField(key, getField(key));
        // contactId is not in FIELD_NAMES, so it is copied by hand. serverAction and flags are not
        // copied. Copied values are the trimmed results of getField.
        copy.contactId = contactId;
        return copy;
    }

	/**
	 * Whether the field is one of the standard field names
	 * 
	 * @param field
	 *            key to check
	 * @return true if a standard field
	 */
	public boolean isKnownField(String field) {
		// A null key would make the String comparison inside binarySearch throw, so null and empty
		// keys are rejected first.
		if (field == null || field.length() == 0 || field.equals("serverAction"))
			return false;
		return (Arrays.binarySearch(FIELD_NAMES, field) >= 0);
	}

	/**
	 * Whether this message has already been transcribed
	 */
	public boolean isTranscribed() {
		// A non-empty transcript counts as transcribed even when the status says otherwise.
		return "TRANSCRIBED".equals(transcriptionStatus) || !TextUtils.isEmpty(transcript);
	}

	public boolean matchesSearch(String searchText, boolean searchName, boolean searchNumber, boolean searchTranscription) {
		boolean match = false;
		// searchText, callerName and transcript must be non-null or this throws. setField never
		// stores null, but the fields are public.
		String target = searchText.toLowerCase(Locale.getDefault());

		if (searchName)
			match = callerName.toLowerCase(Locale.getDefault()).contains(target);
		if (!match && searchNumber) {
			// Example: "+1 (555) 123-4567" becomes "15551234567", which matches "5551" and "555-1".
			match = numberMatches(source, target);
		}
		if (!match && searchTranscription) {
			match = transcript.toLowerCase(Locale.getDefault()).contains(target);
		}
		return match;
	}

	/**
	 * Source loses its non-digits, and so does search text that is a number with the usual
	 * brackets, dashes, dots or spaces; other text is used as typed. A null source counts as empty.
	 */
	static boolean numberMatches(String source, String target) {
		String parsed = (source == null) ? "" : source.replaceAll("\\D", "");
		String digits = target.replaceAll("\\D", "");
		return parsed.contains(digits.length() > 0 && target.matches("[\\d\\s()+.-]+") ? digits : target);
	}

	public boolean hasTranscript() {
		return !TextUtils.isEmpty(transcript);
	}

	/**
	 * Get the value of the field with the request key
	 * 
	 * @param key
	 *            key to the value to get
	 */
	public String getField(String key) {
		// An empty or null key returns null. An unrecognised non-empty key returns "".
		String value = null;
		if (!TextUtils.isEmpty(key)) {
			if (key.equals("id"))
				value = this.id;
			else if (key.equals("contactId"))
				value = this.contactId;
			else if (key.equals("folderId"))
				value = this.folderId;
			else if (key.equals("callerName"))
				value = this.callerName;
			else if (key.equals("created"))
				value = this.created;
			else if (key.equals("updated"))
				value = this.updated;
			else if (key.equals("status"))
				value = this.status;
			else if (key.equals("flagged"))
				value = this.flagged;
			else if (key.equals("length"))
				value = this.length;
			else if (key.equals("source"))
				value = this.source;
			else if (key.equals("sourceDisp"))
				value = this.sourceDisp;
			else if (key.equals("destination"))
				value = this.destination;
			else if (key.equals("transcript"))
				value = this.transcript;
			else if (key.equals("transcriptionStatus"))
				value = this.transcriptionStatus;
			else if (key.equals("imageUrl"))
				value = this.imageUrl;
			else if (key.equals("messageDataUrl"))
				value = this.messageDataUrl;
			else if (key.equals("serverAction"))
				value = this.serverAction;
			if (value == null)
				value = "";
			else
				value = value.trim();
		}
		return value;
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
			// Whitespace-only input becomes "". Other values are stored untrimmed, and getField
			// trims them on read.
			if (value == null || value.trim().length() == 0)
				value = ""; // get rid of null values
			if (key.equals("id")) {
				this.id = value;
				set = true;
			} else if (key.equals("contactId")) {
				this.contactId = value;
				set = true;
			} else if (key.equals("folderId")) {
				this.folderId = value;
				set = true;
			} else if (key.equals("callerName")) {
				this.callerName = value;
				set = true;
			} else if (key.equals("created")) {
				this.created = value;
				set = true;
			} else if (key.equals("updated")) {
				this.updated = value;
				set = true;
			} else if (key.equals("status")) {
				this.status = value;
				set = true;
			} else if (key.equals("flagged")) {
				this.flagged = value;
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
			} else if (key.equals("destination")) {
				this.destination = value;
				set = true;
			} else if (key.equals("transcript")) {
				this.transcript = value;
				set = true;
			} else if (key.equals("transcriptionStatus")) {
				this.transcriptionStatus = value;
				set = true;
			} else if (key.equals("imageUrl")) {
				this.imageUrl = value;
				set = true;
			} else if (key.equals("messageDataUrl")) {
				this.messageDataUrl = value;
				set = true;
			} else if (key.equals("serverAction")) {
				this.serverAction = value;
				set = true;
			}
		}
		return set;
	}

	boolean isValid() {
		// id is checked as stored, source after trimming. A null source throws here.
		return !TextUtils.isEmpty(this.id) && !TextUtils.isEmpty(this.source.trim());
	}

	public boolean hasDisplayableCallerName() {
		// Caller names that are empty or equal one of these placeholders, ignoring case, are not
		// shown.
		return (callerName != null
				&& callerName.trim().length() != 0
				&& !callerName.equalsIgnoreCase("unknown")
				&& !callerName.equalsIgnoreCase("blocked")
				&& !callerName.equalsIgnoreCase("private")
				&& !callerName.equalsIgnoreCase("blocked caller id") && !callerName
				.equalsIgnoreCase("private number"));
	}

	public boolean hasDialableNumber() {
		// Digits, star, comma and semicolon are kept as dialable. ContactUtils.stripNonDialChars
		// decides how this set is applied.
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
