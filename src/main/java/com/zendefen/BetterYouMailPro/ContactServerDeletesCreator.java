/*
 * Parcelable creator for ContactServerDeletes. Both interface methods delegate to plain helpers,
 * which build the object through its Parcel constructor or allocate an array.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactServerDeletesCreator implements Parcelable.Creator<ContactServerDeletes> {
    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    public ContactServerDeletes createFromParcel(Parcel in) {
        return createDeletes(in);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    public ContactServerDeletes[] newArray(int size) {
        return newDeletesArray(size);
    }

	/**
	 * The parcel must hold data written by ContactServerDeletes, read back in the order it was
	 * written.
	 */
	public ContactServerDeletes createDeletes(Parcel in) {
		return new ContactServerDeletes(in);
	}

	/**
	 * Elements of the new array are all null.
	 */
	public ContactServerDeletes[] newDeletesArray(int size) {
		return new ContactServerDeletes[size];
	}
}
