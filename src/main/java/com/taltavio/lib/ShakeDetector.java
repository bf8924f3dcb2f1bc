package com.taltavio.lib;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports shakes: an acceleration above SHAKE_THRESHOLD_GRAVITY g
 * counts as a shake, shakes closer than SHAKE_SLOP_TIME_MS are ignored, and the count starts over
 * after SHAKE_COUNT_RESET_TIME_MS without shakes. The host registers it with the SensorManager.
 */
public class ShakeDetector implements SensorEventListener {
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
	private static final int SHAKE_SLOP_TIME_MS = 500;
	private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

	public interface OnShakeListener {
		void onShake(int count);
	}

	private OnShakeListener listener;
	private long shakeTimestamp;
	private int shakeCount;

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (listener == null)
			return;
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// close to 1 at rest, from gravity alone
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
		if (gForce > SHAKE_THRESHOLD_GRAVITY) {
			long now = System.currentTimeMillis();
			if (shakeTimestamp + SHAKE_SLOP_TIME_MS > now)
				return;
			if (shakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now)
				shakeCount = 0;
			shakeTimestamp = now;
			shakeCount++;
			listener.onShake(shakeCount);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
