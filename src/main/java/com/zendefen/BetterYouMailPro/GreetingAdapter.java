/*
 * Shows greetings as swipeable rows, sorted by name ignoring case, and tracks one selected id and
 * one expanded id. bindGreeting fills each row's text and labels and expands the selected row's
 * action area. The recentGreetingIds queue lets the previously selected row collapse when it is
 * rebound. Selection changes go through setSelectedId or updateData, which notify the selection
 * listener and rebind every row. The openHolder field is shared with the touch listeners: they set
 * it on press, and GreetingViewHolder.closeSwipe clears it.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class GreetingAdapter extends RecyclerView.Adapter<GreetingViewHolder> {
    /**
     * After a selected bind this holds at most two ids: the previously selected greeting at the
     * head and the newly selected one behind it.
     */
    private final LinkedList recentGreetingIds;
    final Context context;
    private final int rowLayoutId;
    private ArrayList greetings;
    final SwipeRefreshLayout refreshLayout;

    private String selectedId;
    private String expandedId;
    private String defaultGreetingId;
    private String blockedGreetingId;
    private String noIdGreetingId;
    private YouMailContactGroup contactGroup;

    /**
     * Time of the last selection that left two ids queued; a collapse more than 500 ms later hides
     * the actions without animation.
     */
    private long lastSelectedTime;

    /**
     * A single instance serves the whole adapter; it acts on openHolder, not on a fixed row.
     */
    private final View.OnTouchListener swipeTouchListener = new AdapterSwipeTouchListener(this);
    public View.OnTouchListener getSwipeTouchListener() {
        return swipeTouchListener;
    }

    /**
     * These fields are package-visible because the holders and touch listeners read them. Holders
     * check them only when they are constructed, so set the listeners before rows are created.
     */
    OnItemClickListener itemClickListener;
    private OnItemBoundListener itemBoundListener;
    OnItemLongClickListener itemLongClickListener;
    private OnSelectionChangedListener selectionChangedListener;
    OnGreetingActionListener swipeActionListener;
    public void setItemClickListener(OnItemClickListener listener) {this.itemClickListener = listener;}
    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }
    public void setItemBoundListener(OnItemBoundListener listener) {this.itemBoundListener = listener;}
    public void setSelectionChangedListener(OnSelectionChangedListener listener){this.selectionChangedListener = listener;}
    public void setSwipeActionListener(OnGreetingActionListener listener) {this.swipeActionListener = listener;}

    public GreetingAdapter(Context context, ArrayList greetings, int rowLayoutId, SwipeRefreshLayout refreshLayout, String defaultGreetingId, String blockedGreetingId, String noIdGreetingId, YouMailContactGroup contactGroup) {
        this.context = context;
        this.greetings = greetings;
        this.greetings = greetings;
        this.rowLayoutId = rowLayoutId;
        this.refreshLayout = refreshLayout;
        this.defaultGreetingId = defaultGreetingId;
        this.blockedGreetingId = blockedGreetingId;
        this.noIdGreetingId = noIdGreetingId;
        this.contactGroup = contactGroup;
        selectedId = null;
        expandedId = null;
        recentGreetingIds = new LinkedList();
        sortGreetings();
    }

    /**
     * Inflates the swipe_view wrapper and nests the row layout inside its swipe_row container;
     * viewType is not used.
     */
    public GreetingViewHolder createGreetingHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.swipe_view, parent, false);
        ((RelativeLayout) v.findViewById(R.id.swipe_row)).addView(LayoutInflater.from(context).inflate(rowLayoutId, null));
        return new GreetingViewHolder(this, v);
    }

    /**
     * The row whose swipe is in progress, or null; the row touch listeners set it on ACTION_DOWN.
     */
    GreetingViewHolder openHolder;

    public void bindGreeting(GreetingViewHolder holder, int position) {
        final YouMailGreeting g = getGreeting(position);
        // When App.isTablet is true, rows get width App.sizeSmall, and the selected row keeps a
        // single-line description with its actions hidden.
        final boolean showBottomWorkaround = App.isTablet(App.greetingsActivity);
        // Expansion runs 50 ms shorter and collapse 100 ms shorter than this value, for example
        // 300 ms and 250 ms with slowAnimations.
        int animationDuration = App.settings.slowAnimations ? 350 : 250;

        holder.greeting = g;
        final boolean selected = g.id.equals(selectedId);
        holder.itemView.setSelected(selected);
        holder.itemView.setPressed(false);

        holder.greetingName.setText(g.name);
        holder.greetingDesc.setText(g.description.length() > 0 ? Html.fromHtml(g.description) : "No Description");

        // defaultGreetingId, blockedGreetingId and noIdGreetingId are dereferenced, so they must
        // be non-null.
        final boolean isDefault = defaultGreetingId.equals(g.id);
        final boolean isBlocked = blockedGreetingId.equals(g.id);
        final boolean isNoId = noIdGreetingId.equals(g.id);
        final boolean isDitched;
        // isDitched marks the group's greetingId, or the default greeting when the group's
        // greetingId is empty or "0".
        if (contactGroup != null) {
            if (TextUtils.isEmpty(contactGroup.greetingId) || "0".equals(contactGroup.greetingId))
                isDitched = defaultGreetingId.equals(g.id);
            else
                isDitched = contactGroup.greetingId.equals(g.id);
        }
        else
            isDitched = false;

        holder.defaultIcon.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        if (!isBlocked && !isNoId && !isDitched)
            holder.labels.setVisibility(View.GONE);
        else {
            holder.labels.setVisibility(View.VISIBLE);
            holder.blockedLabel.setVisibility(isBlocked ? View.VISIBLE : View.GONE);
            holder.noIdLabel.setVisibility(isNoId ? View.VISIBLE : View.GONE);
            holder.ditchedLabel.setVisibility(isDitched ? View.VISIBLE : View.GONE);
        }

        holder.swipeRow.getLayoutParams().width = showBottomWorkaround ?
                App.sizeSmall : RecyclerView.LayoutParams.MATCH_PARENT;

        boolean isLBR = false;//isLastInList
        if (selected) {
            isLBR = position == (greetings.size() - 1);
            if (showBottomWorkaround) {
                holder.greetingDesc.setSingleLine(true);
                holder.actions.setVisibility(View.GONE);
            } else {
                holder.greetingDesc.setSingleLine(false);
                holder.greetingDesc.setMaxLines(5);
                // A rebind of the row that is already expanded shows the actions at full height at
                // once instead of animating again.
                if (g.id.equals(expandedId)) {
                    holder.actions.setVisibility(View.VISIBLE);
                    holder.actions.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                }
                else
                    AlertDialogHelper.expandView(holder.actions, animationDuration - 50,
                            null, App.dpToPx(context, 49));
            }

            // Keeps only the newest queued id, so the queue never exceeds two after the add below.
            while (recentGreetingIds.size() > 1)
                recentGreetingIds.poll();
            if (!recentGreetingIds.contains(g.id))
                recentGreetingIds.add(g.id);

            // Two ids means the selection moved from another row, so the time is recorded for the
            // collapse check.
            if (recentGreetingIds.size() > 1)
                lastSelectedTime = System.currentTimeMillis();

            // Without swipe handling, the long-click listener applies only to unselected rows; the
            // else branch restores it.
            if (swipeActionListener == null && itemLongClickListener != null)
                holder.itemView.setLongClickable(false);
            if (itemBoundListener != null)
                itemBoundListener.onItemBound(position, holder, g);

            expandedId = g.id;
        }
        else {
            holder.greetingDesc.setSingleLine(true);

            if (swipeActionListener == null && itemLongClickListener != null)
                holder.itemView.setLongClickable(true);

            // collapse the actions of the previously expanded greeting
            String singleId = (String) recentGreetingIds.peek();
            if (g.id.equals(singleId)) {

                // Hides the actions at once on tablets or when the bind comes more than 500 ms
                // after the selection change; otherwise they animate closed.
                if (showBottomWorkaround ||
                        (recentGreetingIds.size() > 1 && System.currentTimeMillis() - lastSelectedTime > 500))
                    holder.actions.setVisibility(View.GONE);
                else
                    AlertDialogHelper.collapseView(holder.actions, animationDuration - 100,
                            App.dpToPx(context, 49));

                // An empty expandedId means the selection was cleared, so the queue is emptied.
                // Otherwise only the head is dropped and the new selection stays.
                if (TextUtils.isEmpty(expandedId))
                    recentGreetingIds.clear();
                else
                    recentGreetingIds.poll();
            }
            else {
                // Recycled holders may carry visible actions from an earlier row, so they are
                // hidden here.
                if (holder.actions.getVisibility() != View.GONE)
                    holder.actions.setVisibility(View.GONE);
            }
        }
        holder.shadowSpacer.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.shadowSpacer.setSelected(isLBR);
        holder.lastRowSpacer.setVisibility(position == (greetings.size() - 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * Sorts the caller's list object in place, because the adapter keeps that reference rather
     * than a copy.
     */
    private void sortGreetings(){
        if (greetings.size() > 1)
            Collections.sort(greetings, new GreetingNameComparator(this));
    }

    /**
     * Replaces the data and clears selectedId or expandedId when its greeting is no longer
     * present. It then re-sorts and rebinds all rows.
     */
    public void updateData(ArrayList greetings, String defaultGreetingId, String blockedGreetingId, String noIdGreetingId, YouMailContactGroup contactGroup) {
        this.greetings = greetings;
        this.defaultGreetingId = defaultGreetingId;
        this.blockedGreetingId = blockedGreetingId;
        this.noIdGreetingId = noIdGreetingId;
        this.contactGroup = contactGroup;

        if (!TextUtils.isEmpty(selectedId) || !TextUtils.isEmpty(expandedId)) {
            boolean foundSelected = false, foundExpanded = false;
            for (YouMailGreeting g : (ArrayList<YouMailGreeting>) greetings) {
                if (g.id.equals(selectedId))
                    foundSelected = true;
                if (g.id.equals(expandedId))
                    foundExpanded = true;
                if (foundSelected && foundExpanded)
                    break;
            }
            if (!TextUtils.isEmpty(selectedId) && !foundSelected) {
                selectedId = null;
                // The selection listener is called without a null check, so it must be set before
                // a selected greeting can disappear.
                selectionChangedListener.onSelectionChanged();
            }
            if (!TextUtils.isEmpty(expandedId) && !foundExpanded)
                expandedId = null;
        }

        sortGreetings();

        notifyDataSetChanged();
    }

    public YouMailGreeting getGreeting(int position) {
        // Returns null for out-of-range positions, so getSelectedGreeting yields null when
        // getSelectedPosition is -1.
        return (position >= 0 && position < greetings.size()) ? (YouMailGreeting)greetings.get(position) : null;
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * An empty id clears both selection and expansion. A non-empty id leaves expandedId at its old
     * value, so the new row animates open when rebound.
     */
    public void setSelectedId(String s) {
        if (TextUtils.isEmpty(s)) {
            selectedId = null;
            expandedId = null;
        }
        else
            selectedId = s;
        selectionChangedListener.onSelectionChanged();
        notifyDataSetChanged();
    }

    /**
     * A negative position clears the selection; any other position must be in range, since
     * getGreeting returns null outside it.
     */
    public void selectPosition(int position) {
        if (position < 0)
            setSelectedId((String) null);
        else
            setSelectedId(getGreeting(position).id);
    }

    public int getSelectedPosition() {
        return TextUtils.isEmpty(selectedId) ? -1 : indexOfGreeting(selectedId);
    }

    int indexOfGreeting(String targetId) {
        if (!TextUtils.isEmpty(targetId) && !greetings.isEmpty()) {
            for (int i = 0; i < greetings.size(); i++)
                if (targetId.equals(((YouMailGreeting) greetings.get(i)).id))
                    return i;
        }
        return -1;
    }

    public YouMailGreeting getSelectedGreeting() {
        return getGreeting(getSelectedPosition());
    }

    public String getExpandedId() {
        return expandedId;
    }

    @Override
    public int getItemCount() {
        return greetings.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids must be decimal strings that fit in a long, or Long.parseLong throws
        // NumberFormatException.
        return Long.parseLong(getGreeting(i).id);
    }

    @Override
    public GreetingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGreetingHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(GreetingViewHolder viewHolder, int i) {
        bindGreeting(viewHolder, i);
    }
}
