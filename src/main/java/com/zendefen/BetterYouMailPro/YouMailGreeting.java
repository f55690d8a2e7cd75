package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Holds greeting info.
 */
public final class YouMailGreeting {

	/**
	 * This public array is sorted in place by every constructor. After the first instance it is in
	 * alphabetical order, not declaration order.
	 */
	public static final String[] FIELD_NAMES = { "id", "communityGreetingId", "createTime", "dataUrl",
			"description", "duration", "disabled", "greetingType", "imageUrl", "name", "ownerId",
			"paidGreeting", "smart", "source", "userAdded", "ownerDeletable", "lastUpdateTime" };

	/**
	 * id and name have non-empty defaults, so a new greeting fails isValid only until dataUrl is
	 * set.
	 */
	public String id = "0";
	private String communityGreetingId = "";
	public String createTime = "";
	public String  lastUpdateTime = "";
	public String dataUrl = "";
	public String description = "";
	public String duration = "";
	private String disabled = "";
	public String greetingType = "";
	private String imageUrl = "";
	public String name = "Default";
	private String ownerId = "";
	private String paidGreeting = "";
	private String smart = "";
	public String source = "";
	private String userAdded = "";
	private String ownerDeletable = "";

	/**
	 * Create empty object for random access to the static key strings and
	 * get/set methods.
	 */
	public YouMailGreeting() {
		// isKnownField relies on this sort. Repeating it on later constructions changes nothing.
		Arrays.sort(FIELD_NAMES);
	}

	/**
	 * Whether the field is one of the standard field names
	 * 
	 * @param field
	 *            key to check
	 * @return true if a standard field
	 */
	public boolean isKnownField(String field) {
		// A null key makes the String comparison throw, because it is not screened out first.
		return (Arrays.binarySearch(FIELD_NAMES, field) >= 0);
	}

	boolean isValid() {
		// setField can clear id or name to "", which makes the greeting invalid.
		return (!TextUtils.isEmpty(this.id) && !TextUtils.isEmpty(this.name) && !TextUtils.isEmpty(this.dataUrl));
	}

	/**
	 * Get the field with the given key
	 * 
	 * @param key
	 *            key representing the field to get
	 * @return the field, returns an empty string if the key does not represent
	 *         a field
	 */
	public String getField(String key) {
		// The documented empty-string result holds only for non-empty keys. An empty or null key
		// returns null.
		String value = null;
		if (!TextUtils.isEmpty(key)) {
			if (key.equals("id"))
				value = this.id;
			else if (key.equals("name"))
				value = this.name;
			else if (key.equals("description"))
				value = this.description;
			else if (key.equals("duration"))
				value = this.duration;
			else if (key.equals("communityGreetingId"))
				value = this.communityGreetingId;
			else if (key.equals("disabled"))
				value = this.disabled;
			else if (key.equals("dataUrl"))
				value = this.dataUrl;
			else if (key.equals("greetingType"))
				value = this.greetingType;
			else if (key.equals("paidGreeting"))
				value = this.paidGreeting;
			else if (key.equals("ownerId"))
				value = this.ownerId;
			else if (key.equals("imageUrl"))
				value = this.imageUrl;
			else if (key.equals("smart"))
				value = this.smart;
			else if (key.equals("source"))
				value = this.source;
			else if (key.equals("createTime"))
				value = this.createTime;
			else if (key.equals("ownerDeletable"))
				value = this.ownerDeletable;
			else if (key.equals("userAdded"))
				value = this.userAdded;
			else if (key.equals("lastUpdateTime"))
				value = this.lastUpdateTime;
			if (value == null)
				value = "";
			else
				value = value.trim();
		}
		return value;
	}

	/**
	 * Set the value of the field associated with the given key
	 * 
	 * @param key
	 *            key identifying the field to set
	 * @return true if the value was set successfully
	 */
	public boolean setField(String key, String value) {
		boolean set = false;
		if (!TextUtils.isEmpty(key)) {
			// Whitespace-only input becomes "". Other values are stored untrimmed, and getField
			// trims them.
			if (value == null || value.trim().length() == 0)
				value = ""; // value safety
			if (key.equals("id")) {
				this.id = value;
				set = true;
			} else if (key.equals("name")) {
				this.name = value;
				set = true;
			} else if (key.equals("description")) {
				this.description = value;
				set = true;
			} else if (key.equals("duration")) {
				this.duration = value;
				set = true;
			} else if (key.equals("communityGreetingId")) {
				this.communityGreetingId = value;
				set = true;
			} else if (key.equals("disabled")) {
				this.disabled = value;
				set = true;
			} else if (key.equals("dataUrl")) {
				this.dataUrl = value;
				set = true;
			} else if (key.equals("greetingType")) {
				this.greetingType = value;
				set = true;
			} else if (key.equals("paidGreeting")) {
				this.paidGreeting = value;
				set = true;
			} else if (key.equals("ownerId")) {
				this.ownerId = value;
				set = true;
			} else if (key.equals("imageUrl")) {
				this.imageUrl = value;
				set = true;
			} else if (key.equals("smart")) {
				this.smart = value;
				set = true;
			} else if (key.equals("source")) {
				this.source = value;
				set = true;
			} else if (key.equals("createTime")) {
				this.createTime = value;
				set = true;
			} else if (key.equals("lastUpdateTime")) {
				this.lastUpdateTime = value;
				set = true;
			} else if (key.equals("ownerDeletable")) {
				this.ownerDeletable = value;
				set = true;
			}  else if (key.equals("userAdded")) {
				this.userAdded = value;
				set = true;
			}
		}
		return set;
	}

}
