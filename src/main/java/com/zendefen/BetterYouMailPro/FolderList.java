/*
 * Keeps the account's folders in a map keyed by folder id, loads it from storage in the
 * constructor and writes it back after each add or remove. The four system folders are matched by
 * folder name rather than id, so contains, removeFolder, getFolderName and getFolderType first
 * check whether the argument is a system name. The static trashFolderName caches the Trash
 * folder's id for isTrash and is updated whenever such a folder is loaded or added. When storage
 * holds no folders, an Inbox with id 0 is created, matching the id that isInbox accepts.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * List of folders and their IDs.
 */
public class FolderList implements Serializable
{
	private static final String TAG = null;
	private static String trashFolderName = null;
	
	private static final ArrayList SYSTEM_FOLDERS = new ArrayList(Arrays.asList(
		new String[] {
		"Inbox", 
		"Save", 
		"Spam",
		"Trash"}));

	private final Context context;
	private HashMap folders;    

	public FolderList(Context context)
	{
		this.context = context;
		// Loading first lets a stored map replace the field; a missing object leaves it null,
		// hence the fallback below.
		syncStorage(0);
		if (folders == null) folders = new HashMap();
		if (folders.isEmpty())
		{
			addFolder(new YouMailFolder("Inbox", "0", "true"));
		}
		else
		{
			Iterator it = folders.keySet().iterator();
			String key;
			YouMailFolder folder = null;
			
			while (it.hasNext())
			{
				key = (String) it.next();
				folder = (YouMailFolder) folders.get(key);
				if ("Trash".equals(folder.name))
					trashFolderName = folder.id;
			}
		}
	}

	// type 0 loads the folders from storage, type 1 saves them
	private void syncStorage(int type)
	{
		// The lock is an interned string literal, so all instances share it while reading or
		// writing the stored map.
		synchronized ("BYMFolderList")
		{
			if (type == 0)
			{
				Object foldersObj = DataSizeFormatter.loadObject(context, "BYMFolderList", false);
				if (foldersObj != null)
				{
					try
					{
						folders = (HashMap) foldersObj;
					} catch (Exception _e) {
						AppLogger.logException(TAG, _e);
					}
				}
			} 
			else if (type == 1)
			{
				DataSizeFormatter.saveObject(context, "BYMFolderList", folders, false);
			}
		}
	}

	
	public synchronized boolean addFolder(YouMailFolder folder)
	{
		boolean success = true;
		if (folder != null && !TextUtils.isEmpty(folder.id))
		{
			folders.put(folder.id, folder);
			if ("Trash".equals(folder.name))
				trashFolderName = folder.id;
			syncStorage(1);
		} else {
			success = false;
		}
		return success;
	}

	public synchronized void removeFolder(String id)
	{
		if (!TextUtils.isEmpty(id))
		{
			// A system name removes every folder carrying that name instead of a single id.
			if (isSystemFolder(id))
				removeFolderByType(id);
			else
			{
				folders.remove(id);
				syncStorage(1);
			}
		}
	}

	void removeFolderByType(String type)
	{
		if (!TextUtils.isEmpty(type))
		{
			Iterator it = folders.keySet().iterator();
			String key = null;
			YouMailFolder folder = null;
			while (it.hasNext())
			{
				key = (String) it.next();
				folder = (YouMailFolder) folders.get(key);
				if (type.equals(folder.name))
				{
					it.remove();
				}
			}	
			syncStorage(1);
		}
	}

	public void clear()
	{
		// Only the in-memory map is reset; storage is rewritten at the next add or remove.
		folders = new HashMap();
	}

	public boolean contains(String id)
	{
		boolean success = false;
		
		// Always first check type, then ID
		if (!TextUtils.isEmpty(id))
		{
			if (isSystemFolder(id))
				success = containsType(id);
			else
				success = folders.containsKey(id);
		}

		return success;
	}

