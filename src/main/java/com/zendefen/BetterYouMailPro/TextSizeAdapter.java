/*
 * Backs a text-size picker. The closed view shows the chosen label at the layout's own size, and
 * each drop-down row is drawn at its own size in dp, taken from the sizes array at the same index.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class TextSizeAdapter extends ArrayAdapter {
    private final int[] textSizes;

    public TextSizeAdapter(Context context, String[] labels, int[] sizes) {
        super(context, R.layout.spinner_static_item, labels);
        this.textSizes = sizes;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText((CharSequence) super.getItem(position));
        return view;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText((CharSequence) super.getItem(position));
        // sizes must be at least as long as labels; for example, sizes[2] = 18 draws row 2 at
        // 18dp.
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) this.textSizes[position]);
        return view;
    }
}
