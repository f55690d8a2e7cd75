/*
 * Tracks whether saved login credentials count as verified, keeping the credential, its
 * verification time and two status records, all of which can travel as a Parcel. Each new status
 * moves the current record into the previous one, but a "No Internet Connection" status never
 * displaces a real one. This lets isVerified fall back on the last status seen while online.
 * Verification lapses eight hours after verifiedAt.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AuthStatus implements Parcelable {
	public static final Parcelable.Creator<?> CREATOR = new AuthStatusCreator();
	
	private AuthVal currentAuth = new AuthVal();
	private AuthVal previousAuth = new AuthVal();
	private String credential = null;
	private long verifiedAt = 0;
	
	public AuthStatus() {
		currentAuth = new AuthVal();
		previousAuth = new AuthVal();
	}
	
	AuthStatus(Parcel in) {
		credential = in.readString();
		verifiedAt = in.readLong();
		currentAuth = in.readParcelable(AuthVal.class.getClassLoader());
		previousAuth = in.readParcelable(AuthVal.class.getClassLoader());
		
		// The status is recorded after both records are read, so the restored current record moves
		// into previous.
		if (!TextUtils.isEmpty(credential) && verifiedAt > 0 && getRemainingMillis() > 0)
			recordStatus("Login Credentials Verified");
	}
	
	public AuthStatus(String cred, long timestamp) {
		currentAuth = new AuthVal();
		previousAuth = new AuthVal();
		setCredential(cred);
		setVerifiedAt(timestamp);
		
		// Only a non-empty credential under eight hours old is marked verified; otherwise both
		// records keep their defaults.
		if (!TextUtils.isEmpty(cred) && timestamp > 0 && getRemainingMillis() > 0)
			recordStatus("Login Credentials Verified");
	}
	
	public String getCredential() {
		return credential;
	}
	/**
	 * Null or empty values are ignored, so the credential can be set but never cleared.
	 */
	public void setCredential(String credential) {
		if (!TextUtils.isEmpty(credential))
			this.credential = credential;
	}
	public boolean hasCredential() {
		return !TextUtils.isEmpty(credential);
	}
	public long getVerifiedAt() {
		return verifiedAt;
	}
	public void setVerifiedAt(long verifiedAt) {
		if (verifiedAt > 0)
			this.verifiedAt = verifiedAt;
	}
	
	public AuthVal getCurrentAuth() {
		return currentAuth;
	}
	
	/**
	 * A zero timestamp is stamped on the passed object itself, which is then kept by reference
	 * under the same shift rule as recordStatus.
	 */
	public void setCurrentAuth(AuthVal val) {
		if (val.timestamp == 0)
			val.timestamp = System.currentTimeMillis();
		
		if (currentAuth.timestamp > 0 && !"No Internet Connection".equals(currentAuth.message))
			previousAuth = currentAuth;
		else if (previousAuth.timestamp == 0 && !"No Internet Connection".equals(val.message))
			previousAuth = val;
		currentAuth = val;
	}
	
	/**
	 * Example: current says verified and "No Internet Connection" arrives, so current moves to
	 * previous. A second offline status finds current offline, so previous stays and only current
	 * is overwritten.
	 */
	public void recordStatus(String message) {
		if (currentAuth.timestamp > 0 && !"No Internet Connection".equals(currentAuth.message)) {
			previousAuth = currentAuth;
			currentAuth = new AuthVal();
		} else if (previousAuth.timestamp == 0 && !"No Internet Connection".equals(message)) {
			previousAuth.message = message;
			previousAuth.code = -1;
			previousAuth.timestamp = System.currentTimeMillis();
		}
		currentAuth.message = message;
		currentAuth.code = -1;
		currentAuth.timestamp = System.currentTimeMillis();
	}
	
	public void recordStatusCode(String message, int messageCode) {
		if (currentAuth.timestamp > 0 && !"No Internet Connection".equals(currentAuth.message)) {
			previousAuth = currentAuth;
			currentAuth = new AuthVal();
		} else if (previousAuth.timestamp == 0 && !"No Internet Connection".equals(message)) { 
			previousAuth.message = message;
			previousAuth.code = messageCode;
			previousAuth.timestamp = System.currentTimeMillis();
		}
		currentAuth.message = message;
		currentAuth.code = messageCode;
		currentAuth.timestamp = System.currentTimeMillis();
	}
	
	public void resetPreviousAuth() {
		previousAuth = new AuthVal();
	}
	
	/**
	 * Example: verified one hour ago gives 25,200,000 ms left; an unset verifiedAt of 0 gives a
	 * large negative value.
	 */
	public long getRemainingMillis() {
		return verifiedAt + (8 * 60 * 60 * 1000) - System.currentTimeMillis(); // 8 hours
	}
	
	/**
	 * Whether the login credentials are verified.
	 * If there's no internet connection, then we fall back to the previous status.
	 */
	public boolean isVerified() {
		// The eight-hour window is not checked here; when current is unset or offline, a verified
		// previous record is enough.
		return (
				(!TextUtils.isEmpty(credential) && verifiedAt > 0 && "Login Credentials Verified".equals(currentAuth.message)) ||
				((currentAuth.timestamp == 0 || "No Internet Connection".equals(currentAuth.message)) &&
				 previousAuth != null && "Login Credentials Verified".equals(previousAuth.message)));
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Field order must match the Parcel constructor.
		out.writeString(credential);
		out.writeLong(verifiedAt);
		out.writeParcelable(currentAuth, flags);
		out.writeParcelable(previousAuth, flags);
	}
}
