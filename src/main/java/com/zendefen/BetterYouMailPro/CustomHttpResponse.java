/*
 * Holds an HTTP response's url, body, status code and result code, and sorts it into success,
 * server-reported error, permanent error or retryable. A server-reported error is one of four
 * errorCode tags found in the body. isPermanentError builds on isSuccess and hasServerError, and
 * isRetryable builds on hasServerError, so changing the tag list shifts all three.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomHttpResponse implements Parcelable {
	public String body;
	public int statusCode;
	public int resultCode;
	
	private final String url;
	
	public static final Parcelable.Creator CREATOR = new CustomHttpResponseCreator();
	
	public CustomHttpResponse()
	{
		this.url = "";
		this.body = "";
		// A statusCode of -1 marks a response with no status yet, and isRetryable treats it as
		// retryable.
		this.statusCode = -1;
		this.resultCode = -99999;
	}
	
	public CustomHttpResponse(String url)
	{
		// A null or empty url is stored as an empty string, so url.contains in isPermanentError
		// does not run on null for responses built here.
		if (url == null || url.length() == 0) {
			this.url = "";
			this.body = "";
			this.statusCode = -1;
			this.resultCode = -99999;
		}
		else {
			this.url = url;
			this.body = "";
			this.statusCode = -1;
			this.resultCode = -99999;
		}
	}
	
	CustomHttpResponse(Parcel parcel)
	{
		this.url = parcel.readString();
		this.body = parcel.readString();
		this.statusCode = parcel.readInt();
		this.resultCode = parcel.readInt();
	}
	
	public boolean hasServerError()
	{
		if (body == null) {
			return false;
		}
		
		if (body.contains("<errorCode>ContactNotFound</errorCode>")
				|| body.contains("<errorCode>GreetingNotFound</errorCode>")
				|| body.contains("<errorCode>InvalidFolder</errorCode>")
				|| body.contains("<errorCode>InvalidEntry</errorCode>")) {
			return true;
		}
		
		return false;
	}
	
	public boolean isSuccess()
	{
		// Besides any 2xx status, 417 counts as success, and so does a 404 whose body holds
		// InvalidFolder or InvalidEntry.
		if ((statusCode >= 200 && statusCode < 300)
				|| statusCode == 417
				|| (statusCode == 404
					&& (body.contains("<errorCode>InvalidFolder</errorCode>")
							|| body.contains("<errorCode>InvalidEntry</errorCode>")))) {
			return true;
		}
		
		return false;
	}
	
	public boolean isPermanentError()
	{
		// Example: status 500 with none of the listed tags is permanent, while status 400 on a url
		// containing /api/v4/contacts/ is not.
		if (!isSuccess()
				&& statusCode != 403
				&& statusCode != 405
				&& statusCode != 409
				&& !hasServerError()
				&& !(statusCode == 400 && url.contains("/api/v4/contacts/"))) {
			return true;
		}
		
		return false;
	}
	
	public boolean isRetryable()
	{
		// Example: a 404 whose body holds ContactNotFound is not retryable, while a 404 with none
		// of the listed tags is.
		if (statusCode == -1
				|| statusCode == 503
				|| ((statusCode == 404) && !hasServerError())) {
			return true;
		}
		
		return false;
	}
	
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel arg0, int arg1)
	{
		arg0.writeString(url);
		arg0.writeString(body);
		arg0.writeInt(statusCode);
		arg0.writeInt(resultCode);
	}
}
