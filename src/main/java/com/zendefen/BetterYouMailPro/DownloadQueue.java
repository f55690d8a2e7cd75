package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.os.AsyncTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Two download slots. task works through the pending ids one at a time, while priorityTask runs
 * one item outside the queue. entries maps id to DownloadItem; pending holds ids only.
 */
public class DownloadQueue implements Serializable {
	final Context context;
	
	HashMap entries;
	private Queue pending;
	private DownloadTask priorityTask;
	private DownloadTask task;
	
	public DownloadQueue(Context context) {
		this.context = context;
		entries = new HashMap();
		pending = new LinkedList();
		priorityTask = new DownloadTask(this);
		task = new DownloadTask(this);
	}
	
	public void clear() {
		// cancel(false) does not interrupt a running thread, so the task's own cancelled flag is
		// set as well.
		if(priorityTask.item != null) {
			priorityTask.cancelled = true;
			priorityTask.cancel(false);
		}
		if(task.item != null) {
			task.cancelled = true;
			task.cancel(false);
		}
		entries = new HashMap();
		pending = new LinkedList();
		// New task objects are needed because an AsyncTask can only be executed once.
		priorityTask = new DownloadTask(this);
		task = new DownloadTask(this);
	}
	
	/**	Add an entry to the queue
	 */
	public void queueDownload(YouMailEntry e, boolean priority) {
		if(e == null) {
			AppLogger.logMessage("BetterYouMailDLQueue", "Add entry=NULL");
			return;
		}
		try{
			//Add the new item to the map & queue
			if(contains(e.id)) {
				//UPDATE Item: set new data URL if not complete and not downloading
				if(!((DownloadItem)entries.get(e.id)).isComplete() && !isDownloading(e.id)) {
					//but first, remove/recreate it without deleting the file on disk
					delete(e.id, false);
					DownloadItem i = new DownloadItem(this, e);
					entries.put(e.id, i);
					enqueue(i, priority);
				}
			} else {
				//NEW Item: add to hashmap and queue
				DownloadItem i = new DownloadItem(this, e);
				entries.put(e.id, i);
				enqueue(i, priority);
			}
		} catch(Exception ex) {
			AppLogger.logException("BetterYouMailDLQueue", ex);
		}
	}
	
	/**	Add a greeting to the queue
	 */
	public void queueDownload(YouMailGreeting g, boolean priority) {
		if(g == null) {
			AppLogger.logMessage("BetterYouMailDLQueue", "Add greeting=NULL");
			return;
		}
		try{
			//Add the new item to the map & queue
			if(contains(g.id)) {
				//UPDATE Item: set new data URL if not complete and not downloading
				if(!((DownloadItem)entries.get(g.id)).isComplete() && !isDownloading(g.id)) {
					//but first, remove/recreate it without deleting the file on disk
					delete(g.id, false);
					DownloadItem i = new DownloadItem(this, g);
					entries.put(g.id, i);
					enqueue(i, priority);
				}
			} else {
				//NEW Item: add to hashmap and queue
				DownloadItem i = new DownloadItem(this, g);
				entries.put(g.id, i);
				enqueue(i, priority);
			}
		} catch(Exception ex) {}
	}
	
