/*
 * Collects a date and meal time for a check-in at one restaurant, asks the user to confirm, and
 * submits it through a CheckinTask. onCreate loads the restaurant, from retained state after a
 * configuration change or else from the intent's id and title extras. It then binds the views,
 * builds the date picker from the current date and fills the meal-time spinner. onDateSet changes
 * the shared date object in place, and confirmCheckin copies that date, the chosen service key and
 * the restaurant into entry before OK calls send. The destroyed flag stops task callbacks that
 * arrive late from touching dialogs on a finished screen.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.taltavio.R;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.CheckinHelper;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.Restaurant;
import com.taltavio.model.TimelineEntry;
import com.taltavio.model.validators.RestaurantValidator;
import com.taltavio.model.validators.TimelineEntryValidator;
import com.taltavio.tasks.CheckinTask;
import com.taltavio.view.CustomSpinner;
import com.taltavio.view.ViewHelper;

import java.util.List;
import java.util.Locale;

import org.joda.time.MutableDateTime;

import us.beacondigital.utils.tasks.TaskListener;

/** Lets the user check in at a restaurant. */
public class CheckInActivity extends TaltavioFragmentActivity implements DatePickerDialog.OnDateSetListener {
    @InjectView(R.id.date) CustomSpinner dateSpinner;
    @InjectView(R.id.facebook) ImageView facebook;
    @InjectView(R.id.meal_time) Spinner mealTime;
    /**
     * Null when the layout has no title view; initControls then adds the restaurant name to the
     * action bar title.
     */
    @InjectView(R.id.title) @Optional View title;
    @InjectView(R.id.twitter) ImageView twitter;
    /**
     * Built once from date's value at startup; every tap on the date spinner reopens this same
     * dialog.
     */
    DatePickerDialog datePicker;
    Restaurant restaurant = null;
    /**
     * Starts at the current time; onDateSet changes it in place, and confirmCheckin assigns this
     * same object to entry.date.
     */
    MutableDateTime date = new MutableDateTime();
    /**
     * One entry per screen; each confirm overwrites its service, date and restaurant.
     */
    TimelineEntry entry = new TimelineEntry();
    /**
     * Flipped on each tap of the matching button; updateSocialButtons reads these flags to choose
     * the on or off image.
     */
    boolean shareOnFacebook = false;
    boolean shareOnTwitter = false;
    ProgressDialog progress;
    /**
     * Set in onDestroy and read by the check-in task callbacks.
     */
    private boolean destroyed;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.check_in);
        // Starts with the plain check-in label; initData and initControls may replace it with a
        // title that includes the restaurant.
        initActionBar(getString(R.string.menu_checkin));
        // initData must run first because initControls reads restaurant to build the action bar
        // title.
        initData();
        initControls();
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        // Set before the dialog is dismissed, so any task result that arrives afterwards returns
        // early.
        destroyed = true;
        ViewHelper.dismiss(progress);
        super.onDestroy();
    }

    private void initControls() {
        // Binds the injected fields; every following step in this method uses them.
        ButterKnife.inject(this);
        initDatePicker();
        updateDateDisplay();
        // Passing null repaints both buttons from the current flags without toggling either one.
        updateSocialButtons(null);

        // The date spinner opens the date picker instead of a dropdown list.
        dateSpinner.setPerformClickAction(new CustomSpinner.PerformClickAction() {
            @Override
            public void performClick() {
                datePicker.show();
            }
        });

        List<String> mealTimes = CheckinHelper.getServiceNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mealTimes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mealTime.setAdapter(adapter);
        // The meal-time list and its starting selection both come from CheckinHelper.
        mealTime.setSelection(CheckinHelper.getInitialMealTimeSelection());

        // show the restaurant name in the action bar if restaurant is valid,
        // and if this activity doesn't have its own "check in" title.
        if (title == null && RestaurantValidator.isValid(restaurant)) {
            // The title becomes the check-in label, then " @ ", then the restaurant title,
            // replacing the bare restaurant title set in initData.
            String actionBarTitle = String.format(Locale.US, "%s @ %s",
                                              getString(R.string.menu_checkin),
                                              restaurant.title);
            initActionBar(actionBarTitle);
        }
    }

    /** Called when user taps "Check In" button. */
    @OnClick(R.id.checkin)
    protected void confirmCheckin() {
        // update model data based on selections
        String service = mealTime.getSelectedItem().toString();
        // The spinner shows display names, so the name is turned back into its service key; the
        // dialog below turns the key back into a name.
        entry.service = CheckinHelper.getKey(service);
        // Stores a reference to date, not a copy, so a later change to the date also changes
        // entry.date.
        entry.date = date;
        entry.restaurant = restaurant;

        // display confirmation popup
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm checkin");
        // The message has three lines: restaurant title, date without time, and meal-time name.
        builder.setMessage(String.format("%s%n%s%n%s",
                                         restaurant.title,
                                         getDateFormatterDateOnly().print(entry.date),
                                         CheckinHelper.getName(entry.service)));
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK submits; Cancel has no listener and just closes the dialog.
                send();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        ViewHelper.display(builder);
    }


    private void send() {
        CheckinTask task = new CheckinTask();
        task.setListener(new TaskListener<Void, TimelineEntry>() {
            @Override public void onProgressUpdate(Void... values) { }

            @Override
            public void onPreExecute() {
                // An indeterminate progress dialog that cannot be cancelled covers the screen
                // while the request runs.
                progress = ProgressDialog.show(CheckInActivity.this, null,
                    getString(R.string.dialog_checking_in), true, false);
            }

            @Override
            public void onPostExecute(TimelineEntry result) {
                // Once the screen has been destroyed the result is dropped and no dialog is shown.
                if (destroyed) {
                    return;
                }
                ViewHelper.dismiss(progress);
                confirmCheckinComplete(result);
            }

            @Override
            public void onCancelled(TimelineEntry entry) {
                if (destroyed) {
                    return;
                }
                ViewHelper.dismiss(progress);
            }
        });
        // Sends the shared entry object exactly as confirmCheckin filled it.
        task.execute(entry);
    }


    /**
     * Display popup dialog after user checks in.
     */
    protected void confirmCheckinComplete(TimelineEntry entry) {
        // Only a valid returned entry is a success; otherwise an error is shown and the form stays.
        if (TimelineEntryValidator.isValid(entry)) {
            // Success is tracked only after the returned entry passes validation.
            EventTracker.onUGCSuccess(EventTracker.UGCType.CHECKIN);
        } else {
            ViewHelper.display(new AlertDialog.Builder(this).setMessage(R.string.dialog_error_generic).setPositiveButton(R.string.common_ok, null));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so OK, which finishes the activity, is the only way out.
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_checkin_complete);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /** Toggles "share to social network" buttons. */
    @OnClick({R.id.facebook, R.id.twitter})
    public void updateSocialButtons(View view) {
        // A null view means repaint only, which is how initControls calls this at startup.
        if (view != null) {
            updateShareSettings(view.getId());
        }

        int facebookResId = shareOnFacebook ? R.drawable.share_fb_on : R.drawable.share_fb_off;
        int twitterResId = shareOnTwitter ? R.drawable.share_twitter_on : R.drawable.share_twitter_off;
        facebook.setImageResource(facebookResId);
        twitter.setImageResource(twitterResId);
    }

    private void updateShareSettings(int id) {
        switch (id) {
            case R.id.facebook:
                // Each tap flips the flag; any id other than these two leaves both flags
                // unchanged.
                shareOnFacebook = shareOnFacebook ? false : true;
                break;
            case R.id.twitter:
                shareOnTwitter = shareOnTwitter ? false : true;
                break;
        }
    }

    private void initDatePicker() {
        datePicker = new DatePickerDialog(this, this,
                            date.getYear(),
                            date.getMonthOfYear() - 1,
                            date.getDayOfMonth());
    }

    private void updateDateDisplay() {
        String dateString = getDateFormatterDateOnly().print(date);
        // The spinner holds a single item, the formatted date, so it only displays the date and
        // never offers choices.
        dateSpinner.setAdapter(CustomSpinner.getSingleItemAdapter(this, dateString));
    }

    private void initData() {
        // After a configuration change the retained restaurant is reused and the intent is not
        // read.
        if (!refreshRetainedState()) {
            // A missing id extra gives 0, and RestaurantValidator then decides whether the
            // restaurant counts as valid.
            int id = getIntent().getIntExtra("id", 0);
            String title = getIntent().getStringExtra("title");
            restaurant = Restaurant.create(id, title);
            if (RestaurantValidator.isValid(restaurant)) {
                // This title stays only when the layout has its own title view; otherwise
                // initControls replaces it.
                initActionBar(restaurant.title);
            }
        }
    }

    private boolean refreshRetainedState() {
        boolean refreshed = false;

        // Returns what onRetainCustomNonConfigurationInstance returned before the configuration
        // change, or null on a fresh start.
        Object state = getLastCustomNonConfigurationInstance();
        if (state != null) {
            // Any retained object that is not a Restaurant is ignored, and the intent is read
            // instead.
            if (state instanceof Restaurant) {
                restaurant = (Restaurant) state;
                refreshed = true;
            }
        }

        return refreshed;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Only the restaurant is carried over; date, entry and the share flags start again from
        // their initial values.
        return restaurant;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        date.setYear(year);
        // Converts the picker's 0-based month back to Joda's 1-based month, the reverse of
        // initDatePicker.
        date.setMonthOfYear(monthOfYear + 1);
        date.setDayOfMonth(dayOfMonth);
        updateDateDisplay();
    }
}
