/*
 * Feeds a RecyclerView with call-history entries, sorted newest first, and tracks one selected
 * entry whose actions row opens below it. allEntries holds the full sorted list and visibleEntries
 * what the list shows; EntryFilter can narrow the second, and setEntries resets both to one list.
 * bindEntry fills each swipe-wrapped row and opens or closes its actions row using expandedId and
 * a short queue of recent selection ids. It then loads the avatar from the shared photo cache and
 * queues a delayed background fetch on a miss. setSelectedId notifies the DataChangeListener
 * before refreshing, so that listener must be set before any selection changes.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class EntryAdapter extends YouMailAdapter implements Filterable {
	final Context context;

	/**
	 * Ids of recent selections in selection order; bindEntry keeps at most two and uses the head
	 * to find the row whose actions must collapse.
	 */
	private final LinkedList swipeQueue;
	/**
	 * Today's date as MM/dd/yyyy, captured once at construction and compared with each entry's
	 * date in the same format.
	 */
	private final String todayDate;

	/**
	 * Full sorted list; EntryFilter reads from it.
	 */
	ArrayList allEntries;
	/**
	 * Rows currently shown; the same list as allEntries until EntryFilter publishes a narrowed
	 * one.
	 */
	ArrayList visibleEntries;
	private final int rowLayoutId;
	/**
	 * True while a PhotoFetchTask is waiting or running, which keeps fetchPhotos to one pending
	 * task.
	 */
	boolean photoFetchPending = false;

	/**
	 * Static tints built in the constructor, so the most recently built adapter's resources set
	 * them for every adapter.
	 */
	private static ColorFilter lightBlueFilter;
	private static ColorFilter orangeFilter;
	private static ColorFilter redFilter;

	/**
	 * Id of the selected entry, or null; EntryFilter clears it when the filtered results leave it
	 * out.
	 */
	String selectedId;
	/**
	 * Id of the entry whose actions row is already open, so rebinding it shows the row open
	 * without replaying the expand animation.
	 */
	private String expandedId;

	ItemClickListener onItemClickListener;
	ItemLongClickListener2 onItemLongClickListener;
	SwipeListener swipeListener;
	SwipeRefreshLayout refreshLayout;
	private DataChangeListener dataChangeListener;
	/**
	 * Holder of the row touched last; HolderTouchListener sets it on ACTION_DOWN and resetSwipe
	 * clears it.
	 */
	EntryViewHolder swipedHolder;
	private final View.OnTouchListener swipeTouchListener = new SwipeTouchListener(this);
	private ViewBindListener bindListener;
	/**
	 * Time a second id joined swipeQueue; the collapse branch skips its animation when the old row
	 * binds more than 500 ms later.
	 */
	private long lastSwipeTime;

	// ------------------------------------------------------------------------
	// BEGIN RecyclerView.Adapter overrides
	// ------------------------------------------------------------------------

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindEntry((EntryViewHolder)viewHolder, position);
	}

	// ------------------------------------------------------------------------
	// END RecyclerView.Adapter overrides
	// ------------------------------------------------------------------------

	public EntryAdapter(Context context, ArrayList entries, int rowLayoutId) {
		// Collections.sort works in place, so the caller's list is reordered and both fields share
		// that one list.
		entries = sortEntries(entries);
		this.context = context;
		this.visibleEntries = entries;
		this.allEntries = entries;
		this.rowLayoutId = rowLayoutId;
		this.selectedId = null;
		this.expandedId = null;
		this.swipeQueue = new LinkedList();

		this.todayDate = DateFormatter.formatTimestamp(System.currentTimeMillis(), "MM/dd/yyyy");
		EntryAdapter.lightBlueFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.material_light_blue), PorterDuff.Mode.MULTIPLY);
		EntryAdapter.orangeFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.material_orange), PorterDuff.Mode.MULTIPLY);
		EntryAdapter.redFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.material_red_500), PorterDuff.Mode.MULTIPLY);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(ItemLongClickListener2 listener) {
		this.onItemLongClickListener = listener;
	}

	public void setBindListener(ViewBindListener listener) {
		this.bindListener = listener;
	}

	public void setDataChangeListener(DataChangeListener listener) {
		this.dataChangeListener = listener;
	}

	public View.OnTouchListener getSwipeTouchListener() {
		return this.swipeTouchListener;
	}

	/**
	 * Adds the caller's row layout into the swipe_row container of swipe_view, and EntryViewHolder
	 * finds its views in the combined item.
	 */
	public EntryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(this.context).inflate(R.layout.swipe_view, parent, false);
		final RelativeLayout rvSwipeLayout = (RelativeLayout)itemView.findViewById(R.id.swipe_row);
		// Inflated with a null root, so layout_ attributes on the row's root element are not
		// applied.
		final View row = LayoutInflater.from(this.context).inflate(this.rowLayoutId, null);
		rvSwipeLayout.addView(row);
		return new EntryViewHolder(this, itemView);
	}

	/**
	 * Work differs for three cases: the selected row, the unselected row at the head of swipeQueue
	 * being collapsed, and all other rows.
	 */
	public void bindEntry(EntryViewHolder viewHolder, int position) {
		final YouMailHistEntry entry = this.getEntry(position);
		final boolean isTablet = App.isTablet(App.historyActivity);

		viewHolder.entryId = entry.id;

		final boolean isSelected = entry.id.equals(this.selectedId);
		viewHolder.itemView.setSelected(isSelected);

		// Each of the three known result codes sets its own icon and tint; any other code shows a
		// transparent image.
		if (entry.result.equals("101")) {
			viewHolder.resultIcon.setImageResource(R.drawable.ic_vm);
			viewHolder.resultIcon.setColorFilter(EntryAdapter.lightBlueFilter);
		}
		else if (entry.result.equals("102")) {
			viewHolder.resultIcon.setImageResource(R.drawable.ic_call_missed);
			viewHolder.resultIcon.setColorFilter(EntryAdapter.orangeFilter);
		}
		else if (entry.result.equals("103")) {
			viewHolder.resultIcon.setImageResource(R.drawable.ic_blocked);
			viewHolder.resultIcon.setColorFilter(EntryAdapter.redFilter);
		}
		else {
			viewHolder.resultIcon.setImageResource(android.R.color.transparent);
		}

		viewHolder.fromView.setText(entry.callerName);
		viewHolder.sourceView.setText(entry.sourceDisp);

		// Any formatting failure is logged and skips the rest of the time and date update for this
		// row.
		try {
			viewHolder.timeView.setText(DateFormatter.reformatDate(entry.created, null, DateFormatter.getTimePattern()));

			// Only entries from another day show their date.
			final String entryDate = DateFormatter.reformatDate(entry.created, null, "MM/dd/yyyy");
			// An entry created today formats to the same string as todayDate and gets empty date
			// text.
			final boolean isToday = this.todayDate.equals(entryDate);
			if (isToday) {
				viewHolder.dateView.setText("");
			}
			else {
				viewHolder.dateView.setText(entryDate);

				// Highlight colour and bold are applied only in this branch; the today branch only
				// blanks the text.
				if (App.settings.highlightDate) {
					viewHolder.dateView.setTextColor(context.getResources().getColor(App.dataStore.highlightColor));
					viewHolder.dateView.setTypeface(null, Typeface.BOLD);
				}
			}
		}
		catch (Exception e) {
			AppLogger.logException(null, e);
		}

		// Tablets fix the row at App.sizeSmall pixels wide; elsewhere it fills the parent.
		viewHolder.swipeRow.getLayoutParams().width = (isTablet ? App.sizeSmall : ViewGroup.LayoutParams.MATCH_PARENT);

		boolean isLastRow = false;

		if (isSelected) {
			// Only the selected row can count as last; the flag sets the shadow spacer's selected
			// state at the end.
			isLastRow = (position == this.visibleEntries.size() - 1);

			// The description shows only when the entry has no dialable number; the empty click
			// listener keeps taps on it from reaching the row.
			if (entry.hasDialableNumber()) {
				viewHolder.blockedDesc.setVisibility(View.GONE);
			}
			else {
				viewHolder.blockedDesc.setVisibility(View.VISIBLE);
				viewHolder.blockedDesc.setOnClickListener(new EmptyClickListener(this));
			}

			if (isTablet) {
				viewHolder.actions.setVisibility(View.GONE);
			}
			else {
				// Show the actions row, animated unless it was already expanded
				if (entry.id.equals(this.expandedId)) {
					viewHolder.actions.setVisibility(View.VISIBLE);
					viewHolder.actions.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				else {
					// Animates open over 250 ms to 97 dp; expandedId is set at the end of this
					// branch, so the next bind of this entry skips the animation.
					AlertDialogHelper.expandView(viewHolder.actions, 250, null, App.dpToPx(this.context, 97.0));
				}
			}

			// Trimming to one id before adding leaves at most two: the previous selection at the
			// head and this one. Example: queue [A], select B, queue becomes [A, B] and
			// lastSwipeTime is set.
			while (this.swipeQueue.size() > 1) {
				this.swipeQueue.poll();
			}

			if (!this.swipeQueue.contains(entry.id)) {
				this.swipeQueue.add(entry.id);
			}

			if (this.swipeQueue.size() > 1) {
				this.lastSwipeTime = System.currentTimeMillis();
			}

			// Long click is turned off on the selected row and restored on other rows, but only
			// when no swipe listener handles touches.
			if (this.swipeListener == null && this.onItemLongClickListener != null) {
				viewHolder.itemView.setLongClickable(false);
			}

			// bindListener runs only for the selected row, after its actions row has been set up.
			if (this.bindListener != null) {
				this.bindListener.onBind(position, viewHolder, entry);
			}

			this.expandedId = entry.id;
		}
		else {
			if (this.swipeListener == null && this.onItemLongClickListener != null) {
				viewHolder.itemView.setLongClickable(true);
			}

			// Collapse the actions row of the previously selected entry
			final String firstSwipedId = (String)this.swipeQueue.peek();
			// Only the head of swipeQueue gets the collapse; any other unselected row just hides a
			// visible actions row.
			if (entry.id.equals(firstSwipedId)) {
				if (entry.hasDialableNumber()) {
					viewHolder.blockedDesc.setVisibility(View.GONE);
				}
				else {
					viewHolder.blockedDesc.setVisibility(View.VISIBLE);
				}

				// Hides at once on tablets or when the old row binds more than 500 ms after the
				// new selection; otherwise it animates closed over 200 ms from 97 dp. Example:
				// select B and A rebinds 100 ms later, so A animates.
				if (isTablet || (this.swipeQueue.size() > 1 && System.currentTimeMillis() - this.lastSwipeTime > 500)) {
					viewHolder.actions.setVisibility(View.GONE);
				}
				else {
					AlertDialogHelper.collapseView(viewHolder.actions, 200, App.dpToPx(this.context, 97.0));
				}

				// An empty expandedId means the selection was cleared, so the whole queue goes;
				// otherwise only the collapsed head is dropped, leaving the current selection.
				if (TextUtils.isEmpty(this.expandedId)) {
					this.swipeQueue.clear();
				}
				else {
					this.swipeQueue.poll();
				}
			}
			else if (viewHolder.actions.getVisibility() != View.GONE) {
				viewHolder.actions.setVisibility(View.GONE);
			}
		}

		// The spacer shows only under the selected row; its selected state marks when that row is
		// last.
		viewHolder.shadowSpacer.setVisibility(isSelected ? View.VISIBLE : View.GONE);
		viewHolder.shadowSpacer.setSelected(isLastRow);

		loadAvatar(viewHolder, entry);
	}

	/**
	 * Lists of zero or one entry come back untouched; longer ones are sorted in place, newest
	 * created first.
	 */
	private ArrayList sortEntries(ArrayList entries) {
		if (entries.size() > 1) {
			Collections.sort(entries, new NameComparator(this));
		}

		return entries;
	}

	/**
	 * While one task waits, further requests ride on it, since it checks App.listCache only after
	 * its delay.
	 */
	private void fetchPhotos() {
		if (!this.photoFetchPending) {
			// Start the photo service after a short delay, one request at a time.
			this.photoFetchPending = true;
			new Thread(new PhotoFetchTask(this)).start();
		}
	}

	/**
	 * A key is added to App.listCache once, and only a new key triggers a fetch; an empty key
	 * queues nothing.
	 */
	private void queuePhotoFetch(String contactId, String imageUrl) {
		String sqKey = ContactPhotoQueue.combine(contactId, App.getIconFileName(imageUrl));
		if (!TextUtils.isEmpty(sqKey)) {
			if (!App.listCache.contains(sqKey)) {
				App.listCache.add(sqKey);
				this.fetchPhotos();
			}
		}
	}

	// ----------------------------------------------------------------
	// Load contact photo from the photo cache
	// ----------------------------------------------------------------
	void loadAvatar(EntryViewHolder viewHolder, final YouMailHistEntry entry) {
		// Tries the contact's photo first, then, if message images are enabled, the icon for the
		// image URL; each cache key is the id or icon name, then x, then App.dpToPx of 48.
		PhotoQueueEntry photo = null;

		if(entry.contactId != null && entry.contactId.length() > 0) {
			final String contactId = entry.contactId;
			String cacheKey = contactId + "x" + App.dpToPx(this.context, 48.0);
			photo = (PhotoQueueEntry)App.photoCache.get(cacheKey);
		}

		if (photo == null && App.settings.enableMsgImg) {
			final String imageKey = App.getIconFileName(entry.imageUrl);
			String cacheKey = imageKey + "x" + App.dpToPx(this.context, 48.0);
			photo = (PhotoQueueEntry)App.photoCache.get(cacheKey);
		}

		if (photo != null && photo.photo != null) {
			AlertDialogHelper.setViewBackground(viewHolder.photoView, photo.photo);
		}
		else {
			// No cached photo: show the default one and queue a fetch if nothing is cached yet.
			AlertDialogHelper.setViewBackground(viewHolder.photoView, ContactsSyncUtils.getDefaultPhoto(this.context));

			// Only a full cache miss queues a fetch; a cached entry whose photo is null shows the
			// default without queuing.
			if (photo == null) {
				this.queuePhotoFetch(entry.contactId, entry.imageUrl);
			}
		}
	}

	/**
	 * Replacing both lists drops any active filter until it is applied again; selection and
	 * expansion ids no longer present are then cleared.
	 */
	public void setEntries(ArrayList entries) {
		entries = sortEntries(entries);
		this.allEntries = entries;
		this.visibleEntries = entries;

		if (!TextUtils.isEmpty(this.selectedId) || !TextUtils.isEmpty(this.expandedId)) {
			boolean isSelectedPresent = false;
			boolean isExpandedPresent = false;

			// The scan stops once both ids are found; a null id never matches because equals is
			// called on the entry id.
			for (YouMailHistEntry e: (ArrayList<YouMailHistEntry>)entries) {
				if (e.id.equals(this.selectedId)) {
					isSelectedPresent = true;
				}

				if (e.id.equals(this.expandedId)) {
					isExpandedPresent = true;
				}

				if (isSelectedPresent && isExpandedPresent) {
					break;
				}
			}

			// Only a lost selection notifies the DataChangeListener; a lost expansion is cleared
			// silently.
			if (!TextUtils.isEmpty(this.selectedId) && !isSelectedPresent) {
				this.selectedId = null;
				this.dataChangeListener.onDataChanged();
			}

			if (!TextUtils.isEmpty(this.expandedId) && !isExpandedPresent) {
				this.expandedId = null;
			}
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Returns null for out-of-range positions, including -1 from getSelectedPosition, so
	 * getSelectedEntry gives null with nothing selected.
	 */
	YouMailHistEntry getEntry(int position) {
		if (position >= 0 && position < this.visibleEntries.size()) {
			return (YouMailHistEntry)this.visibleEntries.get(position);
		}

		return null;
	}

	public String getExpandedId() {
		return this.expandedId;
	}

	public String getSelectedId() {
		return this.selectedId;
	}

	/**
	 * A null or empty id clears selection and expansion, so the entry animates open again next
	 * time; a real id leaves expandedId for bindEntry to update.
	 */
	public void setSelectedId(String id) {
		if (TextUtils.isEmpty(id)) {
			this.selectedId = null;
			this.expandedId = null;
		}
		else {
			this.selectedId = id;
		}

		this.dataChangeListener.onDataChanged();

		this.notifyDataSetChanged();
	}

	/**
	 * Any negative position clears the selection; other positions must index visibleEntries.
	 */
	public void selectPosition(int position) {
		if (position < 0) {
			this.setSelectedId((String)null);
		}
		else {
			this.setSelectedId(this.getEntry(position).id);
		}
	}

	/**
	 * Gives -1 when nothing is selected or the filter hides the selected entry.
	 */
	public int getSelectedPosition() {
		return (TextUtils.isEmpty(this.selectedId) ? -1 : this.indexOfId(this.selectedId));
	}

	/**
	 * Linear scan of visibleEntries; the first match wins.
	 */
	int indexOfId(String id) {
		if (!TextUtils.isEmpty(id)) {
			for (int i = 0; i < this.visibleEntries.size(); i++) {
				if (id.equals(((YouMailHistEntry)this.visibleEntries.get(i)).id)) {
					return i;
				}
			}
		}

		return -1;
	}

	public YouMailHistEntry getSelectedEntry() {
		return this.getEntry(this.getSelectedPosition());
	}

	@Override
	public int getItemCount() {
		return this.visibleEntries.size();
	}

	@Override
	public long getItemId(int position) {
		// Entry ids must parse as a long; a non-numeric id throws NumberFormatException.
		return Long.parseLong(this.getEntry(position).id);
	}

	@Override
	public Filter getFilter() {
		// Each call builds a new EntryFilter, which writes its results back into this adapter's
		// visibleEntries and selectedId.
		Filter filter = new EntryFilter(this);
		return filter;
	}
}
