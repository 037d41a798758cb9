/*
 * Shows the user's favourite cars in a list that can be reordered by dragging and shortened by
 * swiping, refilled from the shared UserSession whenever a favourites lookup completes.
 * onCreateView builds the adapter from a copy of the session's last found cars. It attaches drag
 * and swipe handling through one ItemTouchHelper and posts BusEvent 31 with value 1. onResume then
 * asks the session to search again for the stored time window. The session answers through
 * onCarsFound or onFavouritesLoaded, which hand the adapter a fresh copy, while deletions in the
 * adapter show and hide the loading overlay.
 */
package com.velvozo.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvozo.mobile.R;
import com.velvozo.mobile.adapters.DragStartListener;
import com.velvozo.mobile.adapters.FavouritesActionListener;
import com.velvozo.mobile.adapters.FavouritesAdapter;
import com.velvozo.mobile.api.FavouriteCallback;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.interfaces.DismissListener;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.LoadingLinearLayout;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;
import com.velvozo.mobile.utils.SwipeCallback;

import java.util.ArrayList;

/**
 * Favourites tab: the user's favourite cars with their availability in a time window; drag a
 * handle to reorder, swipe to delete, tap to open the car.
 */
public class FavouritesFragment extends Fragment implements LabeledItem, DismissListener, DragStartListener,
        FavouritesActionListener, FavouriteCallback {

    /**
     * Availability window. It is set directly by newInstance, not stored in arguments, so a
     * fragment the system recreates starts with null here and onResume picks a default window.
     */
    Time start;
    Time end;
    private FavouritesAdapter adapter;
    private ItemTouchHelper touchHelper;
    private LoadingLinearLayout loadingLayout;

    public static FavouritesFragment newInstance(Time start, Time end) {
        FavouritesFragment fragment = new FavouritesFragment();
        fragment.start = start;
        fragment.end = end;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourites, container, false);
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.favouritesList);
        loadingLayout = (LoadingLinearLayout) rootView.findViewById(R.id.overlay);
        // The adapter gets a new ArrayList, so row moves and removals in the list work on that
        // copy rather than on the list object the session returns.
        adapter = new FavouritesAdapter(getChildFragmentManager(), this, this, new ArrayList<>(UserSession.getInstance().getFoundFavouriteCars()));
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        // SwipeCallback handles swipes on the adapter, while drags are started by hand in
        // onStartDrag through this same helper, which must exist before any drag handle is
        // touched.
        touchHelper = new ItemTouchHelper(new SwipeCallback(adapter));
        touchHelper.attachToRecyclerView(list);
        BusHolder.getBus().post(new BusEvent(31, 1));
        GtmTracker.trackScreen(ScreenName.favourites);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no window given, it searches from now to one hour later, for example 14:00 to
        // 15:00.
        if (start == null) {
            start = new Time();
            start.setToNow();
            end = new Time();
            end.set(start.toMillis(false) + DateUtils.HOUR_IN_MILLIS);
        }
        // Runs on every resume, so coming back to the tab refreshes availability; results arrive
        // asynchronously through onCarsFound or onFavouritesLoaded.
        UserSession.getInstance().findFavouriteCars(this, start, end);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    @Override
    public void onDeleteStart() {
        loadingLayout.show();
    }

    @Override
    public void onDeleteFinished() {
        loadingLayout.hide();
    }

    @Override
    public void onCarsFound() {
        // A lookup can finish before onCreateView has built the adapter; the update is then
        // skipped, and onCreateView reads the session's list itself.
        if (adapter != null) {
            adapter.setItems(new ArrayList<>(UserSession.getInstance().getFoundFavouriteCars()));
        }
    }

    @Override
    public void onFavouritesLoaded() {
        onCarsFound();
    }

    @Override
    public void onAddSuccess() {
    }

    @Override
    public void onRemoveSuccess() {
    }

    @Override
    public void onError() {
    }

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_my_favorites);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void onDismiss() {
        GtmTracker.trackScreen(ScreenName.favourites);
    }
}
