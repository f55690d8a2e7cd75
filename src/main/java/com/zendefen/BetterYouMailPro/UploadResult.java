package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The error of a failed contact upload (a null result means success): a code, its message and
 * when it happened, kept and parcelled as AuthVal keeps them. errorCode holds the same value as code.
 */
public class UploadResult extends AuthVal {
	public static final Parcelable.Creator<?> CREATOR = new UploadResultCreator();

	public int errorCode = -1;

	public UploadResult(int code, String message, long timestamp) {
		this.code = code;
		this.errorCode = code;
		this.message = message;
		this.timestamp = timestamp;
	}

	UploadResult(Parcel in) {
		super(in);
		errorCode = code;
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
}
