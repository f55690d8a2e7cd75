package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The error of a failed contact upload (a null result means success): a code, its message and
 * when it happened. errorCode holds the same value as code.
 */
public class UploadResult implements Parcelable {
	public static final Parcelable.Creator<?> CREATOR = new UploadResultCreator();

	public String message = "";
	public int code = -1;
	public int errorCode = -1;
	public long timestamp = 0;

	public UploadResult(int code, String message, long timestamp) {
		this.code = code;
		this.errorCode = code;
		this.message = message;
		this.timestamp = timestamp;
	}

	UploadResult(Parcel in) {
		message = in.readString();
		code = in.readInt();
		errorCode = code;
		timestamp = in.readLong();
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The message, followed by the time of the failure when it is known.
	 */
	public String getDetails() {
		return message + (timestamp > 0 ? "\n\n" + DateFormatter.formatTimestamp(timestamp, DateFormatter.getDatePattern()) : "");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Field order must match the Parcel constructor.
		out.writeString(message);
		out.writeInt(code);
		out.writeLong(timestamp);
	}
}
