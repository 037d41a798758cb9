/*
 * Records the name of each no-argument callback the api layer invokes on it, in arrival order and
 * with repeats, so a test can ask has() whether one fired. onFetched is the exception: it keeps
 * its Lease in fetched and adds no name. Callbacks arriving on another thread can add to the list
 * while the test thread reads it.
 */
package com.velvozo.mobile.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records which callback methods the api layer calls. */
class Calls implements UserCallback, CityListCallback, ScheduleCallback, ParkingAreaCallback, LeasesFindCallback,
        LeasesCreateCallback, LeaseActionCallback, LeaseUpdateCallback, ExtendLeaseCallback, CleanCarCallback,
        DamageReportCallback, FavouriteCallback, SortCallback, CreditsCallback, PromotionsCallback, PlaceCallback,
        ServiceListener {
    /**
     * Copy-on-write list, so a background thread's add and a test thread's contains() need no
     * locking; each call adds one entry, so a callback fired twice appears twice.
     */
    final List<String> names = new CopyOnWriteArrayList<>();
    /**
     * Stays null until onFetched runs; a later fetch overwrites the earlier one.
     */
    Lease fetched;

    boolean has(String name) {
        return names.contains(name);
    }

    public void onSuccess() { names.add("onSuccess"); }
    public void onFailure() { names.add("onFailure"); }
    public void onError() { names.add("onError"); }
    public void notifyCarChanged() { names.add("notifyCarChanged"); }
    public void onFound() { names.add("onFound"); }
    public void onFindError() { names.add("onFindError"); }
    public void onCreated() { names.add("onCreated"); }
    public void onCreateError() { names.add("onCreateError"); }
    public void onDeleted() { names.add("onDeleted"); }
    public void onDeleteError() { names.add("onDeleteError"); }
    public void onSubscribed() { names.add("onSubscribed"); }
    public void onSubscribeError() { names.add("onSubscribeError"); }
    /**
     * The only callback that adds no name, so has("onFetched") stays false even after a fetch.
     */
    public void onFetched(Lease lease) { fetched = lease; }
    public void onFetchError() { names.add("onFetchError"); }
    public void onCleaned() { names.add("onCleaned"); }
    public void onCleanError() { names.add("onCleanError"); }
    public void onCarsFound() { names.add("onCarsFound"); }
    public void onFavouritesLoaded() { names.add("onFavouritesLoaded"); }
    public void onAddSuccess() { names.add("onAddSuccess"); }
    public void onRemoveSuccess() { names.add("onRemoveSuccess"); }
    public void onSortSuccess() { names.add("onSortSuccess"); }
    public void onSortError() { names.add("onSortError"); }
    public void onFinished() { names.add("onFinished"); }
    public void onCancelled() { names.add("onCancelled"); }
}
