/*
 * Shows the user's check-in history in a list, fetched by FetchTimelineTask and displayed through
 * a TimelineEntriesAdapter, with an empty view shown when no valid list comes back. A tap opens
 * the entry's restaurant screen, and a long press offers to delete the entry. A finished delete or
 * the refresh menu item forces a new fetch, while onResume fetches only when the current list is
 * not valid. isFetchInProgress stops overlapping fetches, and the destroyed flag stops late task
 * callbacks from touching views.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltavio.R;
import com.taltavio.adapters.TimelineEntriesAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.EventTracker;
import com.taltavio.model.TimelineEntry;
import com.taltavio.model.validators.TimelineEntryValidator;
import com.taltavio.tasks.DeleteCheckinTask;
import com.taltavio.tasks.FetchTimelineTask;
import com.taltavio.view.ViewHelper;

import java.util.List;

import us.beacondigital.utils.tasks.TaskListener;

/** Displays user's checkins. */
public class CheckInsActivity extends TaltavioFragmentActivity {

    @InjectView(R.id.empty) View empty;
    @InjectView(R.id.list) ListView list;

    /**
     * The last valid fetched list; the item handlers look entries up by list position, so it must
     * match what the adapter shows.
     */
    private List<TimelineEntry> entries;
    private TimelineEntriesAdapter adapter;
    /**
     * Shared by the fetch and delete tasks and dismissed in onDestroy.
     */
    ProgressDialog progress;
    /**
     * True from a fetch's onPreExecute until it finishes or is cancelled, so refresh never starts
     * a second fetch.
     */
    private boolean isFetchInProgress;
    /** Set once this screen is destroyed, so late task callbacks leave its views alone. */
    private boolean destroyed;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.check_ins);
        initControls();
        initActionBar(R.string.title_dineline_checkins);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on the first resume and after an invalid result, but not on every return to the
        // screen.
        refresh(false);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        destroyed = true;
        ViewHelper.dismiss(progress);
        super.onDestroy();
    }

    private void refresh(boolean forceRefresh) {
        // For example, on resume with a valid list and forceRefresh false nothing is fetched; the
        // refresh menu passes true and fetches unless a fetch is already running.
        if (!isFetchInProgress && (forceRefresh ||  !TimelineEntryValidator.isValid(entries))) {
            fetchTimeline();
        }
    }

    private void fetchTimeline() {
        FetchTimelineTask task = new FetchTimelineTask();
        task.setListener(new TaskListener<Void, List<TimelineEntry>>() {
            @Override public void onProgressUpdate(Void... values) { }

            @Override
            public void onPreExecute() {
                isFetchInProgress = true;
                progress = ProgressDialog.show(CheckInsActivity.this, null,
                                getString(R.string.dialog_downloading_checkins), true, false);
            }

            @Override
            public void onPostExecute(List<TimelineEntry> timeline) {
                if (destroyed) {
                    return;
                }
                ViewHelper.dismiss(progress);
                isFetchInProgress = false;
                // An invalid result shows the empty view but leaves the previous entries field
                // unchanged.
                if (TimelineEntryValidator.isValid(timeline)) {
                    entries = timeline;
                    setAdapter();
                }
                else {
                    ViewHelper.hide(list);
                    ViewHelper.show(empty);
                }
            }

            @Override
            public void onCancelled(List<TimelineEntry> timeline) {
                if (destroyed) {
                    return;
                }
                ViewHelper.dismiss(progress);
                // Clearing the flag on cancel lets a later refresh fetch again.
                isFetchInProgress = false;
            }
        });
        task.execute();
    }

    private void initControls() {
        ButterKnife.inject(this);

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id) {
                // Positions outside entries are ignored rather than throwing.
                if (entries != null && entries.size() > position) {
                    TimelineEntry entry = entries.get(position);
                    confirmDelete(entry);
                }
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                if (entries != null && entries.size() > position) {
                    TimelineEntry entry = entries.get(position);
                    if (TimelineEntryValidator.isValid(entry)) {
                        EventTracker.onRestaurantActivityView(EventTracker.RestaurantNavigationSource.USER_CHECKIN_HISTORY);
                        Intent intent = new Intent(CheckInsActivity.this, RestaurantNfcActivity.class);
                        // Only the restaurant id is passed; REORDER_TO_FRONT brings an existing
                        // restaurant screen forward instead of stacking a new one.
                        intent.putExtra("id", entry.restaurant.id);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Dialog that asks user if they want to remove a user checkin from their timeline.
     */
    protected void confirmDelete(final TimelineEntry entry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_checkin);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion starts only from OK; with no negative button, backing out of the dialog
                // does nothing.
                deleteCheckin(entry);
            }
        });
        builder.show();
    }

    /**
     * Deletes a user checkin from their timeline.
     */
    protected void deleteCheckin(final TimelineEntry entry) {
        DeleteCheckinTask task = new DeleteCheckinTask();
        task.setListener(new TaskListener<Void, Boolean>() {
            @Override public void onProgressUpdate(Void... values) { }

            @Override
            public void onPreExecute() {
                progress = ProgressDialog.show(CheckInsActivity.this, null,
                                getString(R.string.dialog_deleting_checkin), true, false);
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (destroyed) {
                    return;
                }
                // The Boolean result is not examined, so the list is fetched again after every
                // delete that completes.
                ViewHelper.dismiss(progress);
                // reload entries if user removed one
                refresh(true);
            }

            @Override
            public void onCancelled(Boolean result) {
                if (destroyed) {
                    return;
                }
                ViewHelper.dismiss(progress);
            }
        });
        task.execute(entry);
    }

    /**
     * Sets the timeline entries adapter.
     */
    protected void setAdapter() {
        if (TimelineEntryValidator.isValid(entries)) {
            // A new adapter is built around the current entries list on every call.
            adapter = new TimelineEntriesAdapter(this,
                                                 0,
                                                 entries);
            list.setAdapter(adapter);
            ViewHelper.show(list);
            ViewHelper.hide(empty);
        }
        else {
            ViewHelper.hide(list);
            ViewHelper.show(empty);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the refresh item; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.refresh, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                refresh(true);
                break;

            default:
                // Items other than refresh are left to the base activity.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
