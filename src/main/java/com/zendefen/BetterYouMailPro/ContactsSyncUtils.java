package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Contacts-provider helper. A YouMail contact is a raw contact of this app's sync account: its
 * SOURCE_ID is the server id, SYNC1 and SYNC2 hold the server's createTime and lastUpdateTime,
 * and its data rows are the standard name, organization, phone, email, postal and note rows plus
 * three rows of this app's own mime types (action type, greeting and server sync error; DATA1 =
 * value, DATA2 = summary, DATA3 = detail). Contact, raw contact and server ids are strings.
 * Provider failures are logged; the methods then return false, null or an empty collection.
 */
public final class ContactsSyncUtils {
	static final String MIME_ACTION = "vnd.android.cursor.item/vnd.com.zendefen.BetterYouMailPro.actionType";
	static final String MIME_GREETING = "vnd.android.cursor.item/vnd.com.zendefen.BetterYouMailPro.greeting";
	static final String MIME_SYNC_ERROR = "vnd.android.cursor.item/vnd.com.zendefen.BetterYouMailPro.syncError";
	private static final String ACCOUNT_TYPE = "com.zendefen.BetterYouMailPro.ContactsSync";
	private static final String TAG = "BetterYouMailContacts";
	private static final String[] OWN_MIME_TYPES = { StructuredName.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE,
		Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE, Note.CONTENT_ITEM_TYPE,
		MIME_ACTION, MIME_GREETING, MIME_SYNC_ERROR };
	// r[0] = mime type, r[1..9] = DATA1, 2, 3, 4, 5, 7, 8, 9, 10
	private static final String[] DATA_COLUMNS = { Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5,
		Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10 };

	private ContactsSyncUtils() {
	}

	// ---------------------------------------------------------------- numbers and names

	/**
	 * Keeps the characters of the regex class allowedChars ("0-9\\*" and the like; null = digits,
	 * '*', '#', '+', ',' and ';'). With dropCountryCode, an 11-digit result starting with 1 loses
	 * the 1. A null value gives "".
	 */
	public static String stripNonDialChars(String value, String allowedChars, boolean dropCountryCode) {
		if (value == null)
			return "";
		String result = value.replaceAll("[^" + (allowedChars == null ? "0-9\\*#\\+,;" : allowedChars) + "]", "");
		if (dropCountryCode && result.length() == 11 && result.charAt(0) == '1')
			result = result.substring(1);
		return result;
	}

	/**
	 * "5551234567" gives "555-123-4567"; "15551234567" gives the same, or "1-555-123-4567" with
	 * withCountryCode. Other numbers are returned as they are, null as "".
	 */
	public static String formatPhoneNumber(String number, boolean withCountryCode) {
		if (number == null)
			return "";
		String digits = number.replaceAll("[^0-9]", "");
		String prefix = "";
		if (digits.length() == 11 && digits.charAt(0) == '1') {
			digits = digits.substring(1);
			prefix = withCountryCode ? "1-" : "";
		}
		if (digits.length() != 10)
			return number;
		return prefix + digits.substring(0, 3) + "-" + digits.substring(3, 6) + "-" + digits.substring(6);
	}

	/**
	 * {first, middle, last}: "Ann Lee" gives {"Ann", "", "Lee"}, "Ann B C Lee" gives
	 * {"Ann", "B C", "Lee"}.
	 */
	public static String[] splitFullName(String name) {
		String[] parts = name.trim().split("\\s+");
		String[] result = { parts[0], "", "" };
		if (parts.length > 1) {
			result[2] = parts[parts.length - 1];
			result[1] = TextUtils.join(" ", java.util.Arrays.copyOfRange(parts, 1, parts.length - 1));
		}
		return result;
	}

	// ---------------------------------------------------------------- contact ids and lookups

	public static String getLookupKeyForContact(Context context, String contactId) {
		return first(query(context, Contacts.CONTENT_URI, new String[] { Contacts.LOOKUP_KEY }, Contacts._ID + "=?", contactId));
	}

