/*
 * A FIFO queue of unique "name;;;phone" keys, each call guarded by a lock on the queue. combine
 * builds the keys, using "-" for a missing part, and parse turns them back into PhotoQueueEntry
 * objects. A stop-marker key tells the consumer to end its run.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;

public class ContactPhotoQueue {
	private final Queue queue;
	final static String STOP_NAME = "-9999"; 
	/**
	 * The marker contains the delimiter, so parse returns a non-empty entry for it; consumers must
	 * test isStopMarker first.
	 */
	final static String STOP_MARKER = STOP_NAME + ";;;" + STOP_NAME;
	final static String DELIMETER = ";;;";
	final static String NULL_NAME = "-"; 

	public ContactPhotoQueue() {
		queue = new LinkedList();
	}
	public boolean contains(String name) {
		synchronized(queue) {
			return queue.contains(name);
		}
	}
	/**
	 * Empty and duplicate keys are ignored. The nested contains call re-enters the same monitor,
	 * which Java allows.
	 */
	public void add(String name) {
		synchronized(queue) {
			if (!TextUtils.isEmpty(name) && !contains(name)) {
				queue.offer(name);
			}
		}
	}
	/**
	 * This bypasses the duplicate check, so the marker can be queued more than once.
	 */
	public void addStopMarker() {
		synchronized(queue) {
			queue.offer(STOP_MARKER);
		}
	}
	public boolean hasStopMarker() {
		return contains(STOP_MARKER);
	}
	public void removeStopMarker() {
		synchronized(queue) {
			queue.remove(STOP_MARKER);
		}
	}
	public boolean isStopMarker(String name) {
		return STOP_MARKER.equals(name);
	}
	/**
	 * Returns null when the queue is empty. The size check runs before the lock, so a concurrent
	 * removal can still leave poll or peek returning null.
	 */
	public String next(boolean remove) {
		String name = null;
		if (size() > 0) {
			synchronized(queue) {
				if (remove) {
					try {
						name = (String) queue.poll();
					}
					catch (Exception ex) {
						AppLogger.logException("ContactPhotoQueue", ex);
					}
				}
				else {
					try {
						name = (String) queue.peek();
					}
					catch (Exception ex) {
						AppLogger.logException("ContactPhotoQueue", ex);
					}
				}
			}
		}
		return name;
	}
	public int size() {
		synchronized(queue) {
			return queue != null ? (int) queue.size() : 0;
		}
	}
	/**
	 * Example: "Ann;;;555" gives name Ann and number 555. "-;;;-" maps both parts to null and so
	 * returns null. "Ann;;;" splits into one part, because trailing empty strings are dropped, and
	 * returns null.
	 */
	public static PhotoQueueEntry parse(String key) {
		PhotoQueueEntry entry = null;
		if (key != null && key.length() > 0) {
			String[] values = key.split(ContactPhotoQueue.DELIMETER);
			if (values.length == 2) {
				entry = new PhotoQueueEntry(values[0], values[1], null);
				if (entry.isEmpty()) {
					entry = null;
				}
			}
		}
		return entry;
	}
	/**
	 * Returns null when both parts are empty. Example: combine(null, "555") gives "-;;;555".
	 */
	public static String combine(String name, String phone) {
		String entry = null;
		if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(phone)) {
			name = TextUtils.isEmpty(name) ? NULL_NAME : name;
			phone = TextUtils.isEmpty(phone) ? NULL_NAME : phone;
			entry = name + ContactPhotoQueue.DELIMETER +  phone;	
		}
		return entry;
	}
	
	  @Override
	  public String toString() {
		  // the queue holds combined key strings, not entries
		  Object[] keys = queue.toArray();
		  String list = "";
		  for (Object key : keys) {
			  PhotoQueueEntry entry = parse((String) key);
			  if (entry != null) {
				  list += "\n" + entry.name + "," + entry.number;
			  }
	      }
		  return list;
	  }
}
