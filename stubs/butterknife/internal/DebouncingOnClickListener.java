/*
 * Stand-in for butterknife.internal.DebouncingOnClickListener, which butterknife 5.1.2 (the version
 * this build uses) lacks and the checked-in $$ViewInjector classes use: a click listener that passes
 * a click on to doClick, and ignores a further click on its view until the main thread's next turn,
 * so a double tap in one frame acts once.
 */
package butterknife.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
	private boolean enabled = true;

	private final Runnable enableAgain = new Runnable() {
		@Override
		public void run() {
			enabled = true;
		}
	};

	@Override
	public final void onClick(View v) {
		if (enabled) {
			enabled = false;
			new Handler(Looper.getMainLooper()).post(enableAgain);
			doClick(v);
		}
	}

	public abstract void doClick(View v);
}
