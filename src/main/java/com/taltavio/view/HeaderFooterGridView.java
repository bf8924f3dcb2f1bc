package com.taltavio.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows footer views after its items, each as a row across all columns, like
 * ListView's footers. setAdapter wraps the given adapter in a HeaderFooterViewGridAdapter, and
 * getAdapter returns that wrapper. Positions from the wrapped item count on are footer cells.
 */
public class HeaderFooterGridView extends GridView {
	private final List<View> footerViews = new ArrayList<View>();

	public HeaderFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View v) {
		FullWidthFrame frame = new FullWidthFrame(getContext());
		frame.addView(v);
		footerViews.add(frame);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderFooterViewGridAdapter)
			((HeaderFooterViewGridAdapter) adapter).notifyDataSetChanged();
	}

	public int getFooterViewCount() {
		return footerViews.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			super.setAdapter(null);
			return;
		}
		HeaderFooterViewGridAdapter wrapper = new HeaderFooterViewGridAdapter(adapter, footerViews);
		wrapper.numColumns = Math.max(1, getNumColumns());
		super.setAdapter(wrapper);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is known only now; the footer rows depend on it.
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderFooterViewGridAdapter)
			((HeaderFooterViewGridAdapter) adapter).setNumColumns(getNumColumns());
	}

	/** Holds a footer view and takes the grid's whole inner width instead of one column's. */
	private class FullWidthFrame extends FrameLayout {
		FullWidthFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			HeaderFooterGridView grid = HeaderFooterGridView.this;
			int width = Math.max(0, grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight());
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * A blank cell as tall as the cell before it in its row: GridView takes a row's height from the
	 * row's last cell, so a blank cell there must not shorten the row.
	 */
	private static class EmptyCell extends View {
		EmptyCell(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup grid = (ViewGroup) getParent();
			int index = grid == null ? -1 : grid.indexOfChild(this);
			int height = index > 0 ? grid.getChildAt(index - 1).getMeasuredHeight() : 0;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/**
	 * The wrapped adapter's items, padded with empty cells to a full row, then one row of
	 * numColumns cells per footer: the footer view in the first cell, empty cells after it.
	 */
	public static class HeaderFooterViewGridAdapter extends BaseAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;
		private final List<View> footerViews;
		private int numColumns = 1;

		public HeaderFooterViewGridAdapter(ListAdapter adapter, List<View> footerViews) {
			this.adapter = adapter;
			this.footerViews = footerViews;
		}

		void setNumColumns(int numColumns) {
			numColumns = Math.max(1, numColumns);
			if (this.numColumns != numColumns) {
				this.numColumns = numColumns;
				notifyDataSetChanged();
			}
		}

		/** The wrapped adapter's item count, without empty and footer cells. */
		public int getUnderlyingItemCount() {
			return adapter.getCount();
		}

		private int getItemCellCount() {
			return (adapter.getCount() + numColumns - 1) / numColumns * numColumns;
		}

		/** The footer view at this position, or null for an item or an empty cell. */
		private View getFooterView(int position) {
			int cell = position - getItemCellCount();
			if (cell < 0 || cell % numColumns != 0)
				return null;
			return footerViews.get(cell / numColumns);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return getItemCellCount() + footerViews.size() * numColumns;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < adapter.getCount())
				return adapter.isEnabled(position);
			// footer rows are clickable, the cells that pad the last item row are not
			return position >= getItemCellCount();
		}

		@Override
		public Object getItem(int position) {
			return position < adapter.getCount() ? adapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < adapter.getCount() ? adapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < adapter.getCount())
				return adapter.getItemViewType(position);
			if (getFooterView(position) != null)
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER; // never recycled
			return adapter.getViewTypeCount(); // empty cell
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < adapter.getCount())
				return adapter.getView(position, convertView, parent);
			View footer = getFooterView(position);
			if (footer != null)
				return footer;
			return convertView != null ? convertView : new EmptyCell(parent.getContext());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