	public static String getContactIdForLookupKey(Context context, String lookupKey) {
		if (TextUtils.isEmpty(lookupKey))
			return null;
		return first(query(context, Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey), new String[] { Contacts._ID }, null));
	}

	/**
	 * The aggregate contact id behind a contact, raw contact or data row URI.
	 */
	public static String getContactIdFromUri(Context context, Uri uri) {
		if (uri == null)
			return null;
		List<String> path = uri.getPathSegments();
		boolean ofRow = !path.isEmpty() && ("data".equals(path.get(0)) || "raw_contacts".equals(path.get(0)));
		return first(query(context, uri, new String[] { ofRow ? Data.CONTACT_ID : Contacts._ID }, null));
	}

	/**
	 * The content URI of the contact (as a string), or null without a contact id.
	 */
	public static String getContactUri(Context context, String contactId) {
		return TextUtils.isEmpty(contactId) ? null : Uri.withAppendedPath(Contacts.CONTENT_URI, contactId).toString();
	}

	/**
	 * The raw contact of the sync account inside the aggregate contact; "DELETED" when it is
	 * marked deleted, null when there is none.
	 */
	public static String findRawContactId(Context context, String aggregateId, Account account) {
		if (account == null)
			return null;
		String found = null;
		for (String[] row : query(context, RawContacts.CONTENT_URI, new String[] { RawContacts._ID, RawContacts.DELETED },
				RawContacts.CONTACT_ID + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
				aggregateId, account.name, account.type)) {
			if (!"1".equals(row[1]))
				return row[0];
			found = "DELETED";
		}
		return found;
	}

	/**
	 * The raw contact of the sync account with this server id, or null.
	 */
	public static String findRawContactBySourceId(Context context, String serverId, Account account) {
		if (account == null)
			return null;
		return first(query(context, RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.SOURCE_ID + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
				serverId, account.name, account.type));
	}

	/**
	 * Whether another raw contact of the sync account has the same first, middle and last name.
	 */
	public static boolean hasOtherRawContact(Context context, YouMailContact contact) {
		for (String[] row : query(context, Data.CONTENT_URI,
				new String[] { StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME },
				Data.MIMETYPE + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + Data.RAW_CONTACT_ID + "<>? AND " + RawContacts.DELETED + "=0",
				StructuredName.CONTENT_ITEM_TYPE, ACCOUNT_TYPE, TextUtils.isEmpty(contact.rawId) ? "-1" : contact.rawId)) {
			if (ContactRecord2.isSameValue(row[0], contact.firstName) && ContactRecord2.isSameValue(row[1], contact.middleName)
					&& ContactRecord2.isSameValue(row[2], contact.lastName))
				return true;
		}
		return false;
	}

	/**
	 * Re-resolves the caller's contact from the entry's number. Returns the entry with its new
	 * contactId, or null when the contact did not change.
	 */
	public static YouMailEntry refreshEntry(Context context, YouMailEntry entry) {
		String contactId = changedContactId(context, entry.source, entry.contactId);
		if (contactId == null)
			return null;
		entry.contactId = contactId;
		return entry;
	}

	public static YouMailHistEntry refreshHistEntry(Context context, YouMailHistEntry entry) {
		String contactId = changedContactId(context, entry.source, entry.contactId);
		if (contactId == null)
			return null;
		entry.contactId = contactId;
		return entry;
	}

	/** The contact id that the number resolves to now, or null when it is still current. */
	private static String changedContactId(Context context, String number, String current) {
		String contactId = lookupContactId(context, number);
		return contactId.equals(current == null ? "" : current) ? null : contactId;
	}

	// ---------------------------------------------------------------- loading contacts

	/**
	 * The sync account's raw contact with all its data, or null when there is none.
	 */
	public static YouMailContact getContactByRawId(Context context, String rawId) {
		if (TextUtils.isEmpty(rawId))
			return null;
		ArrayList<String[]> rows = query(context, RawContacts.CONTENT_URI,
				new String[] { RawContacts.CONTACT_ID, RawContacts.SOURCE_ID, RawContacts.SYNC1, RawContacts.SYNC2 }, RawContacts._ID + "=?", rawId);
		if (rows.isEmpty())
			return null;
		YouMailContact contact = new YouMailContact();
		contact.rawId = rawId;
		contact.aggregateId = text(rows.get(0)[0]);
		contact.id = text(rows.get(0)[1]);
		contact.createTime = text(rows.get(0)[2]);
		contact.lastUpdateTime = text(rows.get(0)[3]);
		readData(context, contact, Data.RAW_CONTACT_ID, rawId);
		return contact;
	}

	/**
	 * The aggregate contact: the sync account's raw contact in it (when there is one) completed
	 * with the data of the contact's other raw contacts. Null when the contact has no data.
	 */
	public static YouMailContact getContactByContactId(Context context, String aggregateId, Account account) {
		if (TextUtils.isEmpty(aggregateId))
			return null;
		YouMailContact contact = getContactByRawId(context, findRawContactId(context, aggregateId, account));
		if (contact == null)
			contact = new YouMailContact();
		contact.aggregateId = aggregateId;
		if (readData(context, contact, Data.CONTACT_ID, aggregateId) == 0 && TextUtils.isEmpty(contact.rawId))
			return null;
		return contact;
	}

	/**
	 * Every contact of the sync account that is not marked deleted, by aggregate contact id.
	 */
	public static HashMap<String, YouMailContact> loadSyncedContactsById(Context context) {
		HashMap<String, YouMailContact> contacts = new HashMap<String, YouMailContact>();
		for (String[] row : query(context, RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.DELETED + "=0", ACCOUNT_TYPE)) {
			YouMailContact contact = getContactByRawId(context, row[0]);
			if (contact != null)
				contacts.put(contact.aggregateId, contact);
		}
		return contacts;
	}

	/**
	 * Every contact on the device with a name or organization, by aggregate contact id, with only
	 * those fields filled.
	 */
	public static HashMap<String, YouMailContact> loadNamesAndOrganizations(Context context) {
		HashMap<String, YouMailContact> contacts = new HashMap<String, YouMailContact>();
		for (String[] row : query(context, Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME },
				Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?", StructuredName.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE)) {
			YouMailContact contact = contacts.get(row[0]);
			if (contact == null) {
				contact = new YouMailContact();
				contact.aggregateId = row[0];
				contacts.put(row[0], contact);
			}
			if (Organization.CONTENT_ITEM_TYPE.equals(row[1])) {
				if (TextUtils.isEmpty(contact.organization))
					contact.organization = text(row[2]);
			} else if (!contact.hasName()) {
				contact.firstName = text(row[3]);
				contact.middleName = text(row[4]);
				contact.lastName = text(row[5]);
			}
		}
		return contacts;
	}

	/**
	 * The aggregate ids of the contacts whose action type is "1" (messages not allowed). The flag
	 * is passed as false by every caller and changes nothing.
	 */
	public static ArrayList<String> getActionTypeContacts(Context context, boolean flag) {
		ArrayList<String> ids = new ArrayList<String>();
		for (String[] row : query(context, Data.CONTENT_URI, new String[] { Data.CONTACT_ID }, Data.MIMETYPE + "=? AND " + Data.DATA1 + "=?", MIME_ACTION, "1")) {
			if (!ids.contains(row[0]))
				ids.add(row[0]);
		}
		return ids;
	}

	/**
	 * The sync time to ask the server for changes since: the newest lastUpdateTime of the
	 * account's contacts in epoch milliseconds, 0 when there is none.
	 */
	public static long getLastSyncTime(Context context, Account account) {
		long last = 0;
		if (account != null) {
			for (String[] row : query(context, RawContacts.CONTENT_URI, new String[] { RawContacts.SYNC2 },
					RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?", account.name, account.type)) {
				Date time = DateFormatter.parseDate(row[0], null);
				if (time != null && time.getTime() > last)
					last = time.getTime();
			}
		}
		return last;
	}

	// ---------------------------------------------------------------- one kind of data of a contact
	// The flag of these is passed as false by every caller and changes nothing.

	public static ArrayList<String> getOrganizations(Context context, String contactId, boolean flag) {
		return values(context, contactId, Organization.CONTENT_ITEM_TYPE);
	}

	public static ArrayList<String> getWebsites(Context context, String contactId, boolean flag) {
		return values(context, contactId, Website.CONTENT_ITEM_TYPE);
	}

	public static ArrayList<String> getNotes(Context context, String contactId, boolean flag) {
		return values(context, contactId, Note.CONTENT_ITEM_TYPE);
	}

	/** Numbers by their Phone.TYPE. */
	public static SparseArray<ArrayList<String>> getPhonesByType(Context context, String contactId, boolean flag) {
		return valuesByType(context, contactId, Phone.CONTENT_ITEM_TYPE);
	}

	/** Addresses by their Email.TYPE. */
	public static SparseArray<ArrayList<String>> getEmailsByType(Context context, String contactId, boolean flag) {
		return valuesByType(context, contactId, Email.CONTENT_ITEM_TYPE);
	}

	/** Formatted postal addresses by their StructuredPostal.TYPE. */
	public static SparseArray<ArrayList<String>> getAddressesByType(Context context, String contactId, boolean flag) {
		return valuesByType(context, contactId, StructuredPostal.CONTENT_ITEM_TYPE);
	}

	// ---------------------------------------------------------------- photos

	/** The theme's placeholder picture for contacts without a photo. */
	public static Drawable getDefaultPhoto(Context context) {
		return context.getResources().getDrawable(App.dataStore.backgroundRes);
	}

	/**
	 * The contact's photo (the large one when highRes and there is one), or null.
	 */
	public static Bitmap getContactPhotoBitmap(Context context, String contactId, boolean highRes) {
		if (TextUtils.isEmpty(contactId))
			return null;
		try {
			InputStream in = Contacts.openContactPhotoInputStream(context.getContentResolver(),
					Uri.withAppendedPath(Contacts.CONTENT_URI, contactId), highRes);
			if (in != null) {
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			AppLogger.logException(TAG, e);
		}
		return null;
	}

	/**
	 * The contact's photo as a 48dp shadowed circle, or null without a photo.
	 */
	public static CircleBitmapDrawable getContactPhoto(Context context, String contactId, boolean highRes) {
		Bitmap photo = getContactPhotoBitmap(context, contactId, highRes);
		if (photo == null)
			return null;
		int size = App.dpToPx(context, 48.0);
		return new CircleBitmapDrawable(Bitmap.createScaledBitmap(photo, size, size, true), App.dpToPx(context, 2.0),
				context.getResources().getColor(App.dataStore.shadowColor));
	}

	// ---------------------------------------------------------------- writing raw contacts

	/**
	 * Writes the contact into its raw contact (a contact without one is inserted). asSyncAdapter
	 * writes as the sync adapter, which leaves the raw contact clean; otherwise the change is
	 * marked dirty and goes to the server with the next sync.
	 */
	public static boolean updateContact(Context context, Account account, YouMailContact contact, boolean asSyncAdapter) {
		if (TextUtils.isEmpty(contact.rawId))
			return insertContact(context, account, contact, asSyncAdapter);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newUpdate(uri(RawContacts.CONTENT_URI, asSyncAdapter))
				.withSelection(RawContacts._ID + "=?", new String[] { contact.rawId })
				.withValue(RawContacts.SOURCE_ID, TextUtils.isEmpty(contact.id) ? null : contact.id)
				.withValue(RawContacts.SYNC1, contact.createTime).withValue(RawContacts.SYNC2, contact.lastUpdateTime).build());
		String[] args = new String[OWN_MIME_TYPES.length + 1];
		args[0] = contact.rawId;
		System.arraycopy(OWN_MIME_TYPES, 0, args, 1, OWN_MIME_TYPES.length);
		ops.add(ContentProviderOperation.newDelete(uri(Data.CONTENT_URI, asSyncAdapter))
				.withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + " IN (?,?,?,?,?,?,?,?,?)", args).build());
		addDataRows(ops, uri(Data.CONTENT_URI, asSyncAdapter), contact.rawId, contact);
		return apply(context, ops) != null;
	}

	/**
	 * Adds the contact as a new raw contact of the account and stores its id in contact.rawId.
	 */
	public static boolean insertContact(Context context, Account account, YouMailContact contact, boolean asSyncAdapter) {
		if (account == null)
			return false;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(uri(RawContacts.CONTENT_URI, asSyncAdapter))
				.withValue(RawContacts.ACCOUNT_NAME, account.name).withValue(RawContacts.ACCOUNT_TYPE, account.type)
				.withValue(RawContacts.SOURCE_ID, TextUtils.isEmpty(contact.id) ? null : contact.id)
				.withValue(RawContacts.SYNC1, contact.createTime).withValue(RawContacts.SYNC2, contact.lastUpdateTime).build());
		addDataRows(ops, uri(Data.CONTENT_URI, asSyncAdapter), null, contact);
		ContentProviderResult[] results = apply(context, ops);
		if (results == null)
			return false;
		contact.rawId = String.valueOf(ContentUris.parseId(results[0].uri));
		return true;
	}

	/**
	 * Deletes a raw contact, given its id or (isServerId) its server id. As the sync adapter the
	 * row is removed; otherwise it is only marked deleted, and the next sync deletes it on the
	 * server. True when a row was deleted.
	 */
	public static boolean deleteContact(Context context, String id, Account account, boolean isServerId, boolean asSyncAdapter) {
		String rawId = isServerId ? findRawContactBySourceId(context, id, account) : id;
		if (TextUtils.isEmpty(rawId))
			return false;
		try {
			return context.getContentResolver().delete(uri(RawContacts.CONTENT_URI, asSyncAdapter), RawContacts._ID + "=?", new String[] { rawId }) > 0;
		} catch (Exception e) {
			AppLogger.logException(TAG, e);
			return false;
		}
	}

	public static void deleteContacts(Context context, Collection<String> ids, Account account, boolean areServerIds, boolean asSyncAdapter) {
		for (String id : new ArrayList<String>(ids))
			deleteContact(context, id, account, areServerIds, asSyncAdapter);
	}

	/**
	 * Marks the raw contact as in step with the server.
	 */
	public static void clearDirtyFlag(Context context, Account account, String rawId) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newUpdate(uri(RawContacts.CONTENT_URI, true))
				.withSelection(RawContacts._ID + "=?", new String[] { rawId }).withValue(RawContacts.DIRTY, 0).build());
		apply(context, ops);
	}

	/**
	 * Replaces the raw contact's sync-error row by contact.uploadResult (none when it is null).
	 */
	public static boolean updateSyncError(Context context, Account account, YouMailContact contact) {
		if (TextUtils.isEmpty(contact.rawId))
			return false;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newDelete(uri(Data.CONTENT_URI, true))
				.withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[] { contact.rawId, MIME_SYNC_ERROR }).build());
		if (contact.uploadResult != null)
			addErrorRow(ops, uri(Data.CONTENT_URI, true), contact.rawId, contact.uploadResult);
		return apply(context, ops) != null;
	}

	// ---------------------------------------------------------------- internals

	private static void addDataRows(ArrayList<ContentProviderOperation> ops, Uri dataUri, String rawId, YouMailContact c) {
		if (c.hasName())
			addRow(ops, dataUri, rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, c.firstName,
					StructuredName.MIDDLE_NAME, c.middleName, StructuredName.FAMILY_NAME, c.lastName);
		if (!TextUtils.isEmpty(c.organization))
			addRow(ops, dataUri, rawId, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, c.organization, Organization.TYPE, Organization.TYPE_WORK);
		for (int i = 0; i < YouMailContact.phoneFields.length; i++) {
			String number = c.getField(YouMailContact.phoneFields[i]);
			if (number.length() > 0)
				addRow(ops, dataUri, rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number, Phone.TYPE, YouMailContact.phoneTypes[i]);
		}
		for (int i = 0; i < YouMailContact.emailFields.length; i++) {
			String address = c.getField(YouMailContact.emailFields[i]);
			if (address.length() > 0)
				addRow(ops, dataUri, rawId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, address, Email.TYPE, YouMailContact.emailTypes[i]);
		}
		if (c.hasAddress())
			addRow(ops, dataUri, rawId, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, c.street, StructuredPostal.CITY, c.city,
					StructuredPostal.REGION, c.state, StructuredPostal.POSTCODE, c.zipCode, StructuredPostal.COUNTRY, c.country,
					StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
		if (!TextUtils.isEmpty(c.notes))
			addRow(ops, dataUri, rawId, Note.CONTENT_ITEM_TYPE, Note.NOTE, c.notes);
		// getActionName first: it resets an invalid actionType to "0"
		String actionName = c.getActionName();
		addRow(ops, dataUri, rawId, MIME_ACTION, Data.DATA1, c.actionType, Data.DATA2, "YouMail Action", Data.DATA3, actionName);
		addRow(ops, dataUri, rawId, MIME_GREETING, Data.DATA1, c.greetingId, Data.DATA2, "YouMail Greeting", Data.DATA3, c.greetingName);
		if (c.uploadResult != null)
			addErrorRow(ops, dataUri, rawId, c.uploadResult);
	}

	private static void addErrorRow(ArrayList<ContentProviderOperation> ops, Uri dataUri, String rawId, UploadResult result) {
		addRow(ops, dataUri, rawId, MIME_SYNC_ERROR, Data.DATA1, String.valueOf(result.code), Data.DATA2, "Server Sync Error",
				Data.DATA3, result.message, Data.DATA4, String.valueOf(result.timestamp));
	}

	/**
	 * A null rawId refers to the raw contact inserted by the batch's first operation.
	 */
	private static void addRow(ArrayList<ContentProviderOperation> ops, Uri dataUri, String rawId, String mimeType, Object... columnsAndValues) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri).withValue(Data.MIMETYPE, mimeType);
		if (rawId == null)
			builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
		else
			builder.withValue(Data.RAW_CONTACT_ID, rawId);
		for (int i = 0; i < columnsAndValues.length; i += 2)
			builder.withValue((String) columnsAndValues[i], columnsAndValues[i + 1]);
		ops.add(builder.build());
	}

	/**
	 * Fills the contact from the data rows where column = id. Name, organization, address and
	 * notes are taken only while still empty; phones and emails go into the field of their type,
	 * else into a free "other" field, leaving out values already present. Returns the row count.
	 */
	private static int readData(Context context, YouMailContact c, String column, String id) {
		ArrayList<String[]> rows = query(context, Data.CONTENT_URI, DATA_COLUMNS, column + "=?", id);
		for (String[] r : rows) {
			String mime = r[0];
			if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
				if (!c.hasName()) {
					c.firstName = text(r[2]);
					c.middleName = text(r[5]);
					c.lastName = text(r[3]);
				}
			} else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
				if (TextUtils.isEmpty(c.organization))
					c.organization = text(r[1]);
			} else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
				putTyped(c, YouMailContact.phoneFields, YouMailContact.phoneTypes, Phone.TYPE_OTHER, text(r[1]), toInt(r[2]));
			} else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
				putTyped(c, YouMailContact.emailFields, YouMailContact.emailTypes, Email.TYPE_OTHER, text(r[1]), toInt(r[2]));
			} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
				if (!c.hasAddress()) {
					c.street = text(r[4]);
					c.city = text(r[6]);
					c.state = text(r[7]);
					c.zipCode = text(r[8]);
					c.country = text(r[9]);
				}
			} else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
				if (TextUtils.isEmpty(c.notes))
					c.notes = text(r[1]);
			} else if (MIME_ACTION.equals(mime)) {
				c.actionType = TextUtils.isEmpty(r[1]) ? "0" : r[1];
			} else if (MIME_GREETING.equals(mime)) {
				c.greetingId = TextUtils.isEmpty(r[1]) ? "0" : r[1];
				c.greetingName = text(r[3]);
			} else if (MIME_SYNC_ERROR.equals(mime)) {
				c.uploadResult = new UploadResult(toInt(r[1]), text(r[3]), toLong(r[4]));
			}
		}
		return rows.size();
	}

	private static void putTyped(YouMailContact c, String[] fields, int[] types, int otherType, String value, int type) {
		if (value.length() == 0)
			return;
		for (String field : fields)
			if (value.equals(c.getField(field)))
				return;
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < fields.length; i++) {
				if (types[i] == (pass == 0 ? type : otherType) && c.getField(fields[i]).length() == 0) {
					c.setField(fields[i], value);
					return;
				}
			}
		}
	}

	private static ArrayList<String> values(Context context, String contactId, String mimeType) {
		ArrayList<String> values = new ArrayList<String>();
		for (String[] row : query(context, Data.CONTENT_URI, new String[] { Data.DATA1 }, Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", contactId, mimeType)) {
			if (!TextUtils.isEmpty(row[0]) && !values.contains(row[0]))
				values.add(row[0]);
		}
		return values;
	}

	/**
	 * DATA1 (number, address or formatted address) grouped by DATA2 (the type).
	 */
	private static SparseArray<ArrayList<String>> valuesByType(Context context, String contactId, String mimeType) {
		SparseArray<ArrayList<String>> map = new SparseArray<ArrayList<String>>();
		for (String[] row : query(context, Data.CONTENT_URI, new String[] { Data.DATA1, Data.DATA2 }, Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", contactId, mimeType)) {
			if (TextUtils.isEmpty(row[0]))
				continue;
			ArrayList<String> list = map.get(toInt(row[1]));
			if (list == null) {
				list = new ArrayList<String>();
				map.put(toInt(row[1]), list);
			}
			if (!list.contains(row[0]))
				list.add(row[0]);
		}
		return map;
	}

	/**
	 * The aggregate id of the contact with this phone number, "" when there is none.
	 */
	private static String lookupContactId(Context context, String number) {
		if (TextUtils.isEmpty(number))
			return "";
		String id = first(query(context, Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[] { PhoneLookup._ID }, null));
		return id == null ? "" : id;
	}

	private static Uri uri(Uri uri, boolean asSyncAdapter) {
		return asSyncAdapter ? uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build() : uri;
	}

	private static ContentProviderResult[] apply(Context context, ArrayList<ContentProviderOperation> ops) {
		try {
			return context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			AppLogger.logException(TAG, e);
			return null;
		}
	}

	/**
	 * All rows as strings. A null selection argument gives no rows.
	 */
	private static ArrayList<String[]> query(Context context, Uri uri, String[] columns, String selection, String... args) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for (String arg : args)
			if (arg == null)
				return rows;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, columns, selection, args, null);
			while (cursor != null && cursor.moveToNext()) {
				String[] row = new String[columns.length];
				for (int i = 0; i < columns.length; i++)
					row[i] = cursor.getString(i);
				rows.add(row);
			}
		} catch (Exception e) {
			AppLogger.logException(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return rows;
	}

	private static String first(ArrayList<String[]> rows) {
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}

	private static long toLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
