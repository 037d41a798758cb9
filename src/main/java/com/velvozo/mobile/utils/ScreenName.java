package com.velvozo.mobile.utils;

/** Screen names sent with tracked screens and events. */
public enum ScreenName {
    /**
     * Kept alphabetical; inserting a constant shifts the ordinals of all constants after it.
     */
    advertisement,
    bookingDetails,
    bookings,
    calendar,
    carDetails,
    damageReport,
    empty,
    extendDrive,
    favourites,
    howDoesItWork,
    inviteFriends,
    legalInfo,
    login,
    map,
    profile,
    promocode,
    washingIncentive
}
