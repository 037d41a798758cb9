/*
 * Holds the app's single user session: credentials, token, profile data, and the favourites,
 * reservations and credits managers. Each request is sent as a JsonApiRequest through the app
 * request queue, and package-private listener classes write its result back into the session's
 * fields and post bus events. Without stored credentials the session logs in as a built-in service
 * account, and a failed auto-login or a logout also falls back to that account. The email,
 * password and up to five recent addresses are kept in private SharedPreferences, except while the
 * service account is active.
 */
package com.velvozo.mobile.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.network.JsonApiRequest;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;
import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserSession implements FavouriteCallback,
		LeasesFindCallback, PushNotificationCallback {

	private FavouriteCarList favouriteCarList;
	private LeaseList reservationManager;
	private CreditsManager creditsManager;

	/**
	 * Outcome of the latest response: the error listeners copy ApiError details here, and
	 * parseUser overwrites whichever of these the response contains.
	 */
	boolean success;
	String errorCode, errorMessage;
	private String profiles;
	String userId;
	String email;
	private String firstName;
	private String lastName;
	/**
	 * Password held in memory and persisted by savePreferences; an empty value makes autoLogin
	 * fall back to the service login.
	 */
	String password;
	private String lastLogin;
	/**
	 * Set by LoginSuccessListener when the login email equals serviceEmail. While it is true,
	 * savePreferences writes nothing and the loads gated by isLoggedInAsUser are skipped.
	 */
	boolean isServiceUser;
	private boolean hasMonthlyCiteeCover;
	private boolean hourlyAllTrips;
	/**
	 * An empty token means not logged in; parseUser sets it from the login response and
	 * clearSession empties it.
	 */
	private String token = "";
	/**
	 * Account used by loginAsService; LoginSuccessListener compares the login email with
	 * serviceEmail to tell the two kinds of login apart.
	 */
	String serviceEmail = "appservice@mail.example";
	private String servicePassword = "SERVICE_PASSWORD_PLACEHOLDER";
	/**
	 * Holds "0" until a profile is parsed and again after clearSession; it goes into the paths and
	 * calls for favourites, reservations, credits and push.
	 */
	String profileId = "0";
	private String profileName;
	private String cityName;
	private String homeAddress;
	private String mobilePhone;
	private LatLng cityPosition;
	private int cityId;
	private String code;
	private boolean isB2B;
	private boolean isHost;
	private LatLng homePosition;
	private static UserSession instance = null;
	/**
	 * Recent search places, oldest first, at most five. The list is created in loadPreferences and
	 * must exist before savePreferences or addLastSelectedAddress run.
	 */
	private ArrayList<SearchPlace> lastSelectedAddresses;

	Promotions promotions;
	private String url;

	private UserSession() {
		favouriteCarList = new FavouriteCarList();
		reservationManager = new LeaseList();
		creditsManager = new CreditsManager();
		promotions = new Promotions();
	}

	/**
	 * The first call builds the session and loads the stored preferences; later calls return the
	 * same object.
	 */
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
			instance.loadPreferences();
		}
		return instance;
	}

	/**
	 * Returns the lowercase hex MD5 of the trimmed input, read as UTF-8, followed by "@", or an
	 * empty string if the algorithm or the encoding is unavailable.
	 */
	public static String md5(String s) {
		MessageDigest digest;
		String hash = "";
		try {
			digest = MessageDigest.getInstance("MD5");

			digest.update(s.trim().getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending: byte -1 gives "ff"
				// instead of "ffffffff", and byte 10 gives "a", which the loop below pads to "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2) {
					h = "0" + h;
				}
				hexString.append(h);
			}
			hash = hexString.append("@").toString();
			while (hash.length() < 33) {
				hash = "0" + hash;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return hash;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Restores the email, password and saved recent addresses from private preferences; a missing
	 * key comes back as an empty string.
	 */
	private void loadPreferences() {
		SharedPreferences settings = VelvoZoApplication.getGlobalContext()
				.getSharedPreferences("com.velvozo.velvozo.PREFERENCES", Context.MODE_PRIVATE);

		email = settings.getString("PREFERENCES_EMAIL_NAME", "");
		password = settings.getString("PREFERENCES_PASSWORD_NAME", "");
		lastSelectedAddresses = new ArrayList<SearchPlace>();
		// Reads slots 0 to 4 and skips any slot whose name or place id is empty. Each restored
		// address goes through addLastSelectedAddress, which also writes the preferences back.
		for (int i = 0; i < 5; i++) {
			String address = settings
					.getString(
							"PREFERENCES_LAST_SELECTED_ADDRESSES"
									+ String.valueOf(i), "");
			String placeId = settings
					.getString(
							"PREFERENCES_LAST_SELECTED_ADDRESSES_ID_"
									+ String.valueOf(i), "");
			if (!address.equals("") && !placeId.equals("")) {
				addLastSelectedAddress(address, null, placeId);
			}
		}
	}

	/**
	 * With stored credentials and no token, it logs in as the user through AutoLoginCallback,
	 * which switches to the service login if that fails. Without credentials it logs in as the
	 * service account, and if a token is already set it does nothing.
	 */
	public void autoLogin() {
		if (password.equals("") || email.equals("")) {
			loginAsService();
		} else if (token.equals("")) {
			login(new AutoLoginCallback(this), "User", email,
					password);
		}
	}

	/**
	 * Stores the email, the password and each recent address under an index-suffixed key, using
	 * the same keys loadPreferences reads; apply() writes asynchronously.
	 */
	final void savePreferences() {
		// if its service user do not save preferences
		if (!isServiceUser) {
			SharedPreferences settings = VelvoZoApplication
					.getGlobalContext()
					.getSharedPreferences(
							"com.velvozo.velvozo.PREFERENCES", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("PREFERENCES_EMAIL_NAME", email);
			editor.putString("PREFERENCES_PASSWORD_NAME",
					password);
			for (int i = 0; i < lastSelectedAddresses.size(); i++) {
				editor.putString(
						"PREFERENCES_LAST_SELECTED_ADDRESSES"
								+ String.valueOf(i), lastSelectedAddresses
								.get(i).getName());
				editor.putString(
						"PREFERENCES_LAST_SELECTED_ADDRESSES_ID_"
								+ String.valueOf(i), lastSelectedAddresses
								.get(i).getPlaceId());
			}
			editor.apply();
		}

	}

	/**
	 * Copies fields from a login response, each one only when its key is present, so absent keys
	 * keep their old values.
	 */
	public void parseUser(JSONObject response) {

		try {
			if (response.has("success"))
				success = response.getBoolean("success");
			if (response.has("token")) {
				token = response.getString("token");
			}
			if (response.has("errorCode"))
				errorCode = response.getString("errorCode");
			if (response.has("errorMessage"))
				errorMessage = response.getString("errorMessage");
			if (response.has("profiles"))
				profiles = response.getString("profiles");
			if (response.has("userId"))
				userId = response.getString("userId");
			if (response.has("firstName")) {
				firstName = response.getString("firstName");
			}
			if (response.has("lastName"))
				lastName = response.getString("lastName");

			// parsing user profiles
			if (response.has("profiles")) {
				JSONArray profiles = response.getJSONArray("profiles");
				for (int i = 0; i < profiles.length(); i++) {
					JSONObject profile = profiles.getJSONObject(i);
					if (profile.has("hourlyAllTrips"))
						hourlyAllTrips = profile.getBoolean("hourlyAllTrips");
					if (profile.has("hasMonthlyCiteeCover"))
						hasMonthlyCiteeCover = profile
								.getBoolean("hasMonthlyCiteeCover");
					if (profile.has("profileId"))
						profileId = profile.getString("profileId");
					if (profile.has("cityName"))
						cityName = profile.getString("cityName");
					if (profile.has("cityName"))
						cityName = profile.getString("cityName");
					if (profile.has("cityId")) {
						cityId = profile.getInt("cityId");
					}
					if (profile.has("profileName")) {
						profileName = profile.getString("profileName");
					}
					if (profile.has("homeAddress")) {
						homeAddress = profile.getString("homeAddress");
					}
					if (profile.has("mobilePhone")) {
						mobilePhone = profile.getString("mobilePhone");
					}
					if (profile.has("cityPosition")) {
						JSONObject cityPositionJson = profile
								.getJSONObject("cityPosition");
						if (cityPositionJson != null) {
							// A coordinate missing from the position defaults to 0, so {latitude:
							// 48.1} becomes (48.1, 0).
							double latitude = 0, longitude = 0;
							if (cityPositionJson.has("latitude")) {
								latitude = cityPositionJson
										.getDouble("latitude");
							}
							if (cityPositionJson.has("longitude")) {
								longitude = cityPositionJson
										.getDouble("longitude");
							}
							cityPosition = new LatLng(latitude, longitude);

						}

					}
					if (profile.has("code")) {
						code = profile.getString("code");
					}
					if (profile.has("isHost")) {
						isHost = profile.getBoolean("isHost");
					}
					if (profile.has("isB2B")) {
						isB2B = profile.getBoolean("isB2B");
					}
					if (profile.has("homePosition")) {
						JSONObject homePositionJson = profile
								.getJSONObject("homePosition");
						if (homePositionJson != null) {
							double latitude = 0, longitude = 0;
							if (homePositionJson.has("latitude")) {
								latitude = homePositionJson
										.getDouble("latitude");
							}
							if (homePositionJson.has("longitude")) {
								longitude = homePositionJson
										.getDouble("longitude");
							}
							homePosition = new LatLng(latitude, longitude);
						}
					}
				}
			}

		} catch (JSONException e) {
			// A JSONException stops parsing at the failing key, and fields assigned before it keep
			// their new values.
			Log.d("User", "Error from parsing ", e);
		}
	}

	/**
	 * Ends the user session locally. Push is unregistered before profileId is reset, so the
	 * unregister call still carries the logged-in profile. It then posts bus event 5.
	 */
	final void clearSession(JSONObject response) {
		try {
			if (response.has("success"))
				success = response.getBoolean("success");
		} catch (Exception e) {
			Log.d("User", e.getMessage());
		}
		// disable push notification
		PushNotification.getInstance().unregisterPush(
				UserSession.getInstance(), "User",
				PushNotification.getInstance().getRegistrationId(), profileId);

		// The list is now null, which isFavourite, hasNoFavourites, getFavouriteCars and the add,
		// remove and find methods check for.
		favouriteCarList = null;
		reservationManager = new LeaseList();

		token = "";
		userId = "";
		firstName = "";
		lastName = "";
		password = "";
		lastLogin = "";
		profileId = "0";

		// The email is kept but the saved password becomes empty, so the next autoLogin uses the
		// service login. This write is skipped while isServiceUser is set.
		savePreferences();

		BusHolder.getBus().post(new BusEvent(5));
	}

	/**
	 * LoginSuccessListener recognises serviceEmail and marks the session as the service user.
	 */
	final void loginAsService() {
		login(new ServiceUserCallback(this), "User",
				serviceEmail, servicePassword);

	}

	public ArrayList<String> getAddresses() {
		ArrayList<String> addresses = new ArrayList<String>();
		for (SearchPlace place : lastSelectedAddresses) {
			addresses.add(place.getName());
		}
		return addresses;
	}

	public ArrayList<String> getPlaceIds() {
		ArrayList<String> placeIds = new ArrayList<String>();
		for (SearchPlace place : lastSelectedAddresses) {
			placeIds.add(place.getPlaceId());
		}
		return placeIds;
	}

	/**
	 * Also true for service logins, since they receive a token as well; isLoggedInAsUser excludes
	 * them.
	 */
	public boolean isLoggedIn() {
		return !token.isEmpty();
	}

	public boolean isLoggedInAsUser() {
		return !token.isEmpty() && !isServiceUser;
	}

	public String getToken() {
		return token;
	}

	public double getCcmTotalAmount() {
		return creditsManager.getCcmTotalAmount();
	}

	public double getCcmTotalRemaining() {
		return creditsManager.getCcmTotalRemaining();
	}

	public Date getCcmExpirationDate() {
		return creditsManager.getCcmExpirationDate();
	}

	public double getCcmExpirationRemaining() {
		return creditsManager.getCcmExpirationRemaining();
	}

	public double getCccTotalAmount() {
		return creditsManager.getCccTotalAmount();
	}

	public double getCccTotalRemaining() {
		return creditsManager.getCccTotalRemaining();
	}

	public Date getCccExpirationDate() {
		return creditsManager.getCccExpirationDate();
	}

	public double getCccExpirationRemaining() {
		return creditsManager.getCccExpirationRemaining();
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public boolean hasMonthlyCiteeCover() {
		return hasMonthlyCiteeCover;
	}

	public boolean isHourlyAllTrips() {
		return hourlyAllTrips;
	}

	/**
	 * Called by CiteeCoverOptionListener once the server accepts the new option.
	 */
	void setHourlyAllTrips(boolean hourlyAllTrips) {
		this.hourlyAllTrips = hourlyAllTrips;
	}

	public String getProfileId() {
		return profileId;
	}

	public String getCityName() {
		return cityName;
	}

	public LatLng getHomePosition() {
		return homePosition;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public FavouriteCarList getFavouriteCarList() {
		return favouriteCarList;
	}

	public CreditsManager getCreditsManager() {
		return creditsManager;
	}

	public String getUrl() {
		return url;
	}

	public boolean isB2B() {
		return isB2B;
	}

	public Promotions getPromotions() {
		return promotions;
	}

	/**
	 * Log-in user to backend with provided credentials.
	 * 
	 * @param login
	 *            user's login
	 * @param password
	 *            user's password
	 */
	public void login(final UserCallback callback, final Object tag,
			final String login, final String password) {
		// The request is a POST to "login" with a JSON body, and LoginSuccessListener or
		// LoginErrorListener updates the session when the queue delivers the response.
		Log.d("User", "Login started: " + login);
		JsonApiRequest req = new JsonApiRequest(Request.Method.POST, "login",
				buildLoginBody(login, password), new LoginSuccessListener(this,
						login, password, callback), new LoginErrorListener(
						this, login, callback));

		VelvoZoApplication.getInstance().addToRequestQueue(req, tag);
		// lastLogin is set when the request is queued, before any response, so it changes even for
		// failed or service logins.
		this.lastLogin = login;
	}

	/**
	 * Log-out current user.
	 * 
	 * @param tag
	 */
	public void logout(final UserCallback callback, final Object tag) {
		// On success the session is cleared and a service login starts; on error the failure is
		// only reported, and the session keeps its token.
		JsonApiRequest req = new JsonApiRequest(Request.Method.GET, "logout", null,
				new LogoutSuccessListener(this, callback),
				new LogoutErrorListener(this, callback));

		VelvoZoApplication.getInstance().addToRequestQueue(req, tag);

	}

	public void resetPassword(final UserCallback callback, final Object tag,
			String email) {
		// The email is appended to the path exactly as given, without URL encoding.
		JsonApiRequest req = new JsonApiRequest(Request.Method.GET,
				"users/resetPassword/" + email, null,
				new PasswordResetSuccessListener(this, callback),
				new PasswordResetErrorListener(this, callback));

		VelvoZoApplication.getInstance().addToRequestQueue(req, tag);
	}

	public void setCiteeCoverOption(final UserCallback callback,
			final Object tag, boolean hasAllTrips, boolean isB2B) {
		// For example, profileId "34" with hasAllTrips true and isB2B false gives
		// "users/setCiteeCoverOption/34/true/false"; the local hourlyAllTrips changes only on
		// success.
		JsonApiRequest req = new JsonApiRequest(Request.Method.GET,
				"users/setCiteeCoverOption/" + profileId + "/" + hasAllTrips
						+ "/" + isB2B, null, new CiteeCoverOptionListener(this,
						hasAllTrips, callback), new CiteeCoverErrorListener(
						this, callback));

		VelvoZoApplication.getInstance().addToRequestQueue(req, tag);
	}

	public void requestInvitationUrl(final UserCallback callback,
			final Object tag) {
		JsonApiRequest req = new JsonApiRequest(Request.Method.GET, "users/url/"
				+ "invitation", null, new InvitationSuccessListener(this,
				callback), new InvitationErrorListener(this, callback));

		VelvoZoApplication.getInstance().addToRequestQueue(req, tag);
	}

	/**
	 * Stores success and url from the invitation response; a missing url key leaves the previous
	 * value in place.
	 */
	final void parseUrl(JSONObject response) {
		try {
			if (response.has("success"))
				success = response.getBoolean("success");
			if (response.has("url"))
				url = response.getString("url");
		} catch (JSONException e) {
			Log.d("User", "Error from parsing ", e);
		}
	}

	/**
	 * Builds the login JSON as text. JSONObject.quote adds the quotes and escapes, so a login a"b
	 * is sent as "a\"b". noProfiles goes out as the string "false" and version as "v2".
	 */
	private String buildLoginBody(String login, String password) {

		// building body
		String requestBody = "";
		requestBody += "{\n";
		requestBody += "\"appName\" : \"mobile\",\n";
		requestBody += "\"login\" : " + JSONObject.quote(login) + ",\n";
		requestBody += "\"password\" : " + JSONObject.quote(password) + ",\n";
		requestBody += "\"noProfiles\" : \"" + "false" + "\",";
		requestBody += "\"version\" : \"v2\"\n }";

		return requestBody;
	}

	/**
	 * Adds a place unless one with the same name already exists. An existing entry only gains a
	 * position if it had none, and its place id stays unchanged.
	 */
	public void addLastSelectedAddress(String address, LatLng position,
			String placeId) {
		boolean isAddressInList = false;
		for (SearchPlace place : lastSelectedAddresses) {
			if (place.getName().equals(address)) {
				isAddressInList = true;
				// fill in the position if it is not known yet
				if (position != null && place.getLocation() == null) {
					place.setLocation(position);
				}
			}
		}
		if (!isAddressInList) {
			// Keeps at most five entries by dropping the oldest: with A to E stored, adding F
			// leaves B to F.
			if (lastSelectedAddresses.size() >= 5) {
				lastSelectedAddresses.remove(0);
			}
			lastSelectedAddresses.add(new SearchPlace(address, placeId));
		}
		// The list is saved on every call, even when nothing changed.
		savePreferences();
	}

	public LeaseList getReservations() {
		return reservationManager;
	}

	/**
	 * Returns the first lease whose id equals the list's object id, or null when none matches.
	 */
	public Lease findMatchingReservation() {
		if (reservationManager != null) {
			for (Lease res : reservationManager.getLeases()) {
				if (res.getId() == reservationManager.getObjectId()) {
					return res;
				}
			}
		}
		return null;
	}

	public boolean hasNoReservations() {
		// reservationManager is never null here, because clearSession replaces it with an empty
		// LeaseList.
		return reservationManager.getLeases().isEmpty();
	}

	public boolean isFavourite(int id) {
		return favouriteCarList != null && favouriteCarList.containsCar(id);
	}

	/**
	 * Runs only for real users: a new list replaces the old one before the fetch, and this session
	 * is the fetch callback.
	 */
	public void loadFavourites() {
		if (isLoggedInAsUser()) {
			favouriteCarList = new FavouriteCarList();
			favouriteCarList.fetchFavourites(this, "User",
					profileId);
		}
	}

	/**
	 * Replaces creditsManager before fetching, so from then on the Ccm and Ccc getters read the
	 * new manager; the results go to CreditsLoadCallback, which ignores them.
	 */
	public void loadCredits() {
		if (isLoggedInAsUser()) {
			creditsManager = new CreditsManager();
			creditsManager.fetchCredits(new CreditsLoadCallback(this),
					"User", profileId);
		}
	}

	/**
	 * Unlike favourites and credits, this reuses the existing LeaseList and reports to this
	 * session's empty onFound and onFindError.
	 */
	public void loadReservations() {
		if (isLoggedInAsUser()) {
			reservationManager.findLeases(this, "User",
					profileId, "");
		}
	}

	public void loadReservationsFor(final LeasesFindCallback callback) {
		if (isLoggedInAsUser()) {
			// Runs the same query, but the results go to the caller's callback.
			reservationManager.findLeases(callback, "User",
					profileId, "");
		}
	}

	public void addFavourite(long carId, FavouriteCallback callback) {
		if (favouriteCarList != null) {
			favouriteCarList.addFavourite(callback, "User", carId,
					profileId, true);
		}
	}

	public void removeFavourite(long carId, FavouriteCallback callback) {
		if (favouriteCarList != null) {
			favouriteCarList.removeFavourite(callback, "User",
					carId, profileId, true);
		}
	}

	public List<FavouriteCar> getChangedFavourites() {
		// This needs a non-null favourites list, which is not the case after clearSession until
		// loadFavourites runs again for a real user.
		return favouriteCarList.getChangedFavourites();
	}

	/**
	 * The favourites, push and lease callbacks below are empty except onError, which only logs.
	 */
	@Override
	public void onError() {
		Log.d("User", "Error in favourites call");
	}

	@Override
	public void onFavouritesLoaded() {
	}

	@Override
	public void onAddSuccess() {
	}

	@Override
	public void onRemoveSuccess() {
	}

	@Override
	public void onRegisterSuccess() {
	}

	@Override
	public void onUnregisterSuccess() {
	}

	@Override
	public void onFound() {
	}

	public void onPushError() {
	}

	@Override
	public void onFindError() {
	}

	public List<Car> getFavouriteCars() {
		// Returns an empty list when clearSession has dropped the favourites.
		List<Car> carList = new ArrayList<Car>();
		if (favouriteCarList != null) {
			for (FavouriteCar car : favouriteCarList.getFavouriteCars()) {
				carList.add(car.getCar());
			}
		}
		return carList;
	}

	@Override
	public void onCarsFound() {
	}

	public void findFavouriteCars(FavouriteCallback callback, Time start,
			Time end) {
		if (favouriteCarList != null) {
			// Both times are formatted as RFC 3339 date-times, and passing false to format3339
			// keeps the time of day.
			favouriteCarList.findCars(callback, "User",
					start.format3339(false), end.format3339(false));
		}
	}

	public List<Car> getFoundFavouriteCars() {
		if (favouriteCarList != null && favouriteCarList.getCars() != null) {
			return favouriteCarList.getCars();
		}
		return new ArrayList<Car>();
	}

	public boolean hasNoFavourites() {
		// A null list, as clearSession leaves it, counts as having no favourites.
		return favouriteCarList == null || favouriteCarList.size() == 0;
	}

}
