/*
 * Parcelable creator for ContactServerUpdates. Both interface methods delegate to plain helpers,
 * which build the object through its Parcel constructor or allocate an array.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactServerUpdatesCreator implements Parcelable.Creator<ContactServerUpdates> {
    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    public ContactServerUpdates createFromParcel(Parcel in) {
        return createUpdates(in);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    public ContactServerUpdates[] newArray(int size) {
        return newUpdatesArray(size);
    }

	/**
	 * The parcel must hold data written by ContactServerUpdates, read back in the order it was
	 * written.
	 */
	public ContactServerUpdates createUpdates(Parcel in) {
		return new ContactServerUpdates(in);
	}

	/**
	 * Elements of the new array are all null.
	 */
	public ContactServerUpdates[] newUpdatesArray(int size) {
		return new ContactServerUpdates[size];
	}
}
