/*
 * Changes only fonts: the closed view uses App.robotoMedium and drop-down rows use
 * App.robotoRegular.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class TypefaceAdapter extends ArrayAdapter {
    public TypefaceAdapter(Context context, int layoutResId, String[] items) {
        super(context, layoutResId, items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setTypeface(App.robotoMedium);
        return view;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each drop-down row is a fresh view, and its root must be a
        // TextView for the cast.
        View view = super.getDropDownView(position, null, parent);
        ((TextView) view).setTypeface(App.robotoRegular);
        return view;
    }
}
