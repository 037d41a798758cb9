package com.velvozo.mobile.interfaces;

/**
 * Gets the index of each item as it becomes selected or stops being selected.
 */
public interface ItemSelectionListener {
    /**
     * Called when the item at the given index becomes selected.
     *
     * @param index item's index
     */
    void onItemSelected(int index);

    /**
     * Called when the item at the given index is no longer selected.
     *
     * @param index item's index
     */
    void onItemDeselected(int index);
}
