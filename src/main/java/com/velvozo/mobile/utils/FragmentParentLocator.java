package com.velvozo.mobile.utils;

import android.support.v4.app.Fragment;

/**
 * Finds the nearest parent fragment, or else the activity, of the given type.
 */
public final class FragmentParentLocator {
    private FragmentParentLocator() {
    }

    public static <T> T findParent(Fragment fragment, Class<T> type) {
        // Searched from the nearest parent outward, so the closest match wins.
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
        }
        // A detached fragment has no activity. isInstance(null) is false, so the result is null.
        return type.isInstance(fragment.getActivity()) ? type.cast(fragment.getActivity()) : null;
    }
}
