package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CustomHttpResponse objects from a Parcel for Android's Parcelable machinery.
 */
final class CustomHttpResponseCreator implements Parcelable.Creator {
	public CustomHttpResponse createFromParcel(Parcel in) {
		return new CustomHttpResponse(in);
	}

	public CustomHttpResponse[] newArray(int size) {
		return new CustomHttpResponse[size];
	}
}
