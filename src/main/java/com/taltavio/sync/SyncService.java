/*
 * Bound service whose single binder turns each remote call into a background task for city
 * details, city states, vicinity, closed-restaurant flags, suggestions or dish opinions.
 * Suggestions arrive as queue ids and are taken from the static RestaurantSuggestionQueue, so a
 * lookup only finds items enqueued in this same process. Dish votes and dish comments share
 * listeners that, on success, send a local broadcast naming the dish slug. A shared flag skips a
 * city-state fetch while one is marked in progress.
 */
package com.taltavio.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.taltavio.ISyncService;
import com.taltavio.model.City;
import com.taltavio.model.Comment;
import com.taltavio.model.DishOpinion;
import com.taltavio.model.translators.CommentTranslator;
import com.taltavio.model.validators.CommentValidator;
import com.taltavio.model.validators.DishOpinionValidator;
import com.taltavio.model.validators.SuggestionQueueItemValidator;
import com.taltavio.tasks.AddReviewTask;
import com.taltavio.tasks.FetchCityDetailsTask;
import com.taltavio.tasks.FetchCityStatesTask;
import com.taltavio.tasks.FetchVicinityTask;
import com.taltavio.tasks.FlagRestaurantClosedTask;
import com.taltavio.tasks.PostDishOpinionTask;
import com.taltavio.tasks.PostRestaurantSuggestionTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import us.beacondigital.utils.tasks.TaskListener;

public class SyncService extends Service {
	/**
	 * Set when the city-state task reaches onPreExecute and cleared on its cancel or completion;
	 * fetchCityStates reads it to turn away new requests meanwhile.
	 */
	protected AtomicBoolean fetchCityStatesInProgress = new AtomicBoolean(false);
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * One stub instance serves every binding, so its listener fields are shared by all the tasks
	 * it starts.
	 */
	private final ISyncService.Stub mBinder = new ISyncService.Stub() {

		private TaskListener<Void, Comment> dishCommentListener = new TaskListener<Void, Comment>() {
			@Override public void onPreExecute() {}
			@Override public void onProgressUpdate(Void... progress) {}
			@Override public void onCancelled(Comment result) {}
			@Override public void onPostExecute(Comment result) {
				// Only results that CommentValidator.hasDish accepts are broadcast; any other
				// comment result ends here with no notice.
				if (CommentValidator.hasDish(result)) {
					dishChanged(result.dish.slug);
				}
			}
		};

		// A like's result is handed on the same way, so the dish screen learns the like's id.
		private TaskListener<Void, DishOpinion> dishVoteListener = new TaskListener<Void, DishOpinion>() {
			@Override public void onPreExecute() {}
			@Override public void onProgressUpdate(Void... progress) {}
			@Override public void onCancelled(DishOpinion result) {}
			@Override public void onPostExecute(DishOpinion result) {
				// A rejected or slug-less result sends nothing, since the broadcast is keyed by
				// the dish slug.
				if (DishOpinionValidator.isValid(result) && result.dishSlug != null) {
					dishChanged(result.dishSlug);
				}
			}
		};

		// LocalBroadcastManager delivers only inside this app's process; receivers match the
		// action string and read the slug from the extra.
		private void dishChanged(String slug) {
			Intent intent = new Intent("DishDetailsActivity.DishInfo");
			intent.putExtra("DishDetailsActivity.Dish.Slug", slug);
			LocalBroadcastManager.getInstance(SyncService.this).sendBroadcast(intent);
		}
		
		@Override
		public void syncCityDetails(int cityId) throws RemoteException {
			// The task gets no listener here, so its result is not observed by this service.
			new FetchCityDetailsTask().execute(cityId);
		}

		@Override
		public void addRestaurantSuggestion(String queueId) throws RemoteException {
			// The item leaves the queue before validation, so an invalid entry is dropped and the
			// same id cannot be retried.
			SuggestionQueueItem item = RestaurantSuggestionQueue.dequeue(queueId);
			
			if (SuggestionQueueItemValidator.isValid(item)) {
				new PostRestaurantSuggestionTask().execute(item);
			}
		}

		@Override
		public void flagRestaurantClosed(int restaurantId) throws RemoteException {
			new FlagRestaurantClosedTask().execute(restaurantId);
		}

		@Override
		public void postDishOpinion(DishOpinion dishOpinion) throws RemoteException {
			// Vote and comment are checked independently, so one opinion can start zero, one or
			// two tasks.
			if (DishOpinionValidator.isValidDishOpinionVote(dishOpinion)) {
				PostDishOpinionTask task = new PostDishOpinionTask();
				task.setListener(dishVoteListener);
				task.execute(dishOpinion);
			}
			
			if (DishOpinionValidator.hasComment(dishOpinion)) {
				// The comment part of the opinion is posted as a restaurant review, with the
				// restaurant id passed to the task separately.
				Comment review = CommentTranslator.fromDishOpinion(dishOpinion);
				
				AddReviewTask addReviewTask = new AddReviewTask();
				addReviewTask.setListener(dishCommentListener);
				addReviewTask.setRestaurantId(dishOpinion.restaurantId);
				addReviewTask.execute(review);
			}
		}

		@Override
		public void fetchCityStates() throws android.os.RemoteException {
			// The in-progress mark is set later, in onPreExecute, not at this check.
			if (fetchCityStatesInProgress.get() == false) {
				FetchCityStatesTask fetchCityStatesTask = new FetchCityStatesTask();
				fetchCityStatesTask.setListener(new TaskListener<Void, List<City>>() {
					@Override public void onPreExecute() { fetchCityStatesInProgress.set(true); }
					@Override public void onProgressUpdate(Void... progress) {}
					// Clearing on cancel as well as on completion lets a later call start a fresh
					// fetch.
					@Override public void onCancelled(List<City> result) { fetchCityStatesInProgress.set(false);	}
					@Override public void onPostExecute(List<City> result) { fetchCityStatesInProgress.set(false); }
				});
				fetchCityStatesTask.execute();
			}
		}

		@Override
		public void resyncVicinity() throws android.os.RemoteException {
			new FetchVicinityTask().execute();
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every client receives the same stub instance.
		return mBinder;
	}
}
