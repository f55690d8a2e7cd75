/*
 * Parcelable snapshot of a server contact list, rebuilt by ContactServerListCreator. It carries
 * names, YouMailContact entries, a last sync time, a count and a full-sync flag.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ContactServerList implements Parcelable
{
	public final ArrayList<String> names;
	public final ArrayList<YouMailContact> contacts;
	public long lastSyncTime;
	public int count;
	public boolean fullSync;
	
	public static final Parcelable.Creator CREATOR = new ContactServerListCreator();
	
	public ContactServerList()
	{
		this.names = new ArrayList();
		this.contacts = new ArrayList();
		lastSyncTime = 0;
		// Count starts at -99999 rather than zero, so a list that was never given a count differs
		// from one whose count is 0.
		count = -99999;
		fullSync = false;
	}
	
	ContactServerList(Parcel parcel)
	{
		this.names = new ArrayList();
		parcel.readStringList(this.names);
		this.contacts = new ArrayList();
		// Contacts are read with YouMailContact.CREATOR, the counterpart of writeTypedList. Every
		// field is read in the same order writeToParcel writes it.
		parcel.readTypedList(this.contacts, YouMailContact.CREATOR);
		lastSyncTime = parcel.readLong();
		count = parcel.readInt();
		boolean[] barray = new boolean[1];
		parcel.readBooleanArray(barray);
		fullSync = barray[0];
	}
	
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel arg0, int arg1)
	{
		arg0.writeStringList(names);
		arg0.writeTypedList(contacts);
		arg0.writeLong(lastSyncTime);
		arg0.writeInt(count);
		arg0.writeBooleanArray(new boolean[]{fullSync});
	}
}
