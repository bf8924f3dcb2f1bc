/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: a background task on
 * android.os.AsyncTask that forwards its main-thread callbacks to an optional TaskListener. Written
 * from the app's callers.
 */
package us.beacondigital.utils.tasks;

import android.os.AsyncTask;

public abstract class Task<TParam, TProgress, TResult> extends AsyncTask<TParam, TProgress, TResult> {
	private TaskListener<TProgress, TResult> listener;

	public void setListener(TaskListener<TProgress, TResult> listener) {
		this.listener = listener;
	}

	/**
	 * Has a body because the app's TaltavioTask is a concrete subclass; a task that does not
	 * override it does nothing and yields null.
	 */
	@Override
	protected TResult doInBackground(TParam... params) {
		return null;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null)
			listener.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(TProgress... values) {
		if (listener != null)
			listener.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(TResult result) {
		if (listener != null)
			listener.onPostExecute(result);
	}

	@Override
	protected void onCancelled(TResult result) {
		if (listener != null)
			listener.onCancelled(result);
	}
}
