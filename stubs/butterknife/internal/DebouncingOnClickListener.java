/*
 * Stand-in for butterknife.internal.DebouncingOnClickListener, which butterknife 5.1.2 (the version
 * this build uses) lacks and the checked-in $$ViewInjector classes use: a click listener that passes
 * a click on to doClick, and ignores any further click (on any view) until the main thread's next
 * turn, so a double tap in one frame acts once.
 */
package butterknife.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static boolean enabled = true;

	private static final Runnable ENABLE_AGAIN = new Runnable() {
		@Override
		public void run() {
			enabled = true;
		}
	};

	@Override
	public final void onClick(View v) {
		if (enabled) {
			enabled = false;
			MAIN.post(ENABLE_AGAIN);
			doClick(v);
		}
	}

	public abstract void doClick(View v);
}
