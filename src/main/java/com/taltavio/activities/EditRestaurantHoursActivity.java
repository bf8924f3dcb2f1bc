/*
 * Lets the user build a weekly opening-hours schedule and returns it to the caller as a JSON
 * string. On create, the layout is set, the views are bound and the pickers are built. State then
 * comes from an EditHoursViewModel retained across a configuration change, or else it is parsed
 * from the launching intent. The from/to spinners open time pickers whose callbacks write
 * vm.fromTime and vm.toTime, and the 24-hours and closed checkboxes exclude each other and clear
 * those times. A weekday button turns the current selection into an entry in vm.days, the day list
 * is rebuilt from vm.days after each change, and submit puts vm.days into the result intent.
 */
package com.taltavio.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.taltavio.R;
import com.taltavio.app.TaltavioValidationActivity;
import com.taltavio.model.HoursSuggestionBlock;
import com.taltavio.model.HoursSuggestionDay;
import com.taltavio.model.HoursSuggestionDay.WeekDay;
import com.taltavio.model.HoursSuggestionDays;
import com.taltavio.model.RestaurantSuggestion;
import com.taltavio.model.translators.RestaurantSuggestionTranslator;
import com.taltavio.model.validators.HoursSuggestionValidator;
import com.taltavio.view.CustomSpinner;
import com.taltavio.view.DurationTimePickerDialog;
import com.taltavio.viewmodel.EditHoursViewModel;

import org.joda.time.MutableDateTime;
import org.json.JSONArray;

import us.beacondigital.utils.StringUtils;

public class EditRestaurantHoursActivity extends TaltavioValidationActivity {

  	/**
  	 * These are the starting times shown in the pickers when nothing has been chosen yet: 9:00 for
  	 * from and 21:00 for to.
  	 */
  	private static final int DEFAULT_FROM_HOUR	= 9;
  	private static final int DEFAULT_FROM_MINUTE = 0;
  	private static final int DEFAULT_TO_HOUR = 21;
  	private static final int DEFAULT_TO_MINUTE = 0;
  	
	@InjectView(R.id.hours_from)			CustomSpinner from;
	@InjectView(R.id.hours_to)				CustomSpinner to;
	@InjectView(R.id.days_container)		LinearLayout daysContainer;
	@InjectView(R.id.open_24_hours)			CheckBox open24Hours;
	@InjectView(R.id.closed)				CheckBox closed;
	
	/**
	 * Holds all editable state (the two times and the days), so it can be handed back through
	 * onRetainCustomNonConfigurationInstance and survive rotation.
	 */
	EditHoursViewModel vm	= new EditHoursViewModel();
	
	/**
	 * Each picker is built once and reused; updateTime is called before every show to set its
	 * starting time.
	 */
	DurationTimePickerDialog fromPicker;
	DurationTimePickerDialog toPicker;
	
