/*
 * Parcelable creator for ContactServerList. Both interface methods delegate to helpers that build
 * the object from its Parcel constructor or allocate an array.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactServerListCreator implements Parcelable.Creator<ContactServerList> {
    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    public ContactServerList createFromParcel(Parcel in) {
        return createList(in);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    public ContactServerList[] newArray(int size) {
        return newListArray(size);
    }

	/**
	 * The parcel must hold fields read back in the order ContactServerList wrote them.
	 */
	public ContactServerList createList(Parcel in) {
		return new ContactServerList(in);
	}

	/**
	 * Elements of the new array are all null.
	 */
	public ContactServerList[] newListArray(int size) {
		return new ContactServerList[size];
	}
}
