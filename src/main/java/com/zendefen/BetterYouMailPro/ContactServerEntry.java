/*
 * Holds a server contact's name, phone and email; all fields start null.
 */
package com.zendefen.BetterYouMailPro;

public class ContactServerEntry {
	public String firstName = null;
	public String lastName = null;
	public String phone = null;
	public String email = null;
}
