/*
 * Rebuilds NetworkStatus objects from a Parcel and allocates typed arrays of them, as
 * Parcelable.Creator requires.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

final class NetworkStatusCreator implements Parcelable.Creator {
	public NetworkStatus createFromParcel(Parcel in) {
		return new NetworkStatus(in);
	}

	public NetworkStatus[] newArray(int size) {
		return new NetworkStatus[size];
	}

}
