/*
 * Holds one status record: a message, a code and the time it was recorded, where a zero time means
 * nothing recorded yet. It is parcelled in the order message, code, timestamp.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthVal implements Parcelable {
	public static final Parcelable.Creator<?> CREATOR = new AuthValCreator();

	public String message = "";
	public int code = -1;
	public long timestamp = 0;
	
	public AuthVal() {
		message = "";
		code = -1;
		timestamp = 0;
	}
	
	public AuthVal(Parcel in) {
		message = in.readString();
		code = in.readInt();
		timestamp = in.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(message);
		out.writeInt(code);
		out.writeLong(timestamp);
	}
}
