package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Holds folder info.
 */
public final class YouMailFolder implements Serializable {

	private static final String NO_VALUE = null;

	public String id = "";
	public String name = "";
	private String sysType = "";
	private String description = "";
	private String lastEntryUpdated = "";
	private String visibleEntryCount = "";
	private String newEntryCount = "";
	/**
	 * This is a per-instance copy. Each constructor sorts it, because isKnownField searches it
	 * with a binary search.
	 */
	private final String[] fieldNames = { "id", "name", "sysType", "description", "lastEntryUpdated",
			"visibleEntryCount", "newEntryCount" };

	public YouMailFolder() {
		// A folder with no values gets id "0" and sysType "false".
		this.id = "0";
		this.sysType = "false";
		Arrays.sort(this.fieldNames);
	}

	public YouMailFolder(String name, String id, String isSystem) {
		this.name = name;
		// An empty id or system flag falls back to the same defaults as the no-arg constructor.
		// name is stored as given and may be null.
		this.id = TextUtils.isEmpty(id) ? "0" : id;
		this.sysType = TextUtils.isEmpty(isSystem) ? "false" : isSystem;
		Arrays.sort(this.fieldNames);
	}

	/**
	 * Whether the field is one of the standard field names
	 * 
	 * @param field
	 *            key to check
	 * @return true if a standard field
	 */
	public boolean isKnownField(String field) {
		// Null is not screened here. A null key makes the String comparison inside binarySearch
		// throw.
		return (Arrays.binarySearch(this.fieldNames, field) >= 0);
	}

	/**
	 * Set the value of the field with the given key.
	 * 
	 * @param key
	 *            key to the value to set
	 * @return true if the value was set, false if the key was not recognized
	 */
	public boolean setField(String key, String value) {
		boolean set = false;
		if (!TextUtils.isEmpty(key)) {
			// Whitespace-only input becomes "". Other values are stored untrimmed.
			if (value == null || value.trim().length() == 0)
				value = "";
			if (key.equals("id")) {
				id = value;
				set = true;
			} else if (key.equals("name")) {
				name = value;
				set = true;
			} else if (key.equals("sysType")) {
				sysType = value;
				set = true;
			} else if (key.equals("description")) {
				description = value;
				set = true;
			} else if (key.equals("lastEntryUpdated")) {
				lastEntryUpdated = value;
				set = true;
			} else if (key.equals("visibleEntryCount")) {
				visibleEntryCount = "" + (value);
				set = true;
			} else if (key.equals("newEntryCount")) {
				newEntryCount = "" + (value);
				set = true;
			}
		}
		return set;
	}

	@Override
	public String toString() {
		// A null or empty name prints only the placeholder, whatever the other fields hold.
		return (name == null || name.length() <= 0) ? "EMPTY FOLDER" : "Name: " + name + "\nID:" + id
				+ "\nDescription:" + description + "\nSysType:" + sysType + "\nvisibleEntryCount:"
				+ visibleEntryCount + "\nnewEntryCount:" + newEntryCount + "\nlastEntryUpdated:"
				+ lastEntryUpdated;
	}
}
