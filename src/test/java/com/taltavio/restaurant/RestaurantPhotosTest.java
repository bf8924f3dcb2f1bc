/*
 * Exercises the Photos tab's grid and the gallery it opens. Clicking the second of three
 * thumbnails must start the gallery with the restaurant id, at pager page 1, showing a "2 / 3"
 * counter and that photo's caption. A tap on the visible page's image then hides the action bar. A
 * gallery started directly, before anything has loaded the photos, must send the user to the
 * splash screen instead.
 */
package com.taltavio.restaurant;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.taltavio.R;
import com.taltavio.Steps;
import com.taltavio.activities.PhotoGalleryActivity;
import com.taltavio.activities.RestaurantNfcActivity;
import com.taltavio.activities.SplashActivity;
import com.taltavio.fragments.RestaurantPhotosFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Photos tab and the photo gallery it opens. */
public class RestaurantPhotosTest extends Steps {

	@Test
	public void aThumbnailOpensTheGalleryAtThatPhoto() throws Exception {
		RestaurantNfcActivity screen = restaurant(1, "Golden Basil");
		GridView grid = (GridView) tab(screen, RestaurantPhotosFragment.class).findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		// Position 1 is the second thumbnail, and the counter is one-based, so it reads 2 / 3.
		grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));
		PhotoGalleryActivity gallery = next(screen, PhotoGalleryActivity.class);
		assertEquals(1, gallery.getIntent().getIntExtra("restaurant", 0));

		View content = gallery.findViewById(android.R.id.content);
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
		waitFor(() -> find(content, "2 / 3") != null);
		assertNotNull(find(content, "Pad Thai"));

		// A tap on the photo hides the action bar for a full-screen view.
		View image = null;
		// The pager also attaches neighbouring pages as fragments, so only the one whose
		// user-visible hint is set supplies the image to tap.
		for (Fragment page : gallery.getSupportFragmentManager().getFragments()) {
			image = page.getUserVisibleHint() ? page.getView().findViewById(R.id.image) : image;
		}
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The main looper is idled for a second so delayed work from the tap runs before the
		// action bar is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(gallery.getSupportActionBar().isShowing());
	}

	/** Started first (nothing has loaded the photos), the gallery starts the app over. */
	@Test
	public void aGalleryStartedWithNoPhotosAtHandStartsTheAppOver() throws Exception {
		PhotoGalleryActivity gallery = start(PhotoGalleryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class).putExtra("restaurant", 1));
		// The gallery has no photos to show, so it is expected to launch the splash screen itself.
		started(gallery, SplashActivity.class);
	}
}
