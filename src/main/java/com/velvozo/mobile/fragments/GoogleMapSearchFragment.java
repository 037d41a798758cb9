/*
 * Hosts the address search field on the map screen. Typed text passes through
 * PlaceSuggestionAdapter and PlaceSuggestionFilter to fetchPredictions, which queries the Places
 * autocomplete service and refills placeIds. A place is chosen by tapping a row, pressing Done in
 * SearchEditorActionListener, or picking from the dialog in showPlacePicker. Each of these calls
 * lookupPlace, whose NearestPlaceCallback ends in onPlaceChosen. onPlaceChosen stores the place in
 * the session and tells the parent GoogleSearchListener. The listener classes share this
 * fragment's package-private fields, and placeIds must stay index-aligned with the rows the
 * adapter shows.
 */
package com.velvozo.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.GooglePlace;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.utils.DialogHelper;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.FragmentParentLocator;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMapSearchFragment extends Fragment implements AdapterView.OnItemClickListener{

	private View rootView;
	private ImageButton locateMeButton;
	AutoCompleteTextView addressInput;
	ImageButton clearButton;
	/**
	 * True while searchAllSuggestions is collecting one location per suggestion.
	 * NearestPlaceCallback uses it to decide whether to collect or to choose, and clears it before
	 * the final lookup.
	 */
	boolean awaitingNearest = false;
	/**
	 * The reference point for picking the nearest suggestion. SearchEditorActionListener sets it
	 * before calling searchAllSuggestions.
	 */
	LatLng currentLocation;
    /**
     * Place IDs matching the visible suggestions by index: entry i belongs to row i.
     * fetchPredictions replaces it, and PlaceSuggestionAdapter replaces it from the session.
     */
    ArrayList<String> placeIds;
    /**
     * Filled in the order detail callbacks arrive. suggestionPlaceIds holds the matching ID at the
     * same index, so pairs stay together even if responses arrive out of order.
     */
    ArrayList<LatLng> suggestionLocations;
    ArrayList<String> suggestionPlaceIds;
    /**
     * Set by PlaceSuggestionFilter. It is only read to choose the analytics label in onItemClick.
     */
    boolean showingSavedAddresses;

	/**
	 * These strings are loaded from resources in bindListeners. fetchPredictions joins
	 * PLACES_API_BASE, TYPE_AUTOCOMPLETE and OUT_JSON into the request path, then adds the key.
	 */
	private String LOG_TAG;
	private String PLACES_API_BASE;
	private String TYPE_AUTOCOMPLETE;
	private String OUT_JSON;
    private String API_KEY;


    /**
     * A single GooglePlace shared by every lookup. fetchDetails fills it, and the callbacks read
     * the result back from it.
     */
    GooglePlace placeDetails;
    /**
     * Set in onAttach. onAttach throws if no parent implements the interface.
     */
    GoogleSearchListener googleSearchListener;

    public GoogleMapSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GoogleMapSearchFragment.
     */
    public static GoogleMapSearchFragment newInstance() {
        return new GoogleMapSearchFragment();
    }
    private void initState(){
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView must be set before bindListeners runs, because findViews looks up the views
        // inside it.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_google_map_search, container, false);
        bindListeners();

        return rootView;
    }

    private void bindListeners(){
        // These strings must be loaded before the first filter pass, because fetchPredictions
        // builds its URL from them.
        LOG_TAG = getActivity().getResources().getString(R.string.google_map_search_log_tag);
        PLACES_API_BASE = getActivity().getResources().getString(R.string.google_map_search_places_api_base);
        TYPE_AUTOCOMPLETE = getActivity().getResources().getString(R.string.google_map_search_type_autocomplete);
        OUT_JSON = getActivity().getResources().getString(R.string.google_map_search_out_json);
        API_KEY = getActivity().getResources().getString(R.string.google_map_search_api_key);
        // findViews must run before the setters below, because addressInput, locateMeButton and
        // clearButton are null until it has run.
        findViews();
	    addressInput.setAdapter(new PlaceSuggestionAdapter(this, getActivity(), android.R.layout.simple_list_item_1));
        addressInput.setThreshold(0);
        addressInput.setOnItemClickListener(this);
        // Each listener keeps a reference to this fragment and reads or writes its package-private
        // fields.
        addressInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        addressInput.setOnTouchListener(new SearchTouchListener(this));
        addressInput.setOnFocusChangeListener(new SearchFocusListener(this));
        locateMeButton.setOnClickListener(new LocateMeClickListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
    }

    /**
     * Triggers a lookup for each possible place and lets the callback determine which is closest
     * to the current position.
     */
    final void searchAllSuggestions(){
        GtmTracker.trackEvent(ScreenName.map, EventCategory.uiAction, EventAction.selectAddress, EventLabel.newAddress);
        // The lists are reset and awaitingNearest is set before any lookup starts, so every
        // callback in this round collects a location instead of choosing a place.
        suggestionLocations = new ArrayList<>();
        suggestionPlaceIds = new ArrayList<>();
        awaitingNearest = true;
        // With n IDs, the nth successful callback triggers the nearest-place choice. For example,
        // with 3 IDs the third success compares all three distances.
        for(String placeId: placeIds)
            lookupPlace(placeId);
    }

    private void findViews() {
		// placeDetails is created here, so lookupPlace can be called as soon as the view exists.
		placeDetails = new GooglePlace();
        addressInput = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteEditText);
        locateMeButton = (ImageButton) rootView.findViewById(R.id.locateMeButton);
        clearButton = (ImageButton) rootView.findViewById(R.id.clearButton);
    }

    public void hideSuggestions(){
        addressInput.dismissDropDown();
    }

    public void setAddressText(String address){
        addressInput.setText(address);
    }

    /**
     * Remembers the selected place in the session and tells the parent view about the new location.
     * @param placeId ID of the place that was chosen.
     */
    final void onPlaceChosen(String placeId) {
        // The place is read back from placeDetails, so this has to run right after the details
        // fetch for this place has succeeded.
        UserSession.getInstance().addLastSelectedAddress(placeDetails.getAddress(), placeDetails.getLocation(), placeId);
        // Depends on googleSearchListener, which onAttach has already checked is present.
        googleSearchListener.onLocationChosen(placeDetails.getLocation());
        setAddressText(placeDetails.getAddress());
        hideSuggestions();
        hideKeyboard();
    }

    /**
     * Requests the details of the given place from the Places API.
     * @param placeId ID of the place to look up
     */
    final void lookupPlace(String placeId){
        // A new callback is built for each lookup and carries its placeId, because placeDetails
        // holds only the data, not the ID it was fetched for.
        placeDetails.fetchDetails(new NearestPlaceCallback(this, placeId), this, placeId);
    }

	@Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clearing focus also hides the clear button, through SearchFocusListener.
        hideKeyboard();
        addressInput.clearFocus();
        // ArrayAdapter reports each row's id as its position, so id indexes placeIds. With 3 IDs,
        // an id of 3 or more is ignored.
        if (placeIds != null && placeIds.size() > id){
            GtmTracker.trackEvent(ScreenName.map, EventCategory.uiAction, EventAction.selectAddress, showingSavedAddresses ? EventLabel.lastChosenAddress : EventLabel.addressSuggestion);
            lookupPlace(placeIds.get((int) id));
        }
    }

	/**
	 * Fetches predictions from the Google Places API as JSON and returns a list of suggestions.
	 * @param input Text entered by the user
	 * @return ArrayList containing possible Google Places matching the user's input
	 */
	final ArrayList<String> fetchPredictions(String input) {
	    HttpURLConnection urlConnection = null;
	    StringBuilder jsonResults = new StringBuilder();
	    try {
	        // The request is base + type + output format, followed by "?key=", "&input=" and the
	        // extra parameters from resources.
	        StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
	        sb.append("?key=" + API_KEY);
	        // The input is URL-encoded so spaces and '&' cannot break the query. For example,
	        // "Main St & 5th" becomes "Main+St+%26+5th".
	        sb.append("&input=" + URLEncoder.encode(input, "utf8"));
            sb.append(VelvoZoApplication.getGlobalContext().getString(R.string.google_api_place_parameters));
	        URL url = new URL(com.velvozo.mobile.network.CustomHttpStack.rewrite(sb.toString()));
	        urlConnection = (HttpURLConnection) url.openConnection();
	        InputStreamReader in = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
	        // Load the results into a StringBuilder
	        int read;
	        // The response is read in 1024-character chunks. Only the count actually read is
	        // appended, so a final partial chunk adds no leftover characters.
	        char[] buff = new char[1024];
	        while ((read = in.read(buff)) != -1) {
	            jsonResults.append(buff, 0, read);
	        }
	    } catch (MalformedURLException e) {
	        // Returns null after a URL or connection failure. In that case placeIds is not
	        // touched, and PlaceSuggestionFilter treats null as zero results.
	        Log.e(LOG_TAG, "Error processing Places API URL", e);
            return null;
	    } catch (IOException e) {
	        Log.e(LOG_TAG, "Error connecting to Places API", e);
            return null;
	    } finally {
	        if (urlConnection != null) {
	            // Runs on success and on failure, so the connection is always released once
	            // opened.
	            urlConnection.disconnect();
	        }
	    }
        ArrayList<String> resultList = null;
	    try {
	        // A JSON error is logged and null is returned, the same as a network failure.
	        JSONObject jsonObj = new JSONObject(jsonResults.toString());
	        JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
            resultList = new ArrayList<String>(predsJsonArray.length());
            // placeIds is rebuilt alongside resultList, so the description and the place_id of
            // prediction i share index i.
            placeIds = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
                placeIds.add(predsJsonArray.getJSONObject(i).getString("place_id"));
            }
	    } catch (JSONException e) {
	        Log.e(LOG_TAG, "Cannot process JSON results", e);
	    }
	    return resultList;
	}
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener may be the activity or a parent found by FragmentParentLocator. If it is
        // missing, attaching fails immediately instead of failing later on a location callback.
        googleSearchListener = FragmentParentLocator.findParent(this, GoogleSearchListener.class);
        if (googleSearchListener == null)
            throw new NullPointerException(activity.toString()
                    + " must implement googleSearchListener");
    }

    /**
     * Lets the user pick the correct location from a list because the search term has multiple
     * results.
     */
    final void showPlacePicker(){
        List<String> addresses = new ArrayList<>();
        // The dialog rows are copied from the adapter in order, so row i of the dialog matches
        // placeIds entry i, which MultipleAddressItemListener relies on.
        int count = addressInput.getAdapter().getCount();
        for (int i = 0; i < count; i++)
            addresses.add(addressInput.getAdapter().getItem(i).toString());
        GtmTracker.trackEvent(ScreenName.map, EventCategory.popUp, EventAction.multipleAddressFound, EventLabel.view);
        // The OK button goes to MultipleAddressCallback, cancel goes to DismissCallback, and a row
        // tap goes to MultipleAddressItemListener.
        DialogHelper.showAddressListDialog(getChildFragmentManager(), getActivity(), addresses, new MultipleAddressCallback(this), new DismissCallback(this), new MultipleAddressItemListener(this));
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() is null while no view in the activity has focus.
        View focused = getActivity().getCurrentFocus();
        if (focused != null)
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

}
