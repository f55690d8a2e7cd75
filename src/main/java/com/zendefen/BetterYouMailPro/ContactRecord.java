/*
 * Pairs a numeric contact id with its YouMailContact, which may be null.
 */
package com.zendefen.BetterYouMailPro;

public class ContactRecord {
	public final int contactId;
	public final YouMailContact contact;
	
	public ContactRecord(int id, YouMailContact c) {
		contactId = id;
		contact = (c == null ? null : c);
	}
	
}
