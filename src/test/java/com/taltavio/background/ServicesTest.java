/*
 * Covers three app services, each through its observable effect. Push registration is counted by
 * replacing the AsyncTask executor so each submitted task is recorded and then run. Image sizes
 * are checked by fetching a small photo URL from the test server and by reloading the meta after
 * blanking it. The crash handler is checked by throwing on a worker thread while a recording
 * default handler is installed, and that handler is replaced again in finally.
 */
package com.taltavio.background;

import android.content.Context;

import com.taltavio.Steps;
import com.taltavio.app.TaltavioExceptionHandler;
import com.taltavio.cache.GenericGlobalCache;
import com.taltavio.cache.RestaurantListCache;
import com.taltavio.helpers.GcmHelper;
import com.taltavio.helpers.SharedPrefsController;
import com.taltavio.model.Meta;
import com.taltavio.model.Restaurant;
import com.taltavio.model.providers.MetaProvider;
import com.taltavio.model.validators.MetaValidator;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push registration, the image-size meta and the crash handler. */
public class ServicesTest extends Steps {

	@Test
	public void pushRegistrationRunsOnlyWithoutAnIdForThisAppVersion() {
		List<Runnable> attempts = new ArrayList<>();
		// Each task is recorded before it runs, so the list size equals the number of registration
		// attempts started.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			attempts.add(task);
			task.run();
		});
		Context app = RuntimeEnvironment.getApplication();
		SharedPrefsController.save("GCM.RegistrationID", "id-1");
		// A stored id together with the current app version is the case in which registerForGCM
		// must start no task.
		SharedPrefsController.save("GCM.LastRegisteredAppVersion", GcmHelper.getAppVersion(app));
		GcmHelper.getInstance().registerForGCM(app);
		assertEquals(0, attempts.size());

		// An id of an earlier version: registers again (there is no push service here, so it fails).
		SharedPrefsController.save("GCM.LastRegisteredAppVersion", GcmHelper.getAppVersion(app) - 1);
		// A version one lower makes the stored id stale, so exactly one attempt is made.
		GcmHelper.getInstance().registerForGCM(app);
		assertEquals(1, attempts.size());
	}

	/** The sizes of an answer's meta size its images, and are backed up for a new process. */
	@Test
	public void theImageSizesOfAnAnswerSizeItsImagesAndSurviveANewProcess() throws Exception {
		QueryParams page = new QueryParams();
		page.add(UrlBuilder.Param.LIMIT, 1);
		Restaurant restaurant = (Restaurant) RestaurantListCache.get(page).get(0);
		String small = restaurant.primaryPhoto.image.urlSmall;
		assertTrue(small, small.matches(".*-small\\.[a-z]+"));
		// A 200 from the test server shows that the URL built with the small size names an image
		// that exists.
		assertEquals(200, ((HttpURLConnection) new URL(small).openConnection()).getResponseCode());

		// An empty Meta is cached first, so the value read after reload() can only have come from
		// the reload.
		GenericGlobalCache.put(GenericGlobalCache.Type.META, new Meta());
		MetaProvider.reload();
		Meta meta = GenericGlobalCache.get(GenericGlobalCache.Type.META);
		assertTrue(MetaValidator.isValid(meta));
		assertEquals("small", meta.imageSizes.get(Meta.ImageSize.SMALL));
	}

	@Test
	public void anUncaughtCrashIsReportedAndPassedOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> passedOn = new ArrayList<>();
		// The recording handler is installed before register(). The app's handler, which the test
		// expects to pass crashes on, then forwards to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
		try {
			// As the app's start does.
			TaltavioExceptionHandler.register();
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom");
			}, "worker");
			worker.start();
			// join() ensures the worker has died and both handlers have run before the checks.
			worker.join();

			assertEquals("boom", passedOn.get(0).getMessage());
			String report = ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg;
			// The log entry must name the exception class, the thread name in braces and a fatal
			// mark.
			assertTrue(report, report.contains("IllegalStateException") && report.contains("{worker}") && report.contains("(fatal)"));
		} finally {
			// Restoring the previous default handler keeps the recording one from catching crashes
			// in later tests.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
