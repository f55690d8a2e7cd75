/*
 * Parcelable holder for two lists of contact id strings and a completion flag.
 * ContactServerDeletesCreator rebuilds it through the parcel constructor.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactServerDeletes implements Parcelable {
	private final ArrayList deleteIds;
	private final ArrayList failedDeleteIds;
	private final boolean complete;
	
	public static final Parcelable.Creator CREATOR = new ContactServerDeletesCreator();
	
	public ContactServerDeletes()
	{
		deleteIds = new ArrayList();
		failedDeleteIds = new ArrayList();
		complete = false;
	}
	
	ContactServerDeletes(Parcel parcel)
	{
		deleteIds = new ArrayList();
		// Reads must follow the exact order writeToParcel uses: deleted ids, then failed ids, then
		// the flag.
		parcel.readStringList(deleteIds);
		failedDeleteIds = new ArrayList();
		parcel.readStringList(failedDeleteIds);
		// The flag travels as a one-element boolean array, matching the array written in
		// writeToParcel.
		boolean[] barray = new boolean[1];
		parcel.readBooleanArray(barray);
		complete = barray[0];
	}
	
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel arg0, int arg1)
	{
		arg0.writeStringList(deleteIds);
		arg0.writeStringList(failedDeleteIds);
		arg0.writeBooleanArray(new boolean[]{complete});
	}
}
