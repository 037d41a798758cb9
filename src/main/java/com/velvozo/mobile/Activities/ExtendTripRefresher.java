/*
 * Runnable that fills ExtendTripActivity's time pickers from its leaseInfo. It copies the lease's
 * begin and end times, updates the shown duration, bounds the pickers by the car's free slots
 * around the lease, and opens the end picker. If the lease or its car is missing, the activity
 * closes instead.
 */
package com.velvozo.mobile.Activities;

import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.utils.DateRange;

class ExtendTripRefresher implements Runnable {
    final ExtendTripActivity activity;

    ExtendTripRefresher(ExtendTripActivity extendTripActivity)
    {
        activity = extendTripActivity;
    }

    @Override
    public void run()
    {
        if (activity.leaseInfo != null)
        {
            activity.timeSelectionFragment.getFromSelection().setTime(activity.leaseInfo.getBeginDate().getTime());
            activity.timeSelectionFragment.getToSelection().setTime(activity.leaseInfo.getEndDate().getTime());
            // Duration is read back from the fragment after both times are set, so it matches the
            // lease's own span.
            activity.updateDuration(activity.timeSelectionFragment.getDurationHours());
            Car car = activity.leaseInfo.getCar();
            if (car != null)
            {
                // The free slots before and after the lease bound how far each end of the trip can
                // move.
                DateRange startRange = car.getSchedule().getSlotBefore(activity.leaseInfo);
                DateRange endRange = car.getSchedule().getSlotAfter(activity.leaseInfo);
                activity.timeSelectionFragment.setRanges(startRange, endRange);
                activity.timeSelectionFragment.showToPicker();
            } else
            {
                activity.finish();
            }
        } else
        {
            activity.finish();
        }
    }
}