	// *** init stuff ***
	// ******************
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_restaurant_hours);
		initActionBar(R.string.title_restaurant_hours);
		// initControls must run before initData, because initData's refresh calls use the injected
		// spinners and checkboxes.
		initControls();
		initData();
	}
	
	/**
	 * Returning vm lets initData pick up the same model after a configuration change instead of
	 * rereading the intent.
	 */
	@Override public Object onRetainCustomNonConfigurationInstance() { 
		return vm; 
	}
	
	TimePickerDialog.OnTimeSetListener fromPickerCallback = new TimePickerDialog.OnTimeSetListener() {
		@Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    		// The time object is created on the first pick; only its hour and minute are set
    		// afterwards, and the rest comes from the current time.
    		if(vm.fromTime == null) vm.fromTime = new MutableDateTime();
    		updateTime(vm.fromTime, hourOfDay, minute);
		}
    };
    
    TimePickerDialog.OnTimeSetListener toPickerCallback = new TimePickerDialog.OnTimeSetListener() {
		@Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    		if(vm.toTime == null) vm.toTime = new MutableDateTime();
    		updateTime(vm.toTime, hourOfDay, minute);
		}
    };
    
    /**
     * Mutates the shared time in place, then refreshes with true, so picking a time unchecks both
     * 24 hours and closed: an explicit time overrides those options.
     */
    protected void updateTime(MutableDateTime time, int hourOfDay, int minute) {
    	time.setHourOfDay(hourOfDay);
		time.setMinuteOfHour(minute);
		refreshHoursDisplay(true);
    }
  
	private void initControls() {
		ButterKnife.inject(this);
		// The initial 0:00 passed here is always replaced by updateTime in the spinner click
		// actions below before the dialog is shown.
		fromPicker = new DurationTimePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT,
				fromPickerCallback,
				0, 0, false, 30);
		toPicker = new DurationTimePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT,
				toPickerCallback,
				0, 0, false, 30);
		// The spinner's click opens this picker instead of a dropdown, primed with the current
		// from time or 9:00.
		from.setPerformClickAction(new CustomSpinner.PerformClickAction() {
			@Override public void performClick() {
				if(vm.fromTime != null) {
					fromPicker.updateTime(vm.fromTime.getHourOfDay(),
							vm.fromTime.getMinuteOfHour());
				}
				else {
					// default hour 9:00am
					fromPicker.updateTime(DEFAULT_FROM_HOUR, DEFAULT_FROM_MINUTE);
				}
				fromPicker.show();
			}
		});
		to.setPerformClickAction(new CustomSpinner.PerformClickAction() {
			@Override public void performClick() {
				if(vm.toTime != null) {
					toPicker.updateTime(vm.toTime.getHourOfDay(),
							vm.toTime.getMinuteOfHour());
				}
				else {
					// default hour 9:00pm
					toPicker.updateTime(DEFAULT_TO_HOUR, DEFAULT_TO_MINUTE);
				}
				toPicker.show();
			}
		});
	}
	
	private void initData() {
		// Only an EditHoursViewModel is accepted; null or any other type falls through to a fresh
		// start from the intent.
		Object state = getLastCustomNonConfigurationInstance();
		if(state != null
				&& state instanceof EditHoursViewModel) {
			vm = (EditHoursViewModel) state;
		}
		else {
			initHoursData();
			// On a fresh start, no from or to time is selected; after rotation, the retained times
			// are kept.
			resetHours();
		}
		// Passing false leaves the checkboxes untouched.
		refreshHoursDisplay(false);
		refreshDays();
	}
	
	private void initHoursData() {
		// If the extra is missing or empty, vm.days keeps the model's default. Parsed days are
		// adopted only when the validator accepts the whole set, so rejected data is dropped
		// entirely rather than applied in part.
		if(!getIntent().hasExtra(RestaurantSuggestion.Keys.PARAM_HOURS_ATTRS)) return;
		String json = getIntent().getStringExtra(RestaurantSuggestion.Keys.PARAM_HOURS_ATTRS);
		if(StringUtils.isNullOrEmpty(json)) return;
		
		HoursSuggestionDays hoursByDay = RestaurantSuggestionTranslator.getDays(json);
		if(HoursSuggestionValidator.isValid(hoursByDay))
			vm.days = hoursByDay;
	}
	
	private void refreshDays() {
		// The list is rebuilt from scratch each time, so the rows follow the iteration order of
		// vm.days.values().
		daysContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for(HoursSuggestionDay day : vm.days.values()) {
			initDayView(inflater, day);
		}
	}
	
	@SuppressLint("InflateParams")
	private void initDayView(LayoutInflater inflater, HoursSuggestionDay day) {
		View view = inflater.inflate(R.layout.list_item_hours_suggestion_day, null);
		TextView weekDay = (TextView) view.findViewById(R.id.week_day);
		TextView blocks = (TextView) view.findViewById(R.id.blocks);
		View clear = view.findViewById(R.id.clear);
		// The weekday key is stored in the tag so the click listener can recover the day:
		// WeekDay.get maps the key back, vm.remove drops that day, and the list is rebuilt.
		clear.setTag(day.weekday.getKey());
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dayName = (String) v.getTag();
				WeekDay wd = WeekDay.get(dayName);
				vm.remove(wd);
				refreshDays();
			}
		});
		// The label is the enum constant's name, for example MONDAY.
		weekDay.setText(day.weekday.name());
		blocks.setText(day.getBlocksDisplay());
		daysContainer.addView(view);
	}
	
	private void resetHours() {
		vm.fromTime = null;
		vm.toTime = null;
	}
	
	private void refreshHoursDisplay(boolean uncheckDailyOptions) {
		// Each spinner gets a one-item adapter holding the display text, so it shows only the
		// chosen time rather than a list of choices.
		from.setAdapter(CustomSpinner.getSingleItemAdapter(this, vm.getFromTimeDisplay()));
		to.setAdapter(CustomSpinner.getSingleItemAdapter(this, vm.getToTimeDisplay()));
		if(uncheckDailyOptions) {
			open24Hours.setChecked(false);
			closed.setChecked(false);
		}
	}
	
	// *** handlers ***
	// ****************
	
	@OnClick({R.id.open_24_hours, R.id.closed})
	protected void onCheckDailyOption(View view) {
		// Checking one option unchecks the other and clears both times; unchecking changes nothing
		// else. For example, with 9:00 to 21:00 selected, checking closed unchecks 24 hours and
		// sets both times to null.
		switch(view.getId()) {
		case R.id.open_24_hours:
			if(((CheckBox)view).isChecked()) {
				closed.setChecked(false);
				resetHours();
			}
			break;
		case R.id.closed:
			if(((CheckBox)view).isChecked()) {
				open24Hours.setChecked(false);
				resetHours();
			} break;
		}
		// The refresh passes false so the checkbox the user just changed keeps its new state.
		refreshHoursDisplay(false);
	}
	
	// *** validation ***
	// ******************
	
	@OnClick(R.id.submit) @Optional @Override
	protected void submit() {
		// Per-day checks run when blocks are added, so this final step only runs validate before
		// sending.
		if(validate()) send();
		else displayErrors();
	}
	
	@OnClick({
		R.id.monday,
		R.id.tuesday,
		R.id.wednesday,
		R.id.thursday,
		R.id.friday,
		R.id.saturday,
		R.id.sunday
	})
	protected void addHoursBlock(View view) {
		// A failed check leaves vm.days unchanged and shows the collected errors instead.
		if(validateCurrentSelection()) {
			addCurrentHoursBlock(view.getId());
		}
		else {
			displayErrors();
		}
	}
	
	private void addCurrentHoursBlock(final int id) {
		HoursSuggestionDay.WeekDay weekday = getWeekDay(id);
		boolean setSuccessful = false;
		HoursSuggestionDay day;
		// An existing day is changed in place. A new day is stored only if something was actually
		// set on it.
		if(vm.days.containsKey(weekday)) {
			day = vm.days.get(weekday);
		}
		else {
			day = HoursSuggestionDay.create(weekday);
		}
		// 24 hours wins over closed, and a time block is considered only when neither option is
		// checked. If the validator rejects the block, the day is not stored, the list is not
		// refreshed, and no error is shown.
		if(open24Hours.isChecked()) {
			day.setOpen24Hours();
			setSuccessful = true;
		}
		else if(closed.isChecked()) {
			day.setClosed();
			setSuccessful = true;
		}
		else {
			HoursSuggestionBlock block = unbindHoursBlock(id);
			if(HoursSuggestionValidator.isValid(block)) {
				day.addBlock(block);
				setSuccessful = true;
			}
		}
		if(setSuccessful) {
			// The day is keyed by its weekday, so it replaces any earlier entry for that day.
			vm.days.put(day.weekday, day);
			refreshDays();
		}
	}
	
	private HoursSuggestionDay.WeekDay getWeekDay(int id) {
		// The result stays null for any id outside the seven day buttons; addHoursBlock only ever
		// passes those ids.
		WeekDay weekday = null;
		switch(id) {
		case R.id.monday:		weekday = WeekDay.MONDAY; 		break;
		case R.id.tuesday:		weekday = WeekDay.TUESDAY; 		break;
		case R.id.wednesday:	weekday = WeekDay.WEDNESDAY; 	break;
		case R.id.thursday:		weekday = WeekDay.THURSDAY; 	break;
		case R.id.friday:		weekday = WeekDay.FRIDAY; 		break;
		case R.id.saturday:		weekday = WeekDay.SATURDAY; 	break;
		case R.id.sunday:		weekday = WeekDay.SUNDAY; 		break;
		}
		return weekday;
	}
	
	private HoursSuggestionBlock unbindHoursBlock(int id) {
		HoursSuggestionBlock block = new HoursSuggestionBlock();
		block.day = getWeekDay(id);
		// The times are copied so that later picks, which mutate vm.fromTime and vm.toTime in
		// place, don't change blocks already added. validateCurrentSelection has already required
		// both times whenever neither option is checked.
		block.start = new MutableDateTime(vm.fromTime);
		block.end = new MutableDateTime(vm.toTime);
		return block;
	}
	
	private boolean validateCurrentSelection() {
		errors.clear();
		// Times are required only when neither daily option is checked. For example, with from set
		// and to missing, one error is added; the result comes from the base class's isValid.
		if(!open24Hours.isChecked()
				&& !closed.isChecked()) {
			if(vm.fromTime == null)
				errors.add(getString(R.string.validation_error_edit_hours_select_from));
			if(vm.toTime == null)
				errors.add(getString(R.string.validation_error_edit_hours_select_to));
		}
		return isValid();
	}
	
	@Override
	protected void send() {
		// The result reuses the key that was read as input, so the caller can pass the JSON back
		// when it opens this screen again.
		JSONArray arr = RestaurantSuggestionTranslator.getJSONArray(vm.days);
		Intent data = new Intent();
		data.putExtra(RestaurantSuggestion.Keys.PARAM_HOURS_ATTRS, arr.toString());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected boolean validate() {
		// Clearing first means errors left over from validateCurrentSelection don't stop the final
		// send.
		errors.clear();
		return errors.isEmpty();
	}

	@Override
	protected boolean displayAllErrors() {
		return false;
	}

}
