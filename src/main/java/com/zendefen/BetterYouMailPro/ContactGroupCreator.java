/*
 * Rebuilds YouMailContactGroup objects from a Parcel through its Parcel constructor, and allocates
 * typed arrays of the requested length for Parcelable consumers.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactGroupCreator implements Parcelable.Creator<YouMailContactGroup>
{
    public final YouMailContactGroup createFromParcel(Parcel parcel)
    {
        return new YouMailContactGroup(parcel);
    }

    public final YouMailContactGroup[] newArray(int i)
    {
        return new YouMailContactGroup[i];
    }
}
