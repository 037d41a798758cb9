package com.velvozo.mobile.interfaces;

/**
 * Gets updates about both a single value and its allowed range.
 */
public interface ValueChangeListener {
    /**
     * Called whenever the value changes.
     *
     * @param value new value
     */
    void onValueChanged(int value);

    /**
     * Called whenever the range changes.
     *
     * @param lowerBound new lower bound
     * @param upperBound new upper bound
     */
    void onRangeChanged(int lowerBound, int upperBound);
}
