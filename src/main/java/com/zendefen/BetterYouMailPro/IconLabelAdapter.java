/*
 * Backs a selector whose closed view shows only an icon, while drop-down rows show text from the
 * items array. The icon is found by looking up the current item in a snapshot of
 * App.audio.audioLabels taken at construction. setItems rewrites the adapter's list in place,
 * keeping the array and the list in step, and sends a single change notification at the end.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The collapsed view shows only an icon, found by matching the item key against App.audio.audioLabels.
 * The drop-down rows show the text.
 */
class IconLabelAdapter extends ArrayAdapter {
    private final Context context;
    private final int layoutResId;
    private String[] items;
    /**
     * Copied once in the constructor, so later changes to App.audio.audioLabels are not seen.
     */
    private final ArrayList itemKeys;

    public IconLabelAdapter(Context context, int layoutResId, String[] items) {
        super(context, layoutResId, new ArrayList(Arrays.asList(items)));
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        // Icons are looked up by index, so App.audio.audioIcons must line up with App.audio.audioLabels.
        this.itemKeys = new ArrayList(Arrays.asList(App.audio.audioLabels));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(this.layoutResId, null);
        }
        TextView label = (TextView) convertView.findViewById(android.R.id.text1);
        // Text is cleared so that a recycled row shows the icon alone.
        label.setText("");
        String key = (String) getItem(position);
        int index = this.itemKeys.indexOf(key);
        if (index >= 0) {
            label.setCompoundDrawablesWithIntrinsicBounds(App.audio.audioIcons[index], 0, 0, 0);
        } else {
            // Items not found among the labels get no icon, which also removes any icon left on a
            // recycled view.
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every drop-down row is a fresh view, and its root must be a
        // TextView for the casts below.
        View view = super.getDropDownView(position, null, parent);
        ((TextView) view).setText(this.items[position]);
        ((TextView) view).setTypeface(App.robotoRegular);
        return view;
    }

    public void setItems(String[] items) {
        // Notifications are suspended during the edits so that notifyDataSetChanged runs only
        // once, at the end.
        setNotifyOnChange(false);
        this.items = items;
        // Existing positions are swapped for the new item and extra items are appended. For
        // example, three current items and a two-item array replace positions 0 and 1, and the
        // loop below then drops the third.
        for (int i = 0; i < this.items.length; i++) {
            if (getCount() > i) {
                remove(getItem(i));
                insert(this.items[i], i);
            } else {
                add(this.items[i]);
            }
        }
        // Trims from the end until the count matches the new array.
        while (this.items.length < getCount()) {
            super.remove(getItem(getCount() - 1));
        }
        notifyDataSetChanged();
    }
}
