/*
 * Holds one contact's name, phone and address fields, with empty-string defaults. hasName needs
 * any of the first, last or display names. hasAddress also requires a serverId of 0 or more.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

public class ContactDetails {
	/**
	 * -1 means no server id, which makes hasAddress false.
	 */
	int serverId = -1;
	String firstName = "";
	String lastName = "";
	String displayName = "";
	String nickname = "";
	String phone = "";
	String email = "";
	String street = "";
	String city= "";
	String postalCode= "";
	public boolean hasName() {
		return !TextUtils.isEmpty(this.firstName) || !TextUtils.isEmpty(this.lastName) 
				|| !TextUtils.isEmpty(this.displayName);
	}
	public boolean hasAddress() {
		return this.serverId >= 0
				&& (!TextUtils.isEmpty(this.phone) || 
					!TextUtils.isEmpty(this.email) || 
					!TextUtils.isEmpty(this.street) || 
					!TextUtils.isEmpty(this.city) || 
					!TextUtils.isEmpty(this.postalCode));		
	}
}
