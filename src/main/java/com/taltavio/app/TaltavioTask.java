/*
 * Base task for the app that records a Crashlytics log entry naming the concrete subclass whenever
 * an instance is constructed.
 */
package com.taltavio.app;

import com.crashlytics.android.Crashlytics;

import us.beacondigital.utils.tasks.Task;

public class TaltavioTask<TParam, TProgress, TResult> extends
        Task<TParam, TProgress, TResult> {

    public TaltavioTask() {
        super();
        Crashlytics.log("TASK INSTANCE: " + getClass().getSimpleName());
    }
}
