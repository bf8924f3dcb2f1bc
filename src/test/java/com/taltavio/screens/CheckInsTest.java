package com.taltavio.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.taltavio.activities.CheckInsActivity;
import com.taltavio.adapters.TimelineEntriesAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's check-ins (jobs 48, 49). */
@RunWith(RobolectricTestRunner.class)
public class CheckInsTest {

	ListView list;

	@Before
	public void openMyCheckIns() throws Exception {
		Ui.signIn();
		CheckInsActivity activity = Robolectric.buildActivity(CheckInsActivity.class).setup().get();
		list = Ui.waitForList(activity.getWindow().getDecorView(), TimelineEntriesAdapter.class);
	}

	@Test
	public void listShowsMyCheckIns() {
		Ui.assertRow(list, "Noodle Lantern");
		Ui.assertRow(list, "March 2, 2015");
		Ui.assertRow(list, "Tonkotsu again.");
		Ui.assertRow(list, "Fremont Flapjack House");
		assertEquals(2, list.getCount());
	}

	@Test
	public void longPressDeleteRemovesTheCheckInOnTheServer() throws Exception {
		int position = Ui.rowOf(list, "Noodle Lantern");
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0));
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Ui.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return Ui.serverTable("timeline_entries").size() == 1 && list.getCount() == 1;
			}
		});
		assertEquals(-1, Ui.rowOf(list, "Noodle Lantern"));
		Ui.assertRow(list, "Fremont Flapjack House");
	}
}
