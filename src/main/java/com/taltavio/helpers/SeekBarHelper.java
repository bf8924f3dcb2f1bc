/*
 * Maps a min-to-max range with a step onto a SeekBar's zero-based integer progress: setMax stores
 * the number of steps, and getProgress and setProgress convert between progress and real values
 * with the same Adjustments.
 */
package com.taltavio.helpers;

import android.widget.SeekBar;

public class SeekBarHelper {

    public static class Adjustments {
        private int min   = 0;
        private int max   = 100;
        private int step  = 1;

        public Adjustments(int min, int max, int step) {
            this.min  = min;
            this.max  = max;
            this.step = step;
        }

        public int getMin() { return min; }
        public int getMax() { return max; }
        public int getStep() { return step; }
    }

    public static void setMax(SeekBar seekBar, Adjustments adjustments) {
        // Example: min 10, max 50, step 5 gives (50-10)/5 = 8 steps, so progress 3 reads as 3*5+10
        // = 25; a step of 0 throws ArithmeticException.
        int max = (adjustments.getMax() - adjustments.getMin()) / adjustments.getStep();
        seekBar.setMax(max);
    }

    public static int getProgress(SeekBar seekBar, Adjustments adjustments) {
        int progress = seekBar.getProgress() * adjustments.getStep() + adjustments.getMin();
        return progress;
    }

    public static void setProgress(SeekBar seekBar, int value, Adjustments adjustments) {
        // The division truncates, so a value between steps snaps down.
        int progress = (value - adjustments.getMin()) / adjustments.getStep();
        seekBar.setProgress(progress);
    }


}
