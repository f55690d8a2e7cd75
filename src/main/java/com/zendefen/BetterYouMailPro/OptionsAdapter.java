/*
 * Binds an array of OptionItem rows into a RecyclerView and tracks a single selected position,
 * where -1 means none. setItems must run before the RecyclerView asks for the count, because
 * getItemCount reads the array directly. Rows are found by label for both selectByLabel and
 * updateItem. Selection changes and updates refresh the whole list, and binding the selected row
 * calls the selection listener. Holders read the click listeners when they are created.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OptionsAdapter extends RecyclerView.Adapter<OptionViewHolder> {
    private final Context context;
    private final int layoutResId;
    private OptionItem[] items;
    private int selectedPosition = -1;
    private ItemSelectedListener itemSelectedListener;
    ItemClickListener2 itemClickListener;
    ItemLongClickListener3 itemLongClickListener;

    public OptionsAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public void setOnItemClickListener(ItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener3 itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the inflater ignores the layout_* attributes on the row layout's
        // root.
        View itemView = LayoutInflater.from(this.context).inflate(this.layoutResId, null);
        return new OptionViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        boolean selected = position == this.selectedPosition;
        holder.itemView.setSelected(selected);
        holder.icon.setImageResource(this.items[position].iconResId);
        holder.label.setText(this.items[position].label);
        holder.value.setText(this.items[position].value);
        // Fires on every bind of the selected row, so it can run again each time the list is
        // refreshed.
        if (selected && this.itemSelectedListener != null) {
            this.itemSelectedListener.onItemSelected(holder, this.items[position]);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    public void setItems(OptionItem[] items) {
        // Does not notify; callers must refresh the list themselves or call setSelectedPosition.
        this.items = items;
    }

    public boolean updateItem(String label, String value) {
        // An icon id of 0 leaves the current icon unchanged.
        return updateItem(label, value, 0);
    }

    boolean updateItem(String label, String value, int iconResId) {
        boolean updated = false;
        for (int i = 0; i < this.items.length; i++) {
            OptionItem item = this.items[i];
            // Only the first row whose label matches is changed. For example, updateItem("Volume",
            // "High") sets that row's value and refreshes the whole list.
            if (item.label.equals(label)) {
                item.value = value;
                if (iconResId > 0) {
                    item.iconResId = iconResId;
                }
                this.items[i] = item;
                updated = true;
                notifyDataSetChanged();
                break;
            }
        }
        return updated;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Clamps to the valid range. With 5 items, 9 becomes 4 and -3 becomes -1. With no items or
        // an empty array, any position becomes -1, because 0 >= 0 leads to 0 - 1.
        if (position < -1 || this.items == null) {
            position = -1;
        } else if (position >= this.items.length) {
            position = this.items.length - 1;
        }
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    int findPositionByLabel(String label) {
        // A missing label or a null array gives -1, which clears the selection when reached
        // through selectByLabel.
        if (this.items != null && !TextUtils.isEmpty(label)) {
            for (int i = 0; i < this.items.length; i++) {
                if (label.equals(this.items[i].label)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void selectByLabel(String label) {
        setSelectedPosition(findPositionByLabel(label));
    }
}
