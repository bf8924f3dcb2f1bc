/*
 * Lets a user suggest a new restaurant, or changes to one loaded from the cache by id, and queues
 * the suggestion for syncing. onCreate binds the views and sets up the price and hours controls.
 * It then resolves a city from the restaurant or the session pinpoint and fills the city and
 * cuisine spinners from stored city details, or from a background fetch whose listener fills them
 * later and rebuilds the form. On submit the phone text is cut to digits and the form is
 * validated. A RestaurantSuggestion built from the widgets is then enqueued and handed to the sync
 * controller, and a thank-you dialog closes the screen. Position 0 of every spinner is a prompt,
 * so only positions from 1 up count as choices.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantExtCache;
import com.taltavio.data.provider.CityDetailsProvider;
import com.taltavio.form.Form;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.FormHelper;
import com.taltavio.helpers.Logger;
import com.taltavio.helpers.SortHelper;
import com.taltavio.model.City;
import com.taltavio.model.CityDetails;
import com.taltavio.model.Cuisine;
import com.taltavio.model.HoursSuggestionDays;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.Restaurant;
import com.taltavio.model.RestaurantSuggestion;
import com.taltavio.model.User;
import com.taltavio.model.translators.RestaurantSuggestionTranslator;
import com.taltavio.model.translators.RestaurantTranslator;
import com.taltavio.model.validators.AddressValidator;
import com.taltavio.model.validators.CityDetailsValidator;
import com.taltavio.model.validators.CityValidator;
import com.taltavio.model.validators.CuisineValidator;
import com.taltavio.model.validators.HoursSuggestionValidator;
import com.taltavio.model.validators.PinpointValidator;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.model.validators.UserValidator;
import com.taltavio.sync.RestaurantSuggestionQueue;
import com.taltavio.sync.SyncServiceController;
import com.taltavio.tasks.FetchCityDetailsTask;
import com.taltavio.view.CustomSpinner;
import com.taltavio.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.tasks.TaskListener;

/**
 * Because the activity passes itself to form.submit, the form calls onValidated here when every
 * rule passes.
 */
public class EditRestaurantActivity extends TaltavioFragmentActivity implements Form.OnValidatedListener {
	/**
	 * Inclusive character limits for the name (2–63) and address (4–63) rules built in initForm.
	 */
	private static final int VALIDATION_MIN_LENGTH_ADDRESS = 4;
	private static final int VALIDATION_MAX_LENGTH_ADDRESS = 63;
	private static final int VALIDATION_MIN_LENGTH_NAME = 2;
	private static final int VALIDATION_MAX_LENGTH_NAME = 63;

	/**
	 * Whole-string digit counts: 10 or 11 digits, or 9 or 10 for the IE/NZ variant. normalize
	 * strips other characters first, so "(555) 123-4567" is tested as "5551234567".
	 */
	private static final String VALIDATION_PHONE_REGEX = "^\\d{10,11}$";
	private static final String VALIDATION_PHONE_REGEX_IE_NZ = "^\\d{9,10}$";

	public static final int UPDATE_INTERVAL_IN_SECONDS = 60;
	/**
	 * Seconds scaled to milliseconds, e.g. 60 s becomes 60000 ms and 1 s becomes 1000 ms.
	 */
	private static final long UPDATE_INTERVAL = 1000 * UPDATE_INTERVAL_IN_SECONDS;
	private static final int FASTEST_INTERVAL_IN_SECONDS = 1;
	private static final long FASTEST_INTERVAL = 1000 * FASTEST_INTERVAL_IN_SECONDS;

	/**
	 * Copied as-is into each suggestion's latLng.
	 */
	LatLng currentLatLong = null;

	@InjectView(R.id.name) EditText name;
	@InjectView(R.id.city) Spinner city;
	@InjectView(R.id.address) EditText address;
	@InjectView(R.id.phone) EditText phone;

	@InjectView(R.id.price) Spinner price;
	@InjectView(R.id.cuisine1) Spinner cuisine1;
	@InjectView(R.id.cuisine2) Spinner cuisine2;
	@InjectView(R.id.cuisine3) Spinner cuisine3;
	@InjectView(R.id.hours) CustomSpinner hours;

	@InjectView(R.id.submit) Button submit;

	/**
	 * Replaced each time initForm runs, so a submit uses the rules built from the latest city
	 * details.
	 */
	Form form;
	/**
	 * After initCityControls this is the list behind the third cuisine spinner. The three lists
	 * differ only in their prompt, so it also resolves positions chosen in the first two.
	 */
	List<Cuisine> cuisines;
	List<City> cities;
	CityDetails cityDetails;
	String[] priceOptions;
	/**
	 * Comes first from the loaded restaurant, then from the hours screen's result, and is sent as
	 * the suggestion's hours.
	 */
	HoursSuggestionDays hoursByDay;
	ArrayAdapter<String> priceOptionsAdapter;
	ArrayAdapter<City> citiesAdapter;

