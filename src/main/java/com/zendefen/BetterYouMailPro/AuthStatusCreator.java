/*
 * Parcelable creator for AuthStatus: createFromParcel rebuilds an object from a Parcel and
 * newArray allocates a typed array, each by forwarding to a public helper of the same type.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

final class AuthStatusCreator implements Parcelable.Creator
{
	@Override
	public AuthStatus createFromParcel(Parcel in)
	{
		return createStatus(in);
	}

	public AuthStatus createStatus(Parcel in)
	{
		return new AuthStatus(in);
	}

	@Override
	public AuthStatus[] newArray(int size)
	{
		return newStatusArray(size);
	}

	public AuthStatus[] newStatusArray(int size)
	{
		return new AuthStatus[size];
	}
}
