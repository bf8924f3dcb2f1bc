package com.taltavio.restaurant;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.taltavio.R;
import com.taltavio.activities.PhotoGalleryActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SplashActivity;
import com.taltavio.fragments.RestaurantPhotosFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.taltavio.restaurant.Restaurants.dialog;
import static com.taltavio.restaurant.Restaurants.find;
import static com.taltavio.restaurant.Restaurants.open;
import static com.taltavio.restaurant.Restaurants.tab;
import static com.taltavio.restaurant.Restaurants.tap;
import static com.taltavio.restaurant.Restaurants.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Photos tab (job 36) and the photo gallery it opens (job 39). */
@RunWith(RobolectricTestRunner.class)
public class RestaurantPhotosTest {

	@Before
	public void clean() {
		Restaurants.reset();
	}

	@After
	public void close() {
		Restaurants.closeAll();
	}

	@Test
	public void aThumbnailOpensTheGalleryAtThatPhoto() throws Exception {
		RestaurantNfcActivity screen = open(1, "Golden Basil");
		View photos = tab(screen, RestaurantPhotosFragment.class);
		GridView grid = (GridView) photos.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());

		grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("restaurant", 0));
		PhotoGalleryActivity gallery = (PhotoGalleryActivity) Restaurants.start(intent);

		View content = gallery.findViewById(android.R.id.content);
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
		waitForText(content, "2 / 3");
		assertNotNull(find(content, "Pad Thai"));

		// A tap on the photo hides the action bar for a full-screen view.
		View image = null;
		for (Fragment page : gallery.getSupportFragmentManager().getFragments()) {
			if (page.getUserVisibleHint()) {
				image = page.getView().findViewById(R.id.image);
			}
		}
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(gallery.getSupportActionBar().isShowing());
	}

	@Test
	public void addPhotoOnThePhotosTabAsksASignedOutUserToSignIn() throws Exception {
		View photos = tab(open(1, "Golden Basil"), RestaurantPhotosFragment.class);
		tap(photos, "Add photo");
		dialog("Please sign in first.");
	}

	@Test
	public void aGalleryStartedWithNoPhotosAtHandStartsTheAppOver() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class).putExtra("restaurant", 1);
		PhotoGalleryActivity gallery = Restaurants.start(PhotoGalleryActivity.class, intent).get();
		assertEquals(SplashActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}
}
