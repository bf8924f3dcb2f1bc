/*
 * Shifts a header view and a content view vertically by the grid's scroll offset divided by a
 * fixed factor, stopping once they have moved up by the configured maximum. init must run once the
 * grid has children. It records starting sizes, makes the content taller by the maximum travel,
 * and registers a layout listener that pads the grid's bottom so it can scroll far enough.
 * onScroll then applies the shift on every scroll event.
 */
package com.taltavio.helpers;

import android.view.View;

import com.taltavio.R;
import com.taltavio.app.Taltavio;
import com.taltavio.view.HeaderFooterGridView;

import java.lang.ref.WeakReference;

public class NearbyParallaxHelper {
    /**
     * Grid scroll is divided by this, so the views move at 1/2.5 of the grid's speed, and moving
     * them the full maximum needs 2.5 times that much scroll.
     */
    private static final float PARALLAX_FACTOR = 2.5f;
    private boolean initialized = false;
    private int topPadding = 0;
    private float maxDistance = 0;
    private float footerHeight = 0;
    private float initialContentOffset = 0;
    private WeakReference<View> parallaxView = null;
    private WeakReference<View> contentView = null;
    private float initialContentHeight = 0;
    private int initialListViewHeight = 0;
    private float extraPadding = 0;
    private int maxFinalHeight = Integer.MIN_VALUE;

    /**
     * Runs after grid layouts, but is skipped while the grid has no children because the height
     * estimate reads the first child's height.
     */
    private View.OnLayoutChangeListener layoutChangedListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            HeaderFooterGridView grid = (HeaderFooterGridView) v;
            if (grid.getChildCount() > 0) {
                fixContentsHeight(grid);
            }
        }
    };

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns without setting initialized when view or list is null or the grid has no children
     * yet, so callers can check isInitialized and try again later; content is not null-checked.
     */
    public void init(View view, View content, HeaderFooterGridView list, int maxDistance, int footerHeight) {
        if (view == null || list == null || list.getChildCount() <= 0) return;

        parallaxView = new WeakReference<>(view);
        contentView = new WeakReference<>(content);
        initialContentHeight = content.getHeight();
        topPadding = list.getPaddingTop();
        this.maxDistance = maxDistance;
        this.footerHeight = footerHeight;
        initialContentOffset = content.getTranslationY();
        initialListViewHeight = list.getHeight();
        maxFinalHeight = (int)(initialContentHeight + maxDistance);
        content.getLayoutParams().height = maxFinalHeight;
        list.addOnLayoutChangeListener(layoutChangedListener);
        initialized = true;
    }

    /**
     * Estimates scroll as the first child's top, minus top padding, minus one row height per row
     * above it, then divides by the factor and clamps only the upward side. Example: top -40,
     * padding 10, height 200 and first visible position 6 in 3 columns give row 2, so -40-10-400 =
     * -450; divided by 2.5 that is -180, clamped to -150 when maxDistance is 150.
     */
    public void onScroll(HeaderFooterGridView view) {
        View top = view.getChildAt(0);
        int firstItemTop = top.getTop();
        int firstVisiblePosition = view.getFirstVisiblePosition() / view.getNumColumns();
        int scrollDistance = firstItemTop - topPadding - (top.getHeight() * firstVisiblePosition);
        float distance = Math.max(scrollDistance / PARALLAX_FACTOR, -maxDistance);

        Logger.v(getClass(), "scrollDistance:%d, translate: %f, extraPadding:%f, translate/max:%f",
                scrollDistance, distance, extraPadding, (distance/(-maxDistance)));

        if (parallaxView != null) {
            parallaxView.get().setTranslationY(distance);
        }

        if (contentView != null && initialContentHeight > 0) {
            contentView.get().setTranslationY(initialContentOffset + distance);
            contentView.get().requestLayout();
        }
    }

    private void fixContentsHeight(HeaderFooterGridView list) {
        int contentsHeight = getContentsHeight(list);
        // Only acts when the estimated contents are at least the grid's starting height. The
        // target is grid height plus 2.5 times max plus max, e.g. 1000 + 250 + 100 = 1350, so
        // contents of 1200 get 150 extra bottom padding.
        if (contentsHeight >= initialListViewHeight)
        {
            // not enough room to scroll
            float minRequiredScroll = PARALLAX_FACTOR * maxDistance;
            float contentsHeightWhenFull = initialListViewHeight + minRequiredScroll + maxDistance;

            // how much do we need to add?
            extraPadding = Math.max(0, contentsHeightWhenFull - contentsHeight);
            int pad = Taltavio.get().getResources().getDimensionPixelSize(R.dimen.padding_medium);
            if (extraPadding > 0)
            {
                // Also sets left, top and right padding to the medium dimension.
                list.setPadding(pad, pad, pad, (int)(pad+extraPadding));
                list.requestLayout();
            }
        }
    }

    /**
     * Rows are the item count divided by the column count, rounded up, each taken at the first
     * child's height, plus two medium paddings and the footer height. For example, 7 items in 3
     * columns with 200 px rows, 16 px padding and a 120 px footer give 3×200+32+120 = 752. The
     * adapter must be the grid's header/footer wrapper or the cast fails.
     */
    private int getContentsHeight(HeaderFooterGridView list) {
        Logger.d(getClass(), "Count: %d, footers: %d", list.getCount(), list.getFooterViewCount());

        int pad = Taltavio.get().getResources().getDimensionPixelSize(R.dimen.padding_medium);
        int padding = pad * 2;
        int itemHeight = list.getChildAt(0).getHeight();

        HeaderFooterGridView.HeaderFooterViewGridAdapter adapter =
                (HeaderFooterGridView.HeaderFooterViewGridAdapter)list.getAdapter();
        int itemRowsCount = adapter.getUnderlyingItemCount();
        itemRowsCount = (int)Math.ceil((double)itemRowsCount / (double)list.getNumColumns());
        int totalItemsHeight = itemRowsCount * itemHeight;

        Logger.d(getClass(), "Padding:%d, rows:%d, itemHeight:%d, footer:%f",
                padding, itemRowsCount, itemHeight, footerHeight);
        int contents = (int)(padding+totalItemsHeight+footerHeight);
        return contents;
    }
}
