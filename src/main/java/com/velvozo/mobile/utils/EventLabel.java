/*
 * Labels for tracked events. GtmTracker sends each constant's name as eventLabel, so renaming a
 * constant changes the reported value.
 */
package com.velvozo.mobile.utils;

/** Labels of tracked events. */
public enum EventLabel {
    activate,
    add,
    addressSelect,
    addressSuggestion,
    book,
    cancel,
    close,
    currentPosition,
    deactivate,
    emptyLabel,
    goOn,
    incentiveVariant,
    lastChosenAddress,
    newAddress,
    ok,
    open,
    recoverPassword,
    register,
    remove,
    send,
    transactionId,
    view,
    viewSharingOption
}
