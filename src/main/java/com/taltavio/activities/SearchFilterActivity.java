/*
 * Lets the user edit the shared restaurant search filter and apply it to the restaurant list.
 * onCreate sets the layout, binds the views and calls refresh, which copies each setting of the
 * RestaurantListFilter held by the RestaurantListRequestInfo from ServiceLocator into the controls
 * and fills the cuisine and feature pickers from the session vicinity. The sort choice and the
 * search-area type decide which distance and quality controls are visible. Saving writes every
 * control back into that same filter object and opens the list. Cancel leaves the filter
 * untouched, and the reset menu item resets the filter and redraws the form.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.EventTracker;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.helpers.SeekBarHelper;
import com.taltavio.helpers.SortHelper;
import com.taltavio.model.BaseEntity;
import com.taltavio.model.Cuisine;
import com.taltavio.model.Pinpoint;
import com.taltavio.model.SearchArea;
import com.taltavio.model.Tag;
import com.taltavio.model.Vicinity;
import com.taltavio.model.validators.VicinityValidator;
import com.taltavio.view.CustomSpinner;
import com.taltavio.view.MultiSpinner;
import com.taltavio.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.beacondigital.utils.ServiceLocator;

/**
 * Restaurant search filter form View.
 * 
 */
public class SearchFilterActivity extends TaltavioFragmentActivity {
	/** Maximum number of cuisines selectable. */
	private static final int MAX_CUISINES = 3;
	/**
	 * Every SeekBarHelper call on quality passes the same static qualityAdjustments, so the
	 * maximum, the stored value and the read-back value all use one range and step.
	 */
	private static final int QUALITY_MIN = 0, QUALITY_MAX = 100, QUALITY_STEP = 5;
	private static SeekBarHelper.Adjustments qualityAdjustments = new SeekBarHelper.Adjustments(QUALITY_MIN, QUALITY_MAX, QUALITY_STEP);
	@InjectView(R.id.rgSort) RadioGroup rgSort;
	@InjectView(R.id.rgDistance) RadioGroup rgDistance;
	@InjectView(R.id.rbDistanceAuto) RadioButton rbDistanceAuto;
	@InjectView(R.id.rbDistance1) RadioButton rbDistance1;
	@InjectView(R.id.rbDistance2) RadioButton rbDistance2;
	@InjectView(R.id.rbDistance3) RadioButton rbDistance3;
	@InjectView(R.id.rbDistance4) RadioButton rbDistance4;
	@InjectView(R.id.price1) CheckBox price1;
	@InjectView(R.id.price2) CheckBox price2;
	@InjectView(R.id.price3) CheckBox price3;
	@InjectView(R.id.price4) CheckBox price4;
	@InjectView(R.id.searchTerm) EditText searchTerm;
	@InjectView(R.id.searchArea) CustomSpinner searchArea;
	@InjectView(R.id.cuisines) MultiSpinner cboCuisines;
	@InjectView(R.id.features) MultiSpinner cboFeatures;
	@InjectView(R.id.quality) SeekBar quality;
	@InjectView(R.id.quality_display) TextView qualityDisplay;
	@InjectView(R.id.quality_container) View qualityContainer;
	@InjectView(R.id.quality_label) View qualityLabel;
	/**
	 * Entities behind the two pickers, in the same order as their titles. They stay null until
	 * initChoices finds entries in the vicinity.
	 */
	private List<Cuisine> cuisines;
	private List<Tag> features;

