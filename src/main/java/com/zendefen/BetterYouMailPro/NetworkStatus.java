/*
 * Parcelable record of whether the network was connected, when it was last checked, and a
 * NetworkInfo. These are written as a boolean array, a long and a parcelable, and read back in
 * that order.
 */
package com.zendefen.BetterYouMailPro;

import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class NetworkStatus implements Parcelable {
	public boolean connected;
	public long lastChecked;
	private NetworkInfo networkInfo;
	
	public static final Parcelable.Creator CREATOR = new NetworkStatusCreator();
	
	public NetworkStatus()
	{
		connected = false;
		lastChecked = 0;
	}
	
	NetworkStatus(Parcel parcel)
	{
		boolean[] barray = new boolean[1];
		parcel.readBooleanArray(barray);
		connected = barray[0];
		lastChecked = parcel.readLong();
		// NetworkInfo's own class loader is passed so readParcelable can find its creator. The
		// default constructor leaves networkInfo null.
		networkInfo = (NetworkInfo) parcel.readParcelable(NetworkInfo.class.getClassLoader());
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel arg0, int arg1)
	{
		arg0.writeBooleanArray(new boolean[]{connected});
		arg0.writeLong(lastChecked);
		arg0.writeParcelable(networkInfo, arg1);
	}
}
