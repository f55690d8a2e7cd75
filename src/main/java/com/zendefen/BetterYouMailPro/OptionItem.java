/*
 * Row model for OptionsAdapter. The label is fixed and serves as the lookup key, while the icon
 * and value can be changed in place by updateItem.
 */
package com.zendefen.BetterYouMailPro;

public class OptionItem {
    final OptionsAdapter adapter;
    public int iconResId;
    public final String label;
    public String value;

    public OptionItem(OptionsAdapter adapter, int iconResId, String label, String value) {
        this.adapter = adapter;
        this.iconResId = iconResId;
        this.label = label;
        this.value = value;
    }
}
