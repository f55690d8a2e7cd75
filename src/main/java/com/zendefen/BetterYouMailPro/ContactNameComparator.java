/*
 * Orders contacts by last name, case-insensitively, using getFullName(false) when the last name is
 * empty. For example, last name "adams" sorts before a contact with no last name whose full name
 * is "Bob Cole", since 'a' precedes 'b'.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.util.Comparator;

class ContactNameComparator implements Comparator {

	ContactNameComparator(ContactAdapter contactadapter) {
		owner = contactadapter;
	}

	public int compare(Object obj, Object obj1) {
		// Raw Comparator entry point: both arguments are cast to YouMailContact.
		return compareContacts((YouMailContact) obj, (YouMailContact) obj1);
	}

	public int compareContacts(YouMailContact youmailcontact, YouMailContact youmailcontact1) {
		String s = TextUtils.isEmpty(youmailcontact.lastName) ? youmailcontact.getFullName(false) : youmailcontact.lastName;
		String s1 = TextUtils.isEmpty(youmailcontact1.lastName) ? youmailcontact1.getFullName(false) : youmailcontact1.lastName;
		return s.compareToIgnoreCase(s1);
	}

	final ContactAdapter owner;
}
