/*
 * Stand-in for the us.beacondigital.utils library, which no registry serves: the callbacks a Task
 * forwards to, written from the app's callers.
 */
package us.beacondigital.utils.tasks;

public interface TaskListener<TProgress, TResult> {
	void onPreExecute();

	void onProgressUpdate(TProgress... values);

	void onPostExecute(TResult result);

	void onCancelled(TResult result);
}
