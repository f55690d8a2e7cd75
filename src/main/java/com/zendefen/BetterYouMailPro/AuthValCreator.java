/*
 * Parcelable creator for AuthVal that forwards createFromParcel and newArray to public helpers,
 * which build one AuthVal from a Parcel or an empty typed array.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

final class AuthValCreator implements Parcelable.Creator
{
	@Override
	public AuthVal createFromParcel(Parcel in)
	{
		return createVal(in);
	}

	public AuthVal createVal(Parcel in)
	{
		return new AuthVal(in);
	}

	@Override
	public AuthVal[] newArray(int size)
	{
		return newValArray(size);
	}

	public AuthVal[] newValArray(int size)
	{
		return new AuthVal[size];
	}
}