	boolean containsType(String type)
	{
		if (!TextUtils.isEmpty(type))
		{
			Iterator it = folders.keySet().iterator();
			String key = null;
			YouMailFolder folder = null;
			while (it.hasNext())
			{
				key = (String) it.next();
				folder = (YouMailFolder) folders.get(key);
				if (folder != null && type.equals(folder.name))
					return true;
			}	
		}
		return false;
	}
	
	public int size()
	{
		return folders.size();
	}

	/**
	 * Maps a folder name to its id. With a Trash folder of id 5, Trash gives 5; a system name with
	 * no stored folder gives the name itself, and an unknown custom name gives null.
	 */
	public synchronized String getFolderName(String id)
	{
		String theFolder = null;

		if (!TextUtils.isEmpty(id))
		{
			Iterator it = folders.keySet().iterator();
			String key = null;
			YouMailFolder folder = null;
			while (it.hasNext())
			{
				key = (String) it.next();
				folder = (YouMailFolder) folders.get(key);
				if (folder != null && id.equals(folder.name))
				{
					theFolder = folder.id;
					break;
				}
			}
		}
		
		if (TextUtils.isEmpty(theFolder) && isSystemFolder(id))
			theFolder = id;
			
    	return theFolder;
	}

	/**
	 * Returns a system name unchanged, the folder name for a known id, and an empty string
	 * otherwise.
	 */
	public String getFolderType(String mixed)
	{
		String type = "";
		if (!TextUtils.isEmpty(mixed))
		{
			if (isSystemFolder(mixed))
				type = mixed;
			else if (contains(mixed))
			{
				YouMailFolder folder = (YouMailFolder) folders.get(mixed);
				if (folder != null)
					type = folder.name;
			}
		}
		return type;
	}

	public String[] getFolderTypes()
	{
		return getFolderTypesExcept(null);
	}

	public synchronized String[] getFolderTypesExcept(String type)
	{
		ArrayList types = new ArrayList();
		Iterator it = folders.keySet().iterator();
		String key = null;
		YouMailFolder folder = null;
		while (it.hasNext())
		{
			key = (String) it.next();
			folder = (YouMailFolder) folders.get(key);
			if (folder != null)
				types.add(folder.name);
		}
		// With fewer folders than system names, any system names not already listed are appended.
		if (types.size() < SYSTEM_FOLDERS.size())
		{
			it = SYSTEM_FOLDERS.iterator();
			while (it.hasNext())
			{
				key = (String) it.next();
				if (!types.contains(key))
					types.add(key);
			}
		}
		
		if (!TextUtils.isEmpty(type))
			types.remove(type);
		// With only an Inbox stored, the result is Inbox, Save, Spam, Trash in alphabetical order.
		Collections.sort(types);
		return (String[]) types.toArray(new String[types.size()]);
	}

	public int getFolderIcon(String folder)
	{
		int icon = R.drawable.ic_folder_generic;
		if ("Inbox".equals(folder))
		{
			icon = R.drawable.ic_folder_inbox;
		}
		else if ("Save".equals(folder))
		{
			icon = R.drawable.ic_folder_saved;
		}
		else if ("Spam".equals(folder))
		{
			icon = R.drawable.ic_folder_spam;
		}
		else if ("Trash".equals(folder))
		{
			icon = R.drawable.ic_folder_trash;
		}

		return icon;
	}

	public static boolean isSystemFolder(String type)
	{
		boolean is = false;
		if (!TextUtils.isEmpty(type))
			is = SYSTEM_FOLDERS.contains(type);
		return is;
	}

	public static boolean isInbox(String folderIdOrType)
	{
		return !TextUtils.isEmpty(folderIdOrType)
			&& ("Inbox".equals(folderIdOrType) 
				|| "0".equals(folderIdOrType));
	}

	/**
	 * trashFolderName is static, so the Trash id from the last list loaded or added to applies to
	 * every check.
	 */
	public static boolean isTrash(String folderIdOrType)
	{
		return !TextUtils.isEmpty(folderIdOrType)
			&& ("Trash".equals(folderIdOrType) 
				|| folderIdOrType.equals(trashFolderName));
	}
}
