/*
 * Backs a spinner whose closed view always shows fixed placeholder text and an optional icon,
 * whatever is selected. Both constructors put a sentinel entry at index 0 that is hidden in the
 * drop-down, so real items start at position 1. An optional values array gets the same offset, so
 * getValue uses spinner positions directly. The row whose value matches setSelectedValue is drawn
 * in bold in the drop-down.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PlaceholderSpinnerAdapter extends ArrayAdapter {
    private final Context context;
    private final int layoutResId;
    private String selectedValue;
    private final String placeholderText;
    private String[] values;
    public boolean boldSelection = false;
    private Drawable icon;
    private int iconResId;

    public PlaceholderSpinnerAdapter(Context context, int layoutResId, String[] items, String placeholder) {
        super(context, layoutResId, withPlaceholder(items));
        this.context = context;
        this.layoutResId = layoutResId;
        // A null placeholder becomes an empty string.
        this.placeholderText = placeholder == null ? "" : placeholder;
    }

    public PlaceholderSpinnerAdapter(Context context, int layoutResId, String[] items, String[] values, String placeholder) {
        // This constructor leaves values null, so getValue returns null and no row is bolded.
        super(context, layoutResId, withPlaceholder(items));
        this.context = context;
        this.layoutResId = layoutResId;
        // Values get the same sentinel offset. With items {"Low", "High"} and values {"l", "h"},
        // position 2 maps to "h".
        this.values = withPlaceholder(values);
        this.placeholderText = placeholder == null ? "" : placeholder;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(this.layoutResId, null);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        // Shows the placeholder text for every position, not the selected item's label.
        tv.setText(this.placeholderText);
        // A resource id takes precedence over a drawable; with neither set, the view keeps
        // whatever drawables it already had.
        if (this.iconResId > 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(this.iconResId, 0, 0, 0);
        } else if (this.icon != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(this.icon, null, null, null);
        }
        return convertView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.spinner_placeholder, parent, false);
            convertView.setVisibility(View.GONE);
        } else {
            convertView = super.getDropDownView(position, null, parent);
        }
        if (this.values != null && this.values.length > 0) {
            // Style 1 is bold and 0 is normal. Only the row whose value equals selectedValue is
            // bolded, and an empty selection leaves every row normal.
            if (TextUtils.isEmpty(this.selectedValue) || !this.selectedValue.equals(this.values[position])) {
                ((TextView) convertView).setTypeface(App.robotoRegular, 0);
            } else {
                ((TextView) convertView).setTypeface(App.robotoRegular, 1);
            }
        }
        return convertView;
    }

    public String getValue(int position) {
        // The position is not range-checked, so it must lie within the values array.
        return (this.values == null || this.values.length <= 0) ? null : this.values[position];
    }

    public void setSelectedValue(String value) {
        // An empty value is stored as null, which the drop-down treats as no selection.
        this.selectedValue = TextUtils.isEmpty(value) ? null : value;
    }

    private static String[] withPlaceholder(String[] labels) {
        // Puts the sentinel at index 0, so {"A"} becomes {"--placeholder--", "A"}.
        List<String> placeholderFree = new ArrayList(Arrays.asList(new String[]{"--placeholder--"}));
        placeholderFree.addAll(Arrays.asList(labels));
        return (String[]) placeholderFree.toArray(new String[placeholderFree.size()]);
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
        // The drawable is cleared so that this resource id is what getView uses.
        this.icon = null;
    }
}