	Restaurant restaurant;
	RestaurantSuggestion suggestion;
	ProgressDialog progress;

	// ----------------------------------------
	// LifeCycle
	// ----------------------------------------

	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.edit_restaurant);

		initActionBar(R.string.title_add_restaurant);

		// Order matters. Views must be injected before initData, whose city setup sets spinner
		// adapters and selections. initForm runs after it so the phone rule can see city details
		// already stored locally.
		initControls();
		initData();
		initForm();
	}

	// ----------------------------------------
	// Init
	// ----------------------------------------

	private void initForm() {
		// Validation
		form = new Form(this);
		// Each rule ties a field id to a check and to the error message shown when that check
		// fails.
		form.addRequired(R.id.name, Form.FieldType.TEXT, R.string.validation_error_add_restaurant_name);
		form.addMinLength(R.id.name, Form.FieldType.TEXT, VALIDATION_MIN_LENGTH_NAME, R.string.validation_error_add_restaurant_name_min_length);
		form.addMaxLength(R.id.name, Form.FieldType.TEXT, VALIDATION_MAX_LENGTH_NAME, R.string.validation_error_add_restaurant_name_max_length);
		form.addRequired(R.id.address, Form.FieldType.TEXT, R.string.validation_error_add_restaurant_address);
		form.addMinLength(R.id.address, Form.FieldType.TEXT, VALIDATION_MIN_LENGTH_ADDRESS, R.string.validation_error_add_restaurant_address_min_length);
		form.addMaxLength(R.id.address, Form.FieldType.TEXT, VALIDATION_MAX_LENGTH_ADDRESS, R.string.validation_error_add_restaurant_address_max_length);

		// Countries whose numbers use the shorter 9–10 digit rule.
		List<String> countries = Arrays.asList(new String[] { "NZ", "IE" });
		String phoneRegex = VALIDATION_PHONE_REGEX;

		// With no known country, the shorter 9–10 digit rule applies. onCreate calls this after
		// initData, so cityDetails is set only if the local provider already had it; details
		// fetched asynchronously run this again when they arrive.
		if (!CityValidator.hasCountry(this.cityDetails) || countries.contains(this.cityDetails.country)) {
			phoneRegex = VALIDATION_PHONE_REGEX_IE_NZ;
		}

		Logger.v(getClass(), "Phone regex: %s", phoneRegex);

		// Checked at submit time, after normalize has left only digits in the field.
		form.addRegex(R.id.phone, phoneRegex, R.string.validation_error_add_restaurant_phone);
	}

	/**
	 * The dialog can't be cancelled, so the only way out is OK. OK closes the screen, because the
	 * city and cuisine spinners cannot be filled without details.
	 */
	protected void alertError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_city_details_unavailable);
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditRestaurantActivity.this.finish();
			}
		});

		builder.show();
	}

	private void initData() {
		if (this.getIntent().hasExtra("restaurant")) {
			// Integer.MIN_VALUE stands for no id, so an extra equal to it is treated like a new
			// restaurant.
			int id = this.getIntent().getIntExtra("restaurant", Integer.MIN_VALUE);

			if (id > Integer.MIN_VALUE) {
				this.restaurant = RestaurantExtCache.get(id);

				// Lets the hours screen open on the restaurant's existing hours.
				hoursByDay = RestaurantTranslator.getHoursByDayArray(this.restaurant);
			}
		}

		initLocationData();
	}

	private void initLocationData() {

		// isCurrentCity and isLocationDownloadRequired only feed the tracking event below.
		boolean isCurrentCity = true;
		boolean isLocationDownloadRequired = false;
		boolean isEditMode = RestaurantValidator.isValid(this.restaurant);
		int cityId = Integer.MIN_VALUE;

		Pinpoint pinpoint = TaltavioSession.getPinpoint();

		if (PinpointValidator.isValid(pinpoint)) {
			cityId = pinpoint.city.id;
		}

		// The restaurant's own city wins over the session one. For example, pinpoint city 5 and
		// restaurant city 9 give cityId 9 and isCurrentCity false, while a restaurant in city 5
		// keeps isCurrentCity true.
		if (RestaurantValidator.hasCity(this.restaurant) && this.restaurant.city.id != cityId) {
			isCurrentCity = false;
			cityId = this.restaurant.city.id;
		}

		// With neither a pinpoint nor a restaurant city, nothing is loaded and the city and
		// cuisine spinners get no adapter.
		if (cityId > Integer.MIN_VALUE) {
			CityDetails city = CityDetailsProvider.getLatest(cityId);

			if (CityDetailsValidator.isValid(city)) {
				this.setCityDetails(city);
				this.initCityControls();
			} else {
				isLocationDownloadRequired = true;

				// The listener fills the controls and rebuilds the form when the details arrive.
				FetchCityDetailsTask task = new FetchCityDetailsTask();
				task.setListener(this.taskListener);
				task.execute(cityId);
			}
		}

		EventTracker.onAddEditRestaurant(isEditMode, isCurrentCity, isLocationDownloadRequired);
	}

	private void initCityControls() {
		if (CityDetailsValidator.isValid(this.cityDetails)) {

			// The copies below are taken after sorting, so all three cuisine spinners list
			// cuisines in the same order.
			SortHelper.alphabetize(this.cityDetails.cuisines);

			// Each spinner gets its own copy with its own prompt at 0. For example, cuisines
			// [Italian, Thai] become [prompt, Italian, Thai], so position 2 means Thai in every
			// spinner.
			this.cuisines = new ArrayList<Cuisine>(this.cityDetails.cuisines);
			this.cuisines.add(0, new Cuisine(this.getString(R.string.label_add_restaurant_cuisine_1)));

			ArrayAdapter<Cuisine> cuisine1Adapter = new ArrayAdapter<Cuisine>(this,
				android.R.layout.simple_spinner_item, this.cuisines);
			cuisine1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			this.cuisine1.setAdapter(cuisine1Adapter);

			this.cuisines = new ArrayList<Cuisine>(this.cityDetails.cuisines);
			this.cuisines.add(0, new Cuisine(this.getString(R.string.label_add_restaurant_cuisine_2)));

			ArrayAdapter<Cuisine> cuisine2Adapter = new ArrayAdapter<Cuisine>(this,
				android.R.layout.simple_spinner_item, this.cuisines);
			cuisine2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.cuisine2.setAdapter(cuisine2Adapter);

			this.cuisines = new ArrayList<Cuisine>(this.cityDetails.cuisines);
			this.cuisines.add(0, new Cuisine(this.getString(R.string.label_add_restaurant_cuisine_3)));

			ArrayAdapter<Cuisine> cuisine3Adapter = new ArrayAdapter<Cuisine>(this,
				android.R.layout.simple_spinner_item, this.cuisines);
			cuisine3Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.cuisine3.setAdapter(cuisine3Adapter);

			this.cities = new ArrayList<City>(this.cityDetails.cityStates);

			SortHelper.alphabetize(this.cities);

			// The prompt is added after sorting so it stays at position 0.
			this.cities.add(0, new City(this.getString(R.string.label_add_restaurant_city)));

			citiesAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_spinner_item, this.cities);
			citiesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.city.setAdapter(citiesAdapter);

			// Bind data
			if (RestaurantValidator.isValid(this.restaurant)) {
				bindRestaurantData();
			}
		}
	}

	private void bindRestaurantData() {
		String actionBarTitle = String.format(Locale.US, this.getString(R.string.title_edit_restaurant),
			restaurant.title);
		initActionBar(actionBarTitle);

		this.submit.setText(R.string.button_submit_changes);

		this.name.setText(this.restaurant.title);

		if (AddressValidator.isValid(this.restaurant.address)) {
			this.address.setText(this.restaurant.address.street);
		}

		this.phone.setText(this.restaurant.phone);

		// Each of the restaurant's cuisines is matched by title in the spinner list and placed in
		// the next free spinner. A cuisine with no match (MIN_VALUE) or matching the prompt (0) is
		// skipped, and matches after the third are dropped. For example, [Sushi, Pizza] with no
		// Sushi in the city puts Pizza in the first spinner.
		if (RestaurantValidator.hasCuisines(this.restaurant) && CuisineValidator.isValid(this.cuisines)) {
			int nextCuisineControl = 1;

			for (Cuisine cuisine : this.restaurant.cuisines) {
				int position = this.getPosition(cuisine);

				if (position > 0) {
					switch (nextCuisineControl) {
						case 1:
							this.setSelected(this.cuisine1, position);
							nextCuisineControl++;
						break;

						case 2:
							this.setSelected(this.cuisine2, position);
							nextCuisineControl++;
						break;

						case 3:
							this.setSelected(this.cuisine3, position);
							nextCuisineControl++;
						break;
					}
				}
			}
		}

		// The stored price is used as a position in the five-item price list (prompt plus four
		// ranges), wrapped by the count. Price 2 selects position 2, and price 7 also selects 2.
		this.price.setSelection(this.restaurant.price % this.price.getCount());

		// Selects the first city whose title equals the address's city-state, ignoring case; no
		// match leaves the prompt.
		if (RestaurantValidator.hasAddress(this.restaurant) && this.cities != null) {
			String cityState = this.restaurant.address.getCityState();

			for (int i = 0; i < this.cities.size(); i++) {
				if (cityState.equalsIgnoreCase(this.cities.get(i).title)) {
					this.setSelected(this.city, i);
					break;
				}
			}
		}
	}

	private void setSelected(Spinner spinner, int position) {
		// Positions past the end of the adapter are ignored, as is a spinner with no adapter.
		if (spinner != null && spinner.getAdapter() != null && spinner.getAdapter().getCount() > position) {
			spinner.setSelection(position);
		}
	}

	private int getPosition(Cuisine cuisine) {
		// Returns the index of the first case-insensitive title match, or Integer.MIN_VALUE when
		// none matches.
		int position = Integer.MIN_VALUE;

		for (int i = 0; i < this.cuisines.size(); i++) {
			if (this.cuisines.get(i).title.equalsIgnoreCase(cuisine.title)) {
				position = i;
				break;
			}
		}

		return position;
	}

	private void initControls() {
		ButterKnife.inject(this);

		// Index 0 is the prompt and indexes 1–4 are the ranges; unbindRestaurantSuggestion stores
		// the chosen index as the price.
		this.priceOptions = new String[] { this.getString(R.string.label_add_restaurant_price),
				this.getString(R.string.label_add_restaurant_price_range1),
				this.getString(R.string.label_add_restaurant_price_range2),
				this.getString(R.string.label_add_restaurant_price_range3),
				this.getString(R.string.label_add_restaurant_price_range4) };

		priceOptionsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, priceOptions);
		priceOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		price.setAdapter(priceOptionsAdapter);

		// The hours spinner shows one fixed label. A click opens the hours editor instead of a
		// drop-down, passing the current hours as JSON when there are any.
		this.hours.setAdapter(CustomSpinner.getSingleItemAdapter(this, R.string.label_add_restaurant_edit_hours));
		this.hours.setPerformClickAction(new CustomSpinner.PerformClickAction() {
			@Override
			public void performClick() {
				Intent intent = new Intent(EditRestaurantActivity.this, EditRestaurantHoursActivity.class);

				if (EditRestaurantActivity.this.hoursByDay != null) {
					JSONArray arr = RestaurantSuggestionTranslator.getJSONArray(EditRestaurantActivity.this.hoursByDay);

					intent.putExtra(RestaurantSuggestion.Keys.PARAM_HOURS_ATTRS, arr.toString());
				}

				startActivityForResult(intent, REQUEST_CODE_EDIT_RESTAURANT_HOURS);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying hours replaces hoursByDay; a cancelled editor keeps the
		// previous hours.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_EDIT_RESTAURANT_HOURS:
					if (data != null && data.hasExtra(RestaurantSuggestion.Keys.PARAM_HOURS_ATTRS)) {
						String json = data.getStringExtra(RestaurantSuggestion.Keys.PARAM_HOURS_ATTRS);
						this.hoursByDay = RestaurantSuggestionTranslator.getDays(json);
					}
				break;
			}
		}
	}

	@SuppressWarnings("unused")
	@OnClick(R.id.submit)
	protected void submit() {
		// normalize runs first so the phone regex sees digits only. form.submit calls onValidated
		// only if every rule passes.
		this.normalize();
		this.form.submit(this);
	}

	public void normalize() {
		this.phone.setText(FormHelper.removeNonNumeric(this.phone.getText().toString()));

		// For US, CA or an unknown country a leading 1 is dropped. For example, "+1 (555)
		// 123-4567" becomes "15551234567" and then "5551234567". That passes the 10–11 digit rule
		// and, with no country known, the 9–10 digit one too.
		List<String> countries = Arrays.asList(new String[] { "US", "CA" });

		if (!CityValidator.hasCountry(this.cityDetails) || countries.contains(this.cityDetails.country)) {
			// The ^ anchor removes a single leading 1 only.
			this.phone.setText(this.phone.getText().toString().replaceAll("^1", ""));
		}
	}

	@Override
	public void onValidated() {
		// The suggestion is queued with the original restaurant (null when adding one), and the
		// returned id is handed to the sync controller to send.
		this.suggestion = unbindRestaurantSuggestion();

		String id = RestaurantSuggestionQueue.enqueue(this.suggestion, this.restaurant);

		SyncServiceController sync = ServiceLocator.resolve(SyncServiceController.class);
		sync.addRestaurantSuggestion(id);

		// Display dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_restaurant_suggestion_thanks);
		// The dialog can't be cancelled, so the screen closes with RESULT_OK only through the OK
		// button.
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				EditRestaurantActivity.this.setResult(RESULT_OK);
				EditRestaurantActivity.this.finish();
			}
		});

		builder.show();
	}

	public RestaurantSuggestion unbindRestaurantSuggestion() {
		/*
		 * Get the position of each spinner. Spinners left at their starting position are left out
		 */
		int selectedPrice = this.price.getSelectedItemPosition();
		int selectedCity = this.city.getSelectedItemPosition();
		int selectedCuisine1 = this.cuisine1.getSelectedItemPosition();
		int selectedCuisine2 = this.cuisine2.getSelectedItemPosition();
		int selectedCuisine3 = this.cuisine3.getSelectedItemPosition();

		this.suggestion = new RestaurantSuggestion();
		this.suggestion.title = FormHelper.getText(this.name);
		this.suggestion.phone = FormHelper.removeNonNumeric(FormHelper.getText(this.phone));
		this.suggestion.address = FormHelper.getText(this.address);
		this.suggestion.latLng = this.currentLatLong;

		if (FormHelper.isBetween(selectedPrice, 1, this.priceOptions)) {
			// The price index itself is the price value, e.g. the second range is stored as 2.
			this.suggestion.price = selectedPrice;
		}

		if (FormHelper.isBetween(selectedCity, 1, this.cities)) {
			// Cities are sent by slug, and cuisines as the Cuisine objects from the shared list.
			this.suggestion.city = this.cities.get(selectedCity).slug;
		}

		if (FormHelper.isBetween(selectedCuisine1, 1, this.cuisines)) {
			this.suggestion.addCuisine(this.cuisines.get(selectedCuisine1));
		}

		if (FormHelper.isBetween(selectedCuisine2, 1, this.cuisines)) {
			this.suggestion.addCuisine(this.cuisines.get(selectedCuisine2));
		}

		if (FormHelper.isBetween(selectedCuisine3, 1, this.cuisines)) {
			this.suggestion.addCuisine(this.cuisines.get(selectedCuisine3));
		}

		// Hours are included only when the validator accepts them.
		if (HoursSuggestionValidator.isValid(this.hoursByDay)) {
			this.suggestion.hoursByDay = this.hoursByDay;
		}

		// Set the email address
		User user = TaltavioSession.getUser();

		// The session user's username is sent as the suggestion's email.
		if (UserValidator.isValid(user)) {
			this.suggestion.userEmail = user.username;
		}

		return this.suggestion;
	}

	// ----------------------------------------
	// Task callbacks
	// ----------------------------------------

	TaskListener<Void, CityDetails> taskListener = new TaskListener<Void, CityDetails>() {
		@Override
		public void onProgressUpdate(Void... values) {
		}

		@Override
		public void onPreExecute() {
			// The dialog spins without a progress value and can't be cancelled, so the user waits
			// until the fetch finishes or is cancelled.
			progress = ProgressDialog.show(EditRestaurantActivity.this, null,
				getString(R.string.dialog_downloading_required_data), true, false);
		}

		@Override
		public void onPostExecute(final CityDetails city) {
			// Hide the loading view
			ViewHelper.dismiss(progress);

			// Valid details fill the spinners and rebuild the form, since the phone rule depends
			// on the city's country. Invalid ones end in the alert that closes the screen.
			if (CityDetailsValidator.isValid(city)) {
				EditRestaurantActivity.this.setCityDetails(city);
				EditRestaurantActivity.this.initCityControls();
				EditRestaurantActivity.this.initForm();
			} else {
				alertError();
			}
		}

		@Override
		public void onCancelled(CityDetails was) {
			// Only the dialog is dismissed; the city and cuisine spinners stay empty.
			ViewHelper.dismiss(progress);
		}
	};

	// ----------------------------------------
	// Accessors
	// ----------------------------------------

	public void setCityDetails(CityDetails city) {
		// Logs city.title, so the details must not be null. Both callers here check them with
		// CityDetailsValidator first.
		Logger.v(this.getClass(), "setting city: %s", city.title);

		this.cityDetails = city;
	}

	public CityDetails getCityDetails() {
		return this.cityDetails;
	}

	public Form getForm() {
		return this.form;
	}
}
