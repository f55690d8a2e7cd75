package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ConnVal objects from a Parcel for Android's Parcelable machinery.
 */
final class ConnValCreator implements Parcelable.Creator {
	public ConnVal createFromParcel(Parcel in) {
		return new ConnVal(in);
	}

	public ConnVal[] newArray(int size) {
		return new ConnVal[size];
	}
}
