/*
 * Mirrors locally stored voicemail entries into the Android voicemail provider and registers the
 * app as a voicemail source there. queueMessageUpdate and attachContent find a provider row
 * through queryEntry, matching on SOURCE_DATA. They insert or update the row's fields from
 * buildValues, then attach the audio file through writeContent. syncWithProvider runs the other
 * way: it compares the stored inbox with every provider row, marks messages read locally, and
 * schedules deletion of messages that have no row. enableCallLog and refreshConfigState write and
 * read the provider status row, which decides isIntegrated.
 */
package com.zendefen.BetterYouMailPro;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.VoicemailContract;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VoicemailProviderSync {
	private static final String logTag = "BetterYouMailVM";
	private final Context context;
	private final ContentResolver resolver;
	private final Uri voicemailsUri;
	private final Uri statusUri;
	/**
	 * Static, so each new instance overwrites it with its context's package name; buildValues and
	 * enableCallLog read it.
	 */
	private static String packageName;

	/**
	 * Cached status row state; only refreshConfigState changes it, so isIntegrated is stale until
	 * that has run.
	 */
	private int configState = VoicemailContract.Status.CONFIGURATION_STATE_NOT_CONFIGURED;

	/**
	 * URIs whose audio is being written right now; writeContent uses the list as both its lock and
	 * its wait/notify monitor, so it can allow only one write per row at a time.
	 */
	private final List pendingUris;

	public VoicemailProviderSync(final Context context) {
		this.context = context;
		packageName = context.getPackageName();
		resolver = context.getContentResolver();
		pendingUris = new ArrayList();

		// Source-scoped URIs limit queries, inserts and deletes to rows owned by this package.
		voicemailsUri = VoicemailContract.Voicemails.buildSourceUri(context.getPackageName());
		statusUri = VoicemailContract.Status.buildSourceUri(context.getPackageName());
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private ContentValues buildValues(YouMailEntry ent){
		ContentValues tempValues = new ContentValues();
		// An entry with no creation time or an empty id yields empty values, so the insert or
		// update that follows writes no message fields.
		if (ent == null || ent.created == null || ent.id.length() <= 0) {
			return tempValues;
		}
		tempValues.put(VoicemailContract.Voicemails.SOURCE_PACKAGE, packageName);
		tempValues.put(VoicemailContract.Voicemails.SOURCE_DATA, ent.id);

		String sTempDate;
		if( (sTempDate = DateFormatter.reformatDate(ent.created, null, null)) != null && !TextUtils.isEmpty(sTempDate)){
			tempValues.put(VoicemailContract.Voicemails.DATE, sTempDate);
		}

		if(!TextUtils.isEmpty(ent.length)) {
			tempValues.put(VoicemailContract.Voicemails.DURATION, ent.length);
		}

		if(!TextUtils.isEmpty(ent.status)){
			// Local status "2" counts as read and any other non-empty status as unread; an empty
			// status leaves IS_READ out, so an update keeps the provider's value.
			tempValues.put(VoicemailContract.Voicemails.IS_READ, "2".equals(ent.status) ? 1 : 0);
		}

		// Keeps only the digits, e.g. "(555) 123-4567" becomes "5551234567"; a null source, or one
		// with no digits, is stored as "Private number".
		String phoneNumber = ent.source == null ? "" : ent.source.replaceAll("[^0-9]", "");
		tempValues.put(VoicemailContract.Voicemails.NUMBER, TextUtils.isEmpty(phoneNumber) ? "Private number" : phoneNumber);

		// The transcription column is only written on API level 21 and above.
		if (Build.VERSION.SDK_INT >= 21 && ent.hasTranscript()){
			tempValues.put(VoicemailContract.Voicemails.TRANSCRIPTION, ent.transcript);
		}

		return tempValues;
	}

	public int deleteBySource(final String sourceId) {
		return resolver.delete(voicemailsUri, VoicemailContract.Voicemails.SOURCE_DATA + "=?", new String[]{sourceId});
	}

	public int deleteAll() {
		return resolver.delete(voicemailsUri, null, null);
	}

	/**
	 * Provider errors are logged here, not thrown to the caller.
	 */
	private int updateEntry(Uri uri, ContentValues values) {
		try {
			resolver.update(uri, values, null, null);
		} catch(Exception ex) { AppLogger.logException(logTag, ex); }
		return 0;
	}

	/**
	 * Inserts the entry into the voicemail provider, or updates the existing row.
	 * If the provider row has no audio content yet, the local audio file is attached,
	 * or a download is requested when the file is missing.
	 * @param ent current local entry
	 */
	public Uri queueMessageUpdate(YouMailEntry ent) {
		// queryEntry returns {row Uri or null, isRead, hasContent}; if no row exists, or the query
		// fails, the result is {null, false, false}.
		Object[] data = queryEntry(ent.id);
		Uri uri = (Uri) data[0];
		boolean hasContent = (Boolean) data[2];

		ContentValues values = buildValues(ent);

		if (uri == null) {
			// A new row starts without audio, and writeContent sets HAS_CONTENT only after the
			// bytes have been copied.
			values.put(VoicemailContract.Voicemails.HAS_CONTENT, false);
			try {
				uri = resolver.insert(voicemailsUri, values);
			} catch (Exception ex) {
				AppLogger.logException(logTag, ex);
			}

			// Only notify on unread messages
			if(uri != null && "1".equals(ent.status)){
				App.scheduleVoicemailNotify(context);
			}
		} else {
			updateEntry(uri, values);
		}

		// Attach audio when the provider row has none yet
		if (!hasContent) {
			String ext = App.settings.getAudioExtension();

			// Attaches the cached audio when a non-empty local file exists; otherwise it queues a
			// download for this entry.
			if (DataSizeFormatter.existsAndNonEmpty(context, ent.id + ext, false)) {
				try {
					writeContent(uri, context.getContentResolver().openInputStream(Uri.fromFile(new File(DataSizeFormatter.getInternalDir(context), ent.id + ext))), ext.equals(".mp3")? "audio/mp3":"audio/wav");
				} catch (Exception ex) {AppLogger.logException(logTag, ex);}
			} else {
				App.folderHelper.queueDownload(ent, false);
			}
		}

		return uri;
	}

	/**
	 * Same audio step as in queueMessageUpdate, but it does nothing when no provider row exists,
	 * and it never queues a download.
	 */
	public void attachContent(String sourceId) {
		Object[] data = queryEntry(sourceId);
		Uri uri = (Uri) data[0];
		boolean hasContent = (Boolean) data[2];

		if (uri != null && !hasContent) {
			String ext = App.settings.getAudioExtension();
			if (DataSizeFormatter.existsAndNonEmpty(context, sourceId + ext, false)) {
				try {
					writeContent(uri, context.getContentResolver().openInputStream(Uri.fromFile(new File(DataSizeFormatter.getInternalDir(context), sourceId + ext))), ext.equals(".mp3")? "audio/mp3":"audio/wav");
				} catch (Exception ex) {AppLogger.logException(logTag, ex);}
			}
		}
	}

	/**
	 * Copies audio into the provider row and, when the copy succeeds, marks it with the given MIME
	 * type and HAS_CONTENT. Returns the row count from that update, or 0 when the copy fails.
	 */
	int writeContent(final Uri uri, final InputStream in, final String mimeType) {
		int tries = 0;
		synchronized (pendingUris) {
			// Waits while another thread writes the same URI, with one-second waits rechecked each
			// time; after 61 waits it stops waiting and writes anyway.
			while (pendingUris.contains(uri)) {
				tries++;
				try { pendingUris.wait(1000); } catch (InterruptedException e) {}
				if (tries > 60) {
					break;
				}
			}

			// Claims the URI before copying, so concurrent callers for the same row wait in the
			// loop above.
			pendingUris.add(uri);
		}
		OutputStream out = null;
		boolean copied = false;

		try {
			out = resolver.openOutputStream(uri);
			final byte[] buffer = new byte[8192];
			int count;
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			copied = true;
		} catch (Exception ex) {
			AppLogger.logException(logTag, ex);
		} finally {
			// A failed close of the provider stream clears copied, so the row is not marked as
			// having content.
			if (out != null) {
				try { out.close(); }
				catch (IOException e) { copied = false; }
			}
			if (in != null) {
				try { in.close(); }
				catch (IOException e) {}
			}
		}

		synchronized (pendingUris) {
			// Releases the URI and wakes every waiter, even after a failed copy, so others don't
			// wait out the full timeout.
			pendingUris.remove(uri);
			pendingUris.notifyAll();
		}

		// A failed copy leaves MIME_TYPE and HAS_CONTENT untouched.
		if (!copied) {
			return 0;
		}

		final ContentValues values = new ContentValues();
		values.put(VoicemailContract.Voicemails.MIME_TYPE, mimeType);
		values.put(VoicemailContract.Voicemails.HAS_CONTENT, true);
		return resolver.update(uri, values, null, null);
	}

	/**
	 * Looks up the row whose SOURCE_DATA equals the server id; only the first match is used.
	 */
	private Object[] queryEntry(final String sourceId) {
		Uri uri = null;
		boolean isRead = false, hasContent = false;

		Cursor cursor = null;
		try {
			cursor = resolver.query(voicemailsUri, new String[] { VoicemailContract.Voicemails._ID, VoicemailContract.Voicemails.IS_READ, VoicemailContract.Voicemails.HAS_CONTENT }, VoicemailContract.Voicemails.SOURCE_DATA + "=?", new String[]{sourceId}, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Content URI
				final String id = cursor.getString(0);
				if (id != null) {
					uri = ContentUris.withAppendedId(voicemailsUri, Long.parseLong(id));
				}

				// IS_READ and HAS_CONTENT are read as integers, and only the value 1 counts as
				// true.
				isRead = cursor.getInt(1) == 1;
				hasContent = cursor.getInt(2) == 1;
			}
		} catch (Exception ex) {
			AppLogger.logException(logTag, ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return new Object[]{uri, isRead, hasContent};
	}

	/**
	 * Loads every provider row of this source into a map keyed by SOURCE_DATA, holding a subset of
	 * each row's columns as ContentValues.
	 */
	private HashMap queryAllEntries() {
		HashMap mapEntry = new HashMap();
		Cursor cursor = null;
		try {
			cursor = resolver.query(voicemailsUri, new String[]{VoicemailContract.Voicemails._ID, VoicemailContract.Voicemails.DATE
					, VoicemailContract.Voicemails.NUMBER, VoicemailContract.Voicemails.DURATION, VoicemailContract.Voicemails.IS_READ
					, VoicemailContract.Voicemails.HAS_CONTENT, VoicemailContract.Voicemails.SOURCE_DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					ContentValues objToAdd = new ContentValues();
					objToAdd.put(VoicemailContract.Voicemails._ID, cursor.getString(0));
					objToAdd.put(VoicemailContract.Voicemails.DATE, cursor.getString(1));
					objToAdd.put(VoicemailContract.Voicemails.NUMBER, cursor.getString(2));
					objToAdd.put(VoicemailContract.Voicemails.DURATION, cursor.getString(3));
					objToAdd.put(VoicemailContract.Voicemails.IS_READ, cursor.getInt(4));
					objToAdd.put(VoicemailContract.Voicemails.HAS_CONTENT, cursor.getInt(5));
					objToAdd.put(VoicemailContract.Voicemails.SOURCE_DATA, cursor.getString(6));
					// If two rows share a SOURCE_DATA value, the later row in cursor order
					// replaces the earlier one.
					mapEntry.put(cursor.getString(6), objToAdd);
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			AppLogger.logException(logTag, ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return mapEntry;
	}

	/**
	 * Uses the stored entries of folder "0", up to App.settings.maxMsg of them, as the list to
	 * reconcile against the provider rows.
	 */
	public void syncWithProvider() {
		AppLogger.logMessage(logTag, "------------Starting VM Sync-------------");

		HashMap mapProviderEntries = queryAllEntries();
		HashMap mapStoredEntries = App.messageStore.getFolderEntries("0", App.settings.maxMsg, 0);

		boolean isListChanged = false;
		YouMailEntry currentEntry;

		for (String id : (Set<String>) mapStoredEntries.keySet()) {
			currentEntry = (YouMailEntry)mapStoredEntries.get(id);
			if (currentEntry == null) continue;

			if (mapProviderEntries.containsKey(currentEntry.id)) {
				// Only the read-in-provider, unread-locally case is synced: the entry becomes "2",
				// is queued for a "doStatus" server action and is redrawn when the main activity
				// exists.
				if(((Integer)((ContentValues)mapProviderEntries.get(currentEntry.id)).get(VoicemailContract.Voicemails.IS_READ)) == 1 && "1".equals(currentEntry.status)) {
					currentEntry.status = "2";
					currentEntry.serverAction = "doStatus";
					if (App.mainActivity != null) {
						App.mainActivity.refreshEntry(currentEntry);
					}
					App.messageQueue.enqueue(currentEntry);
					isListChanged = true;
				}

				// Removes each matched row, so the map then holds only provider rows with no
				// stored entry, which this method leaves as they are.
				mapProviderEntries.remove(currentEntry.id);
			} else {
				// A stored entry with no provider row gets a delete scheduled.
				App.scheduleDeleteMessage(context, currentEntry.id, 3);
				AppLogger.logMessage(logTag, "Schedule DELETE, " + currentEntry.id + " - " + currentEntry.callerName);
			}
		}

		if (isListChanged) { App.listChanged = true; }
		AppLogger.logMessage(logTag, "------------Finished VM Sync-------------");
	}

	/**
	 * Reads CONFIGURATION_STATE from the first status row; with no rows, or no such column,
	 * configState keeps its previous value.
	 */
	void refreshConfigState() {
		Cursor cursor = null;
		try {
			cursor = resolver.query(statusUri, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					final int column = cursor.getColumnIndex(VoicemailContract.Status.CONFIGURATION_STATE);
					if (column >= 0) {
						configState = cursor.getInt(column);
					}
				}
			} else {
				AppLogger.logMessage(logTag, "-*-*-* VM PROVIDER NOT FOUND");
			}
		} catch (Exception ex) {
			AppLogger.logException(logTag, ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	boolean isIntegrated() {
		return configState == VoicemailContract.Status.CONFIGURATION_STATE_OK;
	}

	/**
	 * Syncs the account first when no forwarding number is known. If a number is then available,
	 * it inserts a status row marked OK. It re-reads the state to check the result and records a
	 * user-facing error in settings. Settings are saved whatever the outcome, and the current
	 * integration state is returned.
	 */
	public boolean enableCallLog() {
		refreshConfigState();

		// VM not integrated yet?
		if (!isIntegrated()) {
			if (TextUtils.isEmpty(App.settings.forwarding.number)) {
				App.messageQueue.syncAccount(true);
			}

			// Rechecked after the sync, because syncAccount(true) may have filled in the number.
			if (TextUtils.isEmpty(App.settings.forwarding.number)) {
				App.settings.lastCallLogError = "Couldn't get a proper VM pickup number from YouMail, and Call Log Integration can't be enabled without it.\n\n" +
						"Please contact out support team for further troubleshooting at support@voicemail-app.example";
			} else {

				App.settings.lastCallLogError = "";
				final ContentValues values = new ContentValues();
				values.put(VoicemailContract.Status.CONFIGURATION_STATE, VoicemailContract.Status.CONFIGURATION_STATE_OK);
				values.put(VoicemailContract.Status.DATA_CHANNEL_STATE, VoicemailContract.Status.DATA_CHANNEL_STATE_OK);
				values.put(VoicemailContract.Status.NOTIFICATION_CHANNEL_STATE, VoicemailContract.Status.NOTIFICATION_CHANNEL_STATE_OK);
				values.put(VoicemailContract.Status.SOURCE_PACKAGE, packageName);
				values.put(VoicemailContract.Status.SETTINGS_URI, packageName + ".BetterYouMailSettings");
				// The "tel:/" URI built from the forwarding number is the provider's voicemail
				// access URI.
				values.put(VoicemailContract.Status.VOICEMAIL_ACCESS_URI, "tel:/" + App.settings.forwarding.number);

				try {
					final Uri statusUri = resolver.insert(this.statusUri, values);
					// Re-reads the state, so the result reflects what the provider kept, not what
					// was sent.
					refreshConfigState();
					if (isIntegrated()) {
						App.settings.lastCallLogError = "";
					} else if (statusUri== null) {
						App.settings.lastCallLogError = "Your device returned an error when trying to integrate YouMail into your call log. Your device manufacturer most likely disabled this feature.";
					} else {
						App.settings.lastCallLogError = "Your device returned an error when trying to integrate YouMail into your call log. It is very likely that your device manufacturer disabled this feature.";
					}

				} catch (Exception e) {
					AppLogger.logException(logTag, e);
					App.settings.lastCallLogError = "Your device returned an error when trying to integrate YouMail into your call log. It's likely that your device manufacturer disabled this feature.";
				}
			}
		}

		App.settings.saveSettings();
		return isIntegrated();
	}

	public void clearCallLog() {
		// Deletes this source's status rows; failures are only logged.
		try { resolver.delete(statusUri, null, null); } catch (Exception ex) { AppLogger.logException(logTag, ex); }
	}
}
