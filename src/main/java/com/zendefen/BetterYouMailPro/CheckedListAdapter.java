/*
 * List adapter over a string array that draws each row with a text label and a check icon, showing
 * the icon on the row that matches the selected string or the selected index. Both constructors go
 * through configure, which also falls back to the default row layout when the layout id is not
 * positive. The constructor without a selected string turns checks off, so unchecked icons are
 * GONE rather than INVISIBLE.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class CheckedListAdapter extends BaseAdapter {
    private int layoutId;
    private String[] items;
    private Context context;
    private String selected;
    private int selectedPosition;
    /**
     * When false, unchecked rows drop the icon with GONE instead of keeping its space with
     * INVISIBLE.
     */
    private boolean showChecks = true;

    @Override
    public Object getItem(int index) {
        return  getItemText(index);
    }

    public CheckedListAdapter(Context context, String[] items) {
        // Set before configure runs; configure never touches showChecks.
        showChecks = false;
        configure(context, items, null, -1, 0);
    }

    public CheckedListAdapter(Context context, String[] items, String selected) {
        configure(context, items, selected, -1, 0);
    }

    private void configure(Context context, String[] items, String selected, int selectedIndex,
                           int layoutId) {
        this.items = items;
        this.context = context;
        this.selected = selected;
        // Both constructors pass -1, which matches no row index, so only the selected string
        // decides the check.
        this.selectedPosition = selectedIndex;
        // Both constructors pass 0 here, so rows use row_checked_list.
        if (layoutId > 0) {
            this.layoutId = layoutId;
        } else {
            this.layoutId = R.layout.row_checked_list;
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    public String getItemText(int index) {
        return items[index];
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // We'll re-use the item views as this gets created
        View item_view = convertView;
        // A recycled row skips inflation; only its text and icon visibility are rewritten below.
        if (item_view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item_view = inflater.inflate(layoutId, null);
        }

        String item = items[index];
        // The row layout must have text1 and icon views; a missing or wrongly typed view is caught
        // and printed, leaving the row partly filled. With a null selected string, equals(null) is
        // false, so no row is checked.
        try {
            ((TextView) item_view.findViewById(android.R.id.text1)).setText(item);
            int checkVis = View.INVISIBLE;
            if (!showChecks) checkVis = View.GONE;
            ((ImageView) item_view.findViewById(android.R.id.icon)).setVisibility(((item.equals(selected) || (index == selectedPosition)) ? View.VISIBLE : checkVis));
        } catch (Exception ex) { ex.printStackTrace(); }
        return item_view;
    }
}