	/**	Add an download item to this queue
	 */
	void enqueue(DownloadItem i, boolean priority) {
		if(i != null) {
			if(priority) {
				// pending holds ids, so the check is by id. The item itself was just created by
				// the caller.
				if(pending.contains(i.id)) {
					//Remove from queue and move to priority task
					if(!((DownloadItem)entries.get(i.id)).downloading && !((DownloadItem)entries.get(i.id)).isComplete()) {
						pending.remove(i.id);
						// The item the priority slot was working on has its progress reset and
						// goes to the back of the queue, so it is not dropped.
						if(priorityTask.item != null && !priorityTask.finished) {
							//move currently downloading item back into the queue
							String cId = priorityTask.item.id; 
							priorityTask.cancelled = true;
							priorityTask.cancel(false);
							retry(cId);
							pending.offer(cId);
						}
						priorityTask.cancelled = true;
						priorityTask.cancel(false);
						priorityTask = new DownloadTask(this);
						// Handed over at once: until the task runs, the queue reports this item as its
						// own rather than cancelling a task that has none.
						priorityTask.item = i;
						priorityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, i);
					} else {
						AppLogger.logMessage("BetterYouMailDLQueue", "AddToQueue: priority ID=" + i.id + " already downloading or completed");
					}
				} else {
					//start new priority task
					priorityTask.cancelled = true;
					priorityTask.cancel(false);
					priorityTask = new DownloadTask(this);
					priorityTask.item = i;
					priorityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, i);
				}
			} else {
				// A repeat normal request for an id already queued only resets its progress; it
				// keeps its place in the queue.
				if(pending.contains(i.id)) {
					AppLogger.logMessage("BetterYouMailDLQueue", "AddToQueue: dl ID=" + i.id + " already in the queue");
					//update the existing entry
					//but only if it's not currently downloading or completed
					if(!((DownloadItem)entries.get(i.id)).downloading && !((DownloadItem)entries.get(i.id)).isComplete())
						retry(i.id);
				} else {
					//Add to queue
					pending.offer(i.id);
				}
			}
			// Every enqueue also tries to start the next normal download.
			processQueue();
		}
	}
	
	/**	Delete an item from the queue
	 */
	public void delete(String id, boolean deleteFile) {
		AppLogger.logMessage("BetterYouMailDLQueue", " delete id=" + id + ", deleteFile=" + deleteFile);
		// The cached file name is the id plus the current file extension.
		if(deleteFile) DataSizeFormatter.deleteCachedFile(context, id + App.settings.getAudioExtension(), false);
		if(contains(id)) {
			if(((DownloadItem)entries.get(id)).downloading)
				cancelTask(id);
			pending.remove(id);
			entries.remove(id);
		}
	}
	
	/**	Spooler for the download queue
	 */
	@SuppressWarnings("unchecked")
	public void processQueue() {
		// Nothing starts without a connection and at least one of the two authentications.
		if(!App.messageQueue.connection.isConnected(false) || (!App.messageQueue.isAuthenticated() && !App.messageQueue.authStatus.isVerified())) {
			AppLogger.logMessage("BetterYouMailDLQueue", "dl queue: cancelled processing, conn=" + !App.messageQueue.connection.isConnected(false) + ", auth=" + App.messageQueue.isAuthenticated() + ", auth=" + App.messageQueue.authStatus.isVerified());
			return;
		}
		// Only one normal download runs at a time. The next id is taken only when task is not
		// running.
		if(App.messageQueue.connection.isConnected(false) && !pending.isEmpty() && !isRunning(task)) {
			String p = (String)pending.poll();
			if(p != null) {
				DownloadItem i = (DownloadItem)entries.get(p);
				// An id whose entry is gone has already been polled out of pending, and nothing
				// starts until the next call.
				if(i == null) return;
				task.cancelled = true;
				task.cancel(false);
				task = new DownloadTask(this);
				task.item = i;
				try{
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, i);
				} catch(Exception e) {
					AppLogger.logException("BetterYouMailDLQueue", e);
				}
			}
		}
	}
	
	/**	Determine this queue contains this item id
	 */
	public boolean contains(String id) {
		return entries.containsKey(id);
	}
	/**	Determine if this queue is currently downloading an item
	 */
	public boolean isDownloading(String id) {
		return contains(id) ? ((DownloadItem)entries.get(id)).downloading || isHandedOver((DownloadItem)entries.get(id)) : false;
	}
	/**	Determine if a task has been given this item and has neither ended nor been cancelled; it
	 *	counts as downloading before the task gets to run.
	 */
	private boolean isHandedOver(DownloadItem i) {
		return (priorityTask.item == i && priorityTask.getStatus() != AsyncTask.Status.FINISHED && !priorityTask.isCancelled())
			|| (task.item == i && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled());
	}
	/**	Determine if this queue item is complete
	 */
	public boolean isComplete(String id) {
		return contains(id) ? ((DownloadItem)entries.get(id)).isComplete() : false;
	}
	/**	Get the progress for an item
	 */
	public int getProgress(String id) {
		// Progress is floor(downloaded / total * 100), e.g. 512 of 2048 gives 25. At 0 of 0 the
		// NaN casts to 0. Unknown ids give -1.
		return contains(id) ? (int)Math.floor(((((DownloadItem)entries.get(id)).downloaded / ((DownloadItem)entries.get(id)).total)) * 100.0) : -1;
	}
	/**	Retry a download item
	 */
	public void retry(String id) {
		//Erase cached data from disk
		DataSizeFormatter.deleteCachedFile(context, id + App.settings.getAudioExtension(), false);
		// Clearing total and downloaded makes isComplete() false again.
		if(contains(id)) {
			if(((DownloadItem)entries.get(id)).downloading)
				cancelTask(id);
			//Reset the item's downloaded status
			((DownloadItem)entries.get(id)).total = 0.0;
			((DownloadItem)entries.get(id)).downloaded = 0.0;
		}
	}
	/**	Cancel a task by id
	 */
	void cancelTask(String id) {
		if(priorityTask.item != null && priorityTask.item.id.equals(id)) {
			priorityTask.cancelled = true;
			priorityTask.cancel(false);
		}
		if(task.item != null && task.item.id.equals(id)) {
			task.cancelled = true;
			task.cancel(false);
		}
	}
	/**	Determine if this task is currently running
	 */
	private boolean isRunning(DownloadTask t) {
		return t.getStatus() == AsyncTask.Status.RUNNING && !task.finished;
	}
	/**	Get active task ID
	 */
	public String getActiveId() {
		if(task == null) return null;
		if(task.getStatus() == AsyncTask.Status.RUNNING || !task.finished) {
			// Side effect: a task with no item is cancelled here and reported as having no id.
			if(task.item == null) { task.cancelled = true; task.cancel(false); return null; }
			else return task.item.id;
		} else
			return null;
	}
	/**	Get priority task ID
	 */
	public String getPriorityId() {
		if(priorityTask == null) return null;
		if(priorityTask.getStatus() == AsyncTask.Status.RUNNING || !priorityTask.finished) {
			// The same side effect as getActiveId: a priority task with no item is cancelled.
			if(priorityTask.item == null) { priorityTask.cancelled = true; priorityTask.cancel(false); return null; }
			else return priorityTask.item.id;
		} else
			return null;
	}
}
