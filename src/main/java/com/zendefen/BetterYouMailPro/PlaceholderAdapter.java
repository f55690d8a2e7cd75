/*
 * Serves a spinner whose item 0 is a placeholder. The closed view shows the text of any selected
 * position, including 0, while the drop-down hides row 0. prependItem builds the arrays this
 * layout expects.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class PlaceholderAdapter extends ArrayAdapter {
    private final Context context;
    private final int layoutResId;

    public PlaceholderAdapter(Context context, int layoutResId, String[] items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(this.layoutResId, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((CharSequence) super.getItem(position));
        return convertView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Row 0 is inflated fresh each time and set to GONE so it cannot be picked from the list.
        // convertView is not reused for the other rows either.
        if (position == 0) {
            convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.spinner_placeholder, parent, false);
            convertView.setVisibility(View.GONE);
        } else {
            convertView = super.getDropDownView(position, null, parent);
        }
        return convertView;
    }

    public static String[] prependItem(String[] originalItems, String placeholder) {
        // For example, {"A", "B"} with "Pick" gives {"Pick", "A", "B"}.
        String[] items = new String[(originalItems.length + 1)];
        items[0] = placeholder;
        System.arraycopy(originalItems, 0, items, 1, originalItems.length);
        return items;
    }
}