	/**
	 * Called on Activity creation. Initializes the UI.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initControls, because binding looks up every field in it.
		setContentView(R.layout.search_filter);
		initActionBar(R.string.title_edit_filter);
		enforceRequiredData();
		initControls();
	}

	/** Initializes UI controls. */
	private void initControls() {
		// Every bound field is null until this call.
		ButterKnife.inject(this);
		// Tapping the area spinner opens a picker activity instead of a dropdown. onActivityResult
		// redraws the area when the picker returns OK.
		searchArea.setPerformClickAction(new CustomSpinner.PerformClickAction()
		{
			@Override
			public void performClick() {
				Intent intent = new Intent(SearchFilterActivity.this, SelectSearchAreaActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SELECT_SEARCH_AREA);
			}
		});

		SeekBarHelper.setMax(quality, qualityAdjustments);

		quality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				refreshQualityDisplay();
			}
		});

		// The sort choice decides whether distance or quality applies, so visibility is recomputed
		// on each change.
		rgSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				refreshDistanceAndQualityControls();
			}
		});

		initInvisibleFocusView();
		refresh();
	}

	/** Refreshes filter UI controls with current settings. */
	private void refresh() {
		RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
		RestaurantListFilter filter = helper.getFilter();
		// If the saved sort differs from the current one, checking it fires the listener above,
		// which recomputes visibility.
		rgSort.check(filter.getSortId());
		price1.setChecked(filter.getPriceChecked(price1.getId()));
		price2.setChecked(filter.getPriceChecked(price2.getId()));
		price3.setChecked(filter.getPriceChecked(price3.getId()));
		price4.setChecked(filter.getPriceChecked(price4.getId()));

		// set distance labels based on the global distance units
		Pinpoint.DistanceUnits units = Pinpoint.getGlobalDistanceUnits();
		// MILES picks the imperial labels and any other unit picks the metric ones. The radio ids,
		// and so the stored distance ids, stay the same.
		if (units == Pinpoint.DistanceUnits.MILES) {
			rbDistance1.setText(R.string.button_quarter_mile);
			rbDistance2.setText(R.string.button_one_mile);
			rbDistance3.setText(R.string.button_five_miles);
			rbDistance4.setText(R.string.button_twenty_miles);
		} else {
			rbDistance1.setText(R.string.button_quarter_mile_metric);
			rbDistance2.setText(R.string.button_one_mile_metric);
			rbDistance3.setText(R.string.button_five_miles_metric);
			rbDistance4.setText(R.string.button_twenty_miles_metric);
		}

		searchTerm.setText(filter.getSearchTerm());
		SeekBarHelper.setProgress(quality, filter.getQuality(), qualityAdjustments);
		refreshSearchArea();
		initChoices();
		refreshQualityDisplay();
		rgDistance.check(filter.getDistanceId());
	}

	/** Refreshes the quality display label. */
	private void refreshQualityDisplay()
	{
		// Locale.US keeps ASCII digits whatever the device locale, and %% prints a literal percent
		// sign. For example, a reading of 75 gives "75 %".
		String q = String.format(Locale.US, "%d %%", SeekBarHelper.getProgress(quality, qualityAdjustments));
		qualityDisplay.setText(q);
	}

	/** Initializes cuisines and features lists. */
	private void initChoices() {
		RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
		Vicinity vicinity = TaltavioSession.getVicinity();

		// A picker is filled only when the vicinity has entries. Otherwise its list stays null and
		// the matching getSelected method returns an empty list.
		if (VicinityValidator.hasCuisines(vicinity)) {
			cuisines = vicinity.cuisines;
			// Sorting comes before the titles are taken, so picker position i is entry i of
			// cuisines. getSelectedCuisines depends on that match.
			SortHelper.alphabetize(cuisines);
			List<String> titles = getTitles(cuisines);
			cboCuisines.setItems(titles, getString(R.string.button_cuisines), null);
			cboCuisines.setPositiveButton(R.string.button_set_selected_cuisines);
			cboCuisines.setSelected(helper.getFilter().getSelectedCuisineNames());
			// A check beyond MAX_CUISINES triggers this listener. The toast spells out three, the
			// current value of the constant.
			cboCuisines.setMaxItemsChecked(MAX_CUISINES, new MultiSpinner.MaxItemsCheckedListener() {
				@Override
				public void onMaxItemsExceeded() {
					toast("Please limit your selection to a maximum of three cuisines.");
				}
			});
		}

		if (VicinityValidator.hasTags(vicinity)) {
			features = vicinity.tags;
			SortHelper.alphabetize(features);
			List<String> titles = getTitles(features);
			cboFeatures.setItems(titles, getString(R.string.button_features), null);
			cboFeatures.setPositiveButton(R.string.button_set_selected_features);
			cboFeatures.setSelected(helper.getFilter().getSelectedFeatureNames());
		}

		refreshSearchArea();
	}

	/** @return a list of titles from the given matching entities with title properties */
	private List<String> getTitles(List<? extends BaseEntity> list) {
		// Keeps the order of list, so title i belongs to entity i. An empty list gives an empty
		// result.
		List<String> titles = new ArrayList<String>();
		for (BaseEntity entity : list) {
			titles.add(entity.title);
		}
		return titles;
	}

	/** Updates the filter with UI control selections, then loads the RestaurantList. */
	@OnClick(R.id.save)
	protected void updateFilter() {
		RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
		RestaurantListFilter filter = helper.getFilter();

		// do updates
		filter.setSortId(rgSort.getCheckedRadioButtonId());
		filter.setDistanceId(rgDistance.getCheckedRadioButtonId());

		// Each price box is stored under its view id, which refresh passes to getPriceChecked to
		// read the state back.
		filter.setPriceChecked(price1.getId(), "Filter.PriceLevel.1", price1.isChecked());
		filter.setPriceChecked(price2.getId(), "Filter.PriceLevel.2", price2.isChecked());
		filter.setPriceChecked(price3.getId(), "Filter.PriceLevel.3", price3.isChecked());
		filter.setPriceChecked(price4.getId(), "Filter.PriceLevel.4", price4.isChecked());
		filter.setCuisines(getSelectedCuisines());
		filter.setFeatures(getSelectedFeatures());
		filter.setSearchTerm(searchTerm.getText().toString());
		filter.setQuality(SeekBarHelper.getProgress(quality, qualityAdjustments));

		// The filter object was changed in place above; here it is handed back to the shared
		// request info.
		helper.setFilter(filter);
		EventTracker.onUpdateSearchFilter(filter); // analytics

		// The result is set and finish is called first. The list activity then starts with
		// REORDER_TO_FRONT, which brings an existing instance forward rather than stacking a new
		// one.
		setResult(RESULT_OK);
		finish();

		Intent intent = new Intent(this, RestaurantListNfcActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/** Cancels filter update and ends this activity. */
	@OnClick(R.id.cancel)
	protected void cancel() {
		// Nothing is written to the filter, so edits made in the form are dropped.
		setResult(RESULT_CANCELED);
		finish();
	}

	/** @return List of features selected in cboFeatures */
	private List<Tag> getSelectedFeatures() {
		List<Tag> selected = new ArrayList<Tag>();
		boolean[] selectedFeatures = cboFeatures.getSelected();
		// The null check covers a vicinity without tags. The length check stops at the shorter of
		// the two, so with five features and a three-entry selection array only the first three
		// are read.
		for (int i = 0; features != null && i < features.size(); i++) {
			if (selectedFeatures.length > i) {
				if (selectedFeatures[i]) {
					selected.add(features.get(i));
				}
			}
		}
		return selected;
	}

	/** @return List of cuisines selected in cboCuisines */
	private List<Cuisine> getSelectedCuisines() {
		List<Cuisine> selected = new ArrayList<Cuisine>();
		boolean[] selectedCuisines = cboCuisines.getSelected();
		// An index is kept only when both lists reach it and its flag is true.
		for (int i = 0; cuisines != null && i < cuisines.size(); i++) {
			if (selectedCuisines.length > i) {
				if (selectedCuisines[i]) {
					selected.add(cuisines.get(i));
				}
			}
		}
		return selected;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled. A canceled result for any request code does not reach the
		// superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SELECT_SEARCH_AREA:
					refreshSearchArea();
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/** Refreshes the display of the current search area. */
	private void refreshSearchArea() {
		RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
		RestaurantListFilter filter = helper.getFilter();
		SearchArea area = filter.getSearchArea();
		// A single-entry adapter holding the area title makes the spinner act only as a label.
		// Choosing an area goes through the picker opened by its click action.
		ArrayAdapter<String> locationsAdapter =
			new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] { area.title });
		locationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchArea.setAdapter(locationsAdapter);
		refreshDistanceAndQualityControls();
	}

	/** Shows or hides distance and quality controls based on sort selection and search area. */
	private void refreshDistanceAndQualityControls() {
		// Everything is shown first, so a control hidden by an earlier sort or area comes back.
		// The checks below only hide: best sort hides quality, and distance sort hides the radius
		// group.
		ViewHelper.show(qualityLabel, qualityContainer, rgDistance);

		// check sort selection
		switch (rgSort.getCheckedRadioButtonId()) {
			case R.id.rbBest:
				ViewHelper.hide(qualityContainer, qualityLabel);
				break;
			case R.id.rbDistance:
				ViewHelper.hide(rgDistance);
				break;
		}

		// check search area
		RestaurantListRequestInfo helper = ServiceLocator.resolve(RestaurantListRequestInfo.class);
		RestaurantListFilter filter = helper.getFilter();
		SearchArea area = filter.getSearchArea();
		// A Neighborhood or City area also hides the radius group. For example, best sort with a
		// City area leaves both the quality controls and the radius group hidden.
		switch (area.type) {
			case Neighborhood:
			case City:
				ViewHelper.hide(rgDistance);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_filter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			// Reset only asks for confirmation here; the filter changes only if the user confirms.
			case R.id.menu_reset:
				confirmResetFilter();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/** Confirms and resets the saved search filter on user OK. */
	private void confirmResetFilter() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_confirm_reset_filter);

		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RestaurantListRequestInfo helper =
							ServiceLocator.resolve(RestaurantListRequestInfo.class);
						RestaurantListFilter filter = helper.getFilter();
						// clear runs before reset on the shared filter. refresh then reloads every
						// control from it, so the form shows the reset state without leaving the
						// screen.
						filter.clear();
						filter.reset();
						refresh();
					}
				});
			}
		});

		// A null listener makes Cancel simply dismiss the dialog.
		builder.setNegativeButton(R.string.common_cancel, null);
		builder.show();
	}
}
