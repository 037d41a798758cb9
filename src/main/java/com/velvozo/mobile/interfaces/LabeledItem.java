/*
 * Describes an item that exposes a string label and an integer index.
 */
package com.velvozo.mobile.interfaces;

public interface LabeledItem {
    String getLabel();

    int getIndex();
}
