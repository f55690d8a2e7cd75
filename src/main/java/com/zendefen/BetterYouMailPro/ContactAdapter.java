/*
 * Backs a RecyclerView of YouMail contacts sorted by name, binding each row with its name,
 * greeting, action icon and avatar. One contact at a time can be selected by aggregateId. Binding
 * the selected row expands its action panel on phones and hands the row to the action listener,
 * while swipeQueue remembers which row to collapse once the selection moves. Avatars come from
 * App.photoCache; a miss records a request in App.listCache and starts one FetchPhotoRunnable
 * thread, guarded by the loading flag. setContacts, updateContact and removeContact change the
 * lists and call notifyDataSetChanged. SwipeTouchListener3 and ContactFilter work on the same
 * adapter instance.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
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

public class ContactAdapter extends YouMailAdapter implements Filterable {
    final Context context;

    /** Pull-to-refresh layout */
    final SwipeRefreshLayout refreshLayout;
    /**
     * Layout resource inflated for each row's content, which is placed inside the swipe_row
     * container of swipe_view.
     */
    private final int rowLayout;
    /** Called when a selected row is bound */
    private ContactActionListener actionListener;
    ViewPositionListener contactListener;
    /**
     * Time in ms when a second id entered swipeQueue; a collapse that happens more than 500 ms
     * after it skips the animation.
     */
    private long lastSwipeTime;

    /**
     * Ids of rows whose action panel was expanded, oldest first. bindContact trims the queue to
     * one entry before adding, so it holds at most two.
     */
    private final LinkedList swipeQueue;
    private final View.OnTouchListener swipeTouchListener;
    /**
     * Called each time setSelectedNumber runs and when setContacts drops a missing selection; it
     * must be set before those calls, since they use it without a null check.
     */
    private Callback filterResetListener;

    /**
     * aggregateId of the selected contact, or null; setContacts keeps it as long as that id is
     * still in the list.
     */
    String selectedNumber;
    /**
     * aggregateId of the row whose panel a bind last expanded. A later bind of the same row uses
     * it to show the panel at full size instead of animating again.
     */
    private String expandedNumber;

    /**
     * Set once an avatar loader thread is started; this class only sets it, and while it stays
     * true no further loader thread starts.
     */
    boolean loading = false;

    OnItemClickListener3 longClickListener;

    /**
     * SwipeTouchListener3 passes the swiped row's contactKey to this. While it is null and a
     * long-click listener is set, bindContact turns long-click off for the selected row and on for
     * the others.
     */
    StringCallback deleteListener;

    /**
     * Rows shown by the adapter; counts, positions, getContact and indexOfNumber all use this
     * list.
     */
    ArrayList contacts;
    /**
     * Starts as the same list object as contacts; updateContact and removeContact change both
     * lists.
     */
    ArrayList filteredContacts;
    /**
     * Holder whose swipe spacer SwipeTouchListener3 drags; the listener does nothing while this is
     * null.
     */
    MessageViewHolder openHolder;

    /**
     * Sorts the given list in place and uses that same list object for both contacts and
     * filteredContacts, so nothing starts selected or expanded.
     */
    public ContactAdapter(Context context, ArrayList contacts, int rowLayout, SwipeRefreshLayout refreshLayout) {
        this.swipeTouchListener = new SwipeTouchListener3(this);
        contacts = sortContacts(contacts);
        this.context = context;
        this.contacts = contacts;
        this.filteredContacts = contacts;
        this.rowLayout = rowLayout;
        this.refreshLayout = refreshLayout;
        selectedNumber = null;
        expandedNumber = null;
        swipeQueue = new LinkedList();
    }

    public void setActionListener(ContactActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setContactListener(ViewPositionListener contactListener) {
        this.contactListener = contactListener;
    }

    public void setLongClickListener(OnItemClickListener3 longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setFilterResetListener(Callback filterResetListener) {
        this.filterResetListener = filterResetListener;
    }

    public void setDeleteListener(StringCallback deleteListener) {
        this.deleteListener = deleteListener;
    }

    public View.OnTouchListener getTouchListener() {
        return swipeTouchListener;
    }

    /**
     * Builds each row as swipe_view with the rowLayout content added to its swipe_row container,
     * so the holder can reach both the swipe parts and the row views.
     */
    public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewTypeIndex) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.swipe_view, parent, false);
        RelativeLayout swipeRoot = (RelativeLayout) rootView.findViewById(R.id.swipe_row);
        final View itemView = LayoutInflater.from(context).inflate(rowLayout, null);
        swipeRoot.addView(itemView);
        return new MessageViewHolder(this, rootView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindContact((MessageViewHolder) holder, position);
    }

    /**
     * Fills one row from the contact at position. The row is selected when its aggregateId equals
     * selectedNumber; a null selectedNumber matches no row. The selected row expands its panel and
     * enters swipeQueue, while an unselected row that heads swipeQueue is collapsed.
     */
    public void bindContact(final MessageViewHolder holder, final int position) {
        YouMailContact contact = null;
        contact = getContact(position);
        // Tablet layout is decided from App.contactsActivity, not from this adapter's context.
        final boolean tablet = App.isTablet(App.contactsActivity);
        holder.contactKey = contact.aggregateId;
        boolean selected = contact.aggregateId.equals(selectedNumber);

        boolean shadowSelected = false;
        holder.itemView.setSelected(selected);
        holder.itemView.setPressed(false);

        String name = null;
        if (null == null) {
            name = contact.getFullName(true);
        } else {
            name = ((YouMailContact) null).getFullName(true);
        }
        holder.nameView.setText(name);
        holder.greetingView.setText("Greeting: " + contact.greetingName);

        // actionType "0" gets a green check, "1" a red blocked icon, and any other value,
        // including null, gets a blue prompt icon.
        String actionType = contact.actionType;
        if ("0".equals(actionType)) {
            holder.actionIcon.setBackgroundResource(R.drawable.material_bubble_green);
            holder.actionIcon.setImageResource(R.drawable.ic_check);
        } else if ("1".equals(actionType)) {
            holder.actionIcon.setBackgroundResource(R.drawable.material_bubble_red);
            holder.actionIcon.setImageResource(R.drawable.ic_blocked);
        } else {
            holder.actionIcon.setBackgroundResource(R.drawable.material_bubble_blue);
            holder.actionIcon.setImageResource(R.drawable.ic_prompt);
        }

        // Fixed row width on tablets, full width otherwise
        holder.swipeRow.getLayoutParams().width = tablet ? App.sizeSmall : -1;

        // Both values are in dp: panelHeight is the height the panel expands to, and panelMin is
        // passed to the collapse.
        int panelHeight = 135;
        int panelMin = 135;

        // shadowSelected becomes true only when the selected row is also the last one in contacts.
        if (selected) {
            // Selected! Show the swipe panel
            shadowSelected = position == contacts.size()-1;
            holder.greetingView.setVisibility(View.GONE);

            // expandedNumber still holds the value from earlier binds here, because it is only
            // updated at the end of this branch.
            if (tablet) {
                // Make sure we're hidden on tablets
                holder.actions.setVisibility(View.GONE);
            } else if (contact.aggregateId.equals(expandedNumber)){
                // Phone layout is expanded
                holder.actions.setVisibility(View.VISIBLE);
                // This row was already expanded on an earlier bind, so it is shown at full size
                // without animating again.
                holder.actions.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // Expand the swipe panel if we aren't tablet and we aren't expanded
                AlertDialogHelper.expandView(holder.actions, 250, null, App.dpToPx(context, panelHeight) /*height*/);
            }
            // Example: A is expanded and B is now selected, so the queue is [A]. Trimming leaves
            // [A], adding gives [A, B], and lastSwipeTime is stamped because the size is now two.
            while (swipeQueue.size() > 1) {
                swipeQueue.poll();
            }
            // The contains check keeps rebinds of the same selected row from adding duplicates.
            if (!swipeQueue.contains(contact.aggregateId)) swipeQueue.add(contact.aggregateId);
            if (swipeQueue.size() > 1) lastSwipeTime = System.currentTimeMillis();
            // Long-click is toggled only when the long-click listener is the sole row action, that
            // is, when no delete listener is set.
            if (deleteListener == null && longClickListener != null) {
                holder.itemView.setLongClickable(false);
            }
            // The action listener is called on every bind of the selected row, not only on the
            // first one.
            if (actionListener != null) {
                actionListener.onContactAction(position, holder, contact);
            }

            // Recording the id here makes the next bind of this row take the no-animation branch
            // above.
            expandedNumber = contact.aggregateId;
        } else {

            // Restores long-click that the selected branch turned off for this row.
            if (deleteListener == null && longClickListener != null) {
                holder.itemView.setLongClickable(true);
            }
            holder.greetingView.setVisibility(View.VISIBLE);
            // Not selected. Hide the swipe panel if this row was the expanded one
            final String curId = (String) swipeQueue.peek();
            // Only the oldest queued id is collapsed. Continuing the example [A, B]: binding A
            // unselected animates it closed within 500 ms of B's selection, or hides it at once
            // after that, and then polls the queue, leaving [B].
            if (contact.aggregateId.equals(curId)) {
                // Row is expanded w/o selection.

                // Collapse with animation unless this is a tablet, or a later swipe
                // happened more than 500ms ago
                if (tablet)
                    // tablets just need to hide
                    holder.actions.setVisibility(View.GONE);
                else
                    if (swipeQueue.size() > 1 && System.currentTimeMillis() - lastSwipeTime > 500)
                        // hide w/o animation
                        holder.actions.setVisibility(View.GONE);
                    else
                        // collapse away anyhow
                        AlertDialogHelper.collapseView(holder.actions, 200, App.dpToPx(context, panelMin));
                // When the selection was cleared, the whole queue is dropped; otherwise only the
                // collapsed id is removed.
                if (TextUtils.isEmpty(expandedNumber))
                    swipeQueue.clear();
                else
                    swipeQueue.poll();
            } else {
                // Not the expanded row, just make sure it's hidden
                if (holder.actions.getVisibility() != View.GONE) holder.actions.setVisibility(View.GONE);
            }
        }

        // The shadow spacer shows only under the selected row; its selected state marks that row
        // as the last one.
        holder.shadowSpacer.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.shadowSpacer.setSelected(shadowSelected);
        // Extra spacer under the final row only.
        holder.lastRowSpacer.setVisibility(position == contacts.size() - 1 ? View.VISIBLE : View.GONE);

        loadAvatar(holder, contact);
    }

    /**
     * Sorts the list in place with ContactNameComparator, so the caller's list is reordered too;
     * lists of zero or one entry are returned untouched.
     */
    private ArrayList sortContacts(ArrayList input) {
        if (input.size() > 1) {
            Collections.sort(input, new ContactNameComparator(this));
        }
        return input;
    }

    /**
     * The loading flag makes repeated calls start at most one FetchPhotoRunnable thread while it
     * stays set.
     */
    private void startAvatarLoader() {
        if (!loading) {
            loading = true;
            new Thread(new FetchPhotoRunnable(this)).start();
        }
    }

    /**
     * The key is the id plus ";;;-". App.listCache acts as a set of requested ids, so each
     * non-empty id is queued once.
     */
    private void prefetchAvatar(String nextSource) {
        String cacheKey = nextSource + ";;;" + "-";
        if (!TextUtils.isEmpty(nextSource) && !App.listCache.contains(cacheKey)) {
            App.listCache.add(cacheKey);
            startAvatarLoader();
        }
    }

    /**
     * The photo cache key is the id, "x", and the pixel size of 48 dp; for id 123 at a density
     * where 48 dp is 96 px, it is "123x96". With no entry, the default photo is shown and a fetch
     * is queued. An entry without a photo also shows the default photo but queues nothing.
     */
    void loadAvatar(MessageViewHolder holderView, YouMailContact contact) {
        PhotoQueueEntry photoEntry = (PhotoQueueEntry) App.photoCache.get(contact.aggregateId + "x" + App.dpToPx(this.context, 48.0));
        if (photoEntry == null || photoEntry.photo == null) {
            AlertDialogHelper.setViewBackground(holderView.photoView, ContactsSyncUtils.getDefaultPhoto(this.context));
            if (photoEntry == null) {
                this.prefetchAvatar(contact.aggregateId);
            }
        } else {
            AlertDialogHelper.setViewBackground(holderView.photoView, photoEntry.photo);
        }
    }

    /**
     * Sorts the new list in place and makes it both contacts and filteredContacts. It keeps the
     * selected and expanded ids only when they still appear in the list.
     */
    public void setContacts(ArrayList contacts) {
        contacts = sortContacts(contacts);
        filteredContacts = contacts;
        this.contacts = filteredContacts;
        if (!TextUtils.isEmpty(selectedNumber) || !TextUtils.isEmpty(expandedNumber)) {
            // Keep the selected/expanded states only if those entries are still present
            boolean found = false;
            boolean foundId = false;
            for (YouMailContact e : (ArrayList<YouMailContact>) contacts) {
                found = found || e.aggregateId.equals(selectedNumber);
                foundId = foundId || e.aggregateId.equals(expandedNumber);
                // Stops scanning once both ids are found. If one of the ids is empty, its flag
                // stays false, but the checks below ignore empty ids.
                if (found && foundId) break;
            }
            if (!TextUtils.isEmpty(selectedNumber) && !found) {
                selectedNumber = null;
                // The reset listener runs only when a selection is actually dropped.
                filterResetListener.onDone();
            }
            if (!TextUtils.isEmpty(expandedNumber) && !foundId) {
                expandedNumber = null;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for any index outside the list, including the -1 that getSelectedPosition
     * returns when nothing is selected.
     */
    YouMailContact getContact(int idx) {
        YouMailContact c = null;
        if (idx >= 0 && idx < contacts.size()) c = (YouMailContact) contacts.get(idx);
        return c;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Uses the aggregateId as the stable id, so every aggregateId must parse as a long.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(getContact(position).aggregateId);
    }

    public String getExpandedNumber() {
        return expandedNumber;
    }

    public String getSelectedNumber() {
        return selectedNumber;
    }

    /**
     * An empty or null number clears both the selection and the expansion; a non-empty one changes
     * only the selection, and bindContact updates expandedNumber on the next bind. The reset
     * listener and a full refresh run either way.
     */
    public void setSelectedNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            selectedNumber = null;
            expandedNumber = null;
        } else {
            selectedNumber = number;
        }
        filterResetListener.onDone();
        notifyDataSetChanged();
    }

    /**
     * A negative position clears the selection; any other position must be within the list.
     */
    public void selectPosition(int position) {
        String number = null;
        if (position < 0) {
            setSelectedNumber(number);
        } else {
            YouMailContact contact = getContact(position);
            number = contact.aggregateId;
            setSelectedNumber(number);
        }
    }

    /**
     * Returns -1 when nothing is selected or the selected id is no longer in contacts.
     */
    public int getSelectedPosition() {
        int selectedIndex = -1;
        if (!TextUtils.isEmpty(selectedNumber)) {
            // Linear search the contacts list

            selectedIndex = indexOfNumber(selectedNumber);
        }
        return selectedIndex;
    }

    /**
     * Returns the first index in contacts whose aggregateId equals number, or -1 when the number
     * is empty or has no match.
     */
    int indexOfNumber(String number) {
        int position = -1;
        if (!TextUtils.isEmpty(number) && !contacts.isEmpty()) {
            for (int idx = 0; idx < contacts.size(); idx++) {
                YouMailContact entry = (YouMailContact) contacts.get(idx);
                if (number.equals(entry.aggregateId)) {
                    position = idx;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Returns null when there is no selection, because getContact rejects -1.
     */
    public YouMailContact getSelectedContact() {
        int selectedIndex = getSelectedPosition();
        YouMailContact e = getContact(selectedIndex);
        return e;
    }

    /**
     * Replaces the entry with the same aggregateId in filteredContacts and then in contacts. When
     * the two fields hold one list, the same slot is set twice. A null contact is ignored.
     */
    public void updateContact(YouMailContact contact) {
        if (contact == null)
            return;
        int position = -1;
        if (!TextUtils.isEmpty(contact.aggregateId) && !filteredContacts.isEmpty()) {
            for (int idx = 0; idx < filteredContacts.size(); idx++) {
                YouMailContact e = (YouMailContact) filteredContacts.get(idx);
                if (contact.aggregateId.equals(e.aggregateId)) {
                    position = idx;
                    break;
                }
            }
        }
        if (position >= 0) {
            filteredContacts.set(position, contact);
        }
        // contacts is searched separately because it can be a different list from
        // filteredContacts.
        position = indexOfNumber(contact.aggregateId);
        if (position >= 0 && position < contacts.size()) {
            contacts.set(position, contact);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry with this aggregateId from filteredContacts and then from contacts;
     * each pass removes at most one entry.
     */
    public void removeContact(String number) {
        if (!TextUtils.isEmpty(number) && !filteredContacts.isEmpty()) {
            for (int idx = 0; idx < filteredContacts.size(); idx++) {
                YouMailContact entry = (YouMailContact) filteredContacts.get(idx);
                if (number.equals(entry.aggregateId)) {
                    synchronized (filteredContacts) {
                        filteredContacts.remove(entry);
                    }
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(number) && !contacts.isEmpty()) {
            for (int idx = 0; idx < contacts.size(); idx++) {
                YouMailContact entry = (YouMailContact) contacts.get(idx);
                if (number.equals(entry.aggregateId)) {
                    contacts.remove(entry);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a fresh ContactFilter bound to this adapter.
        return new ContactFilter(this);
    }
}
