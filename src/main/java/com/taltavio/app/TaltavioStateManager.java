/*
 * Watches, on a background thread, whether the app is foregrounded and the screen is on, and stops
 * periodic location updates once either condition has failed for 20 seconds.
 * invokeShutdownCheckerThread marks the app foregrounded, then either interrupts a live checker or
 * starts a new one. The final shutdown check and that interrupt both hold the manager's lock, so a
 * resume either cancels the pending stop or comes after it and starts a fresh thread.
 */
package com.taltavio.app;

import android.content.Context;
import android.os.PowerManager;

import com.taltavio.helpers.LocationFinder;
import com.taltavio.helpers.Logger;

public class TaltavioStateManager {
    private static TaltavioStateManager stateManager;
    private boolean foregrounded = false;
    private StateCheckThread stateThread;
    private Context application;

    private TaltavioStateManager(Context application) {
        this.application = application;
    }

    /**
     * Lazy singleton: only the first caller's context is kept, and later arguments are ignored.
     */
    public static TaltavioStateManager getInstance(Context application) {
        if (stateManager == null) {
            stateManager = new TaltavioStateManager(application);
        }
        return stateManager;
    }

    public synchronized void invokeShutdownCheckerThread() {
        setForegrounded(true);
        // Interrupting a live checker cancels a pending 20-second shutdown wait or cuts short a
        // 5-second poll. A new thread starts only when none is alive and still polling.
        if (stateThread != null && stateThread.isAlive() && stateThread.running) {
            stateThread.interrupt();
        } else {
            stateThread = new StateCheckThread();
            stateThread.setName("StateCheckThread");
            stateThread.start();
        }
    }

    public boolean isForegrounded() {
        return foregrounded;
    }

    public void setForegrounded(boolean foregrounded) {
        this.foregrounded = foregrounded;
    }

    /**
     * A missing PowerManager is treated as screen on, so it alone never starts the shutdown wait.
     */
    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) application.getSystemService(Context.POWER_SERVICE);

        if (pm != null) {
            return pm.isScreenOn();
        }

        return true;
    }

    public class StateCheckThread extends Thread {
        /**
         * Cleared only under the manager's lock, the same lock invokeShutdownCheckerThread holds
         * when it reads this flag.
         */
        private boolean running = true;

        StateCheckThread() {
        }

        public void run() {
            while (running) {
                boolean isForegrounded = isForegrounded();
                boolean isScreenOn = isScreenOn();
                if (!isScreenOn || !isForegrounded) {
                    try {
                        Logger.v(getClass(), "STM1 Waiting for interrupt before terminating app");
                        // An interrupt during this wait lands in the catch, then the loop polls
                        // again after five seconds.
                        Thread.sleep(1000 * 20);
                        synchronized (TaltavioStateManager.this) {
                            // Thread.interrupted clears the flag; an interrupt that arrives after
                            // the sleep ends but before the lock is taken still cancels the stop.
                            if (Thread.interrupted()) {
                                continue;
                            }
                            running = false;
                            LocationFinder.getInstance().stopPeriodicInsideLocationUpdates();
                        }
                        Logger.v(getClass(), "STM1 Terminating any lingering processes");
                        return;
                    } catch (InterruptedException e) {
                        Logger.v(getClass(), "STM1 Power Thread Interrupted from shutting down");
                    }
                }
                try {
                    // Normal poll interval; an interrupt only cuts it short.
                    Thread.sleep(1000 * 5);
                } catch (InterruptedException e) {
                    Logger.v(getClass(), "STM1 Power Thread Interrupted in normal loop");
                }
            }
        }
    }
}
