/*
 * Keeps a local SQLite copy of message entries, greetings, contact groups and call history, one
 * table each, and turns rows into model objects and back by column name through their getField and
 * setField. Writes work in two ways: the upsert methods take a handle from beginBatch, so the
 * caller holds the lock and the open transaction until endBatch; the update, save and delete
 * methods acquire the one-permit semaphore themselves around a single statement. Reads never touch
 * the lock. On writes, system folder codes are replaced by folder names through folderCodec, and
 * folder queries match either form. needsSync is raised for a new database or an older app setting
 * and is cleared once an entry write completes without throwing.
 */
package com.zendefen.BetterYouMailPro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class YouMailDatabase extends SQLiteOpenHelper
{
	/**
	 * One permit, so only one write path holds the writable handle at a time. The semaphore is not
	 * reentrant: a thread that already holds the permit from beginBatch and then calls
	 * updateEntry, saveGroup or a delete method waits forever.
	 */
	private Semaphore dbLock = null;
	/**
	 * Column order here sets the projection order of entry queries. readEntry walks whatever
	 * columns the cursor has, so adding a column needs a matching CREATE TABLE change, a version
	 * bump and getField/setField support in the model.
	 */
	private static final String[] entryColumns = { "id", "contactId", "folderId", "callerName", "created",
			"updated", "length", "source", "sourceDisp", "destination", "status", "flagged", "transcript",
			"transcriptionStatus", "imageUrl", "messageDataUrl", "serverAction", "failedCount" };

	/**
	 * Every name must also be a column in YouMailGreeting, or the insert, update and query that
	 * use this array fail.
	 */
	private static final String[] greetingColumns = { "id", "name", "description", "duration", "ownerId", 
			"communityGreetingId", "dataUrl", "greetingType", "imageUrl", "disabled", "hidden", 
			"paidGreeting", "smart", "source", "createTime", "lastUpdateTime", "ownerDeletable", "userAdded" };
	
	/**
	 * The table also has a result column that is not listed here, so this class never writes or
	 * reads it.
	 */
	private static final String[] groupColumns = { "id", "displayName", "actionType", "greetingId", "members" };
	
	/**
	 * Used both to build history rows and as the projection for getRecentHistory.
	 */
	private static final String[] historyColumns = { "id", "contactId", "callerName", "created", "imageUrl", "entryId", "length",
		"result", "source", "sourceDisp" };
	
	/**
	 * True when the local tables were just created or the app setting is older, so callers know to
	 * fetch from the server again.
	 */
	private boolean needsSync = false;
	/**
	 * Maps system folder codes to folder names. Entries are stored under the name, and folder
	 * queries look for both.
	 */
	public final FolderList folderCodec;
	
	public boolean getNeedsSync()
	{
		return needsSync;
	}

	public YouMailDatabase(Context context)
	{
		// SQLiteOpenHelper compares this version with the stored one when the database first
		// opens, calling onCreate for a new file or onUpgrade for an older one. Raising the number
		// wipes all local tables.
		super(context, "vm.db", null, 35);
		// A fair semaphore hands the permit to waiting threads in arrival order.
		dbLock = new Semaphore(1, true);
		needsSync = App.settings.lastVersion < 700; // force sync for clients upgraded from an older app version
		folderCodec = new FolderList(context);
	}

	/**
	 * Runs lazily on the first getReadableDatabase or getWritableDatabase against a new file, not
	 * in the constructor. Each table is created in its own try, so a failure on one is logged and
	 * the others are still made.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		needsSync = true;
		try
		{
			db.execSQL("CREATE TABLE YouMailEntry (id INTEGER PRIMARY KEY NOT NULL, "
						+ "contactId INTEGER, folderId TEXT NOT NULL, "
						+ "callerName TEXT, created DATETIME, "
						+ "updated DATETIME, length TEXT, "
						+ "source TEXT, sourceDisp TEXT, "
						+ "destination TEXT, status TEXT NOT NULL, flagged TEXT, "
						+ "transcript TEXT, transcriptionStatus TEXT, "
						+ "imageUrl TEXT, messageDataUrl TEXT, serverAction TEXT NOT NULL, "
						+ "failedCount INTEGER" + " );");
		} catch (Exception excDbCreate)
		{
			AppLogger.logException("BetterYouMailSQL", excDbCreate);
		}
		try
		{
			db.execSQL("CREATE TABLE YouMailGreeting (id INTEGER PRIMARY KEY NOT NULL, "
					+ "name TEXT NOT NULL, "
					+ "createTime DATETIME," 
					+ "lastUpdateTime DATETIME," 
					+ "description TEXT, "
					+ "duration TEXT, "
					+ "dataUrl TEXT, "
					+ "greetingType TEXT, "
					+ "communityGreetingId TEXT, "
					+ "ownerId TEXT, "
					+ "disabled TEXT, "
					+ "imageUrl TEXT, "
					+ "hidden TEXT, "
					+ "paidGreeting TEXT, "
					+ "smart TEXT, "
					+ "source TEXT, "
					+ "userAdded TEXT, "
					+ "ownerDeletable TEXT" 
					+ ");");
			
		} catch (Exception e)
		{
			AppLogger.logException("BetterYouMailSQL", e);
		}
		try
		{
			db.execSQL("CREATE TABLE YouMailGroups (id INTEGER PRIMARY KEY NOT NULL, "
					+ "displayName TEXT, actionType TEXT, greetingId TEXT, members TEXT, result TEXT" 
					+ ");");
			
		} catch (Exception e)
		{
			AppLogger.logException("BetterYouMailSQL", e);
		}
		try
		{
			db.execSQL("CREATE TABLE YouMailHistory (id INTEGER PRIMARY KEY NOT NULL, "
					+ "contactId INTEGER, callerName TEXT NOT NULL, created DATETIME, imageUrl TEXT, entryId INTEGER, length TEXT, result TEXT, source TEXT, sourceDisp TEXT" 
					+ ");");
			
		} catch (Exception e)
		{
			AppLogger.logException("BetterYouMailSQL", e);
		}
	}

	/**
	 * Drops all four tables and rebuilds them, so local rows are lost on any version increase.
	 * onCreate then sets needsSync so the data is fetched again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + "YouMailEntry");
		db.execSQL("DROP TABLE IF EXISTS " + "YouMailGreeting");
		db.execSQL("DROP TABLE IF EXISTS " + "YouMailGroups");
		db.execSQL("DROP TABLE IF EXISTS " + "YouMailHistory");
		onCreate(db);
		// Folder mappings belong to the dropped entries, so they are reset as well.
		folderCodec.clear();
	}

	/**
	 * Inserts or replaces one entry using a handle from beginBatch, so the caller must already
	 * hold the lock and the transaction. Every listed column is written, including nulls, which
	 * means an update here blanks any field the entry lacks. Returns false for a closed handle, an
	 * invalid entry, a non-numeric id or a failed statement.
	 */
	public boolean upsertEntry(SQLiteDatabase dbWrite, YouMailEntry entry)
	{
		boolean ok = false;

		if ((dbWrite == null) || !dbWrite.isOpen() || (entry == null) || !entry.isValid())
		{
			return ok;
		}

		ContentValues valuesI = new ContentValues();

		try
		{
			long dbResult = -1;

			for (String column : entryColumns)
			{
				// Replaces a system folder code on the entry object itself with its folder name
				// before the value is read, so the caller's entry is changed as well and the row
				// stores the name.
				if (column.equals("folderId"))
				{
					if (FolderList.isSystemFolder(entry.folderId)) {
						String folderIdCode = entry.folderId;
						entry.folderId =  folderCodec.getFolderName(folderIdCode);
					}
				}
				// failedCount is stored from the int flags field rather than from getField.
				if (column.equals("failedCount"))
				{
					valuesI.put(column, entry.flags);
				} else
				{
					valuesI.put(column, entry.getField(column));
				}
			}

			// Checked through a separate readable query. The id then moves from the values into
			// the where clause, because the primary key is not changed on update.
			if (entryExists(entry.getField("id")))
			{
				valuesI.remove("id");
				// Long.parseLong keeps the number as digits only; a non-numeric id throws, is
				// logged below, and ok stays false.
				dbResult = dbWrite.update("YouMailEntry", valuesI, "id=" + Long.parseLong(entry.getField("id")), null);
				ok = dbResult > 0;
			} else
			{
				dbResult = dbWrite.insertOrThrow("YouMailEntry", null, valuesI);
				// insertOrThrow throws on a constraint failure (such as a missing NOT NULL
				// folderId, status or serverAction), so the -1 branch is reached only through the
				// catch.
				ok = dbResult > -1;
			}

			// Cleared after any write that did not throw, even when update matched no rows.
			needsSync = false;
		} catch (Exception excUs)
		{
			AppLogger.logException("BetterYouMailSQL", excUs);
		}

		return ok;
	}

	/**
	 * Updates an existing entry under its own lock, so it must not be called between beginBatch
	 * and endBatch on the same thread. Unlike upsertEntry, fields that are null in the entry are
	 * left out, so their stored values stay as they are. Returns false when no row has this id.
	 */
	public boolean updateEntry(YouMailEntry entry)
	{
		if ((entry == null) || !entry.isValid())
		{
			return false;
		}

		boolean ok = false;
		long dbResult = -1;
		ContentValues valuesU = new ContentValues();
		boolean needUnlock = false;

		SQLiteDatabase dbWrite = null;
		try
		{
			dbLock.acquire();
			// Set only after acquire returns, so an interrupted acquire never releases a permit it
			// does not hold. If getWritableDatabase throws after that, the permit is still
			// released below.
			needUnlock = true;
			dbWrite = getWritableDatabase();
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		}

		if (dbWrite != null)
		{
			try
			{
				for (String column : entryColumns)
				{
					if (column.equals("folderId"))
					{
						if (FolderList.isSystemFolder(entry.folderId)) {
							String folderIdCode = entry.folderId;
							entry.folderId =  folderCodec.getFolderName(folderIdCode);
						}
					}
					if (column.equals("failedCount"))
					{
						valuesU.put(column, entry.flags);
					} else if (column.equals("id"))
					{
						// skip id
					} else
					{
						// A null field is skipped so that a partial entry does not blank columns
						// already stored.
						String val = entry.getField(column);
						if (val != null)
						{
							valuesU.put(column, val);
						}
					}
				}

				dbResult = dbWrite.update("YouMailEntry", valuesU, "id=" + Long.parseLong(entry.getField("id")), null);
				ok = dbResult > 0;

				needsSync = false;
			} catch (Exception excUs)
			{
				AppLogger.logException("BetterYouMailSQL", excUs);
			}
		} else
		{
			AppLogger.logMessage("BetterYouMailSQL", "ERROR: UpdateVm db == null");
		}

		// The release is outside the write's try so that it runs on every path where acquire
		// succeeded.
		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}

		return ok;
	}

	/**
	 * Removes one entry by id through a bound argument. An empty or null id takes no lock and does
	 * nothing.
	 */
	public void deleteEntry(String msgId)
	{
		boolean needUnlock = false;

		if (!TextUtils.isEmpty(msgId))
		{
			SQLiteDatabase dbWrite = null;
			try
			{
				dbLock.acquire();
				needUnlock = true;
				dbWrite = getWritableDatabase();
			} catch (Exception excDb)
			{
				AppLogger.logException("BetterYouMailSQL", excDb);
			}

			if (dbWrite != null)
			{
				try
				{
					dbWrite.delete("YouMailEntry", "id=?", new String[] { msgId });
				} catch (Exception excUs)
				{
					AppLogger.logException("BetterYouMailSQL", excUs);
				}
			} else
			{
				AppLogger.logMessage("BetterYouMailSQL", "ERROR: DeleteVm db == null");
			}
		}

		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}
	}

	/**
	 * Deletes entries whose updated time is more than keepDays old, limited to one folder when
	 * whichFolder is given. keepDays of zero or less deletes nothing and takes no lock.
	 */
	public void deleteEntriesOlderThan(String whichFolder, int keepDays)
	{
		boolean needUnlock = false;
		
		if (keepDays > 0)
		{			
			SQLiteDatabase dbWrite = null;
			try
			{
				dbLock.acquire();
				needUnlock = true;
				dbWrite = getWritableDatabase();
			} catch (Exception excDb)
			{
				AppLogger.logException("BetterYouMailSQL", excDb);
			}

			if (dbWrite != null)
			{
				String folderFilter = null;
				String[] folderArgs = null;
				if (!TextUtils.isEmpty(whichFolder)) {
					String systemFolder = null;
					String customFolder;
					if (FolderList.isSystemFolder(whichFolder)) {
						systemFolder = whichFolder;
						customFolder = folderCodec.getFolderName(systemFolder);
						
					}
					else
					{
						customFolder = whichFolder;
					}
					// A system code with no folder name matches only the code; a custom folder
					// matches only itself; a system code with a name matches either. Only null
					// counts as no name here, while getFolderEntries also treats an empty name as
					// none.
					if (customFolder == null) {
						folderFilter = "folderId = ?";
						folderArgs = new String[] { systemFolder };
					} else if (systemFolder == null) {
						folderFilter = "folderId = ?";
						folderArgs = new String[] { customFolder };
					} else {
						folderFilter = "(folderId = ? OR folderId = ?)";
						folderArgs = new String[] { customFolder, systemFolder };
					}
				}
				// keepDays 30 gives "updated < datetime('now', '-30 days')". datetime uses UTC and
				// the comparison is textual, so it orders correctly only when stored values use
				// the same 'YYYY-MM-DD HH:MM:SS' layout.
				String whereFilter  = "updated < datetime('now', '-" + keepDays + " days')";
				if (folderFilter != null)
				{
					whereFilter += " AND " + folderFilter;
				}
				try
				{
					// folderArgs stays null when no folder filter was added, which matches the
					// where clause having no placeholders.
					dbWrite.delete("YouMailEntry", whereFilter, folderArgs);
				} catch (Exception excUs)
				{
					AppLogger.logException("BetterYouMailSQL", excUs);
				}
			} else
			{
				AppLogger.logMessage("BetterYouMailSQL", "ERROR: DeleteVmOlderThan db == null");
			}
		}

		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}
	}

	/**
	 * Clears every entry row under the lock. Greetings, groups and history are not touched.
	 */
	public void deleteAllEntries()
	{
		boolean needUnlock = false;
		
		SQLiteDatabase dbWrite = null;
		try
		{
			dbLock.acquire();
			needUnlock = true;
			dbWrite = getWritableDatabase();
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		}

		if (dbWrite != null)
		{
			try
			{
				AppLogger.logMessage("BetterYouMailSQL", "-*-*-* DeleteAllVms");
				dbWrite.delete("YouMailEntry", null, null);
			} catch (Exception excUs)
			{
				AppLogger.logException("BetterYouMailSQL", excUs);
			}
		} else
		{
			AppLogger.logMessage("BetterYouMailSQL", "ERROR: DeleteAllVms db == null");
		}
		
		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}
	}

	/**
	 * Reads through getReadableDatabase without the lock, so upsertEntry can call it while its
	 * caller holds the batch lock. Returns false on an empty id or a query error.
	 */
	boolean entryExists(String messageId)
	{
		boolean exists = false;
		if (TextUtils.isEmpty(messageId))
		{
			return exists;
		}
		String[] columns = { "id" };

		String selection = "id=?";
		String[] argument = { messageId };
		Cursor cursor = null;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailEntry", columns, selection, argument, null, null, null);

			exists = cursor != null && cursor.getCount() > 0;
			
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return exists;
	}

	/**
	 * Returns null for an empty id, an unknown id or a query error. Otherwise it returns the first
	 * row, built by readEntry.
	 */
	public YouMailEntry getEntry(String messageId)
	{
		YouMailEntry entry = null;
		
		if (TextUtils.isEmpty(messageId))
		{
			return entry;
		}

		String[] columns = entryColumns;
		String selection = "id=?";
		String[] argument = { messageId };
		Cursor cursor = null;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailEntry", columns, selection, argument, null, null, null);

			if ((cursor != null) && cursor.moveToFirst())
			{
				entry = readEntry(cursor);
			}
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return entry;
	}

	/**
	 * Collects the distinct non-null destinations in descending order, one query per value. Each
	 * query excludes the values already found and keeps the highest one left. With destinations C,
	 * B, B and A the queries return C, then B, then A, then nothing, so four queries give [C, B,
	 * A].
	 */
	public ArrayList getDestinations()
	{
		String[] columns = { "destination" };
		ArrayList<String> destinations = new ArrayList<String>();
		// The LIMIT rides on the orderBy argument because it is placed after ORDER BY in the built
		// statement.
		String borderline = "destination DESC LIMIT 1";
		String selection = null;
		String[] args = null;

		Cursor cursor = null;

		boolean exit = false;

		// fetch one distinct destination per query, excluding those already found
		while (!exit)
		{
			if (!destinations.isEmpty())
			{
				StringBuilder filter = new StringBuilder();
				for (int i = 0; i < destinations.size(); ++i)
				{
					if (i > 0)
					{
						filter.append(" AND ");
					}
					filter.append("destination!=?");
				}
				selection = filter.toString();
				args = destinations.toArray(new String[destinations.size()]);
			}

			try
			{
				SQLiteDatabase dbRead = getReadableDatabase();
				cursor = dbRead.query("YouMailEntry", columns, selection, args, null, null, borderline);

				// In SQLite NULL sorts lowest, so DESC reaches a null destination only when every
				// row is null. Once a value is found, "destination!=?" also leaves out null rows,
				// because a NULL comparison is never true.
				if ((cursor != null) && cursor.moveToFirst() && !cursor.isAfterLast())
				{
					try
					{
						String destination = cursor.getString(0);
						if (destination != null)
						{
							destinations.add(destination);
						} else
						{
							exit = true;
						}
					} catch (Exception excC)
					{
						AppLogger.logException("BetterYouMailSQL", excC);
						exit = true;
					}
				} else
				{
					exit = true;
				}

			} catch (Exception excDb)
			{
				AppLogger.logException("BetterYouMailSQL", excDb);
				exit = true;
			} finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}

		return destinations;
	}

	/**
	 * Returns the ids of entries matching the fixed folder and status filter below, newest created
	 * first. Both the 'Inbox' name and the '0' code are matched because a row may hold either
	 * folder form.
	 */
	public ArrayList getMessageIds()
	{
		String[] columns = { "id" };
		ArrayList<String> ids = new ArrayList<String>();
		String borderline = null;
		String selection = null;
		String[] args = null;

		Cursor cursor = null;

		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			borderline = "created DESC";
			selection = "(folderId = 'Inbox' OR folderId = '0') and status = '1'";
			cursor = dbRead.query("YouMailEntry", columns, selection, args, null, null, borderline);

			if ((cursor != null) && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					try
					{
						String id = cursor.getString(0);
						if (id != null)
						{
							ids.add(id);
						}
					} catch (Exception excC)
					{
						AppLogger.logException("BetterYouMailSQL", excC);
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return ids;
	}

	/**
	 * Returns up to numEntries of the newest entries, keyed by id. When keepDays is positive, a
	 * row counts only if it was created or updated within that many days. A value of zero or less
	 * for either argument turns that limit off.
	 */
	public HashMap getRecentEntries(int numEntries, int keepDays)
	{
		HashMap<String, YouMailEntry> entries = new HashMap<String, YouMailEntry>();
		String[] columns = entryColumns;
		
		Cursor cursor = null;
		// An empty selection adds no WHERE clause, so every row qualifies.
		String selection = "";
		if (keepDays > 0)
		{
			selection = "(created > datetime('now', '-" + keepDays + " days') or updated > datetime('now', '-" + keepDays + " days'))";
		}
		// Once the rows are in the HashMap this order is lost. It only decides which rows the
		// LIMIT keeps: with numEntries 20, the 20 most recently created.
		String borderline = "created DESC";
		if (numEntries > 0)
		{
			borderline = "created DESC LIMIT " + numEntries;
		}

		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailEntry", columns, selection, null, null, null, borderline);

			if ((cursor != null) && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					try
					{
						YouMailEntry entry = readEntry(cursor);
						if (entry != null)
						{
							entries.put(entry.id, entry);
						}
					} catch (Exception excC)
					{
						AppLogger.logException("BetterYouMailSQL", excC);
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return entries;
	}

	/**
	 * Same as getRecentEntries but limited to one folder, matching its system code, its folder
	 * name or both. An empty whichFolder returns an empty map without querying.
	 */
	public HashMap getFolderEntries(String whichFolder, int numEntries, int keepDays)
	{
		HashMap entries = new HashMap<String, YouMailEntry>();
		if (TextUtils.isEmpty(whichFolder))
		{
			return entries;
		}
		
		String[] columns = entryColumns;
		
		Cursor cursor = null;
		String systemFolder  = null;
		String customFolder = null;
		if (FolderList.isSystemFolder(whichFolder)) {
			systemFolder = whichFolder;
			customFolder = folderCodec.getFolderName(systemFolder);
		}
		else
		{
			customFolder = whichFolder;
		}
		
		String selection;
		String[] selectionArgs;
		// Both checks use isEmpty, so a folder name of "" counts as no name and only the code is
		// matched.
		if (TextUtils.isEmpty(customFolder)) {
			selection = "folderId = ?";
			selectionArgs = new String[] { systemFolder };
		} else if (TextUtils.isEmpty(systemFolder)) {
			selection = "folderId = ?";
			selectionArgs = new String[] { customFolder };
		} else {
			selection = "(folderId = ? OR folderId = ?)";
			selectionArgs = new String[] { customFolder, systemFolder };
		}
		if (keepDays > 0)
		{
			// Appended after the folder clause. The folder part is already in parentheses when it
			// has an OR, so the AND joins the whole of it.
			selection += " and (created > datetime('now', '-" + keepDays + " days') or updated > datetime('now', '-" + keepDays + " days'))";
		}
		String borderline = "created DESC";
		if (numEntries > 0)
		{
			borderline = "created DESC LIMIT " + numEntries;
		}

		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailEntry", columns, selection, selectionArgs, null, null, borderline);

			if ((cursor != null) && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					try
					{
						YouMailEntry entry = readEntry(cursor);
						if (entry != null)
						{
							entries.put(entry.id, entry);
						}
					} catch (Exception excC)
					{
						AppLogger.logException("BetterYouMailSQL", excC);
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return entries;
	}

	/**
	 * Parses the newest updated value across all entries. Returns null when the table is empty or
	 * the query fails.
	 */
	public Date getLastUpdated()
	{
		Date date = null;
		String[] columns = { "updated" };
		String borderline = "updated DESC LIMIT 1";
		Cursor cursor = null;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailEntry", columns, null, null, null, null, borderline);

			if ((cursor != null) && cursor.getCount() > 0)
			{
				if (cursor.moveToFirst())
				{
					date = DateFormatter.parseDate(cursor.getString(0), null);
				}
			}
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return date;
	}

	/**
	 * Loads the folder's local entries, capped by the maxMsg and maxDays settings, and hands them
	 * to an EntryDedupTask on a new thread. Returns before that work is done, and starts nothing
	 * when the folder has no local entries.
	 */
	public void syncEntries(Context context, String folderId, ArrayList ignoreIds)
	{
		HashMap inTables = getFolderEntries(folderId, App.settings.maxMsg, App.settings.maxDays);
		if (inTables == null || inTables.isEmpty()) {
			return;
		}
		Thread thread = new Thread(new EntryDedupTask(this, inTables, ignoreIds, context));
		thread.start();		
	}

	/**
	 * Returns every entry still waiting for a server action, newest first, as a list.
	 */
	public ArrayList getPendingEntries()
	{
		ArrayList<YouMailEntry> pendings = new ArrayList<YouMailEntry>();
		// serverAction is NOT NULL in the schema, so an empty string is what marks a row with
		// nothing pending.
		String selection = "serverAction != ''";
		String[] columns = entryColumns;
		
		Cursor cursor = null;
		String order = "created DESC";

		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailEntry", columns, selection, null, null, null, order);

			if ((cursor != null) && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					try
					{
						YouMailEntry entry = readEntry(cursor);
						if (entry != null)
						{
							pendings.add(entry);
						}
					} catch (Exception excC)
					{
						AppLogger.logException("BetterYouMailSQL", excC);
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return pendings;
	}

	/**
	 * Builds an entry from the row under the cursor. It returns null if the cursor is empty or not
	 * on a row. Callers must have moved to a row first.
	 */
	YouMailEntry readEntry(Cursor cursor)
	{
		YouMailEntry entry = null;
		if ((cursor == null) || (cursor.getCount() <= 0) || cursor.isBeforeFirst() || cursor.isAfterLast())
		{
			return entry;
		}
		entry = new YouMailEntry();
		for (int i = 0; i < cursor.getColumnCount(); ++i)
		{
			String column = cursor.getColumnName(i);
			// Kept as an int in flags, which mirrors how upsertEntry writes it.
			if (column.equals("failedCount"))
			{
				entry.flags = cursor.getInt(i);
			} else
			{
				String value = cursor.getString(i);
				// Null or empty values are skipped, so the entry keeps its default for those
				// fields instead of getting "".
				if ((value != null) && (value.length() > 0))
				{
					entry.setField(column, value);
				}
			}
		}

		return entry;
	}
	
	/**
	 * Inserts or replaces a greeting, with the caller holding the lock and transaction from
	 * beginBatch. As in upsertEntry, every listed column is written, so null fields blank the
	 * stored ones. A non-numeric id throws, is logged, and gives false.
	 */
	public boolean upsertGreeting(SQLiteDatabase dbWrite, YouMailGreeting greeting)
	{
		boolean ok = false;

		if ((dbWrite == null) || !dbWrite.isOpen() || (greeting == null) || !greeting.isValid())
		{
			return ok;
		}

		ContentValues valuesI = new ContentValues();

		try
		{
			long dbResult = -1;

			for (String column : greetingColumns)
			{
				valuesI.put(column, greeting.getField(column));
			}

			if (greetingExists(greeting.getField("id")))
			{
				valuesI.remove("id");
				dbResult = dbWrite.update("YouMailGreeting", valuesI, "id=" + Long.parseLong(greeting.getField("id")), null);
				ok = dbResult > 0;
			} else
			{
				dbResult = dbWrite.insertOrThrow("YouMailGreeting", null, valuesI);
				ok = dbResult > -1;
			}
		} catch (Exception excUs)
		{
			AppLogger.logException("BetterYouMailSQL", excUs);
		}

		return ok;
	}
	
	/**
	 * Deletes one greeting by id under the lock. An empty id does nothing and takes no lock.
	 */
	public void deleteGreeting(String greetingId)
	{
		boolean needUnlock = false;
		
		if (!TextUtils.isEmpty(greetingId))
		{
			SQLiteDatabase dbWrite = null;
			try
			{
				dbLock.acquire();
				needUnlock = true;
				dbWrite = getWritableDatabase();
			} catch (Exception excDb)
			{
				AppLogger.logException("BetterYouMailSQL", excDb);
			}

			if (dbWrite != null)
			{
				try
				{
					dbWrite.delete("YouMailGreeting", "id=?", new String[] { greetingId });
				} catch (Exception excUs)
				{
					AppLogger.logException("BetterYouMailSQL", excUs);
				}
			} else
			{
				AppLogger.logMessage("BetterYouMailSQL", "ERROR: deleteGreeting db == null");
			}
		}

		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}
	}
	
	/**
	 * Clears the greeting table under the lock.
	 */
	public void deleteAllGreetings()
	{
		boolean needUnlock = false;
		
		SQLiteDatabase dbWrite = null;
		try
		{
			dbLock.acquire();
			needUnlock = true;
			dbWrite = getWritableDatabase();
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		}

		if (dbWrite != null)
		{
			try
			{
				dbWrite.delete("YouMailGreeting", null, null);
			} catch (Exception excUs)
			{
				AppLogger.logException("BetterYouMailSQL", excUs);
			}
		} else
		{
			AppLogger.logMessage("BetterYouMailSQL", "ERROR: DeleteAllGreetings db == null");
		}
		
		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}
	}
	
	/**
	 * Reads without the lock, so upsertGreeting can use it inside a batch. Returns false on an
	 * empty id or a query error.
	 */
	boolean greetingExists(String greetingId)
	{
		boolean exists = false;
		if (TextUtils.isEmpty(greetingId))
		{
			return exists;
		}
		String[] columns = { "id" };

		String selection = "id=?";
		String[] argument = { greetingId };
		Cursor cursor = null;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailGreeting", columns, selection, argument, null, null, null);

			exists = cursor != null && cursor.getCount() > 0;
			
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return exists;
	}
	
	/**
	 * Counts greeting rows with DatabaseUtils.queryNumEntries. Returns 0 if the database is closed
	 * or the count fails.
	 */
	public long getGreetingCount()
	{
	    long count = 0;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			if ((dbRead != null) && dbRead.isOpen())
			{
				count = DatabaseUtils.queryNumEntries(dbRead, "YouMailGreeting");
			}
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		}
		return count;
	}

	/**
	 * Returns the greeting with this id, or null for an empty id, no match or a query error.
	 */
	public YouMailGreeting getGreeting(String greetingId)
	{
		YouMailGreeting greeting = null;
		
		if (TextUtils.isEmpty(greetingId))
		{
			return greeting;
		}
	
		String[] columns = greetingColumns;
		String selection = "id=?";
		String[] argument = { greetingId };
		Cursor cursor = null;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailGreeting", columns, selection, argument, null, null, null);
	
			if ((cursor != null) && cursor.moveToFirst())
			{
				greeting = readGreeting(cursor);
			}
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	
		return greeting;
	}
	
	/**
	 * Returns the id of the first greeting with this type. No order is given, so when several rows
	 * share the type, which one comes back is not fixed.
	 */
	public String getGreetingIdForType(String greetingType)
	{
		String greetingId = null;
		
		if (TextUtils.isEmpty(greetingType))
		{
			return greetingId;
		}
	
		String[] columns = { "id" };
		String selection = "greetingType = ?";
		String[] argument = { greetingType };
		Cursor cursor = null;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailGreeting", columns, selection, argument, null, null, null);
	
			if ((cursor != null) && cursor.moveToFirst())
			{
				greetingId = cursor.getString(0);
			}
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	
		return greetingId;
	}

	/**
	 * Returns all greetings ordered by name. A failure on one row is logged and skipped.
	 */
	public ArrayList getGreetings()
	{
		ArrayList<YouMailGreeting> greetings = new ArrayList<YouMailGreeting>();
		String selection = null;
		String[] columns = greetingColumns;
		
		Cursor cursor = null;
		String order = "name";

		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailGreeting", columns, selection, null, null, null, order);

			if ((cursor != null) && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					try
					{
						YouMailGreeting entry = readGreeting(cursor);
						if (entry != null)
						{
							greetings.add(entry);
						}
					} catch (Exception excC)
					{
						AppLogger.logException("BetterYouMailSQL", excC);
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return greetings;
	}
	
	/**
	 * Returns all greetings keyed by id. Rows sharing a name all stay, since the key is the
	 * primary key.
	 */
	public HashMap getGreetingMap()
	{
		HashMap<String, YouMailGreeting> greetings = new HashMap<String, YouMailGreeting>();
		String selection = null;
		String[] columns = greetingColumns;
		
		Cursor cursor = null;
		String order = "name";

		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailGreeting", columns, selection, null, null, null, order);

			if ((cursor != null) && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					// There is no per-row try here, so an exception on one row stops the loop and
					// returns the greetings read so far.
					YouMailGreeting entry = readGreeting(cursor);
					if (entry != null)
					{
						greetings.put(entry.id, entry);
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return greetings;
	}
	
	/**
	 * Returns null unless the cursor is on a row. Every column is read as a string, and null or
	 * empty values are skipped.
	 */
	YouMailGreeting readGreeting(Cursor cursor)
	{
		YouMailGreeting greeting = null;
		if ((cursor == null) || (cursor.getCount() <= 0) || cursor.isBeforeFirst() || cursor.isAfterLast())
		{
			return greeting;
		}
		greeting = new YouMailGreeting();
		for (int i = 0; i < cursor.getColumnCount(); ++i)
		{
			String column = cursor.getColumnName(i);
			String value = cursor.getString(i);
			if ((value != null) && (value.length() > 0))
			{
				greeting.setField(column, value);
			}
		}

		return greeting;
	}
	
	/**
	 * Inserts or replaces a group with the caller holding the lock and transaction from
	 * beginBatch. A group counts only if hasIdentity is true. The id must parse as a long for the
	 * update path.
	 */
	public boolean upsertGroup(SQLiteDatabase dbWrite, YouMailContactGroup group)
	{
		boolean ok = false;

		if ((dbWrite == null) || !dbWrite.isOpen() || (group == null) || !group.hasIdentity())
		{
			return ok;
		}

		ContentValues valuesI = new ContentValues();

		try
		{
			long dbResult = -1;

			for (String column : groupColumns)
			{
				valuesI.put(column, group.getField(column));
			}

			if (groupExists(group.getField("id")))
			{
				valuesI.remove("id");
				dbResult = dbWrite.update("YouMailGroups", valuesI, "id=" + Long.parseLong(group.getField("id")), null);
				ok = dbResult > 0;
			} else
			{
				dbResult = dbWrite.insertOrThrow("YouMailGroups", null, valuesI);
				ok = dbResult > -1;
			}
		} catch (Exception excUs)
		{
			AppLogger.logException("BetterYouMailSQL", excUs);
		}

		return ok;
	}
	
	/**
	 * Updates an existing group's non-null fields under its own lock. It never inserts, so it
	 * returns false when no row has this id.
	 */
	public boolean saveGroup(YouMailContactGroup group)
	{
		if ((group == null) || !group.hasIdentity())
		{
			return false;
		}

		boolean ok = false;
		long dbResult = -1;
		ContentValues valuesU = new ContentValues();
		boolean needUnlock = false;

		SQLiteDatabase dbWrite = null;
		try
		{
			dbLock.acquire();
			needUnlock = true;
			dbWrite = getWritableDatabase();
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		}

		if (dbWrite != null)
		{
			try
			{
				for (String column : groupColumns)
				{
					if (column.equals("id"))
					{
						// skip id
					} else
					{
						String val = group.getField(column);
						if (val != null)
						{
							valuesU.put(column, val);
						}
					}
				}

				// The where clause uses the parsed id, so a non-numeric id throws, is logged, and
				// leaves ok false.
				dbResult = dbWrite.update("YouMailGroups", valuesU, "id=" + Long.parseLong(group.getField("id")), null);
				ok = dbResult > 0;
			} catch (Exception excUs)
			{
				AppLogger.logException("BetterYouMailSQL", excUs);
			}
		} else
		{
			AppLogger.logMessage("BetterYouMailSQL", "ERROR: UpdateGroup db == null");
		}

		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}

		return ok;
	}
	
	/**
	 * Deletes one group by id under the lock. An empty id does nothing.
	 */
	public void deleteGroup(String groupId)
	{
		boolean needUnlock = false;

		if (!TextUtils.isEmpty(groupId))
		{
			SQLiteDatabase dbWrite = null;
			try
			{
				dbLock.acquire();
				needUnlock = true;
				dbWrite = getWritableDatabase();
			} catch (Exception excDb)
			{
				AppLogger.logException("BetterYouMailSQL", excDb);
			}

			if (dbWrite != null)
			{
				try
				{
					dbWrite.delete("YouMailGroups", "id=?", new String[] { groupId });
				} catch (Exception excUs)
				{
					AppLogger.logException("BetterYouMailSQL", excUs);
				}
			} else
			{
				AppLogger.logMessage("BetterYouMailSQL", "ERROR: DeleteGroup db == null");
			}
		}

		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}
	}
	
	/**
	 * Reads without the lock so upsertGroup can use it during a batch.
	 */
	boolean groupExists(String groupId)
	{
		boolean exists = false;
		if (TextUtils.isEmpty(groupId))
		{
			return exists;
		}
		String[] columns = { "id" };

		String selection = "id=?";
		String[]argument = {groupId};
		Cursor cursor = null;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailGroups", columns, selection, argument, null, null, null);

			exists = cursor != null && cursor.getCount() > 0;
			
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return exists;
	}
	
	/**
	 * Looks a group up by display name, not by id. It returns the first match, or null when there
	 * is none or the name is empty.
	 */
	public YouMailContactGroup loadGroup(String groupName)
	{
		YouMailContactGroup group = null;
		
		if (TextUtils.isEmpty(groupName))
		{
			return group;
		}

		String[] columns = groupColumns;
		String selection = "displayName=?";
		String[]argument = {groupName};
		Cursor cursor = null;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailGroups", columns, selection, argument, null, null, null);

			if ((cursor != null) && cursor.moveToFirst())
			{
				group = readGroup(cursor);
			}
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return group;
	}
	
	/**
	 * Returns null unless the cursor is on a row. Null or empty column values are skipped.
	 */
	YouMailContactGroup readGroup(Cursor cursor)
	{
		YouMailContactGroup group = null;
		if ((cursor == null) || (cursor.getCount() <= 0) || cursor.isBeforeFirst() || cursor.isAfterLast())
		{
			return group;
		}
		group = new YouMailContactGroup();
		for (int i = 0; i < cursor.getColumnCount(); ++i)
		{
			String column = cursor.getColumnName(i);
			String value = cursor.getString(i);
			if ((value != null) && (value.length() > 0))
			{
				group.setField(column, value);
			}
		}

		return group;
	}
	
	/**
	 * Inserts or replaces a history row with the caller holding the lock and transaction from
	 * beginBatch. Null fields are written, so on update they blank stored values. Any failure
	 * returns false.
	 */
	public boolean upsertHistory(SQLiteDatabase dbWrite, YouMailHistEntry entry)
	{
		boolean ok = false;

		if ((dbWrite == null) || !dbWrite.isOpen() || (entry == null) || !entry.isValid())
		{
			return ok;
		}

		ContentValues valuesI = new ContentValues();

		try
		{
			long dbResult = -1;

			for (String column : historyColumns)
			{
				valuesI.put(column, entry.getField(column));
			}

			if (historyExists(entry.getField("id")))
			{
				valuesI.remove("id");
				dbResult = dbWrite.update("YouMailHistory", valuesI, "id=" + Long.parseLong(entry.getField("id")), null);
				ok = dbResult > 0;
			} else
			{
				dbResult = dbWrite.insertOrThrow("YouMailHistory", null, valuesI);
				ok = dbResult > -1;
			}
		} catch (Exception excUs)
		{
			AppLogger.logException("BetterYouMailSQL", excUs);
		}

		return ok;
	}
	
	/**
	 * Updates an existing history row under its own lock, writing only its non-null fields.
	 * Returns false when the id matches no row.
	 */
	boolean updateHistory(YouMailHistEntry entry)
	{
		if ((entry == null) || !entry.isValid())
		{
			return false;
		}

		boolean ok = false;
		long dbResult = -1;
		ContentValues valuesU = new ContentValues();
		boolean needUnlock = false;

		SQLiteDatabase dbWrite = null;
		try
		{
			dbLock.acquire();
			needUnlock = true;
			dbWrite = getWritableDatabase();
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		}

		if (dbWrite != null)
		{
			try
			{
				for (String column : historyColumns)
				{
					if (column.equals("id"))
					{
						// skip id
					} else
					{
						String val = entry.getField(column);
						if (val != null)
						{
							valuesU.put(column, val);
						}
					}
				}

				dbResult = dbWrite.update("YouMailHistory", valuesU, "id=" + Long.parseLong(entry.getField("id")), null);
				ok = dbResult > 0;
			} catch (Exception excUs)
			{
				AppLogger.logException("BetterYouMailSQL", excUs);
			}
		} else
		{
			AppLogger.logMessage("BetterYouMailSQL", "ERROR: UpdateHist db == null");
		}

		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}

		return ok;
	}
	
	/**
	 * Deletes history rows created more than keepDays ago. There is no check on keepDays here:
	 * with 0 the cutoff is now, so every row created before the current time is removed.
	 */
	public void deleteHistoryOlderThan(int keepDays)
	{
		boolean needUnlock = false;
		
		SQLiteDatabase dbWrite = null;
		try
		{
			dbLock.acquire();
			needUnlock = true;
			dbWrite = getWritableDatabase();
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		}

		if (dbWrite != null)
		{
			try
			{
				// With keepDays 90, rows with created before datetime('now', '-90 days') in UTC
				// are deleted. The textual comparison relies on stored values sharing that layout.
				String whereFilter  = "created < datetime('now', '-" + keepDays + " days')";
				dbWrite.delete("YouMailHistory", whereFilter, null);
			} catch (Exception excUs)
			{
				AppLogger.logException("BetterYouMailSQL", excUs);
			}
		} else
		{
			AppLogger.logMessage("BetterYouMailSQL", "ERROR: DeleteHistOlderThan db == null");
		}
		
		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}
	}
	
	/**
	 * Clears the history table under the lock.
	 */
	public void deleteAllHistory()
	{
		boolean needUnlock = false;
		
		SQLiteDatabase dbWrite = null;
		try
		{
			dbLock.acquire();
			needUnlock = true;
			dbWrite = getWritableDatabase();
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		}

		if (dbWrite != null)
		{
			try
			{
				dbWrite.delete("YouMailHistory", null, null);
			} catch (Exception excUs)
			{
				AppLogger.logException("BetterYouMailSQL", excUs);
			}
		} else
		{
			AppLogger.logMessage("BetterYouMailSQL", "ERROR: DeleteAllHist db == null");
		}
		
		if (needUnlock)
		{
			try
			{
				dbLock.release();
			} catch (Exception excRelease)
			{
			}
		}
	}
	
	/**
	 * Reads without the lock, so upsertHistory can call it inside a batch.
	 */
	boolean historyExists(String historyId)
	{
		boolean exists = false;
		if (TextUtils.isEmpty(historyId))
		{
			return exists;
		}
		String[] columns = { "id" };

		String selection = "id=?";
		String[] argument = { historyId };
		Cursor cursor = null;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailHistory", columns, selection, argument, null, null, null);

			exists = cursor != null && cursor.getCount() > 0;
			
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return exists;
	}
	
	/**
	 * Parses the newest created value in history. Returns null when there is none or the query
	 * fails.
	 */
	public Date getLastHistoryDate()
	{
		Date date = null;
		String[] columns = { "created" };
		String borderline = "created DESC LIMIT 1";
		Cursor cursor = null;
		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailHistory", columns, null, null, null, null, borderline);

			if ((cursor != null) && cursor.getCount() > 0)
			{
				if (cursor.moveToFirst())
				{
					date = DateFormatter.parseDate(cursor.getString(0), null);
				}
			}
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return date;
	}


	/**
	 * Returns history rows created within the last histWindow days, newest first. With histWindow
	 * 14 the filter is created > datetime('now', '-14 days').
	 */
	public ArrayList getRecentHistory(int histWindow)
	{
		ArrayList<YouMailHistEntry> history = new ArrayList<YouMailHistEntry>();
		String selection = "created > datetime('now', '-" + histWindow + " days')";
		String[] columns = historyColumns;
		
		Cursor cursor = null;
		String order = "created DESC";

		try
		{
			SQLiteDatabase dbRead = getReadableDatabase();
			cursor = dbRead.query("YouMailHistory", columns, selection, null, null, null, order);

			if ((cursor != null) && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					try
					{
						YouMailHistEntry entry = readHistory(cursor);
						if (entry != null)
						{
							history.add(entry);
						}
					} catch (Exception excC)
					{
						AppLogger.logException("BetterYouMailSQL", excC);
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return history;
	}
	
	/**
	 * Loads recent history within App.settings.histMaxDaysToKeep and hands it to a HistoryDedupTask on a
	 * new thread. Returns before that work is done, and starts nothing when there is no local
	 * history.
	 */
	public void syncHistory(Context context, ArrayList ignoreIds)
	{
		ArrayList inTables = getRecentHistory(App.settings.histMaxDaysToKeep);
		if (inTables == null || inTables.isEmpty()) {
			return;
		}
		Thread thread = new Thread(new HistoryDedupTask(this, inTables, ignoreIds, context));
		thread.start();		
	}
		
	/**
	 * Returns null unless the cursor is on a row. Every column is read as a string, and null or
	 * empty values are skipped.
	 */
	YouMailHistEntry readHistory(Cursor cursor)
	{
		YouMailHistEntry entry = null;
		if ((cursor == null) || (cursor.getCount() <= 0) || cursor.isBeforeFirst() || cursor.isAfterLast())
		{
			return entry;
		}
		entry = new YouMailHistEntry();
		for (int i = 0; i < cursor.getColumnCount(); ++i)
		{
			String column = cursor.getColumnName(i);
			String value = cursor.getString(i);
			if ((value != null) && (value.length() > 0))
			{
				entry.setField(column, value);
			}
		}
		return entry;
	}

	/**
	 * Starts a batch for the upsert methods by taking the permit and opening a transaction on the
	 * writable handle. Every call must be matched by exactly one endBatch, even when this returns
	 * null, because the permit is held either way.
	 */
	public SQLiteDatabase beginBatch()
	{
		SQLiteDatabase dbWrite = null;

		try
		{
			// acquireUninterruptibly always returns holding the permit, which is what lets
			// endBatch release without a flag.
			dbLock.acquireUninterruptibly();
			dbWrite = getWritableDatabase();
		} catch (Exception excDb)
		{
			AppLogger.logException("BetterYouMailSQL", excDb);
		}

		if (dbWrite != null)
		{
			dbWrite.beginTransaction();
		} else
		{
			AppLogger.logMessage("BetterYouMailSQL", "ERROR: StartBatch db == null");
		}

		return dbWrite;
	}

	/**
	 * Commits whatever the batch wrote. The upsert methods catch their own failures, so a failed
	 * row does not roll back the rest. The permit is then released.
	 */
	public void endBatch(SQLiteDatabase dbWrite)
	{
		if (dbWrite != null && dbWrite.isOpen())
		{
			try
			{
				// Marking success before endTransaction makes it a commit. Without this call the
				// transaction would roll back.
				dbWrite.setTransactionSuccessful();
			} catch (Exception excTx)
			{
				AppLogger.logException("BetterYouMailSQL", excTx);
			} finally
			{
				dbWrite.endTransaction();
			}
		}

		// Released even when the handle is null or closed, to match the permit that beginBatch
		// always takes.
		try
		{
			dbLock.release();
		} catch (Exception excRelease)
		{
		}
	}

	/**
	 * Gets the shared handle, which opens it if needed, and closes it. It does not take the lock.
	 * A later helper call opens the database again.
	 */
	public void closeDatabase()
	{
		try
		{
			SQLiteDatabase dbWrite = getReadableDatabase();
			if (dbWrite != null && dbWrite.isOpen())
			{
				dbWrite.close();
			}
		} catch (Exception excDbClose)
		{
			AppLogger.logException("BetterYouMailSQL", excDbClose);
		}
	}
}
