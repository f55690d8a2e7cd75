/*
 * Holds a contact group's display name alongside ContactRecord2's shared id, timestamp, type,
 * action and greeting fields, exposing them by string key through getField and setField.
 * groupFields lists the keys that isFieldName and toString use, and the constructors sort it for
 * binary search. Instances travel as Parcels, with the upload result carried in uploadResult2.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class YouMailContactGroup extends ContactRecord2 implements Parcelable {
	public static final String GROUP_TAG = null;
	public String displayName = "";
	public UploadResult uploadResult2 = null;

	/**
	 * Each constructor sorts this shared array in place so that isFieldName can binary-search it;
	 * greetingName is not listed.
	 */
	public static final String[] groupFields = { "id", "createTime", "lastUpdateTime", "displayName", "contactType", "actionType", "greetingId" };

	public YouMailContactGroup() {
		java.util.Arrays.sort(groupFields);
	}


	/**
	 * A group counts as identified once it has either an id or a contactType.
	 */
	public boolean hasIdentity() {
		return !TextUtils.isEmpty(id) || !TextUtils.isEmpty(contactType);
	}

	public boolean isFieldName(String key) {
		boolean result=false;
		result = key==null || key.length()==0 ? false : java.util.Arrays.binarySearch(groupFields, key)>=0;
		return result;
	}

	/**
	 * Null values become "" and all others are trimmed; keys outside this chain fall through to
	 * ContactRecord2.
	 */
	@Override
	public String getField(String key) {
		String result=null;
		if(!TextUtils.isEmpty(key)) {
			if(key.equals("id"))result = id;
			else if(key.equals("createTime"))result = createTime;
			else if(key.equals("lastUpdateTime"))result = lastUpdateTime;
			else if(key.equals("displayName"))result = displayName;
			else if(key.equals("contactType"))result = contactType;
			else if(key.equals("actionType"))result = actionType;
			else if(key.equals("greetingId"))result = greetingId;
			else if(key.equals("greetingName"))result = greetingName;
			else result = super.getField(key);
		}
		return result==null?"":result.trim();
	}

	@Override
	public boolean setField(String key, String value) {
		boolean result=true;
		if(TextUtils.isEmpty(key))result = false;
		else {
			if(value==null || value.trim().length()==0)value ="";
			if(key.equals("id"))id = value;
			else if(key.equals("createTime"))createTime = value;
			else if(key.equals("lastUpdateTime"))lastUpdateTime = value;
			else if(key.equals("displayName"))displayName = value;
			else if(key.equals("contactType"))contactType = value;
			else if(key.equals("actionType"))actionType = value;
			else if(key.equals("greetingId"))greetingId = value;
			else if(key.equals("greetingName"))greetingName = value;
			else result = super.setField(key, value);
		}
		return result;
	}

	/**
	 * Each line starts with a newline, so the result begins with one; it lists only the sorted
	 * groupFields keys.
	 */
	@Override
	public String toString() {
		String result = "";
		for(String field:groupFields)result += "\n" + field + ": " + getField(field);
		return result;
	}

	public static final Creator CREATOR =
			new ContactGroupCreator();

	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are read in writeToParcel's order, so both methods must change together.
	 */
	YouMailContactGroup(Parcel in) {
		java.util.Arrays.sort(groupFields);
		id = in.readString();
		displayName = in.readString();
		contactType = in.readString();
		actionType = in.readString();
		greetingId = in.readString();
		greetingName = in.readString();
		createTime = in.readString();
		lastUpdateTime = in.readString();
		uploadResult2 = in.readParcelable(UploadResult.class.getClassLoader());
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(displayName);
		dest.writeString(contactType);
		dest.writeString(actionType);
		dest.writeString(greetingId);
		dest.writeString(greetingName);
		dest.writeString(createTime);
		dest.writeString(lastUpdateTime);
		dest.writeParcelable(uploadResult2, flags);
	}
}
