/*
 * Backs a RecyclerView of entries. It keeps the full sorted list, the list currently shown, a
 * single selected id, an optional multi-select set, and the id of the row whose action panel is
 * open. onCreateViewHolder wraps the row layout in a swipe container, and onBindViewHolder runs
 * bindRow, which sets icons, text, selection state, the action panel animation and the avatar.
 * Avatars come from App.photoCache; misses are queued in App.listCache and fetched after a
 * PhotoFetchTask2 delay. Set listeners before any rows are created, because each holder reads them
 * in its constructor.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class YouMailEntryAdapter extends YouMailAdapter implements Filterable {
	private static final String TAG = null;
	final Context context;
	OnItemClickListener2 clickListener;
	OnTranscriptClickListener transcriptListener;
	OnItemLongClickListener2 longClickListener;
	OnEntrySwipedListener swipeListener;
	private OnRowBoundListener rowBoundListener;
	private OnSelectionClearedListener selectionClearedListener;
	final SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Row currently being swiped; SwipeTouchListener2 acts only while this is set, and resetRow
	 * clears it.
	 */
	EntryViewHolder2 swipedHolder;

	/**
	 * Full list, sorted newest first. Until a filter publishes results, filteredEntries is this
	 * same object, so a change through either list shows in both.
	 */
	ArrayList entries;
	/**
	 * Rows actually displayed; every position in this adapter indexes this list.
	 */
	ArrayList filteredEntries;
	/**
	 * Contact ids whose rows show the ditched icon.
	 */
	private ArrayList highlightedNumbers;
	/**
	 * Non-null exactly while multi-select mode is on; holds the ids of checked rows.
	 */
	private Set selectedIds;
	/**
	 * Id of the single selected row, or null; the filter clears it when that row is filtered out.
	 */
	String selectedId;
	/**
	 * Id of the row whose action panel bindRow last opened.
	 */
	private String swipeOpenId;
	/**
	 * Holds at most two ids in opening order: an earlier row waiting to be collapsed on its next
	 * bind, then the current one.
	 */
	private final LinkedList pendingSwipeIds;
	private final int rowLayoutId;
	/**
	 * Keeps more than one PhotoFetchTask2 from being pending; the task resets it.
	 */
	boolean photoFetchPending = false;
	/**
	 * Time a second id joined pendingSwipeIds; bindRow uses it to choose between animating and
	 * hiding the old panel.
	 */
	private long lastSwipeTime;
	/**
	 * Today's date as MM/dd/yyyy, fixed when the adapter is built; rows from that day show no
	 * date.
	 */
	private final String todayText;
	/**
	 * One instance per adapter, so its gesture state is shared by every view it is attached to.
	 */
	private final View.OnTouchListener swipeTouchListener = new SwipeTouchListener2(this);

	@Override
	public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
		bindRow((EntryViewHolder2) holder, position);
	}

	@Override
	public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return newEntryViewHolder(parent, viewType);
	}

	public YouMailEntryAdapter(Context context,
			ArrayList entryList,
			ArrayList highlightedNumbers,
			int rowLayoutId,
			SwipeRefreshLayout swipeRefreshLayout) {
		// Sorts the caller's list in place; that list then serves as both entries and
		// filteredEntries.
		entryList = sortEntries(entryList);
		this.context = context;
		this.filteredEntries = entryList;
		this.entries = entryList;
		this.highlightedNumbers = highlightedNumbers;
		this.rowLayoutId = rowLayoutId;
		this.swipeRefreshLayout = swipeRefreshLayout;
		this.selectedId = null;
		this.swipeOpenId = null;
		this.pendingSwipeIds = new LinkedList();
		this.todayText = DateFormatter.formatTimestamp(System.currentTimeMillis(), "MM/dd/yyyy");
	}

	public void setClickListener(OnItemClickListener2 listener) {
		clickListener = listener;
	}

	public void setTranscriptListener(OnTranscriptClickListener listener) {
		transcriptListener = listener;
	}

	public void setLongClickListener(OnItemLongClickListener2 listener) {
		longClickListener = listener;
	}

	public void setRowBoundListener(OnRowBoundListener listener) {
		rowBoundListener = listener;
	}

	public void setSelectionClearedListener(OnSelectionClearedListener listener) {
		selectionClearedListener = listener;
	}

	public void setSwipeListener(OnEntrySwipedListener listener) {
		swipeListener = listener;
	}

	public View.OnTouchListener getSwipeTouchListener() {
		return swipeTouchListener;
	}

	/**
	 * Each row is the swipe_view container with rowLayoutId inflated into its insert area, so the
	 * holder finds both the swipe views and the row views.
	 */
	public EntryViewHolder2 newEntryViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context)
				.inflate(R.layout.swipe_view, parent, false);
		RelativeLayout swipeInsert = (RelativeLayout)v.findViewById(R.id.swipe_row_insert);
		swipeInsert.addView(LayoutInflater.from(context).inflate(rowLayoutId, null));
		return new EntryViewHolder2(this, v);
	}

	@SuppressWarnings("deprecation")
	public void bindRow(EntryViewHolder2 holder, int position) {

		YouMailEntry entry = getEntry(position);
		holder.entry = entry;
		boolean tablet = App.isTablet(App.mainActivity);
		boolean selected = entry.id.equals(selectedId);

		// In multi-select mode the checked state is shown through activated and the single
		// selection is ignored. Otherwise selected mirrors the single selection.
		if (isSelectionMode()) {
			holder.itemView.setSelected(false);
			holder.itemView.setActivated(isItemSelected(position));
		}
		else {
			holder.itemView.setSelected(selected);
			holder.itemView.setActivated(false);
		}
		holder.itemView.setPressed(false);

		if (highlightedNumbers != null && highlightedNumbers.contains(entry.contactId)) {
			holder.ditchedIcon.setVisibility(View.VISIBLE);
		}
		else {
			holder.ditchedIcon.setVisibility(View.GONE);
		}
		holder.flagIcon.setVisibility("true".equals(entry.flagged) ? View.VISIBLE : View.GONE);

		if (entry.isTranscribed()) {
			holder.transcriptLabel.setVisibility(View.VISIBLE);
			holder.transcriptLabel.setOnClickListener(new TranscriptClickListener(this, position, entry));
		}
		else {
			holder.transcriptLabel.setVisibility(View.GONE);
		}
		
		if (App.settings.enableOcn) {
			try {
				// Any failure while tinting the ocn icon is logged, and the bind goes on.
				holder.ocnIcon.setColorFilter(App.settings.ocr.getColor(entry.destination), PorterDuff.Mode.MULTIPLY);
			}
			catch (Exception ex) {
				AppLogger.logException(TAG, ex);
			}
		}
		holder.nameText.setText(entry.callerName);
		holder.sourceText.setText(entry.sourceDisp);

		// A date that cannot be reformatted is logged, and the rest of the bind still runs.
		try {
			holder.timeText.setText(DateFormatter.reformatDate(entry.created, null, DateFormatter.getTimePattern()));
			String entryDate = DateFormatter.reformatDate(entry.created, null, "MM/dd/yyyy");
			if (todayText.equals(entryDate)) {
				holder.dateText.setText("");
			}
			else {
				holder.dateText.setText(entryDate);
				if (App.settings.highlightDate) {
					holder.dateText.setTextColor(context.getResources().getColor(R.color.date_highlight));
					holder.dateText.setTypeface(null, Typeface.BOLD);
				}
			}
		}
		catch (Exception ex) {
			AppLogger.logException(TAG, ex);
		}
		String length = entry.length; // milliseconds string
		// length must parse as an int, because no try covers this line. Example: "95400" rounds to
		// 95 s and gives "1 min, 35 seconds"; "400" gives "0 seconds".
		int totalSeconds = Math.round(Integer.parseInt(length) / 1000f); // milliseconds => total seconds
		int minutes = (int) Math.floor(totalSeconds / 60); // total seconds => total minutes
		int seconds = totalSeconds % 60; // remaining seconds from total seconds
		String secondsText = seconds + " seconds";
		if (minutes > 0) {
			secondsText = minutes + " min, " + secondsText;
		}
		
		holder.lengthText.setText(secondsText);
		// Status "1" gets the voicemail icon, the bold medium font and no photo overlay; any other
		// value gets the opposite.
		if ("1".equals(entry.status)) {
			holder.voicemailIcon.setVisibility(View.VISIBLE);
			holder.nameText.setTypeface(App.robotoMedium, Typeface.BOLD);
			holder.photoOverlay.setVisibility(View.GONE);
		}
		else {
			holder.voicemailIcon.setVisibility(View.GONE);
			holder.nameText.setTypeface(App.robotoRegular, Typeface.NORMAL);
			holder.photoOverlay.setVisibility(View.VISIBLE);
		}
		// On tablets the row width is App.sizeSmall.
		holder.swipeRow.getLayoutParams().width = tablet ? App.sizeSmall : ViewGroup.LayoutParams.MATCH_PARENT;
		
		// The collapse runs 100 ms shorter than this and the expand runs 50 ms shorter, each with
		// 96 dp passed as the size.
		int animationDuration = App.settings.slowAnimations ? 400 : 300;
		boolean shadowSelected = false;
		// Rows other than the single selection, and every row in multi-select mode, close their
		// action panel here.
		if (!selected || isSelectionMode()) {
			if (swipeListener == null && longClickListener != null) {
				holder.itemView.setLongClickable(true);
			}
			// Only the head of the queue is collapsed. It is hidden at once on tablets, or when a
			// newer id is queued and more than 500 ms have passed since it joined; otherwise the
			// collapse is animated. Example: selecting A then B makes the queue [A, B] when B
			// binds. Rebinding A within 500 ms then animates its collapse and polls A off, leaving
			// [B].
			String pendingSwipeId = (String) pendingSwipeIds.peek();
			if (entry.id.equals(pendingSwipeId) && !isSelectionMode()) {
				if (tablet || (pendingSwipeIds.size() > 1 && System.currentTimeMillis() - lastSwipeTime > 500)) {
					holder.actions.setVisibility(View.GONE);
				}
				else {
					AlertDialogHelper.collapseView(holder.actions, animationDuration - 100, App.dpToPx(context, 96));
				}
				// With no open panel the whole queue is dropped; otherwise only the collapsed head
				// is removed.
				if (TextUtils.isEmpty(swipeOpenId)) {
					pendingSwipeIds.clear();
				}
				else {
					pendingSwipeIds.poll();
				}
			}
			else if (holder.actions.getVisibility() != View.GONE) {
				holder.actions.setVisibility(View.GONE);
			}
		}
		else {
			if (swipeListener == null && longClickListener != null) {
				holder.itemView.setLongClickable(false);
			}
			// The shadow spacer is marked selected only when the selected row is also the last
			// row.
			shadowSelected = position == filteredEntries.size() - 1;
			if (tablet) {
				holder.actions.setVisibility(View.GONE);
			}
			else if (entry.id.equals(swipeOpenId)) {
				holder.actions.setVisibility(View.VISIBLE);
				holder.actions.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			else {
				AlertDialogHelper.expandView(holder.actions, animationDuration - 50, null, App.dpToPx(context, 96));
			}

			// Trims the queue to the most recent earlier id and then appends this one, so it never
			// holds more than two.
			while (pendingSwipeIds.size() > 1) {
				pendingSwipeIds.poll();
			}
			if (!pendingSwipeIds.contains(entry.id)) {
				pendingSwipeIds.add(entry.id);
			}
			if (pendingSwipeIds.size() > 1) {
				lastSwipeTime = System.currentTimeMillis();
			}

			// Runs before swipeOpenId moves to this entry.
			if (rowBoundListener != null) {
				rowBoundListener.onRowBound(position, holder, entry);
			}
			swipeOpenId = entry.id;
		}
		holder.shadowSpacer.setVisibility(selected && !isSelectionMode() ? View.VISIBLE : View.GONE);
		holder.shadowSpacer.setSelected(shadowSelected);
		holder.lastRowSpacer.setVisibility(position == filteredEntries.size() - 1 ? View.VISIBLE : View.GONE);
		loadAvatar(holder, entry);
	}

	/**
	 * Sorts in place with EntryNameComparator, newest first; lists of zero or one entry are
	 * returned as they are.
	 */
	private ArrayList sortEntries(ArrayList list) {
		if (list.size() > 1) {
			Collections.sort(list, new EntryNameComparator(this));
		}
		return list;
	}

	/**
	 * Keys added while the pending task sleeps are still in App.listCache when it checks, so one
	 * task covers them.
	 */
	private void startPhotoFetch() {
		if (!photoFetchPending) {
			photoFetchPending = true;
			new Thread(new PhotoFetchTask2(this)).start();
		}
	}

	/**
	 * Keys are deduplicated through App.listCache, and an empty combined key is dropped.
	 */
	private void cacheContactPhoto(String number, String imageUrl) {
		String queueKey = ContactPhotoQueue.combine(number, App.getIconFileName(imageUrl));
		if (!TextUtils.isEmpty(queueKey)) {
			if (!App.listCache.contains(queueKey)) {
				App.listCache.add(queueKey);
				startPhotoFetch();
			}
		}
	}

	@SuppressWarnings("deprecation")
	void loadAvatar(EntryViewHolder2 holder, YouMailEntry entry) {
		PhotoQueueEntry photoEntry = null;

		if (entry.contactId != null && entry.contactId.length() > 0) {
			String photoKey = entry.contactId + "x" + App.dpToPx(context, 48);
			photoEntry = (PhotoQueueEntry) App.photoCache.get(photoKey);
		}

		if (photoEntry == null && App.settings.enableMsgImg) {
			String photoKey = App.getIconFileName(entry.imageUrl) + "x" + App.dpToPx(context, 48);
			photoEntry = (PhotoQueueEntry) App.photoCache.get(photoKey);
		}

		if (photoEntry != null && photoEntry.photo != null) {
			AlertDialogHelper.setViewBackground(holder.contactPhoto, photoEntry.photo);
		}
		else {
			AlertDialogHelper.setViewBackground(holder.contactPhoto, ContactsSyncUtils.getDefaultPhoto(context));
			if (photoEntry == null) {
				cacheContactPhoto(entry.contactId, entry.imageUrl);
			}
		}
	}

	/**
	 * Replaces both lists with the newly sorted one, which also drops any active filter, then
	 * clears a selected or open id that is no longer present. Only a dropped selection notifies
	 * selectionClearedListener.
	 */
	public void updateEntries(ArrayList list, ArrayList highlightedNumbers) {
		list = sortEntries(list);
		this.entries = list;
		this.filteredEntries = list;
		this.highlightedNumbers = highlightedNumbers;
		if (!TextUtils.isEmpty(selectedId) || !TextUtils.isEmpty(swipeOpenId)) {
			boolean selectedFound = false;
			boolean swipeOpenFound = false;
			// The scan stops early once both ids are found.
			for (YouMailEntry entry : (ArrayList<YouMailEntry>) list) {
				if (entry.id.equals(selectedId)) {
					selectedFound = true;
				}
				if (entry.id.equals(swipeOpenId)) {
					swipeOpenFound = true;
				}
				if (selectedFound && swipeOpenFound) {
					break;
				}
			}
			if (!TextUtils.isEmpty(selectedId) && !selectedFound) {
				selectedId = null;
				selectionClearedListener.onSelectionCleared();
			}
			if (!TextUtils.isEmpty(swipeOpenId) && !swipeOpenFound) {
				swipeOpenId = null;
			}
		}
		notifyDataSetChanged();
	}

	public void setHighlightedNumbers(ArrayList highlightedNumbers) {
		this.highlightedNumbers = highlightedNumbers;
		notifyDataSetChanged();
	}

	/**
	 * Acts only while a row is mid-swipe.
	 */
	public void closeSwipe() {
		if (swipedHolder != null) {
			swipedHolder.resetRow();
		}
	}

	/**
	 * Returns null for any position outside the visible list, including -1.
	 */
	public YouMailEntry getEntry(int position) {
		YouMailEntry entry = null;
		if (position >= 0 && position < filteredEntries.size()) {
			entry = (YouMailEntry) filteredEntries.get(position);
		}
		return entry;
	}

	/**
	 * Forgets the open panel and any pending collapse without rebinding.
	 */
	public void clearSwipeState() {
		swipeOpenId = null;
		pendingSwipeIds.clear();
	}

	public String getActiveId() {
		return swipeOpenId;
	}

	public String getSelectedId() {
		return selectedId;
	}

	/**
	 * An empty id clears both the selection and the open panel; a non-empty id leaves swipeOpenId
	 * for bindRow to update. selectionClearedListener is called in both cases without a null
	 * check, so set it before the first call.
	 */
	public void setSelectedId(String id) {
		if (TextUtils.isEmpty(id)) {
			selectedId = null;
			swipeOpenId = null;
		}
		else {
			selectedId = id;
		}
		selectionClearedListener.onSelectionCleared();
		notifyDataSetChanged();
	}

	/**
	 * A non-negative position must be visible, since getEntry returns null beyond the list.
	 */
	public void selectPosition(int position) {
		if (position < 0) {
			setSelectedId((String)null);
		}
		else {
			setSelectedId(getEntry(position).id);
		}
	}

	/**
	 * Returns -1 when nothing is selected or the selected entry is filtered out.
	 */
	public int getSelectedPosition() {
		return TextUtils.isEmpty(selectedId) ? -1 : indexOfId(selectedId);
	}

	/**
	 * Linear scan of the visible list; the first match wins.
	 */
	int indexOfId(String id) {
		int position = -1;
		if (!TextUtils.isEmpty(id) && !filteredEntries.isEmpty()) {
			for (int i = 0; i < filteredEntries.size(); i++) {
				if (id.equals(((YouMailEntry) filteredEntries.get(i)).id)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	public YouMailEntry getSelectedEntry() {
		return getEntry(getSelectedPosition());
	}

	/**
	 * Each update is copied with serverAction cleared, then replaces the entry with the same id in
	 * both lists. Ids not already present are ignored, and one notify covers the whole batch.
	 */
	public void applyEntryUpdates(Set entryUpdates) {
		if (entryUpdates != null && !entryUpdates.isEmpty()) {
			for (YouMailEntry ue : (Set<YouMailEntry>)entryUpdates) {
				if (ue != null) {
					YouMailEntry e = ue.copy();
					e.serverAction = "";
					int pos = -1;
					if (!TextUtils.isEmpty(e.id) && !entries.isEmpty()) {
						for (int i = 0; i < entries.size(); i++) {
							YouMailEntry entry = (YouMailEntry) entries.get(i);
							if (e.id.equals(entry.id)) {
								pos = i;
								break;
							}
						}
					}
					if (pos >= 0) {
						entries.set(pos, e);
					}
					// Looked up again because the visible list can differ in order and content
					// from the full list.
					pos = indexOfId(e.id);
					if (pos >= 0 && pos < filteredEntries.size()) {
						filteredEntries.set(pos, e);
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes the first entry with each id from both lists. If the selected row is removed,
	 * setSelectedId(null) clears it and refreshes; otherwise a plain refresh runs.
	 */
	public void removeEntries(Set ids) {
		if (ids != null && !ids.isEmpty()) {
			boolean selectedRemoved = false;
			for (String id : (Set<String>)ids) {
				if (!TextUtils.isEmpty(id)) {
					YouMailEntry entry;
					if (!entries.isEmpty()) {
						for (int i = 0; i < entries.size(); i++) {
							entry = (YouMailEntry) entries.get(i);
							if (id.equals(entry.id)) {
								entries.remove(entry);
								break;
							}
						}
					}
					if (!filteredEntries.isEmpty()) {
						for (int i = 0; i < filteredEntries.size(); i++) {
							entry = (YouMailEntry) filteredEntries.get(i);
							if (id.equals(entry.id)) {
								filteredEntries.remove(entry);
								break;
							}
						}
					}
					if (id.equals(selectedId)) {
						selectedRemoved = true;
					}
				}
			}
			if (selectedRemoved) {
				setSelectedId((String)null);
			}
			else {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Entering keeps the checked ids unless clearExisting is true; leaving discards them. Both
	 * ways clear the single selection and the collapse queue.
	 */
	public void setSelectionMode(boolean selectionMode, boolean clearExisting) {
		if (selectionMode) {
			if (selectedIds == null || clearExisting) {
				selectedIds = new HashSet();
			}
		}
		else {
			selectedIds = null;
		}
		setSelectedId((String)null);
		pendingSwipeIds.clear();
	}

	boolean isSelectionMode() {
		return selectedIds != null;
	}

	int getSelectedCount() {
		return isSelectionMode() ? selectedIds.size() : 0;
	}

	/**
	 * Empty when nothing is checked; otherwise the count as digits, such as "3".
	 */
	public String getSelectedCountText() {
		String selectedCountText = "";
		int selectedCount = getSelectedCount();
		if (selectedCount > 0) {
			selectedCountText += selectedCount;
		}
		return selectedCountText;
	}

	public void toggleSelectAll() {
		if (isSelectionMode()) {
			// Clears all checks only when every visible row is already checked.
			if (allVisibleSelected()) {
				selectedIds.clear();
			}
			else {
				YouMailEntry entry;
				// Only visible rows are added; checked ids hidden by the filter stay as they were.
				for (int i = 0; i < getItemCount(); i++) {
					entry = getEntry(i);
					if (entry != null) {
						selectedIds.add(entry.id);
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns true for an empty list, so toggling then clears the set.
	 */
	private boolean allVisibleSelected() {
		for (int i = 0; i < getItemCount(); i++) {
			YouMailEntry entry = getEntry(i);
			if (entry != null && !selectedIds.contains(entry.id)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Does nothing outside multi-select mode or for a position with no entry.
	 */
	public void setItemSelected(int position, boolean selected) {
		if (isSelectionMode()) {
			YouMailEntry entry = getEntry(position);
			if (entry != null) {
				if (selected) {
					if (selectedIds == null) {
						selectedIds = new HashSet();
					}
					selectedIds.add(entry.id);
				}
				else if (selectedIds != null) {
					selectedIds.remove(entry.id);
				}
				notifyDataSetChanged();
			}
		}
	}

	public boolean isItemSelected(int position) {
		boolean selected = false;
		if (isSelectionMode()) {
			YouMailEntry entry = getEntry(position);
			if (entry != null) {
				selected = selectedIds.contains(entry.id);
			}
		}
		return selected;
	}

	/**
	 * Returns a fresh set without empty ids; it is empty outside multi-select mode.
	 */
	public Set getSelectedIds() {
		Set result = new HashSet();
		if (isSelectionMode()) {
			for (String id : (Set<String>)selectedIds) {
				if (!TextUtils.isEmpty(id)) {
					result.add(id);
				}
			}
		}
		return result;
	}

	@Override
	public int getItemCount() {
		return filteredEntries.size();
	}

	@Override
	public long getItemId(int position) {
		// Entry ids must be numeric strings for this to parse.
		return Long.parseLong(getEntry(position).id);
	}

	@Override
	public Filter getFilter() {
		// Returns a new filter on each call; every instance reads and writes this adapter's state.
		return new EntryFilter2(this);
	}
}
