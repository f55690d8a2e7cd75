/*
 * Hosts the contacts sync adapter and runs a two-way sync between this account's raw contacts on
 * the phone and the server's contact list. Every instance of the service shares one static adapter
 * and hands its binder to the system. performSync collects dirty and deleted local rows and
 * fetches server changes since the last contact update. It then applies phone deletes, server
 * deletes, updates in both directions and server additions, in that order. Marker files named
 * forceSync, resetSync and uploadAllContacts steer the run, and a pending upload marker leads into
 * performFullUpload.
 */
package com.zendefen.BetterYouMailPro;

import android.accounts.Account;
import android.app.Service;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncAdapterService extends Service
{	
	/**
	 * Static so that repeated service creations reuse one adapter. It is created once, in
	 * onCreate.
	 */
	private static SyncAdapter syncAdapter = null;
	private static final Object syncAdapterLock = new Object();
	/**
	 * Set while performFullUpload runs, so a sync that starts meanwhile does not begin a second
	 * full upload.
	 */
	private static boolean fullUploadRunning = false;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		// The lock makes the null check and the creation one step, so two services created at the
		// same moment still share a single adapter.
		synchronized (syncAdapterLock) {
			if (syncAdapter == null) {
				syncAdapter = new SyncAdapter(this);
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		// Depends on onCreate having set the adapter, which the service lifecycle runs before any
		// bind.
		return syncAdapter.getSyncAdapterBinder();
	}
	
	/**
	 * Runs one sync pass for the account. The outcome is reported only through logs, the contact
	 * rows it changes and the lastContactSyncTime preference.
	 */
	static void performSync(Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) throws android.accounts.OperationCanceledException
	{
		// getting last sync
		long lastSyncTimestamp = App.getPrefs().getLong("lastContactSyncTime", 0);
		// This server-side change time drives fetchServerChanges. lastSyncTimestamp, by contrast,
		// only throttles how often a server pass runs.
		long lastContactUpdateTimestamp = 0;
		
	    // Created on demand because buildAccount below needs a syncer instance.
	    if (App.contactSyncer == null) 
			App.contactSyncer = new ContactSyncer(context);
	    		
		lastContactUpdateTimestamp = ContactsSyncUtils.getLastSyncTime(context, App.contactSyncer.buildAccount(App.settings.userId));
		
		AppLogger.logMessage("BetterYouMailSync", "=============SyncAdapter PerformSync==============\n" + 
				"lastSync="+DateFormatter.formatTimestamp(lastSyncTimestamp, null)+ "("+lastSyncTimestamp+")\n" +
				"lastContactUpdate="+DateFormatter.formatTimestamp(lastContactUpdateTimestamp, null)+ "("+lastContactUpdateTimestamp+")");
				
        // The sync counts as forced when the forceSync marker file exists, or when the request
        // extras carry all three of ignore-backoff, ignore-settings and manual.
        boolean forcedSync = DataSizeFormatter.existsAndNonEmpty(context, "forceSync", false) || 
            (extras != null && extras.containsKey(ContentResolver.SYNC_EXTRAS_IGNORE_BACKOFF) && 
                extras.containsKey(ContentResolver.SYNC_EXTRAS_IGNORE_SETTINGS) && extras.containsKey(ContentResolver.SYNC_EXTRAS_MANUAL));        

        // The account name and type parameters limit the query to this account's raw contacts, and
        // the caller is identified as the sync adapter.
        Uri rawContactUri = RawContacts.CONTENT_URI.buildUpon()
        .appendQueryParameter(RawContacts.ACCOUNT_NAME, account.name)
        .appendQueryParameter(RawContacts.ACCOUNT_TYPE, account.type)
        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
        .build();

        ContentResolver contentResolver = context.getContentResolver();

        Cursor c = null;

        try 
        {
        	// Only rows flagged dirty or deleted are fetched. A failed query leaves c null, which
        	// counts as zero dirty rows and skips the loop below.
        	c = contentResolver.query(rawContactUri, new String[]
		        	{
        			RawContacts._ID, 
        			RawContacts.SOURCE_ID, 
        			RawContacts.DELETED, 
        			RawContacts.DIRTY
		        		}, RawContacts.DIRTY + "=1 or " + RawContacts.DELETED + "=1", null, null);
		}
		catch (Exception e) 
		{
			AppLogger.logException("BetterYouMailSync",e);
		}
		
        // numDirty includes deleted rows, so any local edit or deletion forces a server pass even
        // inside the two-minute window.
        int numDirty = c == null ? 0 : c.getCount();
        
        // track changes made in local phone DB        
        HashMap<String, ContactRecord> localContactChanges= new HashMap<String, ContactRecord>();
    	// localContactChanges is keyed by server id and uses ContactRecord code 1 for phone edits
    	// and -1 for server edits. orphans holds raw ids to remove locally. deletedOnPhone maps
    	// each raw id to its server id.
    	ArrayList<String> orphans = new ArrayList<String>();
		HashMap<String,String> deletedOnPhone = new HashMap<String,String>();
		
        boolean success = true;

		try 
		{
		    if (c != null && c.moveToFirst()) 
		    {
				while (c.isAfterLast() == false) 
				{
					// Columns are read by position in projection order: id, source id, deleted,
					// dirty.
					String rawId = c.getString(0);
					String srvId = c.getString(1);
					boolean deleted = c.getString(2).equals("1") ? true : false;
					boolean changed = c.getString(3).equals("1") ? true : false;
					
					// A deleted row is treated as a delete even if it is also dirty, so its edits
					// are never uploaded.
					if (deleted) 
					{
						deletedOnPhone.put(rawId, srvId);
					} 
					else if (changed)
					{
						// local contact already known to the server
						if (srvId != null && srvId.length() > 0 ) {
							// A dirty row that has a server id is reloaded in full. If it cannot
							// be loaded, it is removed like a contact that was never synced.
							YouMailContact m = ContactsSyncUtils.getContactByRawId(context,rawId);
							
							if ( m == null ) {
								orphans.add(rawId);
							} else {

								// The map key and the later upload both need the server id, so a
								// loaded contact without one takes the row's SOURCE_ID.
								if (m.id == null || m.id.trim().length() == 0) {
									m.id = srvId;
								}
								localContactChanges.put(srvId, new ContactRecord(1, m));
								
							}
						// new local contact
						} else {
							// A dirty row without a server id has never reached the server, and
							// this pass removes it from the phone instead of uploading it.
							orphans.add(rawId);
						}
					}
					c.moveToNext();
				}
				
				// Closing and nulling the cursor here stops the finally block from closing it
				// twice; after an exception, the finally block closes it instead.
				c.close(); c = null;
			}		    
		} 
		catch (Exception e) 
		{
			AppLogger.logException("BetterYouMailSync",e);
		}
		
		finally
		{
			if (c != null) c.close();
		}

		// Orphans are deleted before the server pass, whether or not that pass runs.
		if (!orphans.isEmpty()) {
			ContactsSyncUtils.deleteContacts(context,orphans, account, false,true);
		}
	    // at this point we know forcedSync status and time since last sync finished
	    // have to be in sync at least 1 time in 2 minutes
	    boolean forceContacts = DataSizeFormatter.existsAndNonEmpty(context, "resetSync", false);

	    // A server pass runs when forced, on a reset, when any local row is dirty or deleted, or
	    // when at least 120000 ms (2 × 60 × 1000) have passed since the last successful sync. With
	    // no stored time the default 0 makes the gap huge, so the first sync always runs.
	    if (forcedSync || forceContacts || numDirty > 0 || System.currentTimeMillis()-lastSyncTimestamp >= 2 * 60 * 1000) 
	    {
	    	AppLogger.logMessage("BetterYouMailSync", "_*_*_* Performing Server Sync _*_*_*");
			// Get updated records since last sync
	    	
	    	if (forceContacts)
				lastContactUpdateTimestamp = 0;
	    	
	    	// With resetSync set, the since-time is 0, so the whole server list is requested
	    	// instead of recent changes only.
	    	AppLogger.logMessage("BetterYouMailSync", "Getting Server Contact Changes, since="+DateFormatter.formatTimestamp(lastContactUpdateTimestamp, null)+ "("+lastContactUpdateTimestamp+")");
	    	ContactServerList contacts = App.messageQueue.fetchServerChanges(lastContactUpdateTimestamp);
	    					
				// retry once
			    if (contacts.fullSync) {			    	
			    	// A fullSync answer is retried once with the same time. If the second answer
			    	// still has fullSync set, the method returns below without applying changes or
			    	// storing a sync time.
			    	contacts = App.messageQueue.fetchServerChanges(lastContactUpdateTimestamp);
			    }
			    
		    // everything not found will be added
	    	HashMap<String, YouMailContact> remoteAdd = new HashMap<String, YouMailContact>();
	    	
	    	// Check for safe exit
	    	if (contacts.fullSync)
	    		return;
	    	
			// check forced sync flag
			boolean forcedSyncExists = DataSizeFormatter.existsAndNonEmpty(context, "forceSync", false);
			
			// The forceSync marker is removed once server changes have arrived, so later passes
			// use the normal throttle unless a failed full upload creates it again.
			if ( forcedSyncExists )
			{
				// delete it to avoid resync later
				DataSizeFormatter.deleteCachedFile(
						context, "forceSync", false);
			}			
	    				
			// processing returned contact modifications
			if (contacts.contacts != null && contacts.contacts.size() > 0)
			{
				// A server change for a contact already on the phone becomes an update; any other
				// becomes an addition keyed by server id.
				for (YouMailContact m : contacts.contacts) 
				{
					String rawId = ContactsSyncUtils.findRawContactBySourceId(context, m.id, account);					
					if (rawId != null)  // contact changed on server
					{
						m.rawId = rawId;
						
						ContactRecord record = new ContactRecord(-1, m);
						
						// When a contact changed on both sides, the phone edit recorded earlier is
						// kept and the server version is dropped.
						if (!localContactChanges.containsKey(m.id))
							localContactChanges.put(m.id, record);
					}
					else
					{
						remoteAdd.put(m.id, m);
					}
				}
			}

			// Phone deletions come first. Each id is struck from server deletes, pending additions
			// and pending updates, so the later steps leave it alone.
			for (String rawId : deletedOnPhone.keySet())
			{
				String serverId = deletedOnPhone.get(rawId); 
				
				if (contacts.names.contains(serverId)) {
					contacts.names.remove(serverId);
				} 
				
				if (remoteAdd.containsKey(serverId)) {
					remoteAdd.remove(serverId);
				}
				
				if (localContactChanges.containsKey(serverId)) {
					localContactChanges.remove(serverId);
				}

				// The local row is removed only after the server delete succeeds. A failed server
				// delete keeps the row flagged deleted and clears success, so the sync time is not
				// advanced and the next pass retries.
				if (App.messageQueue.deleteOnServer(serverId)) {
					if (!ContactsSyncUtils.deleteContact(context,rawId, account, false,true)) { 
						success = false;
					}
				} else {
					AppLogger.logMessage("BetterYouMailSync", "server Delete failed");
					success = false;
				}
			}
			
			// now process server deletes
			if (contacts.names.size() > 0) {
				// A server delete overrides any pending phone or server edit to the same contact.
				for (String d: contacts.names) {
					
					if (remoteAdd.containsKey(d)) {// was deleted on server but updated on phone
						remoteAdd.remove(d);
					}
					
					if (localContactChanges.containsKey(d)) {// was deleted on server but updated on phone
						localContactChanges.remove(d);
					}

				}
					// All server-deleted contacts are removed from the phone in one call.
					ContactsSyncUtils.deleteContacts(context, contacts.names, account, true, true);
			}

			// now process local modifications
			for (String m : localContactChanges.keySet()) {
				
				// Dropping the id from additions keeps a contact that is being updated from also
				// being inserted as a second copy.
				if (remoteAdd.containsKey(m))
					remoteAdd.remove(m);
				
				ContactRecord record = localContactChanges.get(m);
				
				// changed on server, update on phone
				if (record.contactId == -1) {
					
					// For a server edit, the phone row found earlier by source id is overwritten
					// with the server's version.
					if (!ContactsSyncUtils.updateContact(context, account, record.contact, true)) {
						AppLogger.logMessage("BetterYouMailSync", "local update failed");
						success = false;
					}
					
				// changed on phone, upload to server
				} else if (record.contactId == 1) {
					
					// For a phone edit, only contacts with a server id go to the server. The
					// others get a local error result with no server call.
					if (record.contact != null && 
						record.contact.id != null &&
						record.contact.id.length() > 0	) {
						
						record.contact.uploadResult = App.messageQueue.uploadExistingContact(record.contact);
					
					} else
						record.contact.uploadResult = new UploadResult(999, "Can't update contact on server -- contact ID is missing", System.currentTimeMillis());
					
					// A null uploadResult means the upload succeeded, so the dirty flag is cleared
					// and the next query no longer returns the row. A failed upload stays dirty
					// and is retried next pass.
					if ( record.contact.uploadResult == null ) {
						ContactsSyncUtils.clearDirtyFlag(context, account, record.contact.rawId);
					}
					else
					{
						// The missing-ID case is cleared too, so the same contact is not retried
						// on every pass.
						if ("Can't update contact on server -- contact ID is missing".equals(record.contact.uploadResult.message)) 
							ContactsSyncUtils.clearDirtyFlag(context, account, record.contact.rawId);

						AppLogger.logMessage("BetterYouMailSync", "server Update failed, srvId="+record.contact.id);
					}
					
					// Runs for every phone edit, whatever its upload result.
					if (!ContactsSyncUtils.updateSyncError(context, account, record.contact)) {
						AppLogger.logMessage("BetterYouMailSync", "updateSyncError after server update failed");	
					}
				}
			}

			// finally process server additions
			for (String m : remoteAdd.keySet()) {
					// Server additions run last, after the deletes and updates have pruned the
					// map.
					if(!ContactsSyncUtils.insertContact(context, account, remoteAdd.get(m), true)){
					AppLogger.logMessage("BetterYouMailSync", "local add failed");
					success = false;
				}
			}
			
		    // The sync time is stored and the resetSync marker removed only if no server delete,
		    // local delete, local update or local insert failed. A failed upload leaves success
		    // set.
		    if (success) 
		    {
	            long t = System.currentTimeMillis();
		        App.getPrefsEditor().putLong("lastContactSyncTime", t);
		        App.getPrefsEditor().commit();
		        
		        if (forceContacts) {
		        	AppLogger.logMessage("BetterYouMailSync", "-----------------ResetSync-----------------");
		        	DataSizeFormatter.deleteCachedFile(context, "resetSync", false);
		        }
		    }
	    }

        // The full upload is checked after the server pass, or after skipping it, but never while
        // an upload is already running.
        if (!SyncAdapterService.fullUploadRunning && DataSizeFormatter.existsAndNonEmpty(context, "uploadAllContacts", false))
        {
            performFullUpload(context, account);
        }

	    AppLogger.logMessage("BetterYouMailSync", "=============SyncAdapter Finished==============");
	}	
	
	/**
	 * Uploads every contact on the phone and reports progress through App.settings.contactUpload.
	 * Deleting the uploadAllContacts marker cancels the upload between contacts.
	 */
	private static void performFullUpload(Context context, Account account) 
	{
        // The marker is checked again here because it may have been deleted after the caller's
        // check.
        if (DataSizeFormatter.existsAndNonEmpty(context, "uploadAllContacts", false)) 
        {
        	AppLogger.logMessage("BetterYouMailSync", "=-=-=-= STARTING FULL UPLOAD");
        	
        	fullUploadRunning = true;

        	// These lists hold the phone numbers and emails seen so far. A contact that shares any
        	// of them with an earlier contact is counted but not uploaded.
        	ArrayList<String> phoneNumberChecker = new ArrayList<String>();
        	ArrayList<String> emailChecker = new ArrayList<String>();

	    	HashMap<String, YouMailContact> contacts = ContactsSyncUtils.loadNamesAndOrganizations(context);
	
	    	if (!contacts.isEmpty()) 
	    	{	    		
	    		// Counters are reset only when there is something to upload. With no contacts, the
	    		// previous numbers stay.
	    		App.settings.contactUpload.reset();
		    	
		    	App.settings.contactUpload.uploadStartTime = System.currentTimeMillis();
		    	App.settings.contactUpload.numTotal = contacts.size();
		    	App.settings.contactUpload.saveSettings();
		    	
				for (String rawId : contacts.keySet()) 
				{
			    	// Cancellation is checked before each contact, so a contact already in
			    	// progress finishes before the loop stops.
			    	boolean cancelled = !DataSizeFormatter.existsAndNonEmpty(context, "uploadAllContacts", false);
			    	
			    	if (cancelled)
			    	{
			    		break;
			    	}
			    	
			    	try 
			    	{
			    		boolean duplicate = false;
			    		
				    	YouMailContact contact = ContactsSyncUtils.getContactByContactId(context, rawId, account);
				    	
				    	if (contact != null) 
				    	{
                            for (String f : YouMailContact.phoneFields)
                            {
                                String number = contact.getField(f);
                                
                                if (!TextUtils.isEmpty(number))
                                {
                                    // Example: if an earlier contact had this number, the contact
                                    // becomes a duplicate, and its emails are neither checked nor
                                    // recorded.
                                    if (phoneNumberChecker.contains(number))
                                        duplicate = true;
                                    else
                                        phoneNumberChecker.add(number);
                                }
                            }

                            if (!duplicate)
                            {
                                for (String f : YouMailContact.emailFields)
                                {
                                    String number = contact.getField(f);

                                    if (!TextUtils.isEmpty(number))
                                    {
                                        if (emailChecker.contains(number))
                                            duplicate = true;
                                        else
                                            emailChecker.add(number);
                                    }
                                }
                            }

				    		if (!duplicate)
                            {
                                // A contact with a server id is normalized and updated. A contact
                                // without one is created as a new server contact.
                                if (contact.hasId())
                                {
                                    AppLogger.logMessage("BetterYouMailSync", "UPLOAD: Existing Contact "+contact.getFullName(true));
                                    contact.normalizeFields();
                                    contact.uploadResult = App.messageQueue.uploadExistingContact(contact);
                                    // A non-null result means the server call failed, so it counts
                                    // toward numFailed.
                                    if(contact.uploadResult != null)
                                    {
                                        App.settings.contactUpload.numFailed++;
                                    }
                                }
                                else
                                {
                                    AppLogger.logMessage("BetterYouMailSync", "UPLOAD: NEW Contact "+contact.getFullName(true));
                                    contact.uploadResult = App.messageQueue.uploadNewContact(contact);

                                    if(contact.uploadResult!= null)
                                        App.settings.contactUpload.numFailed++;
                                }
                            }
				    	}
			    	
			    		// Counted for each contact that reaches here, including duplicates and
			    		// contacts that could not be loaded, and progress is saved after each one.
			    		// A contact that throws is logged and not counted.
			    		App.settings.contactUpload.numProcessed++;
			    		App.settings.contactUpload.saveSettings();
			    	}
			    	catch(Exception e)
			        {
			            AppLogger.logException("BetterYouMailSync",e);
			        } 
				}
				
				// The end time is set only when there were contacts to process.
				App.settings.contactUpload.uploadEndTime = System.currentTimeMillis();
	    	}
    	
	    	App.settings.contactUpload.saveSettings();
	    	
	    	// Any failure leaves a forceSync marker, so the next performSync runs a forced server
	    	// pass.
	    	if(App.settings.contactUpload.numFailed > 0 && !DataSizeFormatter.existsAndNonEmpty(context, "forceSync", false))
	    	{
	    		DataSizeFormatter.saveObject(context, "forceSync", "", false);
	    	}

        	// The marker is deleted whether the loop finished or was cancelled, so the full upload
        	// does not restart on the next sync.
        	DataSizeFormatter.deleteCachedFile(context, "uploadAllContacts", false);

        	fullUploadRunning = false;            	

        	AppLogger.logMessage("BetterYouMailSync", "=-=-=-= FINISHED FULL UPLOAD");
        	
        	// A follow-up sync on the contacts authority, with empty extras, is requested only
        	// when at least one contact was processed.
        	if (App.settings.contactUpload.numProcessed > 0)
        	{
        		ContentResolver.requestSync(account, "com.android.contacts", new Bundle());
        	}
        }
        else
        {
        	AppLogger.logMessage("BetterYouMailSync", "=-=-=-= CANCELLING FULL UPLOAD");
        }
	}
}
