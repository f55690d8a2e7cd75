/*
 * Notified when setSelectedId runs or updateData drops a vanished selection.
 */
package com.zendefen.BetterYouMailPro;

public interface OnSelectionChangedListener {
    void onSelectionChanged();
}
