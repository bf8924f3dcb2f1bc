/*
 * Arranges the visible children in rows that wrap at the inner width. onMeasure works out each
 * child's offset inside the padding and stores it in the child's LayoutParams. onLayout then only
 * adds the padding to that offset, so it relies on a measure pass having run first.
 */
package com.taltavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit in
 * the width. Each child's LayoutParams give the space after it and below its row.
 */
public class FlowLayout extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int horizontalSpacing;
		public int verticalSpacing;
		// position within the padding, computed in onMeasure and used in onLayout
		int x;
		int y;

		public LayoutParams(int horizontalSpacing, int verticalSpacing) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.horizontalSpacing = horizontalSpacing;
			this.verticalSpacing = verticalSpacing;
		}
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED width the size carries no limit, so no row ever wraps and all
		// children share one row.
		boolean limited = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int maxRowWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int rowSpacing = 0;
		int width = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();

			// The x > 0 test lets a child wider than the row start a row alone instead of leaving
			// an empty row. With maxRowWidth 100 and children 60 wide with spacing 10, the first
			// is placed at x 0 and x becomes 70; the second gives 70 + 60 = 130 > 100, so it moves
			// to the next row.
			if (limited && x > 0 && x + childWidth > maxRowWidth) {
				x = 0;
				y += rowHeight + rowSpacing;
				rowHeight = 0;
				rowSpacing = 0;
			}
			lp.x = x;
			lp.y = y;
			// The width is taken before the spacing is added, so trailing horizontal spacing never
			// widens the layout.
			width = Math.max(width, x + childWidth);
			x += childWidth + lp.horizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			// The gap below a row is the largest verticalSpacing among its children. The final
			// height leaves out the last row's gap.
			rowSpacing = Math.max(rowSpacing, lp.verticalSpacing);
		}

		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + lp.x;
			int top = getPaddingTop() + lp.y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height are copied, so both spacings start at 0.
		LayoutParams lp = new LayoutParams(0, 0);
		lp.width = p.width;
		lp.height = p.height;
		return lp;
	}
}
