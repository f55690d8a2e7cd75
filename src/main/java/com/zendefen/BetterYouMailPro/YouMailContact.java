/*
 * Holds one contact's name parts, organization, three email slots, eight phone slots, a postal
 * address and notes on top of ContactRecord2's shared fields. getField and setField expose these
 * by string key, so callers can loop over the static field-name arrays. The label, letter, icon
 * and type arrays line up by index with the field arrays. normalizeFields cleans each key in
 * allFields and blanks repeated numbers and emails. The match methods compare this contact against
 * column arrays given in slot order. Instances travel as Parcels, read back in exactly the order
 * writeToParcel writes them.
 */
package com.zendefen.BetterYouMailPro;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YouMailContact extends ContactRecord2 implements Parcelable {
	/**
	 * aggregateId and rawId are absent from allFields, so isFieldName rejects them even though
	 * getField and setField accept them.
	 */
	public String aggregateId = "";
	public String rawId = "";
	public String firstName = "";
	public String middleName = "";
	public String lastName = "";
	public String organization = "";
	public String emailAddress = "";
	public String emailAddress2 = "";
	public String emailAddress3 = "";
	public String mobileNumber = "";
	public String workNumber = "";
	public String homeNumber = "";
	public String pagerNumber = "";
	public String otherNumber1 = "";
	public String otherNumber2 = "";
	public String otherNumber3 = "";
	public String otherNumber4 = "";
	public String street = "";
	public String city = "";
	public String state = "";
	public String zipCode = "";
	public String country = "";
	public String notes = "";


	/**
	 * nameFields and nameLabels line up by index, so nameLabels[i] is the display label for
	 * nameFields[i].
	 */
	public static final String[] nameFields = { "firstName", "middleName", "lastName", "organization" };
	public static final String[] nameLabels = { "First Name", "Middle Name", "Last Name", "Company" };
	/**
	 * The three email arrays line up by index: slot 0 is the home address, slot 1 work and slot 2
	 * other.
	 */
	public static final String[] emailFields = { "emailAddress", "emailAddress2", "emailAddress3" };
	public static final String[] emailLabels = { "Home", "Work", "Other" };
	public static final int[] emailTypes = { ContactsContract.CommonDataKinds.Email.TYPE_HOME, ContactsContract.CommonDataKinds.Email.TYPE_WORK, ContactsContract.CommonDataKinds.Email.TYPE_OTHER };
	/**
	 * The five phone arrays each have eight entries, and index i in each describes phoneFields[i].
	 * This order also decides which copy normalizeFields keeps when two slots repeat a number.
	 */
	public static final String[] phoneFields = { "homeNumber", "mobileNumber", "workNumber", "pagerNumber", "otherNumber1", "otherNumber2", "otherNumber3", "otherNumber4" };
	public static final String[] phoneLabels = { "Home", "Mobile", "Work", "Pager", "Other", "Other 2", "Other 3", "Other 4" };
	public static final String[] phoneLetters = {"H", "M", "W", "P", "O", "O", "O", "O" };
	public static final int[] phoneIcons = { R.drawable.ic_ph_home, R.drawable.ic_ph_mobile, R.drawable.ic_ph_work, R.drawable.ic_ph_pager, R.drawable.ic_ph_other, R.drawable.ic_ph_other, R.drawable.ic_ph_other, R.drawable.ic_ph_other };
	public static final int[] phoneTypes = { ContactsContract.CommonDataKinds.Phone.TYPE_HOME, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK, ContactsContract.CommonDataKinds.Phone.TYPE_PAGER, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER };
	public static final String[] addressFields = { "street", "city", "state", "zipCode", "country" };
	public static final String[] addressLabels = { "Street", "City", "State", "Zip Code", "Country" };

	// sorted in the constructors so that isFieldName can use binarySearch
	public static final String[] allFields = { "id", "createTime", "lastUpdateTime", "firstName", "middleName", "lastName", "sortName", "organization",
		"emailAddress", "emailAddress2", "emailAddress3", "mobileNumber", "workNumber", "homeNumber", "pagerNumber", "otherNumber1",
		"otherNumber2", "otherNumber3", "otherNumber4", "street", "city", "state", "zipCode", "country", "notes", "contactType",
		"actionType", "greetingId" };


	/**
	 * Each construction sorts the shared static array in place; sorting it again when it is
	 * already sorted leaves it unchanged.
	 */
	public YouMailContact() {
		java.util.Arrays.sort(allFields);
	}

	/**
	 * Null or empty keys return false without searching.
	 */
	public boolean isFieldName(String key) {
		boolean result=false;
		result = key==null || key.length()==0 ? false : java.util.Arrays.binarySearch(allFields, key)>=0;
		return result;
	}

	/**
	 * Only the first, middle and last names are searched; emails, numbers and the address are not.
	 */
	public boolean matchesAnyField(String val) {
		return nameContains(val, true, true, true);
	}

	/**
	 * Case-insensitive substring test in the default locale that stops at the first enabled name
	 * part that matches. Example: text "AN" matches firstName "Ann".
	 */
	public boolean nameContains(String text, boolean useFirst, boolean useMiddle, boolean useLast) {
		boolean result=false;
		String checkVal =text.toLowerCase(Locale.getDefault());
		if(useFirst)result = firstName.toLowerCase(Locale.getDefault()).contains(checkVal);
		if(!result && useMiddle)result = middleName.toLowerCase(Locale.getDefault()).contains(checkVal);
		if(!result && useLast)result = lastName.toLowerCase(Locale.getDefault()).contains(checkVal);
		return result;
	}

	@Override
	public String getField(String key) {
		String result=null;
		if(!TextUtils.isEmpty(key)) {
			if(key.equals("rawId"))result = rawId;
			else if(key.equals("aggregateId"))result = aggregateId;
			else if(key.equals("firstName"))result = firstName;
			else if(key.equals("middleName"))result = middleName;
			else if(key.equals("lastName"))result = lastName;
			else if(key.equals("organization"))result = organization;
			else if(key.equals("emailAddress"))result = emailAddress;
			else if(key.equals("emailAddress2"))result = emailAddress2;
			else if(key.equals("emailAddress3"))result = emailAddress3;
			else if(key.equals("mobileNumber"))result = mobileNumber;
			else if(key.equals("workNumber"))result = workNumber;
			else if(key.equals("homeNumber"))result = homeNumber;
			else if(key.equals("pagerNumber"))result = pagerNumber;
			else if(key.equals("otherNumber1"))result = otherNumber1;
			else if(key.equals("otherNumber2"))result = otherNumber2;
			else if(key.equals("otherNumber3"))result = otherNumber3;
			else if(key.equals("otherNumber4"))result = otherNumber4;
			else if(key.equals("street"))result = street;
			else if(key.equals("city"))result = city;
			else if(key.equals("state"))result = state;
			else if(key.equals("zipCode"))result = zipCode;
			else if(key.equals("country"))result = country;
			else if(key.equals("notes"))result = notes;
			else result = super.getField(key);
		}
		return result==null?"":result.trim();
	}

	/**
	 * An empty key returns false. A null or blank value is stored as "". Keys handled here return
	 * true, and any other key returns whatever ContactRecord2.setField reports.
	 */
	public boolean setField(String key, String value) {
		boolean result=true;
		if(TextUtils.isEmpty(key))result = false;
		else {
			if(value==null || value.trim().length()==0)value ="";
			if(key.equals("rawId"))rawId = value;
			else if(key.equals("aggregateId"))aggregateId = value;
			else if(key.equals("firstName"))firstName = value;
			else if(key.equals("middleName"))middleName = value;
			else if(key.equals("lastName"))lastName = value;
			else if(key.equals("organization"))organization = value;
			else if(key.equals("emailAddress"))emailAddress = value;
			else if(key.equals("emailAddress2"))emailAddress2 = value;
			else if(key.equals("emailAddress3"))emailAddress3 = value;
			else if(key.equals("mobileNumber"))mobileNumber = value;
			else if(key.equals("workNumber"))workNumber = value;
			else if(key.equals("homeNumber"))homeNumber = value;
			else if(key.equals("pagerNumber"))pagerNumber = value;
			else if(key.equals("otherNumber1"))otherNumber1 = value;
			else if(key.equals("otherNumber2"))otherNumber2 = value;
			else if(key.equals("otherNumber3"))otherNumber3 = value;
			else if(key.equals("otherNumber4"))otherNumber4 = value;
			else if(key.equals("street"))street = value;
			else if(key.equals("city"))city = value;
			else if(key.equals("state"))state = value;
			else if(key.equals("zipCode"))zipCode = value;
			else if(key.equals("country"))country = value;
			else if(key.equals("notes"))notes = value;
			else result = super.setField(key, value);
		}
		return result;
	}

	/**
	 * Prefers text inside angle brackets and otherwise text inside parentheses, then lowercases
	 * the result. Example: "Ann <BoX>" gives "box", "Ann (BoX)" gives "box", and "BoX" gives
	 * "box".
	 */
	public static String extractAddress(String val) {
		try {
			if(val!=null && val.length()>0) {
				Pattern pattern = Pattern.compile("<([^<>]+)>");
				Matcher matcher = pattern.matcher(val);
				if(matcher.find()) {
					val = matcher.group(1);
				} else {
					pattern = Pattern.compile("\\(([^\\(\\)]+)\\)");
					matcher = pattern.matcher(val);
					if(matcher.find()) val = matcher.group(1);
				}
			}
		} catch(Exception ex) {
			AppLogger.logException(YouMailContact.NO_VALUE, ex);
		}
		return val.toLowerCase(Locale.getDefault());
	}

	public boolean normalizeFields() {
		boolean result=false;
		for(String field:allFields) {
			// Routing is by substring: "Number" selects the eight phone keys and "email" selects
			// the three email keys. Every other key, including keys owned by ContactRecord2, is
			// only trimmed.
			if(field.contains("Number")) setField(field, ContactsSyncUtils.stripNonDialChars(getField(field), "0-9\\*", true));
			else if(field.contains("email")) setField(field, extractAddress(getField(field)));
			else setField(field, getField(field).trim());
		}
		// Keeps the first occurrence in slot order and blanks later repeats, setting result to
		// true. Example: home "555" and mobile "555" leave mobile empty. Emails get the same
		// treatment using the list after it is cleared.
		ArrayList<String> values = new ArrayList<String>();
		for(String field:phoneFields) {
			String val = getField(field);
			if(val.length()>0) {
				if(values.contains(val)) {
					setField(field, "");
					result = true;
				} else values.add(val);
			}
		}
		values.clear();
		for(String field:emailFields) {
			String val = getField(field);
			if(val.length()>0) {
				if(values.contains(val)) {
					setField(field, "");
					result = true;
				} else values.add(val);
			}
		}
		return result;
	}

	/**
	 * Requires a first or last name (a middle name alone is not enough) plus at least one
	 * non-empty phone or email slot.
	 */
	public boolean hasNameOrPhone() {
		boolean result=false;
		if(firstName.trim().length()>0 || lastName.trim().length()>0) {
			for(String field:phoneFields) {
				String val = getField(field);
				if(val.length()>0) {
					result = true;
					break;
				}
			}
			if(!result) {
				for(String field:emailFields) {
					String val = getField(field);
					if(val.length()>0) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * True when at least one of the five address parts is non-empty.
	 */
	public boolean hasAddress() {
		return !(TextUtils.isEmpty(street) && TextUtils.isEmpty(city) && TextUtils.isEmpty(state)
				&& TextUtils.isEmpty(zipCode) && TextUtils.isEmpty(country));
	}

	/**
	 * A null or zero-length array returns false; otherwise the method returns true on the first
	 * non-empty element.
	 */
	private static boolean hasNonEmpty(String[] arr) {
		boolean result=false;
		if(arr!=null && arr.length>0) {
			for(String item: arr) {
				if(!TextUtils.isEmpty(item)) {
					result=true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Builds street on line one, then "city, state zip", then country, skipping empty parts and
	 * their separators. Example: only city "C" and zip "Z" gives "C Z".
	 */
	public String getFormattedAddress() {
		String addr1="";
		if(street!=null && street.length()>0)addr1 = street;
		String addr2="";
		if(city!=null && city.length()>0)addr2 = city;
		if(state!=null && state.length()>0)addr2 += ((addr2.length()>0)?", ":"") + state;
		if(zipCode!=null && zipCode.length()>0)addr2 += ((addr2.length()>0)?" ":"") + zipCode;
		String str = addr1 + ((addr1.length()>0)?"\n":"") + addr2;
		if(country!=null && country.length()>0)str += (str.length()>0?"\n":"") + country;
		return str.trim();
	}

	/**
	 * addressCols must follow the cmpAddrs order of street, city, state, zip and country; fuzzy
	 * lowercases both sides before isSameValue.
	 */
	public boolean matchesAddress(String[] addressCols, boolean fuzzy) {
		boolean result=true;
		String[] cmpAddrs = new String[] { street, city, state, zipCode, country };
		boolean cmpEmpty = !hasAddress(), valEmpty = !hasNonEmpty(addressCols);
		// compared only when this contact has an address and the given columns are non-empty;
		// both empty matches, every other case does not
		if(!cmpEmpty && !valEmpty) {
			for(int i=0;i<cmpAddrs.length;++i) {
				result = isSameValue(fuzzy ? cmpAddrs[i].toLowerCase(Locale.getDefault()):cmpAddrs[i],
						fuzzy ? addressCols[i].toLowerCase(Locale.getDefault()):addressCols[i]);
				if(!result)break;
			}
		} else if(!cmpEmpty || !valEmpty) result = false;
		return result;
	}

	/**
	 * True when any of the first, middle or last name is non-empty.
	 */
	public boolean hasName() {
		return !(TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName) && TextUtils.isEmpty(middleName));
	}

	boolean hasAnyValue(String[] arr) {
		boolean result=false;
		if(arr!=null && arr.length>0) {
			for(String name: arr) {
				if(!TextUtils.isEmpty(name)) {
					result=true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Flags a contact whose formal full name equals one of its own numbers, either as is or with
	 * "+1" removed. Example: firstName "+15550100" with no last name matches a phone field of
	 * "5550100".
	 */
	public boolean isOwnNumber() {
		boolean result=false;
		final String fullName = getFullName(true);
		final String fullNameMinus = fullName.replace("+1", "");
		String phone;
		for(String phoneCol : YouMailContact.phoneFields) {
			phone = getField(phoneCol);
			if(!TextUtils.isEmpty(phone) && (fullName.equals(phone) || fullNameMinus.equals(phone))) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Unlike matchesAddress, the names are still compared slot by slot when only one side is
	 * empty. nameCols must be ordered first, middle, last.
	 */
	public boolean matchesName(String[] nameCols, boolean fuzzy) {
		boolean result=true;
		String[] cmpNames = new String[] { firstName, middleName, lastName };
		boolean cmpEmpty = !hasName(), valEmpty = !hasAnyValue(nameCols);
		if(cmpEmpty && valEmpty) result=true;
		else {
			for(int i=0;i<cmpNames.length;++i) {
				result = isSameValue(fuzzy ? cmpNames[i].toLowerCase(Locale.getDefault()):cmpNames[i],
						fuzzy ? nameCols[i].toLowerCase(Locale.getDefault()):nameCols[i]);
				if(!result)break;
			}
		}
		return result;
	}

	/**
	 * Example with first "Ann", middle "B", last "Lee": formal gives "Lee, Ann B" and informal
	 * gives "Ann B Lee". With no first or middle name, both give "Lee".
	 */
	public String getFullName(boolean formal) {
		String result = (firstName + (middleName.length()==0 ? "":" " + middleName)).trim();
		if(result.length()==0)result = lastName;
		else if(formal) {
			if (lastName.length() != 0) result = lastName + ", " + result;
		}
		else result += (lastName.length()==0 ? "":" " + lastName);
		return result;
	}

	/**
	 * Exact match against the trimmed phone slots; an empty val is never matched.
	 */
	public boolean hasNumber(String val) {
		boolean result=false;
		if(!TextUtils.isEmpty(val)) {
			for(String key: YouMailContact.phoneFields) {
				if(getField(key).equals(val)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		String result = "rawId: " + rawId;
		for(String field:allFields)result += "\n" + field + ": " + getField(field);
		return result;
	}

	/**
	 * Android reads this static field to rebuild instances from a Parcel.
	 */
	public static final Creator CREATOR =
	        new ContactCreator();

	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the strings and then the upload result in exactly writeToParcel's order; any change to
	 * one side must be made to the other.
	 */
	YouMailContact(Parcel in) {
		java.util.Arrays.sort(allFields);
		id = in.readString();
		aggregateId = in.readString();
		rawId = in.readString();
		firstName = in.readString();
		middleName = in.readString();
		lastName = in.readString();
		organization = in.readString();
		emailAddress = in.readString();
		emailAddress2 = in.readString();
		emailAddress3 = in.readString();
		mobileNumber = in.readString();
		workNumber = in.readString();
		homeNumber = in.readString();
		pagerNumber = in.readString();
		otherNumber1 = in.readString();
		otherNumber2 = in.readString();
		otherNumber3 = in.readString();
		otherNumber4 = in.readString();
		street = in.readString();
		city = in.readString();
		state = in.readString();
		zipCode = in.readString();
		country = in.readString();
		notes = in.readString();
		contactType = in.readString();
		actionType = in.readString();
		greetingId = in.readString();
		greetingName = in.readString();
		createTime = in.readString();
		lastUpdateTime = in.readString();
		uploadResult = in.readParcelable(UploadResult.class.getClassLoader());
	}

	/**
	 * The write order here defines the wire layout that the Parcel constructor reads back.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(aggregateId);
		dest.writeString(rawId);
		dest.writeString(firstName);
		dest.writeString(middleName);
		dest.writeString(lastName);
		dest.writeString(organization);
		dest.writeString(emailAddress);
		dest.writeString(emailAddress2);
		dest.writeString(emailAddress3);
		dest.writeString(mobileNumber);
		dest.writeString(workNumber);
		dest.writeString(homeNumber);
		dest.writeString(pagerNumber);
		dest.writeString(otherNumber1);
		dest.writeString(otherNumber2);
		dest.writeString(otherNumber3);
		dest.writeString(otherNumber4);
		dest.writeString(street);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zipCode);
		dest.writeString(country);
		dest.writeString(notes);
		dest.writeString(contactType);
		dest.writeString(actionType);
		dest.writeString(greetingId);
		dest.writeString(greetingName);
		dest.writeString(createTime);
		dest.writeString(lastUpdateTime);
		dest.writeParcelable(uploadResult, flags);
	}
}
