package com.velvozo.mobile.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.velvozo.mobile.api.City;

/**
 * A city picked from the no-cars dialog becomes the search position.
 */
class CitySelectedListener implements AdapterView.OnItemClickListener {
    final MapFragment owner;

    CitySelectedListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes the repository's city list directly, so the dialog's rows must
        // be in the same order as getCities().
        City city = owner.cityRepository.getCities().get(position);
        // The address field shows the city name before the map moves to the city's position.
        owner.addressFragment.setAddressText(city.getCityName());
        owner.onLocationChosen(city.getPosition());
    }
}
