/*
 * Rebuilds YouMailContact objects from a Parcel through the YouMailContact(Parcel) constructor,
 * and allocates typed arrays of the requested length.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactCreator implements Parcelable.Creator<YouMailContact>
{
	public final YouMailContact createFromParcel(Parcel parcel)
    {
        return new YouMailContact(parcel);
    }

    public final YouMailContact[] newArray(int i)
    {
        return new YouMailContact[i];
    }
}
