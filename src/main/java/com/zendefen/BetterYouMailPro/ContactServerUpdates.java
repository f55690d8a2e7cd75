/*
 * Parcelable carrier for a list of YouMailContact updates and a completion flag. Both directions
 * use the same order: the typed contact list first, then the flag as a one-element boolean array.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactServerUpdates implements Parcelable {
	private final ArrayList contacts;
	private final boolean complete;
	
	public static final Parcelable.Creator CREATOR = new ContactServerUpdatesCreator();
	
	public ContactServerUpdates()
	{
		contacts = new ArrayList();
		complete = false;
	}
	
	ContactServerUpdates(Parcel parcel)
	{
		contacts = new ArrayList();
		// readTypedList needs YouMailContact.CREATOR to rebuild each entry.
		parcel.readTypedList(contacts, YouMailContact.CREATOR);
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
		arg0.writeTypedList(contacts);
		arg0.writeBooleanArray(new boolean[]{complete});
	}
}
