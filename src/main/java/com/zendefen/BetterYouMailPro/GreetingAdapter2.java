/*
 * Lists greeting names, each shown with a "Greeting: " prefix, and attaches a parallel tag string
 * to every row's text view. findPositionByTag maps a tag back to its row index, so tags and names
 * must line up by index.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class GreetingAdapter2 extends ArrayAdapter {
    private final Context context;
    private final int layoutResId;
    private String[] tags;

    public GreetingAdapter2(Context context, int layoutResId, String[] names, String[] tags) {
        super(context, layoutResId, names);
        this.context = context;
        this.layoutResId = layoutResId;
        this.tags = tags;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(this.layoutResId, null);
        }
        TextView label = (TextView) convertView.findViewById(android.R.id.text1);
        // For example, the name "Work" is shown as "Greeting: Work". The tag is read at the same
        // position, so tags must be at least as long as names.
        label.setText("Greeting: " + ((String) super.getItem(position)));
        label.setTag(this.tags[position]);
        return convertView;
    }

    public int findPositionByTag(String tag) {
        // An empty tag or an absent or empty tag array gives -1; with duplicate tags, the first
        // match wins.
        if (TextUtils.isEmpty(tag) || this.tags == null || this.tags.length <= 0) {
            return -1;
        }
        for (int i = 0; i < this.tags.length; i++) {
            if (tag.equals(this.tags[i])) {
                return i;
            }
        }
        return -1;
    }
}
